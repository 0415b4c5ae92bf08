/*
 * Builds the SSL key and trust stores from the Windows certificate stores rather than from files,
 * overriding the key-store and trust-store methods of the JSSE-based parent factory. The key store
 * comes from Windows-MY and the trust store from Windows-Root, both loaded with no stream and no
 * password. checkKeys compares a freshly loaded Windows-MY store with the one held in
 * this.keyStore and returns true when their key entries differ. update reloads the store and then
 * rebuilds the SSL context.
 */
package com.soltenor.security.ssl.capi;

import com.soltenor.security.ssl.jsse.CertificateVerifier;
import com.soltenor.security.ssl.net.Context;
import com.soltenor.security.ssl.net.IKeyMonitor;
import com.soltenor.security.ssl.net.SSLParamBean;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SignatureException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.InvalidParameterSpecException;
import java.util.Enumeration;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * Factory for SSL context
 * 
 * - the keystore for SSL is loaded from the MS certstore (Windows-MY)
 * - the truststore is loaded from the MS certstore (Windows-Root)
 * 
 * @see SSLParamBean for SSL context parameter settings
 * 
 */
public class SecurityFactory extends com.soltenor.security.ssl.jsse.SecurityFactory {

	/**
	 * setup the whole security stuff; including SSL context
	 * 
	 * @param pMonitor
	 * @param pSSLBean
	 * @throws IOException
	 * @throws KeyStoreException
	 * @throws NoSuchProviderException
	 * @throws CertificateException
	 * @throws NoSuchAlgorithmException
	 * @throws UnrecoverableKeyException
	 * @throws KeyManagementException
	 * @throws InvalidAlgorithmParameterException 
	 * @throws InvalidKeyException 
	 * @throws BadPaddingException 
	 * @throws NoSuchPaddingException 
	 * @throws InvalidParameterSpecException 
	 * @throws InvalidKeySpecException 
	 * @throws IllegalBlockSizeException 
	 * @throws SignatureException 
	 * @see SSLParamBean
	 */
	public SecurityFactory(IKeyMonitor pMonitor, SSLParamBean pSSLBean) throws IOException, KeyStoreException, NoSuchProviderException, CertificateException, NoSuchAlgorithmException, UnrecoverableKeyException, KeyManagementException, InvalidAlgorithmParameterException, InvalidKeyException, BadPaddingException, NoSuchPaddingException, InvalidParameterSpecException, InvalidKeySpecException, IllegalBlockSizeException, SignatureException {
		// All setup runs in the parent constructor.
		super(pMonitor, pSSLBean);
	}

	
	/**
	 * Key store loading is wholly delegated to initInternalKeystore, which update also uses.
	 */
	protected void initKeystore() throws IOException, KeyStoreException, NoSuchProviderException, CertificateException, NoSuchAlgorithmException, UnrecoverableKeyException, InvalidKeyException, InvalidKeySpecException, InvalidAlgorithmParameterException, IllegalBlockSizeException, NoSuchPaddingException, BadPaddingException, InvalidParameterSpecException {
		Context.getLogger().trace("init keystore (CAPI)"," begin");
		initInternalKeystore();
		Context.getLogger().trace("init keystore (CAPI)"," end");
	}
	
	protected void initTruststore() throws IOException, KeyStoreException, NoSuchProviderException, CertificateException, NoSuchAlgorithmException {
		Context.getLogger().trace("init truststore"," begin");

		// Windows-Root is the Java keystore type for the Windows trusted root store; load(null,
		// null) must run before use and reads from the system store rather than from a stream.
		KeyStore trustStore = KeyStore.getInstance("Windows-Root");
		Context.getLogger().info("init truststore","loading certs from MS certstore ...");
		trustStore.load(null, null);

		// The field is set before the inherited checkCertificates call, so that call runs with the
		// new store already in place.
		this.trustStore = trustStore;
		checkCertificates();
		Context.getLogger().trace("init truststore"," end");
	}
	
	/**
	 * Returns true when the SSL context's key store and a freshly loaded Windows-MY store disagree
	 * about key entries. Example: with context aliases A and B and current aliases A and C, step 1
	 * finds C missing from the context and step 2 finds B missing from the current store, so both
	 * set the reset flag, and B also fires a key event.
	 */
	public boolean checkKeys() throws InterruptedException, KeyStoreException, NoSuchAlgorithmException, Exception {
		Context.getLogger().getLogger("URCK").trace("check keys", "begin");
		KeyStore keyStore = KeyStore.getInstance("Windows-MY");
		keyStore.load(null, null);
		
		boolean forceReset = false;
		// now check if the keys are still there / available
		// step 1:
		// are all keys of the  keyStore in the SSLContext 
		Context.getLogger().getLogger("URCK").debug("check keys"," check key store for available keys:");
		Enumeration<String> iter = keyStore.aliases();
		while (iter.hasMoreElements()) {
			String alias = iter.nextElement();
			if (keyStore.isKeyEntry(alias)) {
				try {
					// The key is fetched only to prove it can be opened; a null result skips the
					// log line, but the alias is still checked below.
					if (keyStore.getKey(alias, keystorePass().toCharArray()) != null) {
						Context.getLogger().getLogger("URCK").debug("check keys", " - >"+alias+"< success.");
					}
					if (!this.keyStore.containsAlias(alias)) {
						Context.getLogger().getLogger("URCK").debug("check keys", " key is not in ssl context. force reset!");
						forceReset = true;
					}
				} catch (java.security.UnrecoverableKeyException e) {
					Context.getLogger().getLogger("URCK").error("check keys", "unrecoverable key: "+alias+" (Token may be removed) "+e.getMessage());
					getKeyMonitor().fireURCKeyEvent(new CertificateVerifier(keyStore.getCertificate(alias), alias));
				}
			}
		}
		
		// step 2:
		// are all keys of the SSL context still in the current key store
		Context.getLogger().getLogger("URCK").debug("check keys"," check context key store for removed keys:");
		iter = this.keyStore.aliases();
		while (iter.hasMoreElements()) {
			String alias = iter.nextElement();
			
			if (this.keyStore.isKeyEntry(alias)) {
				// Only key entries count here, so an alias that survives as a plain certificate
				// entry is treated as removed.
				if (keyStore.isKeyEntry(alias)) {
					Context.getLogger().getLogger("URCK").debug("check keys", " - >"+alias+"< available.");
				}else{
					Context.getLogger().getLogger("URCK").debug("check keys", " key is not in current key store. force reset!");
					forceReset = true;
					Context.getLogger().warning("check keys", "Key "+alias+" not available");
					getKeyMonitor().fireURCKeyEvent(new CertificateVerifier(this.keyStore.getCertificate(alias), alias));
				}
			}
		}
		Context.getLogger().getLogger("URCK").trace("check keys", "end");
		return forceReset;
	}

	
	/**
	 * Replaces this.keyStore with a fresh Windows-MY load, then walks every key entry only to log
	 * which keys open. Finding none logs a warning and throws nothing.
	 */
	private void initInternalKeystore() throws KeyStoreException, CertificateException, NoSuchAlgorithmException, IOException {
		Context.getLogger().trace("initInternKeystore()","begin");
		
		KeyStore keyStore = null;
		keyStore = KeyStore.getInstance("Windows-MY");
		
		Context.getLogger().info("initInternKeystore()","loading keys from MS certstore ...");
		keyStore.load(null, null);
		// Assigned before the scan, so the new store stays in place even if the scan throws.
		this.keyStore = keyStore;
		boolean keyFound = false;
		Enumeration<String> iter = this.keyStore.aliases();
		while (iter.hasMoreElements()) {
			String alias = iter.nextElement();
			
			if (this.keyStore.isKeyEntry(alias)) {
				try {
					Key key = this.keyStore.getKey(alias, keystorePass().toCharArray());
					if (key != null) {
						keyFound = true;
						Context.getLogger().info("initInternKeystore()"," - >"+alias+"< success");
					}
				} catch (UnrecoverableKeyException e) {
					String error = e.getMessage();
					Context.getLogger().warning("initInternKeystore()", "unrecoverable Key: "+alias+" "+error);
				}
			}
		}

		if (!keyFound) {
			Context.getLogger().warning("initInternKeystore()","no keys for authentication available");
		}		
		Context.getLogger().trace("initInternKeystore()","end");
	}
	
	/**
	 * Reloads the key store, then calls initSSLContext after this.keyStore has been replaced. Any
	 * exception from either step is logged and swallowed, so callers get no failure signal.
	 */
	public void update() {
		Context.getLogger().trace("update", "begin");
		try {
			initInternalKeystore();
			initSSLContext();
		} catch (Exception e) {
			Context.getLogger().error("update", "error: init capi: "+e.getMessage());
		}
		Context.getLogger().trace("update", "end");
	}
	
}
