package com.soltenor.security.settings.ssh;

/**
 * Authentication mechanism
 */
public enum AuthenticationMethod {
	
	/**
	 * Hyphenated names can't be Java identifiers, so they are passed explicitly.
	 */
	GSSAPI_WITH_MIC("gssapi-with-mic"),

	PUBLICKEY,

	KEYBOARD_INTERACTIVE("keyboard-interactive"),

	PASSWORD;


	/**
	 * Always replaced in a constructor; the empty default is never seen.
	 */
	private String _M_soltenor_security_lib_compatible_name = "";


	/** Creates an instance using the constant's name as the name needed by the soltenor# security library */
	private AuthenticationMethod() {
		// Uses the upper-case constant name, e.g. "PUBLICKEY"; SSH lowercases it before passing it
		// on.
		_M_soltenor_security_lib_compatible_name = name();
	}


	/** Creates an instance with the name as it is needed by the soltenor# security library */
	private AuthenticationMethod(String soltenorSecurityLibCompatibleName) {
		_M_soltenor_security_lib_compatible_name = soltenorSecurityLibCompatibleName;
	}


	/** Returns the name as it is needed by the soltenor# security library */
	public String soltenorSecurityLibCompatibleName() {
		return _M_soltenor_security_lib_compatible_name;
	}


}
