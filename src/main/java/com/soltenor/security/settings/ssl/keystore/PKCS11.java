/*
 * Holds the settings for a PKCS#11 token keystore: the library file, a passphrase, whether key
 * monitoring is on, the check interval in seconds and the removal policy. Each setter keeps the
 * old value, assigns the new one, fires a property change with both and returns this so calls can
 * be chained. applyValuesOf goes through those setters, so a property change is fired for each
 * copied value. fillInSoltenorSecurityCompatibleSettings writes its four entries whatever their
 * values.
 */
package com.soltenor.security.settings.ssl.keystore;

import com.soltenor.io.NullFile;
import com.soltenor.security.settings.PropertyBag;
import com.soltenor.security.settings.ssl.pkcs11.KeyRemovalPolicy;

import java.io.File;
import java.util.Properties;

public class PKCS11 extends PropertyBag{

    private File            _M_pkcs11_lib                = new NullFile();
    private String          _M_passphrase                = ""            ;
    private boolean         _M_monitoring_enabled        = false         ;
    /**
     * With the default 0, kmTimePeriod is written as "0".
     */
    private int             _M_key_check_intervall_in_sec= 0             ;
    /**
     * By default, connections are closed and the program exits when the token's keys go away.
     */
    private KeyRemovalPolicy _M_key_removal_policy        = KeyRemovalPolicy.KMCLOSE_CONNECTIONS_AND_EXIT ;

    public PKCS11 applyValuesOf( PKCS11 x_other ){
        setPkcs11Lib            (   x_other.pkcs11Lib()                 );
        setPassphrase           (   x_other.passphrase()                );
        setMonitoringEnabled    (   x_other.isMonitoringEnabled()       );
        setKeyCheckIntervallInSec(  x_other.keyCheckIntervallInSec()    );
        setKeyRemovalPolicy     (   x_other.keyRemovalPolicy()          );

        return this;
    }

    public PKCS11 setPkcs11Lib( File x_file ) {
        File x_old = pkcs11Lib();
        _M_pkcs11_lib = x_file;
        firePropertyChange( "PKCS11Lib", x_old, pkcs11Lib() ) ;

        return this;
    }

    public File pkcs11Lib() {
        return _M_pkcs11_lib;
    }

    public PKCS11 setPassphrase( String x_s ) {
        String x_old = passphrase();
        _M_passphrase = x_s;
        firePropertyChange( "Passphrase", x_old, passphrase() ) ;

        return this;
    }

    public String passphrase() {
        return _M_passphrase;
    }

    public PKCS11 setMonitoringEnabled( boolean x_b ) {
        boolean x_old = isMonitoringEnabled();
        _M_monitoring_enabled = x_b;
        // The event name "Monitoring" differs from the getter name, so listeners must match on
        // this exact string.
        firePropertyChange( "Monitoring", x_old, isMonitoringEnabled() ) ;

        return this;
    }

    public boolean isMonitoringEnabled() {
        return _M_monitoring_enabled;
    }

    public PKCS11 setKeyCheckIntervallInSec( int x_seconds ) {
        int x_old = keyCheckIntervallInSec();
        _M_key_check_intervall_in_sec = x_seconds;
        firePropertyChange( "KeyCheckIntervall", x_old, keyCheckIntervallInSec() ) ;

        return this;
    }

    public int keyCheckIntervallInSec() {
        return _M_key_check_intervall_in_sec;
    }

    public PKCS11 setKeyRemovalPolicy( KeyRemovalPolicy x_key_removal_policy )
    {
        KeyRemovalPolicy x_old = keyRemovalPolicy();
        _M_key_removal_policy = x_key_removal_policy;
        firePropertyChange( "KeyRemovalPolicy", x_old, keyRemovalPolicy() ) ;

        return this;
    }

    public KeyRemovalPolicy keyRemovalPolicy() {
        return _M_key_removal_policy;
    }

    public Properties fillInSoltenorSecurityCompatibleSettings( Properties x_properties ){
        // No null check, so the library file must be non-null here; the path is made absolute
        // against the working directory.
        x_properties.put( "library"         , pkcs11Lib().getAbsolutePath()              );
        // Inverted: with monitoring enabled, noKeyMonitor is written as "false".
        x_properties.put( "noKeyMonitor"    , Boolean.toString(!isMonitoringEnabled()) );
        // KeyRemovalPolicy does not override toString, so the constant name is written, for
        // example "DO_NOTHING".
        x_properties.put( "kmRemovalPolicy" , keyRemovalPolicy().toString()            );
        // Written as decimal text, for example 30 gives "30". The setter has no range check, so
        // negative values pass through unchanged.
        x_properties.put( "kmTimePeriod"    , Integer.toString(keyCheckIntervallInSec())   );

        return x_properties;
    }
}
