/*
 * Tries each registered realm determiner in insertion order and returns the first answer that
 * differs from NO_REALM_SET. It returns NO_REALM_SET when all of them fail or none are registered.
 */
package com.soltenor.security.krb5;

import java.util.ArrayList;
import java.util.List;

public class Krb5RealmDeterminerMaster implements Krb5RealmDeterminer {

    List<Krb5RealmDeterminer> determiner = new ArrayList<>();

    @Override
    public String determineRealm() {
        for (Krb5RealmDeterminer determiner : this.determiner) {
            String ret = determiner.determineRealm();
            if(0 != ret.compareTo(Krb5RealmDeterminer.DEFAULT_REALM_STRING))
                return ret;
        }
        return Krb5RealmDeterminer.DEFAULT_REALM_STRING;
    }

    public void addKrb5RealmDeterminer(Krb5RealmDeterminer determiner) {
        this.determiner.add(determiner);
    }

    static public Krb5RealmDeterminer withDefaults() {
        Krb5RealmDeterminerMaster realmDeterminer = new Krb5RealmDeterminerMaster();
        // The defaults try the TGT login first and fall back to the local DNS domain.
        realmDeterminer.addKrb5RealmDeterminer(new Krb5RealmDeterminerByTGT());
        realmDeterminer.addKrb5RealmDeterminer(new Krb5RealmDeterminerByDNS());
        return realmDeterminer;
    }
}
