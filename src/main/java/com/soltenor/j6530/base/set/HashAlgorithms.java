/*
 * Lists six digest algorithms, each with a fingerprint length, a display name for selection lists
 * and an id. Lookups by id or by display name fall back to MD5 when nothing matches.
 */
package com.soltenor.j6530.base.set;

public enum HashAlgorithms {

    /**
     * Each fingerprintLength is the digest size in bytes times two, which is its length in hex
     * digits. MD5 is 16 bytes, giving 32, and SHA-512 is 64 bytes, giving 128.
     */
    MD5(32, "MD5*", "MD5"), SHA1(40, "SHA-1*", "SHA1"), SHA256(64, "SHA-256", "SHA-256"), SHA384(96, "SHA-384", "SHA-384"), SHA512(128, "SHA-512", "SHA-512"),
    WHIRLPOOL(128, "Whirlpool", "WHIRLPOOL");

    final int fingerprintLength;
    final String displayName;
    final String id;

    private HashAlgorithms(int fingerprintLength, String displayName, String id) {
        this.fingerprintLength = fingerprintLength;
        this.displayName = displayName;
        this.id = id;
    }

    public String getDiplayName() {
        return displayName;
    }

    public int getFingerprintLength() {
        return fingerprintLength;
    }
    public String getId() {
        return id;
    }

    /**
     * Compares exactly and case-sensitively against id, so "sha1" or null returns MD5 rather than
     * SHA1.
     */
    public static HashAlgorithms get(String id) {
        for (HashAlgorithms ha : HashAlgorithms.values()) {
            if (ha.id.equals(id))
                return ha;
        }
        return HashAlgorithms.MD5;
    }

    /**
     * Display names must match exactly, including the trailing "*" on MD5 and SHA-1. Otherwise
     * MD5's id is returned.
     */
    public static String getId(String displayName) {
        for (HashAlgorithms ha : HashAlgorithms.values()) {
            if (ha.displayName.equals(displayName))
                return ha.id;
        }
        return HashAlgorithms.MD5.id;
    }

    /**
     * Returns display names rather than ids, in declaration order. Convert a chosen entry with
     * getId(String).
     */
    public static String[] getSupportedHashAlgorithms() {

        String[] hashAlgorithms = new String[HashAlgorithms.values().length];
        int i = 0;
        for (HashAlgorithms ha : HashAlgorithms.values()) {
            if (i == hashAlgorithms.length)
                break;
            hashAlgorithms[i] = ha.displayName;
            i++;
        }
        return hashAlgorithms;
    }

}
