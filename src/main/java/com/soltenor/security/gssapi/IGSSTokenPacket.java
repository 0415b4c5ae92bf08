package com.soltenor.security.gssapi;

import java.io.IOException;

public interface IGSSTokenPacket {
	byte[] getPayload(byte[] aGSSToken); // Packets GSS Message to be send
	/**
	 * A null return from extractGSSToken is passed to initSecContext as zero bytes of input.
	 */
	byte[] extractGSSToken(byte[] aGSSMessagePayload) throws IOException; // extracts GSS Token from received GSS Message
}
