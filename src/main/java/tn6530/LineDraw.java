package tn6530;

import java.nio.charset.Charset;

/**
 * <code>LineDraw</code> holds the 6530 line drawing characters. A shifted-out code (SO) selects
 * the upper half of the PC character set, so code c shows the PC (code page 437) character
 * c + 0x80, where the box drawing characters are.
 */
public class LineDraw
{
	private short[] bToC = new short[128];

	public LineDraw()
	{
		byte[] codes = new byte[128];
		// Decoding 0x80..0xFF as code page 437 makes bToC[c] the char of PC code c + 0x80. For
		// example, 0x44 gives 0xC4, the horizontal box line.
		for (int i = 0; i < 128; i++)
			codes[i] = (byte)(i | 0x80);
		String chars = new String(codes, Charset.forName("IBM437"));
		for (int i = 0; i < 128; i++)
			bToC[i] = (short)chars.charAt(i);
	}

	/**
	 * Returns the display characters of the codes 0x00..0x7F.
	 */
	public short[] getBtoC()
	{
		return bToC;
	}
}
