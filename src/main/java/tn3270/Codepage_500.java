/*
 * Builds two 256-entry tables between EBCDIC code page 500 bytes and the characters the JDK's
 * IBM500 charset decodes them to, with NL and LF set by hand. Call init before either getter, or
 * the getters return zero-filled tables.
 */
package tn3270;

import java.nio.charset.Charset;

public class Codepage_500 implements  Codepage {
    private short[] aToE = new short[256];
    private short[] eToA = new short[256];
    private char eToA(int _ebc) {
        // The JDK tables may give 0x15 as LF; here NL (0x15) is U+0085 and LF is 0x25.
        if (_ebc == 0x15)
            return '\u0085';
        if (_ebc == 0x25)
            return '\n';
        return new String(new byte[] { (byte)_ebc }, Charset.forName("IBM500")).charAt(0);
    }
    public void init() {
        int i;
        for (i = 0; i < 256; i++)
            aToE[i] = -1;
        for (i = 0; i < 256; i++) {
            eToA[i] = (short)eToA(i);
            // When an earlier byte already decoded to the same character, the byte and the
            // character are printed, and the later byte wins in aToE.
            if (aToE[eToA[i]] != -1)
                System.out.println("" + i + ""+eToA[i]);
            aToE[eToA[i]] = (short)i;
        }
        for (i = 0; i < 256; i++)
            if (aToE[i] == -1)
                System.out.println("" + i);
    }
    public short[] getEtoA() {
        return eToA;
    }
    public short[] getAtoE() {
        return aToE;
    }
    public void ibmEbcdic() {
    }
}
