package com.soltenor.ixf;

import com.soltenor.config.I_Configuration;
import com.soltenor.util.ParamParser;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Observer;

import telnet.Tn;

/**
 * Provides file transfer on input from a remote MPE host. The bulk of this code
 * handles IXF packet layer issues.
 * <P>
 * This is an <i>input</i> stream. Data is <i>read</i>
 * (transferred from MPE) by reading from the stream's input. <P> This class
 * does not deal will any of the low level movement of bytes. This class assumes
 * that the caller took care of that. The only thing this class ensures is that,
 * the sequence of transmissions has occurred and that the transfer type is
 * adhered to, <i>on a per packet basis</i>.
 * <P>
 * <BR> &nbsp;
 * 
 * @see java.io.InputStream
 * @see Tn
 */
public class IXFInputStream extends InputStream
{
	IXF ixf;

	IXFPacket packet;

	InputStream packetIn;

	String filename;

	long size;

	int bytesRead;

	boolean closed;

	boolean ended;

	/**
	 * Constructs an IXFInputStream on the specified terminal connection that
	 * opens the file fname for reading. Reading from this stream yields all
	 * the bytes of the given file.
	 * 
	 * @see java.io.BufferedReader
	 * @see java.io.BufferedWriter
	 */
	public IXFInputStream(BufferedReader rdr, BufferedWriter wtr, String fname, ParamParser pp, Tn tn) throws IOException
	{
		this(new IXF(rdr, wtr, tn), fname, pp);
	}

	/**
	 * Constructs a new IXFInputStream from a tn class and a file name. A
	 * configuration item c is used to set transfer parameters.
	 * 
	 * @see java.io.BufferedReader
	 * @see java.io.BufferedWriter
	 */
	public IXFInputStream(BufferedReader rdr, BufferedWriter wtr, String fname, I_Configuration c, Tn tn) throws IOException
	{
		this(rdr, wtr, fname, new ParamParser(c), tn);
	}

	/**
	 * Protected constructor used by IXFInputStream class.
	 */
	protected IXFInputStream(IXF ixf, String s, ParamParser pp) throws IOException
	{
		this(ixf);
		filename = s;

		ixf.status.put("from", s);

		ixf.initTransfer(IXFPacket.GET, s, pp);
	}

	/**
	 * Protected constructor used by IXFInputStream class.
	 */
	protected IXFInputStream(IXF ixf, String s, I_Configuration c) throws IOException
	{
		this(ixf, s, new ParamParser(c));
	}

	/**
	 * Protected constructor used by IXFInputStream class.
	 */
	protected IXFInputStream(IXF ixf)
	{
		super();

		size = -1;
		bytesRead = 0;
		closed = false;

		this.ixf = ixf;
	}

	/**
	 * Returns a String description of this IXFInputStream.
	 */
	public String toString()
	{
		return "IXFInputStream for " + ixf.toString();
	}

	/**
	 * Returns the name of the file currently beeing transfered.
	 * 
	 * @exception IOException
	 *                if an I/O error occurs.
	 */
	public synchronized String currentFileName() throws IOException
	{
		if (size == -1)
			processFileHeader(ixf.getPacket());

		return filename;
	}

	/**
	 * Returns the size of the file currently beeing transfered.
	 * 
	 * @exception IOException
	 *                if an I/O error occurs.
	 */
	public synchronized long currentFileSize() throws IOException
	{
		if (size == -1)
			processFileHeader(ixf.getPacket());

		return size;
	}

	/**
	 * Adds a status observer o to this IXFInputStream.
	 */
	public void addStatusObserver(Observer o)
	{
		ixf.addStatusObserver(o);
	}

	/**
	 * Reads the next byte of data from the input stream. The byte is returned
	 * as an <code>int</code> in the range 0 to 255. If no byte is available
	 * because the end of the stream has been reached, the value -1 is returned.
	 * This method blocks until input data is available, the end of the stream is
	 * detected, or an exception is thrown.
	 * 
	 * @return the next byte of data, or <code>-1</code> if the end of the
	 *         stream is reached.
	 * @exception IOException
	 *                if an I/O error occurs.
	 * @exception IOException
	 *                if an I/O error occurs fetching a packet.
	 * @exception IOException
	 *                if an unexpected condition happens.
	 */
	public synchronized int read() throws IOException
	{
		int ch;

		if (closed || ended)
			return -1;

		while (true) {
			if (packetIn != null) {
				if ((ch = packetIn.read()) != -1) {
					bytesRead++;
					return ch;
				}
			}

			packet = ixf.getPacket();

			if (packet == null)
				throw new EOFException("IXF: no more packets");

			switch (packet.getType()) {
			case IXFPacket.DATA:
				packetIn = packet.getInputStream();
				// report byte count
				ixf.status.put("transferred", Integer.toString(bytesRead));
				break;

			case IXFPacket.EOD:
				ixf.status.put("transferred", Integer.toString(bytesRead));
				ixf.waitTransfer();
				ended = true;
				return -1;

			case IXFPacket.ERROR:
				throw new IOException("IXF host error:" + new HostError(packet).text);

			case IXFPacket.EOF:
				ixf.status.put("transferred", Integer.toString(bytesRead));
				ixf.status.put("transferred", Integer.toString(bytesRead));
				ended = true;
				return -1;

			case IXFPacket.FHDR:
				processFileHeader(packet);
				break;

			default:
				throw new RuntimeException("Internal IXF Error");
			}

		} // loop
	}

	/**
	 * Intended to abort the current transfer.
	 */
	public void close() throws IOException
	{
		if (!closed)
			ixf.abort();
		closed = true;
	}

	/**
	 * Internal use only. Reads from the midst of a transfer, the file header
	 */
	// NEEDSWORK
	// is there/can there be more than on file header per transfer?
	// if necessary - need to rearm state
	private void processFileHeader(IXFPacket packet) throws IOException
	{

		if (packet == null || packet.getType() != IXFPacket.FHDR)
			throw new IOException("IXF: unexpected packet");

		FileHeader fh = new FileHeader(packet);
		filename = fh.fname;
		size = fh.fsize;

		ixf.status.put("from", filename);
		ixf.status.put("size", Long.toString(size));
	}

	/**
	 * Closes the stream when it is collected.
	 */
	protected void finalize() throws IOException
	{
		close();
	}

}
