/*
 * Carries a certificate alias and decides whether a listener's sockets match it; this base version
 * matches none.
 */
package com.soltenor.security.ssl.net;

public class CertificateVerifier {
	String alias = null;

	public CertificateVerifier( String alias ) {
		this.alias = alias;
	}
	
	public boolean match( java.net.Socket[] sockets ) {
		return false; // default: do not match any
	}

	public String getAlias() {
		return this.alias;
	}
}
