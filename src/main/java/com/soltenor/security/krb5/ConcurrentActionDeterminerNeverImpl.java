/*
 * Determiner that always answers false, so KerberosExportLock always takes write locks.
 */
package com.soltenor.security.krb5;

public class ConcurrentActionDeterminerNeverImpl implements ConcurrentActionDeterminer {

    public boolean actionAllowedToHappenConcurrently()
    {
        return false;
    }

}
