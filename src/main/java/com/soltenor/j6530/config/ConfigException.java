/*
 * Checked exception for configuration errors, thrown by a collection's add when a child's name is
 * already taken.
 */
package com.soltenor.j6530.config;

/**
 * <h1>Configuration Exception</h1>
 *
 */
public class ConfigException extends Exception {
	
	private static final long serialVersionUID = -5683750461421648548L;


	public ConfigException() {
		// Falls back to a fixed default message when none is given.
		this("Unknown Configuration Exception");
	}
	
	public ConfigException(String message) {
		super(message);
	}
}
