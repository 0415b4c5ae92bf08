package com.soltenor.security.ssl.jsse;

import com.soltenor.security.base.ISecurityCallback;
import com.soltenor.util.StringUtil;

import java.io.IOException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.StringTokenizer;

/**
 * The verifier class checks the server certificate with its CommonName (CN)
 * against the DNS name of the Host or a given CustomCommonName. CommonName
 * and HostName are compared in the way described in the following IETF
 * standard (see http://www.ietf.org/rfc/rfc2818.txt). Names without wildcards
 * are compared in a case-insensitive way.
 * 
 * Compare to standard: http://www.ietf.org/rfc/rfc2818.txt
 * 
 * In some cases of us use the CN self made Wildcards. This we have to validate
 * also.
 *  
 */

public class CommonNameVerifier {
    // Error bundle
    private static final String TEXT_CN_NOT_HOST = "The Server Common Name does not match the host name: ";
    private static final String TEXT_CN_NOT_CUSTOM = "The Server Common Name does not match the custom name: ";
    
    // Labels bundle
    private static final String LABEL_OK = "Accept for this session";
    private static final String LABEL_REJECT = "Reject";


    /**
     * An empty custom name selects the comparison against the host name.
     */
    private String customCommonName = "";
    private String hostName = "";
    
    /**
     * Without a callback a name mismatch is thrown directly; with one, the user decides.
     */
    private ISecurityCallback callback = null;
    
    /**
     * this is the default constructor
     */
    public CommonNameVerifier() {
    }

    /**
     * set the custom common name to verify
     * @param customCommonName - optional if not set, the common name must equals the host name
     */
    public void setCustomCommonName(String customCommonName) {
        this.customCommonName = customCommonName;
    }

    /**
     * set the host name to check the common name
     * @param hostName - optional if not set
     */
    public void setHostName(String hostName) {
        this.hostName = hostName;
    }    

    /**
     * set the calllback instance
     * @param callback
     */
    void setSecurityCallback(ISecurityCallback callback) {
        this.callback = callback;
    }
    
    /**
     * verify the given chain against the configured rules
     * - assume the first certificate as the one to check CN/SAN against
     * 
     * @param chain - certificate chain to verify against the configured custom common name or the host name
     * @throws IOException - if the verification fails
     * @throws CertificateException 
     */
    public void verify(java.security.cert.X509Certificate [] chain) throws IOException, CertificateException {
        // Only the first certificate, the peer's own, is checked. An empty chain throws
        // ArrayIndexOutOfBoundsException.
        String CN=subjectCommonName(chain[0]);
        verify(CN, chain);
    }

    
    /**
     * verify the given chain against the configured rules
     * - assume the first certificate as the one to check CN/SAN against
     * 
     * @param chain - certificate chain to verify against the configured custom common name or the host name
     * @throws IOException - if the verification fails
     * @throws CertificateException 
     */
    public void verify(javax.security.cert.X509Certificate [] chain) throws IOException, CertificateException {
        String CN=subjectCommonName(chain[0]);
        verify(CN, chain);
    }
    
    /**
     * A mismatch goes to the callback; the chain is passed along so it can be shown to the user.
     */
    private void verify(String commonName, Object[] chain) throws IOException, CertificateException {

        try {
            verify(commonName);
        } catch (IOException e) {
            invoke_security_callback(e, chain);
        }
    }
    
    private void verify(String commonName) throws IOException {
        // A set custom name replaces the host name entirely, and the host name is then not
        // checked.
        if (!StringUtil.isEmpty(customCommonName)) {
            if (!subjectCNEqualsName(commonName, customCommonName)) {
                throw new IOException(TEXT_CN_NOT_CUSTOM + "\n" + "'" + commonName + "' != '" + customCommonName + "'");
            }
        } else {
            if (!subjectCNEqualsName(commonName, hostName)) {
                throw new IOException(TEXT_CN_NOT_HOST + "\n" + "'" + commonName + "' != '" + hostName + "'");
            }
        }
        
    }
    
    /**
     * A reject answer and a failing callback both become a CertificateException. Any other answer
     * accepts the certificate.
     */
    private void invoke_security_callback(IOException e, Object [] chain) throws IOException, CertificateException {
        if (callback == null){
            throw e;
        }

        String title = "Problem with server certificates!";
        String[] labels = new String[] { LABEL_OK, LABEL_REJECT };
        String problem = e.getLocalizedMessage();
        try {
            int result = callback.getConfirmationForObjects(title, problem, chain, labels, 1);

            // The result indexes labels, so 1 is LABEL_REJECT. Reordering the labels requires
            // changing this test.
            if (result == 1) { // REJECT
                CertificateException ce = new CertificateException(problem);
                throw ce;
            }
        } catch (IOException ex) {
            CertificateException ce = new CertificateException(problem, e);
            throw ce;
        }
    }    
    
    
    // START Common Name verification
    /**
     * Compare DNS and AlterNativeName in CN
     * 
     * @param CN
     *            the CommonName to check
     * @param nameA
     *            the name to compare with CN
     * @return boolean true if equal, else false
     */
    private boolean subjectCNEqualsName(String CN, String nameA) {
        // A '*' is honoured on either side. Names without '*' compare case-insensitively. Wildcard
        // comparison compares characters exactly, so it is case-sensitive.
        if (CN.indexOf("*") > -1)
            return compareWithWildcardsRFC2818(nameA, CN);
        else if (nameA.indexOf("*") > -1)
            return compareWithWildcardsRFC2818(CN, nameA);
        else
            return CN.equalsIgnoreCase(nameA);
    }

    /**
     * Check if hostname equals common name with wildcards, e.g. CN=*.test.com,
     * then do check that aa.test.com/bb.test.com will match because here the
     * wildcard in the certificate CN string has an equivalent in the hostname in
     * the URL string. CN=*.foo.bar.com will match abc.foo.bar.com but will not
     * match abc.de.foo.bar.com CN=mysubm*.foo.bar.com will match
     * mysubmarine.foo.bar.com or mysubmerrr.foo.bar.com
     * 
     * Compare to standard: http://www.ietf.org/rfc/rfc2818.txt
     * 
     * For more advance method take a look at matchesWildcard()
     * 
     * @param hostname
     * @param CN
     * @return result true/false
     */
    private boolean compareWithWildcardsRFC2818(String hostname, String CN) {
        // Check if hostname and common name match when wildcards are in CN
        // String
        // e.g. CN=*.x.bar.com match abc.x.bar.com NOT abc.x.foo.bar.com

        // check matching of hostnames before .
        StringTokenizer cTokens = new StringTokenizer(hostname, ".");
        StringTokenizer fTokens = new StringTokenizer(CN, ".");
        String parttoCheckHost = null;
        String parttoCheckCN = null;

        // Labels are compared pairwise. StringTokenizer skips empty tokens, so "a..b" yields two
        // labels.
        while (cTokens.hasMoreTokens() && fTokens.hasMoreTokens()) {
            parttoCheckHost = cTokens.nextToken();
            parttoCheckCN = fTokens.nextToken();
            if (!matchesWildcard(parttoCheckCN, parttoCheckHost)) {
                return false;
            }
        }
        // Both names must have the same label count, so *.foo.bar.com matches abc.foo.bar.com but
        // not abc.de.foo.bar.com.
        if (cTokens.hasMoreTokens() || fTokens.hasMoreTokens()) {
            return false;
        }

        return true;
    }

    /**
     * Match the specified string against the specified wildcard mask.
     * @param wildcard	claim fragment containing wildcards
     * @param original	matching continuous domain fragment
     * @return  true string match wildcard, false otherwise
     */
    private boolean matchesWildcard(String wildcard, String original) {
    	// Both strings get a '\0' terminator, so the last column is reached only after the whole
    	// string, terminator included, is consumed. previous[j] means that the first j pattern
    	// characters match the characters read so far. Example: pattern "*" against "abc" becomes
    	// "*\0" against "abc\0", and the final row has current[2] true.
    	String string = original +'\0';
        String pattern = wildcard+'\0';
        int M = pattern.length();
        int N = string.length();
        boolean[] previous = new boolean[M+1];
        boolean[] current  = new boolean[M+1];
        previous[0] = true;    // corresponds to the initial starting conditions
        for (int i = 0; i < N; i++) {
            char h = string.charAt(i);
            current = new boolean[M+1];
            for (int j = 0; j < M; j++) {
            	char w = pattern.charAt(j);
                if (previous[j] && (w == '*')) previous[j+1] = true;   // initial extraneous stars    
                if (previous[j] && (w == h))   current[j+1] = true;    // current agreement
                if (previous[j] && (w == '.')) current[j+1] = true;    // current agreement
                if (previous[j] && (w == '*')) current[j]   = true;    // current    
                if (previous[j] && (w == '*')) current[j+1] = true;    // current
            }
            // Only two rows are kept, so memory grows with the pattern length only.
            previous = current;  // only current row being used, so use efficient implementation
        }
        
        // The string holds at least the terminator, so current is always a filled row here.
        return current[M];
    }    
    
    private String subjectCommonName (X509Certificate certX509V3) {
        // The CN is cut from the RFC 2253 form of the subject; subject alternative names are not
        // consulted.
        return new DistinguishedName(certX509V3.getSubjectX500Principal().getName()).getCN();        
    }
    
    private String subjectCommonName (javax.security.cert.X509Certificate certX509V1) {
        // Same extraction for the javax.security.cert type, via getSubjectDN.
        return new DistinguishedName(certX509V1.getSubjectDN().getName()).getCN();        
    }

    // END Common Name verification
}
