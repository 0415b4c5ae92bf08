/*
 * Shared JSSE handshake plumbing. waitForHandshakeCompleted starts the handshake and blocks on
 * this object's monitor until handshakeCompleted, invoked as the socket's listener, sets the flag
 * and wakes it. An optional key monitor is locked during the handshake and unlocked both on
 * success and when startHandshake fails. Subclasses supply doHandshake and must register this
 * object as the listener before waiting.
 */
package com.soltenor.security.ssl.jsse;

import com.soltenor.security.ssl.net.Context;
import com.soltenor.security.ssl.net.HandshakeHandler;
import com.soltenor.security.ssl.net.IKeyMonitor;

import java.io.IOException;
import java.net.Socket;

import javax.net.ssl.HandshakeCompletedEvent;
import javax.net.ssl.HandshakeCompletedListener;
import javax.net.ssl.SSLSocket;

/**
 * implementation of HandshakeHandler for JSSE
 * 
 *  
 */
public abstract class HandshakeImpl implements HandshakeHandler, HandshakeCompletedListener {
    /**
     * Guarded by this object's monitor; it is reset at the start of every wait so that a
     * completion from an earlier handshake cannot end a new wait.
     */
    boolean handShakeCompleted = false;
    IKeyMonitor keyMonitor = null;

    public abstract void doHandshake (Socket socket, String src) throws IOException ;

    /**
     * The listener may run on another thread; it cannot take the monitor until the waiter releases
     * it inside wait().
     */
    public synchronized void handshakeCompleted(HandshakeCompletedEvent event) {
    	Context.getLogger().getLogger(LOG_SIGNATURE).trace("handshake completed", " begin");
        handShakeCompleted = true;
        this.notifyAll();
        Context.getLogger().getLogger(LOG_SIGNATURE).trace("handshake completed", " end");
    }

    /**
     * 
     * @param sslSocket SSLSocket instance
     * @throws IOException
     */
    protected synchronized void waitForHandshakeCompleted(SSLSocket sslSocket) throws IOException {
    	Context.getLogger().getLogger(LOG_SIGNATURE).trace("wait for handshake completed", " begin");
        handShakeCompleted = false;

        // The lock is taken before startHandshake so that it covers the whole negotiation.
        if (getKeyMonitor() != null) {
            getKeyMonitor().lockForSession();
        }

        try {
            sslSocket.startHandshake(); // we do not allow the start of sending
            // data before the negotiated
            // protocol is in place
        } catch (java.io.IOException ioe) {
            // The lock is released on failure, and the cause is rethrown as a new IOException that
            // carries only its message.
            if (getKeyMonitor() != null) {
                getKeyMonitor().unlockForSession();
            }
            Context.getLogger().getLogger(LOG_SIGNATURE).trace("wait for handshake completed", " " + ioe.getLocalizedMessage());
            throw new IOException (("SSL Handshake failed due to the following exception: " + ioe.getMessage()));
        }
        // The loop rechecks the flag because wait can return without a notify; an interrupt is
        // printed and the wait resumes, so an interrupt cannot end it.
        while (!handShakeCompleted) {
            try {
                this.wait();
            } catch (InterruptedException ie) {
                System.out.println("handshake interrupt " + ie.getMessage());
                // repeat wait
            }
        }
        // The unlock comes only after completion, which pairs it with the lock taken before
        // startHandshake.
        if (getKeyMonitor() != null) {
            getKeyMonitor().unlockForSession();
        }
        Context.getLogger().getLogger(LOG_SIGNATURE).trace("wait for handshake completed", " end");
    }

    public IKeyMonitor getKeyMonitor() {
        return keyMonitor;
    }

    public void setKeyMonitor(IKeyMonitor keyMonitor) {
        this.keyMonitor = keyMonitor;
    }
    
    protected static final String LOG_SIGNATURE = "FACT";

}
