package com.soltenor.security.ssl.jsse;

import com.soltenor.security.base.Fingerprint;
import com.soltenor.security.base.OptionsDefaults;
import com.soltenor.security.base.Protocols;
import com.soltenor.security.ssl.net.Context;
import com.soltenor.security.ssl.net.IKeyMonitor;
import com.soltenor.security.ssl.net.RandomSeedImpl;
import com.soltenor.security.ssl.net.SSLParamBean;
import com.soltenor.security.ssl.net.SecurityKeyStoreFactory;
import com.soltenor.security.ssl.net.ServerSocketFactory;
import com.soltenor.security.ssl.net.SocketFactory;
import com.soltenor.security.ssl.util.CertificateLoader;
import com.soltenor.util.NotFoundException;
import com.soltenor.util.StringUtil;

import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SignatureException;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.InvalidParameterSpecException;
import java.util.Enumeration;
import java.util.Vector;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;
import javax.security.auth.callback.PasswordCallback;

/**
 * the object of this class will be responsible for creating secured sockets/serversockets and SSLContexts
 * it will create Socket/ServerSocketFactories which allows all the Socket/ServerSocket creation 
 */

public class SecurityFactory extends SecurityKeyStoreFactory {

	/**
	 * The TLS 1.2 entries all authenticate with RSA, so a server key of another type matches only
	 * the two TLS 1.3 suites.
	 */
	String[] DEFAULTCIPHERSUITES = new String[] {
				"TLS_AES_256_GCM_SHA384",
				"TLS_AES_128_GCM_SHA256",
				"TLS_ECDHE_RSA_WITH_AES_256_GCM_SHA384",
				"TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256",
				"TLS_ECDHE_RSA_WITH_AES_256_CBC_SHA384",
				"TLS_ECDHE_RSA_WITH_AES_128_CBC_SHA256",
				"TLS_DHE_RSA_WITH_AES_256_GCM_SHA384",
				"TLS_DHE_RSA_WITH_AES_128_GCM_SHA256",
			};
	
	String[] NULLCIPHERSUITES = new String[] {
			"SSL_RSA_WITH_NULL_MD5", 
			"SSL_RSA_WITH_NULL_SHA"
		}; 

	/**
	 * Also the list initSSLContext falls back to, so its order decides which context protocol is
	 * created.
	 */
	String[] DEFAULTPROTOCOLS = 	Protocols.getDefaultProtocols();

	/** the sslContext representing all configured keys/certificates/...
		 used for creating the socket factories for this security factory
	 */
	protected SSLContext			sslContext			= null;					
									
	/** the name of the keystore (used for the truststore too) */
	protected String				keyStoreFileName	= null;					
	
	/** the keystore of this security factory */
	protected KeyStore			 	keyStore			= null;					
	
	/** the truststore of this security factory */
	protected KeyStore			 	trustStore			= null;					
	
	/** a password to access the truststore */
	protected String			 	truststorePass		= null;
	
	/**
	 * initKeystore and initTruststore query getNoRootCaCheck again rather than reading this field.
	 */
	private boolean noRootCaCheck = false;											
	/** some flag which indicates if client authentication is required or not, 
	 * will be handled by the concrete sub classes */
	protected boolean clientAuthRequired = false;
	
	/**
	 * Set in initSSLContext; these three fields hold what was passed to FingerprintTrustManager.
	 */
	private boolean verifyHostName = false;
	
	private String customCommonName = null;
	
	private String hostName = null;

	protected final String LOG_SIGNATURE = "FACT";
	
	
	/** constructor which does all the initialization of this security factory */
	public SecurityFactory(IKeyMonitor keyMonitor, SSLParamBean arguments)
								throws  IOException, 
										KeyStoreException, 
										NoSuchProviderException, 
										CertificateException, 
										NoSuchAlgorithmException, 
										UnrecoverableKeyException, 
										KeyManagementException, 
										InvalidAlgorithmParameterException, 
										InvalidKeyException, 
										BadPaddingException, 
										NoSuchPaddingException, 
										InvalidParameterSpecException, 
										InvalidKeySpecException, 
										IllegalBlockSizeException, 
										SignatureException
										{
		super(keyMonitor,arguments);
		Context.getLogger().trace("security javax classes", " begin");
		// Captured once for FingerprintTrustManager. The steps below must keep their order: the
		// truststore password defaults to the keystore password, the truststore defaults to the
		// keystore file and object, and the SSL context needs both stores.
		this.noRootCaCheck = this.getNoRootCaCheck();
		/* turn on SSL debugging if requested */
		if (sslParamBean.getBooleanFrom(sslParamBean.getDebug("false"), false)) {	/* debug */
			try {
				/* turn on debug */
				System.setProperty("javax.net.debug", "ssl");
			}
			catch(Throwable t) {
				/* ignore */
			}
		}

		/* initialize the keyStore password */
		initKeystorePasswords();
		/* initialize the keyStore */
		initKeystore();

		/* initialize our truststore password */
		initTruststorePassword();
		/* initialize our truststore itself */
		initTruststore();

		/* init if the client must do authentication too */
		initClientAuthentication4Server();

		/* init the context which will store all the security stuff we
		 * have just collected */
		initSSLContext();
		Context.getLogger().trace("security javax classes", " end");
	}

	/** short cut constructor for when no keyMonitor
	 * @throws CertificateException 
	 * @throws NoSuchProviderException 
	 * @throws KeyStoreException 
	 * @throws IOException 
	 * @throws SignatureException 
	 * @throws IllegalBlockSizeException 
	 * @throws InvalidKeySpecException 
	 * @throws InvalidParameterSpecException 
	 * @throws NoSuchPaddingException 
	 * @throws BadPaddingException 
	 * @throws InvalidKeyException 
	 * @throws InvalidAlgorithmParameterException 
	 * @throws KeyManagementException 
	 * @throws UnrecoverableKeyException 
	 * @throws NoSuchAlgorithmException 
	 */
	public SecurityFactory(SSLParamBean arguments) throws  IOException, 
																												KeyStoreException, 
																												NoSuchProviderException, 
																												CertificateException, 
																												NoSuchAlgorithmException, 
																												UnrecoverableKeyException, 
																												KeyManagementException, 
																												InvalidAlgorithmParameterException, 
																												InvalidKeyException, 
																												BadPaddingException, 
																												NoSuchPaddingException, 
																												InvalidParameterSpecException, 
																												InvalidKeySpecException, 
																												IllegalBlockSizeException, 
																												SignatureException 	{
		// Builds the factory with no key monitor.
		this(null, arguments);
	}


  /** method to really create a server socket factory: this factory
	 * will create the server sockets, that means which will be the
	 * socket acceptors as well */
	public ServerSocketFactory createServerSocketFactory() {
		Context.getLogger().getLogger(LOG_SIGNATURE).trace("create server socket factory", " begin");
		/* get the protocols to be used. we only set the ciphers but no protocol */
		JsseServerSocketFactory			ssf = new JsseServerSocketFactory();
		ssf.setSslContext(sslContext);
		// Client certificates are requested, not demanded.
		ssf.setWantAuth(clientAuthRequired);
		// The handshake is on unless the noHandshake option is true.
		ssf.setHandShake(!sslParamBean.getBooleanFrom(sslParamBean.getNoHandshake("false"), false));

		// The null-cipher option overrides any configured cipher suites; these suites do not
		// encrypt.
		if (sslParamBean.getBooleanFrom(sslParamBean.useNullCiphersOnly("false"), false)) {
			Context.getLogger().getLogger(LOG_SIGNATURE).trace("create server socket factory", " use null ciphers only " + this.arrayToString(this.NULLCIPHERSUITES));
			ssf.setEnabledCiphers(this.NULLCIPHERSUITES);
		}
		else {
			String						ciphers			= null;

			// Any failure, including a missing parameter or an unparsable list, switches to
			// DEFAULTCIPHERSUITES.
			try {
				ciphers = sslParamBean.getCipherSuites();
				ssf.setEnabledCiphers(stringToArray(ciphers));
				Context.getLogger().getLogger(LOG_SIGNATURE).trace("create server socket factory", " use the following ciphers only " + this.arrayToString(stringToArray(ciphers)));
			}
			catch(Exception e) {
				Context.getLogger().getLogger(LOG_SIGNATURE).trace("create server socket factory", " use default ciphers only " + this.arrayToString(this.DEFAULTCIPHERSUITES));
				ssf.setEnabledCiphers(this.DEFAULTCIPHERSUITES);
			}
		}

		/* for the client we set the client handshake responsible !!! */
		if ("client".equals(getSslType())) {
			ClientHandshakeImpl hshakehandler = new ClientHandshakeImpl(sslParamBean);
			hshakehandler.setKeyMonitor(getKeyMonitor());
			hshakehandler.setVerifyHostName(sslParamBean.getBooleanFrom(sslParamBean.getVerifyHostName("false"), false));
			ssf.setHandshakeHandler(hshakehandler);
		} else { 
			ServerHandshakeImpl hshakehandler = new ServerHandshakeImpl();
			hshakehandler.setKeyMonitor(getKeyMonitor());
			hshakehandler.setWantAuth(clientAuthRequired);
			ssf.setHandshakeHandler(hshakehandler);
		}
		Context.getLogger().getLogger(LOG_SIGNATURE).trace("create server socket factory", " end");
		return ssf;
	}
	
	/** method to really create a client socket factory: that means
	 * it will create the client sockets */
	public SocketFactory createSocketFactory() {
		Context.getLogger().getLogger(LOG_SIGNATURE).trace("create socket factory", " begin");
		// Each call builds a new factory sharing the one sslContext.
		JsseSocketFactory		sf			= new JsseSocketFactory(getKeyMonitor(), sslParamBean);
		sf.setSslContext(sslContext);
		sf.setHandShake(!sslParamBean.getBooleanFrom(sslParamBean.getNoHandshake("false"), false));

		// Here the null-cipher option also skips the protocol settings below, so the factory keeps
		// its own protocol defaults.
		if (sslParamBean.getBooleanFrom(sslParamBean.useNullCiphersOnly("false"), false)) {
			Context.getLogger().getLogger(LOG_SIGNATURE).trace("create socket factory", " use null ciphers only " + this.arrayToString(this.NULLCIPHERSUITES));
			sf.setEnabledCiphers(this.NULLCIPHERSUITES);
		}
		else {
			/* ciphers part */
			String						ciphers		= null;
			try {
				ciphers = sslParamBean.getCipherSuites();
				sf.setEnabledCiphers(stringToArray(ciphers));
				Context.getLogger().getLogger(LOG_SIGNATURE).trace("create socket factory", " use the following ciphers only " + this.arrayToString(stringToArray(ciphers)));
			}
			catch(Exception e) {
				Context.getLogger().getLogger(LOG_SIGNATURE).trace("create socket factory", " use default ciphers only " + this.arrayToString(this.DEFAULTCIPHERSUITES));
				sf.setEnabledCiphers(this.DEFAULTCIPHERSUITES);
			}
	
			/* protocol part */
			String						protocols		= null;
			try {
				protocols = sslParamBean.getEnabledProtocols();
				sf.setEnabledProtocols(stringToArray(protocols));
				Context.getLogger().getLogger(LOG_SIGNATURE).trace("create socket factory", " use the following protocols only " + this.arrayToString(stringToArray(protocols)));
			}
			catch(Exception e) {
				Context.getLogger().getLogger(LOG_SIGNATURE).trace("create socket factory", " use default protocols only " + this.arrayToString(this.DEFAULTPROTOCOLS));
				sf.setEnabledProtocols(this.DEFAULTPROTOCOLS);
			}
		}

		// Only the exact type "server" gets server handling here; anything else, including null,
		// gets the client handler.
		if ("server".equals(getSslType())) {
			ServerHandshakeImpl hshakehandler = new ServerHandshakeImpl();
			hshakehandler.setKeyMonitor(getKeyMonitor());
			hshakehandler.setWantAuth(clientAuthRequired);
			sf.setHandshakeHandler(hshakehandler);
		} else { /* for the client we set the client handshake responsible !!! */
			ClientHandshakeImpl hshakehandler = new ClientHandshakeImpl(sslParamBean);
			hshakehandler.setKeyMonitor(getKeyMonitor());		
			hshakehandler.setVerifyHostName(sslParamBean.getBooleanFrom(sslParamBean.getVerifyHostName("false"), false));
			sf.setHandshakeHandler(hshakehandler);
		}
		Context.getLogger().getLogger(LOG_SIGNATURE).trace("create socket factory", " end");
		return sf;
	}

	/** init the password of our truststore */
	protected void initTruststorePassword() {
		try {
			// A missing truststore password falls back to the keystore password, which matches the
			// default of reading the truststore from the keystore file.
			this.truststorePass = sslParamBean.getTruststorePassword();
		} catch(NotFoundException e) {
			/* if no password is given, then we take the keystore password ! */
			truststorePass = this.keystorePass();
			Context.getLogger().warning("init password", " truststore password not given, taking keystore password as default");
		}
	}

	/** initializes our client authentication client/server */
	protected void initClientAuthentication4Server() {
		Context.getLogger().trace("client authentication init for server sockets", " begin");
		// Only the presence of the parameter counts and its value is not read, so even "false"
		// turns client authentication on. A missing parameter throws and turns it off.
		try {
			/* if the client authentication parameter is given, then we will use client authentication */
		 	sslParamBean.getClientAuthRequired();
			clientAuthRequired = true;
		}
		catch(Exception e) {
			clientAuthRequired = false;
		}
		Context.getLogger().trace("client authentication init for server sockets", " end (" + clientAuthRequired + ")");
	}

	/** read our keystore */
	protected void initKeystore()
								throws  IOException, 
										KeyStoreException, 
										NoSuchProviderException, 
										CertificateException, 
										NoSuchAlgorithmException, 
										UnrecoverableKeyException, 
										InvalidKeyException, 
										InvalidKeySpecException, 
										InvalidAlgorithmParameterException, 
										IllegalBlockSizeException, 
										NoSuchPaddingException, 
										BadPaddingException, 
										InvalidParameterSpecException, 
										SignatureException {
		Context.getLogger().trace("init keystore", " begin");
		KeyStore				aKS		= new KeyStoreFactory("init keystore").setSSLParamBean(sslParamBean).getInstance();
		/* get the file name of our keystore */
		this.keyStoreFileName = sslParamBean.getKeystoreFile(OptionsDefaults.KEY_STORE_FILE_DEFAULT);
		Context.getLogger().info("init keystore", "loading keys/certs from " + this.keyStoreFileName + " ...");
		
		try {
			/* we try to load the given keystore */
			aKS.load(getStoreInputStream(this.keyStoreFileName), this.keystorePass().toCharArray());
		} catch(Exception e) {
			if (getNoRootCaCheck() == false && (e instanceof IOException || e instanceof EOFException)) {
				Context.getLogger().warning("init keystore", "The keystore could not be loaded because its format is invalid" + e.getLocalizedMessage());	
			}
			// Any load failure, including a wrong password, leaves an empty keystore and
			// construction goes on. The missing keys then show up in checkKeys and in the
			// KeyManagerFactory step.
			aKS.load(null, null);
			/* finally an empty keystore */
			Context.getLogger().warning("init keystore", this.keyStoreFileName + " is not loaded, taking default instead ...");
		}
		/* we set our keystore */
		this.keyStore = aKS;

		// checkKeys returns true when no usable key exists. Its exceptions are only logged, so a
		// keystore without keys never stops construction.
		try {
			/* check whether the keys are available */
      if(this.checkKeys()){
      	Context.getLogger().warning("init keystore", " keys not available!");
      }
		}
		catch (InterruptedException e) {
			Context.getLogger().warning("init keystore", this.keyStoreFileName + "  interrupted exception " + e.getLocalizedMessage());	
		}
		catch (Exception e) {
			Context.getLogger().warning("init keystore", this.keyStoreFileName + " exception " + e.getLocalizedMessage());	
		}
		Context.getLogger().trace("init keystore", " end");
	}

	/** read our truststore */
	protected void initTruststore()
												throws  IOException, 
																KeyStoreException, 
																NoSuchProviderException, 
																CertificateException, 
																NoSuchAlgorithmException 	{
		Context.getLogger().trace("init truststore", " begin");
		KeyStore							keyStrore			= null;
    String 								trustStoreFile    	= null;

		String trustStoreType = sslParamBean.getTruststoreType("JKS");
		// With the "fingerprint" type no store is loaded and trustStore stays null. initSSLContext
		// then builds no JSSE trust manager, and checkCertificates, which reads trustStore, is
		// never called.
		if (trustStoreType.equals("fingerprint")) {
			Context.getLogger().info("init truststore", "using fingerprint for checking trusted CAs ...");
			this.trustStore = null;
			return;
		}
		
		/* try to eventually read the cacerts from the truststore */
		try {
			/* get the file name of our truststore */
			trustStoreFile = sslParamBean.getTruststoreFile(this.keyStoreFileName);
			Context.getLogger().debug("init truststore", " type " + trustStoreType);
			/* get an instance of this type */
			
			keyStrore			= new TrustStoreFactory("init truststore").setSSLParamBean(sslParamBean).getInstance();
						
			try {
				/* we try to load the given truststore */
				Context.getLogger().info("init truststore", "loading certs from truststore " + trustStoreFile + " ...");
				// A failed load, including a null truststorePass, leaves the store unloaded. Later
				// calls on it throw KeyStoreException, which is caught below and in
				// initSSLContext, so no JSSE trust manager is built.
				keyStrore.load(getStoreInputStream(trustStoreFile), this.truststorePass.toCharArray());
			} catch(Exception e) {
				// Only IOExceptions are warned about, and only when the root CA check is on; other
				// load failures pass silently.
				if (getNoRootCaCheck() == false && (e instanceof IOException)) {
					/* if we really want to fill the truststore */
					Context.getLogger().warning("init truststore", "The truststore could not be loaded because its format is invalid" + e.getLocalizedMessage());	
				}
			}
		} catch(Exception e) {
			/* read the certs from the key store */
			Context.getLogger().info("init truststore", "taking certs from the keystore ...");
			keyStrore = this.keyStore;
		}
		/* we set our truststore */
		this.trustStore = keyStrore;
		
		if (getNoRootCaCheck() == false) {
			try {
				this.checkCertificates();
			} catch(Exception e) {
				Context.getLogger().info("init truststore", e.getMessage());	
			}
		}
		Context.getLogger().trace("init truststore", " end");
	}
	
	
	/** read all certificates from a DER certificate chain (populates the trust-storage without a trust-file ) */
	private Fingerprint[] readTrustsFromDERtrustStore(File trustRootDir) {
		Context.getLogger().info("DER trust store", " reading trusted cas from: " + trustRootDir.getAbsolutePath());
		// Each file is read on its own; unreadable or non-certificate files are logged and
		// skipped, and null results are left out.
		File[] certificateFiles = trustRootDir.listFiles();
		Vector<Fingerprint> cas = new Vector<Fingerprint>(certificateFiles.length);
		int added = 0;
		for (int i = 0; i < certificateFiles.length; i ++) {
			try {
				X509Certificate certificate = loadCertificate(certificateFiles[i].getAbsolutePath());
				if (certificate != null) {
					cas.add(Fingerprint.from(certificate));
					Context.getLogger().info("DER trust store", " added '" + certificateFiles[i].getName() + "'[" + cas.lastElement() + "].");
					Context.getLogger().debug("DER trust store", "certificate details: " + certificate.toString());
					added ++;
				}
			} catch (Exception e) {
					Context.getLogger().warning("DER trust store", "  -- Exception reading DER file '" + certificateFiles[i].getName() + "': " + e.getMessage());
			}
		}
		return cas.toArray(new Fingerprint[cas.size()]);
	}

	/** get an array of Fingerprints of CA Certificates trusted by this node (override super class' method) */
	@Override
	public Fingerprint[] loadCAFingerprints(SSLParamBean arguments) {
		// Without the trust store option, or when the configured path is not an existing
		// directory, the super class decides.
		if (!arguments.shouldUseTrustStoreForCheckingTrusts()) {
			return super.loadCAFingerprints(arguments);
		} else {
			File trustRootDir = arguments.getFileTrustStore(null);	
			if (trustRootDir != null &&
				trustRootDir.exists() && 
				trustRootDir.isDirectory()) {
				// An existing directory always wins, even when none of its files is a certificate;
				// the result is then an empty array and there is no fallback.
				return readTrustsFromDERtrustStore(trustRootDir);
			} else {
				return super.loadCAFingerprints(arguments);
			}
		
		}
	} // loadCAFingerprints


	/** now, everything is ready, so we can initialize our ssl context */
	protected void initSSLContext()
									throws  IOException, 
													KeyStoreException, 
													UnrecoverableKeyException, 
													NoSuchAlgorithmException, 
													CertificateException, 
													KeyManagementException, 
													NoSuchProviderException, 
													InvalidAlgorithmParameterException, 
													InvalidKeyException, 
													BadPaddingException, 
													NoSuchPaddingException, 
													InvalidParameterSpecException,
													InvalidKeySpecException,
													IllegalBlockSizeException 		{
		Context.getLogger().trace("init ssl context", " begin");
		/* first step - get an KeyManagerFactory with the given algorithm */
		KeyManagerFactory		kmf;
		/* first step - get our key manager factory */
		String					algorithm;

		algorithm = sslParamBean.getKeyManagerName(KeyManagerFactory.getDefaultAlgorithm());
		Context.getLogger().debug("init ssl context", " init key manager " + algorithm);
		// keyPass recovers the private keys while keystorePass opens the store; they may differ. A
		// failing init is not fatal: keyManagers stays null and SSLContext.init falls back to the
		// provider's default key managers, so no configured key is offered.
		boolean kmfEnabled = true;
		kmf = KeyManagerFactory.getInstance(algorithm);
		try {
			/* second step - initialize the keystore */
			kmf.init(this.keyStore, this.keyPass().toCharArray());							
		}
		catch(Exception e) {
			Context.getLogger().warning("init ssl context", 	"init of KeymanagerFactory failed " 
					+ e.getLocalizedMessage());
			kmfEnabled = false;
		}

		KeyManager[]			keyManagers		= null;
		if (kmfEnabled) {
			/* 3rd step get the generated key managers */
			keyManagers = kmf.getKeyManagers();
		}

		/* get our trust manager factory */
		algorithm = sslParamBean.getTrustManagerName(TrustManagerFactory.getDefaultAlgorithm());
		// A JSSE trust manager exists only when a truststore was set and its factory init
		// succeeded; otherwise null is handed to FingerprintTrustManager.
		boolean tmEnabled = false;
		TrustManagerFactory		tmf = TrustManagerFactory.getInstance(algorithm);
		try {
			if(this.trustStore != null){
				/* initialize it with the truststore */
				tmf.init(this.trustStore);
				tmEnabled = true;
			}
		}
		catch(Exception e) {
			Context.getLogger().warning("init ssl context", 	"init of TrustmanagerFactory failed " 
					+ e.getLocalizedMessage());
			tmEnabled = false;
		}

		/* we try to use the own trust manager. this manager makes sure
		 * that we only accept certificates from our list of trusted
		 * certificates */
		X509TrustManager jsseTrustManager = null;
		if (tmEnabled) {
			TrustManager[]			trustManagers	= tmf.getTrustManagers();
			for(int i = 0; i < trustManagers.length; i++) {
				// The first X509TrustManager is taken and any others are ignored.
				if (trustManagers[i] instanceof X509TrustManager) {
					jsseTrustManager = (X509TrustManager) trustManagers[i];
					break;
				}
			}
		}

		final Fingerprint[] trustedCAs = loadCAFingerprints(sslParamBean);
		final String fingerprintAlgorithm = sslParamBean.getFingerprintAlgorithm(null);
		
		boolean ignoreCertificateErrors = sslParamBean.getBooleanFrom(sslParamBean.getIgnoreAllCertificateErrors("false"), false);
		verifyHostName = sslParamBean.getBooleanFrom(sslParamBean.getVerifyHostName("false"), false);
		try {
			customCommonName = sslParamBean.getCustomCommonName();
		} catch(NotFoundException e) {
			// A missing common name or host name becomes an empty string, never null.
			customCommonName = "";
		}
		try {
			this.hostName = sslParamBean.getHostName();
		} catch(NotFoundException e) {
			this.hostName = "";
		}

		// This single manager makes every trust decision, combining the JSSE manager, the CA
		// fingerprints and the check flags.
		TrustManager[] trustManagers = new TrustManager[] {new FingerprintTrustManager(jsseTrustManager, 	
																																									trustedCAs, 
																																									fingerprintAlgorithm,
																																									this.noRootCaCheck,
																																									ignoreCertificateErrors,
																																									this.verifyHostName,
																																									this.customCommonName,	
																																									this.hostName)};

		/* create the sslContext */
		String[]				enabledProtocols		= null;
		try {
			enabledProtocols = stringToArray(sslParamBean.getEnabledProtocols());
		}
		catch (Exception e) {
			enabledProtocols = this.DEFAULTPROTOCOLS;
		}
		
		// Protocols are tried from the last entry back to the first, and the first name the
		// provider knows wins, so the last entry has priority. With "TLSv1.2,TLSv1.3", a TLSv1.3
		// context is requested first and TLSv1.2 only if that name is unknown.
		for (int i = enabledProtocols.length; i > 0; i --) {
			try {
				this.sslContext = SSLContext.getInstance(enabledProtocols[i - 1]);
				Context.getLogger().debug("init ssl context", " context protocol " + "protocols[i-1]");
				break;
			} catch (java.security.NoSuchAlgorithmException e) {
				/* try the next protocol */
			}
		}
		// Reached only when the provider knows none of the configured names, or the list is empty.
		// If "SSL" is unknown too, NoSuchAlgorithmException leaves the constructor.
		if (this.sslContext == null) {
			/* we try the last one (!) standard SSL */
			Context.getLogger().debug("init ssl context", " context protocol " + "ssl");
			this.sslContext = SSLContext.getInstance("SSL");
		}
		/* initialize the sslcontext with all that stuff 
		 * we wanted to use 
		 */
		this.sslContext.init(keyManagers, trustManagers, ((RandomSeedImpl) this.randomSeed()).secureRandom() );

        // Logging only; the session settings are not changed.
        if(this.sslContext.getClientSessionContext() != null){
        	Context.getLogger().trace("init ssl context", " session cache size    " + this.sslContext.getClientSessionContext().getSessionCacheSize());
        	Context.getLogger().trace("init ssl context", " session cache timeout " + this.sslContext.getClientSessionContext().getSessionTimeout());
        }
        if(this.sslContext.getServerSessionContext() != null){
        	Context.getLogger().trace("init ssl context", " session cache size    " + this.sslContext.getServerSessionContext().getSessionCacheSize());
        	Context.getLogger().trace("init ssl context", " session cache timeout " + this.sslContext.getServerSessionContext().getSessionTimeout());
        }
		Context.getLogger().trace("init ssl context", " end");
	}


	/** api method to get an input stream for the file containing the
			keys, certs, whichever */
	private InputStream getStoreInputStream(String filename)
			throws IOException {
		// An empty name yields null, and KeyStore.load with a null stream initialises an empty
		// store instead of failing.
		if (StringUtil.isEmpty(filename)) { /* no truststore available */
			return null;
		}
		InputStream						fis				= null;

		// If the file cannot be opened it is created empty as a side effect, unless the path is a
		// directory, and then opened again. Failures of the creation or of the second open
		// propagate as IOException.
		try {
			fis = CryptoUtil.fullStream(filename);
		}
		catch(Exception e) {
			File f = new File(filename);
			if (!(f.exists() && f.isDirectory())) {
				f.createNewFile();
			}
			fis = CryptoUtil.fullStream(filename);
		}
		return fis;
	}


	/** override the super class
	 * read in a given filename and get the fingerprint of this certificate */
	protected Fingerprint getFingerprint(String filename) throws  Exception {

		X509Certificate					cert		= null;

		try {
			Context.getLogger().debug("get fingerprint", " try to read " + filename + " for fingerprint");
			cert = this.loadCertificate(filename);
			return Fingerprint.from(cert);
		}
		catch(Exception e) {
			Context.getLogger().warning("get fingerprint", filename + " is not a certificate file");
			// Any failure, including a parse error, becomes a plain Exception naming the file.
			throw new Exception(filename + " is not certificate file " + e.getLocalizedMessage());
		}
	}

	/** gets the SHA1 fingerprint of a given certificate, falling back to MD5 */
	protected byte[] getFingerprint(Certificate cert)
			throws CertificateEncodingException {
		byte[] encodedCert = cert.getEncoded();
		byte[] result = new byte[0];
		try {
			// SHA1 is tried first and MD5 only if SHA1 is unknown. If both are unknown an empty
			// array is returned, not null.
			result = FingerprintTrustManager.getFingerprint(encodedCert, "SHA1");
		} catch(NoSuchAlgorithmException e) {
			try {
				result = FingerprintTrustManager.getFingerprint(cert.getEncoded(), "MD5");
			} catch(NoSuchAlgorithmException e1) {
				Context.getLogger().error("getFingerprint", " unable to calculate either SHA1 or MD5 fingerprint.");
			}
		}
		return result;
	}

	/**
	 * A new CertificateLoader is built per call, using the current parameters.
	 */
	protected X509Certificate loadCertificate(String filename)
			throws IOException, CertificateException {
				return new CertificateLoader(this.sslParamBean).loadCertificate(filename);	
	}

	public boolean checkCertificates() throws KeyStoreException {
		Context.getLogger().trace("check certificates ", "begin");

		// Informational only: entries are logged, failures per alias are logged and skipped, and
		// the result is always true. trustStore must be set; initTruststore calls this only after
		// assigning it.
		Enumeration<String> enumeration = this.trustStore.aliases();
		while (enumeration.hasMoreElements()) {
			String alias = enumeration.nextElement();
			if (! this.trustStore.isCertificateEntry(alias)) {
				continue;
			}
			try {
				Certificate cert = this.trustStore.getCertificate(alias);

				/* certificate available */
				if(cert != null){
					Context.getLogger().info("check certificates ", " >" + alias + "< success.");
						if ("X.509".equals(cert.getType())) {
							X509Certificate x = (X509Certificate) cert;
							Context.getLogger().debug("check certificates ", "    - " + x.getSubjectDN());
							Context.getLogger().debug("check certificates ", "    - " + x.getIssuerDN());
							Context.getLogger().debug("check certificates ", "    - " + x.getNotAfter());
							Context.getLogger().debug("check certificates ", "    - " + x.getNotBefore());
						} else {
							Context.getLogger().debug("check certificates ", "    - " +  alias + " - " + cert.getType());
						}

						try {
							// MD5 serves only the log line here.
							String fp = CryptoUtil.getFingerprint(cert.getEncoded(), "MD5");
							Context.getLogger().debug("check certificates ", "    - fingerprint is >" + fp + "<");
						} catch(Exception ee) {
							Context.getLogger().warning("check certificates ", "    Could not read fingerprint");
						}
				}
			}catch(Exception ex) {
				String s = ex.getMessage();
				Context.getLogger().warning("check certificates ", " Exception: " + alias + " " + s);
			}
		}

		Context.getLogger().trace("check certificates ", "end");
		return true;
	}

	/** checks the keys of the keystore, returns true if no key is available */
	public boolean checkKeys()
								throws  InterruptedException, 
												KeyStoreException, 
												NoSuchAlgorithmException , 
												Exception		{
		Context.getLogger().getLogger("URCK").trace("check keys", "begin");

		// available stays true until one key can be recovered with keyPass, so the result is false
		// as soon as any key works. An error reading the store forces true and fires an event with
		// no certificate and no alias.
		boolean available = true;

		Context.getLogger().getLogger("URCK").debug("check keys", " check context key store for removed keys:");
		try {
			Enumeration<String> enumeration = this.keyStore.aliases();
			while (enumeration.hasMoreElements()) {
				String alias = enumeration.nextElement();
				// Certificate-only entries are skipped; only key entries count.
				if (this.keyStore.isKeyEntry(alias)) {
				try{
					this.keyStore.getKey(alias, this.keyPass().toCharArray());
				
						/* key available */
						available = false;
						Context.getLogger().getLogger("URCK").debug("check keys", " - >" + alias + "< available.");
						Certificate[] c = this.keyStore.getCertificateChain(alias);
						for (int i=0; i<c.length; i++) {
							Certificate cert = c[i];
							if ("X.509".equals(cert.getType())) {
								X509Certificate x = (X509Certificate) cert;
								Context.getLogger().debug("check keys", "    - " + x.getSubjectDN());
								Context.getLogger().debug("check keys", "    - " + x.getIssuerDN());
								Context.getLogger().debug("check keys", "    - " + x.getNotAfter());
								Context.getLogger().debug("check keys", "    - " + x.getNotBefore());
							} else {
								Context.getLogger().debug("check keys", "    - " +  alias + " - " + cert.getType());
							}

							try {
								String fp = CryptoUtil.getFingerprint(cert.getEncoded(), "MD5");
								Context.getLogger().debug("check keys", "    - fingerprint is >" + fp + "<");
							} catch(Exception ex) {
								Context.getLogger().warning("check keys", "    Could not read fingerprint");
							}
						}

				}catch(UnrecoverableKeyException e) {
					String s = e.getMessage();
					Context.getLogger().error("check keys", "Unrecoverable Key: " + alias + " " + s);
					// A key the key password cannot recover is reported with its certificate and
					// alias, and the loop goes on with the remaining aliases.
					this.getKeyMonitor().fireURCKeyEvent(new CertificateVerifier(this.keyStore.getCertificate(alias), alias));
				}
				}
			}
		}catch(Exception e) {
			String s = e.getMessage();
			Context.getLogger().error("check keys", "Keystore: " + s);
			available = true;
			this.getKeyMonitor().fireURCKeyEvent(new CertificateVerifier(null, null));
		}

		Context.getLogger().getLogger("URCK").trace("check keys", "end");
		return available;
	}

	/**
	 * Inner, not static: it needs an enclosing SecurityFactory and reads that factory's current
	 * keystore password.
	 */
	public class KeystorePasswordCallback extends PasswordCallback {
		private static final long serialVersionUID = 3311773328851258335L;

		public KeystorePasswordCallback(String prompt, boolean echoOn) {
			super(prompt, echoOn);
		}

		/**
		 * clearPassword and setPassword do nothing, so the password can be neither replaced nor
		 * wiped through this callback; each getPassword returns a new array from keystorePass().
		 */
		public void clearPassword() {
		}

		/** get the password from the factory */
		public char[] getPassword() {
			Context.getLogger().trace("get password", " begin");
			Context.getLogger().trace("get password", " end");
			return SecurityFactory.this.keystorePass().toCharArray();
		}

		public void setPassword(char[] p) {
		}

	}
}
