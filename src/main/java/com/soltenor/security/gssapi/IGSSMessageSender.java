/*
 * Sends one raw message to the peer during the GSS exchange.
 */
package com.soltenor.security.gssapi;

import java.io.IOException;

public interface IGSSMessageSender {
	void sendGSSMessage(byte[] aMessage) throws IOException;
}
