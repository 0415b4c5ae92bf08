package com.soltenor.security.krb5.conf;

import com.soltenor.util.NullSafeEquals;

/**
 * This is one trust link from a home realm to a trusted realm, optionally through an intermediate
 * realm.
 */
public class TrustRelationship {
    
    /**
     * defines how a realm trusts some other realm: 
     * DIRECT_TRUST means, that a realm trusts a trustedRealm directly  
     * INTERMEDIATE_TRUST means, that a realm trusts a trusted realm, but there must be
     *    an intermediate target referral realm at least once on the trust path
     */
    public static enum TrustRelation {DIRECT_TRUST, INTERMEDIATE_TRUST};
    
    /**
     * the trusted realm
     */
    private Realm trustedRealm = null;
    private TrustRelation trustRelation = null;
    
    private Realm intermediateRealm = null;
    
    /**
     * The value -1 means not set. The constructors never set it, so it changes only through
     * setIntermediateCount.
     */
    private int intermediateHops = -1;

    public TrustRelationship(Realm trustedRealm, TrustRelation trustLevel) {
        // A two-argument construction always has a null intermediate realm.
        this(trustedRealm, trustLevel, null);
    }
    
    /**
     * Sets up a TrustRelationship to an intermediate realm trusting a trusted realm on level trustRelation 
     * 
     * the user can find out the trust level with {@link #trustRelation()}
     *  
     * @param trustedRealm ultimate destination of the trust relationship
     * @param trustLevel {@link #trustRelation()} 
     * @param intermediateRealm needed to get to the trusted realm, may be null in case of direct trusts
     */
    public TrustRelationship(Realm trustedRealm, TrustRelation trustLevel, Realm intermediateRealm) {
        this.trustedRealm = trustedRealm;
        this.trustRelation = trustLevel;
                
        this.intermediateRealm = intermediateRealm;
    }

    /**
     * @return the trustedRealm
     */
    public Realm trustedRealm() {
        return trustedRealm;
    }
    
    /**
     * @return the trustRelation
     */
    public TrustRelation trustRelation() {
        return trustRelation;
    }
    /**
     * @return the intermediateRealm
     */
    public Realm intermediateRealm() {
        return intermediateRealm;
    }
    
    /**
     * Equality ignores the hop count. Realm has no equals of its own, so realms compare by
     * identity.
     */
    public boolean equals(Object object) {

        if (object == null) return false;
        
        if ((object instanceof TrustRelationship) == false) return false;
        
        TrustRelationship other = (TrustRelationship)object;
        
        if (!NullSafeEquals.areEquals(intermediateRealm, other.intermediateRealm())) return false;
        if (!NullSafeEquals.areEquals(trustedRealm, other.trustedRealm())) return false;
        if (!NullSafeEquals.areEquals(trustRelation, other.trustRelation())) return false;
        
        return true;
    }
    
    public String toString() {
        return "trusted realm:" + trustedRealm + ", intermediate realm:" + intermediateRealm +
               ", type:" + trustRelation;
    }

    /**
     * the count of needed intermediate realms for reaching the trusted realm
     * 
     * -1 = not set, 0 = direct trust, 1 = intermediate trust with 1 intermediate realm, n...
     * 
     * @param intermediateCount to set
     */
    public void setIntermediateCount(int intermediateCount) {
        this.intermediateHops  = intermediateCount;
    }

    public int intermediateCount() {
        return this.intermediateHops;
    }
}
