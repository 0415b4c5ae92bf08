/*
 * Builds the handshake packet the PC side sends to open an IXF transfer. The constructor starts
 * every field at a fixed default, then sets the command, the access mode and the remote file spec,
 * and overrides options from the ParamParser. toPacket then writes those fields in a fixed order
 * into the data field of a HANDSHAKE IXFPacket. The main method builds a GET handshake for "TEST"
 * with empty properties and prints the resulting data field as text.
 */
package com.soltenor.ixf;

import com.soltenor.util.ParamParser;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.logging.Logger;

/**
 * <code>IXF</code> transaction support.<BR>
 * Please see the description of the host handshake packet in the IXF Host
 * Programmers Reference.
 * <P>
 * This class is used internally by IXF to manage batching.
 * <BR>
 * &nbsp;
 * 
 * @see IXF
 */
class PCHandshake
{
	protected static final int MAXTABS = 128;
	protected static final int MAXLEN_HOSTNAMELIST = 256;
	protected static final int MAXLEN_DEFAULTSPEC = 48;
	protected static final int MAXLEN_VARIABLEOPTIONS = 562;

	int pc_ICT;
	int pc_CMD;
	int pc_Version;
	int opt_Access;
	int binary;
	int opt_Exclusion;
	int opt_PrintFormat;
	int opt_NoExts;
	int opt_NoSkip;
	int opt_NoTabs;
	int opt_Purge;
	int opt_RecIn;
	int opt_RecOut;
	int opt_Wait;
	int tab_Count;
	int opt_HostExec;
	int opt_Pri_ext;
	int opt_Sec_ext;
	int opt_Translate;
	int opt_Packet_Depth;
	int noStrip;
	int opt_Trace;
	int opt_MultiCmdLink;
	int autoBinary;
	int opt_MaxRetries;
	int opt_Timeout;
	int opt_RetryDelay;
	int opt_AddRecTerm;
	byte recTermChar[];
	String hostNameList;
	String defaultSpec;

	PCHandshake(int cmd, String remoteSpec, ParamParser pp)
	{

		pc_ICT = 1;
		pc_CMD = 0;
		pc_Version = 5;
		opt_Access = 1;
		binary = 0;
		opt_Exclusion = 3;
		opt_PrintFormat = 0;
		opt_NoExts = 0;
		opt_NoSkip = 0;
		opt_NoTabs = 0;
		opt_Purge = 0;
		opt_RecIn = 132;
		opt_RecOut = 132;
		opt_Wait = 0;
		tab_Count = 65528;
		opt_HostExec = 0;
		opt_Pri_ext = 4;
		opt_Sec_ext = 16;
		opt_Translate = 1;
		opt_Packet_Depth = 16;
		noStrip = 0;
		opt_Trace = 0;
		opt_MultiCmdLink = 0;
		autoBinary = 0;
		opt_MaxRetries = 3;
		opt_Timeout = 65535;
		opt_RetryDelay = 0;
		opt_AddRecTerm = 0;
		recTermChar = new byte[3];

		pc_CMD = cmd;
		// PUT gets access mode 2; GET, PRINT and any other command get 1.
		opt_Access = (cmd == IXFPacket.PUT ? 2 : 1);
		hostNameList = remoteSpec;

		binary = (pp.getBoolean("binary", false) ? 1 : 0);

		// optional params: a missing or invalid value keeps the default
		try {
			// getBoolean without a default is expected to throw when the key is absent or invalid;
			// the empty catch then leaves the default set above.
			opt_NoExts = (pp.getBoolean("noexts") ? 1 : 0);
		} catch (Exception e) {
		}

		try {
			opt_Purge = (pp.getBoolean("purge") ? 1 : 0);
		} catch (Exception e) {
		}

		try {
			opt_NoExts = (pp.getBoolean("noexts") ? 1 : 0);
		} catch (Exception e) {
		}

		try {
			opt_NoSkip = (pp.getBoolean("noskip") ? 1 : 0);
		} catch (Exception e) {
		}

		try {
			// Expects "primary,secondary", decoded by Integer.decode, so "0x10" also works; with a
			// single value such as "8", the primary is set and the missing second token throws, so
			// the secondary keeps its default of 16.
			StringTokenizer st = new StringTokenizer(pp.getString("extents"), ",");
			opt_Pri_ext = Integer.decode(st.nextToken()).intValue();
			opt_Sec_ext = Integer.decode(st.nextToken()).intValue();
		} catch (Exception e) {
			Logger.getLogger("com.soltenor.ixf.PCHandshake").fine(e.getMessage());
		}

		try {
			opt_NoTabs = (pp.getBoolean("notabs") ? 1 : 0);
		} catch (Exception e) {
		}

		try {
			// Stored negated: "tabsevery" 8 gives -8, which writeShort sends as 0xFFF8, the same
			// bits as the default 65528.
			tab_Count = pp.getInt("tabsevery") * -1;
		} catch (Exception e) {
		}

		try {
			// A single "rec" value sets both the input and the output record length; without it
			// both stay 132.
			opt_RecOut = opt_RecIn = pp.getInt("rec");
		} catch (Exception e) {
		}

		// record terminator CR LF
		if (pp.getBoolean("crlf", false)) {
			opt_AddRecTerm = 2;
			recTermChar[0] = 13;
			recTermChar[1] = 10;
			recTermChar[2] = 0;
		} else
			opt_AddRecTerm = 0;
	}

	/**
	 * Fields go out big-endian through DataOutputStream: two shorts, two bytes, 23 shorts, the
	 * terminator count byte and its three bytes, which is 56 bytes before the host name. The name
	 * follows as one byte per char and then two zero bytes, so "TEST" gives 62 data bytes.
	 */
	IXFPacket toPacket() throws IOException
	{
		IXFPacket ixfPacket = new IXFPacket(IXFPacket.HANDSHAKE);
		DataOutputStream pds = new DataOutputStream(ixfPacket.getOutputStream());

		pds.writeShort(pc_ICT);
		pds.writeShort(pc_CMD);
		pds.writeByte(pc_Version);
		pds.writeByte(opt_Access);
		pds.writeShort(binary);
		pds.writeShort(opt_Exclusion);

		pds.writeShort(opt_PrintFormat);

		pds.writeShort(opt_NoExts);
		pds.writeShort(opt_NoSkip);
		pds.writeShort(opt_NoTabs);

		pds.writeShort(opt_Purge);
		pds.writeShort(opt_RecIn);
		pds.writeShort(opt_RecOut);
		pds.writeShort(opt_Wait);

		pds.writeShort(tab_Count);

		pds.writeShort(opt_HostExec);
		pds.writeShort(opt_Pri_ext);
		pds.writeShort(opt_Sec_ext);

		pds.writeShort(opt_Translate);
		pds.writeShort(opt_Packet_Depth);
		pds.writeShort(noStrip);
		pds.writeShort(opt_Trace);
		pds.writeShort(opt_MultiCmdLink);
		pds.writeShort(autoBinary);
		pds.writeShort(opt_MaxRetries);
		pds.writeShort(opt_Timeout);
		pds.writeShort(opt_RetryDelay);

		pds.writeByte(opt_AddRecTerm);
		pds.write(recTermChar);

		// The length check runs before the name is written, so a list over 256 characters throws
		// and no name bytes reach the packet.
		if (MAXLEN_HOSTNAMELIST < hostNameList.length()) {
			throw new IOException("host name list too long to fit handshake packet");
		}

		pds.writeBytes(hostNameList);
		pds.write(0);
		pds.write(0);

		// END PACKET

		pds.close();
		return ixfPacket;
	}

	public static void main(String[] args)
	{

		Properties props = new Properties();

		String test = "";
		Pack.unpack43(test.getBytes(), 1);
		Pack.unpack43(test.getBytes(), 5);
		Pack.unpack43(test.getBytes(), 9);

		try {

			ParamParser pp = new ParamParser(props);

			PCHandshake client = new PCHandshake(IXFPacket.GET, "TEST", pp);
			IXFPacket req = client.toPacket();
			String s = new String(req.rawPacket, IXFPacket.HEADERLEN, req.dataLen);

			if (s != null) {

				System.out.println("rawPacket = " + s);

			}

		} catch (Exception e) {

			System.out.println(e);
		}

	}

}
