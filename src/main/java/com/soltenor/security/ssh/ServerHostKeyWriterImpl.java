/*
 * Appends one host key to ~/.ssh/known_hosts on its own thread. A writer is configured through the
 * chained setters, then start runs run(), which writes through a static synchronized method so
 * that concurrent writers in one JVM take turns. IO failures are only logged.
 */
package com.soltenor.security.ssh;

import ch.ethz.ssh2.KnownHosts;

import com.soltenor.log.ILogger;
import com.soltenor.log.NullLogger;

import java.io.File;
import java.io.IOException;

public class ServerHostKeyWriterImpl extends Thread implements
		ServerHostKeyWriter {

	
	private static final String SIGNATURE = "HostkeyWriter";
	private String[] hostnames;
	private String serverHostKeyAlgorithm;
	private byte[] serverHostKey;
	/**
	 * NullLogger lets run log even when setLogger was never called or got null.
	 */
	private ILogger logger = new NullLogger();


	@Override
	public ServerHostKeyWriter setHostnames(String[] hostnames) {
		this.hostnames = hostnames;
		return this;
	}
	
	@Override
	public ServerHostKeyWriter setServerHostKeyAlgorithm(String serverHostKeyAlgorithm) {
		this.serverHostKeyAlgorithm = serverHostKeyAlgorithm;
		return this;
	}
	
	@Override
	public ServerHostKeyWriter setServerHostKey(byte[] serverHostKey) {
		this.serverHostKey = serverHostKey;
		return this;
	}
	
	@Override
	public ServerHostKeyWriter setLogger(ILogger logger) {
		if (logger != null) {
			this.logger = logger;
		}
		return this;
	}

	@Override
	public void run() {
		// The path is built on its own but matches the directory layout the verifier reads from.
		final File file = new File(System.getProperty("user.home")
				+ File.separatorChar + ".ssh"
				+ File.separatorChar + "known_hosts");

		try {
			logger.debug(SIGNATURE, getName() + " trying to write new hostkey to hostfile...");
			writeHostKey(file, hostnames, serverHostKeyAlgorithm,
					serverHostKey);
			logger.debug(SIGNATURE, getName() + " successfully wrote new hostkey to hostfile...");
		}

		catch (IOException e) {
			logger.warning(SIGNATURE, "Hostkeys could not be written to known host file:"
					+ e.getMessage());
		}
		
	}
	
	/*
	 * be sure no two threads access at a time
	 */
	private synchronized static void writeHostKey(File file, String[] hostnames, String serverHostKeyAlgorithm, byte[] serverHostKey) throws IOException {
		// static synchronized locks the class object, so writes from all instances in this JVM are
		// serialized. Other processes are not covered.
		KnownHosts.addHostkeyToFile(file, hostnames,
				serverHostKeyAlgorithm, serverHostKey);	
	}

	@Override
	public ServerHostKeyWriter newInstance() {
		// A fresh object is needed because a Thread can be started only once.
		return new ServerHostKeyWriterImpl();
	}

}
