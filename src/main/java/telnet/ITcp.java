package telnet;

import com.soltenor.security.base.SecurityContext;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.UnknownHostException;

/**
 * Connection for one session: raw char I/O over a socket or relay, with optional TMS lookup.
 * Telnet codes are shorts so 255 and other unsigned byte values stay positive. They are narrowed
 * to char when sent.
 */
public interface ITcp {

	// Telnet Command and Option Constants
	
	/** interpret as command */
	public static final short IAC = 255;
	/** don't in response to a DO */
	public static final short DONT = 254;
	/** please, do this */
	public static final short DO = 253;
	/** I won't/don't/shan't do this */
	public static final short WONT = 252;
	/** I will/do/will do this */
	public static final short WILL = 251;
	/** subnegotiation begin */
	public static final short SB = 250;
	/** go ahead */
	public static final short GA = 249;
	/** erase line */
	public static final short EL = 248;
	/** erase character */
	public static final short EC = 247;
	/** are you there */
	public static final short AYT = 246;
	/** abort output */
	public static final short AO = 245;
	/** interrupt */
	public static final short IP = 244;
	/** break */
	public static final short BREAK = 243;
	/** data mark */
	public static final short DM = 242;
	/** no operation */
	public static final short NOP = 241;
	/** end of subnegotiation */
	public static final short SE = 240;
	/** end of record */
	public static final short EOR = 239;
	/** Timing Mark */
	public static final short TM = 6;
		
	/**
	 * initialize
	 * @param serverName Host name
	 * @param port Hostport
	 * @param encoding Java encoding for character translation
	 * @param context supplies the socket factory
	 * @exception UnknownHostException, IOException 
	 *
	 */
	void initTcp(String serverName, int port, String encoding, SecurityContext context)
	throws UnknownHostException, IOException, UnsupportedEncodingException;

	/**
	 * Close any open stream
	 */
	void close();
	
	/**
	 * returns the service if this used TMS or a relay,
	 * otherwise returns null.
	 */
	String getService();
		
	/**
	 * Character streams built with the encoding given to initTcp. In Tcp they are null until
	 * initTcp succeeds.
	 */
	InputStreamReader getInputStreamReader();
	OutputStreamWriter getOutputStreamWriter();

	/** Stop socket I/O */
	void suspend();

	/** Restart socket I/O */
	void resume();
	
	/** Was TMS used for resolution */
	boolean usingTMS();

	/**
	 * Reads raw socket data in a blocking fashion
	 * @return Number of chars read, -1 == error
	 */
	int recv(char[] charbuf, int count) throws IOException;

	/**
	 * Writes raw socket data in a blocking fashion
	 */
	boolean send(char[] chars, int len);
}
