package tn3270;

public final class BitOp {
    private static int[] mask1 = {};
    private static int[] mask2 = {};
    private static int[] mask3 = {};
    private static int[] mask4 = {};

    public final static short bitPut(short word, int start, int stop, int bits) {
        int mask;
        int newWord;

        if (start < 0 || start > 15)
            return word;
        mask = mask2[stop - start] >>> start;
        newWord = (word & ((mask) ^ 0xFFFF)) | (bits << (15 - stop)) & mask;
        return (short)newWord;
    }

    public final static short bitSet(short word, int bit) {
        word = (short)(word | mask3[bit]);
        return (short)word;
    }

    public final static short bitReset(short word, int bit) {
        word = (short)(word & mask4[bit]);
        return (short)word;
    }

    public final static short bitGet(short word, int start, int stop) {
        int mask;
        int newWord;

        if (start < 0 || start > 15)
            return 0;
        mask = (mask2[stop - start] >>> start);
        newWord = (word & (mask)) >>> (15 - stop);
        return (short)newWord;
    }

    public final static short bitGet(short word, int loc) {
        if (loc < 0 || loc > 15)
            return 0;
        return (short)((word & mask3[loc]) >>> (15 - loc)); 
    }
}
