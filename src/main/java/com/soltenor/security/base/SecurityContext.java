package com.soltenor.security.base;

import com.soltenor.log.ILogger;
import com.soltenor.log.NullLogger;
import com.soltenor.security.ssl.net.Context;
import com.soltenor.security.ssl.net.URCKeyEventListener;
import com.soltenor.util.IParamGetter;
import com.soltenor.util.NotFoundException;
import com.soltenor.util.Version;

/**
 * This class stores the information used to initiate, open and
 * maintain encrypted connections.
 */
public class SecurityContext extends ISecurityContext {
	public static final String VERSION_ID = "$Id: SecurityContext.java,v 1.2 2008-02-28 07:41:55 jdoe Exp $";
	public static final Version VERSION = new Version(SecurityContext.class);

	private static final String LOG_SIGNATURE = "CTXT";

	/**
	 * This is set once the version banner has been logged, so the banner appears only on the first
	 * setLogger call.
	 */
	static boolean		 banner		= false;

	/**
	 * Representation of no security.
	 */
	public static final int PLAIN = 0;
	/**
	 * Representation of secure socket layer security.
	 */
	public static final int SSL = 1;
	/**
	 * Representation of secure shell security.
	 */
	public static final int SSH = 2;

	/** Representation of the security callback to the user */
	private ISecurityCallback securityCallback = null;

	/** The security type of the context object */
	private int security;
	/** The reference of a 'plain' socket factory object */
	private ISocketFactory	 socketFactory	  	= null;
    private IServerSocketFactory serverSocketFactory = null;
    /** The remaining security context */
	private ISecurityContext securityContext = null;
	/** Provides a nullstream as default object */
	static ILogger	logger	= new NullLogger();

	/**
	 * This must be set before startUp, because doSocketChoise dereferences it.
	 */
	IParamGetter secureParams = null;

	/**
	 * Package-private constructor, used by SecurityContextFactory
	 */
	SecurityContext() {}

	/**
	 * Sets up socket parameters.
	 * @return Context for chaining
	 * @throws SecurityContextException if the provided security context is unknown
	 */
	SecurityContext startUp() throws SecurityContextException {
		// The security type must be resolved before initContext, since that choice selects which
		// context gets built.
		security = doSocketChoise();

		try {
			initContext(security);
		} catch (ContextException e) {
			throw new SecurityContextException(e.getLocalizedMessage());
		}

		return this;
	}

	SecurityContext setSecurityParams (IParamGetter params) {
		secureParams = params;
		return this;
	}

	SecurityContext setSecurityCallback(ISecurityCallback callback) {
		securityCallback = callback;
		return this;
	}

	/**
	 * Calls constructor and initializes the specific Socketfactory
	 * according to 'secure'-parameter.
	 * @param secure PLAIN, SSL or SSH
	 */
	private void initContext(int secure) throws ContextException {
		switch (secure) {
			case PLAIN :
				Context.setLogger(getLogger());
				// Plain sockets also go through the SSL Context, built from only the shared
				// fields. securityContext is left null in this case.
				com.soltenor.security.ssl.net.Context sslctx = new com.soltenor.security.ssl.net.Context(SecurityBeanMapper.createPlainParamBean(secureParams));
				socketFactory = sslctx.getSocketFactory();
				serverSocketFactory = sslctx.getServerSocketFactory();
				break;
			case SSL :
				Context.setLogger(getLogger());
				if (securityCallback != null) {
					Context.setSecurityCallback(securityCallback);
				}
				sslctx = new com.soltenor.security.ssl.net.Context(SecurityBeanMapper.createSSLParamBean(secureParams));
				socketFactory = sslctx.getSocketFactory();
				serverSocketFactory = sslctx.getServerSocketFactory();
				securityContext = sslctx;
				break;
			// For SSH no server socket factory is set, so getServerSocketFactory keeps its earlier
			// value, which is null for a new context.
			case SSH :
				com.soltenor.security.ssh.Context.setLogger(getLogger());
				com.soltenor.security.ssh.Context method = new com.soltenor.security.ssh.Context(SecurityBeanMapper.createSSHParamBean(secureParams));
				socketFactory = method.getSocketFactory();
				if (securityCallback != null) {
					method.setSecurityCallback(securityCallback);
				}
				setSecurityContext(method);
				break;
		}
	}

	/**
	 * Provides an integer representation of the type of security for
	 * the connections opened and maintained by this object.
	 * @return an integer representing the connection security
	 * type
	 */
	private int doSocketChoise() throws SecurityContextException {
		int result = 0;
		String security = null;
		String ssl = null;

		// Catch NotFoundException (try new param 'security' and secure.security first)
		try {
			// "secure.security" takes precedence. The legacy "secure.SSL" is consulted only when
			// "security" is absent altogether.
			security = secureParams.getParameterValue("security", "secure.");

			//possible values for security
			if (security.equalsIgnoreCase("ssh")) {
				// 2 is SSH, 0 is PLAIN and 1 is SSL. A value that is not recognised is an error
				// rather than falling back to plain.
				result = 2;
			} else if (security.equalsIgnoreCase("off")) {
				result = 0;
			} else
				if (security.equalsIgnoreCase("ssl")
					|| security.equalsIgnoreCase("ssl2")
					|| security.equalsIgnoreCase("ssl3")
					|| security.equalsIgnoreCase("tls1")) {
				result = 1;
			} else {
				throw new SecurityContextException("Value of parameter 'security' invalid: "+security);
			}

			// catch exception, try secure.SSL part instead
		} catch (NotFoundException e) {
			ssl = secureParams.getParameterValue("SSL", "secure.", null);
			// A missing value, or "off", leaves the result at PLAIN.
			if (ssl != null && !"off".equalsIgnoreCase(ssl)) {
				if( ssl.equalsIgnoreCase("128_bit")
						|| ssl.equalsIgnoreCase("40_bit")
						|| ssl.equalsIgnoreCase("on")) {
					result = 1;
				} else {
					throw new SecurityContextException("Value of parameter 'SSL' invalid: "+ssl);
				}
			}			
		}

		return result;
	}

	/**
	 * Provides the SocketFactor specific to the connection
	 * security type set when this Connection (or any
	 * object derived from it) was initialized.
	 * @return a ISocketFactory object specific to
	 * the security type of this Connection (or any object
	 * derived from it)
	 */
	public ISocketFactory getSocketFactory() {
		return socketFactory;
	}

	/**
	 * Sets a socket factory object as the interface to the security
	 * aspects of the connection.
	 * @param socketFactory the object acting as a factory for
	 *        sockets for this connection
	 */
	public void setSocketFactory(ISocketFactory socketFactory) {
		this.socketFactory = socketFactory;
	}

	public static void setSSH2ProductIdentifier(String identifier) {
		com.soltenor.security.ssh.Context.setSSH2ProductIdentifier(identifier);
	}

	/**
	 * Provides a central point for a module to pass a Logger to, so
	 * that he sees the log information written by security context and
	 * it's underlying modules.
	 * @return the current logger, never NULL
	 */
	public static ILogger getLogger() {
		return logger;
	}

	/**
	 * Configures global (!) logging output of the current context
	 * instance.
	 * @param logging the logger the context logger is derived from
	 */
	public static synchronized void setLogger(ILogger logging) {
		// The logger is global to all contexts. Calling setLogger with null throws a
		// NullPointerException.
		logger = logging.getLogger(LOG_SIGNATURE);
		if (banner == false) {
			logger.info("module", VERSION.toString());
			banner = true;
		}
	}

	/**
	 * Provides the a server socket factory matching the connection
	 * security settings in this Connection.
	 * @return matching server socket factory
	 */
	public IServerSocketFactory getServerSocketFactory() {
		return serverSocketFactory;
	}

	/**
	 * Sets a ServerSocketFactory object as the interface to the security
	 * aspects of the incoming connection.
	 * @param serverSocketFactory the incoming object acting as a factory for
	 *        connections for this connection
	 */
	public void setServerSocketFactory(IServerSocketFactory serverSocketFactory) {
		this.serverSocketFactory = serverSocketFactory;
	}

	/**
	 * Provides an integer representation of the type of security for
	 * the connections opened and maintained by this object.
	 * @return PLAIN, SSL or SSH as the type of security for connection
	 */
	public int getSecurity() {
		return security;
	}

	/**
	 * Provides the specific Context object for the security.
	 * @return the specific context object for this security
	 */
	public ISecurityContext getSecurityContext() {
		return securityContext;
	}

	/**
	 * Sets a context object as the object managing the security aspects
	 * of the connection.
	 * @param context the context object holding the security values
	 */
	public void setSecurityContext(ISecurityContext context) {
		securityContext = context;
	}

	@Override
	public void addURCKeyEventListener(URCKeyEventListener listener) {
		// The call is ignored when no specific context exists, as in plain mode.
		if(securityContext != null) {
			securityContext.addURCKeyEventListener(listener);
		}
	}

	@Override
	public void removeURCKeyEventListener(URCKeyEventListener listener) {
		if(securityContext != null) {
			securityContext.removeURCKeyEventListener(listener);
		}
	}


}
