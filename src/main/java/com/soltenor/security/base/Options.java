/*
 * Collects the string keys used to look up configuration properties, a few fixed values, and int
 * codes for certificate store types. Every field of an interface is implicitly public static
 * final. Fields initialized with literals are compile-time constants that Java inlines into the
 * classes using them, so changing a value needs those classes recompiled. ISecurityCallback
 * extends this interface, so its implementors can use the names unqualified.
 */
package com.soltenor.security.base;

/**
 * property/option constants collected from the rest of the 
 * source code.
 *
 */
public interface Options
{
	public static final String PROP_TERMINAL = "terminal.";
	public static final String PROP_SECURE = "secure.";
	/**
	 * Concatenating constants is itself a compile-time constant: PROP_SECURE plus "ssh." gives
	 * "secure.ssh.", and the SSL variant gives "secure.ssl.".
	 */
	public static final String PROP_SECURE_SSH = PROP_SECURE + "ssh.";
	public static final String PROP_SECURE_SSL = PROP_SECURE + "ssl.";
	public static final String PROP_COMMUNICATION = "communication.";
	
	static public final String PROP_DEFAULT_PREAMBLE = "";

	
	/// The generic securityContext security CONSTANTS
	static public final String SECURITY                  = "security";
	/// The security default
	static public final String SECURITY_DEFAULT          = "off";
	static public final String STRONG_SECURITY           = "strong_security";
	static public final String TRACE                     = "trace";
	static public final String LOGGING                   = "logging";
	static public final String CONNECT_TIMEOUT           = "connection_timeout";

	static public final String SOCKET_BUFFER_SIZE        = "socket_buffer_size";
	static public final String SECURITY_CALLBACK         = "security_callback"; // Object

	static public final String USERNAME                  = "username";
	static public final String PASSWORD                  = "password";

	static public final String FINGERPRINT               = "fingerprint";
	static public final String FINGERPRINT_STORE         = "fingerprint_store";
	static public final String FINGERPRINT_ALGORITHM     = "fingerprint_alg";
	/**
	 * OptionsDefaults pairs many of these keys with a constant of the same name plus _DEFAULT; for
	 * example, STRICT_CHECKING_DEFAULT holds "true".
	 */
	static public final String STRICT_CHECKING           = "strict_checking";
	static public final String PRIVATE_KEY_FILE          = "private_key_path";
	static public final String PRIVATE_KEY_PASSWORD      = "private_key_password";
	static public final String SUBSYSTEM                 = "subsystem";
	static public final String PTY_TYPE                  = "pty_type";
	static public final String REQUEST_SHELL             = "request_shell";  
	static public final String KEYBOARD_INTERACTIVE_SUBMETHODS = "keyboard_interactive_submethods";

	
	static public final String ALLOWED_SSH_AUTH_MECH     = "allowed_auth_mech";
	static public final String REALM                     = "realm";
	static public final String KDC                       = "kdc";
	static public final String KDC_PORT                  = "kdc_port";
	static public final String KRB5CONFIG                = "krb5conf";
	static public final String X_REALM_TRUST_PREFIX      = "x_realm_trust.";
	
	static public final String ADMIN_SERVER              = "admin_server";
	static public final String DEFAULT_DOMAIN            = "default_domain";
	/**
	 * Unlike X_REALM_TRUST_PREFIX, this prefix has no trailing dot, so appended text joins
	 * directly: "domain_realm_mapping" plus "x" gives "domain_realm_mappingx".
	 */
	static public final String DOMAIN_REALM_MAPPING_PREFIX = "domain_realm_mapping";
	
	static public final String USE_ACQUIRE_TGT_BUG_WORKAROUND = "use_acquire_tgt_bug_workaround";
	static public final String USE_TCP_FOR_KDC_COMMUNICATION  = "use_tcp_for_kdc_communication";
	
	static public final String KRB5_ENCRYPTION_TYPES     = "krb5_encryption_types";
	static public final String SERVICE_PRINCIPAL         = "service_principal";
	static public final String USER_PRINCIPAL            = "user_principal";
	static public final String CREDENTIAL_DELEGATION     = "credential_delegation";
	static public final String MUTUAL_AUTHENTICATION     = "mutual_authentication";
	static public final String USE_SPN_HOST_RESOLUTION   = "use_spn_host_resolution";
	
	static public final String SSL_TYPE                  = "ssl_type";
	static public final String SSL_SERVER                = "server";
	static public final String SSL_CLIENT                = "client";
	static public final String SSL_BOTH                  = "both";
	
	static public final String CLIENT_AUTH_REQUIERED     = "client_auth_requiered";
	
	static public final String REMOTEPOLLURL             = "rpollURL";
	static public final String KEY_STORE_TYPE            = "keystore_type";
	static public final String KEY_STORE_FILE            = "keystore_file";
	static public final String KEY_STORE_PASSWORD        = "keystore_password";
	static public final String KEY_STORE_PROVIDER        = "keystore_provider";
	static public final String KEY_MANAGER               = "key_manager";
	static public final String READPASSWORD              = "read_password";
	static public final String KEY_PASSWORD              = "key_password";

	/**
	 * Trust store keys mirror the key store ones above; OptionsDefaults gives both a "JKS" type
	 * default and a matching manager default.
	 */
	static public final String TRUST_STORE_TYPE          = "truststore_type";
	static public final String TRUST_STORE_FILE          = "truststore_file";
	static public final String TRUST_STORE_PASSWORD      = "truststore_password";
	static public final String TRUST_STORE_PROVIDER      = "truststore_provider";
	static public final String TRUST_MANAGER             = "trust_manager";

	static public final String DER_STORE_KEY             = "derstore_key";
	static public final String DER_STORE_FILE            = "derstore_file";
	static public final String DER_STORE_CAFILES         = "derstore_cafiles";

	static public final String FILE_KEYSTORE             = "file_keystore";
	static public final String FILE_TRUSTSTORE           = "file_truststore";

	// PKCS11 properties
	static public final String PKCS11_NAME               = "name";
	static public final String PKCS11_LIB                = "library";

	/**
	 * The prefix ends in an underscore, so appending a suffix such as "1" gives
	 * "CA_Fingerprint_1".
	 */
	static public final String TRUSTED_CA_FINGER_PREFIX  = "CA_Fingerprint_";
	
	static public final String KEEPALIVE                 = "keepAlive";
	static public final String MODE                      = "mode";
	static public final String PROTOCOL                  = "protocol";
	static public final String ROUTING                   = "routing";	
	

	/**
	 * MSCERTSTORE and USEMSCERTSTORE further below hold the same string "useMSCertStore", so both
	 * names address one and the same key.
	 */
	static public final String MSCERTSTORE               = "useMSCertStore";
	static public final String USENULLCIPHERS            = "useNullCiphersOnly";
	static public final String CIPHERSUITES              = "CipherSuites";
	static public final String PROTOCOLS                 = "Protocols";
	/**
	 * Keys mix styles: most are lower case with underscores, while these use camelCase; the
	 * constant's value, not its name, is the actual key text.
	 */
	static public final String NOROOTCACHECK             = "noRootCACheck";
	static public final String TRUSTEDCA                 = "trustedCA";
	static public final String TRUSTEDCAFILE             = "trustedCAFile";
	
	static public final String SUPPRESS_DEFAULT_CERTS_AND_KEY_LOADING = "suppressDefaultCertAndKeyLoading";
	

	/**
	 * NOKEYMONITOR and USEKEYMONITOR are separate keys with opposite-sounding names;
	 * OptionsDefaults gives USEKEYMONITOR the default "false".
	 */
	static public final String NOKEYMONITOR              = "noKeyMonitor";
	static public final String KMTIMEPERIOD              = "kmTimePeriod";
	static public final String KMREMOVALPOLICY           = "kmRemovalPolicy";
	static public final String KMCLOSE_CONNECTIONS_AND_EXIT = "CLOSE_CONNECTIONS_AND_EXIT";
	static public final String KMCLOSE_CONNECTIONS_AND_WAIT = "CLOSE_CONNECTIONS_AND_WAIT";
	static public final String KMDO_NOTHING              = "DO_NOTHING"; 
	
	static public final String USEV2CLIENTHELLO          = "useV2ClientHello";
	static public final String NOSESSIONRESUMPTION       = "noSessionResumption";
	static public final String INITONSTARTUP             = "initOnStartup";
	static public final String NOHANDSHAKE               = "noHandshake";
	static public final String IGNOREUNEXPECTEDEOF       = "ignoreUnexpectedEOF";
	static public final String USEMSCERTSTORE            = "useMSCertStore";
	static public final String IGNOREALLCERTIFICATEERRORS= "ignoreAllCertificateErrors";
	static public final String USEKEYMONITOR             = "useKeyMonitor";
	static public final String WANTAUTH                  = "wantAuth";
	static public final String VERIFYHOSTNAME            = "verifyHostName";
	static public final String CUSTOMCOMMONNAME          = "customCommonName";
	static public final String HOSTNAME                  = "host_name";
	static public final String POLLLAUNCHERDIR           = "pollLauncherDir";
	/**
	 * These few are declared public static final explicitly, which changes nothing, since
	 * interface fields are already public, static and final.
	 */
	public static final String DEBUG                     = "debug";
	public static final String SSL2ONLY                  = "ssl2Only";
	public static final String SSL3ONLY                  = "ssl3Only";
	public static final String TLS1ONLY                  = "tls1Only";
	
	/// define the store types/of certificates
	public static final int PLAIN = 2;
    /**
     * Store type codes run consecutively from PLAIN at 2 to CAPI at 8, and none uses 0 or 1;
     * because the values are inlined, renumbering requires every user to be recompiled.
     */
    public static final int SIMPLE = 3;
    public static final int PKCS7 = 4;
    public static final int CERSTORE = 5;
    public static final int PKCS11 = 6;
    public static final int PKCS12 = 7;
    public static final int CAPI = 8;
    
    public static final String SSL = "SSL";
    public static final String STORE_TYPE = "storetype";
	public static final String KEY_STORE =  "keystore";
	public static final String TRUST_STORE =  "truststore";
	/**
	 * CERT_STORE and SSL_CERTSTORE both hold "certstore", and FINGERPRINT and SSL_FINGERPRINT both
	 * hold "fingerprint", so either name of a pair yields the same string.
	 */
	public static final String CERT_STORE =  "certstore";
	public static final String ALIAS = "alias";
	
	/// CA setup
	public static final String  SSL_CERTSTORE 	= "certstore";
	public static final String  SSL_PKCS11 		= "pkcs11";
	public static final String  SSL_PKCS12 		= "pkcs12";
	public static final String  PKCS12_CERTIFICATE 	= "PKCS12_Certificate";
	public static final String  SSL_PKCS7 		= "pkcs7";
	public static final String  SSL_FINGERPRINT = "fingerprint";
	public static final String  SSL_PIN = "pin";
	/**
	 * This default PIN is kept here among the keys rather than in OptionsDefaults.
	 */
	public static final String  SSL_PIN_DEFAULT = "test";
}
