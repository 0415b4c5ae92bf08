/*
 * Decodes packet data in the form PacketDataOutputStream writes, returning one byte per read call
 * and -1 at the end of the region. Bytes 20 and 27 switch between binary and text mode, and 29
 * starts a run. Text bytes pass through as they are, while binary bytes arrive as groups of
 * printable characters that Pack unpacks. Mode, the pending run and any bytes left from a group
 * are kept in fields between calls, so reads must go in order.
 */
package com.soltenor.ixf;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

class PacketDataInputStream extends InputStream
{
    protected byte[] buf;
    protected int pos;
    protected int count;
    protected boolean binary = false;
    protected ByteArrayInputStream bufferedBytes;
    protected int repeatByte;
    protected int repeatCount = 0;

    PacketDataInputStream(byte[] buf)
    {
        this.buf = buf;
        this.pos = 0;
        count = buf.length;
    }

    PacketDataInputStream(byte[] buf, int p, int l)
    {
        this.buf = buf;
        pos = p;
        count = Math.min(p + l, buf.length);
    }

    /**
     * Packet data begins at offset 7 of the raw packet and spans dataLen characters.
     */
    PacketDataInputStream(IXFPacket p)
    {
        this(p.rawPacket, 7, p.dataLen);
    }

    public synchronized int read()
        throws IOException
    {
        int b;
        // A pending run is served first. Its count was stored one less because the read that met
        // the marker already returned the first copy.
        if (repeatCount > 0)
        {
            repeatCount--;
            return repeatByte;
        }
        else
        {
            // Bytes left from the last 3- or 4-character group come next. Once drained, the buffer
            // is dropped so the scan below resumes.
            if (bufferedBytes != null)
            {
                if ((b = bufferedBytes.read()) != -1)
                {
                    return b;
                }
                else
                {
                    bufferedBytes = null;
                }
            }
        }

        while(count > pos)
        {
            switch(b = buf[pos++]&0xff)
            {
            case 20: // switch to binary mode
                binary = true;
                break;
            case 27: // switch back to text mode
                binary = false;
                break;
            case 29: // repeat: count, then byte
                // The count takes two characters. In text mode the byte follows raw, and in binary
                // mode it takes two packed characters.
                repeatCount = Pack.unpackCount(buf, pos) - 1;
                pos += 2;
                if (!binary)
                {
                    repeatByte = buf[pos++]&0xff;
                }
                else
                {
                    repeatByte = Pack.unpack21(buf, pos)&0xff;
                    pos += 2;
                }
                return repeatByte;
            default:
                if (!binary)
                {
                    return b;
                }
                // Back up to the group start and scan at most four characters, stopping before a
                // mode switch, a repeat marker or the region end. Then 2, 3 or 4 characters decode
                // to 1, 2 or 3 bytes.
                pos--;
                int n = 2;
                for (; n < 4 && n < count - pos && buf[pos + n] != 27 && buf[pos + n] != 29; n++);
                switch (n)
                {
                case 2:
                    b = Pack.unpack21(buf, pos)&0xff;
                    pos+=2;
                    return b;
                case 3:
                    bufferedBytes = new ByteArrayInputStream(Pack.unpack32(buf,
                                                                           pos));
                    break;
                case 4:
                    bufferedBytes =new ByteArrayInputStream(Pack.unpack43(buf,
                                                                          pos));
                    break;
                default:
                    throw new IOException("illegal packet data");
                }
                pos += n;
                return bufferedBytes.read();
            }
        }
        return -1;
    }
}
