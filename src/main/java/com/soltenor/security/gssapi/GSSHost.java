/*
 * Holds a host's IP address, hostname and service principal name. Every field starts empty and
 * each setter ignores null, so the getters never return null; only the principal setter is not
 * chainable.
 */
package com.soltenor.security.gssapi;

public class GSSHost {
	private String theIPAddress = "";
	private String theHostname = "";
	private String theServicePrincipalName = "";

	public String ipAddress() {
		return theIPAddress;
	}

	public GSSHost setIpAddress(String anAddress) {
		if (anAddress != null) theIPAddress = anAddress;
		return this;
	}

	public String hostname() {
		return theHostname;
	}

	public GSSHost setHostname(String aHostname) {
		if (aHostname != null) theHostname = aHostname;
		return this;
	}

	public void setServicePrincipalName(String anSPN) {
		if (anSPN != null) theServicePrincipalName = anSPN;
	}

	public String servicePrincipalName() {
		return theServicePrincipalName;
	}

}
