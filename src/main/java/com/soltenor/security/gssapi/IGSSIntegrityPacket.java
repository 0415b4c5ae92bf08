/*
 * Turns a MIC token into the bytes sent to the peer.
 */
package com.soltenor.security.gssapi;

public interface IGSSIntegrityPacket {
	byte[] getPayload(byte[] aGssToken);
}
