/*
 * A ConfigException subtype that callers can catch separately; its no-argument constructor passes
 * the same generic message.
 */
package com.soltenor.config;

public class ConfigSecurityException extends ConfigException {

	private static final long serialVersionUID = 4863217082673255850L;

	public ConfigSecurityException() {
		this("Unknown Configuration Exception");
	}
	
	public ConfigSecurityException(String message) {
		super(message);
	}

}
