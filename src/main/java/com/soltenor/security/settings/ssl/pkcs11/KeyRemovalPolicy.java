package com.soltenor.security.settings.ssl.pkcs11;

/**
 * Determines which policy will be followed if a PKCS11 keystore removes the
 * private keys.
 *
 * {@link #KMCLOSE_CONNECTIONS_AND_EXIT} will close all existing connections and exit.
 *
 * {@link #DO_NOTHING} policy will tell the PKCS11 library to ignore removed
 * private keys.
 */
public enum KeyRemovalPolicy {
    /**
     * Constant names are exported as-is by PKCS11 settings, so renaming one changes the value the
     * library receives.
     */
    DO_NOTHING, KMCLOSE_CONNECTIONS_AND_EXIT
}
