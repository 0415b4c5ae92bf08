package com.soltenor.security.krb5.conf;

import com.soltenor.security.krb5.Krb5ServerDeterminer;
import com.soltenor.security.krb5.ServerEntry;

import java.util.List;

/**
 * The lists are parallel: index i of each list describes the same trusted realm.
 */
public interface TrustedRealms {
    public List<String> crossRealmTrustRealms();
    public List<List<ServerEntry>> crossRealmTrustKdcs();
    public List<List<ServerEntry>> crossRealmTrustAdminServers();
    public List<String> crossRealmTrustDefaultDomains();
    
    /** set realms for x-realm trust entries
     *  @param realms a List of String objects containing for instance "OTHER-SERVER.COM" for a 
     *    trust to OTHER-SERVER.COM
     *  @return this
     */
    public TrustedRealms setCrossRealmTrustRealms(List<String> realms);

    /** Set kdcs for x-realm trust entries, where the passed list has a list of kdcs per entry 
     *     (index in list)
     *   
     *  @param kdcs the kdcs per trusted realm
     *  @return this
     */
    public TrustedRealms setCrossRealmTrustKdcs(List<List<ServerEntry>> kdcs);

    /** Set admin servers for x-realm trust entries, where the passed list has a list of admin servers per entry 
     *     (index in list)
     *   
     *  @param adminServers the admin servers per trusted realm
     *  @return this
     */
    public TrustedRealms setCrossRealmTrustAdminServers(List<List<ServerEntry>> adminServers);

    /** Set default domains for x-realm trust entries, where the passed list has one default domain per entry 
     *     (index in list)
     *   
     *  @param defaultDomains the default domains per trusted realm
     *  @return this
     */
    public TrustedRealms setCrossRealmTrustDefaultDomains(List<String> defaultDomains);

    /**
     * @param homeRealm e.g. OTHER-SERVER.COM
     * @return this
     */
    public TrustedRealms setHomeRealm(Realm homeRealm);
    
    /**
     * This is the server lookup used for trusted realms.
     */
    public TrustedRealms setKrb5ServerDeterminer(Krb5ServerDeterminer trustedDeterminer);
    
    /**
     * This list holds the trusted realms built from the parallel lists.
     */
    public List<Realm> realmList();
}
