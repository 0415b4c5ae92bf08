/*
 * Checks the EBCDIC tables of two code pages, a Kanji round trip through MapEbc, and BitOp's bit
 * numbering, where bit 0 is the top bit of a short.
 */
package tn3270;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The EBCDIC code pages come from the JDK's IBM charsets; the Kanji map from x-IBM930.
 */
public class CodepageTest {

    @Test
    public void ebcdic037ToLatin1AndBack() {
        Codepage cp = new Codepage_037();
        cp.init();
        short[] eToA = cp.getEtoA();
        short[] aToE = cp.getAtoE();
        assertEquals('A', eToA[0xC1]);
        assertEquals('a', eToA[0x81]);
        assertEquals(' ', eToA[0x40]);
        assertEquals('|', eToA[0x4F]);
        assertEquals("NL is U+0085", 0x85, eToA[0x15]);
        assertEquals("LF", 0x0A, eToA[0x25]);
        // Each of the 256 codes must come back unchanged through both tables.
        for (int i = 0; i < 256; i++)
            assertEquals("code " + i, i, aToE[eToA[i]]);
    }

    @Test
    public void germanPage273HasItsOwnLetters() {
        Codepage cp = new Codepage_273();
        cp.init();
        assertEquals('\u00c4', cp.getEtoA()[0x4A]);
        assertEquals('\u00dc', cp.getEtoA()[0x5A]);
        assertEquals('!', cp.getEtoA()[0x4F]);
        assertEquals(0x4A, cp.getAtoE()['\u00c4']);
        assertEquals(0xC1, cp.getAtoE()['A']);
    }

    @Test
    public void kanjiGoesToTheHostAndBack() throws Exception {
        MapEbc map = new MapEbc();
        // Shift-JIS 0x8ABF (kanji "kan"), as Tn3270.cvtFromUnicode indexes it
        byte[] sjis = "\u6f22".getBytes("SJIS");
        int first = sjis[0] & 0xFF, second = sjis[1] & 0xFF;
        // For the bytes 0x8A and 0xBF named above, row is 138 - 129 = 9 and the index is 9 * 189 +
        // 191 - 64 = 1828.
        int row = first - 129;
        if (row > 30)
            row -= 64;
        char host = map.toIBMKanji(row * 189 + second - 64);
        // and back as Tn3270.cvtToUnicode does
        char back = map.fromIBMKanji(map.map(host >> 8) * 222 + (host & 0xFF) - 33);
        assertEquals(first << 8 | second, back);
        assertEquals(0xB1, map.ebcdicToKana(map.asciiToKana(0xB1)));
    }

    @Test
    public void bitsAreNumberedFromTheTop() {
        // Bits 4 to 7 are the second nibble from the top, so putting 0xA there gives 0x0A00.
        assertEquals((short) 0x0A00, BitOp.bitPut((short) 0, 4, 7, 0xA));
        assertEquals(0xA, BitOp.bitGet((short) 0x0A00, 4, 7));
        assertEquals((short) 0x8000, BitOp.bitSet((short) 0, 0));
        // Bit 15 is the lowest bit, so resetting it in 0xFFFF gives 0xFFFE.
        assertEquals((short) 0xFFFE, BitOp.bitReset((short) 0xFFFF, 15));
        assertEquals(1, BitOp.bitGet((short) 0x0001, 15));
    }
}
