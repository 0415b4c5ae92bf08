/*
 * Supplies the bytes that the MIC is computed over.
 */
package com.soltenor.security.gssapi;

public interface IMICBase {
	byte[] getPayload();
}
