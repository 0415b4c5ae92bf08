package com.soltenor.security.base;

import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;

/**
 * Names of the SSL/TLS protocol versions, spelled as JSSE spells them ("TLSv1.2").
 */
public class Protocols {

	/**
	 * Returns the protocol versions this Java runtime enables by default for client
	 * connections, e.g. TLSv1.3 and TLSv1.2 on Java 17. Older versions that the runtime
	 * disables are left out.
	 */
	public static String[] getDefaultProtocols() {
		try {
			// The runtime's security settings decide the list, so versions it disables drop out
			// without a code change.
			return SSLContext.getDefault().getDefaultSSLParameters().getProtocols();
		} catch (NoSuchAlgorithmException e) {
			// no default context: TLS 1.2 is the oldest version current runtimes accept
			return new String[] { "TLSv1.2" };
		}
	}
}
