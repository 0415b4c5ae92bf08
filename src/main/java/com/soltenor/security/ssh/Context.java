package com.soltenor.security.ssh;

import ch.ethz.ssh2.Connection;
import ch.ethz.ssh2.SFTPv3Client;
import ch.ethz.ssh2.log.Logger;

import com.soltenor.log.ILogger;
import com.soltenor.log.Level;
import com.soltenor.log.NullLogger;
import com.soltenor.security.base.ContextException;
import com.soltenor.security.base.ISecurityCallback;
import com.soltenor.security.base.ISecurityContext;
import com.soltenor.security.base.ISocketFactory;
import com.soltenor.security.base.SecurityParamBean;
import com.soltenor.security.ssl.net.URCKeyEventListener;
import com.soltenor.util.Trace;
import com.telnono.util.security.KeyHolder;
import com.telnono.util.security.SecureFactory;
import com.telnono.util.security.Securer;

public class Context extends ISecurityContext {
	public static final String VERSION = "solteNor SSH";
	private static final String CATEGORY = "CTXT";
	private static Context defaultContext = null;
	private static Connection navigateConnection = null;
	private ISecurityCallback securityCallback = null;
	private SocketFactory socketFactory = null;
	private SSHParamBean sshParamBean = null;
	private SFTPv3Client sftpClient = null;
	private String username = null;
	private String password = null;
	private static ILogger logger = null;

	/**
	 * Creates a security context which can be used to create a secure
	 * connection.
	 * 
	 * @param mySSHParamBean
	 *            SSH PARAM BEAN
	 * @throws ContextException
	 *             exception during creation
	 */
	public Context(SSHParamBean mySSHParamBean) throws ContextException {

		// Trace output of the ssh2 library is a global switch, so the last context created decides
		// it for every connection.
		if (mySSHParamBean.getLogging("").equals(Level.ALL.toString()))
			Logger.enabled = true;
		else
			Logger.enabled = false;

		// The securer is created per context and used only to try decrypting the configured
		// username and password.
		Securer securer = SecureFactory.getSecurer(new KeyHolder());
		this.sshParamBean = mySSHParamBean;
		if (SecurityParamBean.getBooleanFrom(this.sshParamBean
				.getStrongSecurity(null), false)) {
			// This changes process-wide cryptography settings, not only this context, and cannot
			// be scoped to one connection.
			ISecurityContext.removeCryptographyRestrictions();
			getLogger()
					.getLogger(CATEGORY)
					.warning(
							"init",
							"You have removed the cryptography restrictions of the Oracle JRE. You are on your own to make sure this does not collide with your legal legislation");
		}
		this.username = sshParamBean.getUsername(null);
		this.password = sshParamBean.getPassword(null);
		// Username and password may be given encrypted; if decryption fails
		// they are taken as plain text.

		if (username != null) {
			try {
				// A successful decrypt is taken to mean the value was encrypted; any exception
				// means it is plain text and is kept unchanged.
				username = securer.decrypt(username);
				// An empty or null decryption result leaves the bean holding the original value.
				if (username != null && !"".equals(username)) {
					this.sshParamBean.setUsername(username);
				}
				getLogger()
						.getLogger(CATEGORY)
						.warning(
								"init",
								"username is encrypted, this is a deprecated feature and will be removed for security reasons soon");
			} catch (Exception ex) {
				getLogger().getLogger(CATEGORY).debug("init",
						"username is plain");
			}
			// An empty password is never passed to the decrypt call.
			if (password != null && !password.equalsIgnoreCase("")) {
				try {
					password = securer.decrypt(password);
					if (password != null && !"".equals(password)) {
						this.sshParamBean.setPassword(password);
					}
				} catch (Exception ex) {
					getLogger().getLogger(CATEGORY).warning("init",
							"password is plain -> strongly not recommended");
				}
			}
		}
		// The socket factory receives this context, so it must be created last, after the bean
		// holds the decrypted credentials.
		this.socketFactory = new SocketFactory(this);
	}

	/**
	 * Initializes the default context. The caller must ensure that the
	 * parameters are set correctly.
	 * 
	 * @param mySSHParamBean SSH PARAM BEAN
	 * @throws ContextException
	 *             exception during creation
	 */
	public static void initDefaultContext(SSHParamBean mySSHParamBean)
			throws ContextException {
		// Only the first initialisation wins; later calls log a warning and do not replace the
		// default context, so new parameters are ignored.
		if (getDefaultContext() == null) {
			// A new context is built before the default is set, so its constructor side effects,
			// such as the logging switch, run only when no default exists yet.
			setDefaultContext(createContext(mySSHParamBean));
		} else {
			getLogger().warning("security", "context is already initialized");
		}
	}

	/**
	 * Returns a new Context instance.
	 * 
	 * @param mySSHParamBean SSH PARAM BEAN
	 * @return a new context
	 * @throws ContextException
	 */
	public static Context createContext(SSHParamBean mySSHParamBean)
			throws ContextException {
		return new Context(mySSHParamBean);
	}

	/**
	 * Sets the given context as default context.
	 * 
	 * @param context
	 *            the context
	 */
	private static void setDefaultContext(Context context) {
		// Second guard against replacing the default; it matters only if two callers pass the
		// check in initDefaultContext at the same time.
		if (defaultContext == null) {
			defaultContext = context;
		} else {
			Trace.log(CATEGORY, 0, "defaultContext already initialized ");
		}
	}

	public static String getCATEGORY() {
		return CATEGORY;
	}

	/**
	 * Returns the default context.
	 * 
	 * @return default context
	 */
	public static Context getDefaultContext() {
		return defaultContext;
	}

	/**
	 * Returns the SFTPv3Client.
	 * 
	 * @return SFTPv3Client
	 */
	public SFTPv3Client getSftpClient() {
		return this.sftpClient;
	}

	/**
	 * Sets the SFTPv3Client.
	 * 
	 * @param cl
	 *            the SFTPv3Client
	 */
	public void setSftpClient(SFTPv3Client cl) {
		this.sftpClient = cl;
	}

	/**
	 * Returns the socket factory.
	 * 
	 * @return the socket factory
	 */
	public ISocketFactory getSocketFactory() {
		return this.socketFactory;
	}

	/**
	 * Sets the socket factory.
	 * 
	 * @param sf
	 *            socket factory
	 */
	public void setSocketFactory(SocketFactory sf) {
		this.socketFactory = sf;
	}

	/**
	 * Returns the SSH PARAM BEAN.
	 * 
	 * @return SSH PARAM BEAN
	 */
	public SSHParamBean getSshParamBean() {
		return this.sshParamBean;
	}

	/**
	 * Sets the SSH PARAM BEAN.
	 * 
	 * @param mySSHParamBean SSH PARAM BEAN
	 */
	public void setSshParamBean(SSHParamBean mySSHParamBean) {
		this.sshParamBean = mySSHParamBean;
	}

	/**
	 * Returns the navigate connection.
	 * 
	 * @return connection
	 */
	public static Connection getConnection() {
		// The connection is held statically, so it is shared by all contexts rather than owned by
		// one.
		return Context.navigateConnection;
	}

	/**
	 * Sets the navigate connection.
	 * 
	 * @param connection connection
	 */
	public static void setConnection(Connection connection) {
		Context.navigateConnection = connection;
	}

	/**
	 * Returns the security callback.
	 * 
	 * @return security callback
	 */
	public ISecurityCallback getSecurityCallback() {
		return securityCallback;
	}

	/**
	 * Sets the security callback.
	 * 
	 * @param securityCallback
	 *            the security callback
	 */
	public void setSecurityCallback(ISecurityCallback securityCallback) {
		this.securityCallback = securityCallback;
	}

	/**
	 * Sets the software version to use in the SSH handshake.
	 * 
	 * @param softwareversion
	 *            the version string which must not include a '-' or spaces.
	 */
	public static void setSSH2ProductIdentifier(String softwareversion) {
		// Global for all connections made after this call; the value goes into the handshake
		// version string.
		Connection.softwareversion = softwareversion;
	}

	/**
	 * Returns the generic logger.
	 * 
	 * @return logger
	 */
	public static ILogger getLogger() {
		// Never returns null: without a configured logger, messages are dropped by a NullLogger.
		if (logger == null)
			logger = new NullLogger();
		return logger;
	}

	/**
	 * Sets the logger.
	 * 
	 * @param logger
	 *            the logger
	 */
	public static void setLogger(ILogger logger) {
		// Stores the CATEGORY sub-logger, not the given one, so every later message is logged
		// under that category.
		Context.logger = logger.getLogger(CATEGORY);
		Context.logger.info("module", Context.VERSION);
	}

	@Override
	public void addURCKeyEventListener(URCKeyEventListener l) {
		// Key event listeners are not supported by SSH contexts; callers must not register any.
		throw new UnsupportedOperationException();
	}

	@Override
	public void removeURCKeyEventListener(URCKeyEventListener l) {
		// Matches addURCKeyEventListener, which never registers anything.
		throw new UnsupportedOperationException();
	}
}
