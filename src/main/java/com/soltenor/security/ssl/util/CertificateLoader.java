package com.soltenor.security.ssl.util;

import com.soltenor.security.ssl.jsse.CryptoUtil;
import com.soltenor.security.ssl.net.Context;
import com.soltenor.security.ssl.net.SSLParamBean;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.security.Principal;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Helper class for loading certificates either from a file or the store.
 */
public class CertificateLoader {

    private SSLParamBean sslParams = null;
    
	public CertificateLoader(SSLParamBean sslParams) {
		super();
		this.sslParams = sslParams;
	}

	/**
	 * Keyed by certificate equality, so loading the same certificate from two files keeps only the
	 * last file.
	 */
	private Map<X509Certificate, File> fileMap = new HashMap<X509Certificate, File>();
    
    /**
     * Loads the certificates of the given DER files.
     * Note the URCK doesn't know about the purpose of the certificate it expects.
     * Thus any problem in loading a CA certificate will trigger a warning in the log
     * but won't cause an error or exception.
     * 
     * @param certsFile a Collection&lt;File&gt; containing all DER files
     * each one holding the certificate to load and return.
     */
    public List<X509Certificate> loadCACertificates(Collection<File> certsFile) {
    	X509Certificate cert;
    	
    	List<X509Certificate> acc = new LinkedList<X509Certificate>();
    	// Files that fail to load are logged and skipped, so the result may be shorter than the
    	// input and may be empty.
    	for (File file: certsFile) {
    		try {
	    		cert = loadCertificate(file);
	    		if (cert != null) {
	    			acc.add(cert);
	    		}
    		} catch (CertificateException cx) {
               	Context.getLogger().warning("load ca certificates", "certificate ... (" +cx.getLocalizedMessage()+")");
    		} catch (IOException ioe) {
               	Context.getLogger().warning("load ca certificates", "io exception ... (" +ioe.getLocalizedMessage()+")");
    		}
    	}
    	return acc;
    }

    public X509Certificate loadCertificate(File certFile) throws IOException, CertificateException {
   	 
    	InputStream certs = null;
    	X509Certificate certificate = null; 
    	try {
    		// Any failure to read the file, including a missing file, is reported as an
    		// IOException.
    		certs = CryptoUtil.fullStream(certFile.getAbsolutePath());
    	} catch (Exception x) {
    		Context.getLogger().error("load certificate"," failed " + x.getLocalizedMessage());
    		throw new IOException("load certificate "+x.getLocalizedMessage());
    	}
    	CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
    	if(certs != null) {
    		// Only the first certificate in the file is read.
    		certificate = (X509Certificate) certFactory.generateCertificate(certs);
 
       		fileMap.put(certificate, certFile);
       		return certificate;
       	}else { 
    		Context.getLogger().error("load certificate"," internal: cert stream is null ");
    		throw new IOException("load certificate internal: cert stream is null");
       	}
    }

    /**
     * Returns the file we loaded the given certificate from, if any. If we didn't load
     * the certificate from a file return null.
     * 
     * @param c thr certificate to look up.
     */
    public File getSourceFileOf(X509Certificate c) {
    	return fileMap.get(c);
    }
    
    /**
     * Load the certificate from a file.
     * 
     * @param certFile the name of the der file containing the certificate
     * to load.
     */
    public X509Certificate loadCertificate(String certFile) throws IOException, CertificateException {
    	return loadCertificate(new File(certFile));
    }

    /**
     * Creates a certificate chain basically following the certificate chain
     * as given by the given certificate and findIssuersForIn and bestIssuer.
     * If a certificate in the chain cannot be found, a warning is logged and
     * the chain built so far is returned.
     */
    public CertificateChain loadCAChainFromDerCertStoreFor(X509Certificate cert) {
    	// Every file in the directory is treated as a candidate CA certificate. Unparsable files
    	// are skipped with a warning.
    	File certFileRoot = this.sslParams.getFileKeyStore(null);
    	Collection<File> certFiles = new LinkedList<File>();
	    List<X509Certificate> certs;
    	CertificateChain certChain = new CertificateChain();
		certFiles.addAll(filesInDir(certFileRoot));
    	certs = loadCACertificates(certFiles);
    	X509Certificate prev = null;
    	X509Certificate current = null;
    	// With no loaded certificates the result is an empty chain, and no warning is logged.
    	if (certs.size() == 0) {
    		return certChain;
    	}
    	current = cert;
    	try {
	    	// Walks upward by appending each issuer, so the chain runs from cert's issuer to the root
	    	// and cert itself is never added. It stops at a self-signed certificate (null issuer). A
	    	// missing issuer ends the walk, and the partial chain is kept.
	    	do {
	    		prev = findIssuerForIn(current, certs);
	    		if (prev != null) {
	    			certChain.append(prev);
	    		}
	    		current = prev;
	   		} while (current != null);
    	} catch (CertificateNotFoundException cnfe) {
			Context.getLogger().warning("set up certificate chain", cnfe.getMessage());
    	}
    	return certChain;
    }
    

    /**
     * Finds the Certificate which matches the issuer of the given certificate
     * in the collection of given trust anchor certificates, returning the
     * first matching candidate.
     * 
     * @param cert the certificate to find the issuers cert for.
     * @param set the set of trust anchor certificates deemed potential
     * issuer certificates.
     * 
     * @throws CertificateNotFoundException iff there is no matching certificate
     */
    protected X509Certificate findIssuerForIn(X509Certificate cert, Collection<X509Certificate> set) throws CertificateNotFoundException {
	    return bestIssuer(cert, findIssuersForIn(cert, set));
    }
    
	private List<X509Certificate> findIssuersForIn(X509Certificate cert, Collection<X509Certificate> otherCerts) throws CertificateNotFoundException {
		List<X509Certificate> acc = new LinkedList<X509Certificate>();
		Principal issuer = cert.getIssuerDN();
		Principal subject = cert.getSubjectDN();
		// A self-signed certificate is its own anchor. The empty result tells bestIssuer to return
		// null, which ends the chain walk.
		if (CryptoUtil.isSelfSigned(cert)) {
			return acc;
		}
		for (X509Certificate c: otherCerts) {
			// Needs both a DN match and a verifying signature. Signature failures are ignored, so
			// certificates with the same DN but the wrong key are skipped.
			if (issuer.equals(c.getSubjectDN())) {
				try {
					cert.verify(c.getPublicKey());
					acc.add(c);
				} catch (Exception x) {
					// ignore
				}
			}
		}
		if (acc.size() == 0) {
			throw new CertificateNotFoundException("unable to find a certificate for '"+issuer
					+"' (issuer of '"+subject+"')."
					+" Please make sure to place all required certificates into the "
					+"DER file store."
					);
		}
		return acc;
	}

	private X509Certificate bestIssuer(X509Certificate me, List<X509Certificate> issuers) {
		if (issuers == null || issuers.size() == 0) {
			// me is a trust anchor
			return null;
		}
		// The first match wins. Order follows the directory listing, which is unspecified.
		return issuers.get(0);
	}

	/**
	 * Returns a collection of all entries in the given directory.
	 * 
	 * @param certFileRoot the root dir to collect files from
	 * 
	 * @return a collection of all entries in the given directory,
	 * in no particular order.
	 */
	private Collection<File> filesInDir(File certFileRoot) {
		Collection<File> acc = new LinkedList<File>();
 	    // A missing, unreadable or non-directory root gives an empty list, not an error.
 	    if (certFileRoot == null || !certFileRoot.exists() || !certFileRoot.isDirectory()) {
	    	return acc;
	    }
		File[] files = certFileRoot.listFiles();
		// listFiles returns null if the directory cannot be read
		if (files == null) {
			return acc;
		}
		for (int i = 0; i < files.length; i++) {
			acc.add(files[i]);
 		}
		return acc;
	}

}
