/*
 * Reads and writes fields of a 16-bit word using four mask tables filled once by the static
 * initializer, and every method returns a new short without changing any state. Field methods take
 * an inclusive bit range start..stop. A start outside 0..15 returns the word unchanged (bitPut) or
 * 0 (bitGet).
 */
package tn3270;

public final class BitOp {
    // Bits are numbered from the most significant end (bit 0 = 0x8000).
    // mask1[k]: the k+1 low-order bits; mask2[k]: the k+1 high-order bits;
    // mask3[b]: bit b alone; mask4[b]: all bits but b.
    private static int[] mask1 = new int[16];
    private static int[] mask2 = new int[16];
    private static int[] mask3 = new int[16];
    private static int[] mask4 = new int[16];

    static {
        for (int k = 0; k < 16; k++) {
            mask1[k] = 0xFFFF >>> (15 - k);
            mask2[k] = (0xFFFF << (15 - k)) & 0xFFFF;
            mask3[k] = 0x8000 >>> k;
            mask4[k] = ~mask3[k] & 0xFFFF;
        }
    }

    public final static short bitPut(short word, int start, int stop, int bits) {
        int mask;
        int newWord;

        if (start < 0 || start > 15)
            return word;
        // Example: start 4, stop 7 gives mask2[3] = 0xF000, shifted to 0x0F00; bits is shifted
        // left by 8 and clipped to that mask, so its higher bits are dropped.
        mask = mask2[stop - start] >>> start;
        newWord = (word & ((mask) ^ 0xFFFF)) | (bits << (15 - stop)) & mask;
        return (short)newWord;
    }

    public final static short bitSet(short word, int bit) {
        word = (short)(word | mask3[bit]);
        return word;
    }

    public final static short bitReset(short word, int bit) {
        word = (short)(word & mask4[bit]);
        return word;
    }

    public final static short bitGet(short word, int start, int stop) {
        int mask;
        int newWord;

        if (start < 0 || start > 15)
            return 0;
        mask = (mask2[stop - start] >>> start);
        // Masking before the unsigned shift discards the short's sign extension, so the field
        // comes back right-aligned and non-negative.
        newWord = (word & (mask)) >>> (15 - stop);
        return (short)newWord;
    }

    public final static short bitGet(short word, int loc) {
        if (loc < 0 || loc > 15)
            return 0;
        return (short)((word & mask3[loc]) >>> (15 - loc)); 
    }
}
