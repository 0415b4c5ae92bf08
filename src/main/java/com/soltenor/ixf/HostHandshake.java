package com.soltenor.ixf;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * IXF transaction support.<BR>
 * Please see the description of the host handshake packet in the IXF Host Programmers Reference.
 * <P>
 * This class is used internally by IXF to manage batching. 
 * <BR>&nbsp;
 * @see com.soltenor.ixf.IXF
 */
class HostHandshake
{

	String versionBanner;
	int packetDepth;
	int hostVersion;

	HostHandshake(IXFPacket ixfPacket) throws IOException
	{
		versionBanner = "";
		DataInputStream pds = new DataInputStream(ixfPacket.getInputStream());
		
		pds.readByte();
		pds.readByte();
		
		for(int c = pds.readUnsignedByte(); c != 0; c = pds.readUnsignedByte()) {
			versionBanner += (char)c;
		}
		hostVersion = pds.readByte();
		pds.readByte();
		pds.readShort();
		
	}
}
