package com.soltenor.security.krb5;

import com.soltenor.security.gssapi.ObjectArrayRandomizer;
import com.soltenor.security.gssapi.Resolver;
import com.soltenor.security.gssapi.ResolverImpl;
import com.soltenor.security.ssh.Context;
import com.soltenor.util.NotFoundException;
import com.soltenor.util.StringUtil;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Finds KDCs for one realm through DNS forward lookups; results are cached in kdcs, so one
 * instance serves one realm.
 */
public class Krb5ServerDeterminerByDNS implements Krb5ServerDeterminer {
	
	private static int KDC_DEFAULT_PORT = 88;
	private static int ADMIN_SERVER_DEFAULT_PORT = 749;
	private static final String SIGNATURE = "Krb5ServerDeterminerByDNS";
	
	private Resolver resolver;
	private String realmName;
	private List<ServerEntry> kdcs;
	private List<String> dnsSearchEntriesDefault;
	private List<String> dnsSearchEntriesCustom;

	public Krb5ServerDeterminerByDNS() {
		this.resolver = new ResolverImpl();
		this.realmName = "";
		kdcs = new ArrayList<ServerEntry>();
		dnsSearchEntriesDefault = new ArrayList<String>();
		dnsSearchEntriesCustom = new ArrayList<String>();
	}
	
	@Override
	public void initializeWithRealmName(String realmname) {
		// A null realm name throws NullPointerException on toLowerCase before any state changes;
		// an empty one is caught later by forceValidRealmName.
		this.realmName = realmname;
		String lowerRealm = realmName.toLowerCase();
		// Order matters: the search stops at the first entry that resolves to a non-empty list, so
		// the plain realm name is tried first.
		dnsSearchEntriesDefault.add(lowerRealm);
		dnsSearchEntriesDefault.add("_kerberos._tcp.dc._msdcs."+lowerRealm);
		dnsSearchEntriesDefault.add("_kerberos._udp."+lowerRealm);
		dnsSearchEntriesDefault.add("_kerberos._tcp."+lowerRealm);
		Context.getLogger().debug(SIGNATURE, "Initializing Krb5ServerDeterminerByDNS with default DNS search entries: "
				                                 +this.dnsSearchEntriesDefault.toString());
	}
	
	public void setResolver(Resolver resolver) {
		if (resolver != null) {
			this.resolver = resolver;
		}
	}
	
	/**
	 * Tries to determine the KDCs for the realm Krb5ServerDeterminerByDNS has been
	 * initialized with. Wether any KDCs could be found using DNS e.g. depends on 
	 * whether the realm was configured completely in the DNS, which in turn often 
	 * depends on the usage of an Active Directory installation.
	 * 
	 * It is possible that several entries are returned by some of the common DNS
	 * look up entries: It's up to the consumer of this method which of the returned
	 * entries are used (propably by random selection).
	 * 
	 * Once KDCs have been found, this method returns the same result when called
	 * multiple times on the same instance of {@link Krb5ServerDeterminerByDNS}
	 * 
	 * @return The list of KDCs found using the FORWARD DNS search entry
	 * @throws {@link NotFoundException} when no KDCs could be found for the
	 * 			Kerberos realm 
	 */
	@Override
	public List<ServerEntry> determineKDCs() throws NotFoundException {
		// Cached result: once a lookup succeeded, later calls neither hit DNS again nor see
		// changes made by setDNSSearchEntries.
		if(!kdcs.isEmpty()) {
			return kdcs;
		}
		forceValidRealmName();
		
		try {
			// Custom entries take priority; if they yield nothing, the NotFoundException is logged
			// and the default entries are tried instead.
			if (!dnsSearchEntriesCustom.isEmpty()) {
				return searchForKDCsWithDNSSearchEntries(dnsSearchEntriesCustom);
			}
		} catch (NotFoundException e) {
			Context.getLogger().info(SIGNATURE, "Could not find any kdc with custom KDC DNS search" +
				" entries ("+e.getMessage()+") , now trying the default search entries...");
		}
		
		return searchForKDCsWithDNSSearchEntries(dnsSearchEntriesDefault);
	}
	
	/**
	 * Administration servers will be derived from kdcs in the DNS configuration -> this is an educated guess,
	 * based on the fact that they can often be found on the same machine as KDCs for a Kerberos realm. 
	 */
	@Override
	public List<ServerEntry> determineAdminServers() throws NotFoundException {
		forceValidRealmName();
		// Called for its side effect of filling kdcs; a failed lookup propagates its
		// NotFoundException from here.
		determineKDCs(); // might use already determined KDCs
		
		if (kdcs.isEmpty()) {
			throw new NotFoundException("No kdcs to derive admin server from available");
		}
		
		// Only one KDC host is picked, and the admin server is assumed on that host at port 749,
		// so each call may return a different host.
		ServerEntry kdc = new ObjectArrayRandomizer().radomlyChooseOneOf(kdcs);
		ServerEntry admin = new ServerEntry(kdc.hostname(), ADMIN_SERVER_DEFAULT_PORT);
		ArrayList<ServerEntry> ret = new ArrayList<ServerEntry>();
		ret.add(admin);
		return ret;
	}
	
	public void setDNSSearchEntries(List<String> entries) {
		if (entries != null) {
			// The list is kept by reference, not copied, so later changes by the caller affect the
			// next search.
			this.dnsSearchEntriesCustom = entries;
		}
	}
	
	private void forceValidRealmName() throws NotFoundException {
		if (StringUtil.isEmpty(realmName)) {
			throw new NotFoundException("Krb5ServerDeterminerByDNS not correctly initialized, realmname was null or empty");
		}
	}
	
	private List<ServerEntry> convertStringListToServerEntry(List<String> list, int port) {
		List<ServerEntry> ret = new ArrayList<ServerEntry>();
		if (list != null) {
			for(String s : list) {
				ret.add(new ServerEntry(s,port));
			}
		}
		return ret;
	}
	
	/**
	 * Tries the search strings in order; a lookup error or empty result moves on to the next
	 * string, and NotFoundException is thrown only when no string yields any address.
	 */
	private List<ServerEntry> searchForKDCsWithDNSSearchEntries(List<String> searchStrings) throws NotFoundException {
		String searchString = null;
		boolean searchPending = true;
		List<String> kdcsFound = new ArrayList<String>(); 
		
		Iterator<String> iter = searchStrings.iterator();
		while(iter.hasNext() && searchPending) {
			searchString = iter.next();
			try {
				kdcsFound = resolver.forwardLookupMulti(searchString);
				// treat an empty result like a failed lookup
				if (kdcsFound == null || kdcsFound.isEmpty()) {
					throw new UnknownHostException("Forward lookup returned empty address list");
				}
				// Cleared only after a non-empty result, so a failed entry lets the loop go on.
				searchPending = false;
				Context.getLogger().debug(SIGNATURE, "Found kdcs for Realm " + realmName +
				                               ": " + kdcsFound.toString());				
				// Every resolved address gets the default KDC port 88 and is stored in the cache
				// used by determineKDCs.
				kdcs = convertStringListToServerEntry(kdcsFound, KDC_DEFAULT_PORT);
				return kdcs;
			} catch (UnknownHostException e) {
				Context.getLogger().debug(SIGNATURE, "Could not determine any kdc by lookup on \"" + searchString + "\": "
						                    + e.getMessage());
			}
		}
		
		// Reached when searchStrings is empty or no entry resolved.
		throw new NotFoundException("Could not determine any kdc for realm " + realmName + ".");
	}
	
	@Override
	public Krb5ServerDeterminer newInstance() {
		return new Krb5ServerDeterminerByDNS();
	}

}
