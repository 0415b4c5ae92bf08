/*
 * Writes a remote file through an SFTP handle as an OutputStream. It keeps its own offset,
 * starting at 0, because each client write names an explicit position. close only resets that
 * offset and does not touch the handle.
 */
package com.soltenor.security.ssh.sftp;

import ch.ethz.ssh2.SFTPv3FileHandle;

import java.io.IOException;
import java.io.OutputStream;

public class SFTPOutputStream extends OutputStream {
	private SFTPv3FileHandle handle;
	private long offset = 0;
	
	public SFTPOutputStream(SFTPv3FileHandle handle) {
		offset = 0;
		this.handle = handle;
	}
	
	@Override
	public void write(int b) throws IOException {
		byte[] wr = new byte[1];
		wr[0] = (byte)b;
		handle.getClient().write(handle, offset, wr, 0, wr.length);
		offset +=1;
	}
	
	@Override
	public void close() {
		offset = 0;
	}
	
	@Override
	public void write(byte[] b) throws IOException {
		handle.getClient().write(handle, offset, b, 0, b.length);
		offset += b.length;
	}
	
	@Override
	public void write(byte[] b, int off, int len) throws IOException {
		handle.getClient().write(handle, offset, b, off, len);
		// Advances by len rather than by any count from the client, so writing 10 then 5 bytes
		// puts the next write at offset 15.
		offset +=len;
	}
	
	public SFTPv3FileHandle getHandle() {
		return handle;
	}
}
