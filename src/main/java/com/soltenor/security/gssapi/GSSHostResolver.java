/*
 * Declares resolving a hostname or service principal into a GSSHost, plus splitting a principal
 * into its service and host parts.
 */
package com.soltenor.security.gssapi;

import java.net.UnknownHostException;

public interface GSSHostResolver {
	GSSHost resolveHost(String aHostname) throws UnknownHostException;
	GSSHostResolver setResolver(Resolver resolver);
	GSSHost determineGSSHostFor(String aHostname, String aServicePrincipalName) throws UnknownHostException;

	String getServiceNameFrom(String aPrinc);

	String getHostNameFrom(String aPrinc);
}
