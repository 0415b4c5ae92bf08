/*
 * Supplies the next raw message from the peer during establishment.
 */
package com.soltenor.security.gssapi;

import java.io.IOException;

public interface IGSSMessageReceiver {
	byte[] receiveGSSMessage() throws IOException;
}
