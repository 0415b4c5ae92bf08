package com.telnono.util.security;

/**
 * provides a Securer instance
 *
 */
public class SecureFactory {
	
	private static Securer securer;

	/**
	 * returns the Securer instance, created with the given key on first use
	 * @param holdable - giving a key
	 * @return the securer
	 */
	public static Securer getSecurer(KeyHoldable holdable) {
		if (securer==null) {
			securer = new WVPSecure(holdable);
		}
		return securer;
	}

	/**
	 * returns the Securer instance, created with the given key on first use
	 * @param key - giving a key as single line
	 * @return the securer
	 */
	public static Securer getSecurer(String key) throws ClassNotFoundException, InstantiationException, IllegalAccessException {
		if (securer == null) {
			securer = new WVPSecure(key);
		}
		return securer;
	}
}
