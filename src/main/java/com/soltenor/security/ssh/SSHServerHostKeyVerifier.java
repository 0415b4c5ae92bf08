/*
 * Decides whether an SSH server's host key is accepted, as the verifier hook of the Ganymed SSH
 * library. The constructor makes sure ~/.ssh exists and loads ~/.ssh/known_hosts into an in-memory
 * KnownHosts. verifyServerHostKey first checks any configured fingerprint, then falls back to the
 * known-hosts status, and in non-strict mode asks the user through the security callback. A key
 * accepted by fingerprint match or by the user is added to the in-memory KnownHosts and handed to
 * a fresh ServerHostKeyWriter, which persists it to the file.
 */
package com.soltenor.security.ssh;

import ch.ethz.ssh2.KnownHosts;
import ch.ethz.ssh2.ServerHostKeyVerifier;

import com.soltenor.log.ILogger;
import com.soltenor.security.base.ISecurityCallback;

import java.io.File;
import java.io.IOException;

/**
 * Checks Server keyfiles against known_hosts in the user home directory.
 * If key is new, asks the user if it will be accepted
 *
 */
public class SSHServerHostKeyVerifier implements ServerHostKeyVerifier {

	private static final String _3linebreaks = "\n \n \n";
	private static final String _2linebreaks = "\n \n";
	/**
	 * Null or empty disables pinning; otherwise the value is compared against both the hex and the
	 * bubblebabble form of the server key.
	 */
	private String fingerprint = null;
	/**
	 * When true, a new or changed key is rejected at once, without asking the user.
	 */
	private boolean strictChecking = true;
	/**
	 * The constructor loads the file into this default instance, so replacing it later through
	 * setKnownHosts drops those loaded entries.
	 */
	private KnownHosts knownHosts = new KnownHosts();
	private ISecurityCallback callback;
	private ILogger logger;
	private String knownHostDir;
	/**
	 * Only used as a factory: newInstance is called before each write, so every write gets its own
	 * writer.
	 */
	private ServerHostKeyWriter serverHostKeyWriter = new ServerHostKeyWriterImpl();

	private static final String SIGNATURE = "HostKeyVerifier";
	private static final String LOG_SIGNATURE = "SSHC";

	public SSHServerHostKeyVerifier(final String fingerprint,
			final boolean strictChecking, final ISecurityCallback callback) {
		this.fingerprint = fingerprint;
		this.strictChecking = strictChecking;
		this.callback = callback;
		this.logger = Context.getLogger().getLogger("Hostkeyverifier");
		// For example, user.home "/home/u" gives "/home/u/.ssh" on Unix.
		this.knownHostDir = System.getProperty("user.home") + File.separatorChar + ".ssh";
		this.logger.debug(SIGNATURE, "User home directory aka \"~\" is \"" + System.getProperty("user.home") + "\"");
		
		File knownHostDirectory = new File(knownHostDir);
		// mkdir creates only the last path level. Failure is only logged and construction
		// continues, so the verifier works with in-memory keys alone.
		if (!knownHostDirectory.exists()) {
			logger.info(SIGNATURE, knownHostDir + "(~/.ssh) does not yet exist, trying to create it..");
			try {
				if (!knownHostDirectory.mkdir()) {
					logger.warning(SIGNATURE, knownHostDir + "(~/.ssh) could not be created.");
				}
				else {
					logger.info(SIGNATURE, "Directory \"" + knownHostDir + "\" created successfully");
				}
			}
			catch (java.lang.SecurityException e1) {
				logger.warning(SIGNATURE, "No rights to create directory" + knownHostDir + ". Will not be able to read or save host fingerprints.");
			}
		}
		else {
			logger.debug(SIGNATURE, "Directory \"" + knownHostDir + "\" already exists");
		}

		
		// Loading is best effort, and any exception is caught below.
		try {
			logger.info(SIGNATURE, "Trying to add known hosts out of ~/.ssh/known_hosts...");
			
			// May throw an IOException if the known_hosts file could not be parsed successfully.
			final File knownHostsFile = new File(knownHostDir + File.separatorChar + "known_hosts");
			
			// A directory named known_hosts is skipped. A missing file is still passed to
			// addHostkeys, and whatever that throws ends in the catch.
			if (knownHostsFile.exists() && !knownHostsFile.isFile()) {
				logger.info(SIGNATURE, knownHostDir + " (~/.ssh/known_hosts) exists but is no file.");
			}
			else {
				this.knownHosts.addHostkeys(knownHostsFile);
				logger.info(SIGNATURE, "Entries out of known_hosts file were added successfully.");
			}
		} catch (Exception e) {
			/*
			 * A failure to read the known hosts file is only logged; the
			 * verifier stays usable.
			 */
			logger.debug(SIGNATURE, "Exception when trying to add entries out of known host file: " + e.getMessage());
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * ch.ethz.ssh2.ServerHostKeyVerifier#verifyServerHostKey(java.lang.String,
	 * int, java.lang.String, byte[])
	 */
	public boolean verifyServerHostKey(final String hostname,
			final int port, final String serverHostKeyAlgorithm,
			final byte[] serverHostKey)
			 throws Exception {
		// Stays false unless a switch case below sets it.
		boolean trusted = false;
		int status = 0;

		/* Check if a valid fingerprint exists */
		String hexFingerprint = KnownHosts.createHexFingerprint(
				serverHostKeyAlgorithm, serverHostKey);
		String bubbleBabbleFingerprint = KnownHosts
				.createBubblebabbleFingerprint(serverHostKeyAlgorithm,
						serverHostKey);

		Context.getLogger().getLogger(LOG_SIGNATURE).info("Host Identity Check",
				"MD5 fingerprint of server is: " + hexFingerprint);
		Context.getLogger().getLogger(LOG_SIGNATURE).info("Host Identity Check",
				"BubbleBabble fingerprint of server is: "
						+ bubbleBabbleFingerprint);

		// Computed before the fingerprint check, because a mismatching configured fingerprint
		// overrides it with HOSTKEY_HAS_CHANGED.
		status = this.knownHosts.verifyHostkey(hostname,
				serverHostKeyAlgorithm, serverHostKey);

		// compareTo("") != 0 means the string is non-empty.
		if (this.fingerprint != null && this.fingerprint.compareTo("") != 0) {
			// Some fingerprint was provided
			if (bubbleBabbleFingerprint.equals(this.fingerprint)
					|| hexFingerprint.equals(this.fingerprint)) {
				// Add key to runtime knownHosts and write it to the known hosts file
				this.knownHosts.addHostkey(new String[] { hostname },
						serverHostKeyAlgorithm, serverHostKey);
				// Persisting runs through the writer's start, so this method does not wait for the
				// file write to finish.
				serverHostKeyWriter.newInstance()
						.setHostnames(new String[] { hostname })
						.setServerHostKey(serverHostKey)
						.setServerHostKeyAlgorithm(serverHostKeyAlgorithm)
						.setLogger(Context.getLogger().getLogger(LOG_SIGNATURE))
						.start();
				// A fingerprint match accepts the key even under strict checking, and even if
				// known_hosts holds a different key for the host.
				return true;
			} else {
				// A configured fingerprint that does not match is treated as a changed key
				status = KnownHosts.HOSTKEY_HAS_CHANGED;
			}
		}

		// Only these three statuses are handled, and any other value throws. Example: strict on
		// and status HOSTKEY_IS_NEW returns false straight away.
		switch (status) {

		case KnownHosts.HOSTKEY_IS_OK:
			/* Everything is fine */
			Context.getLogger().getLogger(LOG_SIGNATURE).info("Host Identity Check",
					"-> Host fingerprint check successful");
			trusted = true;
			break;

		case KnownHosts.HOSTKEY_IS_NEW:
			/* Depending on strictChecking, ask user or deny connection */
			if (strictChecking) {
				// This early return skips the fatal log at the end of the method.
				return false;
			} else {
				trusted = askUserConcerningHostkey("WARNING: Hostkey is *NEW*",
						hexFingerprint, bubbleBabbleFingerprint);

				if (trusted) {
					this.knownHosts.addHostkey(new String[] { hostname },
							serverHostKeyAlgorithm, serverHostKey);
					serverHostKeyWriter.newInstance()
							.setHostnames(new String[] { hostname })
							.setServerHostKey(serverHostKey)
							.setServerHostKeyAlgorithm(serverHostKeyAlgorithm)
							.setLogger(Context.getLogger().getLogger(LOG_SIGNATURE)).start();
				}
			}
			break;
		case KnownHosts.HOSTKEY_HAS_CHANGED:
			/* Similar case to UNKNOWN HOST */
			if (strictChecking) {
				return false;
			} else {
				// These recomputed fingerprints equal hexFingerprint and bubbleBabbleFingerprint
				// from above.
				trusted = askUserConcerningHostkey(
						"WARNING: Hostkey has changed", KnownHosts
								.createHexFingerprint(serverHostKeyAlgorithm,
										serverHostKey), KnownHosts
								.createBubblebabbleFingerprint(
										serverHostKeyAlgorithm, serverHostKey));

				if (trusted) {
					this.knownHosts.addHostkey(new String[] { hostname },
							serverHostKeyAlgorithm, serverHostKey);
					serverHostKeyWriter.newInstance()
							.setHostnames(new String[] { hostname })
							.setServerHostKey(serverHostKey)
							.setServerHostKeyAlgorithm(serverHostKeyAlgorithm)
							.setLogger(Context.getLogger().getLogger(LOG_SIGNATURE)).start();
				}
			}
			break;
		default:
			throw new IOException("Unreachable Exception...");
		}

		// Reached with trusted false only in non-strict mode, after the user declined or the
		// prompt failed.
		if (!trusted) {
			String message = "Hostkey has changed or is new. For your safety connection will not be established! "; 

			if (strictChecking) {
				message += " (strictChecking='on')";
			}

			Context.getLogger().getLogger(LOG_SIGNATURE).fatal("Host Identity Check",
					"-> not trusted: " + message);
		}

		return trusted;
	}

	/**
	 * prints the MD5 and Bubblebabble hostkey fingerprints and ask user to
	 * trust the hostkey or not return true, if the user clicks 'yes', else it
	 * returns false
	 */
	private boolean askUserConcerningHostkey(final String title,
			final String md5Fingerprint,
			final String bubbleBabbleFingerprint) {
		int i;

		StringBuffer b = new StringBuffer();
		b.append("BEWARE: This could be a man-in-the-middle-attack!" + _3linebreaks);
		b.append("The host fingerprints have changed or are new. Do you really want to connect to this \n");
		b.append("server even though somebody could read ALL your information?" + _2linebreaks);
		b.append("The host has the following fingerprints:");
		String message = b.toString();

		// The index the callback returns is matched against this array in the switch below: 0
		// means NO and 1 means YES.
		String[] choices = new String[] { "NO", "YES" };

		Context.getLogger().getLogger(LOG_SIGNATURE).warning("Hostkey Check", title);
		// Pre-selects NO.
		int defaultChoice = 0;

		// Any exception from the callback counts as a rejection.
		try {
			String[] objectStrings = new String[] { "MD5: " + md5Fingerprint,
					"Bubble Babble: " + bubbleBabbleFingerprint };

			i = this.callback
					.getConfirmationForObjects(title,
							message,
							objectStrings, choices, defaultChoice);

		} catch (final Exception e) {
			/*
			 * If we cannot get any response from the user (e.g. the security
			 * engine being non-interactive) the host is not accepted
			 */
			Context.getLogger().getLogger(LOG_SIGNATURE).info("Hostkey Check",
					"-> Host fingerprint not trusted");
			return false;
		}

		// Only index 1 accepts. Any other value, for example -1, rejects.
		switch (i) {
		case 0:
			Context.getLogger().getLogger(LOG_SIGNATURE).info("Hostkey Check",
					"-> Host fingerprint not trusted");
			return false;
		case 1:

			Context.getLogger().getLogger(LOG_SIGNATURE).info("Hostkey Check",
					"-> Host fingerprint trusted");
			return true;

		default:
			Context.getLogger().getLogger(LOG_SIGNATURE).info("Hostkey Check",
					"-> Host fingerprint not trusted");
			return false;
		}
	}

	/**
	 * Returns this for chaining. The entries loaded from known_hosts in the constructor are lost
	 * unless the given instance holds them too.
	 */
	public SSHServerHostKeyVerifier setKnownHosts(
			final KnownHosts knownHosts) {
		this.knownHosts = knownHosts;
		return this;
	}
	
	/**
	 * A null argument keeps the current writer.
	 */
	public SSHServerHostKeyVerifier setServerHostKeyWriter(ServerHostKeyWriter serverHostKeyWriter) {
		if (serverHostKeyWriter != null) {
			this.serverHostKeyWriter = serverHostKeyWriter;
		}
		return this;
	}

	/**
	 * Used by the next verifyServerHostKey call.
	 */
	public void setFingerprint(final String fingerprint) {
		this.fingerprint = fingerprint;
	}

	public void setStrictChecking(final boolean strictChecking) {
		this.strictChecking = strictChecking;
	}
}
