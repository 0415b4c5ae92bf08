/*
 * Answers true only when the latest setKerberosExportValues call repeated the kdc, krb5Conf and
 * realm of the call before it. The previous values sit in static fields that all instances share.
 */
package com.soltenor.security.krb5;

public class ConcurrentActionDeterminerImpl implements ConcurrentActionDeterminer {

    private static volatile String lastKdc = "UNDEFINED";
    private volatile String kdc = "";
    private static volatile String lastKrb5Conf = "UNDEFINED";
    private volatile String krb5Conf = "";
    private static volatile String lastRealm = "UNDEFINED";
    private volatile String realm = "";
    
    public synchronized void setKerberosExportValues(String kdc, String krb5Conf, String realm)
    {
        backupOldValues();
        setNewValues(kdc, krb5Conf, realm);
    }
    
    public boolean actionAllowedToHappenConcurrently()
    {
        // Example: two calls with k,c,r leave both sets equal, giving true. A fresh instance
        // compares empty strings to UNDEFINED, giving false.
        return (this.kdc.equals(lastKdc) && this.krb5Conf.equals(lastKrb5Conf) && this.realm.equals(lastRealm)) ? true : false; 
    }

    private void backupOldValues()
    {
        lastKdc = this.kdc;
        lastKrb5Conf = this.krb5Conf;
        lastRealm = this.realm;
    }

    private void setNewValues(String kdc, String krb5Conf, String realm)
    {
        this.kdc = kdc;
        this.krb5Conf = krb5Conf;
        this.realm = realm;
    }
}
