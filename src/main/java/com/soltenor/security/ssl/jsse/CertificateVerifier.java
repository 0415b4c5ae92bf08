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

    Certificate cert = null;

    public CertificateVerifier(Certificate cert, String svcId) {
        super(svcId);
        this.cert = cert;
    }

    //  (jsse specific)
    public boolean match(Socket[] in_out_sockets) {
        Context.getLogger().trace("verify certificates", " begin");

        boolean match = false;
        if (cert == null) {
            Context.getLogger().trace("verify certificates", " end (token is removed)");
            return true;
        }

        // check incoming
        if (in_out_sockets[0] != null && in_out_sockets[0] instanceof javax.net.ssl.SSLSocket){
            match = match || match((SSLSocket) in_out_sockets[0]);            
        }
        // check outgoing 
        if (in_out_sockets[1] != null && in_out_sockets[1] instanceof javax.net.ssl.SSLSocket){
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
            Certificate small[] = in_sock.getSession().getLocalCertificates();
            if (small == null) {
            }
            else
            {
                Context.getLogger().debug("match", " local certificates: " + small.length);
                // loop all certificates
                for (int i = 0; i < small.length; i++) {
                    if ("X.509".equals(small[i].getType())) {
                        x509 = (X509Certificate) small[i];
                        Context.getLogger().debug("match", " - " + x509.getSubjectDN());
                    } else {
                        Context.getLogger().debug("match", " - " + small[i].getType());
                    }

                    // loop all if a certificate equals
                    if (cert.equals(small[i])) {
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

    public void setCert(Certificate cert) {
        this.cert = cert;
    }
}
