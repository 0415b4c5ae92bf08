/*
 * Enumerates SSL/TLS protocol choices, each pairing a numeric id, a protocol name and a display
 * label. Lookups go from name to constant or from label to name, and fall back to TLSv11 when
 * nothing matches.
 */
package com.soltenor.j6530.base.set;

public enum SSLContextProtocols {
	
	SSL(100, "SSL", "SSL*"),
	SSLv2(102, "SSLv2Hello", "SSL 2.0*"),
	SSLv3(103, "SSLv3", "SSL 3.0*"),
	TLSv1(201, "TLSv1", "TLS 1.0*"),
	TLSv11(202, "TLSv1.1", "TLS 1.1"),
	TLSv12(203, "TLSv1.2", "TLS 1.2");
	
	final int id;
	final String name;
	final String displayName;
	
	private SSLContextProtocols(int id, String name, String displayName) {
		this.id = id;
		this.name = name;
		this.displayName = displayName;
	}
	
	public String getDiplayName() {
		return displayName;
	}
	
	public String getName() {
		return name;
	}
	
	public int getId() {
		return id;
	}
	
	public static SSLContextProtocols get(String name) {
		for (SSLContextProtocols ssl : values()) {
			if (ssl.name.equals(name))
				return ssl;
		}
		// Matching is exact and case-sensitive; an unknown or null name gives TLSv11, never null.
		return SSLContextProtocols.TLSv11;
	}
	
	public static String getName(String displayName) {
		for (SSLContextProtocols ssl : values()) {
			if (ssl.displayName.equals(displayName))
				return ssl.name;
		}
		// A label with no exact match, for example "TLS 1.0" without the asterisk, resolves to
		// "TLSv1.1".
		return SSLContextProtocols.TLSv11.name;
	}

	public static String[] getSupportedSSLContextAlgorithms() {
		// Labels come back in declaration order, so the first entry is "SSL*".
		String[] tmp = new String[SSLContextProtocols.values().length];
		int i = 0;
		for (SSLContextProtocols ssl : SSLContextProtocols.values()) {
			if (i == tmp.length)
				break;
			tmp[i] = ssl.displayName;
			i++;
		}
		return tmp;
	}
}
