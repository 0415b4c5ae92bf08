/*
 * Sets up the SSL key and trust material on a PKCS#11 hardware token. addProvider builds an inline
 * SunPKCS11 configuration from the token name and library path in sslParamBean, registers the
 * configured provider and stores its name. initKeystore then looks the provider up by that name,
 * using the keystore password as the token PIN, and loads the token's KeyStore. initTruststore
 * reuses that same KeyStore. addProvider therefore has to run before initKeystore, and
 * initKeystore before initTruststore. checkKeys reports unreadable token keys to the key monitor.
 */
package com.soltenor.security.ssl.pkcs11;

import com.soltenor.security.ssl.jsse.CertificateVerifier;
import com.soltenor.security.ssl.jsse.SecurityFactory;
import com.soltenor.security.ssl.net.Context;
import com.soltenor.security.ssl.net.IKeyMonitor;
import com.soltenor.security.ssl.net.SSLParamBean;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Provider;
import java.security.Security;
import java.security.SignatureException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.InvalidParameterSpecException;
import java.util.Enumeration;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.security.auth.DestroyFailedException;

/**
 * PKCS11 Security Factory
 *
 */
public class PKCS11SecurityFactory extends SecurityFactory{

	static String ENABLEDMECHANISMS = "enabledMechanisms = { CKM_RSA_PKCS CKM_RSA_PKCS_KEY_PAIR_GEN CKM_MD5_RSA_PKCS CKM_RSA_X_509 }";
	static String ATTRIBUTE_SIGN = "attributes(*,CKO_PRIVATE_KEY,*) = { CKA_SIGN = true }";
	static String ATTRIBUTE_SIGN_NULL = "attributes(*,CKO_PRIVATE_KEY,CKK_DH) = { CKA_SIGN = null }";
	static String ATTRIBUTE_DECRYPT = "attributes(*,CKO_PRIVATE_KEY,CKK_RSA) = { CKA_DECRYPT = true }";
	
																 
	/** 
	 * The PKCS11 Security provider name
	 */
	String pkcs11ProviderName = null;

    /** 
     * The PKCS11 Key Store Builder
     */
	KeyStore.Builder builder = null;
	
    /** 
     * The PKCS11 Key Store Builder password protection
     */
	KeyStore.PasswordProtection passwordProtection = null;

	/**
	 * public Constructor
	 * 
	 */
	public PKCS11SecurityFactory(IKeyMonitor iKeyMonitor, SSLParamBean sslParamBean) throws KeyStoreException, NoSuchProviderException, IOException, NoSuchAlgorithmException, CertificateException, UnrecoverableKeyException, InvalidKeyException, KeyManagementException, InvalidAlgorithmParameterException, InvalidParameterSpecException, InvalidKeySpecException, NoSuchPaddingException, IllegalBlockSizeException, BadPaddingException, SignatureException{
		super(iKeyMonitor,sslParamBean);
	}
	
	
	/**
	 * Add Provider
	 */
	protected void addProvider()  {
		Provider p = null;
		Context.getLogger().trace("add provider", "begin");

		// configuration for pkcs11 vendor specific keystore
		StringBuilder name = new StringBuilder();
		// The configuration has one "key = value" line each for name and library; library must
		// point at the vendor's PKCS#11 module.
		name.append("name = "+ sslParamBean.getPkcs11_Name("Token") + "\n");
		name.append("library = " + sslParamBean.getPkcs11_Lib("c:/windows/system32/pkcs201n.dll")+ "\n");
		
		// configure the JDK's sunpkcs11 provider; a leading "--" marks inline configuration
		p = Security.getProvider("SunPKCS11").configure("--" + name.toString());
		// SunPKCS11 names a configured provider "SunPKCS11-" plus the configured name, so name =
		// Token gives SunPKCS11-Token. initKeystore finds the provider only through this field,
		// which stays null until this method has run.
		pkcs11ProviderName = p.getName();
		Context.getLogger().debug("add provider", " " + pkcs11ProviderName);
		// add new providers to the cache
		Security.addProvider(p);

		// tracing
		Provider[] provs = Security.getProviders();
		// Logs every installed provider, so the log shows whether the token provider was
		// registered.
		for (int i = 0; i < provs.length; i++) {
			Context.getLogger().info("add provider", " >"+provs[i].getName() + "< available");
		}

		Context.getLogger().trace("add provider", "end");

	}

	/**
	 * Initialize Key Store
	 * 
	 * @throws KeyStoreException
	 * @throws IOException
	 * @throws IllegalBlockSizeException
	 * @throws InvalidKeySpecException
	 * @throws NoSuchPaddingException
	 * @throws InvalidParameterSpecException
	 * @throws NoSuchProviderException
	 * @throws InvalidAlgorithmParameterException
	 * @throws InvalidKeyException
	 * @throws UnrecoverableKeyException
	 * @throws NoSuchAlgorithmException
	 * @throws CertificateException
	 * @throws BadPaddingException
	 */
	protected void initKeystore() throws  IOException , KeyStoreException, NoSuchProviderException, CertificateException, NoSuchAlgorithmException, UnrecoverableKeyException, InvalidKeyException, InvalidKeySpecException, InvalidAlgorithmParameterException, IllegalBlockSizeException, NoSuchPaddingException, BadPaddingException, InvalidParameterSpecException {
		Context.getLogger().trace("init keystore","begin");
		Context.getLogger().debug("init keystore","type PKCS11");
		
		     // The Password subclass never lets itself be destroyed, so the builder can read the
		     // PIN again on every later token login.
		     passwordProtection = new Password(keystorePass().toCharArray()); // using the keystore password means that context knows the pin
			 // Passing the Provider object binds the builder to the token provider registered in
			 // addProvider rather than to any other PKCS11 keystore implementation.
			 builder = KeyStore.Builder.newInstance("PKCS11", Security.getProvider(pkcs11ProviderName), passwordProtection); 
		
		     Context.getLogger().info("init keystore", "loading keys/certs from token pkcs11 ...");
		
		     // Logging in and loading happen here, so a wrong PIN or a missing token surfaces as a
		     // KeyStoreException thrown out of this method.
		     keyStore = builder.getKeyStore();
		     try{
		    	 // A true result means no key could be read. That is only a warning, and any
		    	 // exception from the check is logged and swallowed, so initialisation goes on
		    	 // without client authentication keys.
		    	 if (checkKeys()) {
		    		 Context.getLogger().warning("init keystore", "no keys for client authentication available");
		    	 }
		     }catch(java.lang.InterruptedException e) {
		    	 Context.getLogger().warning("init keystore",keyStoreFileName + "  interrupted exception " + e.getLocalizedMessage());
		     }catch(Exception e) {
		    	 Context.getLogger().warning("init keystore",keyStoreFileName + " exception " + e.getLocalizedMessage());
		     }
		     
		     Context.getLogger().trace("init keystore","end");
	}
	
	

	/**
	 * Initialize Trust Store
	 * 
	 * @throws KeyStoreException
	 * @throws IOException
	 * @throws NoSuchProviderException
	 * @throws NoSuchAlgorithmException
	 * @throws CertificateException
	 */
    protected void initTruststore() throws IOException, KeyStoreException, NoSuchProviderException, CertificateException, NoSuchAlgorithmException {
		Context.getLogger().trace("init truststore", "begin");
		// Trusted certificates are read from the same token, so both fields refer to one KeyStore
		// instance. If initKeystore has not run first, keyStore is still unset here.
		trustStore = keyStore;
		checkCertificates();
		Context.getLogger().trace("init truststore", "end (truststore = keystore)");
	}

	
	/**
	 * A token keystore is read live through its provider, so there is nothing to reload; this
	 * method only traces.
	 */
	public void update() {

		Context.getLogger().trace("update","begin");
		// the pkcs11 keystore does not need any action
		Context.getLogger().trace("update","end");
	}
	

	/**
	 * Check key store entries on availability
	 * 
	 * @return true if no key is available
	 */
	public boolean checkKeys()throws InterruptedException, KeyStoreException, NoSuchAlgorithmException, Exception {
		// Calls getKey with a null password on each key entry, which the token accepts once the
		// keystore login has happened. The result starts true and turns false as soon as one key
		// reads. For example, two key entries with one unrecoverable give false plus one monitor
		// event for the bad alias. A failure outside the per-entry handling, such as aliases
		// throwing, forces true and fires an event with null certificate and alias.
		Context.getLogger().getLogger("URCK").trace("check keys", "begin");
		final String msgSignature = "check keys";
		String msgText = "";
		boolean isEmpty = true;
		String lastAlias = "";

		
		Context.getLogger().getLogger("URCK").debug(msgSignature, " check context key store for removed keys:");

		try {
			Enumeration<String> e = keyStore.aliases();
			String alias = null;

			while (e.hasMoreElements()) {
				alias = e.nextElement();
				// Only key entries are checked; trusted-certificate entries are skipped.
				if (keyStore.isKeyEntry(alias)) {
					try {
						keyStore.getKey(alias, null);
						isEmpty = false;
						Context.getLogger().getLogger("URCK").debug(msgSignature, " - >"+alias + "< available.");
					} catch (java.security.UnrecoverableKeyException ee) {
						String message = ee.getMessage();
						lastAlias = alias;
						msgText = "Unrecoverable Key: "+ lastAlias + " "+ message;
						Context.getLogger().error(msgSignature, msgText);
						// The event carries the alias and its certificate, so a listener can tell
						// which key became unusable; the loop then continues with the remaining
						// aliases.
						getKeyMonitor().fireURCKeyEvent(new CertificateVerifier(keyStore.getCertificate(alias),alias));
					}
				}
			}
		} catch (Exception e) {
			String message = e.getMessage(); 
			msgText = "Keystore: "+ message;
			Context.getLogger().error(msgSignature, msgText);
			// Any key already seen as available is discarded, because the listing itself failed.
			isEmpty = true;
			getKeyMonitor().fireURCKeyEvent(new CertificateVerifier(null, null));
		}
		Context.getLogger().getLogger("URCK").trace(msgSignature, "end");
		return isEmpty;
	}


	/**
	 * The Password constructor with the according methods
	 */
	public class Password extends KeyStore.PasswordProtection {

		/**
		 * Password constructor
		 * 
		 * @param password
		 */
		public Password(char[] password) {
			super(password);
		}

		/* (non-Javadoc)
		 * @see javax.security.auth.Destroyable#destroy()
		 */
		@Override
		public synchronized void destroy() throws DestroyFailedException {
			// Does nothing on purpose. The base class would clear the password, and its
			// getPassword would then throw, which would break every later use of the builder.
			Context.getLogger().trace("destroy()", "begin");
			// has to be overwritten or subsequent usage will be
			// failed
			Context.getLogger().trace("destroy()", "end");
		}
		
		@Override
		public synchronized char[] getPassword() {
			Context.getLogger().trace("getPassword()", "begin");
			// Adds tracing only; the value comes unchanged from the base class.
			char[] password = super.getPassword();
			Context.getLogger().trace("getPassword()", "end");
			return password;
		}
		
		@Override
		public synchronized boolean isDestroyed() {
			Context.getLogger().trace("destroy()", "begin");
			// has to be overwritten or subsequent usage will be
			// failed
			Context.getLogger().trace("destroy()", "end");
			// Always false, in line with destroy leaving the password intact.
			return false;
		}

		
	}

	
}
