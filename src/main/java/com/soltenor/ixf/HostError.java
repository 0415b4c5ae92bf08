package com.soltenor.ixf;

import java.io.IOException;
import java.io.InputStream;

/**
 * IXF transaction support.
 * Please see the description of the host error packet in the IXF Host Programmers Reference.
 * <P>
 * This class is used internally by IXF to manage batching. 
 * <BR>&nbsp;
 * @see com.soltenor.ixf.IXF
 */
class HostError {

	int error;
	String text;

	public HostError(IXFPacket packet) throws IOException
	{
		text = "";

		InputStream como = packet.getInputStream();
		error = como.read();

		for(int c = como.read(); c != 0; c = como.read()) {
			text += (char)c;
		}

	}
}
