/*
 * Reads a remote file through an SFTP handle as an InputStream. It keeps its own file offset
 * because each client read takes an explicit position. Only the two array reads work; the
 * single-byte read always throws.
 */
package com.soltenor.security.ssh.sftp;

import ch.ethz.ssh2.SFTPv3FileHandle;

import java.io.IOException;
import java.io.InputStream;

public class SFTPInputStream extends InputStream {
	private SFTPv3FileHandle handle;
	private long offset = 0;
	
	public SFTPInputStream(SFTPv3FileHandle handle) {
		this.handle = handle;
	}
	
	@Override
	public int read() throws IOException {
		throw new IOException("Something is wrong with the \"read()\"function. Please use the other two, they are much faster also!");
	}
	
	@Override
	public int read(byte[] b) throws IOException {
		int read = handle.getClient().read(handle, offset, b, 0, b.length);
		// Advances by the count the client reports, so the next read continues where this one
		// ended.
		offset += read;
		return read;
	}
	
	@Override
	public int read(byte[] b, int off, int len) throws IOException {
		int read = handle.getClient().read(handle, offset, b, off, len);
		offset += read;
		return read;
	}
	
	public SFTPv3FileHandle getHandle() {
		return handle;
	}
}
