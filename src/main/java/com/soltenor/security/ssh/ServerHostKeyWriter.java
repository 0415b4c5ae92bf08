/*
 * Contract for persisting an accepted host key: newInstance gives a fresh writer, the setters
 * chain, and start performs the write.
 */
package com.soltenor.security.ssh;

import com.soltenor.log.ILogger;

public interface ServerHostKeyWriter {
	
	ServerHostKeyWriter newInstance();

	ServerHostKeyWriter setHostnames(String[] hostnames);
	
	ServerHostKeyWriter setServerHostKeyAlgorithm(String serverHostKeyAlgorithm);
	
	ServerHostKeyWriter setServerHostKey(byte[] serverHostKey);
	
	ServerHostKeyWriter setLogger(ILogger logger);
	
	void start();

}
