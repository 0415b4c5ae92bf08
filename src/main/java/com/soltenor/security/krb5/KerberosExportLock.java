/*
 * Guards Kerberos export work with one process-wide fair read/write lock kept in a static
 * singleton. Each acquireLock must be paired with one releaseLock on the same thread. releaseLock
 * frees whichever lock that thread ended up holding, write or downgraded read.
 */
package com.soltenor.security.krb5;

import com.soltenor.security.ssh.Context;

import java.util.concurrent.locks.ReentrantReadWriteLock;

// Concurrency lock around the Kerberos exports.
// It allows parallel access (read lock) if the concurrent action determiner
// reports an unchanged environment, otherwise a write lock is taken.

public class KerberosExportLock {

    private static final String SIGNATURE = "KerberosExportLock";

    private static KerberosExportLock theKerberosExportLockInstance = new KerberosExportLock();

    /**
     * Fair mode hands the lock out roughly in arrival order, so a waiting writer is not starved by
     * a stream of readers.
     */
    private ReentrantReadWriteLock kerberosLock = new ReentrantReadWriteLock(true);
    /**
     * Until setConcurrentActionDeterminer is called, every acquireLock takes a write lock.
     */
    private ConcurrentActionDeterminer concurrentActionDeterminer = new ConcurrentActionDeterminerNeverImpl();
    
    static synchronized public void setConcurrentActionDeterminer(ConcurrentActionDeterminer c) {
        theKerberosExportLockInstance.concurrentActionDeterminer = c; 
    }
    
    /**
     * The class monitor stays held while this waits for the read/write lock. Other acquireLock and
     * setConcurrentActionDeterminer callers queue behind it.
     */
    static synchronized public void acquireLock()
    {
        if (false == theKerberosExportLockInstance.concurrentActionDeterminer.actionAllowedToHappenConcurrently()) {
            Context.getLogger().debug(SIGNATURE, Thread.currentThread()+": write lock needed");
            theKerberosExportLockInstance.kerberosLock.writeLock().lock();
            // The determiner is asked again here. If the values match by now, the write lock is
            // traded for a read lock.
            ifPossibleDowngradeWriteToReadLock();
        }
        else {
            Context.getLogger().debug(SIGNATURE, "Aquiring read lock...");
            theKerberosExportLockInstance.kerberosLock.readLock().lock();
        }
    }
    
    static public void releaseLock()
    {
        // After a downgrade the thread holds only the read lock, so this falls through to the read
        // unlock.
        if (theKerberosExportLockInstance.kerberosLock.isWriteLockedByCurrentThread())
            theKerberosExportLockInstance.kerberosLock.writeLock().unlock();
        else
            try {
                // Unlocking a read lock this thread does not hold throws
                // IllegalMonitorStateException, which is caught and only traced.
                theKerberosExportLockInstance.kerberosLock.readLock().unlock();
            } catch(Exception e)
            {
                Context.getLogger().trace(SIGNATURE, "Unsuccessfully tried to release read lock.");
            }
    }
    
    static public void ifPossibleDowngradeWriteToReadLock() {

        if(true == theKerberosExportLockInstance.kerberosLock.isWriteLockedByCurrentThread())    
        {
            if (theKerberosExportLockInstance.concurrentActionDeterminer.actionAllowedToHappenConcurrently())
            {
                Context.getLogger().debug(SIGNATURE,"Kerberos config has changed in the meantime. Downgrading write lock to read lock.");
                theKerberosExportLockInstance.kerberosLock.readLock().lock();           /* Lock downgrading: the read lock is acquired while still
                                                                                        * holding the write lock, then the write lock is released.
                                                                                        */
                theKerberosExportLockInstance.kerberosLock.writeLock().unlock();
            }
            else
            {
                Context.getLogger().debug(SIGNATURE,"Not possible to downgrade to read lock");
            }
        }
    }    
}
