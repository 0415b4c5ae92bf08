package com.ixvetro.crypto;

/**
 * Processes input in 64-byte blocks and produces a 16-byte digest; update, computeCurrent and
 * clone all work on the MD5State held in state.
 */
public final
class MD5 extends MessageDigest {

    /**
     * Holds the live hashing state. computeCurrent swaps it with old, so a caller must never keep
     * a reference to either object across calls.
     */
    private MD5State state = new MD5State(); // changeable scratch
    /**
     * Holds a snapshot of state taken at the start of computeCurrent; it becomes the live state
     * again once the digest is taken.
     */
    private MD5State old = new MD5State(); // scratch for computeCurrent

    /**
     * Constructs a MD5 hashing processor.
     * This processor can be used to create a MD5 digest
     * of an incoming stream of octets.
     * @see init()
     * @see update(byte b)
     */
    public
    MD5() {
        super();
        // Sized to getDigestLength(); wordsToBytes writes the four words of D into exactly these
        // 16 bytes.
        digestBits = new byte[16];
        digestValid = false;
    }

    /**
     * Round 1 transformation.
     */
    private static int
    FF(int a, int b, int c, int d,
       int m[], int mi, int s, int t) {
        // All additions wrap on int overflow, which gives the sum modulo 2^32 that the rounds
        // need.
        return b + rotl(a + (( b & c) | ((~b) & d)) + m[mi] + t, s);
    }

    /**
     * Round 2 transformation.
     */
    private static int
    GG(int a, int b, int c, int d,
       int m[], int mi, int s, int t) {
        return b + rotl(a + ((b & d) | ( c & (~d))) + m[mi] + t, s);
    }

    /**
     * Round 3 transformation.
     */
    private static int
    HH(int a, int b, int c, int d,
       int m[], int mi, int s, int t) {
        return b + rotl(a + (b ^ c ^ d) + m[mi] + t, s);
    }

    /**
     * Round 4 transformation.
     */
    private static int
    II(int a, int b, int c, int d,
       int m[], int mi, int s, int t) {
        return b + rotl(a + (c ^ (b | (~d))) + m[mi] + t, s);
    }

    /**
     * @see MessageDigest#algName()
     */
    public String
    algName() {
        return "MD5";
    }

    /**
     * @see MessageDigest#blockSize()
     */
    public int
    blockSize() {
        return 64;
    }

    /**
     * Convert four little-endian bytes into an integer word.
     * b0 contributes bits 0-7, b3 contributes bits 24-31.
     */
    private int
    bytesToWord(byte b0, byte b1, byte b2, byte b3) {
        return (b0 & 0xff) | 
            ((b1 & 0xff) << 8) | 
            ((b2 & 0xff) << 16) | 
            ((b3 & 0xff) << 24);
    }

    /**
     * Convert a big number (some number of) bytes into 
     * an array of words.
     * @param bytes the source number to be converted.
     * @param words where to place the resulting array of words.
     */
    private void
    bytesToWords(byte bytes[], int words[]) {
        // Reads 4 * words.length bytes, so bytes must be at least that long; M (16 words) and buf
        // (64 bytes) match exactly.
        for (
              int i = 0, j = 0, length = words.length;
              i < length;
              ++i 
        ) 
            words[i] = bytesToWord(
                bytes[j++],
                bytes[j++],
                bytes[j++],
                bytes[j++]);
    }

    /**
     * @see MessageDigest#clone()
     */
    public Object clone() {
        MD5 copy = new MD5();
        // Copies buf, D, count and length; old is not copied because it only matters inside
        // computeCurrent.
        this.state.copyTo(copy.state);
        System.arraycopy(digestBits, 0, copy.digestBits, 0, digestBits.length);
        copy.digestValid = this.digestValid;
        return copy;
    }

    /**
     * @see MessageDigest#computeCurrent()
     */
    public void 
    computeCurrent() {
        // Save current state so update can continue after computeCurrent
        state.copyTo(old);
        // Kept as locals because the swap at the end replaces state with old.
        byte buffer[] = state.buf;
        int m [] = state.M;
        // After pad, count is 56, so the eight length bytes below end exactly on a 64-byte
        // boundary.
        pad();
        // The bit count from before padding is appended low byte first; for 3 input bytes, length
        // is 24, so the bytes are 0x18 and then seven zeros.
        update((byte)old.length);
        update((byte)(old.length>>8));
        update((byte)(old.length>>16));
        update((byte)(old.length>>24));
        update((byte)(old.length>>32));
        update((byte)(old.length>>40));
        update((byte)(old.length>>48));
        update((byte)(old.length>>56));

        // turn bytes into words
        bytesToWords(buffer, m);
        // The eighth length byte leaves count at 64 without transforming, since update(byte) waits
        // for one more byte, so the last block is hashed here.
        transform();
        wordsToBytes(state.D, digestBits);
        digestValid = true;
        // swap back
        MD5State temp = state;
        // Restores the pre-padding state, so later update calls continue the unpadded message as
        // computeCurrent's contract describes.
        state = old;
        old = temp;
    }

    /**
     * @see MessageDigest#getAlgID()
     */
    public AlgorithmIdentifier
    getAlgID() {
        return AlgID.md5;
    }

    /**
     * @see MessageDigest#getDigestLength()
     */
    public int
    getDigestLength() {
        return 16;
    }

    /**
     * @see MessageDigest#getState()
     */
    protected MDState
    getState() {
        // Returns the working state object itself, not a copy, so later updates change what the
        // caller holds.
        return state;
    }

    /**
     * @see MessageDigest#init()
     */
    public void
    init() {
        if (state != null) state.init();
        digestValid = false;
    }

    /**
     * Padding for MD5 - appended to size of message.
     */
    private void
    pad() {
        // pad 1 bit followed by 7 0's
        update((byte)0x80);
        // pad 0's to make count + 8 modulo 64
        if (state.count > 56)
             update(new byte[64 - state.count + 56]);
         else if (state.count < 56)
             update(new byte[56 - state.count]);
    }

    /**
     * Rotate left.
     * @param n the number whose bits are to be rotated
     * @param b the number of bits to shift
     */
    private static int
    rotl(int n, int b) {
        return (n << b) | (n >>> (32 - b));
    }

    /**
     * @see MessageDigest#setState(MDState s)
     */
    protected void 
    setState(MDState s) {
        // copyTo throws IllegalArgumentException unless s is an MD5State.
        s.copyTo(state);
        digestValid = false;
    }

    /**
     * MD5 working transform.
     */
    private void
    transform() {
        // save state
        int a = state.D[0];
        // a..d start from the chaining value in D; after round 4 they are added back into D, and
        // int overflow keeps each sum modulo 2^32.
        int b = state.D[1];
        int c = state.D[2];
        int d = state.D[3];

        // Callers must fill M from buf with bytesToWords before each transform, because M is never
        // copied between states.
        int m[] = state.M; // renaming
        // Round 1
        int S11 = 7;
        int S12 = 12;
        int S13 = 17;
        int S14 = 22;
        a = FF(a, b, c, d, m, 0, S11, 0xd76aa478); // 1
        d = FF(d, a, b, c, m, 1, S12, 0xe8c7b756); // 2
        c = FF(c, d, a, b, m, 2, S13, 0x242070db); // 3
        b = FF(b, c, d, a, m, 3, S14, 0xc1bdceee); // 4
        a = FF(a, b, c, d, m, 4, S11, 0xf57c0faf); // 5
        d = FF(d, a, b, c, m, 5, S12, 0x4787c62a); // 6
        c = FF(c, d, a, b, m, 6, S13, 0xa8304613); // 7
        b = FF(b, c, d, a, m, 7, S14, 0xfd469501); // 8
        a = FF(a, b, c, d, m, 8, S11, 0x698098d8); // 9
        d = FF(d, a, b, c, m, 9, S12, 0x8b44f7af); // 10
        c = FF(c, d, a, b, m, 10, S13, 0xffff5bb1); // 11
        b = FF(b, c, d, a, m, 11, S14, 0x895cd7be); // 12
        a = FF(a, b, c, d, m, 12, S11, 0x6b901122); // 13
        d = FF(d, a, b, c, m, 13, S12, 0xfd987193); // 14
        c = FF(c, d, a, b, m, 14, S13, 0xa679438e); // 15
        b = FF(b, c, d, a, m, 15, S14, 0x49b40821); // 16
        // Round 2
        int S21 = 5;
        int S22 = 9;
        int S23 = 14;
        int S24 = 20;
        a = GG(a, b, c, d, m, 1, S21, 0xf61e2562); // 17
        d = GG(d, a, b, c, m, 6, S22, 0xc040b340); // 18
        c = GG(c, d, a, b, m, 11, S23, 0x265e5a51); // 19
        b = GG(b, c, d, a, m, 0, S24, 0xe9b6c7aa); // 20
        a = GG(a, b, c, d, m, 5, S21, 0xd62f105d); // 21
        d = GG(d, a, b, c, m, 10, S22, 0x02441453); // 22
        c = GG(c, d, a, b, m, 15, S23, 0xd8a1e681); // 23
        b = GG(b, c, d, a, m, 4, S24, 0xe7d3fbc8); // 24
        a = GG(a, b, c, d, m, 9, S21, 0x21e1cde6); // 25
        d = GG(d, a, b, c, m, 14, S22, 0xc33707d6); // 26
        c = GG(c, d, a, b, m, 3, S23, 0xf4d50d87); // 27
        b = GG(b, c, d, a, m, 8, S24, 0x455a14ed); // 28
        a = GG(a, b, c, d, m, 13, S21, 0xa9e3e905); // 29
        d = GG(d, a, b, c, m, 2, S22, 0xfcefa3f8); // 30
        c = GG(c, d, a, b, m, 7, S23, 0x676f02d9); // 31
        b = GG(b, c, d, a, m, 12, S24, 0x8d2a4c8a); // 32
        // Round 3
        int S31 = 4;
        int S32 = 11;
        int S33 = 16;
        int S34 = 23;
        a = HH(a, b, c, d, m, 5, S31, 0xfffa3942); // 33
        d = HH(d, a, b, c, m, 8, S32, 0x8771f681); // 34
        c = HH(c, d, a, b, m, 11, S33, 0x6d9d6122); // 35
        b = HH(b, c, d, a, m, 14, S34, 0xfde5380c); // 36
        a = HH(a, b, c, d, m, 1, S31, 0xa4beea44); // 37
        d = HH(d, a, b, c, m, 4, S32, 0x4bdecfa9); // 38
        c = HH(c, d, a, b, m, 7, S33, 0xf6bb4b60); // 39
        b = HH(b, c, d, a, m, 10, S34, 0xbebfbc70); // 40
        a = HH(a, b, c, d, m, 13, S31, 0x289b7ec6); // 41
        d = HH(d, a, b, c, m, 0, S32, 0xeaa127fa); // 42
        c = HH(c, d, a, b, m, 3, S33, 0xd4ef3085); // 43
        b = HH(b, c, d, a, m, 6, S34, 0x04881d05); // 44
        a = HH(a, b, c, d, m, 9, S31, 0xd9d4d039); // 45
        d = HH(d, a, b, c, m, 12, S32, 0xe6db99e5); // 46
        c = HH(c, d, a, b, m, 15, S33, 0x1fa27cf8); // 47
        b = HH(b, c, d, a, m, 2, S34, 0xc4ac5665); // 48
        // Round 4
        int S41 = 6;
        int S42 = 10;
        int S43 = 15;
        int S44 = 21;
        a = II(a, b, c, d, m, 0, S41, 0xf4292244); // 49
        d = II(d, a, b, c, m, 7, S42, 0x432aff97); // 50
        c = II(c, d, a, b, m, 14, S43, 0xab9423a7); // 51
        b = II(b, c, d, a, m, 5, S44, 0xfc93a039); // 52
        a = II(a, b, c, d, m, 12, S41, 0x655b59c3); // 53
        d = II(d, a, b, c, m, 3, S42, 0x8f0ccc92); // 54
        c = II(c, d, a, b, m, 10, S43, 0xffeff47d); // 55
        b = II(b, c, d, a, m, 1, S44, 0x85845dd1); // 56
        a = II(a, b, c, d, m, 8, S41, 0x6fa87e4f); // 57
        d = II(d, a, b, c, m, 15, S42, 0xfe2ce6e0); // 58
        c = II(c, d, a, b, m, 6, S43, 0xa3014314); // 59
        b = II(b, c, d, a, m, 13, S44, 0x4e0811a1); // 60
        a = II(a, b, c, d, m, 4, S41, 0xf7537e82); // 61
        d = II(d, a, b, c, m, 11, S42, 0xbd3af235); // 62
        c = II(c, d, a, b, m, 2, S43, 0x2ad7d2bb); // 63
        b = II(b, c, d, a, m, 9, S44, 0xeb86d391); // 64
        // save state
        state.D[0] += a;
        state.D[1] += b;
        state.D[2] += c;
        state.D[3] += d;
    }

    /**
     * @see MessageDigest#update(byte b)
     */
    public void
    update(byte b) {
        byte[] buffer = state.buf; // local for speed
        int[] m = state.M;
        // A full buffer is hashed only when the next byte arrives. A block that ends the input
        // therefore stays pending, and computeCurrent relies on that.
        if (state.count == 64) { // buffer filled, transform
            bytesToWords(buffer, m);
            transform();
            state.count = 0;
        }
        // count is below 64 here, because the check above resets it.
        buffer[state.count++] = b; // fill buffer byte at a time
        state.length += 8;
        digestValid = false;
    }

    /**
     * @see MessageDigest#update(byte[] input, int offset, int length)
     */
    public void 
    update(byte[] input, int offset, int length) {
        digestValid = false;
        int bytesLeft = length;
        byte buffer[] = state.buf; // local for speed
        int[] m = state.M;

        // One note: The 64-bit length will never turn over for any practical
        // message.

        // maintain 64-bit count
        state.length += length << 3;
        while (bytesLeft > 0) {
            // spaceLeft is 0 when update(byte) left a full block pending. The else branch then
            // copies nothing and hashes that block.
            int spaceLeft = 64 - state.count;
            // An exact fill goes to the else branch, so this path hashes the block at once, unlike
            // update(byte).
            if (bytesLeft < spaceLeft) {
                // message + state.count does not fill buffer
                System.arraycopy(input, offset, buffer, state.count, bytesLeft);
                state.count += bytesLeft;
                bytesLeft = 0;
            }
            else {
                // fill buffer and empty
                System.arraycopy(input, offset, buffer, state.count, spaceLeft);
                bytesLeft -= spaceLeft;
                offset += spaceLeft;
                bytesToWords(buffer, m);
                transform();
                state.count = 0;
            }
        }
    }

    /**
     * Convert an array of words into an array of bytes.
     * Represent each word little endian.
     */
    private void
    wordsToBytes(int words[], byte bytes[]) {
        for (
             int i = 0, j = 0, length = words.length;
             i < length;
             ++i
        ) {
            // Only the low 8 bits survive each cast, so >> behaves like >>> here.
            bytes[j++] = (byte)words[i];
            bytes[j++] = (byte)(words[i] >> 8);
            bytes[j++] = (byte)(words[i] >> 16);
            bytes[j++] = (byte)(words[i] >> 24);
        }
    }

    final class
    MD5State
    extends MDState {
        /**
         * Uses the outer blockSize(), so this class must stay an inner class of MD5.
         */
        byte buf[] = new byte[blockSize()]; // hashBlockSize
        /**
         * M is not copied by copyTo. It is scratch that bytesToWords rebuilds from buf before
         * every transform.
         */
        int M[] = new int[16]; // words bytes are copied to
        int D[] = new int[4];
        long length; // # of bits accepted
        int count; // # bytes in buffer

        MD5State() {
            init();
        }

        /**
         * @see Cloneable#clone()
         */
        public Object
        clone() {
            MD5State copy = new MD5State();
            copyTo(copy);
            return copy;
        }

        /**
         * @see MDState#copyTo(MDState dest)
         */
        public void
        copyTo(MDState dest) {
            // Rejects any other MDState subclass before the cast below.
            if (getClass() != dest.getClass())
                throw new IllegalArgumentException("MD5State required");
            MD5State o = (MD5State)dest;
            o.length = length;
            o.count = count;
            System.arraycopy(buf, 0, o.buf, 0, blockSize()); // blockSize
            System.arraycopy(D, 0, o.D, 0, 4);
        }

        /**
         * @see MDState#init()
         */
        public void
        init() {
            // init state
            this.D[0] = 0x67452301;
            this.D[1] = 0xefcdab89;
            this.D[2] = 0x98badcfe;
            this.D[3] = 0x10325476;
            // buf is not cleared; count 0 marks it as empty.
            count = 0;
            length = 0;
        }
    }
}
