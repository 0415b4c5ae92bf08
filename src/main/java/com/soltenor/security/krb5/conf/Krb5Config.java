package com.soltenor.security.krb5.conf;

import com.soltenor.security.krb5.ServerEntry;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.URI;
import java.util.List;

public class Krb5Config {
	
	public static final int KDC_TIMEOUT_DEFAULT = 10000;
	
	private DomainRealmMappings domainRealmMappings;
	LibDefaults libdefaults;
	Realms realms;
	
	/**
	 * Encryption types default according to the running Java version unless replaced later with
	 * setKrb5EncryptionTypes.
	 */
	public Krb5Config() {
		domainRealmMappings = new DomainRealmMappings();
		libdefaults = new LibDefaults();
		realms = new Realms();
		
		libdefaults.setDefaultEncryptionTypes();
	}
	
	/**
	 * Just a convenience method, create a Krb5Config with one Realm
	 * 		and call createKrb5ConfFile 
	 * 
	 * @param deleteTempFileOnExit Whether to delete the created temp file on JVM shutdown
	 * @throws IOException
	 * @see Krb5Config#createKrb5ConfFile
	 */
	public static URI createKrb5ConfFile(String krb5RealmName, List<ServerEntry> kdcs, String kdcTimeout, boolean deleteTempFileOnExit) throws IOException {
		Krb5Config config = new Krb5Config();
		// kdcTimeout must be numeric; otherwise parseInt throws NumberFormatException before any
		// file is created.
		Realm realm = new Realm(krb5RealmName, kdcs, Integer.parseInt(kdcTimeout));
		config.realms.addRealm(realm);
		return config.createKrb5ConfFile(deleteTempFileOnExit);
	}
	
	/**
	 * Creates a temporary file for this Krb5Config and writes all data to it in krb5.conf format.
	 * 
	 * @param deleteOnExit Whether to delete the created temp file on JVM shutdown
	 * @return URI containing the absolute filename of the created krb5.conf file
	 * @throws IOException
	 */
	public URI createKrb5ConfFile(boolean deleteOnExit) throws IOException {
		// A new temp file is created on every call; without deleteOnExit it remains after the JVM
		// stops.
		File temp = File.createTempFile("krb5confVendor", ".tmp");
		PrintWriter out = new PrintWriter(temp);
		
		out.write(this.toString());
		out.flush();
		out.close();
		
		if(deleteOnExit) {
			temp.deleteOnExit();
		}
		return temp.toURI();
	}
	
	public Krb5Config setUseTCP(boolean useTCPForKDCCommunication) {
		libdefaults.useTCPForCommunicationWithKDC(useTCPForKDCCommunication);
		return this;
	}
	
	@Override
	public String toString() {
		String result = "";
		
		// Section order in the generated file: libdefaults, realms, domain_realm, capaths; empty
		// sections contribute no text.
		return libdefaultsSection() +
		       realmsSection() +
		       domainRealmSection() +
		       capathsSection();
	}
	
	public Krb5Config setDefaultRealm(Realm realm) {
		// A realm that has not been added to realms is silently ignored and the default realm
		// stays unchanged.
		if(realms.contains(realm)) {
			libdefaults.setDefaultRealm(realm.getRealmName());
		}
		return this;
	}
	
	public Krb5Config setKrb5EncryptionTypes(List<Krb5EncryptionType> encTypes) {
		libdefaults.setKerberosEncryptionTypes(encTypes);
		return this;
	}
	
	private String libdefaultsSection() {
		return libdefaults.toString();
	}
	
	private String realmsSection() {
		return realms.toString();
	}
	
	private String capathsSection() {
		return Capath.withRealms(realms).toString();
	}
	
	private String domainRealmSection() {
		return domainRealmMappings.toString();
	}
	
	public DomainRealmMappings domainRealmMappings() {
		return domainRealmMappings;
	}
	
	public LibDefaults libdefaults() {
		return libdefaults;
	}
	
	public Realms realms() {
		return realms;
	}
	
	public enum ENCRYPTION_TYPES {
		AES256_CTS,
		AES128_CTS,
		RC4_HMAC,
		DES3_CBC_SHA1,
		DES_CBC_MD5,
		DES_CBC_CRC;
	}

	

}
