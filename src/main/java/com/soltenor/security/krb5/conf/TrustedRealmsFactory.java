/*
 * Lets callers obtain TrustedRealms objects without naming the implementing class.
 */
package com.soltenor.security.krb5.conf;

public interface TrustedRealmsFactory {

    public TrustedRealms newTrustedRealmsObject();
}
