package com.soltenor.security.ssl.jsse;

import com.soltenor.security.base.Fingerprint;
import com.soltenor.security.ssl.net.Context;
import com.soltenor.security.ssl.util.CertificateChain;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.security.SignatureException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Date;

import javax.net.ssl.X509TrustManager;

/**
 * Accepts peers that the wrapped JSSE manager trusts. Otherwise it matches chain certificates
 * against the configured fingerprints.
 */
public class FingerprintTrustManager implements X509TrustManager {

    // Error bundle
    private static final String TEXT_EXPIRED = "The Certificate has expired.";
    private static final String TEXT_CA_CHECK_FAILED = "The Fingerprint check failed. ";
    private static final String TEXT_CHAIN_VALIDATION_FAILED = "The Certificate chain is not valid. ";
    private static final String TEXT_SERVER_NOT_TRUSTED = "The Server is not trusted.";

    private final String SIGNATURE = "trust manager";

    // Labels bundle
    private static final String LABEL_OK = "Accept for this session";
    private static final String LABEL_REJECT = "Reject";

    /**
     * Never set in this class, so the client check always takes the non-strict path.
     */
    private boolean isStrongCheck = false;
    private Fingerprint[] serverRootCAfingerprints;
    private boolean noRootCACheck; // only for testing
    private boolean ignoreAllCertificateErrors;
    private String forced_algorithm;
    private boolean verifyHostName = false;

    private X509TrustManager jsseX509TrustManager;

    public FingerprintTrustManager(Fingerprint[] fingerprints, boolean noRootCACheck) {
        // Without a JSSE manager, the standard check fails with an exception that is caught, so
        // only the fingerprint checks decide.
        this(null, fingerprints, null, noRootCACheck);
    }

    public FingerprintTrustManager(Fingerprint[] fingerprints, String forced_algorithm, boolean noRootCACheck) {
        this(null, fingerprints, forced_algorithm, noRootCACheck);
    }

    public FingerprintTrustManager(X509TrustManager jsseX509TrustManager, Fingerprint[] fingerprints, boolean noRootCACheck) {
        this(jsseX509TrustManager, fingerprints, null, noRootCACheck);
    }

    public FingerprintTrustManager(X509TrustManager jsseX509TrustManager, Fingerprint[] fingerprints, String forced_algorithm,
            boolean noRootCACheck) {
        this(jsseX509TrustManager, fingerprints, forced_algorithm, noRootCACheck, false);
    }

    public FingerprintTrustManager(X509TrustManager jsseX509TrustManager, Fingerprint[] fingerprints,
    		   String forced_algorithm, boolean noRootCACheck, boolean ignoreAllErrors) {
    	this.jsseX509TrustManager = jsseX509TrustManager;
    	serverRootCAfingerprints = fingerprints;
    	this.noRootCACheck = noRootCACheck;
    	ignoreAllCertificateErrors = ignoreAllErrors;
    	this.forced_algorithm = forced_algorithm;
    }

    public FingerprintTrustManager(X509TrustManager jsseX509TrustManager, Fingerprint[] fingerprints,
            String forced_algorithm, boolean noRootCACheck, boolean ignoreAllErrors,
            boolean verifyHostName, String extendedKeyUsages, String requiredPolicyOIDs)
    {
        this(jsseX509TrustManager, fingerprints, forced_algorithm, noRootCACheck, ignoreAllErrors);

        this.verifyHostName = verifyHostName;
    }

    /**
     * Returns the issuers accepted by the JSSE trust manager, or an empty array if there is none.
     */
    public java.security.cert.X509Certificate[] getAcceptedIssuers() {

    	Context.getLogger().debug(SIGNATURE,"getAcceptedIssuers");

        // Returns an empty array rather than null when there is no JSSE manager, as
        // X509TrustManager callers expect a non-null result.
        java.security.cert.X509Certificate[] acpt = new java.security.cert.X509Certificate[0];

        if (jsseX509TrustManager != null)
            acpt = jsseX509TrustManager.getAcceptedIssuers();
        return acpt;
    }

    /**
     * Validates the certificates sent by the client.
     * 
     * @param chain
     *            chain of certificates given from the peer
     * @param authType
     *            type of the X509EncodedPublicKey
     * @throws CertificateException
     *             is thrown in cases where the peer is not trusted
     */
    public void checkClientTrusted(java.security.cert.X509Certificate[] chain, String authType) throws java.security.cert.CertificateException {

    	Context.getLogger().debug(SIGNATURE,"check client certificates");

        // With noRootCACheck set, every client is accepted without any check.
        if (noRootCACheck) {
        	Context.getLogger().warning(SIGNATURE,"trusted !!!! (noRootCACheck only for testing)");
        } else {

            // check certificate with JCE default check
            try {
                jsseX509TrustManager.checkClientTrusted(chain, authType);
                Context.getLogger().debug(SIGNATURE,"trusted by JSSE's Trustmanager");
                // JSSE acceptance ends the check; fingerprints are consulted only when it fails.
                return;
            } catch (Exception e) {
                // ignore JCEExceptions
                Date now = new Date();
                // The chain is walked in order, and the first fingerprint match accepts the client
                // even if later certificates are expired. An expired certificate before that match
                // throws unless ignoreAllCertificateErrors is set. Only notAfter is tested here.
                for (int i = 0; i < chain.length; i++) {
                	Context.getLogger().debug(SIGNATURE,"chain[" + i + "]: " + chain[i].getIssuerDN().getName());
                	Context.getLogger().debug(SIGNATURE,"validity period: " + chain[i].getNotBefore().toString() + " - "
                            + chain[i].getNotAfter().toString());
                    // check validity date
                    if (now.after(chain[i].getNotAfter())) {
                        if (!ignoreAllCertificateErrors) {
                            throw new CertificateException("Certificate is expired");
                        }
                        Context.getLogger().warning(SIGNATURE,"Certificate is expired");
                    }

                    Context.getLogger().debug(SIGNATURE,"CA root check");
                    // check root fingerprint with one of the given ones
                    if (compareToRootCAFingerprints(chain[i], isStrongCheck)) {
                        return;
                    }

                }
                
                // Reached when no certificate matched, including for an empty chain.
                throw new CertificateException("Client not trusted");
            }
        }

    }

    /**
     * Validates the server certificates. If problems remain, the security callback
     * is asked whether to accept them.
     * 
     * @param chain
     *            chain of certificates given from the peer
     * @param authType
     *            type of the X509EncodedPublicKey
     * @throws CertificateException
     *             is thrown in cases where the peer is not trusted
     */
    public void checkServerTrusted(java.security.cert.X509Certificate[] chain, String authType) throws java.security.cert.CertificateException {

        // Unlike the client check, problems are collected in expMsg and the user decides through
        // the security callback. Only a validation CertificateException or a reject aborts.
        boolean trusted;
        boolean expired;
        String expMsg = "";

        Context.getLogger().debug(SIGNATURE,"check server certificates");

        if (noRootCACheck) {

        	Context.getLogger().warning(SIGNATURE,"trusted !!!! (noRootCACheck only for testing)");

        } else {

            // check certificate with JCE default check
            try {
                jsseX509TrustManager.checkServerTrusted(chain, authType);
                Context.getLogger().debug(SIGNATURE,"trusted by JSSE's Trustmanager");
                return;
            } catch (Exception e) {
                // ignore JCEExceptions
            }

            logCertificateChain(chain);

            // A CertificateException from chain validation aborts at once without asking.
            // Signature and other failures are only reported.
            try {
                // check chain validation
                (new CertificateChain(chain)).validate();
            } catch (CertificateException e) {
            	Context.getLogger().warning(SIGNATURE,e.getMessage());
                throw new CertificateException(e.getMessage());
            } catch (SignatureException e) {
                expMsg += TEXT_CHAIN_VALIDATION_FAILED + TEXT_SERVER_NOT_TRUSTED;
                expMsg += "\n";
            } catch (Exception e) {
            	Context.getLogger().warning(SIGNATURE,e.getMessage());
                expMsg += TEXT_CHAIN_VALIDATION_FAILED + TEXT_SERVER_NOT_TRUSTED;
                expMsg += "\n";
            }

            trusted = false;
            expired = false;

            for (int i = 0; i < chain.length; i++) {
            	Context.getLogger().debug(SIGNATURE,"chain[" + i + "]: " + chain[i].getSubjectDN().getName());

                // The non-short-circuit | checks and logs every certificate. One fingerprint match
                // makes the chain trusted, and one invalid certificate marks it expired.
                expired = expired | checkIfCertificateIsExpired(chain[i]);
                trusted = trusted | checkIfTrustedFingerprintsContainFingerprintOf(chain[i]);
            }

            if (!trusted) {
                // no fingerprint matches: the user decides below, like for the other problems
                expMsg += TEXT_CA_CHECK_FAILED + TEXT_SERVER_NOT_TRUSTED;
            } else {
                // Expiry is reported only when a fingerprint matched; otherwise the trust message
                // is shown instead.
                if (expired) {
                    expMsg += TEXT_EXPIRED;
                }
            }
        }

        if (verifyHostName) {
            String parErrorMsg = verifyCertificateHost(chain);
            if (parErrorMsg.length() > 0) {
                if (expMsg.length() > 0)
                    expMsg += "\n";
                expMsg += parErrorMsg;
            }
        }

        // if there is an error message
        if (expMsg.length() > 0) {

            // An empty expMsg means no problem was found, and the chain is accepted without
            // asking.
            String title = "Problem with server certificates!";
            String[] labels = new String[] { LABEL_OK, LABEL_REJECT };
            try {
                int result = Context.getSecurityCallback().getConfirmationForObjects(title, expMsg, chain, labels, 1);

                // The result indexes labels: 1 is Reject, and any other answer accepts the chain
                // for this session.
                if (result == 1) { // REJECT
                    CertificateException ce = new CertificateException(expMsg);
                    throw ce;
                }
            } catch (IOException e) {
                // A callback that fails to ask counts as a rejection.
                CertificateException ce = new CertificateException(expMsg, e);
                throw ce;
            }
        }

    }

    /**
     * Checks if a certificate is on the fingerprints list.
     * 
     * @param clientCertificate -
     *            Certificate to validate
     * @param isStrongCheck -
     *            Mode of check
     * @return boolean - indicator if is in the list
     * @throws CertificateException
     */
    private boolean compareToRootCAFingerprints(java.security.cert.X509Certificate clientCertificate, boolean isStrongCheck)
            throws java.security.cert.CertificateException {

        // Returns whether any configured fingerprint matches. With a forced algorithm the
        // certificate is hashed with it first.
        boolean result = false;

        if (null == forced_algorithm || isStrongCheck) {
            if (compareToRootCAFingerprints(clientCertificate)) {
                result = true;
            } else {
                if (isStrongCheck) {
                    return false;
                }
            }

            return result;
        }

        return compareToRootCAFingerprintsWithForcedAlgorithm(clientCertificate, forced_algorithm);

    }

    private void logCertificateChain(X509Certificate[] chain) {

    	Context.getLogger().debug(SIGNATURE,"certificate chain presented by peer:");
    	Context.getLogger().debug(SIGNATURE,"------------------------------------------------");

        for (int i = 0; i < chain.length; i++) {
            logCertificateDetails(chain[i], i);
            Context.getLogger().debug(SIGNATURE,"------------------------------------------------");
        }

    }

    private void logCertificateDetails(X509Certificate chain, int i) {
        Context.getLogger().debug(SIGNATURE,"chain[" + i + "]: " + chain.getSubjectDN().getName());
        Context.getLogger().debug(SIGNATURE,"issuer: " + chain.getIssuerDN().getName());
        Context.getLogger().debug(SIGNATURE,"validity period: " + chain.getNotBefore().toString() + " - "
                + chain.getNotAfter().toString());
    }

    /**
     * Check if certificate has expired
     * 
     * @param chain -
     *            certificate to check
     * @return check status
     */
    private boolean checkIfCertificateIsExpired(X509Certificate chain) {

        // Any checkValidity failure counts as expired, including a certificate that is not yet
        // valid.
        boolean expired;

        try {
            chain.checkValidity();
            expired = false;
        } catch (Exception e) {
            expired = true;
            Context.getLogger().warning(SIGNATURE, TEXT_EXPIRED);
        }

        return expired;
    }

    /**
     * Check if trusted fingerprints contain a fingerprint from the a given certificate
     * 
     * @param chain -
     *            certificate to check
     * @return check status
     */
    private boolean checkIfTrustedFingerprintsContainFingerprintOf(X509Certificate chain) throws CertificateException {

        // check if a trusted fingerprint is there
        Context.getLogger().debug(SIGNATURE, "CA root check");
        // check root fingerprint with the given ones
        if (compareToRootCAFingerprints(chain)) {
            return true;
        }

        return false;
    }

    private String verifyCertificateHost(java.security.cert.X509Certificate[] chain) {

        // host name validation is not performed here
        String result = "";

        return result;
    }

    /**
     * Check, if a certificate fingerprint is equal to the fingerprints list
     * 
     * @param certificate -
     *            certificate to be checked against the list
     * 
     * @return the check result
     * @throws CertificateException
     */
    private boolean compareToRootCAFingerprints(java.security.cert.X509Certificate certificate) throws java.security.cert.CertificateException {

        // With a forced algorithm the certificate is hashed once with it. Otherwise each
        // Fingerprint matches the certificate itself.
        if (allFingerprintsHaveToMatchWithAlgorithm()) {
            return compareToRootCAFingerprintsWithForcedAlgorithm(certificate, forced_algorithm);
        }

        for (int i = 0; i < serverRootCAfingerprints.length; i++) {

            if (serverRootCAfingerprints[i].matches(certificate)) {
                Context.getLogger().debug(SIGNATURE, "--> Trusted ...");
                return true;
            }
        }
        return false;
    }

    private boolean allFingerprintsHaveToMatchWithAlgorithm() {

        return isFingerprintAlgorithmSet();
    }

    private boolean isFingerprintAlgorithmSet() {

        // Null and empty both mean no forced algorithm.
        return null != forced_algorithm && !"".equals(forced_algorithm);
    }

    /**
     * Check, if a certificate fingerprint is equal to the fingerprints list, using a
     * specified algorithm.
     * 
     * @param cert -
     *            certificate to be checked against the list
     * @param alg -
     *            algorithm, used for creating the fingerprint
     * @return the check result
     * @throws CertificateException
     */
    private boolean compareToRootCAFingerprintsWithForcedAlgorithm(java.security.cert.X509Certificate cert, String alg)
            throws java.security.cert.CertificateException {

        // One digest is computed and compared against every configured fingerprint.
        Fingerprint clientFp = Fingerprint.from(cert, alg);

        Context.getLogger().debug(SIGNATURE, "check with root fingerprints " + serverRootCAfingerprints.length);

        for (int i = 0; i < serverRootCAfingerprints.length; i++) {

            if (serverRootCAfingerprints[i].matches(clientFp)) {
                Context.getLogger().debug(SIGNATURE, "--> Trusted ...");
                return true;
            }
        }
        return false;
    }

    /**
     * gives the fingerprint in binary format
     * 
     * @param bytes -
     *            input
     * @param algorithm -
     *            String with algoritm name
     * @return byte[] with input's fingerprint
     * @throws NoSuchAlgorithmException
     */
    public static byte[] getFingerprint(byte[] bytes, String algorithm) throws NoSuchAlgorithmException {

        // An unknown algorithm name raises NoSuchAlgorithmException.
        return Fingerprint.getFingerprint(bytes, algorithm);

    }

    /**
     * @return jsseX509TrustManager
     */
    public X509TrustManager getJsseX509TrustManager() {
        return jsseX509TrustManager;
    }

    /**
     * @param jsseX509TrustManager
     */
    public void setJsseX509TrustManager(X509TrustManager jsseX509TrustManager) {
        this.jsseX509TrustManager = jsseX509TrustManager;
    }

}
