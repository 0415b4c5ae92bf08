/*
 * Resolves a name to one address, reverse-resolves that address to a hostname and builds the
 * service principal as service@hostname. Lookups go through a replaceable Resolver, so results
 * depend on which resolver is set.
 */
package com.soltenor.security.gssapi;

import ch.ethz.ssh2.log.Logger;

import java.net.UnknownHostException;

public class GSSHostResolverImpl implements GSSHostResolver {
	Resolver resolver = new ResolverImpl();
	Logger logger = Logger.getLogger(GSSHostResolverImpl.class);

	@Override
	public GSSHost resolveHost(String aHostname) throws UnknownHostException {
		GSSHost response = new GSSHost();

		logger.debug("About to lookup GSSHost info for host \"" + aHostname + "\"");
		response.setIpAddress(this.resolver.forwardLookup(aHostname));
		// The hostname comes from reverse-resolving the chosen address, not from the name passed
		// in, so a short alias becomes whatever name the resolver returns for that IP.
		response.setHostname(this.resolver.reverseLookup(response.ipAddress()));
		response.setServicePrincipalName("host@" + response.hostname());

		logger.debug("Successfully resolved host \"" + aHostname + "\" to the (FQDN->IP)-pair:" + response.hostname() + "->" + response.ipAddress() + ".");
		return response;
	}

	@Override
	public GSSHostResolver setResolver(Resolver resolver) {
		if (resolver != null) this.resolver = resolver;
		return this;
	}

	@Override
	public GSSHost determineGSSHostFor(String aHostname, String anSPN) throws UnknownHostException {
		GSSHost response = new GSSHost();
		logger.debug("Determining SPN for (hostname:spn)-pair:"+aHostname+":"+anSPN);

		String useName;

		if (anSPN == null || "".equals(anSPN)) {
			useName = aHostname;
		} else {
			useName = anSPN;
		}

		// Resolve IP address, then take returned FQDN
		String service = getServiceNameFrom(useName);
		String hostname = getHostNameFrom(useName);
		response = resolveHost(hostname);
		response.setServicePrincipalName(service + "@" + response.hostname());

		logger.debug("Determined SPN for (hostname:spn)-pair:"+aHostname+":"+anSPN+"->"+response.servicePrincipalName());
		return response;
	}

	@Override
	public String getServiceNameFrom(String aPrinc) {
		// Splitting at '@': "HTTP@web" gives HTTP and "web" gives the default host; "web@" also
		// gives host, because split drops trailing empty strings.
		String service = "host";
		if (aPrinc != null) {
			String[] parts = aPrinc.split("@");

			if (parts.length > 1) {
				service = parts[0];
			}
		}
		return service;
	}

	@Override
	public String getHostNameFrom(String aPrinc) {
		// Without '@' the whole input is the hostname; otherwise the text after the first '@' is
		// used, so "a@b@c" gives b.
		String hostname = "UNKNOWN_HOST";

		if (aPrinc != null) {
			hostname = aPrinc;
			String[] parts = aPrinc.split("@");

			if (parts.length > 1) {
				hostname = parts[1];
			}
		}
		return hostname;
	}
}
