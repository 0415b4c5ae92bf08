/*
 * Default values for configuration keys, held as strings, with "true" and "false" for switches;
 * the only exceptions are two int port numbers.
 */
package com.soltenor.security.base;

public interface OptionsDefaults
{
	public static final String STRICT_CHECKING_DEFAULT = "true";  

	/**
	 * A null default is not a compile-time constant, so unlike the string literals it is read from
	 * this interface at run time.
	 */
	public static final String KEYBOARD_INTERACTIVE_SUBMETHODS_DEFAULT = null;
	public static final String CREDENTIAL_DELEGATION_DEFAULT    = "false";
	public static final String MUTUAL_AUTHENTICATION_DEFAULT    = "false";
	   
	public static final String KEY_STORE_TYPE_DEFAULT          = "JKS";
	/**
	 * Built once when the interface initializes, from system properties: user.home "/home/a" with
	 * separator "/" gives "/home/a/.keystore", and an unset user.home yields "null" as the first
	 * part.
	 */
	public static final String KEY_STORE_FILE_DEFAULT 	         = System.getProperty("user.home") + System.getProperty("file.separator") +	".keystore";
	public static final String KEY_MANAGER_DEFAULT             = "SunX509";
	public static final String READ_PASSWORD_DEFAULT           = "false";

	public static final String TRUST_STORE_TYPE_DEFAULT        = "JKS";
	public static final String TRUST_STORE_PROVIDER_DEFAULT    = "SUN";
	public static final String TRUST_MANAGER_DEFAULT           = "SunX509";
	   
	public static final String DER_STORE_KEY_DEFAULT           = "servkey.der";
	public static final String DER_STORE_FILE_DEFAULT          = "servcert.der";
	public static final String DER_STORE_CAFILES_DEFAULT       = "cacert.der";


	public static final String PKCS11_LIB_DEFAULT = "c:/windows/system32/pkcs201n.dll";
	public static final String PKCS11_NAME_DEFAULT = "Token";
	
	public static final String PRIVATE_KEY_FILE_DEFAULT    = ".ssh/id_rsa";
	
	public static final String VERIFYHOSTNAME_DEFAULT            = "false";
	public static final String NOSESSIONRESUMPTION_DEFAULT       = "false";
	public static final String INITONSTARTUP_DEFAULT             = "false";
	public static final String NOHANDSHAKE_DEFAULT               = "false";
	public static final String IGNOREUNEXPECTEDEOF_DEFAULT       = "false";
	public static final String IGNOREALLCERTIFICATEERRORS_DEFAULT= "false";
	public static final String USEKEYMONITOR_DEFAULT             = "false";
	/**
	 * Numeric, yet stored as a string, so a caller must parse it before use.
	 */
	public static final String KMTIMEPERIOD_DEFAULT              = "6000";
	

	public static final String USE_SPN_HOST_RESOLUTION_DEFAULT = "false";
	
	/**
	 * Unlike every other default here, these two are ints, not strings.
	 */
	public static final int KERBEROS_ADMIN_SERVER_PORT_DEFAULT = 749;
	public static final int KERBEROS_KDC_PORT_DEFAULT = 88;     	
}
