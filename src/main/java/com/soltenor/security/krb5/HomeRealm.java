package com.soltenor.security.krb5;

import com.soltenor.security.ssh.Context;
import com.soltenor.util.NotFoundException;
import com.soltenor.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * This class can be used to determine the home (default) realm and its KDCs.
 * If auto detection fails, the realm and KDCs need to be set using {@link KerberosExportSetter KerberosExportSetter} or {@link com.soltenor.security.krb5.conf.Krb5Config Krb5Config}.
 */

public class HomeRealm {

    private static final String SIGNATURE = "HomeRealm";
    private static final String EMPTY_STRING = "";
    private String realmName = EMPTY_STRING;
    private List<ServerEntry> kdcs = new ArrayList<>();
    private Krb5RealmDeterminer realmDeterminer = Krb5RealmDeterminerMaster.withDefaults();
    private Krb5ServerDeterminer serverDeterminer = new Krb5ServerDeterminerByDNS();

    /**
     * An empty name triggers detection again, and a failed detection returns "NO_REALM_SET", which
     * is not empty and stays cached.
     */
    public String name() {
        if (StringUtil.isEmpty(this.realmName)) {
            this.realmName = determineRealm();
        } 
        return this.realmName;
    }

    /**
     * An empty list triggers detection again on every call until a non-empty list is found.
     */
    public List<ServerEntry> kdcs() {
        if (0 == this.kdcs.size()) {
            determineKDCs();
        }
        return this.kdcs;
    }

    public String determineRealm() {
        this.realmName = this.realmDeterminer.determineRealm();
        return realmName;
    }

    /**
     * On NotFoundException the previous list is kept and only a warning is logged.
     */
    public void determineKDCs() {
        Context.getLogger().debug(SIGNATURE,"Trying to automatically determine the KDC address ...");
        try {
            this.serverDeterminer.initializeWithRealmName(name());
            this.kdcs = this.serverDeterminer.determineKDCs();
        } catch (NotFoundException e) {
            Context.getLogger().warning(SIGNATURE,"Could not determine KDC for Home Realm " + name() + ": " + e.getMessage());
        }
    }
}
