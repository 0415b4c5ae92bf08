package com.ixvetro.crypto;

/**
 * Thrown when no usable implementation exists for an AlgorithmIdentifier.
 */
public class AlgorithmIdentifierException
extends Exception
{
    private static final long serialVersionUID = 1L;

    public
    AlgorithmIdentifierException(String msg) {
	// Only a message is carried; there is no cause exception.
	super(msg);
    }
}
