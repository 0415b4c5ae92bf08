package utility;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Date;

import telnet.Tn;

public class Trace {
	public static final short HOST_IN	= 1;
	public static final short HOST_OUT	= 2;
	public static final short SESSION	= 3;
	public static final short LOGMSG	= 4;

	protected static final short ASCII_NUL				= 0;
	protected static final short ASCII_SOH				= 1;
	protected static final short ASCII_STX				= 2;
	protected static final short	ASCII_ETX			= 3;
	protected static final short ASCII_EOT				= 4;
	protected static final short ASCII_ENQ				= 5;
	protected static final short ASCII_ACK				= 6;
	protected static final short ASCII_BEL				= 7;
	protected static final short ASCII_BS				= 8;
	protected static final short ASCII_HT				= 9;
	protected static final short ASCII_LF				= 10;
	protected static final short ASCII_VT				= 11;
	protected static final short ASCII_FF				= 12;
	protected static final short ASCII_CR				= 13;
	protected static final short ASCII_SO				= 14;
	protected static final short ASCII_SI				= 15;
	protected static final short ASCII_DLE				= 16;
	protected static final short ASCII_DC1				= 17;
	protected static final short ASCII_DC2				= 18;
	protected static final short ASCII_DC3				= 19;
	protected static final short ASCII_DC4				= 20;
	protected static final short ASCII_NAK				= 21;
	protected static final short ASCII_SYN				= 22;
	protected static final short ASCII_ETB				= 23;
	/**
	 * Byte values from 0 to 31 and 127 that have no case in hostStream fall through to the default
	 * branch and print as their decimal value in square brackets.
	 */
	protected static final short ASCII_CAN				= 24;
	protected static final short ASCII_EM				= 25;
	protected static final short ASCII_SUB				= 26;
	protected static final short ASCII_ESC				= 27;
	protected static final short ASCII_FS				= 28;
	protected static final short ASCII_GS				= 29;
	protected static final short ASCII_RS				= 30;
	protected static final short ASCII_US				= 31;
	protected static final short ASCII_SP				= 32;
	protected static final short ASCII_DEL				= 127;
	
	/** Displays a command stream on the console.
	 * 
	 * @param buf The buffer holding the stream
	 * @param len Number of bytes in the stream
	 */
	public static void hostStream (byte [] buf, int len, boolean input) {
		// Sizes for roughly six characters per byte, the length of the longest tags such as
		// "[NUL]" or "<WILL>".
		StringBuilder str = new StringBuilder (len * 6);
		
		// The input flag selects "SENT" and its absence selects "READ". This is the reverse of the
		// HOST_IN and HOST_OUT labels in charStream.
		if (input)
			System.out.println ("BYTES SENT: " + len);
		else
			System.out.println ("BYTES READ: " + len);
		
		for (int i = 0; i < len; ++i) {
			switch (buf [i]) {
			case ASCII_NUL :
				str.append ("[NUL]");
				break;
			case ASCII_SOH : 
				str.append ("[SOH]");
				break;
			case ASCII_STX :
				str.append ("[STX]");
				break;
			case ASCII_ETX :
				str.append ("[ETX]");
				break;
			case ASCII_EOT :
				str.append ("[EOT]");
				break;
			case ASCII_ENQ :
				str.append ("[ENQ]");
				break;
			case ASCII_ACK :
				str.append ("[ACK]");
				break;
			case ASCII_BEL :
				str.append ("[BEL]");
				break;
			case ASCII_BS :
				str.append ("[BS]");
				break;
			case ASCII_HT :
				str.append ("[HT]");
				break;
			case ASCII_LF :
				str.append ("[LF]");
				break;
			case ASCII_CR :
				str.append ("[CR]");
				break;
			case ASCII_SO :
				str.append ("[SO]");
				break;
			case ASCII_SI :
				str.append ("[SI]");
				break;
			case ASCII_SYN :
				str.append ("[SYN]");
				break;
			case ASCII_NAK :
				str.append ("[NAK]");
				break;
			case ASCII_DC1 :
				str.append ("[DC1]");
				break;
			case ASCII_DC3 :
				str.append ("[DC3]");
				break;
			case ASCII_ESC :
				str.append ("[ESC]");
				break;
			case ASCII_GS :
				str.append ("[GS]");
				break;
			case ASCII_DEL :
				str.append ("[DEL]");
				break;
			default:
				// Display all lower ascii not covered above
				if ((buf [i] >= ASCII_SP) && (buf [i] <= '~'))
					str.append ((char) buf [i]);
				else if (buf [i] < 0) {
					// Telnet command bytes
					switch ((short) (buf [i] + 256)) {
					case 239 :
						str.append ("<EOR>");
						break;
					case 240 :
						str.append ("<SE>");
						break;
					case 241 :
						str.append ("<NOP>");
						break;
					case 242 :
						str.append ("<DM>");
						break;
					case 243 :
						str.append ("<BREAK>");
						break;
					case 244 :
						str.append ("<IP>");
						break;
					case 245 :
						str.append ("<AO>");
						break;
					case 246 :
						str.append ("<AYT>");
						break;
					case 247 :
						str.append ("<EC>");
						break;
					case 248 :
						str.append ("<EL>");
						break;
					case 249 :
						str.append ("<GA>");
						break;
					case 250 :
						str.append ("<SB>");
						break;
					case 251 :
						str.append ("<WILL>");
						break;
					case 252 :
						str.append ("<WONT>");
						break;
					case 253 :
						str.append ("<DO>");
						break;
					case 254 :
						str.append ("<DONT>");
						break;
					case 255 :
						str.append ("<IAC>");
						break;
					default:
						// Unnamed high bytes print their signed value, so 128 appears as <-128>.
						str.append ("<" + buf [i] + ">");
					}
				}
				else
					str.append ("[" + buf [i] + "]");				
			}
		}
		
		System.out.println (str.toString ());
		return;
	}

	/** Writes a short stream to the log file
	 * 
	 * @param buf The buffer to write from
	 * @param len Number of bytes to write
	 * @param tn Telnet connection object whose log file will receive the output
	 */
	public static void logShort (short []buf, int len, Tn tn) {
		DataOutputStream logDos = tn.getLogDos ();
		
		if (null == logDos) return;
		
		try {
			for (int i = 0; i < len; ++i) {
				// A [cr] not followed by [lf] is written as [cr][lf] and the next value is skipped
				if ((buf [i] == 13) && ((i == (len-1)) || (buf [i+1] != 10))) {
					logDos.writeByte (13);
					logDos.writeByte (10);
					++i;
				}
				else if ((buf [i] < 32) && (buf [i] != 13) && (buf [i] != 10))
					; // Chuck all lower ascii other than [cr] and [lf]
				else
					logDos.writeByte (buf [i]);
			}

			logDos.flush ();
		} catch (IOException e) {
			System.out.println ("Log file error: " + e);
		}
	}
	
	/** Writes a character stream to the trace file
	 * 
	 * @param buf The buffer to write from
	 * @param len Number of bytes to write
	 * @param reason The reason code
	 * @param tn Telnet connection object whose trace file will receive the output
	 */
	public static void charStream (char [] buf, int len, int reason, Tn tn) {

		StringBuffer str = new StringBuffer (len + 12);
		byte version = 1;
		Date now = new Date ();
		DataOutputStream traceDos = tn.getTraceDos ();
		if (null == traceDos) {
			// No trace file, just write to the console
			switch (reason) {
			case Trace.HOST_IN :
				System.out.println ("BYTES READ: " + len);
				break;
			case Trace.HOST_OUT :
				System.out.println ("BYTES SENT: " + len);
				break;
			case Trace.SESSION :
				System.out.println ("SESSION START: ");
				break;
			case Trace.LOGMSG :
				System.out.println ("LOG MESSAGE: ");
				break;
			}

			for (int i = 0; i < len; ++i)
				str.append (buf [i]);
			
			System.out.println (str);
			return;
		}
	
		try {
			// Each record is a 2-byte length counting the 8-byte header plus the text, then a
			// 4-byte elapsed time in milliseconds, a reason byte and a version byte. For 5 chars
			// the length is 13, followed by 5 bytes of text and 1 pad byte.
			traceDos.writeShort (len + 8);
			// The elapsed time since trace start is narrowed to int. It wraps after about 24.8
			// days.
			traceDos.writeInt ((int) (now.getTime () - tn.getTrcStart ()));
			traceDos.writeByte (reason);	// Reason code
			traceDos.writeByte (version);
			for (int i = 0; i < len; ++i)
				str.append (buf [i]);
			// writeBytes keeps only the low byte of each char.
			traceDos.writeBytes (str.toString ());
			// Odd lengths get one zero byte so that header plus text plus pad comes to an even
			// total. The length field does not count this pad.
			if (1 == (len % 2))
				traceDos.writeByte ((byte) 0x00);	// Alignment byte
			traceDos.flush ();
		} catch (IOException e) {
			System.out.println ("Trace file error: " + e);
		}
	}

	/** Writes a String to the trace file
	 * 
	 * @param str The String to write from
	 * @param reason The reason code
	 * @param tn Telnet connection object whose trace file will receive the output
	 */
	public static void strStream (String str, int reason, Tn tn) {

		byte version = 1;
		Date now = new Date ();
		DataOutputStream traceDos = tn.getTraceDos ();
		if (null == traceDos) {
			// No trace file, just write to the console
			switch (reason) {
			case Trace.HOST_IN :
				System.out.println ("BYTES READ: " + str.length ());
				break;
			case Trace.HOST_OUT :
				System.out.println ("BYTES SENT: " + str.length ());
				break;
			case Trace.SESSION :
				System.out.println ("SESSION START: ");
				break;
			case Trace.LOGMSG :
				System.out.println ("LOG MESSAGE: ");
				break;
			}

			System.out.println (str);
			return;
		}

		try {
			// Same record layout as charStream. The length comes from the String's char count.
			traceDos.writeShort (str.length () + 8);
			traceDos.writeInt ((int) (now.getTime () - tn.getTrcStart ()));
			traceDos.writeByte (reason);	// Reason code
			traceDos.writeByte (version);
			traceDos.writeBytes (str);
			if (1 == (str.length () % 2))
				traceDos.writeByte ((byte) 0x00);	// Alignment byte
			traceDos.flush ();
		} catch (IOException e) {
			System.out.println ("Trace file error: " + e);
		}
	}

	/** Writes a message to the trace or just the console if trace is not on.
	 * 
	 * @param text The message to display
	 * @param tn Telnet connection object whose trace file will receive the output
	 */
	public static void debug (String text, Tn tn) {
		// getTrace decides between the trace record and plain console output. When a record is
		// written, strStream still falls back to the console if no trace stream is open.
		if (tn.getTrace ())
			strStream (text, Trace.LOGMSG, tn);
		else
			System.out.println (text);
	}
}
