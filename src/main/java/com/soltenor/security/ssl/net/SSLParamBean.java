/*
 * Holds SSL connection settings, almost all as nullable strings, with two of them held as File
 * objects, and adds them to the settings inherited from SecurityParamBean. Null means "not set".
 * For most settings, one getter throws NotFoundException when the value is null, and a second
 * overload catches that exception and returns a default the caller passes in. The setters store
 * values as given, except the two File setters, which wrap a path string. The only method that
 * combines values is shouldUseTrustStoreForCheckingTrusts. It weighs the trust-store File against
 * the inherited fingerprint lookups.
 */
package com.soltenor.security.ssl.net;

import com.soltenor.security.base.SecurityParamBean;
import com.soltenor.util.NotFoundException;

import java.io.File;

/**
 * getFingerprint and getFingerprintStore, called below, are inherited from SecurityParamBean. The
 * fields here only extend that set of parameters.
 */
public class SSLParamBean extends SecurityParamBean {
	
	public static final String TRUSTED_CA_CHAIN_SEPERATOR = "|";
	
	/**
	 * This is the only field with a non-null initial value. getSslType returns it without a null
	 * check, so a new bean reports "both" rather than throwing.
	 */
	private String sslType = "both";
	
	/**
	 * Each String field from here on starts null, which the throwing getters treat as unset. An
	 * empty string counts as set and is returned unchanged.
	 */
	private String keystoreType = null;
	
	private String keystoreFile = null;
	private String keystorePassword = null;
	private String keyPassword = null;
	
	/**
	 * readPassword is kept apart from keystorePassword and keyPassword. Setting one leaves the
	 * others' getters unaffected.
	 */
	private String readPassword = null;

	private String keyManagerName = null;
	private String keystoreProvider = null;
	
	/**
	 * The DER fields are plain strings, with no parsing or file access in this class.
	 */
	private String derFile = null;
	private String derCaCertsFiles = null;
	private String derKey = null;
	
	private String truststoreType = null;
	
	private String truststoreFile = null;
	private String truststorePassword = null;
	private String trustManagerName = null;
	private String truststoreProvider = null;
	
	/**
	 * Flag-like settings such as this one stay strings. Turning "true" or "false" into booleans is
	 * left to the callers.
	 */
	private String clientAuthRequired = null;
	
	private String pkcs11_Name = null;
	private String pkcs11_Lib = null;
	
	private String mode = null;
	
	private String noKeyMonitor = null;
	
	/**
	 * kmTimePeriod is stored unparsed. Any numeric conversion and its errors happen wherever the
	 * value is read.
	 */
	private String kmTimePeriod = null;
	private String kmRemovalPolicy = null;
	
	private String noSessionResumption = null;
	private String remotePollURL = null;
	private String pollLauncherDir = null;
	
	private String debug = null;
	
	private String verifyHostName = null;
	private String customCommonName = null;
	
	private String hostName = null;
	
	private String wantAuth = null;
	private String useV2ClientHello = null;
	
	private String useNullCiphersOnly = null;
	private String cipherSuites = null;
	private String enabledProtocols = null;
	
	private String ignoreUnexpectedEOF = null;
	
	private String ignoreAllCertificateErrors = null;
	
	private String initOnStartup = null;
	
	private String noHandshake = null;
	
	private String keepAlive = null;
	
	/**
	 * These two File fields are filled only through the String-taking setters. fileKeyStore is
	 * independent of keystoreFile, and derTrustStore is independent of truststoreFile.
	 */
	private File fileKeyStore = null;
	private File derTrustStore = null;
	
	private String suppressDefaultCertsAndKeyLoading = null;
	
	/**
	 * The constructor sets nothing more. Until setters run, every getter except getSslType and
	 * getKmRemovalPolicy reports not set or returns its default.
	 */
	public SSLParamBean() {
	}

	/**
	 * Returns true only when a trust-store File is present and both fingerprint lookups return
	 * null. Example: file set, fingerprint null, fingerprint store set gives false at the third
	 * check. With no file, the result is false whatever the fingerprints hold.
	 */
	public boolean shouldUseTrustStoreForCheckingTrusts(){
		// if there's no trust store at all, we don't have to check trust at all
		if(getFileTrustStore(null)==null)
			return false;
		
		// in case any of the other options (fingerprint / fingerprintstore) is set, we shouldn't use the truststore
		if(getFingerprint(null)!=null)
			return false;
		// The fingerprint checks run only after a trust-store file is found. Either one alone is
		// enough to turn trust-store checking off.
		if(getFingerprintStore(null)!=null)
			return false;
		return true;
	}
	
	/**
	 * A null path clears the field, so getFileKeyStore throws again. Building the File does not
	 * check that the path exists.
	 */
	public void setFileKeyStore(String file){
		if(file!=null)
			this.fileKeyStore = new File(file);
		else
			this.fileKeyStore = null;
	}	
	
	/**
	 * This throwing form suits callers that must treat a missing key store as an error instead of
	 * silently using a default.
	 */
	public File getFileKeyStore() throws NotFoundException{
		if(fileKeyStore==null)
			throw new NotFoundException("Parameter not set");
		return fileKeyStore;
	}
	
	/**
	 * Delegates to the throwing getter and catches only NotFoundException. The same
	 * delegate-and-catch shape repeats for every defaulting overload below.
	 */
	public File getFileKeyStore(File defaultValue){
		try{
			return getFileKeyStore();
		}catch(NotFoundException nfe){
			return defaultValue;
		}
	}


	/**
	 * Writes derTrustStore, not truststoreFile. So getTruststoreFile keeps whatever string was set
	 * separately, and shouldUseTrustStoreForCheckingTrusts looks only at this File.
	 */
	public void setFileTrustStore(String file){
		if(file!=null)
			this.derTrustStore = new File(file);
		else
			this.derTrustStore = null;
	}
	
	public File getFileTrustStore() throws NotFoundException{
		if(this.derTrustStore==null)
			throw new NotFoundException("Parameter not set");
		return this.derTrustStore;
	}
	
	/**
	 * A null default makes an unset trust store read as null. shouldUseTrustStoreForCheckingTrusts
	 * relies on this.
	 */
	public File getFileTrustStore(File defaultValue){
		try{
			return getFileTrustStore();
		}catch(NotFoundException nfe){
			return defaultValue;
		}
	}


	/**
	 * Returns the raw string. No check is made that it holds a boolean-like value.
	 */
	public String getVerifyHostName() throws NotFoundException{
		if(this.verifyHostName==null)
			throw new NotFoundException("Parameter not set");
		return this.verifyHostName;
	}
	
	public String getVerifyHostName(String defaultValue){
		try{
			return getVerifyHostName();
		}catch(NotFoundException nfe){
			return defaultValue;
		}
	}
	
	public void setVerifyHostName(String verifyHostName) {
		this.verifyHostName = verifyHostName;
	}

	/**
	 * @return the customCommonName
	 */
	public String getCustomCommonName() throws NotFoundException{
		// customCommonName and hostName have only this throwing form and no defaulting overload,
		// so callers must catch NotFoundException themselves.
		if(this.customCommonName==null)
			throw new NotFoundException("Parameter not set");
		return this.customCommonName;
	}

	/**
	 * @param customCommonName the customCommonName to set
	 */
	public void setCustomCommonName(String customCommonName) {
		this.customCommonName = customCommonName;
	}

	/**
	 * @return the hostName
	 */
	public String getHostName() throws NotFoundException{
		if(this.hostName==null)
			throw new NotFoundException("Parameter not set");
		return this.hostName;
	}

	/**
	 * @param hostName the hostName to set
	 */
	public void setHostName(String hostName) {
		// Passing null here returns getHostName to the not-set state.
		this.hostName = hostName;
	}

	public String getIgnoreUnexpectedEOF() throws NotFoundException{
		if(this.ignoreUnexpectedEOF==null)
			throw new NotFoundException("Parameter not set");
		return this.ignoreUnexpectedEOF;
	}
	
	public String getIgnoreUnexpectedEOF(String defaultValue){
		try{
			return getIgnoreUnexpectedEOF();
		}catch(NotFoundException nfe){
			return defaultValue;
		}
	}
	
	/**
	 * Stored as is. getIgnoreUnexpectedEOF(default) returns the default only while this is null,
	 * never for an empty string.
	 */
	public void setIgnoreUnexpectedEOF(String ignoreUnexpectedEOF) {
		this.ignoreUnexpectedEOF = ignoreUnexpectedEOF;
	}

	public String getIgnoreAllCertificateErrors() throws NotFoundException{
		if(this.ignoreAllCertificateErrors==null)
			throw new NotFoundException("Parameter not set");
		return this.ignoreAllCertificateErrors;
	}
	
	public String getIgnoreAllCertificateErrors(String defaultValue){
		try{
			return getIgnoreAllCertificateErrors();
		}catch(NotFoundException nfe){
			return defaultValue;
		}
	}
	
	public void setIgnoreAllCertificateErrors(String ignoreAllCertificateErrors) {
		this.ignoreAllCertificateErrors = ignoreAllCertificateErrors;
	}

	public String getInitOnStartup() throws NotFoundException{
		if(this.initOnStartup==null)
			throw new NotFoundException("Parameter not set");
		return this.initOnStartup;
	}
	
	public String getInitOnStartup(String defaultValue){
		try{
			return getInitOnStartup();
		}catch(NotFoundException nfe){
			return defaultValue;
		}
	}
	
	public void setInitOnStartup(String initOnStartup) {
		this.initOnStartup = initOnStartup;
	}

	/**
	 * keystoreFile is a path string separate from fileKeyStore. Callers using getFileKeyStore will
	 * not see a value set here.
	 */
	public String getKeystoreFile() throws NotFoundException{
		if(this.keystoreFile==null)
			throw new NotFoundException("Parameter not set");
		return this.keystoreFile;
	}
	
	public String getKeystoreFile(String defaultValue){
		try{
			return getKeystoreFile();
		}catch(NotFoundException nfe){
			return defaultValue;
		}
	}
	
	/**
	 * No trimming or existence check. The string is returned later exactly as given.
	 */
	public void setKeystoreFile(String filename) {
		this.keystoreFile = filename;
	}
	
	public String getKeyManagerName() throws NotFoundException{
		if(this.keyManagerName==null)
			throw new NotFoundException("Parameter not set");
		return this.keyManagerName;
	}
	
	public String getKeyManagerName(String defaultValue){
		try{
			return getKeyManagerName();
		}catch(NotFoundException nfe){
			return defaultValue;
		}
	}
	
	public void setKeyManagerName(String keyManagerName) {
		this.keyManagerName = keyManagerName;
	}
	
	public String getTrustManagerName() throws NotFoundException{
		if(this.trustManagerName==null)
			throw new NotFoundException("Parameter not set");
		return this.trustManagerName;
	}
	
	public String getTrustManagerName(String defaultValue){
		try{
			return getTrustManagerName();
		}catch(NotFoundException nfe){
			return defaultValue;
		}
	}
	
	public void setTrustManagerName(String trustManagerName) {
		this.trustManagerName = trustManagerName;
	}
	
	/**
	 * The DER key and DER file values follow the same null-means-unset rule as the rest.
	 */
	public String getDERKey() throws NotFoundException{
		if(this.derKey==null)
			throw new NotFoundException("Parameter not set");
		return this.derKey;
	}
	
	public String getDERKey(String defaultValue){
		try{
			return getDERKey();
		}catch(NotFoundException nfe){
			return defaultValue;
		}
	}
	
	public void setDERKey(String derKey) {
		this.derKey = derKey;
	}
	
	public String getDERFile() throws NotFoundException{
		if(this.derFile==null)
			throw new NotFoundException("Parameter not set");
		return this.derFile;
	}
	
	public String getDERFile(String defaultValue){
		try{
			return getDERFile();
		}catch(NotFoundException nfe){
			return defaultValue;
		}
	}
	
	public void setDERFile(String derFile) {
		this.derFile = derFile;
	}
	
 	/**
	 * @return Returns the derCaCertsFiles.
	 */
	public String getDERCaCertsFiles() throws NotFoundException{
		// derCaCertsFiles is one string even though the name suggests several files. Any splitting
		// into separate paths is done by its readers.
		if(this.derCaCertsFiles==null)
			throw new NotFoundException("Parameter not set");
		return this.derCaCertsFiles;
	}
	
	public String getDERCaCertsFiles(String defaultValue){
		try{
			return getDERCaCertsFiles();
		}catch(NotFoundException nfe){
			return defaultValue;
		}
	}
	
	/**
	 * @param derCaCertsFiles The derCaCertsFiles to set.
	 */
	public void setDERCaCertsFiles(String derCaCertsFiles) {
		this.derCaCertsFiles = derCaCertsFiles;
	}

	public String getKmTimePeriod() throws NotFoundException{
		if(this.kmTimePeriod==null)
			throw new NotFoundException("Parameter not set");
		return this.kmTimePeriod;
	}
	
	/**
	 * Example: with kmTimePeriod never set, getKmTimePeriod("30") returns "30". After
	 * setKmTimePeriod("5") it returns "5".
	 */
	public String getKmTimePeriod(String defaultValue){
		try{
			return getKmTimePeriod();
		}catch(NotFoundException nfe){
			return defaultValue;
		}
	}
	
	public void setKmTimePeriod(String kmTimePeriod) {
		this.kmTimePeriod = kmTimePeriod;
	}

	/**
	 * mode is an unvalidated string. Any value, including unexpected ones, is returned as set.
	 */
	public String getMode() throws NotFoundException{
		if(this.mode==null)
			throw new NotFoundException("Parameter not set");
		return this.mode;
	}
	
	public String getMode(String defaultValue){
		try{
			return getMode();
		}catch(NotFoundException nfe){
			return defaultValue;
		}
	}
	
	public void setMode(String mode) {
		this.mode = mode;
	}
	
	/**
	 * The two PKCS#11 settings are independent. Setting the library does not imply that a name is
	 * set.
	 */
	public String getPkcs11_Lib() throws NotFoundException{
		if(this.pkcs11_Lib==null)
			throw new NotFoundException("Parameter not set");
		return this.pkcs11_Lib;
	}
	
	public String getPkcs11_Lib(String defaultValue){
		try{
			return getPkcs11_Lib();
		}catch(NotFoundException nfe){
			return defaultValue;
		}
	}
	public void setPkcs11_Lib(String pkcs11_Lib) {
		this.pkcs11_Lib = pkcs11_Lib;
	}

	public String getPkcs11_Name() throws NotFoundException{
		if(this.pkcs11_Name==null)
			throw new NotFoundException("Parameter not set");
		return this.pkcs11_Name;
	}
	
	public String getPkcs11_Name(String defaultValue){
		try{
			return getPkcs11_Name();
		}catch(NotFoundException nfe){
			return defaultValue;
		}
	}
	
	public void setPkcs11_Name(String pkcs11_Name) {
		this.pkcs11_Name = pkcs11_Name;
	}

	/**
	 * Kept as a string. No URL parsing happens here, so malformed values surface only where it is
	 * used.
	 */
	public String getRemotePollURL() throws NotFoundException{
		if(this.remotePollURL==null)
			throw new NotFoundException("Parameter not set");
		return this.remotePollURL;
	}
	
	public String getRemotePollURL(String defaultValue){
		try{
			return getRemotePollURL();
		}catch(NotFoundException nfe){
			return defaultValue;
		}
	}
	
	public void setRemotePollURL(String remotePollURL) {
		this.remotePollURL = remotePollURL;
	}

	/**
	 * keystoreType and keystoreProvider are separate settings. Either may be set without the
	 * other.
	 */
	public String getKeystoreType() throws NotFoundException{
		if(this.keystoreType==null)
			throw new NotFoundException("Parameter not set");
		return this.keystoreType;
	}
	
	public String getKeystoreType(String defaultValue){
		try{
			return getKeystoreType();
		}catch(NotFoundException nfe){
			return defaultValue;
		}
	}
	
	public void setKeystoreType(String keystoreType) {
		this.keystoreType = keystoreType;
	}

	/**
	 * @return Returns the keystoreProvider.
	 */
	public String getKeystoreProvider() throws NotFoundException{
		if(this.keystoreProvider==null)
			throw new NotFoundException("Parameter not set");
		return this.keystoreProvider;
	}
	
	public String getKeystoreProvider(String defaultValue){
		try{
			return getKeystoreProvider();
		}catch(NotFoundException nfe){
			return defaultValue;
		}
	}
	
	/**
	 * @param keystoreProvider The keystoreProvider to set.
	 */
	public void setKeystoreProvider(String keystoreProvider) {
		this.keystoreProvider = keystoreProvider;
	}

	/**
	 * This is the trust-store counterpart of keystoreType, following the same throw-or-default
	 * pattern.
	 */
	public String getTruststoreType() throws NotFoundException{
		if(this.truststoreType==null)
			throw new NotFoundException("Parameter not set");
		return this.truststoreType;
	}
	
	public String getTruststoreType(String defaultValue){
		try{
			return getTruststoreType();
		}catch(NotFoundException nfe){
			return defaultValue;
		}
	}
	
	public void setTruststoreType(String truststoreType) {
		this.truststoreType = truststoreType;
	}

	/**
	 * @return Returns the truststoreProvider.
	 */
	public String getTruststoreProvider() throws NotFoundException{
		if(this.truststoreProvider==null)
			throw new NotFoundException("Parameter not set");
		return this.truststoreProvider;
	}
	
	public String getTruststoreProvider(String defaultValue){
		try{
			return getTruststoreProvider();
		}catch(NotFoundException nfe){
			return defaultValue;
		}
	}
	
	/**
	 * @param truststoreProvider The truststoreProvider to set.
	 */
	public void setTruststoreProvider(String truststoreProvider) {
		this.truststoreProvider = truststoreProvider;
	}

	/**
	 * Both this flag and wantAuth below are raw strings, interpreted by the code that configures
	 * the connection.
	 */
	public String getUseV2ClientHello() throws NotFoundException{
		if(this.useV2ClientHello==null)
			throw new NotFoundException("Parameter not set");
		return this.useV2ClientHello;
	}
	
	public String getUseV2ClientHello(String defaultValue){
		try{
			return getUseV2ClientHello();
		}catch(NotFoundException nfe){
			return defaultValue;
		}
	}
	
	public void setUseV2ClientHello(String useV2ClientHello) {
		this.useV2ClientHello = useV2ClientHello;
	}

	public String getWantAuth() throws NotFoundException{
		if(this.wantAuth==null)
			throw new NotFoundException("Parameter not set");
		return this.wantAuth;
	}
	
	public String getWantAuth(String defaultValue){
		try{
			return getWantAuth();
		}catch(NotFoundException nfe){
			return defaultValue;
		}
	}
	
	public void setWantAuth(String wantAuth) {
		this.wantAuth = wantAuth;
	}

	/**
	 * A non-null value, even "false", counts as set. The default is used only when the field is
	 * null.
	 */
	public String getNoKeyMonitor() throws NotFoundException{
		if(this.noKeyMonitor==null)
			throw new NotFoundException("Parameter not set");
		return this.noKeyMonitor;
	}
	
	public String getNoKeyMonitor(String defaultValue){
		try{
			return getNoKeyMonitor();
		}catch(NotFoundException nfe){
			return defaultValue;
		}
	}
	
	public void setNoKeyMonitor(String noKeyMonitor) {
		this.noKeyMonitor = noKeyMonitor;
	}

	public String getNoSessionResumption() throws NotFoundException{
		if(this.noSessionResumption==null)
			throw new NotFoundException("Parameter not set");
		return this.noSessionResumption;
	}
	
	public String getNoSessionResumption(String defaultValue){
		try{
			return getNoSessionResumption();
		}catch(NotFoundException nfe){
			return defaultValue;
		}
	}
	
	public void setNoSessionResumption(String noSessionResumption) {
		this.noSessionResumption = noSessionResumption;
	}

	/**
	 * Returns the same String instance the setter stored. Its setter, setKeystorePassword, appears
	 * further down after the key-password methods.
	 */
	public String getKeystorePassword() throws NotFoundException{
		if(this.keystorePassword==null)
			throw new NotFoundException("Parameter not set");
		return this.keystorePassword;
	}
	
	public String getKeystorePassword(String defaultValue){
		try{
			return getKeystorePassword();
		}catch(NotFoundException nfe){
			return defaultValue;
		}
	}
	
	/**
	 * @return Returns the truststoreFile.
	 */
	public String getTruststoreFile() throws NotFoundException{
		if(this.truststoreFile==null)
			throw new NotFoundException("Parameter not set");
		return this.truststoreFile;
	}
	
	public String getTruststoreFile(String defaultValue){
		try{
			return getTruststoreFile();
		}catch(NotFoundException nfe){
			return defaultValue;
		}
	}
	
	/**
	 * @param truststoreFile The truststoreFile to set.
	 */
	public void setTruststoreFile(String truststoreFile) {
		this.truststoreFile = truststoreFile;
	}

	/**
	 * @return Returns the truststorePassword.
	 */
	public String getTruststorePassword() throws NotFoundException{
		// This is independent of keystorePassword. Each store's password must be set on its own.
		if(this.truststorePassword==null)
			throw new NotFoundException("Parameter not set");
		return this.truststorePassword;
	}
	
	public String getTruststorePassword(String defaultValue){
		try{
			return getTruststorePassword();
		}catch(NotFoundException nfe){
			return defaultValue;
		}
	}
	
	/**
	 * @param truststorePassword The truststorePassword to set.
	 */
	public void setTruststorePassword(String truststorePassword) {
		this.truststorePassword = truststorePassword;
	}
	
	/**
	 * @return the keyPassword
	 */
	public String getKeyPassword() throws NotFoundException{
		if(this.keyPassword==null)
			throw new NotFoundException("Parameter not set");
		return this.keyPassword;
	}
	
	public String getKeyPassword(String defaultValue){
		try{
			return getKeyPassword();
		}catch(NotFoundException nfe){
			return defaultValue;
		}
	}
	
	/**
	 * @param keyPassword the keyPassword to set
	 */
	public void setKeyPassword(String keyPassword) {
		this.keyPassword = keyPassword;
	}

	/**
	 * Passing null returns getKeystorePassword to throwing and makes its defaulting overload
	 * return the default.
	 */
	public void setKeystorePassword(String keystorePassword) {
		this.keystorePassword = keystorePassword;
	}

	/**
	 * clientAuthRequired and wantAuth are stored separately. Nothing here reconciles them if both
	 * are set.
	 */
	public String getClientAuthRequired() throws NotFoundException{
		if(this.clientAuthRequired==null)
			throw new NotFoundException("Parameter not set");
		return this.clientAuthRequired;
	}
	
	public String getClientAuthRequired(String defaultValue){
		try{
			return getClientAuthRequired();
		}catch(NotFoundException nfe){
			return defaultValue;
		}
	}
	
	public void setClientAuthRequired(String clientAuthRequired) {
		this.clientAuthRequired = clientAuthRequired;
	}

	/**
	 * debug is held as a string like the other flags, so its meaning depends entirely on the
	 * reader.
	 */
	public String getDebug() throws NotFoundException{
		if(this.debug==null)
			throw new NotFoundException("Parameter not set");
		return this.debug;
	}
	
	public String getDebug(String defaultValue){
		try{
			return getDebug();
		}catch(NotFoundException nfe){
			return defaultValue;
		}
	}
	
	public void setDebug(String debug) {
		this.debug = debug;
	}

	public String getNoHandshake() throws NotFoundException{
		if(this.noHandshake==null)
			throw new NotFoundException("Parameter not set");
		return this.noHandshake;
	}
	
	public String getNoHandshake(String defaultValue){
		try{
			return getNoHandshake();
		}catch(NotFoundException nfe){
			return defaultValue;
		}
	}
	
	public void setNoHandshake(String noHandshake) {
		this.noHandshake = noHandshake;
	}

	/**
	 * keepAlive follows the same null-means-unset rule. An empty string is returned rather than
	 * the default.
	 */
	public String getKeepAlive() throws NotFoundException{
		if(this.keepAlive==null)
			throw new NotFoundException("Parameter not set");
		return this.keepAlive;
	}
	
	public String getKeepAlive(String defaultValue){
		try{
			return getKeepAlive();
		}catch(NotFoundException nfe){
			return defaultValue;
		}
	}
	
	public void setKeepAlive(String keepAlive) {
		this.keepAlive = keepAlive;
	}

	public String getReadPassword() throws NotFoundException{
		if(this.readPassword==null)
			throw new NotFoundException("Parameter not set");
		return this.readPassword;
	}
	
	/**
	 * Example: getReadPassword(null) gives null when unset, which lets callers test for absence
	 * without catching the exception.
	 */
	public String getReadPassword(String defaultValue){
		try{
			return getReadPassword();
		}catch(NotFoundException nfe){
			return defaultValue;
		}
	}
	
	public void setReadPassword(String readPassword) {
		this.readPassword = readPassword;
	}
	
 	/**
 	 * Sets the directory of the poller certs; may be null.
 	 * 
 	 * @param pollLauncherDir
 	 */
 	public void setPollLauncherDir(String pollLauncherDir){
 		this.pollLauncherDir = pollLauncherDir;
 	}
 	
	/**
	 * gets this directory of the poller certs
	 */
	public String getPollLauncherDir() throws NotFoundException{
		// Even though the setter accepts null, reading through this form turns null into
		// NotFoundException.
		if(this.pollLauncherDir==null)
			throw new NotFoundException("Parameter not set");
		return this.pollLauncherDir;
	}
	
	public String getPollLauncherDir(String defaultValue){
		try{
			return getPollLauncherDir();
		}catch(NotFoundException nfe){
			return defaultValue;
		}
	}
	
 	/**
 	 * There is no validation. Any string replaces the initial "both", and null makes getSslType
 	 * return null.
 	 */
 	public void setSslType(String sslType){
 		this.sslType = sslType;
 	}
 	
 	/**
 	 * @return Returns the sslType.
 	 */
 	public String getSslType(){
 		return this.sslType;
 	}
 	
	/**
	 * @param kmRemovalPolicy The kmRemovalPolicy to set.
	 */
	public void setKmRemovalPolicy(String kmRemovalPolicy) {
		this.kmRemovalPolicy = kmRemovalPolicy;
	}
	
	/**
	 * @return Returns the kmRemovalPolicy.
	 */
	public String getKmRemovalPolicy() {	
		// Returns the field directly, so an unset policy reads as null instead of throwing. This
		// setting has no defaulting overload.
		return this.kmRemovalPolicy;
	}

	public void setUseNullCiphersOnly(String useNullCiphersOnly) {
		this.useNullCiphersOnly = useNullCiphersOnly;
	}

	/**
	 * These lookups are named useNullCiphersOnly without a get prefix. The no-argument form throws
	 * when unset, and the String form returns the supplied default.
	 */
	public String useNullCiphersOnly() throws NotFoundException{
		if(this.useNullCiphersOnly==null)
			throw new NotFoundException("Parameter not set");
		return this.useNullCiphersOnly;
	}
	
	public String useNullCiphersOnly(String defaultValue){
		try{
			return useNullCiphersOnly();
		}catch(NotFoundException nfe){
			return defaultValue;
		}
	}

	public void setCipherSuites(String cipherSuites) {
		this.cipherSuites = cipherSuites;
	}
	
	/**
	 * The cipher suite list is one string. Splitting it into suite names is up to the caller.
	 */
	public String getCipherSuites() throws NotFoundException{
		if(this.cipherSuites==null)
			throw new NotFoundException("Parameter not set");
		return this.cipherSuites;
	}
	
	public String getCipherSuites(String defaultValue){
		try{
			return getCipherSuites();
		}catch(NotFoundException nfe){
			return defaultValue;
		}
	}

	public void setEnabledProtocols(String enabledProtocols) {
		this.enabledProtocols = enabledProtocols;
	}
	
	/**
	 * Like cipherSuites, this is a single unparsed string, with the same throw-or-default lookup.
	 */
	public String getEnabledProtocols() throws NotFoundException{
		if(this.enabledProtocols==null)
			throw new NotFoundException("Parameter not set");
		return this.enabledProtocols;
	}
	
	public String getEnabledProtocols(String defaultValue){
		try{
			return getEnabledProtocols();
		}catch(NotFoundException nfe){
			return defaultValue;
		}
	}

	public void setSuppressDefaultCertsAndKeyLoading(String suppressDefaultCertsAndKeyLoading) {
		this.suppressDefaultCertsAndKeyLoading = suppressDefaultCertsAndKeyLoading;
	}

	public String getSuppressDefaultCertsAndKeyLoading() throws NotFoundException{
		if(this.suppressDefaultCertsAndKeyLoading==null)
			throw new NotFoundException("Parameter not set");
		return this.suppressDefaultCertsAndKeyLoading;
	}
	
	/**
	 * This is the last of the defaulting overloads. Like the others, it returns the default only
	 * when the setter was never called or was given null.
	 */
	public String getSuppressDefaultCertsAndKeyLoading(String defaultValue){
		try{
			return getSuppressDefaultCertsAndKeyLoading();
		}catch(NotFoundException nfe){
			return defaultValue;
		}
	}
}
