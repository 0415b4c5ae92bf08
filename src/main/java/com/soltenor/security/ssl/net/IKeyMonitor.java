/*
 * Contract for sharing a lock between socket sessions and key checks, and for notifying listeners.
 */
package com.soltenor.security.ssl.net;

public interface IKeyMonitor {

	void lockForSession();
	void unlockForSession();
	public void fireURCKeyEvent(CertificateVerifier identifier);

}
