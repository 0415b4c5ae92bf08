/*
 * Abstracts name lookups: one address or all addresses for a name, and a name for an address.
 */
package com.soltenor.security.gssapi;

import java.net.UnknownHostException;
import java.util.List;

public interface Resolver {
	String forwardLookup(String aHostname) throws UnknownHostException;
	List<String> forwardLookupMulti(String aHostname) throws UnknownHostException;
	String reverseLookup(String anIpAddress) throws UnknownHostException;
}
