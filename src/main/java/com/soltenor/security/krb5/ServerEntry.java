/*
 * Holds one host/port pair for a Kerberos server and converts it to and from the "hostname:port"
 * text form. fromString parses configuration text: it splits on the separator, falls back to a
 * caller-supplied default port and range-checks an explicit one. toString writes the same form
 * back, so a parsed entry prints as its host and port joined by ":".
 */
package com.soltenor.security.krb5;

import com.soltenor.security.base.InvalidConfigException;
import com.soltenor.util.StringUtil;

public class ServerEntry {
	
	private int port;
	private String hostname; // as FQDN or IP
	
	public final static String STRING_REPRESENTATION_HOST_PORT_SEPERATOR = ":";  
	
	public ServerEntry(String hostname, int port) {
		this.hostname = hostname;
		this.port = port;
	}
	
	public String hostname() {
		return this.hostname;
	}
	
	public int port() {
		return this.port;
	}
	
	public void setHostname(String hostname) {
		this.hostname = hostname;
	}
	
	public void setPort(int port) {
		this.port = port;
	}
	
	@Override
	public String toString() {
		return this.hostname + STRING_REPRESENTATION_HOST_PORT_SEPERATOR + this.port;
	}
	
	public static ServerEntry fromString(String serverEntry, int defaultPort) throws InvalidConfigException, NumberFormatException {
		String[] serverEntrySplit = null;
		String host = null;
		int port = -1;
		
		if (StringUtil.isEmpty(serverEntry)) {
			throw new InvalidConfigException("Cannot import ServerEntry::fromString when given String is null or empty!");
		}
		
		// String.split drops trailing empty parts, so "kdc1:" yields one part and gets the default
		// port, while "kdc1:88:x" yields three parts and is rejected; a host containing ":"
		// itself, such as an IPv6 literal, also lands here.
		serverEntrySplit = serverEntry.split(STRING_REPRESENTATION_HOST_PORT_SEPERATOR);
		if (serverEntrySplit.length > 2) {
			throw new InvalidConfigException("Server entry to import (\""+serverEntry+"\") contains more than two parts, " +
											 "format should be \"hostname["+STRING_REPRESENTATION_HOST_PORT_SEPERATOR+"port]\"");
		}
		
		host = serverEntrySplit[0].trim();
		
		if(host.contains("\"")) {
			throw new InvalidConfigException("hostname >>"+host+"<< in server entry contains ticks (\"), this is not allowed");
		}
		
		if(serverEntrySplit.length!=2) { // port was not specified
			port = defaultPort;
		} else {
			String portString = serverEntrySplit[1].trim();
			// Non-numeric text makes Integer.parseInt throw NumberFormatException; "kdc1: 750 "
			// becomes host "kdc1", port 750 after trimming.
			port = Integer.parseInt(portString);
			if(port>65535||port<0) {
				throw new NumberFormatException("invalid port specified, please specify port in range from 0-65535");
			}
		}
		
		return new ServerEntry(host, port);
	}
	
	@Override
	public boolean equals(Object otherObj) {
		ServerEntry otherServerEntry = null;
		if(otherObj == null) {
			return false;
		}
		if(!(otherObj instanceof ServerEntry)) {
			return false;
		}
		otherServerEntry = (ServerEntry)otherObj;
		
		if(this.port != otherServerEntry.port()) {
			return false;
		}
		// Equal only when ports match and this hostname is non-null and equal by String.equals to
		// the other's hostname.
		if(this.hostname == null && otherServerEntry.hostname() != null) {
			return false;
		} else if (this.hostname != null && this.hostname.equals(otherServerEntry.hostname())) {
			return true;
		} else {
			return false;
		}
	}
}
