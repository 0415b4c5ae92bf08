package com.soltenor.security.ssh;

/**
 * This class is designed to unify the parameter passing. Therefore it should be
 * sufficient to update only one class, when changing a parameter.
 */
public class Options {

	// SSH2
	// -----------------
	public static final String USERNAME = "username";
	/**
	 * Key names are compared as given; renaming one changes the configuration key that callers
	 * must use.
	 */
	public static final String PASSWORD = "password";
	public static final String FINGERPRINT = "fingerprint";
	public static final String STRICT_CHECKING = "strict_checking";
	/**
	 * Value that switches an on/off option on, such as strict checking.
	 */
	public static final String VALUE_ON = "on";
	public static final String TRACE = "trace";
	public static final String TRACELEVEL = "tracelevel";
	public static final String SECURITY = "security";
	public static final String SSL="ssl";
	public static final String CONNECT_TIMEOUT="connection_timeout";
	public static final String KEYEXCHANGE_TIMEOUT="keyexchange_timeout";
	/**
	 * The key text differs from the constant name; it is private_key_relative.
	 */
	public static final String KEY_DIRECTORY = "private_key_relative";
	public static final String PTY_TYPE = "pty_type";
	public static final String SUBSYSTEM = "subsystem";

}
