package com.soltenor.ixf;

import java.io.IOException;
import java.io.OutputStreamWriter;

/**
 * IXF transaction support. Builds the PC error packet, carrying an error
 * text of at most MAX_ERROR_TEXT characters. <P> This class is used
 * internally by IXF to manage batching. <BR>
 * &nbsp;
 * 
 * @see com.soltenor.ixf.IXF
 */
class PCError
{
	protected static final int MAX_ERROR_TEXT = 132;
	String errorText;

	PCError(String error)
	{
		if (error.length() > MAX_ERROR_TEXT)
			this.errorText = error.substring(0, MAX_ERROR_TEXT);
		else
			this.errorText = error;

	}

	IXFPacket toPacket() throws IOException
	{
		IXFPacket packet = new IXFPacket(IXFPacket.ERROR);
		OutputStreamWriter osw = new OutputStreamWriter(packet.getOutputStream());
		osw.write(errorText);
		osw.write(0);
		osw.close();
		return packet;
	}

}
