package com.soltenor.security.krb5.conf;

import com.soltenor.security.krb5.ServerEntry;
import com.soltenor.security.ssh.Context;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * This is a single realm entry, which can generate its config snippet.
 * It contains REALM, KDCs and possibly admin servers
 * 
 **/
public class Realm {
    private String realmName; // EXAMPLE.COM
    private List<ServerEntry> kdcs = new ArrayList<ServerEntry>(); // list of KDCs
    private List<ServerEntry> adminServer = new ArrayList<ServerEntry>(); // only the first entry is written, even if we may get a list with more entries !
    private String defaultDomain; // default domain relative names shall be valid in: example.com
    private String kdcTimeout; // time to wait, before an authentication server is taken as being unavailable

    /**
     * holds all trust relationships this realm has
     */
    private List<TrustRelationship> trustRelationShips;

    public final static int KDC_TIMEOUT_DEFAULT = 10000; 
    public final static int ADMIN_SERVER_DEFAULT_PORT = 749;
    
    /**
     * @param realmName: realm name is needed for realms section entry and for setting a few other settings
     *     as base for default settings for other entries 
     * 
     *  
     *  use other constructors for setting other options 
     */
    public Realm(String realmName) {
        this.realmName = realmName;
        this.kdcTimeout = String.valueOf(KDC_TIMEOUT_DEFAULT);
        this.trustRelationShips = new ArrayList<TrustRelationship> ();
    }
    
    /**
     * sets realm name and uses kdc list as base for determining admin server(s) 
     * 
     * @param realmName the realm of this entry
     * @param kdcs needed for authentication for clients of this realm
     */
    public Realm(String realmName, List<ServerEntry> kdcs) {
        // The default domain is the lower-cased realm name, so "EXAMPLE.COM" gives "example.com".
        // A null realmName throws here.
        this.initWith(realmName, kdcs, determineAdminServersFrom(kdcs), realmName.toLowerCase(), KDC_TIMEOUT_DEFAULT);
    }

    /**
     * sets realm name to somehow useful values for other entries
     * uses kdcs also as admin_servers
     * 
     * @param realmName
     * @param kdcs
     * @param defaultDomain
     */
    public Realm(String realmName, List<ServerEntry> kdcs, String defaultDomain) {
        this.initWith(realmName, kdcs, determineAdminServersFrom(kdcs), defaultDomain, KDC_TIMEOUT_DEFAULT);
    }
    
    /**
     * sets realm name and uses kdc list as base for determining admin server(s);
     * the default domain is the lower case realm name
     * 
     * @param realmName the realm of this entry
     * @param kdcs needed for authentication for clients of this realm
     * @param kdcTimeout to set in config in milliseconds
     */
    public Realm(String realmName, List<ServerEntry> kdcs, int kdcTimeout) {
        this.initWith(realmName, kdcs, determineAdminServersFrom(kdcs), realmName.toLowerCase(), kdcTimeout);
    }

    /** set everything related to kerberos to some useful values, takes the defaults
     * @param realmName the realm of this entry
     * @param kdcs list of ServerEntries needed for authentication for clients of this realm
     * @param adminServers ServerEntries of servers needed for changing passwords etc.
     * @param defaultDomain the default domain
     */
    public Realm(String realmName, List<ServerEntry> kdcs, List<ServerEntry> adminServers, String defaultDomain) {
        this.initWith(realmName, kdcs, adminServers, defaultDomain, KDC_TIMEOUT_DEFAULT);
    }
    
    public Realm(String realmName, List<ServerEntry> kdcs, List<ServerEntry> adminServers, String defaultDomain, int kdcTimeout) {
        this.initWith(realmName, kdcs, adminServers, defaultDomain, kdcTimeout);
    }
    
    /**
     * The lists are stored by reference, not copied, so later changes by the caller show in the
     * output.
     */
    private void initWith(String realmName, List<ServerEntry> kdcs, List<ServerEntry> adminServer, String defaultDomain, int kdcTimeout) {
        this.realmName = realmName;
        this.kdcs = kdcs;
        this.defaultDomain = defaultDomain;
        this.kdcTimeout = String.valueOf(kdcTimeout);
        this.trustRelationShips = new ArrayList<TrustRelationship> ();
        this.adminServer = adminServer;
    }
    
    /**
     * @return Returns the realmName.
     */
    public String getRealmName() {
        return realmName;
    }
    /**
     * @param realmName The realmName to set.
     */
    public void setRealmName(String realmName) {
        this.realmName = realmName;
    }
    /**
     * @return Returns the kdcs.
     */
    public List<ServerEntry> getKdcs() {
        return kdcs;
    }
    /**
     * @param kdcs The kdcs to set.
     */
    public void setKdcs(List<ServerEntry> kdcs) {
        this.kdcs = kdcs;
    }
    /**
     * @return Returns the defaultDomain.
     */
    public String getDefaultDomain() {
        return defaultDomain;
    }
    /**
     * @param defaultDomain The defaultDomain to set.
     */
    public void setDefaultDomain(String defaultDomain) {
        this.defaultDomain = defaultDomain;
    }
    /**
     * @return Returns the kdcTimeout.
     */
    public String getKdcTimeout() {
        return kdcTimeout;
    }
    /**
     * @param kdcTimeout The kdcTimeout to set.
     */
    public void setKdcTimeout(String kdcTimeout) {
        this.kdcTimeout = kdcTimeout;
    }
    
    /**
     * @param adminServer The adminServer to set.
     */
    public void setAdminServer(List<ServerEntry> adminServer) {
        this.adminServer = adminServer;
    }
    
    /**
     * @return Returns the adminServer.
     */
    public List<ServerEntry> getAdminServer() {
        return adminServer;
    }
    
    /**
     * Null is ignored. A trusted realm with the home realm's own name is rejected with a warning.
     */
    public void addTrustRelationShip(TrustRelationship relationShip) {

        if (relationShip == null) return;
        
        if (realmName.equals(relationShip.trustedRealm().getRealmName())) {
            Context.getLogger().warning("Realm",
                "Warning: home realm and to be added trusted realm have the same realm name \"" 
                + this.realmName 
                + "\". Will ignore this trust relationship. Are you in another realm than this configuration is for?");
            return;
        }
        
        // only add if this trust relationship is not yet within trustRelationShips
        if (!trustRelationShips.contains(relationShip)) {
            this.trustRelationShips.add(relationShip);
        } else {
            Context.getLogger().warning("Realm","Warning: trustRelation " + relationShip + " already exists in trust relations");
        }
    }
    
    public void clearTrustRelationShips() {
        this.trustRelationShips.clear();
    }

    public List<TrustRelationship> trustRelationShips() {
        return this.trustRelationShips;
    }
    
    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     * Realm = {
     * kdc = realm.example.com:88
     * kdc = other.example.com:88 
     * admin_server = myrealm.example.com:749
     * default_domain = example.com
     * kdc_timeout = 10000
     * }
     */
    public String toString() {
        String output = " " + this.realmName + " = {\n";

        output += kdcsToString();
        output += adminServersToString();
        
        // A trailing blank is written after the domain value.
        output += " default_domain = " + this.defaultDomain + " \n";
        output += " kdc_timeout = " + this.kdcTimeout + "\n";
        
        output += "}";
        return output;
    }

    /**
     * uses hostnames of KDCs and sets default port
     * see {@link #ADMIN_SERVER_DEFAULT_PORT}
     */
    private List<ServerEntry> determineAdminServersFrom(List<ServerEntry> kdcs2) {
        
        // A null KDC list gives an empty admin list. Each KDC host is paired with port 749, so
        // kdc1:88 becomes kdc1:749.
        if (kdcs2 == null) return new ArrayList<ServerEntry> ();
        
        List<ServerEntry> serverEntriesList = new ArrayList<ServerEntry> ();
        
        for (Iterator<ServerEntry> iter = kdcs2.iterator(); iter.hasNext();) {
            ServerEntry kdcEntry = iter.next();
            serverEntriesList.add(new ServerEntry(kdcEntry.hostname(), ADMIN_SERVER_DEFAULT_PORT));
        }
        
        return serverEntriesList;
    }

    private String adminServersToString() {
        // only the first admin_server is written, the others are commented out
        return serverEntryListToString(adminServer, "admin_server", 1);
    }

    private String kdcsToString() {
        // Integer.MAX_VALUE means every KDC is written as an active line.
        return serverEntryListToString(kdcs, "kdc", Integer.MAX_VALUE);
    }
    
    /**
     * return the entries in the following styles (in case of admin_server):
     * 
     * " admin_server = myhost.example:749 \n"
     * 
     * or for kdcs:
     * 
     * " kdc = myhost.example:88 \n"
     * 
     * entries beyond maxNumAllowed are written as comments
     */
    private String serverEntryListToString(List<ServerEntry> serverEntryList, String serverType, int maxNumAllowed) {
        String output = "";
        int count = 0;
        for (ServerEntry entry : serverEntryList) {
            
            // Entries are counted from 0, so a limit of n writes entries 0..n-1 and comments out
            // the rest.
            if (count < maxNumAllowed) {
                output += " " + serverType + " = " + entry.hostname() + ":" + entry.port() + " \n";
            } else {
                String skippingMsg = "Skipping " + serverType + " " + entry + " of realm " + this.realmName;
                String limitMsg = "since for now we limit " + serverType + "s to " + String.valueOf(maxNumAllowed) + ".";
                
                Context.getLogger().debug("Realm", skippingMsg + " " + limitMsg);
                output += " # " + skippingMsg + "\n";
                output += " # " + limitMsg + "\n";
                output += " # " + serverType + " = " + entry.hostname() + ":" + entry.port() + " \n";
            }
            count++;
        }
        
        return output;
    }

}
