/*
 * Runs the client side of a TLS handshake and can then check the server certificate's common name.
 * doHandshake puts the socket into client mode and registers this object as the completion
 * listener. It then blocks in the inherited waitForHandshakeCompleted until the handshake has
 * finished. If verifyHostName is set, it builds a CommonNameVerifier from the host name, the
 * configured custom name and the security callback, and verifies the peer chain. Sockets that are
 * not SSLSocket are rejected with an IOException.
 */
package com.soltenor.security.ssl.jsse;

import com.soltenor.security.ssl.net.Context;

import java.io.IOException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;

import javax.net.ssl.SSLSocket;
import java.security.cert.X509Certificate;

public class ClientHandshakeImpl extends HandshakeImpl {

    protected static final String LOG_SIGNATURE = "FACT";

    /**
     * False by default; setVerifyHostName must be called before doHandshake for the common-name
     * check to run.
     */
    boolean verifyHostName = false;

    private com.soltenor.security.ssl.net.SSLParamBean sslParams;
    public ClientHandshakeImpl(com.soltenor.security.ssl.net.SSLParamBean sslParams) {
        this.sslParams = sslParams;
    }
    public void doHandshake(java.net.Socket socket) throws java.io.IOException {
        // Passing null makes the verifier compare against the session's peer host.
        doHandshake(socket, null);
    }

    /**
     * 
     * @param socket SSLSocket instance
     * @param src host name to verify against, or null to use the peer host
     * @throws IOException
     */
    public void doHandshake(java.net.Socket socket, String src) throws IOException {

        if (socket instanceof SSLSocket) {
            SSLSocket sslSocket = (SSLSocket) socket;
            // JSSE requires client mode to be chosen before the handshake starts, so this precedes
            // the wait.
            sslSocket.setUseClientMode(true);
            // Registering before the wait is needed, because only this listener callback sets the
            // flag that ends the wait.
            sslSocket.addHandshakeCompletedListener(this);
            waitForHandshakeCompleted(sslSocket);

            if (isVerifyHostName()) {
                verifyCertificateHost(sslSocket, src);
            }
        } else {
            IOException e = new IOException("not a javax.net.ssl.SSLSocket");
            throw e;
        }
    }

    private void verifyCertificateHost(SSLSocket sslSocket, String src) throws IOException {
        CommonNameVerifier verifier = new CommonNameVerifier();

        // The peer host is read from the session that the completed handshake produced.
        if (src == null) {
            src = sslSocket.getSession().getPeerHost();
        }
        verifier.setHostName(src);

        // When no custom name can be loaded the exception is ignored and the verifier compares
        // against the host name instead.
        try {
            verifier.setCustomCommonName(sslParams.getCustomCommonName());
        } catch (com.soltenor.util.NotFoundException nfe) {
            // this value may not be loaded
        }
        verifier.setSecurityCallback(Context.getSecurityCallback());

        Certificate[] peer = sslSocket.getSession().getPeerCertificates();
        X509Certificate[] chain = new X509Certificate[peer.length];
        // arraycopy throws ArrayStoreException if any peer certificate is not an X509Certificate.
        System.arraycopy(peer, 0, chain, 0, peer.length);
        try {
            verifier.verify(chain);
        } catch (CertificateException ce) {
            // A rejection from the verifier or its callback reaches the caller as an IOException
            // that carries only the original message.
            throw new IOException(ce.getMessage());
        }
    }

    public boolean isVerifyHostName() {
        return verifyHostName;
    }

    public void setVerifyHostName(boolean verifyHostName) {
        this.verifyHostName = verifyHostName;
    }

}
