/*
 * Builds and holds the SSL setup. The constructor reads an SSLParamBean and probes the JRE for
 * optional providers. It maps the security and keystore-type settings to a numeric technique code,
 * picks the matching SecurityFactory and takes a client and a server socket factory from it. When
 * enabled, an inner KeyMonitor thread periodically asks that factory whether keys changed.
 * Depending on the removal policy, it then notifies listeners that own matching sockets, exits the
 * process or rebuilds the factories. A static default instance, logger, security callback and
 * provider-availability flags are shared by all instances. The constructor's call order matters:
 * the factory receives the monitor, and the monitor's checks call the factory.
 */
package com.soltenor.security.ssl.net;

import com.soltenor.log.ILogger;
import com.soltenor.log.NullLogger;
import com.soltenor.security.base.ContextException;
import com.soltenor.security.base.ISecurityCallback;
import com.soltenor.security.base.ISecurityContext;
import com.soltenor.security.base.IServerSocketFactory;
import com.soltenor.security.base.ISocketFactory;
import com.soltenor.security.base.SecurityParamBean;
import com.soltenor.security.ssl.jsse.Pkcs7SecurityFactory;
import com.soltenor.security.ssl.pkcs11.PKCS11SecurityFactory;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Provider;
import java.security.Security;
import java.util.Collection;
import java.util.EventListener;

import javax.swing.event.EventListenerList;

/**
 * Manage SSL environment.
 * Techniques: default, JSSE, DER (pkcs7), JACAPI, SUN PKCS11, PKCS12, SUN CAPI.
 */
public class Context extends ISecurityContext {

	// The default instance of this class
	private static Context defaultContext = null;

	/**
	 * Shared by every Context, its KeyMonitor and RandomSeedImpl through getLogger; setLogger
	 * replaces it for all of them at once.
	 */
	public static ILogger logger = new NullLogger();
	
	private static ISecurityCallback securityCallback = null;

	/**
	 * Kept after construction because the KeyMonitor reads the removal policy from it on every key
	 * check and every fired event.
	 */
	private SSLParamBean secureParams = null;

	/**
	 * Stays null when the no-key-monitor setting disables monitoring, and is then passed as null
	 * to the security factory constructors.
	 */
	KeyMonitor keyMonitor = null;

	/**
	 * Assigned once in initSocketFactory; the monitor thread later calls checkKeys, update and
	 * both create methods on this same object.
	 */
	SecurityFactory sf = null;
	// socket factories
	SocketFactory factory = null;
	ServerSocketFactory serverFactory = null;
	// technique codes: 2 default, 3 JSSE, 4 DER, 5 JACAPI, 6 SUN PKCS11, 7 PKCS12, 8 SUN CAPI
	private int sslTechnique = 2;

	/**
	 * Static flags shared by all instances and rewritten by the check methods on each
	 * construction; the JSSE flag starts true, so jsseAvailable answers true before any probe has
	 * run.
	 */
	private static boolean jacapiOptionAvailable = false;
	private static boolean capiOptionAvailable = false;
	private static boolean pkcs11OptionAvailable = false;
	private static boolean jsseOptionAvailable = true;

	/**
	 * Returns true if this platform supports JSSE.
	 *
	 * @return boolean true if supported false otherwise.
	 */
	public static boolean jsseAvailable() {
		return Context.jsseOptionAvailable;
	}

	String keyPin = "test";

	/**
	 * Uses a fresh SSLParamBean, so every setting falls back to the default passed to its getter,
	 * for example security "off", which gives technique 2.
	 */
	protected Context() throws ContextException {
		this(new SSLParamBean());
	}

	/**
	 * Order matters: the technique must be known before a factory is chosen, the monitor must
	 * exist before the factory receives it, and the thread starts last because its checks call the
	 * factory. A ContextException from any step aborts construction before the monitor thread is
	 * started.
	 */
	public Context(SSLParamBean params) throws ContextException {
		this.secureParams = params;
		initSecurity();
		initKeyMonitor();
		initSocketFactory();
		startKeyMonitor();
	} // Context(SSLParamBean params)

	private void initSecurity() throws ContextException  {
		String securitySetting;

		// Runs before the capability probes, so they see the JRE with restrictions already lifted;
		// the setting counts as off when absent.
		if (SecurityParamBean.getBooleanFrom(secureParams.getStrongSecurity(null), false)) {
			ISecurityContext.removeCryptographyRestrictions();
			getLogger().warning("security", "You have removed the cryptography restrictions of the Oracle JRE. You are on your own to make sure this does not collide with your legal legislation");
		}
		// Refreshes the static availability flags that the keystore-type branches below consult.
		checkRuntimeCapabilities();

		// Unset means "off". Any other value only has to start with SSL or TLS in any letter case,
		// so "TLSv1.2" or "sslv3" select JSSE, while anything else throws.
		securitySetting = secureParams.getSecurity("off");
		if ("off".equalsIgnoreCase(securitySetting)){
			getLogger().debug("security", "ssl is turned off");
			// default security factory
			setTechnique(2);
		}
		else if (securitySetting.toUpperCase().startsWith("SSL") || securitySetting.toUpperCase().startsWith("TLS")){
		// 8< ----- SSL on --
			String storetype = null;
			getLogger().debug("security", "ssl is turned on");
			setTechnique(3); // JSSE
			// The keystore type refines the technique. For example, "pkcs11" with the SunPKCS11
			// provider installed gives 6, and "Windows-MY" gives 8 with no provider check. An
			// unset type counts as JKS and stays 3, and an unknown type is logged and also stays
			// 3.
			storetype = secureParams.getKeystoreType("JKS");
			if ("certstore".equalsIgnoreCase(storetype)) {
				// The JACAPI flag is always false after checkJacapiAvailability, so certstore in
				// practice needs the SunMSCAPI provider or fails.
				if (jacapiOptionAvailable) {
					getLogger().info("security", "use certstore authentication");
					setTechnique(5); // JACAPI
				} else if (capiOptionAvailable) {
					getLogger().info("security", "use certstore authentication (SUN CAPI)");
					setTechnique(8); // SUN CAPI
				} else {
					getLogger().error("security", "MS certstore authentication only available with sun java 1.4");
					throw new ContextException("MS certstore authentication only available with sun java 1.4");
				}
			}
			else if ("pkcs11".equalsIgnoreCase(storetype)) {
				if (pkcs11OptionAvailable) {
					getLogger().info("security", "use pkcs11 authentication");
					setTechnique(6); // SUN PKCS11
				} else {
					getLogger().error("security", "pkcs11 authentication only available with sun java 1.5");
					throw new ContextException("pkcs11 authentication only available with sun java 1.5"); 
				}
			}
			else if ("pkcs7".equalsIgnoreCase(storetype)) {
				getLogger().info("security", "use DER file authentication");
				setTechnique(4); // DER
			}
			else if ("pkcs12".equalsIgnoreCase(storetype)) {
				setTechnique(7); // PKCS12
			}
			else if ("Windows-MY".equalsIgnoreCase(storetype)) {
				setTechnique(8); // SUN CAPI
			}
			else if ("JKS".equalsIgnoreCase(storetype)) {
				//Technique already JSSE 
			}
			else {
				getLogger().warning("security", "store type " + storetype);
				setTechnique(3); //Default: JSSE
			}
			// check if JSSE is available
			if (!jsseAvailable()) {
				// Checked only after the keystore mapping, so any SSL/TLS setting fails here when
				// the probe found no JSSE, whichever type was chosen.
				getLogger().warning("security", "JSSE has not been detected!!");
				getLogger().warning("security", "Please check your classpath settings and/or Java VM version.");
				throw new ContextException("JSSE has not been detected!!");
			}
		} else { // SSL must be on or off.
			getLogger().warning("security", "unknown security setting: " + securitySetting);
			throw new ContextException("unknown security setting: " + securitySetting);
		} // } --- SSL on ---- 8<
	} // initSecurity()

	private void setTechnique(int value) { sslTechnique = value; }
	private int getTechnique() { return sslTechnique; }

	// run some checks if system runs on supported hardware/software
	protected static void checkRuntimeCapabilities() {
		// Logs the JRE and OS first, then probes optional providers only when JSSE works;
		// otherwise their flags keep whatever earlier probes or the initial values left.
		logPlatformDetails();
		if (checkJsseAvailability()) {
			// check which optional providers are available
			checkPKCS11Availability();
			checkJacapiAvailability();
			checkCapiAvailability();
		}
	}

	// SIDE-EFFECT: logs some JRE settings
	private static void logPlatformDetails() {
		String jv, jvn, osn, osa, osv;
		jv   = System.getProperty("java.version");
		jvn  = System.getProperty("java.vendor");
		osn  = System.getProperty("os.name");
		osa  = System.getProperty("os.arch");
		osv  = System.getProperty("os.version");

		getLogger().debug("technique", "java vendor : " + jvn);
		getLogger().debug("technique", "java version: " + jv );
		getLogger().debug("technique", "running on: " + osn + "/" + osa + " v. " + osv);
	}


	// Test if JSSE is available
	private static boolean checkJsseAvailability() {
		// Reset to true first so a repeated probe can recover from an earlier failure; only a
		// NoClassDefFoundError from the KeyStore call marks JSSE as missing.
		Context.jsseOptionAvailable = true;
		try {
			KeyStore.getDefaultType(); // dummy to check if available
		} catch (NoClassDefFoundError nsae) {
			Context.jsseOptionAvailable = false;
		}
		if (Context.jsseOptionAvailable) {
			getLogger().debug("technique", "JSSE seems to be available");
		} else {
			getLogger().warning("technique", "JSSE not available.");
		}
		return Context.jsseOptionAvailable;
	}

	// Test if KEYON JACAPI/JCAPIProvider is available
	private static boolean checkJacapiAvailability() {
		// Starts from the JSSE flag, but the try block always throws, so the catch sets the flag
		// to false on every call and the debug line below is never reached.
		Context.jacapiOptionAvailable = Context.jsseOptionAvailable;
		try {
			throw new NoClassDefFoundError("JCAPIProvider not supported");
		} catch (NoClassDefFoundError cnfe) {
			Context.jacapiOptionAvailable = false;
		}
		if (Context.jacapiOptionAvailable) {
			getLogger().debug("technique", "Keyon JACAPI Provider is available");
		}
		return Context.jacapiOptionAvailable;
	}

	// Test if SUN PKCS11 is available
	private static boolean checkPKCS11Availability() {
		// Looked up by name: the provider class itself is not exported to applications.
		Context.pkcs11OptionAvailable = Security.getProvider("SunPKCS11") != null;
		if (pkcs11OptionAvailable) {
			getLogger().debug("technique", "SUN PKCS11 Provider is available");
		}
		return Context.pkcs11OptionAvailable;
	}

	// Test if SUN CAPI is available
	private static boolean checkCapiAvailability() {
		// Only a NoSuchProviderException, meaning SunMSCAPI is not installed, clears the flag; any
		// other exception from the probe is ignored and leaves it true, since the provider itself
		// was found.
		Context.capiOptionAvailable = true;
		try {
			KeyStore.getInstance("", "SunMSCAPI"); // dummy instance to check if available
		} catch (NoSuchProviderException ncdfe)  {
			Context.capiOptionAvailable = false;
		} catch (Exception e) {
		}
		if (capiOptionAvailable) {
			getLogger().debug("technique", "SUN CAPI Provider is available");
		}
		return Context.capiOptionAvailable;
	}

	/**
	 * Synchronized on this Context because the KeyMonitor thread swaps both factories through the
	 * setters while other threads read them.
	 */
	public synchronized ISocketFactory getSocketFactory() { return this.factory; }
	protected synchronized void setSocketFactory(SocketFactory factory) { this.factory = factory; }
	public synchronized IServerSocketFactory getServerSocketFactory() { return this.serverFactory; }
	protected synchronized void setServerSocketFactory(ServerSocketFactory serverFactory) { this.serverFactory = serverFactory; }

	// Get the default context
	public static Context getDefaultContext() { return defaultContext; }
	public static void setDefaultContext(Context ctx) { defaultContext = ctx; }

	/**
	 * A second call only logs a warning and keeps the first context; if construction throws, the
	 * default stays null and a later call may try again.
	 */
	public static void initDefaultContext(SSLParamBean params) throws ContextException {
			// not thread-safe: may be executed concurrently by several threads
			if (getDefaultContext() == null) {
				setDefaultContext(Context.createContext(params));
			}  else {
				getLogger().warning("security", "context is already initialized");
			}
	}

	public static Context createContext(SSLParamBean params) throws ContextException {
			return new Context(params);
	}

	/**
	 * Requires initDefaultContext or setDefaultContext first; with no default context this throws
	 * NullPointerException.
	 */
	public static ISocketFactory getDefaultSocketFactory() { return Context.getDefaultContext().getSocketFactory(); }

	public void addCAFingerprints(Collection<String> CAList) {
		// An empty collection returns before the factory is touched; a null collection throws
		// NullPointerException on size().
		if (CAList.size() == 0) { return; }
		factory.addCAFingerprints(CAList);
	}

	/**
	 * Init the SocketFactory for some constructed objects.
	 */
	protected  void initSocketFactory() throws ContextException {
		// Each technique code maps to one factory class: PKCS12 (7) shares the JSSE factory with
		// 3, and JACAPI (5) always fails. Constructor failures are rewrapped as ContextException
		// carrying only the localized message.
		switch (getTechnique()) {
			case 8: { // SUN CAPI
				try {
					sf = new com.soltenor.security.ssl.capi.SecurityFactory(keyMonitor, secureParams);
				} catch (Exception e) {
					throw new ContextException(e.getLocalizedMessage());
				}
				break;
			}
			case 3: { // JSSE
				try {
					sf = new com.soltenor.security.ssl.jsse.SecurityFactory(keyMonitor, secureParams);
				} catch (Exception e) {
					throw new ContextException(e.getLocalizedMessage());
				}
				break;
			}
			case 6: { // SUN PKCS11
				try {
					sf = new PKCS11SecurityFactory(keyMonitor, secureParams);
				} catch (Exception e) {
					throw new ContextException(e.getLocalizedMessage());
				}
				break;
			}
			case 7: { // PKCS12
				try {
					sf = new com.soltenor.security.ssl.jsse.SecurityFactory(keyMonitor, secureParams);
				} catch (Exception e) {
					throw new ContextException(e.getLocalizedMessage());
				}
				break;
			}
			case 5: { // JACAPI
				// the JACAPI provider is not supported
				throw new ContextException("JCAPIProvider not suported!");
			}
			case 4: { // DER
				try {
					sf = new Pkcs7SecurityFactory(keyMonitor, secureParams);
				} catch (Exception e) {
					throw new ContextException(e.getLocalizedMessage());
				}
				break;
			}
			case 2: {
				// default security factory
				sf = new SecurityFactory(keyMonitor, secureParams);
				break;
			}
			default: {
				sf = new SecurityFactory(keyMonitor);
				break;
			}
		}

		// Every branch that does not throw assigns sf, so both socket factories are built here
		// from the chosen technique; afterwards only the monitor replaces them.
		factory = sf.createSocketFactory();
		serverFactory = sf.createServerSocketFactory();
	} // initSocketFactory()

	/**
	 * Creates the key monitor unless it is disabled by the no-key-monitor setting.
	 */
	protected void initKeyMonitor() {
		getLogger().trace("initKeyMonitor", " begin");
		int kmTimePeriod = 0;
		// The no-key-monitor value is requested with "true" as its fallback and then negated, so
		// unless that setting reads as false, no monitor is built and keyMonitor stays null.
		boolean makeKeyMonitor = !SSLParamBean.getBooleanFrom(secureParams.getNoKeyMonitor("true"), true);

		// Parsed even when no monitor is made, so a non-numeric value throws NumberFormatException
		// out of the constructor; it is the sleep between checks in milliseconds, 6000 when unset.
		kmTimePeriod = Integer.valueOf(secureParams.getKmTimePeriod("6000")).intValue();
		if (makeKeyMonitor) {
			keyMonitor = new KeyMonitor(kmTimePeriod);
		}

		getLogger().trace("initKeyMonitor", " end");
	}

	protected void startKeyMonitor() {
		getLogger().trace("startKeyMonitor", " begin");

		// Re-reads the same setting as initKeyMonitor, so the thread is started only when that
		// method created it; a failure to start, such as starting an already started thread, is
		// only logged.
		boolean runKeyMonitor = !SSLParamBean.getBooleanFrom(secureParams.getNoKeyMonitor("true"), true);
		if (runKeyMonitor) {
			try {
				this.keyMonitor.start();
			} catch (Exception e) {
				getLogger().warning("startKeyMonitor", "WARNING: Key monitor not started." + e.getMessage());
			}
		}
		getLogger().trace("startKeyMonitor", " end");
	}


	public static ISecurityCallback getSecurityCallback() {
		return securityCallback;
	}

	public static void setSecurityCallback(ISecurityCallback callback) {
		securityCallback = callback;
	}

	public static ILogger getLogger() { return logger; }
	public static synchronized void  setLogger(ILogger l) { logger = l; }

	/**
	 * Without a monitor, adding or removing a listener does nothing.
	 */
	@Override
	public void addURCKeyEventListener(URCKeyEventListener listener) {
		if (keyMonitor != null) {
			keyMonitor.addURCKeyEventListener(listener);
		}
	}

	@Override
	public void removeURCKeyEventListener(URCKeyEventListener listener) {
		if (keyMonitor != null) {
			keyMonitor.removeURCKeyEventListener(listener);
		}
	}

	/**
	 * Background thread that periodically checks keys through sf and shares a lock with socket
	 * sessions. Any number of sessions may hold lockForSession at once, while a key check needs
	 * lockForMonitor. That call waits until no session remains, then blocks new sessions until the
	 * check finishes.
	 */
	public class KeyMonitor extends java.lang.Thread implements IKeyMonitor {

		/**
		 * Milliseconds between checks; lockSession counts sessions currently holding the lock, and
		 * lockMonitor is true while a key check runs.
		 */
		long sleepingTime;
		int lockSession = 0;
		boolean lockMonitor = false;

		protected EventListenerList keyEventListeners	= new EventListenerList();

		/**
		 * Defaults to 5000 ms, unlike the 6000 ms that Context uses when the period is unset.
		 */
		public KeyMonitor() {
			this(5000L);
		}

		public KeyMonitor(long sleepingTime) {
			super("KeyMonitor");
			getLogger().getLogger("URCK").trace("key monitor constructor", " begin");
			this.sleepingTime = sleepingTime;
			getLogger().getLogger("URCK").trace("key monitor constructor", " end");
		}

		/**
		 * Registers a <code>URCKeyEventListener</code> to
		 * receive <code>URCKeyEvent</code>'s which get fired.
		 *
		 * @param l 	The listener object.
		 */
		public void addURCKeyEventListener(URCKeyEventListener l) {
			getLogger().getLogger("URCK").debug("addURCKeyEventListener()", " add URCKeyEventListener " + l.toString());
			keyEventListeners.add(URCKeyEventListener.class, l);
		}

		/**
		 * Unregisters a <code>URCKeyEventListener</code>.
		 *
		 * @param l 	The listener object.
		 */
		public void removeURCKeyEventListener(URCKeyEventListener l) {
			getLogger().getLogger("URCK").debug("removeURCKeyEventListener()", " remove URCKeyEventListener " + l.toString());
			keyEventListeners.remove(URCKeyEventListener.class, l);
		}

		/**
		 * Fires a <code>URCKeyEvent</code>.
		 *
		 * @param verifier Verifier which holds infos to find matching certificate
		 */
		@Override
		public void fireURCKeyEvent(CertificateVerifier verifier) {
			// The verifier must be non-null; its alias is logged and its match result decides
			// which listeners are notified.
			getLogger().getLogger("URCK").info("fireURCKeyEvent()", " fireURCKeyEvent for certificate: " + verifier.getAlias());

			URCKeyEvent evt = new URCKeyEvent(this);

			// Process the listeners from last to first
			// 	notify everyone interested in getting the event
			EventListener[] listeners = keyEventListeners.getListeners(URCKeyEventListener.class);

			getLogger().getLogger("URCK").debug("fireURCKeyEvent()", " - registered listeners: " + listeners.length);

			for (int i = listeners.length-1; i>=0; i--) {

				URCKeyEventListener listener = (URCKeyEventListener) listeners[i];

				getLogger().getLogger("URCK").debug("fireURCKeyEvent()", " - " + listener.toString());

				// URCKeyEvent has just to be fired when the listener has a socket to be closed.
				if ( verifier.match( listener.getSockets() ) ) {
					// Under DO_NOTHING a matching listener only gets a warning logged; every other
					// policy calls keyStateChanged. The policy must be non-null here because
					// equals is called on it.
					if (Context.this.secureParams.getKmRemovalPolicy().equals("DO_NOTHING")) {
						getLogger().getLogger("URCK").warning("fireURCKeyEvent()", "- URCKeyEvent: " + listener.toString() + " should be closed due to token removal.");
					} else {
						getLogger().getLogger("URCK").debug("fireURCKeyEvent()", "- URCKeyEvent: " + listener.toString() + " to be closed.");
						listener.keyStateChanged(evt);
					}
				}
			}
		}

		@Override
		synchronized public void lockForSession() {
			// Loops instead of waiting once, because notifyAll wakes every waiter and a key check
			// may still be running; an interrupt is logged and the wait resumes, so no session
			// enters during a check.
			while(lockMonitor) { 
				getLogger().getLogger("URCK").debug("lockForSession()", "Waiting ... ");
				try {
					wait();
				} catch (InterruptedException e) {
					getLogger().error("lockForSession()", Thread.currentThread().getName()+ " interrupted " + e.getMessage());
				}
			}
			lockSession++;

			getLogger().getLogger("URCK").debug("lockForSession()", "Session cout: " + lockSession);
		}

		@Override
		synchronized public void unlockForSession() {
			// Must pair with an earlier lockForSession; notifyAll wakes a waiting key check, which
			// goes ahead once the count reaches zero.
			lockSession--;
			getLogger().getLogger("URCK").debug("unlockForSession()", "Session cout: " + lockSession);
			notifyAll();
		}

		synchronized void lockForMonitor() {
			// Called from checkKeys, which already holds this object's monitor; wait releases it,
			// so sessions can still call unlockForSession while the check waits for the count to
			// fall to zero.
			while(lockSession>0) {
				getLogger().getLogger("URCK").debug("lockForMonitor()", "Waiting ... ");
				try {
					wait();
				} catch (InterruptedException e) {
					getLogger().error("lockForMonitor()", Thread.currentThread().getName() + " interrupted " + e.getMessage());
				}
			}
			lockMonitor = true;
		}

		synchronized void unlockForMonitor() {
			// Clears the flag and wakes every session blocked in lockForSession.
			lockMonitor = false;
			notifyAll();       
		}

		synchronized void checkKeys() throws InterruptedException, KeyStoreException, NoSuchAlgorithmException, Exception {
		
			getLogger().getLogger("URCK").debug("checkKeys()", "Trying to lock key store ... ");
			lockForMonitor();
			try {

			// When sf.checkKeys returns true, the removal policy decides what happens.
			// CLOSE_CONNECTIONS_AND_EXIT calls System.exit(-1), and CLOSE_CONNECTIONS_AND_WAIT
			// reloads sf and swaps in new socket factories. Any other policy does nothing here.
			getLogger().getLogger("URCK").debug("checkKeys()", "Checking keys ... ");
		
			// check the key - thru the SecurityFactory object
			if ( sf.checkKeys() ) {
				getLogger().getLogger("URCK").debug("checkKeys()", "Init Token");
			
				// exit the proxy server with code -1 due to external key removal
				if (Context.this.secureParams.getKmRemovalPolicy().equals("CLOSE_CONNECTIONS_AND_EXIT")) {
					getLogger().getLogger("URCK").debug("checkKeys()", "stop proxy instance");
					System.exit(-1);
				} else if (Context.this.secureParams.getKmRemovalPolicy().equals("CLOSE_CONNECTIONS_AND_WAIT")) {
					// update the security factory to new context - thru the SecurityFactory object
					getLogger().getLogger("URCK").debug("checkKeys()", "update security factory");
					// The new factories are published through the synchronized setters on Context;
					// sockets already made by the old factories are not touched here.
					sf.update();
					// recreate the factory and reset it
					
					setSocketFactory(sf.createSocketFactory());
					setServerSocketFactory(sf.createServerSocketFactory());
				}
			}
			} finally {
			getLogger().getLogger("URCK").debug("checkKeys()", "Unlocking key store ... ");
			// Also reached when checking throws, so sessions are released; run then ends.
			unlockForMonitor();
			}
		}

		@Override
		public void run() {
			getLogger().getLogger("URCK").trace("key monitor run", " begin");
			try {
				getLogger().getLogger("URCK").info("key monitor run", " ...");
				// Sleeps before the first check, so checking begins one period after start; any
				// exception from checkKeys, or an interrupt during sleep, ends the loop and the
				// thread for good.
				while (true) {
					getLogger().getLogger("URCK").debug("key monitor run", "Going to sleep for " + sleepingTime + "[ms]");
					sleep(sleepingTime);
					checkKeys();
				}
			} catch (InterruptedException e) {
				getLogger().getLogger("URCK").warning("key monitor run", " Interrupted " + e.getMessage());
			} catch (KeyStoreException kse) {
				getLogger().getLogger("URCK").warning("key monitor run", " KeyStore failure " + kse.getMessage());
			} catch (NoSuchAlgorithmException nsae) {
				getLogger().getLogger("URCK").warning("key monitor run", " NoSuchAlgorithm failure " + nsae.getMessage());
			} catch (Exception e)  {
				getLogger().getLogger("URCK").warning("key monitor run", " Exception " + e.getMessage());
			} finally {
				// Logged on every exit, because the loop ends only through an exception.
				getLogger().getLogger("URCK").warning("key monitor run", " Aborted ... ");
			}
			getLogger().getLogger("URCK").trace("key monitor run", " end");
		} // run()

	} // class KeyMonitor

	/**
	 * Always takes the catch path: it logs the error and the name of every installed provider,
	 * then returns without adding a provider.
	 */
	private void initJACAPIProvider() {
		getLogger().trace("add provider", "begin");

		try {
			throw new NoClassDefFoundError("com.soltenor.security.ssl.jacapi.JACAPIProvider not supported!");
		} catch (NoClassDefFoundError e) {
			getLogger().error("add provider", "error: init jacapi: " + e.getMessage());

			Provider[] prov = Security.getProviders();
			for (int i=0; i<prov.length; i++) {
				getLogger().debug("add provider", " >" + prov[i].getName() + "< available");
			}

			getLogger().trace("add provider", "end");
			return;
		}
	}

} // class Context
