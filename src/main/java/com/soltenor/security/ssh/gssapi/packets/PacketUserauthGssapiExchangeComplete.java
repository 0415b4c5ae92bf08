/*
 * Builds the one-byte exchange-complete message on first use and returns that same cached array on
 * every later call, so all callers share one buffer.
 */
package com.soltenor.security.ssh.gssapi.packets;

import ch.ethz.ssh2.packets.TypesWriter;

public class PacketUserauthGssapiExchangeComplete {
	private static byte[] payload = null;
	
	public static byte[] getPayload() {
		if(payload == null) {
			TypesWriter tw = new TypesWriter();
			tw.writeByte(GSSPackets.SSH_MSG_USERAUTH_GSSAPI_EXCHANGE_COMPLETE);
			payload = tw.getBytes();
		}
		return payload;
	}
}
