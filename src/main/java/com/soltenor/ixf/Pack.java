package com.soltenor.ixf;

/**
 *  Functions for packing and unpacking of bytes stored as
 *  printable characters (ASCII decimal 63 to 126)
 *
 */
public class Pack
{
    /**
     * 2-1 unpack
     *
     * @param in pack data
     * @param p position within @in
     * @returns one unpacked byte
     *
     */
    public static byte unpack21(byte[] in, int p)
    {
        byte[] t  = new byte[2];
        for (int i = 0; i <= 1; i++)
        {
            t[i] = (byte)(in[p+i] - 63);
        }
        // Bits from the two chars are OR-ed unmasked, so each input char must lie in 63..126 to
        // give 6 clean bits; the first char carries only the top 2 bits.
        return (byte)(t[1] | t[0]<<6);
    }

    /**
     * 3-2 unpack
     *
     * @param in pack data
     * @param p position within @in
     * @returns two unpacked bytes
     *
     */
    public static byte[] unpack32(byte[] in, int p)
    {
        byte[] t  = new byte[3];
        byte[] out  = new byte[2];
        for (int i = 0; i <= 2; i++)
        {
            t[i] = (byte)(in[p+i] - 63);
        }
        out[1] = (byte)(t[2] | t[1]<<6);
        // t[1] holds 6 bits: its top 4 go to out[0] and its low 2 to out[1]; a byte shift keeps
        // only the low 8 bits.
        out[0] = (byte)(t[1]>>>2 | t[0]<<4);
        return out;
    }

    /**
     * 4-3 unpack
     *
     * @param in pack data
     * @param p position within @in
     * @returns three unpacked bytes
     *
     */
    public static byte[] unpack43(byte[] in, int p)
    {
        byte[] t  = new byte[4];
        byte[] out  = new byte[3];
        for (int i = 0; i <= 3; i++)
        {
            t[i] = (byte)(in[p+i] - 63);
        }
        out[2] = (byte)(t[3] | t[2]<<6);
        out[1] = (byte)(t[2]>>>2 | t[1]<<4);
        // Masking with 0x3 drops the sign bits that >>> leaves when t[1] is widened to int before
        // the shift.
        out[0] = (byte)(t[0]<<2 | ((t[1]>>>4) & 0x3));
        return out;
    }

    /**
     * 1-2 pack
     *
     * @param in stream to pack
     * @param p position of 1st byte to be packed
     * @returns two packed bytes
     *
     */
    public static byte[] pack12(byte[] in, int p)
    {
        return pack12(in[p]);
    }

    public static byte[] pack12(byte in)
    {
        byte[] out  = new byte[2];
        out[1] = (byte)((in & 0x3f) + 63);
        // Masking with 0xff first keeps the shift unsigned, so out[0] is 63..66; for example -1
        // packs to 66, 126.
        out[0] = (byte)(((in & 0xff)>>>6) + 63);
        return out;
    }

    /**
     * 2-3 pack
     *
     * @param in stream to pack
     * @param p position of 1st byte to be packed
     * @returns three packed bytes
     *
     */
    public static byte[] pack23(byte[] in, int p)
    {
        byte[] out  = new byte[3];
        out[2] = (byte)((in[p+1]&0x3f) + 63);
        // The middle char gets the low 4 bits of the first byte and the top 2 bits of the second.
        out[1] = (byte)(((in[p+1]&0xff)>>>6 | (in[p]&0xf)<<2) + 63);
        out[0] = (byte)(((in[p]&0xff)>>>4) + 63);
        return out;
    }

    /**
     * 3-4 pack
     *
     * @param in stream to pack
     * @param p position of 1st byte to be packed
     * @returns four packed bytes
     *
     */
    public static byte[] pack34(byte[] in, int p)
    {
        byte[] out  = new byte[4];
        out[3] = (byte)((in[p+2]&0x3f) + 63);
        out[2] = (byte)(((in[p+2]&0xff)>>>6 | (in[p+1]&0xf)<<2) + 63);
        // The middle chars split the second byte into its high and low nibble, so every char
        // carries 6 bits.
        out[1] = (byte)(((in[p]&3)<<4 | (in[p+1]&0xf0)>>>4) + 63);
        out[0] = (byte)(((in[p]&0xff)>>>2) + 63);
        return out;
    }

    /**
     * n-z pack
     *
     * @param in stream to pack
     * @param p position of 1st byte to be packed
     * @param z number of bytes to be packed
     * @returns packed bytes
     *
     */
    public static byte[] pack(byte[] in, int p, int z)
    {
        // More than three bytes are packed three at a time, the rest as 1-2 or 2-3.
        switch(z)
        {
        case 0: return new byte[0];
        case 1: return pack12(in, p);
        case 2: return pack23(in, p);
        case 3: return pack34(in, p);
        default:
            byte[] out = new byte[z / 3 * 4 + (z % 3 == 0 ? 0 : z % 3 + 1)];
            for (int i = 0; i < z; i += 3)
            {
                byte[] group = pack(in, p + i, Math.min(3, z - i));
                System.arraycopy(group, 0, out, i / 3 * 4, group.length);
            }
            return out;
        }
    }

    /**
     * complete pack
     *
     * @param in stream to pack
     * @returns packed bytes
     *
     */
    public static byte[] pack(byte[] in)
    {
        return pack(in, 0, in.length);
    }

    public static int unpackCount (byte[] buf, int pos)
    {
        byte[] t = new byte[3];
        // A leading 63 unpacks to zero bits, so the two chars give a 12-bit count from 0 to 4095.
        t[0] = 63; t[1] = buf[pos]; t[2] = buf[pos+1];
        byte[] x = unpack32(t,0);
        return (int)x[0]<<8 | (x[1]&0xff);
    }

    public static void packCount (int repeatCount, byte[] buf, int pos)
    {
        byte[] t = new byte[2];
        // Only the low 12 bits survive: pack23 keeps just the low nibble of the high byte and
        // drops its char at x[0].
        t[0] = (byte)(repeatCount >> 8); t[1] = (byte)(repeatCount&0xff);
        byte[] x = pack23(t,0);
        buf[pos] = x[1];
        buf[pos+1] = x[2];
    }

    public static void main(String[] args)
    {
        byte[] test = new byte[3];
        test[0] = -128;
        test[1] = -120;
        test[2] = -112;
        byte[] packed34= pack34(test,0);
        byte[] out = unpack43(packed34,0);
        test[0] = -65;
        test[1] = -95;
        byte[] packed23= pack23(test,0);
        byte[] out2 = unpack32(packed23,0);
        test[0] = -11;
        byte out3 = unpack21(pack12(test,0),0);
        System.out.println("Pack: out="+out.toString()+", out2="+out2.toString()+", out3="+out3);
    }
}
