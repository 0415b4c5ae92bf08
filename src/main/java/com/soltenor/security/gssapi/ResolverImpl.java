/*
 * Performs lookups through InetAddress: forward lookups give textual addresses, a single forward
 * lookup picks one of them at random, and reverse lookups give the canonical host name.
 */
package com.soltenor.security.gssapi;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

public class ResolverImpl implements Resolver {

	@Override
	public String forwardLookup(String aHostname) throws UnknownHostException {
		// Because the address is chosen at random, repeated calls for a host with several
		// addresses can return different ones, and an empty list yields null.
		List<String> ips = this.forwardLookupMulti(aHostname);
		
		ObjectArrayRandomizer listRandomizer = new ObjectArrayRandomizer();
		String response = listRandomizer.radomlyChooseOneOf(ips);
		return response;
	}

	@Override
	public String reverseLookup(String anIpAddress) throws UnknownHostException {
		String result = null;
		
		// getByName also accepts a hostname and resolves it first; the raw address bytes then
		// build a fresh InetAddress for the canonical name lookup.
		InetAddress inet = InetAddress.getByName(anIpAddress);
		if (inet != null) {
			InetAddress inex = InetAddress.getByAddress(inet.getAddress());
			result = inex.getCanonicalHostName(); // Returns the fully qualified host name, or the textual IP address if it cannot be determined
		} else {
			throw new UnknownHostException("Lookup of '" + anIpAddress + "' failed, getByName returned null");
		}
		return result;
	}

	@Override
	public List<String> forwardLookupMulti(String aHostname) throws UnknownHostException {
		List<String> response = new ArrayList<String>();
		
		InetAddress[] addresses = InetAddress.getAllByName(aHostname);
		
		if (addresses == null) {
			throw new UnknownHostException("Lookup of '" + aHostname + "' failed, getByName returned null");
		}
		
		for (int i = 0; i < addresses.length; i++) {
			response.add(addresses[i].getHostAddress());
		}
		return response;
	}
	
}
