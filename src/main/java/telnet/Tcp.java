package telnet;

import com.soltenor.security.base.ISocketFactory;
import com.soltenor.security.base.SecurityContext;
import com.soltenor.servlet.relay.RelayClient;
import com.soltenor.tms.TmsRequest;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.logging.Logger;

import utility.Assert;

/**
 * TCP communication for a J6530 session
 * This implementation supports any type of sockets.
 */
public class Tcp implements ITcp {

	/**
	 * Reads and writes always start at index 0 of the caller's buffer.
	 */
	private static final int OFFSET=0;
	
	private Socket socket;
	public InputStream byteIn;
	public OutputStream byteOut;
	private InputStreamReader charIn;
	private OutputStreamWriter charOut;
	private boolean blocked = false;
	private boolean reading = false;
		
	private InetAddress myAddr;
	private int myPort;

	private boolean useTMS = false;
	private boolean useRelay = false;
	private String relaySpec;
	private String application;
	private String service;
	private URL relayURL;
	private RelayClient relay;
	private TmsRequest tms;
	/**
	 * Lock for blocked and for the start of a read, so suspend and recv agree on whether a read is
	 * under way.
	 */
	private Object token = new Object();
	private  ISocketFactory factory = null;
	
	/**
	 * initialize
	 * @param serverName Host name
	 * @param port Hostport
	 * @param encoding Java encoding for character translation
	 * @param context supplies the socket factory
	 * @exception UnknownHostException, IOException 
	 *
	 */
	public void initTcp(String serverName, int port,  String encoding, SecurityContext context)
		             throws UnknownHostException, IOException, UnsupportedEncodingException
	{

		// The socket factory must exist before connect. The character streams are built only after
		// connect has set byteIn and byteOut.
		Assert.notNull(serverName);
		Assert.notNull(encoding);
		
		factory = context.getSocketFactory();
		if(factory != null){
			connect(serverName,port);
		}else{
			throw new IOException("Socket factory could not be initialized");	
		}
		try {
			charIn = new InputStreamReader( byteIn, encoding );
			charOut = new OutputStreamWriter( byteOut, encoding );
		} catch (IllegalArgumentException iae) {
			// A malformed charset name also surfaces as UnsupportedEncodingException, so callers
			// catch one type.
			throw new UnsupportedEncodingException( iae.getMessage() );
		}
	}

	public InputStreamReader getInputStreamReader() { 
		return charIn; 
	}
	
	public OutputStreamWriter getOutputStreamWriter() { 
		return charOut; 
	}
	
	public void suspend() {
		synchronized(token) {
			blocked = true;
		}

		// ask the host for a timing mark and wait until the reader stops
		if (reading) {
			// IAC DO 6 asks the host for a timing mark. Its reply lets a reader stuck in read
			// return and see blocked. The loop below then polls every 500 ms until recv clears
			// reading.
			char[] toSend = new char[3];
			toSend[0] = IAC;
			toSend[1] = DO;
			toSend[2] = 6;

			try {
				charOut.write(toSend, 0, 3);
				charOut.flush();
			} catch (IOException ioe) {
				Logger.getLogger("telnet.Tcp").fine( ioe.getMessage() );
				// If the request cannot be sent, return without waiting for the reader.
				return;
			}

			while (reading) {
				synchronized(this) {
					try {
						Thread.sleep(500);
					} catch (InterruptedException ie) {
						continue;
					}
				}

			}
		}
	}

	public void resume() {
		// recv and send notice this at their next 500 ms poll.
		blocked = false;
	}
	
	/**
	 * Close any open stream
	 */
	public void close() {

			// Close the sockets
			try {
				if (socket != null) 
					socket.close();
				if (relay != null)
					relay.close();
			} catch (Exception e) {
				System.err.println("TCP Error on Close: " + e.getMessage());
			} finally {
				// Fields are cleared even if a close throws, so a second close does nothing.
				socket = null;
				relay = null;
			}
	}


	private void connect(String serverName, int port) throws UnknownHostException, IOException {

		// A local port of -1 lets the system pick. Any other value binds to the local host and
		// that port. If the local host lookup fails, myAddr stays null.
		myPort = TnContxt.getLocalPort();
		myAddr = null; 

		if (-1 < myPort) {
			try {
				myAddr = InetAddress.getLocalHost();
			}
			catch (Exception e) {}
		}


		if (null != (application = TnContxt.getTmsApplication()))
			useTMS = true;

		if (null != (relaySpec = TnContxt.getRelay()))
			useRelay = true;

		// A relay takes precedence over a direct socket. With TMS the relay resolves the
		// application itself and supplies the service.
		if (useRelay) {

				relayURL = new URL( TnContxt.getMyCodeBase(), relaySpec );

				if (useTMS) {
					relay = new RelayClient( relayURL, application );
					service = relay.getService();
				}
				else
					relay = new RelayClient( relayURL, serverName, port );

				byteIn = relay.getInputStream();
				byteOut = relay.getOutputStream();
				// Relay streams return here, so the linger setting below applies only to sockets.
				return;
		}
				// use TMS to determine host and port
				if (useTMS) {


					// A later connect on the same object goes straight to the backup host.
					if (null != tms) {

						// this code path handles re-redirection. If a request exists, use the backup values

						serverName = tms.getBackupHost();
						// TMS ports arrive as strings. A non-numeric value throws
						// NumberFormatException.
						port       = Integer.parseInt( tms.getBackupPort() );
						service    = tms.getBackupService();

						if (-1 == myPort)
							socket = factory.createSocket( serverName, port );
						else
							socket = factory.createSocket( serverName, port, myAddr, myPort );

					} else {

					// this code path handles the initial request. If no request exists,
					// make one and use the primary values

					tms = new TmsRequest( application,
							TnContxt.getTmsResolvers(),
							TnContxt.getTmsPort(),
							TnContxt.getTmsTimeout() );

					tms.resolve();
					// try the primary, failover to second if necessary 
					serverName = tms.getPrimaryHost();
					port       = Integer.parseInt( tms.getPrimaryPort() );
					service    = tms.getPrimaryService();

					try {
						if (-1 == myPort)
							socket = factory.createSocket( serverName, port );
						else 
							socket = factory.createSocket( serverName, port, myAddr, myPort );

					} catch (Exception e) {

						serverName = tms.getBackupHost();
						port       = Integer.parseInt( tms.getBackupPort() );
						service    = tms.getBackupService();

						if (-1 == myPort)
							socket = factory.createSocket( serverName, port );
						else
							socket = factory.createSocket( serverName, port, myAddr, myPort );
					}
				} }
				else {
					  // Not using TMS

					if (-1 == myPort)
						socket = factory.createSocket( serverName, port );
					else
						socket = factory.createSocket( serverName, port, myAddr, myPort );

				}

				// With linger on, close blocks up to 240 seconds while unsent data drains.
				socket.setSoLinger(true, 240);
				byteIn = socket.getInputStream();
				byteOut = socket.getOutputStream();
		 
	}


	/**
	 * returns the service if this used TMS or a relay,
	 * otherwise returns null.
	 */
	public String getService() {
		if (null == service)
			return null;
		else
			return service;
	}


	/** Was TMS used for resolution */
	public boolean usingTMS() {
		// True once a TMS request was made, even if the backup host was used.
		return (null != tms);
	}

	/**
	 * Reads raw socket data in a blocking fashion
	 * @return Number of chars read, -1 == error
	 */
	public int recv(char[] charbuf, int count)
	throws IOException
	{
		// Loops until data or an error. While suspended it clears reading and sleeps 500 ms, so
		// suspend can see the reader stop. A read of 0 chars repeats. End of stream returns -1.
		boolean go = true;
		int bytesRead;
		bytesRead = 0;

		do {
			try {
				synchronized(token) {
					if (!blocked) {
						go = true;
						// Set under token so a reader that passed this check is visible to
						// suspend.
						reading = true;
					} else {
						go = false;
					}
				}

				if (go) {
					bytesRead = charIn.read( charbuf, OFFSET, count);
				} else {
					reading = false;
					Thread.sleep(500);
				}
			} catch (IOException e) {
				// I/O errors return -1, the same as end of stream.
				bytesRead = -1;
			} catch (InterruptedException ieException) 
			{
				System.out.println("RECV interrupted");
			}
		} while (bytesRead == 0);

		reading = false;
		return bytesRead;
	}

	
	/**
	 * Writes raw socket data in a blocking fashion
	 */
	public boolean send (char[] chars, int len)
	{
		// Waits while suspended, polling every 500 ms. Interrupts are ignored.
		while (blocked) {
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {}
		}

		try {
			charOut.write( chars, OFFSET, len);
			charOut.flush();
			// Any write error returns false and the exception is dropped.
			return true;
		} catch (IOException ioe){}
		return false;
	}
}
