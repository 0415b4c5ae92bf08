package com.telnono.util.security;

/**
 * example implementation of the KeyHoldable interface
 *
 */
public class KeyHolder implements KeyHoldable {

	private static final String KEY="";

	@Override
	public String getKey() {
		return KEY;
	}
}
