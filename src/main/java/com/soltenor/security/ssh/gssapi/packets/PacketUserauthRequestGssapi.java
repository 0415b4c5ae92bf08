/*
 * Builds the user-auth request that starts gssapi-with-mic: request id, user name, service name,
 * method name, then the count of mechanism OIDs and each OID as a four-byte length plus its bytes.
 * The result is cached, so changes made to the OID array after the first call are not seen.
 */
package com.soltenor.security.ssh.gssapi.packets;

import ch.ethz.ssh2.packets.Packets;
import ch.ethz.ssh2.packets.TypesWriter;

public class PacketUserauthRequestGssapi {

	private String serviceName;
	private String userName;
	byte[] payload = null;
	byte[][] supportedOids = null;

	public PacketUserauthRequestGssapi(String serviceName, String userName, byte[][] supportedOids) {
		this.serviceName = serviceName;
		this.userName = userName;
		this.supportedOids = supportedOids;
	}
	
	public byte[] getPayload() {
		if (payload == null) {
			TypesWriter tw = new TypesWriter();
			tw.writeByte(Packets.SSH_MSG_USERAUTH_REQUEST);
			tw.writeString(userName);
			tw.writeString(serviceName);
			tw.writeString("gssapi-with-mic");
			tw.writeUINT32(supportedOids.length);
			for (int i=0; i<supportedOids.length; i++) {
				tw.writeUINT32(supportedOids[i].length);
				tw.writeBytes(supportedOids[i]);
			}
			payload = tw.getBytes();
		}
		return payload;
	}

}
