/*
 * Checked exception for configuration failures; the no-argument constructor supplies a generic
 * message.
 */
package com.soltenor.config;

public class ConfigException extends Exception {

	private static final long serialVersionUID = -5683750461421648548L;
	
	public ConfigException() {
		this("Unknown Configuration Exception");
	}
	
	public ConfigException(String message) {
		super(message);
	}

}
