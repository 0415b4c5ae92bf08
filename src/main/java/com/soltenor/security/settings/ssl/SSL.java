package com.soltenor.security.settings.ssl;

import com.soltenor.security.settings.PropertyBag;
import com.soltenor.security.settings.ssl.keystore.KeyStore;
import com.soltenor.security.settings.ssl.truststore.TrustStore;
import com.soltenor.util.StringUtil;

import java.util.Collection;
import java.util.Properties;

/**
 * Groups the parameter for SSL.
 */
public class SSL extends PropertyBag {


	/**
	 * Root CA checking is on by default and is sent in inverted form as "noRootCACheck".
	 */
	private boolean _M_root_ca_checking = true;

	/** The protocols enabled for the client */
	private Collection<String> _M_enabled_protocols = null;

	/** The cipher suites enabled for the client */
	private Collection<String> _M_enabled_ciphersuites = null;

	/** If set to true the client initializes the random number generator on startup */
	private boolean _M_init_random = false;

	/** If set to true a client/server can resume an existing session */
	private boolean _M_session_resumption = true;

	/**
	 * This parameter let you decide if the client sends the original SSL v2 style client hello or the default version of the client hello.
	 */
	private boolean _M_use_v2_hello = false;

	/** Defines if the client should use client authentication (e.g. certificates) */
	private boolean _M_client_auth = false;

	/** Enables debugging of the underlying TLS layer */
	private boolean _M_debugging = false;

	/** If set to true the client will only use "null" ciphers */
	private boolean _M_null_ciphers_only = false;

	/** For customize the check of the server certificate. If set to true the client will ignore all errors of the server certificate. */
	private boolean _M_ignore_all_cert_errors = false;

	/** If set to true an unexpected EOF is ignored (the default is false) */
	private boolean _M_ignore_unexpected_eof = false;

	/** If set to true the host name is verified against the server certificate */
	private boolean _M_verify_certificate_host = false;

	/** Custom common name used for verifying the server certificate */
	private String _M_custom_common_name = null;

	/** Defines an additional trusted RootCA */
	private String _M_uninterpreted_trustedCA = null;

	/** Defines a file containing an additional trusted RootCA */
	private String _M_uninterpreted_trustedCAFile = null;

	/**
	 * Contains all parameters relevant for the keystore.
	 * This is only needed if you use client authentication.
	 */
	private KeyStore _M_key_store = new KeyStore();

	/**
	 * Contains all parameters relevant for the truststore.
	 */
	private TrustStore _M_trust_store = new TrustStore();


	/**
	 * The protocol and cipher collections are shared by reference with the source, not copied, so
	 * later changes to them affect both instances.
	 */
	public void applyValuesOf(SSL ssl) {
		setRootCaChecking(ssl.isRootCaChecking());
		// The keystore and truststore are filled in place, not replaced, keeping existing
		// references valid.
		setEnabledProtocols(ssl.enabledProtocols());
		setEnabledCiphersuites(ssl.enabledCiphersuites());
		setInitRandom(ssl.isInitRandom());
		setSessionResumption(ssl.hasSessionResumption());
		setUseV2Hello(ssl.useV2Hello());
		setUseClientAuthentication(ssl.useClientAuthentication());
		setDebugging(ssl.isDebugging());
		setUseNullCiphersOnly(ssl.useNullCiphersOnly());
		setVerifyCertificateHost(ssl.verifyCertificateHost());
		setCustomCommonName(ssl.customCommonName());
		setIgnoreAllCertErrors(ssl.ignoreAllCertErrors());
		setIgnoreUnexpectedEOF(ssl.ignoreUnexpectedEOF());
		setUninterpretedTrustedCA(ssl.uninterpretedTrustedCA());
		setUninterpretedTrustedCAFile(ssl.uninterpretedTrustedCAFile());
		keystore().applyValuesOf(ssl.keystore());
		truststore().applyValuesOf(ssl.truststore());
	}


	
	public String uninterpretedTrustedCA() {
		return _M_uninterpreted_trustedCA;
	}


	public void setUninterpretedTrustedCA(String newValue) {
		String oldValue = uninterpretedTrustedCA();
		_M_uninterpreted_trustedCA = newValue;
		// Property names here start with an upper-case letter, unlike those in SSH.
		firePropertyChange("UninterpretedTrustedCA", oldValue, uninterpretedTrustedCA()); //$NON-NLS-1$
	}

	
	public String uninterpretedTrustedCAFile() {
		return _M_uninterpreted_trustedCAFile;
	}


	public void setUninterpretedTrustedCAFile(String newValue) {
		String oldValue = uninterpretedTrustedCAFile();
		_M_uninterpreted_trustedCAFile = newValue;
		firePropertyChange("UninterpretedTrustedCAFile", oldValue, uninterpretedTrustedCAFile()); //$NON-NLS-1$
	}

	
	public boolean isRootCaChecking() {
		return _M_root_ca_checking;
	}


	public void setRootCaChecking(boolean newValue) {
		boolean rootCaChecking = isRootCaChecking();
		_M_root_ca_checking = newValue;
		// The old and new values are both read through the getter so the event reports the stored
		// state.
		firePropertyChange("RootCACheck", rootCaChecking, isRootCaChecking());//$NON-NLS-1$
	}


	/**
	 * Defines the protocols the client will support.
	 */
	public Collection<String> enabledProtocols() {
		// Null means no protocol list is given and the "Protocols" key is left out; an empty
		// collection is still written.
		return _M_enabled_protocols;
	}


	public void setEnabledProtocols(Collection<String> newValue) {
		Collection<String> oldValue = enabledProtocols();
		_M_enabled_protocols = newValue;
		firePropertyChange("EnabledProtocols", oldValue, enabledProtocols());//$NON-NLS-1$
	}


	/**
	 * Defines the ciphersuites the client will support.
	 */
	public Collection<String> enabledCiphersuites() {
		return _M_enabled_ciphersuites;
	}


	public void setEnabledCiphersuites(Collection<String> newValue) {
		Collection<String> oldValue = enabledCiphersuites();
		_M_enabled_ciphersuites = newValue;
		firePropertyChange("EnabledCiphersuites", oldValue, enabledCiphersuites());//$NON-NLS-1$
	}


	/**
	 * Sets both stores from one choice, e.g. JKS sets JKS for the keystore and for the truststore;
	 * a null storeType throws NullPointerException.
	 */
	public void setStoreType(StoreType storeType) {
		keystore().setType(storeType.keyStoreType());
		truststore().setType(storeType.trustStoreType());
	}


	/**
	 * If set to true the client initializes the random number generator on startup
	 */
	public boolean isInitRandom() {
		return _M_init_random;
	}


	public void setInitRandom(boolean newValue) {
		boolean initRandom = isInitRandom();
		_M_init_random = newValue;
		firePropertyChange("InitRandom", initRandom, isInitRandom());//$NON-NLS-1$
	}


	/**
	 * If set to true a client/server can resume an existing session
	 */
	public boolean hasSessionResumption() {
		return _M_session_resumption;
	}


	public void setSessionResumption(boolean newValue) {
		boolean hasSessionResumption = hasSessionResumption();
		_M_session_resumption = newValue;
		firePropertyChange("SessionResumption", hasSessionResumption, hasSessionResumption());//$NON-NLS-1$
	}


	/**
	 * This parameter let you decide if the client sends the original SSL v2 style client hello or the default version of the client hello.
	 */
	public boolean useV2Hello() {
		return _M_use_v2_hello;
	}


	public void setUseV2Hello(boolean newValue) {
		boolean useV2Hello = useV2Hello();
		_M_use_v2_hello = newValue;
		firePropertyChange("UseV2Hello", useV2Hello, useV2Hello());//$NON-NLS-1$
	}


	/**
	 * Defines if the client should use client authentication (e.g. certificates)
	 */
	public boolean useClientAuthentication() {
		return _M_client_auth;
	}


	public void setUseClientAuthentication(boolean newValue) {
		boolean useClientAuthentication = useClientAuthentication();
		_M_client_auth = newValue;
		firePropertyChange("ClientAuthentication", useClientAuthentication, useClientAuthentication());//$NON-NLS-1$
	}


	/**
	 * For customize the check of the server certificate. If set to true the client will ignore all errors of the server certificate.
	 */
	public boolean ignoreAllCertErrors() {
		return _M_ignore_all_cert_errors;
	}


	public void setIgnoreAllCertErrors(boolean newValue) {
		boolean ignoreAllCertErrors = ignoreAllCertErrors();
		_M_ignore_all_cert_errors = newValue;
		firePropertyChange("IgnoreAllCertErrors", ignoreAllCertErrors, ignoreAllCertErrors());//$NON-NLS-1$
	}


	/**
	 * If set to true an unexpected EOF is ignored (the default is false)
	 */
	public boolean ignoreUnexpectedEOF() {
		return _M_ignore_unexpected_eof;
	}


	public void setIgnoreUnexpectedEOF(boolean newValue) {
		boolean ignoreUnexpectedEOF = ignoreUnexpectedEOF();
		_M_ignore_unexpected_eof = newValue;
		firePropertyChange("IgnoreUnexpectedEOF", ignoreUnexpectedEOF, ignoreUnexpectedEOF());//$NON-NLS-1$
	}


	/**
	 * If set to true the host name is verified against the server certificate
	 */
	public boolean verifyCertificateHost() {
		return _M_verify_certificate_host;
	}


	public void setVerifyCertificateHost(boolean newValue) {
		boolean verifyCertificateHost = verifyCertificateHost();
		_M_verify_certificate_host = newValue;
		firePropertyChange("VerifyCertificateHost", verifyCertificateHost, verifyCertificateHost());//$NON-NLS-1$
	}


	/**
	 * Custom common name used for verifying the server certificate.
	 */
	public String customCommonName() {
		return _M_custom_common_name;
	}


	public void setCustomCommonName(String newValue) {
		// Unlike the other setters, this reports the argument directly instead of reading it back
		// through the getter.
		String oldValue = _M_custom_common_name;
		_M_custom_common_name = newValue;
		firePropertyChange("CustomCommonName", oldValue, newValue);//$NON-NLS-1$
	}


	/**
	 * Enables debugging of the underlying communication layer.
	 */
	public boolean isDebugging() {
		return _M_debugging;
	}


	public void setDebugging(boolean newValue) {
		boolean isDebugging = isDebugging();
		_M_debugging = newValue;
		firePropertyChange("IsDebugging", isDebugging, isDebugging());//$NON-NLS-1$
	}


	/**
	 * If set to true the client will only use "null" ciphers.
	 */
	public boolean useNullCiphersOnly() {
		return _M_null_ciphers_only;
	}


	/**
	 * Contains all parameters relevant for the keystore.
	 * This is needed if you use client authentication.
	 */
	public KeyStore keystore() {
		return _M_key_store;
	}


	/**
	 * Contains all parameters relevant for the truststore.
	 */
	public TrustStore truststore() {
		return _M_trust_store;
	}


	/**
	 * If set to true the client will only use "null" ciphers.
	 */
	public void setUseNullCiphersOnly(boolean newValue) {
		boolean useNullCiphersOnly = useNullCiphersOnly();
		_M_null_ciphers_only = newValue;
		firePropertyChange("UseNullCiphersOnly", useNullCiphersOnly, useNullCiphersOnly());//$NON-NLS-1$
	}


	/**
	 * Fills in all given settings into the properties
	 */
	public void fillInSoltenorSecurityCompatibleSettings(Properties props) {
		// Boolean flags are always written as "true" or "false", so any earlier value in props is
		// overwritten.
		props.put("debug", Boolean.toString(isDebugging())); //$NON-NLS-1$
		props.put("noRootCACheck", Boolean.toString(!isRootCaChecking())); //$NON-NLS-1$
		props.put("ignoreAllCertificateErrors", Boolean.toString(ignoreAllCertErrors())); //$NON-NLS-1$
		props.put("useV2ClientHello", Boolean.toString(useV2Hello())); //$NON-NLS-1$

		if (useClientAuthentication()) {
			// Client authentication is signalled by the key being present with an empty value;
			// when it is off the key is not removed, so an earlier entry in props stays.
			props.put("client_auth_requiered", ""); //$NON-NLS-1$ //$NON-NLS-2$
		}

		props.put("useNullCiphersOnly", Boolean.toString(useNullCiphersOnly())); //$NON-NLS-1$
		props.put("verifyHostName", Boolean.toString(verifyCertificateHost())); //$NON-NLS-1$

		// Null or empty strings leave their key out, the same rule as for the trusted CA settings
		// below.
		if (!StringUtil.isEmpty(customCommonName())) {
			props.put("customCommonName", customCommonName()); //$NON-NLS-1$
		}

		// Session resumption is on by default, so this normally writes "false".
		props.put("noSessionResumption", Boolean.toString(!hasSessionResumption())); //$NON-NLS-1$
		props.put("initOnStartup", Boolean.toString(isInitRandom())); //$NON-NLS-1$

		if (!StringUtil.isEmpty(uninterpretedTrustedCA())) {
			props.put("trustedCA", uninterpretedTrustedCA()); //$NON-NLS-1$
		}

		if (!StringUtil.isEmpty(uninterpretedTrustedCAFile())) {
			props.put("trustedCAFile", uninterpretedTrustedCAFile()); //$NON-NLS-1$
		}

		if (enabledProtocols() != null) {
			// Joined with commas, e.g. [TLSv1, TLSv1.2] gives "TLSv1,TLSv1.2".
			props.put("Protocols", StringUtil.join(enabledProtocols(), ",")); //$NON-NLS-1$
		}

		if (enabledCiphersuites() != null) {
			props.put("CipherSuites", StringUtil.join(enabledCiphersuites(), ",")); //$NON-NLS-1$
		}

		// The store settings are written last, so any key they share with the settings above takes
		// their value.
		keystore().fillInSoltenorSecurityCompatibleSettings(props);
		truststore().fillInSoltenorSecurityCompatibleSettings(props);
	}


}
