package com.soltenor.ixf;

import com.soltenor.util.ParamParser;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * IXF transaction support.
 * Please see the description of the file header packet in the IXF Host Programmers Reference.
 * <P>
 * This class is used internally by IXF to manage batching via the file header packet.
 * <BR>&nbsp;
 * @see com.soltenor.ixf.IXF
 */
class FileHeader
{
	protected static final int MAX_DNAME_LENGTH = 257;
	
	boolean binary; 
	int hPurgeEraseAppend;
	int code;
	int security;
	int owner;
	long fsize;
	String fname;

	FileHeader(IXFPacket ixfPacket) throws IOException, NumberFormatException
	{
		DataInputStream pds = new DataInputStream(ixfPacket.getInputStream());
		
		binary = (pds.readByte() == 89);
		hPurgeEraseAppend = pds.readByte();
		code = pds.readShort();
		security = pds.readShort();
		owner = pds.readShort();
		
		StringBuffer fs = new StringBuffer();
		int nc;
		int fsl = 0;
		fsize = 0;
		for(nc = pds.readUnsignedByte(); nc != 0; nc = pds.readUnsignedByte()) {
			++fsl;
			// skip leading '0' characters
			if(fs.length() > 0 || nc != 48) {
				fs.append((char)nc);
				if(nc >= 48 && nc <= 57)
					fsize = (fsize*10) + (nc - 48); 
			}
		}
		for(int i = fsl; i < 9; ++i)
			pds.read();
		
		fname = "";
		StringBuffer fns = new StringBuffer();
		for(nc = pds.readUnsignedByte(); nc != 0; nc = pds.readUnsignedByte()) {
			fns.append((char)nc);
		}
		fname = fns.toString();
		pds.close();
	}


	FileHeader(String name, long size, ParamParser pp)
	{
		fname = name;
		fsize = size;
		
		binary = pp.getBoolean("binary", false);

		if (pp.getBoolean("purge", false))
			hPurgeEraseAppend = (int) 'P';
		else if (pp.getBoolean("erase", false))
			hPurgeEraseAppend = (int) 'E';
		else if (pp.getBoolean("append", false))
			hPurgeEraseAppend = (int) 'A';
		else
			hPurgeEraseAppend = 0;
				
	}
	
	FileHeader(String name, long size, ParamParser pp, boolean setbinary)
	{
	  this(name, size, pp);
	  this.binary = setbinary;
	}

	
	public IXFPacket toPacket() throws IOException
	{
		IXFPacket ixfPacket = new IXFPacket(IXFPacket.FHDR);
		DataOutputStream pds = new DataOutputStream(ixfPacket.getOutputStream());
		
		pds.writeByte((binary ? 89 : 0));	//'Y' for binary, 0 for text
		pds.writeByte(hPurgeEraseAppend);	//'P' Purge,  'E' Rewind file, 'A' Append
		pds.writeShort(code);
		pds.writeShort(security);
		pds.writeShort(owner);
		
		// file size digits, padded with nul bytes to ten bytes

		String sizeStr = Long.toString(fsize);
		if(sizeStr.length() > 9) {
			throw new IOException("invalid size");
		}
		pds.write(sizeStr.getBytes());
		for(int i = sizeStr.length(); i < 10; ++i) {
			pds.writeByte(0);
		}

		// place nul terminated file name in packet		
		if(MAX_DNAME_LENGTH < fname.length()) { 
			throw new IOException("file name too long to fit file header packet");
		}
		pds.write(fname.getBytes());
		pds.writeByte(0);

		pds.close();
		return ixfPacket;
	}
	
	public static void main(String[] args)
	{
		Properties props = new Properties();

		props.put("binary", "true");
		props.put("purge", "true");

		try {
		
			ParamParser pp = new ParamParser(props);
			FileHeader client = new FileHeader("testfile", 2000, pp);
			IXFPacket req = client.toPacket();
			com.soltenor.ixf.FileHeader fhp = new com.soltenor.ixf.FileHeader(req);
			
			if (fhp != null) {
				
				System.out.println("FileHeader = " + fhp.toString());

			}

		} catch (Exception e) {

			System.out.println(e);
		}

	}
	

}
