/*
 * Determiner that always answers true, so KerberosExportLock takes read locks.
 */
package com.soltenor.security.krb5;

public class ConcurrentActionDeterminerAlwaysImpl implements ConcurrentActionDeterminer {
    public boolean actionAllowedToHappenConcurrently()
    {
        return true;
    }
}
