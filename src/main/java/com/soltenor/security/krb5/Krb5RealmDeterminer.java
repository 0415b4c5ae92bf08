/*
 * Realm lookup contract; NO_REALM_SET is returned when a lookup finds nothing.
 */
package com.soltenor.security.krb5;

public interface Krb5RealmDeterminer {
  static final String SIGNATURE = "Krb5RealmDeterminer";
  static final String DEFAULT_REALM_STRING = "NO_REALM_SET"; 
  public String determineRealm();
}
