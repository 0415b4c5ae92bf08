/*
 * Wraps a MIC token in its message: id byte, four-byte length, then the token bytes. The encoding
 * is built on the first getPayload call and cached.
 */
package com.soltenor.security.ssh.gssapi.packets;

import ch.ethz.ssh2.packets.TypesWriter;

import com.soltenor.security.gssapi.IGSSIntegrityPacket;

public class PacketUserauthGssapiMic implements IGSSIntegrityPacket {
	private byte[] payload = null;
	private byte[] mic = null;
	
	public PacketUserauthGssapiMic(byte[] mic) {
		this.mic = mic;
	}

	public byte[] getPayload() {
		if(payload == null) {
			TypesWriter tw = new TypesWriter();
			tw.writeByte(GSSPackets.SSH_MSG_USERAUTH_GSSAPI_MIC);
			tw.writeUINT32(mic.length);
			tw.writeBytes(mic);
			payload = tw.getBytes();
		}
		return payload;
	}

	/**
	 * Ignores this instance's own token and encodes the given one through a fresh wrapper.
	 */
	public byte[] getPayload(byte[] integrity) {
		PacketUserauthGssapiMic pkg = new PacketUserauthGssapiMic(integrity);
		return pkg.getPayload();
	}
	
}
