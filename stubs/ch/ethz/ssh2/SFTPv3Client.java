/*
 * Stands in for ch.ethz.ssh2.SFTPv3Client of the modified ganymed-ssh2 the project was built
 * against, which gives out the streams of its "sftp" subsystem (getInputStream,
 * getOutputStream). As it shadows 262's class of the same name it carries every member the
 * project calls: the constructor, the two streams, and opening, reading, writing and closing a
 * file handle (the handles com.soltenor.security.ssh.sftp streams over). The session and channel
 * work is done by 262's Session.
 */
package ch.ethz.ssh2;

import ch.ethz.ssh2.packets.TypesReader;
import ch.ethz.ssh2.packets.TypesWriter;
import ch.ethz.ssh2.sftp.ErrorCodes;
import ch.ethz.ssh2.sftp.Packet;

import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * An SFTP (protocol version 3) client over a session of the connection.
 */
public class SFTPv3Client
{
	/** SSH_FXP_OPEN pflags */
	private static final int SSH_FXF_READ = 0x01;
	private static final int SSH_FXF_WRITE = 0x02;
	private static final int SSH_FXF_CREAT = 0x08;
	private static final int SSH_FXF_TRUNC = 0x10;

	/** the largest data block one read or write request carries */
	private static final int MAX_BLOCK = 32768;

	private final InputStream is;
	private final OutputStream os;
	private int nextRequestId = 1;

	/**
	 * Opens the "sftp" subsystem and agrees on protocol version 3.
	 */
	public SFTPv3Client(Connection conn) throws IOException
	{
		Session sess = conn.openSession();
		sess.startSubSystem("sftp");
		is = sess.getStdout();
		os = new BufferedOutputStream(sess.getStdin(), 2048);

		TypesWriter tw = new TypesWriter();
		tw.writeUINT32(3);
		sendMessage(Packet.SSH_FXP_INIT, tw.getBytes());
		byte[] reply = receiveMessage();
		// Only the type is checked here; ganymed-ssh2 also throws when the server's version is not
		// 3.
		if (reply[0] != Packet.SSH_FXP_VERSION)
		{
			throw new IOException("The server did not send a SSH_FXP_VERSION packet (got " + reply[0] + ")");
		}
	}

	/**
	 * The data coming from the server's sftp subsystem.
	 */
	public InputStream getInputStream()
	{
		return is;
	}

	/**
	 * The data going to the server's sftp subsystem (buffered: flush to send).
	 */
	public OutputStream getOutputStream()
	{
		return os;
	}

	/**
	 * Opens a file for reading.
	 */
	public SFTPv3FileHandle openFileRO(String fileName) throws IOException
	{
		return openFile(fileName, SSH_FXF_READ);
	}

	/**
	 * Creates a file for writing, or empties it if it exists.
	 */
	public SFTPv3FileHandle createFile(String fileName) throws IOException
	{
		return openFile(fileName, SSH_FXF_WRITE | SSH_FXF_CREAT | SSH_FXF_TRUNC);
	}

	public void closeFile(SFTPv3FileHandle handle) throws IOException
	{
		int id = nextRequestId++;
		TypesWriter tw = new TypesWriter();
		tw.writeUINT32(id);
		tw.writeString(handle.fileHandle, 0, handle.fileHandle.length);
		sendMessage(Packet.SSH_FXP_CLOSE, tw.getBytes());
		receiveReply(id);
		handle.isClosed = true;
	}

	/** SSH_FXP_OPEN with the pflags, no attributes; the reader stands at the handle */
	private SFTPv3FileHandle openFile(String fileName, int flags) throws IOException
	{
		int id = nextRequestId++;
		TypesWriter tw = new TypesWriter();
		tw.writeUINT32(id);
		tw.writeString(fileName, "UTF-8");
		tw.writeUINT32(flags);
		tw.writeUINT32(0);
		sendMessage(Packet.SSH_FXP_OPEN, tw.getBytes());
		return new SFTPv3FileHandle(this, receiveReply(id).readByteString());
	}

	/**
	 * Reads up to len bytes at fileOffset.
	 * 
	 * @return the number of bytes read, -1 at the end of the file
	 */
	public int read(SFTPv3FileHandle handle, long fileOffset, byte[] dst, int dstoff, int len) throws IOException
	{
		int id = nextRequestId++;
		TypesWriter tw = new TypesWriter();
		tw.writeUINT32(id);
		tw.writeString(handle.fileHandle, 0, handle.fileHandle.length);
		tw.writeUINT64(fileOffset);
		// A len above 32768 is cut to 32768 here; ganymed-ssh2 throws IllegalArgumentException for
		// it and for a len of 0 or less.
		tw.writeUINT32(Math.min(len, MAX_BLOCK));
		sendMessage(Packet.SSH_FXP_READ, tw.getBytes());

		TypesReader tr = receiveReply(id);
		if (tr == null)
		{
			return -1;
		}
		int count = tr.readUINT32();
		tr.readBytes(dst, dstoff, count);
		return count;
	}

	/**
	 * Writes len bytes at fileOffset, in blocks of at most 32768 bytes.
	 */
	public void write(SFTPv3FileHandle handle, long fileOffset, byte[] src, int srcoff, int len) throws IOException
	{
		while (len > 0)
		{
			int block = Math.min(len, MAX_BLOCK);
			int id = nextRequestId++;
			TypesWriter tw = new TypesWriter();
			tw.writeUINT32(id);
			tw.writeString(handle.fileHandle, 0, handle.fileHandle.length);
			tw.writeUINT64(fileOffset);
			tw.writeString(src, srcoff, block);
			sendMessage(Packet.SSH_FXP_WRITE, tw.getBytes());
			receiveReply(id);
			fileOffset += block;
			srcoff += block;
			len -= block;
		}
	}

	/**
	 * Reads the reply to request id: a status OK gives an empty reader, end of file gives null,
	 * another status throws SFTPException; for a data or handle reply the reader stands at it.
	 */
	private TypesReader receiveReply(int id) throws IOException
	{
		byte[] reply = receiveMessage();
		TypesReader tr = new TypesReader(reply);
		int type = tr.readByte();
		if (tr.readUINT32() != id)
		{
			throw new IOException("The server sent a reply to another request");
		}
		if (type == Packet.SSH_FXP_STATUS)
		{
			int code = tr.readUINT32();
			if (code == ErrorCodes.SSH_FX_OK)
			{
				return new TypesReader(new byte[0]);
			}
			if (code == ErrorCodes.SSH_FX_EOF)
			{
				return null;
			}
			throw new SFTPException(tr.readString(), code);
		}
		if ((type != Packet.SSH_FXP_DATA) && (type != Packet.SSH_FXP_HANDLE))
		{
			throw new IOException("Unexpected SFTP reply type " + type);
		}
		return tr;
	}

	/** length (uint32), type (byte), then the body */
	private void sendMessage(int type, byte[] body) throws IOException
	{
		TypesWriter tw = new TypesWriter();
		tw.writeUINT32(body.length + 1);
		tw.writeByte(type);
		tw.writeBytes(body);
		os.write(tw.getBytes());
		os.flush();
	}

	/**
	 * @return type and body of the next message
	 */
	private byte[] receiveMessage() throws IOException
	{
		DataInputStream in = new DataInputStream(is);
		int length = in.readInt();
		// This stub accepts packets of up to 262144 bytes; ganymed-ssh2 rejects any longer than
		// 34000.
		if ((length < 1) || (length > 256 * 1024))
		{
			throw new IOException("Illegal SFTP packet length " + length);
		}
		byte[] msg = new byte[length];
		in.readFully(msg);
		return msg;
	}
}
