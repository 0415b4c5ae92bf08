package com.soltenor.security.krb5.conf;

import com.soltenor.security.ssh.Context;

import java.util.Iterator;
import java.util.List;

/**
 * 
 * Implements a default realm for the section libdefaults within a krb5.conf file
 * 
 **/
public class LibDefaults {
    /**
     * The trailing newline puts the first key on its own line after the header.
     */
    public static final String SECTION_HEADER = "[libdefaults]\n";
    
    public static final int KDC_TIMEOUT_DEFAULT = 10000;
    
    private String defaultRealm = null;
    /**
     * This starts as "10000", so toString writes kdc_timeout even if no setter is ever called.
     */
    private String kdcTimeout = String.valueOf(KDC_TIMEOUT_DEFAULT );
    
    private List<Krb5EncryptionType> permittedEnctypes = null;
    private List<Krb5EncryptionType> defaultTktEnctypes = null;
    private List<Krb5EncryptionType> defaultTGSEnctypes = null;
    
    private String maxByteSizeForUsingUdpForCommunicationWithKDC;
    
    // default constructor
    public LibDefaults() {
        super();
    }
    
    /**
     * @return Returns the defaultRealm.
     */
    public String getDefaultRealm() {
        return defaultRealm;
    }
    /**
     * @param defaultRealm The defaultRealm to set.
     */
    public LibDefaults setDefaultRealm(String defaultRealm) {
        this.defaultRealm = defaultRealm;
        return this;
    }
    /**
     * @return Returns the kdcTimeout.
     */
    public String getKdcTimeout() {
        return kdcTimeout;
    }
    /**
     * @param kdcTimeout The kdcTimeout to set.
     */
    public LibDefaults setKdcTimeout(String kdcTimeout) {
        this.kdcTimeout = kdcTimeout;
        return this;
    }
    /**
     * @return Returns the permittedEnctypes.
     */
    public List<Krb5EncryptionType> getPermittedEnctypes() {
        return permittedEnctypes;
    }

    /**
     * @return Returns the defaultTktEnctypes.
     */
    public List<Krb5EncryptionType> getDefaultTktEnctypes() {
        return defaultTktEnctypes;
    }

    /**
     * this method takes precedence over any other encryption types settings: ALL types will be set.
     * if enctype is null or has 0 size, then this method will simply print some warning and do nothing ! 
     * 
     * @param enctypes
     * @return
     */
    public LibDefaults setKerberosEncryptionTypes(List<Krb5EncryptionType> enctypes) {
        // A null or empty list leaves all three enctype lists exactly as they were; only a warning
        // is logged.
        if (enctypes == null || enctypes.size() == 0) {
            Context.getLogger().warning("Libdefaults", "Will not set kerberos encryption types, as they are null or empty");
            return this;
        }
        
        // All three fields end up holding the same list instance, so a later change to that list
        // shows in every enctype key. The list is known to be non-empty here, so none of the
        // setters turn it into null.
        this.setDefaultTGSEnctypes(enctypes);
        this.setDefaultTktEnctypes(enctypes);
        return this.setPermittedEnctypes(enctypes);
    }

    /**
     * @return Returns the defaultTGSEnctypes.
     */
    public List<Krb5EncryptionType> getDefaultTGSEnctypes() {
        return defaultTGSEnctypes;
    }

    /**
     * Value written as udp_preference_limit.
     * 
     * @return Returns the maxByteSizeForUsingUdpForCommunicationWithKDC or null, if it is not set.
     */
    public String getMaxByteSizeForUsingUdpForCommunicationWithKDC() {
        return maxByteSizeForUsingUdpForCommunicationWithKDC;
    }
    
    public static class LIMITS_FOR_UDP_MESSAGE_SIZES {
        public static final String SMALL = "1";
        public static final String BIG = "65535";
        
        public static final int SMALL_INT = Integer.parseInt(SMALL);
        public static final int BIG_INT = Integer.parseInt(BIG);
    }
    
    /**
     * Values outside of "1" to "65535" are clamped to these limits. A value that is 
     * not a number is logged and replaced by "65535", as is null.
     * 
     * @param byteSize the maximum message size for using UDP
     */
    public LibDefaults setMaxByteSizeForUsingUdpForCommunicationWithKDC(String byteSize) {
        // This starts at the upper limit, so input that fails to parse ends up as "65535".
        int size = LIMITS_FOR_UDP_MESSAGE_SIZES.BIG_INT;
        
        try {
            // Integer.parseInt throws NumberFormatException for null too, so null also logs the
            // warning before the null branch below sets 65535.
            size = Integer.parseInt(byteSize);
        } catch (NumberFormatException e) {
            Context.getLogger().warning("krb5.conf libdefaults", "Given byte size \"" + byteSize + "\" for UDP message sizes is not a number");
        }
        
        if (byteSize == null) {
            size = LIMITS_FOR_UDP_MESSAGE_SIZES.BIG_INT;
        } else {
            // Clamping works like this: "70000" becomes "65535", and "0" or "-5" becomes "1".
            if (size > LIMITS_FOR_UDP_MESSAGE_SIZES.BIG_INT) {
                size = LIMITS_FOR_UDP_MESSAGE_SIZES.BIG_INT;
            }
            if (size < LIMITS_FOR_UDP_MESSAGE_SIZES.SMALL_INT) {
                size = LIMITS_FOR_UDP_MESSAGE_SIZES.SMALL_INT;
            }
        }
        
        this.maxByteSizeForUsingUdpForCommunicationWithKDC = String.valueOf(size);
        return this;
    }
    
    /**
     * When true, the limit is 1 byte, which makes the KDC traffic go over TCP. When false, the
     * field is cleared and toString leaves out udp_preference_limit.
     */
    public LibDefaults useTCPForCommunicationWithKDC(boolean useTcp) {
        if (useTcp) {
            // only use 1 byte so always TCP is used as UPD cannot be used for packets that long
            this.maxByteSizeForUsingUdpForCommunicationWithKDC = LIMITS_FOR_UDP_MESSAGE_SIZES.SMALL;
        } else {
            // unset, so no udp_preference_limit is written
            this.maxByteSizeForUsingUdpForCommunicationWithKDC = null;
        }
        return this;
    }
    
    /**
     * This assigns the fields directly instead of going through the setters, so the empty-to-null
     * rule of the setters is not applied. All three fields share one list.
     */
    public void setDefaultEncryptionTypes() {
        List<Krb5EncryptionType> list = Krb5EncryptionType.defaultOnes();
        this.permittedEnctypes = list;
        this.defaultTGSEnctypes = list;
        this.defaultTktEnctypes = list;
    }

    /**
     * format is a string containing the string representation of every enctype within the list
     *        seperated by "," and no blanks
     *        
     * @return string info about the enctypes of the passed list
     */
    private String buildEncryptionTypeStringFrom(List<Krb5EncryptionType> list) {
        // An empty list returns null; the setters replace empty lists with null so toString does
        // not reach this case.
        if (list.isEmpty()) return null;
        
        String stringifyedEnctypes = "";

        // The output looks like "A,B,C", with no trailing comma and no blanks.
        for (Iterator<Krb5EncryptionType> iter = list.iterator(); iter.hasNext();) {
            Krb5EncryptionType type = iter.next();
            stringifyedEnctypes += type.toString();

            if (iter.hasNext()) {
                stringifyedEnctypes += ",";
            }
        }
        return stringifyedEnctypes;
    }

    /**
     * @param timeout if not greater than 0, then default is used
     */
    public LibDefaults setKdcTimeout(int timeout) {
        // Zero or a negative value falls back to 10000.
        if (timeout <= 0) {
            timeout = KDC_TIMEOUT_DEFAULT;
        }
        
        this.kdcTimeout = String.valueOf(timeout);
        return this;
    }

    /**
     * if the passed list is empty, then the permitted enctypes will be set to NULL, 
     * instead of having an empty list !
     * @param permittedEnctypes the permittedEnctypes to set
     */
    public LibDefaults setPermittedEnctypes(List<Krb5EncryptionType> permittedEnctypes) {
        // The list must not be null, because isEmpty would throw. An empty list stores null so
        // toString skips the key.
        if (permittedEnctypes.isEmpty()) {
            this.permittedEnctypes = null;
        } else {
            this.permittedEnctypes = permittedEnctypes;
        }
        return this;
    }

    /**
     * if the passed list is empty, then the default TGS enctypes will be set to NULL, 
     * instead of having an empty list !
     * @param defaultTGSEnctypes the defaultTGSEnctypes to set
     */
    public LibDefaults setDefaultTGSEnctypes(List<Krb5EncryptionType> defaultTGSEnctypes) {
        if (defaultTGSEnctypes.isEmpty()) {
            this.defaultTGSEnctypes = null;
        } else {
            this.defaultTGSEnctypes = defaultTGSEnctypes;
        }
        return this;
    }

    /**
     * if the passed list is empty, then the default ticket enctypes will be set to NULL, 
     * instead of having an empty list !
     * @param defaultTktEnctypes the defaultTktEnctypes to set
     */
    public LibDefaults setDefaultTktEnctypes(List<Krb5EncryptionType> defaultTktEnctypes) {
        if (defaultTktEnctypes.isEmpty()) {
            this.defaultTktEnctypes = null;
        } else {
            this.defaultTktEnctypes = defaultTktEnctypes;
        }
        return this;
    }
    
    /* (non-Javadoc)
     * 
     * prints out the libdefaults section
     * 
     * @see java.lang.Object#toString()
     */
    public String toString() {
        // Keys are always written in this order: realm and timeout first, then the optional
        // enctype lists, then the UDP limit. An optional key is written only when its field is not
        // null.
        String head = SECTION_HEADER + " default_realm = " + defaultRealm + "\n" + 
        " kdc_timeout = " + kdcTimeout + "\n";    
        
        if (defaultTGSEnctypes != null) {
            head += " default_tgs_enctypes = " + buildEncryptionTypeStringFrom(defaultTGSEnctypes) + "\n";
        }
        if (defaultTktEnctypes != null) {
            head += " default_tkt_enctypes = " + buildEncryptionTypeStringFrom(defaultTktEnctypes) + "\n";
        }
        if (permittedEnctypes != null) {
            head += " permitted_enctypes = " + buildEncryptionTypeStringFrom(permittedEnctypes) + "\n";
        }
        
        if (maxByteSizeForUsingUdpForCommunicationWithKDC != null) {
            head += " udp_preference_limit = " + this.maxByteSizeForUsingUdpForCommunicationWithKDC + "\n";
        }
        
        // A blank line closes the section so the next section header starts cleanly.
        head += "\n";
        return head;
    }
}
