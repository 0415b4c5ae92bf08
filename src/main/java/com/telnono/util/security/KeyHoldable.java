package com.telnono.util.security;

/**
 * provides a key for an encryption
 *
 */
public interface KeyHoldable {
	
	/**
	 * @return the Key
	 */
	public String getKey();

}
