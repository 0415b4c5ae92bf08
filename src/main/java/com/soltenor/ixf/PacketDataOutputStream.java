/*
 * Encodes bytes into a fixed region of a character buffer in the form PacketDataInputStream reads
 * back, with run-length compression. write keeps at most one pending run (repeatByte, repeatCount)
 * and at most one pending binary group (binaryBuffer), flushing each when the next byte can't join
 * it. close flushes both and must run before bytesWritten counts all data or the packet length is
 * set.
 */
package com.soltenor.ixf;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

class PacketDataOutputStream extends OutputStream
{
    //statics to facilitate maintenance
    static final int MAX_REPEAT = 4095;
    protected byte[] buf;
    protected int pos;
    protected int origpos;
    protected int count;
    protected IXFPacket packet;
    protected boolean isBinaryMode = false;
    protected byte repeatByte;
    protected int repeatCount = 0;
    protected byte[] binaryBuffer;
    protected int binaryPos;

    PacketDataOutputStream(byte[] buf)
    {
        this.buf = buf;
        this.origpos = 0;
        this.pos = 0;
        count = buf.length;
    }

    PacketDataOutputStream(byte[] buf, int p, int l)
    {
        this.buf = buf;
        origpos = p;
        this.pos = p;
        count = Math.min(p + l, buf.length);
    }

    /**
     * The data region starts at offset 7 of the raw packet with room for 244 characters.
     */
    PacketDataOutputStream(IXFPacket p)
    {
        this(p.rawPacket, 7, 244);
        packet = p;
    }

    /**
     * Writes c copies of b, first emitting 27 or 20 when the text/binary mode changes.
     */
    protected void putByte(byte b, int c)
    {
        boolean binary = (b<32 || b>=128);
        if (binary != isBinaryMode)
        {
            buf[pos++] = isBinaryMode?(byte)27:(byte)20;
            isBinaryMode = binary;
        }
        // Runs above three use marker 29, a 12-bit count in two characters, then the byte. Shorter
        // runs are written out, since three text bytes cost three characters against four for a
        // repeat.
        if (c > 3)
        {
            buf[pos++] = 29;
            Pack.packCount(c, buf, pos);
            pos += 2;
            if (binary)
            {
                byte[] t = Pack.pack12(b);
                buf[pos++] = t[0];
                buf[pos++] = t[1];
            }
            else
            {
                buf[pos++] = b;
            }
        }
        else
        {
            // Binary copies are held for packing into one group of at most three bytes, fewer when
            // under four characters of space remain.
            if (binary)
            {
                binaryBuffer = new byte[Math.min(count -pos,4)-1];
                binaryPos = 0;
                for(;c>0; c--)
                {
                    binaryBuffer[binaryPos++] = b;
                }
            }
            else
            {
                for(;c>0; c--)
                {
                    buf[pos++] = b;
                }
            }
        }
    }

    /**
     * Pack turns 1, 2 or 3 bytes into 2, 3 or 4 printable characters.
     */
    protected void putBinary()
    {
        byte[] t = Pack.pack(binaryBuffer, 0, binaryPos);
        System.arraycopy(t, 0, buf, pos, t.length);
        pos += t.length;
    }

    public synchronized void write(int b) throws IOException
    {
        if (repeatCount > 0)
        {
            // A run grows until a different byte arrives or it reaches MAX_REPEAT, the most a
            // two-character count holds.
            if (b == repeatByte && repeatCount < MAX_REPEAT)
            {
                repeatCount++;
                return;
            }
            else
            {
                putByte(repeatByte, repeatCount);
                repeatCount = 0;
            }
        }
        if (binaryBuffer != null)
        {
            if (binaryPos < binaryBuffer.length)
            {
                binaryBuffer[binaryPos++] = (byte)b;
                return;
            }
            else
            {
                putBinary();
                binaryBuffer = null;
            }
        }

        // Each new byte starts as a run when the worst-case repeat encoding fits: 4 characters for
        // text, 5 for binary, plus one for a mode switch. Otherwise it needs 1 or 2 characters,
        // plus one for a switch, or the buffer is full.
        boolean binary = (b<32 || b>=128);
        int r = binary?5:4;
        r+=(binary != isBinaryMode)?1:0;
        if (r <= count -pos) // use repeat
        {
            repeatByte = (byte)b;
            repeatCount = 1;
            return;
        }
        r = binary?2:1;
        r+=(binary != isBinaryMode)?1:0;
        if (r > count -pos)
        {
            throw new IOException("buffer full");
        }
        putByte((byte)b, 1);
    }

    public void close()
        throws IOException
    {
        if (repeatCount > 0)
        {
            putByte(repeatByte, repeatCount);
        }
        if (binaryBuffer != null)
        {
            putBinary();
        }
        // Only the packet constructor sets packet, so only then is the encoded length recorded.
        if (packet != null)
        {
            packet.dataLen = bytesWritten();
        }
    }

    public int bytesWritten()
    {
        return pos - origpos;
    }

    /**
     * Round-trip check that encodes the first named file into a 20-byte buffer, then decodes it
     * into the second named file.
     */
    public static void main(String[] args)
    {
        byte[] b = new byte[20];
        PacketDataOutputStream os = new PacketDataOutputStream(b);
        try
        {
            FileInputStream t = new FileInputStream(args[0]);
            for (int c = t.read(); c != -1; c = t.read())
            {
                os.write(c);
            }
            os.close();
            t.close();
        }
        catch (Exception e)
        {
            System.out.println(e);
        }
        try
        {
            PacketDataInputStream is = new PacketDataInputStream(b, 0, os.bytesWritten());
            FileOutputStream t = new FileOutputStream(args[1]);
            for (int c = is.read(); c != -1; c = is.read())
            {
                t.write(c);
            }
            t.close();
            is.close();
        }
        catch (Exception e) {};
    }
}
