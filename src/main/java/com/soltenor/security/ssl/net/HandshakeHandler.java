package com.soltenor.security.ssl.net;

import java.io.IOException;

/** Interface to trigger the handshake on a connection.
  */
public interface HandshakeHandler {
	/**
	 * Implementations perform the handshake on an already connected socket; host may be used to
	 * match the peer.
	 */
	public void doHandshake(java.net.Socket s, String host) throws IOException;
	public void doHandshake(java.net.Socket s) throws IOException;
}
