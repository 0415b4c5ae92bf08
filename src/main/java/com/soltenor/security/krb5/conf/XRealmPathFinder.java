/*
 * Contract for attaching trust paths to one root realm, computed from parsed trust entries.
 */
package com.soltenor.security.krb5.conf;

import java.util.List;

public interface XRealmPathFinder {

    void determinePathForRealm(Realm rootRealm, List<Realm> realmList, List<TrustEntry> trustEntries);
}
