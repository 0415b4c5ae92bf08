package com.soltenor.ixf;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.Vector;

import telnet.Tn;

/**
 * Holds the packets that are sent together in one line ended by a carriage return.
 */
public class PacketBlock extends Vector<IXFPacket>
{
    private static final long serialVersionUID = -7490809861298732531L;

    int maxBlockSize = 16;
    boolean trace = false;
    Tn tn = null;

    /**
     * Creates an empty block
     *
     */
    PacketBlock()
    {}

    void setContext(Tn tn)
    {
        // The Tn is kept only when tracing is on, so packets get null otherwise.
        trace = tn.getTrace();
        if (trace)
            this.tn= tn;
    }
    /**
     * Checks size of block
     *
     * @return true if block holds at least maxBlockSize packets
     *
     */
    boolean isFull()
    {
        return size() >= maxBlockSize;
    }

    void setMaxBlockSize(int size)
    {
        maxBlockSize = size;
    }

    public boolean add(IXFPacket o)
    {
        addElement(o);
        return true;
    }

    public boolean equals(Object o)
    {
        // Always false, so a block never equals anything, itself included, and Vector lookups by
        // equals never match one.
        return false;
    }

    /**
     * Checks packets in block
     *
     * @return true if all packets in block are valid
     *
     */
    boolean isValid()
    {
        for(int p=0; p < size(); p++)
        {
            if(!elementAt(p).isValid())
                return false;
        }
        return true;
    }

    /**
     * Checks if Nak packet within block
     *
     * @param sequence number of packet to be found
     * @return true if Nak packet with given sequence number is found within block
     *
     */
    boolean isNak(byte sequence)
    {
        for(int p=0; p < size(); p++)
        {
            if(elementAt(p).isNak(sequence))
                return true;
        }
        return false;
    }

    /**
     * Sends packets in block
     *
     * @param out stream sent to
     * @param comp passed on to each packet
     * @throws IOException on stream errors
     *
     */
    void send(BufferedWriter out, byte[] comp) throws IOException
    {
        // The last packet is sent with true and the others with false; an empty block fails at
        // elementAt(-1).
        int i = 0;
        for(; i < size()-1; i++)
        {
            elementAt(i).send(out, comp, false, tn);
        }
        elementAt(i).send(out, comp, true, tn);
        // One carriage return ends the whole block, not each packet.
        out.write('\r');
        out.flush();
    }

    /**
     * Sends packets in block in raw mode
     *
     * @param out stream sent to
     * @throws IOException on stream errors
     *
     */
    void sendRaw(BufferedWriter out) throws IOException
    {
        int i = 0;
        for(; i < size(); i++)
        {
            elementAt(i).sendRaw(out, tn);
        }
        out.write('\r');
        out.flush();
    }
}
