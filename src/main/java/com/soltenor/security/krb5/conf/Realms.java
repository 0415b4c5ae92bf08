package com.soltenor.security.krb5.conf;

import com.soltenor.security.ssh.Context;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 
 * This class implements the realms section
 * 
 */
public class Realms {
    
    private ArrayList<Realm> realms = new ArrayList<Realm> ();
    
    /**
     * add another realm to be inserted in the [realms] section of the krb5.conf file
     * 
     * The realm name of each entry MUST be different from every other existing realm name !
     * 
     * @param newRealm
     * @return this
     */
    public Realms addRealm(Realm newRealm) {
        
        // Duplicates are detected by name only; the first realm added wins and later ones are
        // dropped with a warning.
        for (Iterator<Realm> iter = realms.iterator(); iter.hasNext();) {
            Realm realm = iter.next();
            if (realm.getRealmName().equals(newRealm.getRealmName())) {
                Context.getLogger().warning("Realms", "Realm \"" + newRealm.getRealmName() + "\" already exists within " +
                    "the configured realms, ignoring this entry. Please make sure your configuration " +
                    "is correct and you are testing the correct config for this realm ! ");
                return this;
            }
        }
        this.realms.add(newRealm);
        return this;
    }
    
    public Realms removeRealm(Realm removedRealm) {
        // Realm does not override equals, so only the same instance is removed. Unknown instances
        // are ignored.
        this.realms.remove(removedRealm);
        return this;
    }
    
    /**
     *  @see java.lang.Object#toString()
     *  
     *  example:
     *  <code>
     *  [realms]
     *      REALM.EXAMPLE.COM = {
     *           kdc = EXAMPLE.COM:88
     *      }
     *      OTHER.EXAMPLE.COM = {
     *           kdc = EXAMPLE.COM:88 
     *      }
     *  </code>
     */
    public String toString() {
        String output = "";
        // do not write a stanza, as this realms was not configured
        if (this.realms.size() > 0) {
            
            output = "[realms]\n";
            
            for (Iterator<Realm> iter = this.realms.iterator(); iter.hasNext();) {
                Realm realm = iter.next();
                output += realm.toString();
                // Each realm block is followed by a blank line.
                output += "\n\n";
            }
        }
        return output;
    }
    
    /**
     * returns how many realms are currently configured
     * @return int the number of configured realms
     */
    public int count() {
        return realms.size();
    }

    // default access level as this is only currently used internally 
    Iterator<Realm> iterator() {
        return realms.iterator();
    }

    /**
     * This is identity comparison, for the same reason as removeRealm.
     */
    boolean contains(Realm remoteRealm) {
        return realms.contains(remoteRealm);
    }
}
