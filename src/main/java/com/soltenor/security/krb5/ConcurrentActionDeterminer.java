/*
 * Tells KerberosExportLock whether a shared read lock suffices instead of a write lock.
 */
package com.soltenor.security.krb5;

public interface ConcurrentActionDeterminer {
    public boolean actionAllowedToHappenConcurrently();
}
