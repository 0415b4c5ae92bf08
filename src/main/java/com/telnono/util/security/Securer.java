package com.telnono.util.security;

/**
 * 
 * provides an encryption interface
 *
 */
public interface Securer {

	/**
	 * encrypt the given plain text
	 * @param plainText
	 */
	public String encrypt(String plainText);
	
	/**
	 * decrypt the given encrypted text
	 * @param encryptedText
	 */
	public String decrypt(String encryptedText);
}
