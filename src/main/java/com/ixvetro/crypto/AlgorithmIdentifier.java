package com.ixvetro.crypto;

/**
 * Names an algorithm by its object identifier (dotted string).
 */
public class AlgorithmIdentifier
{
    private final String oid;

    /**
     * The OID is kept as given; its dotted form is not checked.
     */
    public
    AlgorithmIdentifier(String oid) {
	this.oid = oid;
    }

    public String
    getOID() {
	return oid;
    }
}
