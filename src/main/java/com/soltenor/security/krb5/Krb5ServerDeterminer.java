/*
 * Looks up KDC and admin server entries for a realm; HomeRealm initializes it with the realm name
 * before calling determineKDCs.
 */
package com.soltenor.security.krb5;

import com.soltenor.util.NotFoundException;

import java.util.List;

public interface Krb5ServerDeterminer {
    void initializeWithRealmName(String realm);
    List<ServerEntry> determineKDCs() throws NotFoundException;
    List<ServerEntry> determineAdminServers() throws NotFoundException;

    Krb5ServerDeterminer newInstance();
}
