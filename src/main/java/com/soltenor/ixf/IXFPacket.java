package com.soltenor.ixf;

import com.soltenor.util.CRC16;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import telnet.Tn;

import utility.Trace;

/**
 * IXF packet: a header (SOH, transmit number, receive number, type, data
 * count and STX), the data field, a three byte CRC and a terminating
 * character.
 * <p>
 * 
 * @see java.io.DataInput
 */
class IXFPacket
{

	/** Maximum packet size and components **/
	protected static final int MAXPACKETLEN = 256; // Max packet size
	protected static final int HEADERLEN = 7; // Header size
	protected static final int MAXDATALEN = 245; // Max data field size
	protected static final int MAXSENDDATALEN = 244; // Max data field size

	/**
	 * packet[] array offsets offsets (from SOH char)
	 **/
	protected static final int OFFSET_SOH = 0;
	protected static final int OFFSET_XMITNUM = 1;
	protected static final int OFFSET_RCVNUM = 2;
	protected static final int OFFSET_PACKETTYPE = 3;
	protected static final int OFFSET_COUNT = 4;
	protected static final int OFFSET_STX = 6;

	protected static final int MAXTYPES = 8;
	protected static final byte MINTYPE = 32;

	static final byte ACK = 32;
	static final byte DATA = 33;
	static final byte EOD = 34;
	static final byte EOF = 35;
	static final byte ERROR = 36;
	static final byte FHDR = 37;
	static final byte QUIT = 38;
	static final byte HANDSHAKE = 39;

	// transfer commands
	static final int GET = 0;
	static final int PRINT = 1;
	static final int PUT = 2;

	byte rawPacket[];

	// actuall length of packet recived
	int packetLen;

	// accumulated byte count in this packet

	int dataLen;

	IXFPacket()
	{
		rawPacket = new byte[MAXPACKETLEN];
		packetLen = 0;
		dataLen = 0;
	}

	IXFPacket(byte type)
	{
		this();
		rawPacket[OFFSET_PACKETTYPE] = type;
	}

	boolean isData()
	{
		return (getType() == DATA);
	}

	/**
	 * Compares the received CRC with the one computed over header and data.
	 */
	boolean isValid()
	{
		byte b[] = Pack.unpack32(rawPacket, HEADERLEN + dataLen);
		int rcvcrc = ((0xFF & b[0]) << 8) + (0xFF & b[1]);

		CRC16 c = new CRC16(rawPacket, 0, HEADERLEN + dataLen);
		int calcrc = (int) c.getValue();

		return (rcvcrc == calcrc);
	}

	/**
	 * True if the receive number is neither ACK nor the given number.
	 */
	boolean isNak(byte num)
	{
		return !(rawPacket[OFFSET_RCVNUM] == ACK || rawPacket[OFFSET_RCVNUM] == num);
	}

	/**
	 * is the packet a ^C-C (SetConvMode)?
	 */
	boolean isSetConvMode()
	{
		return (rawPacket[OFFSET_XMITNUM] == 67 && rawPacket[OFFSET_RCVNUM] == 3);
	}

	byte getType()
	{
		return rawPacket[OFFSET_PACKETTYPE];
	}

	byte getXmitNum()
	{
		return rawPacket[OFFSET_XMITNUM];
	}

	public byte getRcvNum()
	{
		return rawPacket[OFFSET_RCVNUM];
	}

	void setXmitNum(byte b)
	{
		rawPacket[OFFSET_XMITNUM] = b;
	}

	void setRcvNum(byte b)
	{
		rawPacket[OFFSET_RCVNUM] = b;
	}

	// total length, including headers, CRC and ITERM
	int length()
	{
		return packetLen;
	}

	// accumulated byte count
	int dataLength()
	{
		return dataLen;
	}

	public InputStream getInputStream()
	{
		return new PacketDataInputStream(this);
	}

	public OutputStream getOutputStream()
	{
		return new PacketDataOutputStream(this);
	}

	/**
	 * Collect received packet one byte at a time.
	 */
	public void receive(int c)
	{
		if (packetLen < MAXPACKETLEN)
			rawPacket[packetLen++] = (byte) (0x000000FF & c);
	}

	/**
	 * Reads the data length from the count field.
	 */
	void endReceive()
	{
		dataLen = Pack.unpackCount(rawPacket, OFFSET_COUNT);
	}

	/* Create three byte CRC from data */
	void setCrc()
	{
		CRC16 c = new CRC16(rawPacket, 0, HEADERLEN + dataLen);
		int crc = (int) c.getValue();

		byte b[] = new byte[2];
		b[0] = (byte) (0xFF & (crc >>> 8));
		b[1] = (byte) (0xFF & (crc >>> 0));
		byte packedCrc[] = Pack.pack23(b, 0);

		System.arraycopy(packedCrc, 0, rawPacket, HEADERLEN + dataLen, 3);
	}

	/**
	 * Use to send packet
	 */
	protected void send(BufferedWriter n, byte lastr[], boolean endp, Tn tn) throws IOException
	{
		// packet starts with SOH
		rawPacket[OFFSET_SOH] = 1;

		// only true if the first packet
		if (lastr[0] < 32)
			lastr[0] = 32;

		if (lastr[0] >= 126)
			lastr[0] = ACK;
		else
			lastr[0]++;

		setXmitNum(lastr[0]);
		setRcvNum(lastr[1]);
		Pack.packCount(dataLen, rawPacket, OFFSET_COUNT);

		rawPacket[OFFSET_STX] = 2;

		setCrc();
		packetLen = HEADERLEN + dataLen + 4;

		rawPacket[packetLen - 1] = (endp) ? (byte) 23 : (byte) 3;

		sendRaw(n, tn);
	}

	/* Send prepared packet. Called by above. */

	void sendRaw(BufferedWriter n, Tn tn) throws IOException
	{
		trace(tn, 2);

		n.write(new String(rawPacket, 0, packetLen), 0, packetLen);
		if (getType() == QUIT) {
			n.flush();
		}
	}

	void trace(Tn tn, int dir)
	{
		if (tn == null)
			return;

		if (tn.getTrace()) {
			String s = new String(rawPacket, 0, packetLen);
			Trace.strStream(s, dir, tn);
		}
	}

	public String toString()
	{

		String ptype;
		switch (getType()) {
		case ACK:
			ptype = "";
			break;
		case DATA:
			ptype = "";
			break;
		case EOD:
			ptype = "";
			break;
		case EOF:
			ptype = "[EOF]";
			break;
		case ERROR:
			ptype = "[ERROR]";
			break;
		case FHDR:
			ptype = "";
			break;
		case QUIT:
			ptype = "[QUIT]";
			break;
		case HANDSHAKE:
			ptype = "";
			break;
		default:
			ptype = "";
			break;
		}

		return ptype + " xmit:" + getXmitNum() + "" + getRcvNum() + " data:" + dataLength();

	}

}
