package com.soltenor.ixf;

import com.soltenor.config.I_Configuration;
import com.soltenor.util.ParamParser;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Observer;
import java.util.logging.Logger;

import telnet.Tn;

/**
 * Provides support for file transfers to a remote MPE host. The bulk of
 * this code handles IXF packet layer issues.
 * <P>
 * This is an <i>output</i> stream. Data is <i>written</i> (transferred to
 * MPE) by writing to the stream's output.
 * <P>
 * This class does not deal will any of the low level movement of bytes. This
 * class assumes that the caller took care of that. The only thing this class
 * ensures is that, the sequence of transmissions has occurred and that the
 * transfer type is adhered to, <i>on a per packet basis</i>.
 * <P>
 * <BR>
 * &nbsp;
 * 
 * @see java.io.OutputStream
 * @see Tn
 */
public class IXFOutputStream extends OutputStream
{
	IXF ixf;

	IXFPacket packet;

	PacketDataOutputStream packetOut;

	boolean closed;

	int bytesWritten;

	/**
	 * Constructs a new IXFOutputStream from a tn class and a file name fname,
	 * taking the transfer parameters from the configuration c.
	 * 
	 * @see java.io.BufferedReader
	 * @see java.io.BufferedWriter
	 */
	public IXFOutputStream(BufferedReader rdr, BufferedWriter wtr, String fname, I_Configuration c, Tn tn) throws IOException
	{
		this(new IXF(rdr, wtr, tn), fname, new ParamParser(c));
	}

	/**
	 * Constructs a new IXFOutputStream from a tn class and a file name fname,
	 * using the specified ParamParser.
	 * 
	 * @see java.io.BufferedReader
	 * @see java.io.BufferedWriter
	 */
	public IXFOutputStream(BufferedReader rdr, BufferedWriter wtr, String fname, ParamParser pp, Tn tn) throws IOException
	{
		this(new IXF(rdr, wtr, tn), fname, pp);
	}

	/**
	 * Protected Constructor for output stream taking a configuration.
	 */
	protected IXFOutputStream(IXF ixf, String s, I_Configuration c) throws IOException
	{
		this(ixf, s, new ParamParser(c));
	}

	/**
	 * Protected Constructor for output stream; sends the file header.
	 */
	protected IXFOutputStream(IXF ixf, String s, ParamParser pp) throws IOException
	{
		this(ixf);
		ixf.status.put("to", s);

		ixf.initTransfer(IXFPacket.PUT, s, pp);
		ixf.putPacket(new FileHeader(ixf.localFileName, ixf.localFileSize, pp).toPacket());
	}

	/**
	 * Private Constructor for output stream.
	 */
	private IXFOutputStream(IXF ixf)
	{
		super();
		this.ixf = ixf;
		closed = false;
		bytesWritten = 0;
		packet = new IXFPacket(IXFPacket.DATA);
		packetOut = new PacketDataOutputStream(packet);
	}

	/**
	 * Override <code>java.lang.Object.toString</code> to return string that
	 * describes this.
	 */
	public String toString()
	{
		return "IXFOutputStream for " + ixf.toString();

	}

	/**
	 * Adds a status observer o to this IXFOutputStream.
	 */
	public void addStatusObserver(Observer o)
	{
		ixf.addStatusObserver(o);
	}

	/**
	 * Writes the specified <code>int</code> to this <code>OutputStream</code>.
	 * <p>
	 * One byte from the lower 8 bits of <code>b</code> is written to the
	 * output stream. The 24 high-order bits of <code>b</code> are ignored.
	 * <p>
	 * Bytes are collected in the current data packet; when it is full, it is
	 * sent and a new packet is started.
	 * 
	 * @param b
	 *            the <code>byte</code>.
	 * @exception IOException
	 *                if an I/O error occurs.
	 * @see java.io.FilterOutputStream#out
	 */
	public void write(int b) throws IOException
	{
		if (closed)
			throw new IOException("stream closed");

		// NEEDSWORK
		// catch IOException thrown by putPacket

		try {
			packetOut.write(b);
		} catch (IOException e) {
			packetOut.close();
			ixf.putPacket(packet);
			ixf.status.put("transferred", Integer.toString(bytesWritten));
			packet = new IXFPacket(IXFPacket.DATA);
			packetOut = new PacketDataOutputStream(packet);
			packetOut.write(b);
		}
		bytesWritten++;
	}

	/**
	 * Closes this output stream and releases any system resources associated
	 * with the stream.
	 * 
	 * @exception IOException
	 *                if an I/O error occurs.
	 */
	public synchronized void close() throws IOException
	{

		if (closed)
			return;

		closed = true;

		// close will write any unflushed bytes to and end the IXF session

		packetOut.close();

		if (packet.dataLength() > 0) {
			ixf.putPacket(packet);
			ixf.status.put("transferred", Integer.toString(bytesWritten));
		}

		ixf.putPacket(new IXFPacket(IXFPacket.EOD));

		try {
			ixf.waitTransfer();
		} catch (IOException e) {
			System.out.println(e.getMessage());
			throw e;
		}
	}

	/**
	 * Stops a transfer by sending an error packet and marks the stream closed.
	 * 
	 * @param str
	 *            a reason for the cancellation.
	 */
	public void abort(String str)
	{
		try {
			ixf.putPacket((new PCError(str)).toPacket());
		} catch (IOException e) {
			Logger.getLogger("com.soltenor.ixf.IXFOutputStream").info(e.getMessage());
		}
		closed = true;
	}

	/**
	 * Closes the stream when it is collected.
	 * 
	 * @throws IOException
	 */
	protected void finalize() throws IOException
	{
		close();
	}

}
