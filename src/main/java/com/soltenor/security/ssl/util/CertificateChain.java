package com.soltenor.security.ssl.util;

import com.soltenor.security.ssl.jsse.CryptoUtil;
import com.soltenor.security.ssl.net.Context;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Principal;
import java.security.SignatureException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.LinkedList;

public class CertificateChain {

	/**
	 * Ordered from leaf toward root: each element must be signed by the one after it.
	 */
	private LinkedList<X509Certificate>	 _M_certificates;
	
	private static final String SIGNATURE = "certificate chain";
	
    private static final String TEXT_WRONG_ISSUER_PURPOSE = "The Certificate presented is not secure. ";
    private static final String TEXT_NO_KEY_USAGE_EXTENSIONS = "The Issuer Certificate has no key usages.";
    private static final String TEXT_SERVER_NOT_TRUSTED = "The Server is not trusted.";
	
	/**
	 * Copies the array into a new list, so later prepend or append calls do not touch the caller's
	 * array.
	 */
	public CertificateChain(X509Certificate[] certificates) {
		this(new LinkedList<X509Certificate>(
			Arrays.asList(certificates)
		));
	}
	
	/**
	 * The given list is stored as it is and changed by append and prepend. It must not be null, or
	 * validate and the mutators fail.
	 */
	public CertificateChain(LinkedList<X509Certificate> _M_certificates) {
		this._M_certificates = _M_certificates;
	}

	public CertificateChain() {
		this(new LinkedList<X509Certificate>());
	}

	/**
	 * If the certificate vector contains more than one certificate,
	 * the chain is validated.
	 */
	public void validate() throws InvalidKeyException, CertificateException, NoSuchAlgorithmException, NoSuchProviderException, SignatureException {

        Context.getLogger().debug(SIGNATURE, "checking basic validity of the certificate chain:");
        X509Certificate prev = null;

        // Checks each adjacent pair (i, i+1). For 3 certificates that is pairs 0-1 and 1-2. Chains
        // of 0 or 1 certificates pass unchecked.
        for (int i = 0; i < _M_certificates.size() - 1; i++) {
            X509Certificate current = null;
            X509Certificate next = null;
            try {
                current = _M_certificates.get(i);
                next = _M_certificates.get(i + 1);
            	current.verify(next.getPublicKey());
                
	            // check the extensions if v3
	            if (next.getVersion() == 3) {
	                // Basic Constraints (integer)
	                // the issuer is not a CA certificate
	                if (next.getBasicConstraints() == -1) {
	                	// A v3 issuer without the CA basic constraint (value -1) is rejected.
	                	throw new CertificateException(TEXT_WRONG_ISSUER_PURPOSE + TEXT_SERVER_NOT_TRUSTED);
	                }
	                // key usage present but keyCertSign not set
	                else if(next.getKeyUsage()!= null && (next.getKeyUsage()[5] == false)) {
		                	throw new CertificateException(TEXT_WRONG_ISSUER_PURPOSE + TEXT_SERVER_NOT_TRUSTED);
		            }
	                else {
	                	Context.getLogger().warning(SIGNATURE, TEXT_WRONG_ISSUER_PURPOSE + TEXT_NO_KEY_USAGE_EXTENSIONS
	                			+" - Certificate: " + next.getSubjectDN());
	                } 
	                
	            } // check v3 extensions
            } catch (SignatureException e) {
            	// Only a signature mismatch is turned into a readable message here. Other
            	// exceptions from verify are passed on unchanged.
            	boolean isSelfSigned = CryptoUtil.isSelfSigned(current);
            	String msg = "";
            	prev = _M_certificates.get(i);
            	int j = i + 1;
            	if (isSelfSigned) {
                    // Index j is the certificate that failed to verify its predecessor, as counted
                    // from the start of the list.
                    msg += "superfluous certificate in chain at index [" + j + "]" + "\n";
                } else {
                    msg += "unexpected certificate in chain at index [" + j + "]" + "\n";
                    String expected = prev.getIssuerDN().toString();
                    String actual = next.getSubjectDN().toString();
                    msg += "\n" + "expected was: " + expected;
                    msg += "\n" + "actual:       " + actual;
                }
            	Context.getLogger().warning(SIGNATURE, msg);
            	throw new SignatureException(msg);
            }
        } // for all certs in the chain
        Context.getLogger().debug(SIGNATURE, "checking basic validity of the certificate chain:...OK");
    }

    /**
     * Appends the certificate to the end of the chain.
     * 
     * @param certificate
     */
	public CertificateChain append(X509Certificate certificate) {
		_M_certificates.add(certificate);
		return this;
	}

    /**
     * Inserts the certificate at the start of the chain.
     * 
     * @param certificate
     */
	public CertificateChain prepend(X509Certificate certificate) {
		_M_certificates.addFirst(certificate);
		return this;
	}
	
    /**
     * Returns the certificate chain as a list of X509 certificates.
     * 
     * @return the certificate chain as a list of X509 certificates.
     */
	public LinkedList<X509Certificate> asList() {
		return _M_certificates;
	}

    /**
     * Returns <code>true</code> if the given certificate chain
     * <ul>
     *     <li>is not empty</li>
     *     <li>has a valid self signed certificate as it's
     *     last certificate.</li>
     * </ul>
     */
    public boolean isComplete() {
    	try {
    		validate();
    		// Requires a valid order and a self-signed last element. Any exception, including a
    		// validation failure, makes the result false.
    		return size() > 0 && CryptoUtil.isSelfSigned(_M_certificates.getLast());
    	} catch (Exception x) {
    		return false;
    	}
    }
    
    /**
     * Returns <code>true</code> <em>either</em> if the given certificate
     * is itself self signed/selfsigning (has the same subject DN and issuer DN
     * and is self signing) <em>or</em> if isComplete() returns <code>true</code>
     * for the chain.
     */
    public boolean isCompleteCaChainFor(X509Certificate cert) {
    	if (CryptoUtil.isSelfSigned(cert)) {
    		return true;
    	}
    	return isComplete();
    }
    
    /**
     * Checks if the certificate is self signed/selfsigning (has the same subject DN
     * and issuer DN) and if thats the case returns <code>null</code>, otherwise,
     * if isComplete() returns <code>true</code> <code>null</code> is returned.
     * If neither is the case the issuer DN of the topmost known certificate is returned:
     * <ul>
     *     <li>the issuer of <code>cert</code>, if this chain is empty</li>
     *     <li>otherwise the issuer of the last certificate in this chain</li>
     * </ul> 
     */
    public Principal firstMissingIssuerFor(X509Certificate cert) {
    	if (CryptoUtil.isSelfSigned(cert)) {
    		return null;
    	}
    	if (isCompleteCaChainFor(cert)) {
    		return null;
    	}
    	// ok, its broken.
    	// This may be either because we don't have any chain yet...
    	X509Certificate top = (size() == 0? cert : _M_certificates.getLast());
		return top.getIssuerDN();
    }

	/**
     * Returns the number of certificates in the chain.
     * 
	 * @return the number of certificates in the chain.
	 */
	public int size() {
		// Guards against a null list passed to the constructor, but only here.
		return _M_certificates == null? 0 : _M_certificates.size();
	}
	
}
