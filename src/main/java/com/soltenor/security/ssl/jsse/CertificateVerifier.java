/*
 * Decides whether a held certificate is among the local certificates of the SSL sessions on an
 * incoming/outgoing socket pair. The public match returns true when no certificate is held.
 * Otherwise it checks slot 0 and then slot 1, each only if it is an SSLSocket, and ORs the
 * results. The private match scans one session's local certificates and compares each with equals.
 * Because setCert can replace the certificate, the result depends on which certificate is held
 * when match is called.
 */
package com.soltenor.security.ssl.jsse;

import com.soltenor.security.ssl.net.Context;

import java.net.Socket;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLSocket;

/**
 * This verifier matches the token certificate against the local certificates of the sockets.
 * 
 */

public class CertificateVerifier extends com.soltenor.security.ssl.net.CertificateVerifier {

    /**
     * The certificate looked for; null makes the public match succeed without inspecting any
     * socket.
     */
    Certificate cert = null;

    public CertificateVerifier(Certificate cert, String svcId) {
        super(svcId);
        this.cert = cert;
    }

    //  (jsse specific)
    public boolean match(Socket[] in_out_sockets) {
        Context.getLogger().trace("verify certificates", " begin");

        boolean match = false;
        // With no certificate held the check passes at once, which the trace line reports as the
        // token being removed.
        if (cert == null) {
            Context.getLogger().trace("verify certificates", " end (token is removed)");
            return true;
        }

        // check incoming
        if (in_out_sockets[0] != null && in_out_sockets[0] instanceof javax.net.ssl.SSLSocket){
            // Index 0 is the incoming socket and index 1 the outgoing one, so the array needs at
            // least two elements or indexing throws.
            match = match || match((SSLSocket) in_out_sockets[0]);            
        }
        // check outgoing 
        if (in_out_sockets[1] != null && in_out_sockets[1] instanceof javax.net.ssl.SSLSocket){
            // Because of the short-circuit OR, the outgoing session is not examined once the
            // incoming one has matched.
            match = match || match((SSLSocket) in_out_sockets[1]);            
        }
        
        Context.getLogger().trace("verify certificates", " end match (" + match + ")");
        return match;
    }

    /**
     * check if one of the local certificates of the socket equals the token certificate
     * 
     * @param in_sock -
     *            source socket
     * 
     * @return true if a local certificate equals cert
     */
    private boolean match(SSLSocket in_sock) {
        Context.getLogger().trace("match", " begin");

        X509Certificate x509;
        boolean match = false;
        if (in_sock.getSession() != null) {
            Certificate localCerts[] = in_sock.getSession().getLocalCertificates();
            if (localCerts == null) {
            }
            else
            {
                Context.getLogger().debug("match", " local certificates: " + localCerts.length);
                // loop all certificates
                for (int i = 0; i < localCerts.length; i++) {
                    // Only certificates whose type is "X.509" are cast so their subject can be
                    // logged; any other type is logged by its type name.
                    if ("X.509".equals(localCerts[i].getType())) {
                        x509 = (X509Certificate) localCerts[i];
                        Context.getLogger().debug("match", " - " + x509.getSubjectDN());
                    } else {
                        Context.getLogger().debug("match", " - " + localCerts[i].getType());
                    }

                    // loop all if a certificate equals
                    if (cert.equals(localCerts[i])) {
                        Context.getLogger().debug("match", " - found a match");
                        match = true;
                    }

                }
            }
        }

        return match;
    }


    public Certificate getCert() {
        return cert;
    }

    /**
     * Setting null here makes every later public match return true.
     */
    public void setCert(Certificate cert) {
        this.cert = cert;
    }
}
