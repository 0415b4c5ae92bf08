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

		InputStream in = packet.getInputStream();
		error = in.read();

		for(int c = in.read(); c > 0; c = in.read()) {
			text += (char)c;
		}

	}
}
