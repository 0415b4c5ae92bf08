/*
 * Turns configured cross-realm trust strings into Realm objects with KDCs, admin servers and
 * default domains, then has the path finder attach trust paths to each of them. realmList() drives
 * the flow: realm names come from parsing the trust strings and dropping the home realm. Their
 * server data comes by position from the three manual lists when any of those lists is non-empty;
 * otherwise a fresh Krb5ServerDeterminer is used per realm. A manual configuration that fails
 * validation falls back to the automatic route. The home realm, when set, is appended before trust
 * paths are computed, so it gets paths too and can be reached by the others.
 */
package com.soltenor.security.krb5.conf;

import com.soltenor.security.base.InvalidConfigException;
import com.soltenor.security.krb5.Krb5ServerDeterminer;
import com.soltenor.security.krb5.Krb5ServerDeterminerByDNS;
import com.soltenor.security.krb5.ServerEntry;
import com.soltenor.security.ssh.Context;
import com.soltenor.util.NotFoundException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/***
 * Implements TrustedRealms.
 * Encapsulates Krb5ServerDeterminer, the act of invoking a Krb5ServerDeterminer and the crossRealmTrust* classes
 * it returns. Also holds trust entries.
 */
public class TrustedRealmsImpl implements TrustedRealms {

    /**
     * Tag passed as the first argument of every log call in this class.
     */
    private static final String SIGNATURE = "TrustedRealms";

    /**
     * Raw trust strings, each parsed into a TrustEntry by trustEntriesFrom; they supply the realm
     * names in both manual and automatic mode.
     */
    private List<String> xRealmTrustRealms = new ArrayList<>();
    /**
     * One server list per non-home realm, matched by position with the unique realm names; when
     * this and the two lists below are all empty, realmList() takes the automatic route.
     */
    private List<List<ServerEntry>> xRealmTrustKdcs = new ArrayList<>();
    /**
     * Matched by position like xRealmTrustKdcs.
     */
    private List<List<ServerEntry>> xRealmTrustAdminServers = new ArrayList<>();
    /**
     * One domain per non-home realm, matched by position like xRealmTrustKdcs; in automatic mode
     * the lower-cased realm name is used instead.
     */
    private List<String> xRealmTrustDefaultDomains = new ArrayList<>();
    /**
     * Used only as a source of new instances: determineRealmPropertiesAutomatically calls
     * newInstance() on it for each realm.
     */
    private Krb5ServerDeterminer krb5ServerDeterminer = new Krb5ServerDeterminerByDNS();
    /**
     * Null means no home realm: nothing is stripped from the realm names, no default lhs is given
     * to the parser, and nothing is appended in realmList().
     */
    protected Realm homeRealm = null;
    protected XRealmPathFinder xRealmPathFinder = new XRealmPathFinderImpl();

    @Override
    public List<String> crossRealmTrustRealms() {
        // Returns the held list itself, so changes made by a caller show up in later realmList()
        // calls.
        return xRealmTrustRealms;
    }

    @Override
    public TrustedRealmsImpl setCrossRealmTrustRealms(List<String> xRealmTrustRealms) {
        // Null empties the list currently held instead of storing null, so the size checks never
        // meet null. A non-null list is stored by reference, so after such a call a later null
        // call clears the caller's own list.
        if (xRealmTrustRealms == null) {
            this.xRealmTrustRealms.clear();
        } else {
            this.xRealmTrustRealms = xRealmTrustRealms;
        }
        return this;
    }

    /**
     * Collects every lhs and rhs name in first-seen order without duplicates; e.g. entries A→B and
     * B→C give [A, B, C]. Uses List.contains, so the cost grows with the square of the name count.
     */
    private List<String> uniqueRealmNamesFrom(List<TrustEntry> trustEntries) {
        List<String> realms = new ArrayList<>();

        for (TrustEntry entry : trustEntries) {
            if (! realms.contains(entry.lhs())) {
                realms.add(entry.lhs());
            }
            if (! realms.contains(entry.rhs())) {
                realms.add(entry.rhs());
            }
        }
        return realms;
    }

    /**
     * Because the names are already unique, one remove drops the home realm entirely; e.g. [HOME,
     * A, B] becomes [A, B].
     */
    private List<String> uniqueRealmNamesWithOutHomeRealmFrom(List<TrustEntry> trustEntries) {
        final List<String> nonUniqueRealms = uniqueRealmNamesFrom(trustEntries);
        if (homeRealm != null) {
            nonUniqueRealms.remove(homeRealm.getRealmName());
        }
        return nonUniqueRealms;
    }

    /**
     * Parses each trust string in list order; an InvalidConfigException from either init call
     * propagates, so no partial list is returned.
     */
    private List<TrustEntry> trustEntriesFrom(List<String> xRealmTrustRealms) throws InvalidConfigException {
        Iterator<String> i = xRealmTrustRealms.iterator();
        List<TrustEntry> trusts = new ArrayList<>();

        while (i.hasNext()) {
            TrustEntry current = new TrustEntry();
            // The default lhs is set before initFromString, so it is already in place when the
            // string is parsed.
            if (homeRealm != null) {
                current.initWithDefaultLhs(homeRealm.getRealmName());
            }
            current.initFromString(i.next());
            trusts.add(current);
        }

        return trusts;
    }

    @Override
    public List<List<ServerEntry>> crossRealmTrustKdcs() {
        return xRealmTrustKdcs;
    }

    @Override
    public TrustedRealmsImpl setCrossRealmTrustKdcs(List<List<ServerEntry>> xRealmTrustKdcs) {
        // Same null handling as setCrossRealmTrustRealms.
        if (xRealmTrustKdcs == null) {
            this.xRealmTrustKdcs.clear();
        } else {
            this.xRealmTrustKdcs = xRealmTrustKdcs;
        }
        return this;
    }

    @Override
    public List<List<ServerEntry>> crossRealmTrustAdminServers() {
        return xRealmTrustAdminServers;
    }

    @Override
    public TrustedRealmsImpl setCrossRealmTrustAdminServers(List<List<ServerEntry>> xRealmTrustAdminServers) {
        // Same null handling as setCrossRealmTrustRealms.
        if (xRealmTrustAdminServers == null) {
            this.xRealmTrustAdminServers.clear();
        } else {
            this.xRealmTrustAdminServers = xRealmTrustAdminServers;
        }
        return this;
    }

    @Override
    public List<String> crossRealmTrustDefaultDomains() {
        return xRealmTrustDefaultDomains;
    }

    @Override
    public TrustedRealmsImpl setCrossRealmTrustDefaultDomains(List<String> xRealmTrustDefaultDomains) {
        // Same null handling as setCrossRealmTrustRealms.
        if (xRealmTrustDefaultDomains == null) {
            this.xRealmTrustDefaultDomains.clear();
        } else {

            this.xRealmTrustDefaultDomains = xRealmTrustDefaultDomains;
        }
        return this;
    }


    @Override
    public List<Realm> realmList() {
        List<Realm> realmList = new ArrayList<>();

        // determine realms by manual settings if possible, else automatically
        try {

            // Manual mode is chosen as soon as any of the three lists is non-empty, even if the
            // others are empty; the resulting mismatch is rejected by
            // determineRealmsByManualSettings and the catch below falls back.
            if (kdcOrAdminServerOrDefaultDomainSetManually()) {
                realmList = determineRealmsByManualSettings();
            } else {
                realmList = determineRealmPropertiesAutomatically();
            }
        } catch (InvalidConfigException e) {

            Context.getLogger().error(SIGNATURE, "Error when processing manually configured trusted-realm kdc/admin_server/default_domain properties: "+e.getMessage());
            Context.getLogger().info(SIGNATURE,"Manual trusted realm configuration invalid, falling back to automatically detemining kdcs/admin_servers/default_domain");
            // The fallback parses the trust strings again; if parsing is what failed, it logs
            // again and yields an empty list, leaving only the home realm.
            realmList = determineRealmPropertiesAutomatically();

        }

        // add home realm to list

        if (homeRealm != null) {
            // Appended after the server lookup, so the determiner never looks up the home realm,
            // but the home realm still takes part in path finding.
            realmList.add(homeRealm);
        }

        // set trust relations in a chained fashion

        try {
            // The only step that can throw is parsing, which runs before any path is set, so on
            // failure the realms come back without trust paths.
            realmList = setTrustRelationsFor(realmList);
        } catch (InvalidConfigException e) {
            Context.getLogger().error(SIGNATURE,"Failed to set trust relations for realms: "+e.getMessage());
        }

        return realmList;
    }

    /**
     * Parses the trust strings once and runs the path finder with each realm in turn as root, so
     * every realm, the home realm included, gets its own trust relationships. The realms are
     * changed in place and the same list is returned.
     */
    protected List<Realm> setTrustRelationsFor(List<Realm> realmList) throws  InvalidConfigException {

        // determine realm for which the path shall be determined, then call this recursively
        // for all realms in this list

        List<TrustEntry> trustEntries = trustEntriesFrom(xRealmTrustRealms);
        Context.getLogger().debug(SIGNATURE,"Trust Relations are: " +
                trustEntries);

        for (Realm rootRealm : realmList) {
            xRealmPathFinder.determinePathForRealm(rootRealm,realmList,trustEntries);
        }

        return realmList;
    }

    /**
     * Builds one Realm per unique non-home realm name. A realm whose KDC or admin server lookup
     * throws NotFoundException is logged and left out, so the result can be shorter than the name
     * list. A parse failure returns an empty list.
     */
    protected List<Realm> determineRealmPropertiesAutomatically() {

        List<Realm> resultList = new ArrayList<>();
        Iterator<String> realmItr;

        try {
            realmItr = uniqueRealmNamesWithOutHomeRealmFrom(trustEntriesFrom(xRealmTrustRealms)).iterator();
        } catch (InvalidConfigException e) {
            Context.getLogger().error(SIGNATURE, "Error when trying to automatically determine x-realm properties: " + e.getMessage());
            return resultList;
        }

        while (realmItr.hasNext()) {

            String realmName = realmItr.next();
            // E.g. CORP.LOCAL gives the default domain corp.local.
            String defaultDomain = realmName.toLowerCase();
            // A fresh instance per realm keeps one realm's initialization from carrying into the
            // next lookup.
            Krb5ServerDeterminer krb5ServerDeterminer = this.krb5ServerDeterminer.newInstance();
            krb5ServerDeterminer.initializeWithRealmName(realmName);
            try {

                List<ServerEntry> crossRealmTrustKdcs = krb5ServerDeterminer.determineKDCs();
                List<ServerEntry> crossRealmTrustAdminServers = krb5ServerDeterminer.determineAdminServers();
                resultList.add(new Realm(realmName, crossRealmTrustKdcs, crossRealmTrustAdminServers, defaultDomain));

            } catch (NotFoundException e) {
                Context.getLogger().error(SIGNATURE, "Error when trying to automatically determine kdc and admin servers for realm " + realmName + ": " + e.getMessage());
            }
        }

        return resultList;
    }

    /**
     * Two count checks run in sequence. Here every list must have exactly as many entries as there
     * are trust strings; buildRealmsFromManualSettings then requires at least as many as there are
     * unique non-home realm names.
     */
    protected List<Realm> determineRealmsByManualSettings() throws InvalidConfigException {

        // E.g. two trust strings need exactly two KDC lists, two admin server lists and two
        // domains; three entries in any of these lists fails here.
        if (manualSettingsSyntaxWrong()) {
            throw new InvalidConfigException("TrustedRealms: Could not determineRealmsByManualSettings() because number of entries was inconsistent." +
                    " Please specify all pieces of information for the respective x-realm-trusted realm.");
        }
        return buildRealmsFromManualSettings();
    }

    private List<Realm> buildRealmsFromManualSettings() throws InvalidConfigException {
        List<Realm> realmList = new ArrayList<>();

        List<String> realmNames = uniqueRealmNamesWithOutHomeRealmFrom(trustEntriesFrom(xRealmTrustRealms));
        // This can fire after the syntax check passed, e.g. one string A→B with no home realm
        // yields two names but only one entry per list. When two strings name the same realm, the
        // surplus entries are left unused by the loop below.
        if ((realmNames.size() > xRealmTrustKdcs.size()) ||
                (realmNames.size() > xRealmTrustAdminServers.size()) ||
                (realmNames.size() > xRealmTrustDefaultDomains.size())) {
            throw new InvalidConfigException("TrustedRealms: Could not determineRealmsByManualSettings() because fewer entries than trusted realms were given." +
                    " Please specify all pieces of information for the respective x-realm-trusted realm.");
        }
        int indexOfCurrentRealm = 0;
        for (String realmName : realmNames) {

            // Entries are matched by position: the n-th unique realm, home realm left out, takes
            // the n-th KDC, admin server and domain entry. The lists were checked above against
            // this unique count.
            List<ServerEntry> crossRealmKdcs = xRealmTrustKdcs.get(indexOfCurrentRealm);
            List<ServerEntry> crossRealmAdminServers = xRealmTrustAdminServers.get(indexOfCurrentRealm);
            String crossRealmDefaultDomain = xRealmTrustDefaultDomains.get(indexOfCurrentRealm);
            realmList.add(new Realm(realmName, crossRealmKdcs, crossRealmAdminServers, crossRealmDefaultDomain));
            indexOfCurrentRealm++;
        }
        return realmList;
    }


    protected boolean kdcOrAdminServerOrDefaultDomainSetManually() {
        if ((xRealmTrustAdminServers.size() == 0) && (xRealmTrustKdcs.size() ==0) &&
                (xRealmTrustDefaultDomains.size() == 0)) {
            return false;
        }
        return true;
    }
    /**
     * Compares against the raw count of trust strings, not the unique realm names; a list of any
     * other length counts as wrong.
     */
    private boolean manualSettingsSyntaxWrong() {
        int numberOfRealms = xRealmTrustRealms.size();
        if ((xRealmTrustAdminServers.size()!= numberOfRealms) ||
                (xRealmTrustKdcs.size() != numberOfRealms) ||
                (xRealmTrustDefaultDomains.size() != numberOfRealms))
        {
            return true;
        }
        return false;
    }

    @Override
    public TrustedRealms setKrb5ServerDeterminer(Krb5ServerDeterminer krb5ServerDeterminer) {
        // Null is ignored, so the current determiner, by default the DNS-based one, stays in
        // place.
        if (krb5ServerDeterminer != null) {
            this.krb5ServerDeterminer=krb5ServerDeterminer;
        }
        return this;
    }

    @Override
    public TrustedRealms setHomeRealm(Realm homeRealm) {
        // Null is accepted and turns off home-realm handling; every method reads the field when it
        // is called, so the change applies from the next realmList() on.
        this.homeRealm = homeRealm;
        return this;
    }

    /**
     * Joins realm names with commas inside brackets, e.g. [A,B]; an empty list gives [].
     */
    public String stringifyRealms(List<Realm> realms) {
        Iterator<Realm> i=realms.iterator();
        String result = "[";

        while (i.hasNext()) {
            result = result + i.next().getRealmName();
            if(i.hasNext()) {
                result = result+",";
            }
        }
        return result+"]";
    }
}
