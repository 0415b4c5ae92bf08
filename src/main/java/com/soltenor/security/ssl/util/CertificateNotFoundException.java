/*
 * Checked exception carrying only a message, thrown when a needed certificate, such as an issuer,
 * cannot be found.
 */
package com.soltenor.security.ssl.util;

public class CertificateNotFoundException extends Exception {

	private static final long	serialVersionUID	= 4949099402074078383L;

	public CertificateNotFoundException(String msg) {
		super(msg);
	}

}
