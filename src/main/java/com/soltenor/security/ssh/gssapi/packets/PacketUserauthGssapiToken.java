/*
 * Encodes and decodes GSSAPI token messages in one layout: id byte, four-byte length, token bytes.
 * getPayload builds and caches the encoding of the stored token, getPayload(byte[]) encodes
 * another token through a new instance, and extractGSSToken reverses the encoding.
 */
package com.soltenor.security.ssh.gssapi.packets;

import ch.ethz.ssh2.packets.TypesReader;
import ch.ethz.ssh2.packets.TypesWriter;

import com.soltenor.security.gssapi.IGSSTokenPacket;

import java.io.IOException;

public class PacketUserauthGssapiToken implements IGSSTokenPacket {
	private byte[] payload = null;
	private byte[] data = null;
	
	public PacketUserauthGssapiToken(byte[] token) {
		this.data = token;
	}
	
	public byte[] getPayload() {
		if(payload == null) {
			TypesWriter tw = new TypesWriter();
			tw.writeByte(GSSPackets.SSH_MSG_USERAUTH_GSSAPI_TOKEN);
			tw.writeUINT32(data.length);
			tw.writeBytes(data);
			payload = tw.getBytes();
		}
		return payload;
	}

	public byte[] getPayload(byte[] token) {
		PacketUserauthGssapiToken tok = new PacketUserauthGssapiToken(token);
		return tok.getPayload();
	}
	
	/**
	 * For id 61, length 3 and three token bytes, returns those three bytes; any other id throws,
	 * and bytes after the token are not read.
	 */
	public byte[] extractGSSToken(byte[] payload) throws IOException {
		byte[] ret = null;
		if(payload == null) {
			throw new IOException("Invalid PacketUserauthGssapiToken, token is null!");
		}
		TypesReader tr = new TypesReader(payload);
		
		if(tr.readByte() != GSSPackets.SSH_MSG_USERAUTH_GSSAPI_TOKEN) {
			throw new IOException("Not a SSH_MSG_USERAUTH_GSSAPI_TOKEN !");
		}
		int len = tr.readUINT32();
		ret = tr.readBytes(len);

		return ret;
	}
	
}
