package com.telnono.util.security;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Securer that encrypts text with AES in GCM mode. The AES key is the first
 * 16 bytes of the SHA-256 hash of the key text. An encrypted text is the
 * Base64 form of a random 12-byte IV followed by the cipher text and its
 * 16-byte authentication tag, so decrypt rejects any text it did not produce.
 */
public class WVPSecure implements Securer {

	private static final String TRANSFORMATION = "AES/GCM/NoPadding";
	private static final int IV_LENGTH = 12;
	private static final int TAG_BITS = 128;

	private final SecretKeySpec key;
	/**
	 * One generator serves every IV this securer makes.
	 */
	private final SecureRandom random = new SecureRandom();

	/**
	 * @param holdable - giving the key
	 */
	public WVPSecure(KeyHoldable holdable) {
		this(holdable.getKey());
	}

	/**
	 * @param key - the key as single line
	 */
	public WVPSecure(String key) {
		try {
			// The key text is hashed as UTF-8, so the same text always gives the same AES-128 key.
			byte[] hash = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
			this.key = new SecretKeySpec(Arrays.copyOf(hash, 16), "AES");
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException("AES key cannot be built: " + e.getMessage(), e);
		}
	}

	public String encrypt(String plainText) {
		byte[] iv = new byte[IV_LENGTH];
		// A fresh random IV on each call keeps GCM from reusing an IV under one key. Encrypting
		// the same text twice therefore gives different results.
		random.nextBytes(iv);
		try {
			// A new Cipher per call means encrypt and decrypt share no cipher state.
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.ENCRYPT_MODE, key, new GCMParameterSpec(TAG_BITS, iv));
			byte[] sealed = cipher.doFinal(plainText.getBytes(StandardCharsets.UTF_8));
			// Layout: the IV comes first, then the cipher text with its tag. A 5-byte text gives
			// 12 + 5 + 16 = 33 bytes, which is 44 Base64 characters.
			byte[] result = new byte[iv.length + sealed.length];
			System.arraycopy(iv, 0, result, 0, iv.length);
			System.arraycopy(sealed, 0, result, iv.length, sealed.length);
			return Base64.getEncoder().encodeToString(result);
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException("encryption failed: " + e.getMessage(), e);
		}
	}

	/**
	 * Throws IllegalArgumentException when the text is not Base64, is too short, or fails the
	 * authentication check, i.e. for any text that encrypt did not produce with this key.
	 */
	public String decrypt(String encryptedText) {
		// Text that is not Base64 throws IllegalArgumentException here, before any decryption.
		byte[] data = Base64.getDecoder().decode(encryptedText);
		try {
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			// The IV is read back from the first 12 bytes. Data shorter than that makes
			// GCMParameterSpec throw IllegalArgumentException.
			cipher.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(TAG_BITS, data, 0, IV_LENGTH));
			// GCM releases no plaintext until the tag checks out. A changed or truncated text
			// fails in doFinal with a GeneralSecurityException.
			return new String(cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH), StandardCharsets.UTF_8);
		} catch (GeneralSecurityException e) {
			throw new IllegalArgumentException("not an encrypted text: " + e.getMessage(), e);
		}
	}
}
