/*
 * Builds the byte string a MIC is computed over: the session id with a four-byte length prefix,
 * then the request id, user name, service and method name, in that order. The result is built once
 * and cached.
 */
package com.soltenor.security.ssh.gssapi.packets;

import ch.ethz.ssh2.packets.Packets;
import ch.ethz.ssh2.packets.TypesWriter;

import com.soltenor.security.gssapi.IMICBase;

public class SSHMicBase implements IMICBase {

	private byte[] payload = null;
	private byte[] sessionID = null;
	private String username = null;
	private String service = null;
	
	public SSHMicBase(byte[] sessionID, String username, String service) {
		this.service = service;
		this.sessionID = sessionID;
		this.username = username;
	}
	
	public byte[] getPayload() {
		if(payload == null) {
			TypesWriter tw = new TypesWriter();
			tw.writeUINT32(sessionID.length);
			tw.writeBytes(sessionID);
			tw.writeByte(Packets.SSH_MSG_USERAUTH_REQUEST);
			tw.writeString(username);
			tw.writeString(service);
			tw.writeString("gssapi-with-mic");
			payload = tw.getBytes();
		}
		return payload;
	}

}
