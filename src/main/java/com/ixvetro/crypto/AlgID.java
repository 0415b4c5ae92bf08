package com.ixvetro.crypto;

/**
 * Identifiers of the algorithms in this package.
 */
public class AlgID
{
    /** MD5, OID 1.2.840.113549.2.5 (RFC 1321). */
    public static final AlgorithmIdentifier md5 = new AlgorithmIdentifier("1.2.840.113549.2.5");
}
