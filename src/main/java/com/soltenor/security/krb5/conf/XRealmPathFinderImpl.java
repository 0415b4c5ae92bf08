/*
 * Computes, for one root realm, which other realms it can reach through chains of trust entries.
 * Each reachable realm is recorded on the root as a TrustRelationship, and only the shortest chain
 * per realm is kept. determinePathForRealm stores the root, the realm list and the entries in
 * fields, then starts a depth-first walk at the root. The walk finds the direct trusts of the
 * current realm, looks up each partner by name, records a candidate relationship on the root and
 * continues from that partner. Because the fields and the depth counter are shared, an instance
 * serves one walk at a time, which the synchronized entry point enforces.
 */
package com.soltenor.security.krb5.conf;

import com.soltenor.security.ssh.Context;
import com.soltenor.util.NotFoundException;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class XRealmPathFinderImpl implements XRealmPathFinder {

    private static String SIGNATURE = "XRealmPathFinder";
    /**
     * Hops from the root for the realm being expanded: -1 before a walk and 0 while the root
     * itself is expanded. It becomes each new relationship's intermediate count.
     */
    private int recursionDepth=-1;
    private Realm baseRealm;
    private List<Realm> allRealms;
    private List<TrustEntry> trustRelations;

    @Override
    public synchronized void determinePathForRealm(Realm rootRealm, List<Realm> realmList, List<TrustEntry> trustEntries) {

        // Needed because the same instance is reused for every root realm; the balanced increments
        // and decrements also bring the depth back to -1 when a walk unwinds.
        resetRecursionDepth();

        baseRealm = rootRealm;
        allRealms = realmList;
        trustRelations = trustEntries;
        determinePathForRealmInternal(baseRealm);
    }

    /**
     * Example with root H and entries H–A and A–B, assuming both pass the direct-trust check. At
     * depth 0, A is added as DIRECT with count 0. Expanding A at depth 1 adds B as INTERMEDIATE
     * via A with count 1. Expanding B at depth 2 offers A with count 2, which loses to the stored
     * 0, so the walk stops.
     */
    private void determinePathForRealmInternal(Realm rootRealm) {
        recursionDepth++;
        Context.getLogger().debug(SIGNATURE,"Called determinePathForRealm(" +
                baseRealm.getRealmName()+","+
                rootRealm.getRealmName()+",...) , recursion depth = "+
                recursionDepth);
        List<TrustEntry> directTrusts = determineDirectTrustsRegardingRealm(rootRealm, trustRelations);
        Iterator<TrustEntry> i = directTrusts.iterator();

        while (i.hasNext()) {
            TrustEntry currentEntry = i.next();
            String otherRealm = otherRealmNameFrom(currentEntry, rootRealm.getRealmName());

            // Reaching the root again closes a cycle; that branch is not followed, so the root is
            // never recorded as trusting itself.
            if (!otherRealm.equals(baseRealm.getRealmName())) {
                processTrustedRealmsAndDetermineTheirPathsRecursively(rootRealm, otherRealm);

            }else {
                Context.getLogger().debug(SIGNATURE,"Path completed for" +
                        " base realm "+baseRealm.getRealmName()+
                        "(realm "+rootRealm.getRealmName()+
                        " pointed back to base realm)");
            }
        }
        recursionDepth--;
    }

    /**
     * Callers pass only entries already matched to the realm through oneTrustPartIs.
     */
    private String otherRealmNameFrom(TrustEntry entry, String realmName) {
        String otherRealm="";
        if (realmName.equals(entry.lhs())) {
            otherRealm = entry.rhs();
        } else {
            otherRealm = entry.lhs();
        }
        return otherRealm;
    }

    /**
     * A partner name missing from the realm list, e.g. a realm whose automatic lookup failed, is
     * logged and only that branch is dropped.
     */
    private void processTrustedRealmsAndDetermineTheirPathsRecursively(Realm currentRealm, String otherRealm) {
        Realm otherRealmObject;

        try {
            otherRealmObject = findRealmForName(otherRealm, allRealms);

            TrustRelationship trustRelationToCheck = newTrustRelationFrom(currentRealm, otherRealmObject);
            findBestTrustPathsRecursively(trustRelationToCheck, otherRealmObject);

        } catch (NotFoundException e) {
            Context.getLogger().error(SIGNATURE,
                    "Could not find realm name \"" + otherRealm + "\" in "+stringifyRealms(allRealms));
        }



    }

    /**
     * Compares the candidate with every relationship already on the root. A stored path to the
     * same realm with more intermediates is removed, while one with equal or fewer intermediates
     * blocks the candidate, as does an equal relationship. Only an added candidate is expanded
     * further, so a realm is re-entered only by a strictly shorter path; this bounds the recursion
     * even when the entries form cycles.
     */
    private void findBestTrustPathsRecursively(TrustRelationship trustRelationToCheck, Realm trustedRealm) {

        Iterator<TrustRelationship> j = baseRealm.trustRelationShips().iterator();
        boolean addNew=true;
        Set<TrustRelationship> toBeRemoved = new HashSet<>();

        while(j.hasNext()) {
        TrustRelationship trustObject = j.next();
        boolean sameRealmTrusted = trustRelationToCheck.trustedRealm().equals(trustObject.trustedRealm());
        boolean shorterTrustPathFound = trustRelationToCheck.intermediateCount() < trustObject.intermediateCount();

            // if we trust a realm twice, we need to regard the shortest path to the trusted realm
            // if there is an existing shorter path, do not add the current one
            // but if the current one is shorter, replace old path
            if (sameRealmTrusted) {
                if (shorterTrustPathFound) {
                    Context.getLogger().debug(SIGNATURE,
                            "Removing "+trustObject+" due to shorter path found.");
                    toBeRemoved.add(trustObject);
                } else {
                    addNew = false;
                }
            }

            // if the trusted realm and intermediate count and trust relation type are all the same do not add new or replace
            if (trustRelationToCheck.equals(trustObject)) {
                addNew = false;
            }

        }
        // Removal happens after the scan instead of inside it, so the collection is not changed
        // while j iterates over it.
        Iterator<TrustRelationship> removeable = toBeRemoved.iterator();
        while (removeable.hasNext()){
            baseRealm.trustRelationShips().remove(removeable.next());
        }
        if (addNew) {
            baseRealm.addTrustRelationShip(trustRelationToCheck);
            determinePathForRealmInternal(trustedRealm);
        }
    }

    /**
     * The current depth becomes the intermediate count, so a direct trust gets 0 and a partner
     * reached through one other realm gets 1.
     */
    private TrustRelationship newTrustRelationFrom(Realm currentRealm, Realm otherRealmObject) {

        TrustRelationship trustRelationToCheck;
        if (baseRealm.getRealmName().equals(currentRealm.getRealmName())) {
            trustRelationToCheck = new TrustRelationship(otherRealmObject,
                    TrustRelationship.TrustRelation.DIRECT_TRUST);
        } else {
            trustRelationToCheck = new TrustRelationship(otherRealmObject,
                    TrustRelationship.TrustRelation.INTERMEDIATE_TRUST,
                    currentRealm);
        }
        trustRelationToCheck.setIntermediateCount(recursionDepth);
        return trustRelationToCheck;
    }


    /**
     * Keeps entries for which oneTrustPartIs and otherTrustPartTrusts both hold for the realm
     * name. Null input yields an empty list with a warning, which ends that branch.
     */
    private List<TrustEntry> determineDirectTrustsRegardingRealm(Realm realm, List<TrustEntry> trusts) {

        List<TrustEntry> directTrusts = new ArrayList<>();

        if ((realm == null) || (trusts == null)) {
            Context.getLogger().warning(SIGNATURE,"realm or trust relations null when trying to determineDirectTrusts - bug?!");
            return directTrusts;
        }

        Iterator<TrustEntry> i = trusts.iterator();

        while (i.hasNext()) {

            TrustEntry current = i.next();

            if (current.oneTrustPartIs(realm.getRealmName())) {
                    if (current.otherTrustPartTrusts(realm.getRealmName())) {
                        directTrusts.add(current);
                    }
            }

        }
        return directTrusts;
    }

    /**
     * Returns the first realm whose name matches exactly, case included; NotFoundException is left
     * to the caller to log.
     */
    private Realm findRealmForName(String realmName, List<Realm> realms) throws NotFoundException {
        Iterator<Realm> i = realms.iterator();
        while (i.hasNext()) {
            Realm current = i.next();
            if (current.getRealmName().equals(realmName)) {
                return current;
            }
        }
        throw new NotFoundException("No realm for name \"" + realmName + "\" found in realms " + realms.toString());
    }

    /**
     * Same bracketed, comma-joined format as TrustedRealmsImpl.stringifyRealms.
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

    private void resetRecursionDepth() {
        recursionDepth = -1;
    }
}
