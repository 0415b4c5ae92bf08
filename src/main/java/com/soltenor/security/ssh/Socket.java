/*
 * Opens an SSH-2 connection with the ch.ethz.ssh2 library and presents it as a java.net.Socket
 * whose streams are either a remote session's stdin/stdout or an SFTP client's streams. Every
 * address-taking constructor funnels into initSSH, which reads settings from a Context, optionally
 * resolves a Kerberos service principal, connects on a helper thread while the caller waits on
 * this object's monitor, authenticates, and then opens the data channel, in that order. The
 * initial Context, the JAAS config path, the host key verifier and the Kerberos action determiner
 * are static and shared by every socket in the JVM. Socket option methods forward to the
 * connection's underlying TCP socket once it exists and otherwise return fixed fallbacks or do
 * nothing.
 */
package com.soltenor.security.ssh;

import ch.ethz.ssh2.Connection;
import ch.ethz.ssh2.SFTPv3Client;
import ch.ethz.ssh2.Session;
import ch.ethz.ssh2.log.Logger;

import com.soltenor.log.ILogger;
import com.soltenor.security.base.ISecurityCallback;
import com.soltenor.security.gssapi.GSSConfigFileJAAS;
import com.soltenor.security.gssapi.GSSHost;
import com.soltenor.security.gssapi.GSSHostResolver;
import com.soltenor.security.gssapi.GSSHostResolverImpl;
import com.soltenor.security.krb5.ConcurrentActionDeterminerImpl;
import com.soltenor.security.krb5.JavaAcquireTGTWorkaround;
import com.soltenor.security.krb5.KerberosExportLock;
import com.soltenor.security.krb5.KerberosExportSetter;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.SocketAddress;
import java.net.SocketException;
import java.net.SocketImpl;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.nio.channels.SocketChannel;
import java.util.ArrayList;
import java.util.List;

/**
 * run() is the body of the helper thread that establishTransportConnection starts; the
 * constructing thread blocks until that thread reports success or failure.
 */
public class Socket extends java.net.Socket implements Runnable {

	// SSH properties
	private static final String TANDEM_TERMINAL = "TN6530-8";

	/**
	 * Milliseconds passed to conn.connect and reported by getSoTimeout whenever the connection
	 * timeout property is absent or not a valid integer.
	 */
	private static final int TIMEOUT_CONNECT_DEFAULT = 10000;

	/**
	 * Passed as the key-exchange timeout to conn.connect; in the ch.ethz.ssh2 API zero means no
	 * limit.
	 */
	private static final int TIMEOUT_KEX_DEFAULT = 0;

	private static final String LOG_SIGNATURE = "FACT";

	// connection
	private ConnectionMonitor connMonitor = null; 
	
	/**
	 * Set through initContext and, when non-null, preferred over Context.getDefaultContext() by
	 * every socket built afterwards.
	 */
	private static Context initialContext = null;

	/**
	 * Reused while the file it names exists; after a failed write it becomes "", so the next
	 * authentication tries to write the file again.
	 */
	private static String jaasConf = null;// path of the JAAS config file written for Kerberos authentication

	private Context context = null;
	private String fingerprint;

	/**
	 * May be replaced by a resolved IP address in performGSSHostDNSAdjustments before the
	 * Connection is created from it.
	 */
	private String hostaddress = "";

	private int port = 22;

	private InputStream in = null;

	private OutputStream out = null;

	private java.net.Socket SshSocket;

	private Session sess;

	private Connection conn = null;

	/**
	 * connected and connectionException are the hand-off between threads: startConnect sets one of
	 * them under this object's monitor and the waiting loop in establishTransportConnection stops
	 * when either is set.
	 */
	private boolean connected = false;

	private boolean strict_checking = false;

	private SFTPv3Client sftpClient = null;
	private boolean isSftp = false;

	/**
	 * Is there an Exception connecting the session and the Connection?
	 */
	private IOException connectionException = null; 

	private ISecurityCallback securityCallback;
	
	private SSHParamBean sshParamBean = null;
	
	/**
	 * Limits the TGT workaround to this socket's first authenticate call; cleared in the finally
	 * block even when authentication fails.
	 */
	private boolean firstAuthentication = true;
	
	/**
	 * Registered with KerberosExportLock once, when the first socket creates the static verifier,
	 * and given the kdcs, krb5conf and realm values before each export.
	 */
	static ConcurrentActionDeterminerImpl kerberosActionDeterminer=new ConcurrentActionDeterminerImpl();

	static SSHServerHostKeyVerifier hostkeyVerifier = null;

	/**
	 * The verifier actually handed to conn.connect, built from this socket's own fingerprint and
	 * strict-checking settings.
	 */
	private SSHServerHostKeyVerifier connectionVerifier = null;

	ILogger logger = null;


	// default constructor, do not use!
	Socket() throws Exception {
		throw new Exception("This constructor is not implemented");
	}


	public Socket(Proxy proxy) {
		// not implemented
	}

	/**
	 *
	 * @param impl
	 * @throws SocketException
	 */
	public Socket(SocketImpl impl) throws SocketException {
		throw new SocketException("Not implemented yet");
	}

	public Socket(InetAddress address, int port, InetAddress localAddress,
			int localPort) throws IOException {
		String s = localAddress.toString().substring(
				localAddress.toString().indexOf("/") + 1);
		initSSH(address.toString().substring(address.toString().indexOf("/") + 1), port,
				s, localPort);
	}

	public Socket(InetAddress address, int port) throws IOException {
		initSSH(address.toString().substring(address.toString().indexOf("/") + 1), port, null, 0);
	}

	public Socket(String host, int port, InetAddress localAddress, int localPort)
			throws IOException {
		initSSH(host, port, localAddress.toString().substring(
				localAddress.toString().indexOf("/") + 1), localPort);
	}

	public Socket(String host, int port) throws UnknownHostException,
			IOException {
		initSSH(host, port, null, 0);
	}

	/**
	 * Set at the end of establishDataConnection: the SFTP client's stream in SFTP mode, otherwise
	 * the session's stdout.
	 */
	public InputStream getInputStream() {
		return in;
	}

	public OutputStream getOutputStream() {
		return out;
	}

	// New each session gets an own Thread to call connect()
	private synchronized void initSSH(String Hostaddress, int port,
			String localAddress, int forwardPort) throws IOException {
		
		// Must be assigned before gatherInformation, whose SPN resolution step logs through this
		// field.
		logger = Context.getLogger().getLogger("SSH Init");
		logger.info("SSH Init", "Initializing SSH-2 Connection...");
		
		// Library-wide static settings, so debug output of every ch.ethz.ssh2 connection in the
		// JVM is routed through the adapter from here on.
		Logger.logger = new Trilead2comforteLogAdapter();
		Logger.enabled = true;
		
		// Stored before gatherInformation because the SPN resolution reads hostaddress and may
		// overwrite it with an IP.
		this.hostaddress = Hostaddress;
		this.port = port;

		// It fills context, securityCallback, sshParamBean, fingerprint and strict_checking, all
		// of which the verifiers, connect and authenticate steps read.
		gatherInformation(); // has to be executed before establishing the connections

		// The static host key verifier keeps the settings of the latest socket; each connection
		// uses its own verifier built from this socket's settings.
		if(hostkeyVerifier == null){
			hostkeyVerifier = new SSHServerHostKeyVerifier(fingerprint, strict_checking, securityCallback);
			KerberosExportLock.setConcurrentActionDeterminer(kerberosActionDeterminer);
		}else{
			hostkeyVerifier.setFingerprint(fingerprint);
			hostkeyVerifier.setStrictChecking(strict_checking);
		}
		// Built fresh for each socket, so a later socket changing the static verifier does not
		// alter this connection's host key check.
		connectionVerifier = new SSHServerHostKeyVerifier(fingerprint, strict_checking, securityCallback);
		
		// initSSH is synchronized, which supplies the monitor that wait() inside
		// establishTransportConnection requires.
		establishTransportConnection();
		
		Context.getLogger().getLogger(LOG_SIGNATURE).info("SSH Init", "Server Welcome String: " + conn.getServerWelcome());

		authenticate();
		// A non-zero local port makes the authenticated connection forward that local port to the
		// target host and port before the data channel opens.
		if (forwardPort != 0) {
			conn.createLocalPortForwarder(forwardPort, Hostaddress, port);
		}
		establishDataConnection();
		
		Context.getLogger().getLogger(LOG_SIGNATURE).info("SSH Init", "SSH connection initialized.");
		
	}

	/**
	 * Must run before any connection step; it throws IOException when neither an initial nor a
	 * default Context exists.
	 */
	private void gatherInformation() throws IOException {

		// load solteNor Context
		// the default context can be overidden by the static Context passed to
		// this class
		if (initialContext != null) {
			context = initialContext;
		} else {
			context = Context.getDefaultContext();
		}

		if (context == null)
			throw new IOException("SSH Context was not initialized");

		securityCallback = context.getSecurityCallback();
		
		sshParamBean = context.getSshParamBean();

		// Only a subsystem named "sftp" (any case) switches to SFTP mode; other subsystem names
		// are started later on a plain session.
		if(sshParamBean.getSubsystemRequest(null) != null && "sftp".equalsIgnoreCase(sshParamBean.getSubsystemRequest(null))){
			isSftp = true;
		}
		
		// Derived from the same security callback, so interactive prompts during authentication go
		// to the application's callback.
		sshParamBean.setInteractiveCallback(SecurityInteractiveCallback.getInteractiveCallbackFrom(securityCallback));

		fingerprint = sshParamBean.getFingerprint(""); 

		try {
			strict_checking = SSHParamBean.getBooleanFrom(sshParamBean.getStrictChecking());
		} catch (Exception e) {
			// do nothing, strict_checking is already false
		}

		// SPN host resolution
		performGSSHostDNSAdjustments();
		
	}

	/**
	 * Does the SPNHostResolution (if activated) and adjusts hostaddress to
	 * the determined IP and servicePrincipal to the determined one.
	 * 
	 * If not DNS adjustment could be made (not activated or Exception during
	 * SPN resolution), nothing will be changed.
	 */
	private void performGSSHostDNSAdjustments() {
		// Boolean.valueOf yields true only for "true" in any case; the "false" default leaves the
		// host and principal untouched.
		if(Boolean.valueOf(sshParamBean.getUseSPNHostResolution("false"))){
			logger.debug(LOG_SIGNATURE, "SPN Host Resolution is activated, trying to get correct service principal for host \"" + this.hostaddress + "\"");
			
			GSSHostResolver resolver = new GSSHostResolverImpl();
			
			try {
				// The currently configured service principal, possibly null, is passed as the
				// starting point for resolution.
				GSSHost host = resolver.determineGSSHostFor(this.hostaddress, sshParamBean.getServicePrincipal(null));
				
				sshParamBean.setServicePrincipal(host.servicePrincipalName());
				logger.debug(LOG_SIGNATURE, "Successfully resolved servicePrincipal to \"" + host.servicePrincipalName() + "\"");
				
				logger.debug(LOG_SIGNATURE, "Adjusting hostaddress \"" + this.hostaddress + "\" to IP \"" + host.ipAddress() + "\" (IP of \"" + host.hostname() + "\")");
				// From here the Connection is built against the resolved IP, while the service
				// principal keeps the resolved name.
				this.hostaddress = host.ipAddress();
				
			} catch (UnknownHostException e) {
				logger.warning(LOG_SIGNATURE, "Could not determine SPN via SPN Host resolution");
			}
		}
	}
	
	private void establishTransportConnection() throws IOException{
		// returns only if a call fails, or there is a connection
		conn = new Connection(hostaddress, port);

		// The monitor's last message is appended to the error text when the transport connection
		// fails.
		connMonitor = new ConnectionMonitor();
		conn.addConnectionMonitor(connMonitor);
				
		try{
			// startConnect is synchronized on this object, so the helper thread can only proceed
			// once wait() below releases the monitor; the loop re-checks the flags after every
			// wake-up, and interrupts are swallowed so waiting continues.
			Thread t = new Thread(this);
			t.start();

			// wait until the connection thread reports success or failure
			while (!connected && (connectionException == null))
				try {
					wait();
				} catch (InterruptedException e) {
				}

			// Rethrown inside the try so the catch clauses below shape it: a
			// SocketTimeoutException becomes "The connection to host:22 timed out", other
			// IOExceptions close the connection and carry the monitor's last message.
			if (connectionException != null)
				throw connectionException;
			// connection successful

		} catch (SocketTimeoutException e) {
			String message = "The connection to " + hostaddress + ":" + port
					+ " timed out";
			throw new IOException(message);
		} catch (IllegalArgumentException e) {
			throw e;
		} catch (IOException e) {
			conn.close();
			throw new IOException("Connection closed." + connMonitor.getLastMessage() + "\n" + e);
		}
	}
	
	/**
	 * Authenticates the connection; if gssapi is allowed, the Kerberos
	 * settings are exported first.
	 */
	private void authenticate() throws IOException {
		try{
			// use lock while authenticating to ensure that we do not have a race condition
			// during JAAS config and kerberos exports
			if(isKerberosAuthenticationAllowed()){
				// These locals are read before any lock is taken; the local jaasConf shadows the
				// static field, which is addressed as Socket.jaasConf.
				String realm = sshParamBean.getRealm("");
				List kdcs = sshParamBean.getKdcs(new ArrayList());
				String krb5conf = sshParamBean.getKrb5conf("");
				String jaasConf = sshParamBean.getJaasConf(null);
				
				// create JAAS conf
				if (Socket.jaasConf == null || Socket.jaasConf.equals("") || !new File(Socket.jaasConf).exists()) {
					try {
						// if jaas_conf is null write to a temporary file
						if (jaasConf != null) {
							// A configured path is written to directly; only the temporary-file
							// branch stores its path in the static field.
							GSSConfigFileJAAS configFile = new GSSConfigFileJAAS();
							configFile.writeToFile(jaasConf);
	
						} else {
							// JAAS config file will be written to a temporary file
							Socket.jaasConf = new GSSConfigFileJAAS().writeToFile();
						}
					} catch (Exception e) {
						logger.error("FACT", "Could not write the JAAS config file, Kerberos authentication will not be possible!");
						
						Socket.jaasConf = "";
					}
				}
				
				// Without a per-socket path the shared path is exported, which may be "" after a
				// failed write.
				if(jaasConf == null){
					jaasConf = Socket.jaasConf;
				}
				
				// flag is set when logging is ALL
				boolean cbFlag = false;
				String krbDebug =  sshParamBean.getLogging("");
				// Only the logging value "ALL", in any case, sets the flag passed to the Kerberos
				// exporter.
				if (krbDebug.equalsIgnoreCase("ALL")) {
					cbFlag = true;
				}
				
				// Passed on as the raw property string, unlike startConnect, which parses it with
				// a fallback.
				String timeout = sshParamBean.getConnectionTimeout(String.valueOf(TIMEOUT_CONNECT_DEFAULT));
								
				List xRealmTrustRealms= sshParamBean.getXRealmTrustRealms(null);
				List xRealmTrustKdcs = sshParamBean.getXRealmTrustKdcs(new ArrayList());
				List xRealmTrustAdminServers = sshParamBean.getXRealmTrustAdminServers(new ArrayList());
				List xRealmTrustDefaultDomains = sshParamBean.getXRealmTrustDefaultDomains(null);
				List domainRealmMappings = sshParamBean.getDomainRealmMappings(null);
				
				
				List krb5encryptionTypes = sshParamBean.getKrb5EncryptionTypes(null);
				
				boolean useTCP = Boolean.parseBoolean(sshParamBean.getUseTCP("false"));
				
				
				// before we can export anything concerning Kerberos we have to acquire the write lock on the system level object!
				KerberosExportLock.acquireLock();
				
				// record the export values, then downgrade to a read lock if possible
				kerberosActionDeterminer.setKerberosExportValues(kdcs.toString(), krb5conf, realm);
				// Order matters: the write lock is taken before the export values are recorded,
				// and the finally block releases the lock under the same
				// isKerberosAuthenticationAllowed test, so acquire and release stay paired.
				KerberosExportLock.ifPossibleDowngradeWriteToReadLock();
				
				// export all necessary information concerning kerberos authentication via system properties
				KerberosExportSetter.setKerberosExports(krb5conf, realm, kdcs, jaasConf, securityCallback, cbFlag, timeout, xRealmTrustRealms, xRealmTrustKdcs, xRealmTrustAdminServers, xRealmTrustDefaultDomains, domainRealmMappings, useTCP, krb5encryptionTypes);
			
				// workaround for a TGT acquisition that fails on the first attempt
				if(firstAuthentication && sshParamBean.useAcquireTGTBugWorkaround()){
					// Runs only on this socket's first authentication and only when the workaround
					// property is enabled.
					new JavaAcquireTGTWorkaround(sshParamBean.getUserPrincipal("")).apply(2);
				}else{
					logger.debug(LOG_SIGNATURE, "Did not apply AcquireTGTBugWorkaround, if you experience a failing TGT acquiry in the first attempt, add \"use_acquire_tgt_bug_workaround=true\" (without the ticks) in your properties.");
				}
				
			}
			// this will trigger the kerberos Authentication
			
			try {
				// Any failure closes the connection and is rethrown as an IOException carrying
				// only the original message.
				conn.authenticate(sshParamBean);
			} catch (Exception e) {
				conn.close();
				// always throw IOException
				throw new IOException(e.getMessage());
			}
			
		}finally{
			// The lock is released before the completion check below, so a failed-but-silent
			// authentication does not hold it.
			if(this.isKerberosAuthenticationAllowed())
				KerberosExportLock.releaseLock(); // make sure lock is always released!
			firstAuthentication = false;
		}
		
		// conn.authenticate can return without throwing while authentication is still incomplete;
		// that case also closes the connection.
		if(!conn.isAuthenticationComplete()){
			conn.close();
			throw new IOException("Authentication failed");
		}

	}

	/**
	 * Runs only after successful authentication; SFTP mode publishes the connection and client
	 * through Context and uses the client's streams, while shell mode opens one session.
	 */
	private void establishDataConnection() throws IOException {
		if(isSftp){
			Context.setConnection(conn);
			
			this.sftpClient = new SFTPv3Client(conn);
			context.setSftpClient(sftpClient);
			in  = sftpClient.getInputStream();
			out = sftpClient.getOutputStream();
		}else{
			// A configured subsystem replaces the PTY and shell requests entirely.
			sess = conn.openSession();

			String subsyReq = sshParamBean.getSubsystemRequest(null);
			if (subsyReq != null) {
				sess.startSubSystem(subsyReq);
			} else {
				// there are the termtypes from the properties and 
				// for the tandem a few terminaldescriptions  
				String ptyType = sshParamBean.getPtyType(TANDEM_TERMINAL);
				if (ptyType != null) {
					if (TANDEM_TERMINAL.equalsIgnoreCase(ptyType)) {
						
						// The TN6530-8 type, also the default when no PTY type is configured, gets
						// an 80x24 character terminal with zero pixel sizes; other types use the
						// library's default size.
						sess.requestPTY(TANDEM_TERMINAL, 80, 24, 0, 0, null);
					} else {
						// no specific size is requested for other terminal types
						sess.requestPTY(ptyType);
					}
				}
				// A value of "yes" in any case starts a shell; any other value leaves the session
				// without one.
				if (sshParamBean.getRequestShell("yes").equalsIgnoreCase("yes")) {
					sess.startShell();

				} else {
					Context.getLogger().info("Socket", "requestShell property set to no, will not request a shell");
				}

			}
			// Bytes written to this socket go to the remote stdin and reads come from the remote
			// stdout.
			out = sess.getStdin();
			in = sess.getStdout();
		}
	}

	
	/**
	 * Matches any mechanism containing "gssapi", e.g. "gssapi-with-mic"; because the default list
	 * contains it, an unconfigured socket counts as Kerberos-capable. authenticate calls this
	 * twice and relies on both calls agreeing.
	 */
	private boolean isKerberosAuthenticationAllowed(){
		
		// default authentication mechanisms if none are configured
		final String[] defaultAuthMechs = new String[] {"gssapi-with-mic", "publickey", "keyboard-interactive", "password"};
		final String[] allowedAuthMechs = sshParamBean.getAllowedAuthMechs(defaultAuthMechs);
		 
		for(int i = 0; i < allowedAuthMechs.length; i++){
			if(allowedAuthMechs[i].contains("gssapi")){
				return true;
			}
		}
		
		return false;
		
	}
	
	@Override
	public void bind(SocketAddress bindpoint) throws IOException {
		throw new IOException("Method (SSH)Socket.bind() not implemented");
	}

	/**
	 * The catch does not carry failures; startConnect records connect errors in
	 * connectionException and wakes the waiting thread itself.
	 */
	public void run() {
		try {
			Thread.currentThread().setName("SSH Connection Thread");
			startConnect();
		} catch (IOException e) {
		}
	}

	/**
	 * Holding the monitor lets notifyAll wake the waiter only after connected or
	 * connectionException is set; e.g. a timeout property "abc" falls back to 10000 ms.
	 */
	private synchronized void startConnect() throws IOException {
		int timeout = string2Int(sshParamBean.getConnectionTimeout(String.valueOf(TIMEOUT_CONNECT_DEFAULT)), TIMEOUT_CONNECT_DEFAULT);
		int kex_timeout = string2Int(sshParamBean.getKexTimeout(String.valueOf(TIMEOUT_KEX_DEFAULT)), TIMEOUT_KEX_DEFAULT);
		
		try {
			conn.connect(connectionVerifier, timeout, kex_timeout);

		} catch (IOException e) {
			connectionException = e;
			notifyAll();
			return;
		}
		connected = true;
		notifyAll();

	}
	
	/**
	 * Converts a String to an int
	 * @param value the String-representation of the desired int value
	 * @param dflt the value returned if value is not a valid int
	 */
	private int string2Int(String value, int dflt){
		// Integer.parseInt(null) also throws NumberFormatException, so a null value yields dflt as
		// well.
		try {
			return Integer.parseInt(value);
		} catch (NumberFormatException e) {
			// default is used 
			return dflt;
		}
	}


	/**
	 * Streams close first, then the session, which stays null in SFTP mode, then the connection;
	 * in and out must already be set by a completed constructor.
	 */
	public synchronized void close()
			throws java.io.IOException {
		in.close();
		out.close();
		if (sess != null)
			sess.close();
		conn.close();
	}

	/**
	 * Overriding the toString method of java.net.Socket
	 * @return String
	 */
	public String toString() {
		return "solteNor SSH Socket";
	}

	/**
	 * @return Returns the sftpClient.
	 */
	public SFTPv3Client getSftpClient() {
		return sftpClient;
	}

	/**
	 * Method is called when a initialContext of a Context is set, 
	 * 
	 * @param context
	 */
	public static void initContext(Context context){
		// Affects only sockets constructed afterwards, and all of them, until another context is
		// set.
		initialContext = context;
	}

	/**
	 * The guard behind every delegating option method: both the Connection and its underlying TCP
	 * socket must exist.
	 */
	protected boolean socketInformationAvailable(){
		return conn != null && conn.getSocket() != null;
	}
	
	public InetAddress getInetAddress(){
		if(socketInformationAvailable())
			return conn.getSocket().getInetAddress();
		else
			return null;
	}
	
	/**
	 * Before a Connection exists this prints a notice to standard error and reports the SSH
	 * default port 22.
	 */
	public int getPort(){
		if(conn != null)
			return conn.getPort();
		else{
			System.err.println("Socket.getPort(): no connection yet initialized, returning default 22.");
			return 22;
		}
	}
	
	/**
	 * Reports the configured connection timeout rather than querying the TCP socket; setSoTimeout
	 * updates both, so they agree after a set.
	 */
	public synchronized int getSoTimeout() throws SocketException{ 
		return string2Int(sshParamBean.getConnectionTimeout(String.valueOf(TIMEOUT_CONNECT_DEFAULT)), TIMEOUT_CONNECT_DEFAULT);
	}
	
	public boolean isBound() {
		if(socketInformationAvailable())
			return conn.getSocket().isBound();
		else
			return false;
	}
	
	/**
	 * Before the TCP socket exists the socket counts as closed, and likewise as shut down for
	 * input and output.
	 */
	public boolean isClosed() {
		if(socketInformationAvailable())
			return conn.getSocket().isClosed();
		else
			return true;
	}
	
	public boolean isConnected() {
		if(socketInformationAvailable())
			return conn.getSocket().isConnected();
		else
			return false;
	}
	
    public SocketChannel getChannel() {
    	if(socketInformationAvailable())
    		return conn.getSocket().getChannel();
    	else
    		return null;
    }

    public boolean getKeepAlive() throws SocketException {
    	if(socketInformationAvailable())
    		return conn.getSocket().getKeepAlive();
    	else
    		return false;
    }
    
    public InetAddress getLocalAddress() {
    	if(socketInformationAvailable())
    		return conn.getSocket().getLocalAddress();
    	else
    		return null;
    }
    
    public int getLocalPort() {
    	if(socketInformationAvailable())
    		return conn.getSocket().getLocalPort();
    	else
    		return -1;
    }
    
    public SocketAddress getLocalSocketAddress() {
    	if(socketInformationAvailable())
    		return conn.getSocket().getLocalSocketAddress();
    	else
    		return null;
    }
    
    public boolean getOOBInline() throws SocketException {
    	if(socketInformationAvailable())
    		return conn.getSocket().getOOBInline();
    	else
    		return false;
    }
    
    public synchronized int getReceiveBufferSize() throws SocketException {
    	if(socketInformationAvailable())
    		return conn.getSocket().getReceiveBufferSize(); 
    	else 
    		return 0;
    }
    
    public SocketAddress getRemoteSocketAddress() {
    	if(socketInformationAvailable())
    		return conn.getSocket().getRemoteSocketAddress();
    	else
    		return null;
    }
    
    public boolean getReuseAddress() throws SocketException {
		if(socketInformationAvailable())
			return conn.getSocket().getReuseAddress();
		else
			return false;
    }
    
    public synchronized int getSendBufferSize() throws SocketException {
		if(socketInformationAvailable())
			return conn.getSocket().getSendBufferSize();
		else
			return -1;
    }
    
    public int getSoLinger() throws SocketException {
		if(socketInformationAvailable())
			return conn.getSocket().getSoLinger();
		else
			return -1;
    }
    
    public boolean getTcpNoDelay() throws SocketException {
		if(socketInformationAvailable())
			return conn.getSocket().getTcpNoDelay();
		else
			return false;
    }
    
    public int getTrafficClass() throws SocketException {
		if(socketInformationAvailable())
			return conn.getSocket().getTrafficClass();
		else
			return -1;
    }
    
    public boolean isInputShutdown() {
		if(socketInformationAvailable())
			return conn.getSocket().isInputShutdown();
		else
			return true;
    }
    
    public boolean isOutputShutdown() {
		if(socketInformationAvailable())
			return conn.getSocket().isOutputShutdown();
		else
			return true;
    }
    
    /**
     * Unlike the setters, which silently do nothing before the TCP socket exists, this one throws
     * an IOException.
     */
    public void sendUrgentData(int value) throws IOException {
		if(socketInformationAvailable())
			conn.getSocket().sendUrgentData(value);
		else
			throw new IOException("SSH Socket not correctly initialized, not able to sendUrgentData() yet");
    }
    
    public void setKeepAlive(boolean on) throws SocketException {
		if(socketInformationAvailable())
			conn.getSocket().setKeepAlive(on);
    }
    
    public void setOOBInline(boolean on) throws SocketException {
		if(socketInformationAvailable())
			conn.getSocket().setOOBInline(on);
    }
    
    public void setPerformancePreferences(int connectionTime, int latency, int bandwidth) {
		if(socketInformationAvailable())
			conn.getSocket().setPerformancePreferences(connectionTime, latency, bandwidth);
    }
    
    public synchronized void setReceiveBufferSize(int size) throws SocketException {
		if(socketInformationAvailable())
			conn.getSocket().setReceiveBufferSize(size);
    }
    
    public void setReuseAddress(boolean on) throws SocketException {
		if(socketInformationAvailable())
			conn.getSocket().setReuseAddress(on);
    }
    
    public synchronized void setSendBufferSize(int size) throws SocketException {
		if(socketInformationAvailable())
			conn.getSocket().setSendBufferSize(size);
    }
    
    public void setSoLinger(boolean on, int linger) throws SocketException {
		if(socketInformationAvailable())
			conn.getSocket().setSoLinger(on, linger);
    }
    
    /**
     * The new value is stored in the parameter bean only when a TCP socket exists; otherwise the
     * call has no effect.
     */
    public synchronized void setSoTimeout(int timeout) throws SocketException {
		if(socketInformationAvailable()) {
			sshParamBean.setConnectionTimeout(String.valueOf(timeout));
			conn.getSocket().setSoTimeout(timeout);
		}
    }
    
    public void setTcpNoDelay(boolean on) throws SocketException {
		if(socketInformationAvailable())
			conn.getSocket().setTcpNoDelay(on);
    }
    
    public void setTrafficClass(int value) throws SocketException {
		if(socketInformationAvailable())
			conn.getSocket().setTrafficClass(value);
    }
    
    public void shutdownInput() throws IOException {
		if(socketInformationAvailable())
			conn.getSocket().shutdownInput();
    }
    
    public void shutdownOutput() throws IOException {
		if(socketInformationAvailable())
			conn.getSocket().shutdownOutput();
    }


}
