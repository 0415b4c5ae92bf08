package tn3270;

import java.nio.charset.Charset;

import telnet.TnContxt;

/**
 * IBM Kanji host codes (EBCDIC 930: katakana single byte, DBCS between SO and SI) to and from
 * Shift-JIS, using the JDK's x-IBM930 charset. The emulator keeps host bytes translated by the
 * session code page, so they are turned back into EBCDIC with that page's tables first.
 * A DBCS table index is <code>map(lead) * 222 + trail - 33</code>; a Shift-JIS index is
 * <code>row * 189 + second - 64</code> with rows 0x81..0x9F and 0xE0.. counted on.
 */
public class MapEbc implements Maps {
    private static final Charset HOST = Charset.forName("x-IBM930");
    private static final Charset PC = Charset.forName("SJIS");
    private static final char SUBSTITUTE = 0xFCFB;
    private short[] eToA;
    private short[] aToE;

    public MapEbc() {
        Codepage cp;
        try {
            // Any failure to load Codepage_<name> falls back to Codepage_037.
            cp = (Codepage) Class.forName("tn3270.Codepage_" + TnContxt.getCodepage()).newInstance();
        } catch (Exception e) {
            cp = new Codepage_037();
        }
        // The tables are filled only by init, so it must run before they are read.
        cp.init();
        eToA = cp.getEtoA();
        aToE = cp.getAtoE();
    }

    /** Shift-JIS single byte to the (translated) host byte; half-width katakana go to EBCDIC. */
    public char asciiToKana(int _in) {
        if (_in < 0xA1 || _in > 0xDF)
            return (char) _in;
        // Half-width katakana 0xA1..0xDF sit at U+FF61..U+FF9F, so 0xB1 becomes U+FF71. The single
        // host byte is then translated by the session page.
        byte[] e = String.valueOf((char) (_in - 0xA1 + 0xFF61)).getBytes(HOST);
        return (char) eToA[e[0] & 0xFF];
    }

    /** (Translated) host byte to the Shift-JIS half-width katakana byte, 0 if it is none. */
    public char ebcdicToKana(int _in) {
        char c = new String(new byte[] { (byte) aToE[_in & 0xFF] }, HOST).charAt(0);
        // Chars outside the half-width katakana block give 0.
        if (c < 0xFF61 || c > 0xFF9F)
            return 0;
        return (char) (c - 0xFF61 + 0xA1);
    }

    /** Shift-JIS index to the (translated) host DBCS code, lead byte high. */
    public char toIBMKanji(int _buf1) {
        int row = _buf1 / 189;
        // Rows 0..30 are leads 0x81..0x9F and row 31 is lead 0xE0 (31 + 0xC1). So index 31 * 189 +
        // 0 is the Shift-JIS pair 0xE0 0x40.
        int first = row + (row > 30 ? 0xC1 : 0x81);
        String s = new String(new byte[] { (byte) first, (byte) (_buf1 % 189 + 64) }, PC);
        byte[] e = s.getBytes(HOST);
        // a DBCS character is written as SO lead trail SI
        if (e.length != 4 || s.charAt(0) == 0xFFFD)
            return SUBSTITUTE;
        return (char) (eToA[e[1] & 0xFF] << 8 | eToA[e[2] & 0xFF]);
    }

    /** Host DBCS table index to the Shift-JIS code, lead byte high. */
    public char fromIBMKanji(int _buf1) {
        // The lead is the index divided by 222, used as EBCDIC as it stands. The trail index plus
        // 33 is a translated byte, turned back into EBCDIC through aToE.
        byte[] e = { 0x0E, (byte) (_buf1 / 222), (byte) aToE[_buf1 % 222 + 33], 0x0F };
        String s = new String(e, HOST);
        byte[] j = s.getBytes(PC);
        // A result that is not exactly two Shift-JIS bytes, or an undecodable host code, gives
        // SUBSTITUTE.
        if (j.length != 2 || s.charAt(0) == 0xFFFD)
            return SUBSTITUTE;
        return (char) ((j[0] & 0xFF) << 8 | (j[1] & 0xFF));
    }

    /** Row of a (translated) DBCS lead byte: its EBCDIC value. */
    public char map(int _in) {
        return (char) aToE[_in & 0xFF];
    }
}
