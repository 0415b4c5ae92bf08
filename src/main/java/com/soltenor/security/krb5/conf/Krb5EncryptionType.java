/*
 * Describes the Kerberos encryption types this code can write into a configuration, each with its
 * config name, an integer representation and the minimum Java version prefix it needs. Callers
 * either take the Java-version-based defaults or parse a comma-separated list of names; forName
 * maps each name back to one of the fixed instances, and unusable input falls back to the defaults
 * rather than failing.
 */
package com.soltenor.security.krb5.conf;

import com.soltenor.security.ssh.Context;
import com.soltenor.util.NotFoundException;
import com.soltenor.util.NullSafeEquals;

import java.util.ArrayList;
import java.util.List;

public class Krb5EncryptionType {
	
	private String name;
	private int integerRepresentation;
	/**
	 * One of the "1.4", "1.5" or "1.6" prefixes below, matched against the start of a java.version
	 * string.
	 */
	private String requiredJavaMinVersion;
	private static final String JAVA_1_6_PREFIX = "1.6";
	private static final String JAVA_1_5_PREFIX = "1.5";
	private static final String JAVA_1_4_PREFIX = "1.4";
	
	/**
	 * The constructor is private, so these six fields are the only instances the shown code
	 * creates; all() returns them in this order as a new list on each call.
	 */
	public static Krb5EncryptionType AES256_CTS = new Krb5EncryptionType("aes256-cts", 18, JAVA_1_6_PREFIX);
	public static Krb5EncryptionType AES128_CTS = new Krb5EncryptionType("aes128-cts", 17, JAVA_1_6_PREFIX);
	public static Krb5EncryptionType RC4_HMAC = new Krb5EncryptionType("rc4-hmac", 23, JAVA_1_6_PREFIX);
	public static Krb5EncryptionType DES3_CBC_SHA1 = new Krb5EncryptionType("des3-cbc-sha1", 7, JAVA_1_5_PREFIX);
	public static Krb5EncryptionType DES_CBC_MD5 = new Krb5EncryptionType("des-cbc-md5", 3, JAVA_1_4_PREFIX);
	public static Krb5EncryptionType DES_CBC_CRC = new Krb5EncryptionType("des-cbc-crc", 1, JAVA_1_4_PREFIX);
	                                               
	
	/**
	 * @param requiredJavaMinVersion minimum required Java version, 
	 * 		use constants JAVA_1_6_PREFIX, JAVA_1_5_PREFIX or
	 *      JAVA_1_4_PREFIX here.
	 */
	private Krb5EncryptionType(final String name, final int integerRepresentation,
			                   final String requiredJavaMinVersion) { 
		this.name = name;
		this.integerRepresentation = integerRepresentation;
		this.requiredJavaMinVersion = requiredJavaMinVersion;
	}
	
	public String name() {
		return name;
	}
	
	public String requiredJavaMinVersion() {
		return requiredJavaMinVersion;
	}
	
	public int integerRepresentation() {
		return integerRepresentation;
	}
	
	@Override
	public String toString() {
		return name;
	}
	
	public static List<Krb5EncryptionType> all() {
		List<Krb5EncryptionType> encTypes = new ArrayList<Krb5EncryptionType>();
		encTypes.add(AES256_CTS);
		encTypes.add(AES128_CTS);
		encTypes.add(RC4_HMAC);
		encTypes.add(DES3_CBC_SHA1);
		encTypes.add(DES_CBC_MD5);
		encTypes.add(DES_CBC_CRC);
		return encTypes;
	}
	
	public static List<Krb5EncryptionType> defaultOnes() {
		String runningJavaVersion = System.getProperty("java.version");
		return defaultOnesForJavaVersion(runningJavaVersion);
	}
	
	/**
	 * A null version gives an empty list. Prefixes are tested in order, so "1.4.2" gives the two
	 * DES types and "1.5.0" gives only DES3; any other string, such as "1.6.0" or "17", reaches
	 * the else branch and gets AES256, AES128 and RC4.
	 */
	public static List<Krb5EncryptionType> defaultOnesForJavaVersion(String javaVersion) {
		List<Krb5EncryptionType> defaultEncTypes = new ArrayList<Krb5EncryptionType>();
		
		if(javaVersion == null) {
			return defaultEncTypes;
		}
		
		if(javaVersion.startsWith(JAVA_1_4_PREFIX)) {
			defaultEncTypes.add(Krb5EncryptionType.DES_CBC_MD5);
			defaultEncTypes.add(Krb5EncryptionType.DES_CBC_CRC);
		} else if (javaVersion.startsWith(JAVA_1_5_PREFIX)) {
			defaultEncTypes.add(Krb5EncryptionType.DES3_CBC_SHA1);
		} else {
			defaultEncTypes.add(Krb5EncryptionType.AES256_CTS);
			defaultEncTypes.add(Krb5EncryptionType.AES128_CTS);
			defaultEncTypes.add(Krb5EncryptionType.RC4_HMAC);
		}
		
		return defaultEncTypes;
	}
	
	public static List<Krb5EncryptionType> importEncryptionTypesFromString(String commaSeperatedEncTypes) {
		List<Krb5EncryptionType> retList = new ArrayList<Krb5EncryptionType>();
		
		if(commaSeperatedEncTypes == null) {
			// With no configured value the defaults follow the running JVM's java.version
			// property.
			return Krb5EncryptionType.defaultOnes();
		}
		
		// Each token is trimmed before lookup, so " aes128-cts" matches; "aes128-cts, foo,
		// aes128-cts" yields just AES128_CTS, with "foo" logged as a warning.
		String[] types = commaSeperatedEncTypes.split(",");
		for (int i=0; i<types.length; ++i) {
			String type = types[i].trim();
			try {
				Krb5EncryptionType parsedType = Krb5EncryptionType.forName(type);
				if(!retList.contains(parsedType)) { // suppress duplicates in configuration
					retList.add(parsedType);
				}
			} catch (NotFoundException e) {
				Context.getLogger().warning("Krb5EncryptionType", "Invalid setting for Kerberos encryption types, "  + e.getMessage());
			}
		}
		
		// Covers input where every token was unknown, including the empty string, which splits
		// into one empty token that forName rejects.
		if(retList.size() == 0) { // ignore warnings, just use defaults instead
			retList = Krb5EncryptionType.defaultOnes();
		}
		return retList;
	}
	
	/**
	 * Extracts a Krb5EncryptionType using the name of the encryption-type
	 *  
	 * @param encTypeName
	 * @throws NotFoundException
	 */
	public static Krb5EncryptionType forName(String encTypeName) throws NotFoundException {
		// Matching is exact and case-sensitive via String.equals; a null name matches nothing and
		// ends in NotFoundException.
		if(Krb5EncryptionType.AES256_CTS.name().equals(encTypeName)) {
			return Krb5EncryptionType.AES256_CTS;
		} else if (Krb5EncryptionType.AES128_CTS.name().equals(encTypeName)) {
			return Krb5EncryptionType.AES128_CTS;
		} else if (Krb5EncryptionType.RC4_HMAC.name().equals(encTypeName)) {
			return Krb5EncryptionType.RC4_HMAC;
		} else if (Krb5EncryptionType.DES3_CBC_SHA1.name().equals(encTypeName)) {
			return Krb5EncryptionType.DES3_CBC_SHA1;
		} else if (Krb5EncryptionType.DES_CBC_MD5.name().equals(encTypeName)) {
			return Krb5EncryptionType.DES_CBC_MD5;
		} else if (Krb5EncryptionType.DES_CBC_CRC.name().equals(encTypeName)) {
			return Krb5EncryptionType.DES_CBC_CRC;
		}
		throw new NotFoundException("No valid Krb5EncryptionType could be found for name \""+encTypeName+"\"");
		
	}
	
	@Override
	public boolean equals(Object otherObj) {
		Krb5EncryptionType otherType = null;
		if(otherObj == null) {
			return false;
		}
		if(!(otherObj instanceof Krb5EncryptionType)) {
			return false;
		}
		otherType = (Krb5EncryptionType)otherObj;
		
		// Two types are equal only when integer representation, name and required Java version all
		// match, which is what the duplicate check in importEncryptionTypesFromString relies on.
		if(otherType.integerRepresentation() != this.integerRepresentation()) {
			return false;
		}
		if(!NullSafeEquals.areEquals(this.name(), otherType.name())) {
			return false;
		}
		if(!NullSafeEquals.areEquals(this.requiredJavaMinVersion(), otherType.requiredJavaMinVersion())) {
			return false;
		}
		return true;
	}
	
}
