/*
 * Parses an incoming GSSAPI error message. A copy of the raw bytes is kept, then the message id,
 * major status, minor status, text and language tag are read in that order, and a wrong id or any
 * trailing byte rejects the packet with an IOException.
 */
package com.soltenor.security.ssh.gssapi.packets;

import ch.ethz.ssh2.packets.TypesReader;

import java.io.IOException;

public class PacketUserauthGssapiError {
	private int major;
	private int minor;
	private String message;
	private String langTag;
	private byte[] payload = null;
	
	public PacketUserauthGssapiError(byte[] payload, int off, int len) throws IOException {
		this.payload = new byte[len];
		System.arraycopy(payload, off, this.payload, 0, len);
		TypesReader tr = new TypesReader(payload, off, len);
		int msgId = tr.readByte();
		if(msgId != GSSPackets.SSH_MSG_USERAUTH_GSSAPI_ERROR) {
			throw new IOException("This is not a SSH_MSG_USERAUTH_GSSAPI_ERROR! ("+msgId+")");
		}
		major = tr.readUINT32();
		minor = tr.readUINT32();
		message = tr.readString();
		langTag = tr.readString();
		// Every byte must be consumed; even one byte left over throws.
		if(tr.remain() != 0) {
			throw new IOException("Padding in SSH_MSG_USERAUTH_GSSAPI_ERROR packet!");
		}
	}

	public int getMajor() {
		return major;
	}
	
	public int getMinor() {
		return minor;
	}
	public String getMessage() {
		return message;
	}
	
	public String getLangTag() {
		return langTag;
	}
}
