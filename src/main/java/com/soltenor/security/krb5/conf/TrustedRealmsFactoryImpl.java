/*
 * Implements the factory by returning a new TrustedRealmsImpl on every call, so no instance is
 * shared between callers.
 */
package com.soltenor.security.krb5.conf;

public class TrustedRealmsFactoryImpl implements TrustedRealmsFactory {

    public TrustedRealmsFactoryImpl() {
    }

    public TrustedRealms newTrustedRealmsObject() {
        return new TrustedRealmsImpl();
    }
}
