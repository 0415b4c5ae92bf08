/*
 * Derives the realm from the local host's DNS domain, upper-cased. Any failure falls back to
 * NO_REALM_SET.
 */
package com.soltenor.security.krb5;

import com.soltenor.security.ssh.Context;

import java.net.InetAddress;

public class Krb5RealmDeterminerByDNS implements Krb5RealmDeterminer {

    @Override
    public String determineRealm() {	
	    try {
	        String hostName = InetAddress.getLocalHost().getCanonicalHostName();
            hostName = hostName.toLowerCase();
            String justHostName = InetAddress.getLocalHost().getHostName().toLowerCase();
            // Example: canonical "host1.dom.local" and short "host1" split into ["", "dom.local"],
            // giving DOM.LOCAL. A canonical name without a domain yields one element and the
            // exception.
            String[] splittedHostname = hostName.split(justHostName + ".");
            if (splittedHostname.length > 1)
                return splittedHostname[splittedHostname.length-1].toUpperCase();
            else
                throw new Exception("getCanonicalHostName() returned without a DNS domain, return string was \""+hostName+"\"");
        } catch (Exception e)
        {
            Context.getLogger().warning(Krb5RealmDeterminer.SIGNATURE, "Could not determine DNS Domain of local host ("+e.getMessage()+")");
            return Krb5RealmDeterminer.DEFAULT_REALM_STRING;
        }
    }
}
