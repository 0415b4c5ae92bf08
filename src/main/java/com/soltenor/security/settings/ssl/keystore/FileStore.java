/*
 * Holds the settings for a keystore kept in plain files (a certificate file, a CA chain, a key
 * file, its passphrase and a store path) and turns them into string properties for the security
 * library. applyValuesOf copies another instance's values through the setters, and
 * fillInSoltenorSecurityCompatibleSettings writes them into a Properties object. The key,
 * passphrase and certificate setters fire property change events. The suppress flag and store path
 * setters assign without firing events. Only the suppress flag and store path are always written;
 * the other entries are added only when their values are non-null.
 */
package com.soltenor.security.settings.ssl.keystore;

import com.soltenor.security.settings.Certificates;
import com.soltenor.security.settings.PropertyBag;

import java.io.File;
import java.util.Properties;

public class FileStore extends PropertyBag{

    private boolean _M_suppress_default_certs_and_key_loading = false;
    private File         _M_certificate                       = null;
    /**
     * Never reassigned: no setter exists, so callers change the chain through caChain() and
     * applyValuesOf.
     */
    private Certificates _M_ca_chain                          = new Certificates();
    private File         _M_key                               = null;
    private String       _M_passphrase                        = null;
    /**
     * A relative path, so it resolves against the process working directory when used.
     */
    private File         _M_store_path                        = new File("certificates/keystore");

    public void applyValuesOf( FileStore x_other ){
        setSuppressDefaultCertsAndKeyLoading( x_other.suppressDefaultCertsAndKeyLoading() );
        setCertificate                      ( x_other.certificate()          );
        // Applies the other chain's values into this instance's own Certificates object instead of
        // taking the other object.
        caChain().applyValuesOf             ( x_other.caChain()              );
        setKey                              ( x_other.key()                  );
        setPassphrase                       ( x_other.passphrase()           );
        setStorePath                        ( x_other.storePath()            );
    }

    public boolean suppressDefaultCertsAndKeyLoading() {
        return _M_suppress_default_certs_and_key_loading;
    }

    public void setSuppressDefaultCertsAndKeyLoading( boolean x_b ) {
        _M_suppress_default_certs_and_key_loading = x_b;
    }

    public File storePath() {
        return _M_store_path;
    }

    public void setStorePath( File x_file ) {
        _M_store_path = x_file;
    }

    public File key() {
         return _M_key;
    }

    public void setKey( File x_file ) {
        File x_old = key();
        _M_key = x_file;
        firePropertyChange( "key", x_old, key() ) ;
    }

    public String passphrase() {
        return _M_passphrase;
    }

    public void setPassphrase( String x_s ) {
        String x_old = passphrase();
        _M_passphrase = x_s;
        firePropertyChange( "Passphrase", x_old, passphrase() ) ;
    }

    public File certificate() {
        return _M_certificate;
    }

    public FileStore setCertificate( File x_file ) {
        File x_old = certificate();
        _M_certificate = x_file;
        firePropertyChange( "Certificate", x_old, certificate() ) ;

        return this;
    }

    public Certificates caChain() {
        return _M_ca_chain;
    }


    public void fillInSoltenorSecurityCompatibleSettings( Properties x_properties ){


        // Always written, as the text "true" or "false".
        x_properties.put( "suppressDefaultCertAndKeyLoading"
                        , Boolean.toString(suppressDefaultCertsAndKeyLoading())
                        );

        // A null certificate leaves derstore_file out entirely; getPath writes the path as it was
        // given, not made absolute.
        if(certificate() != null){
            x_properties.put( "derstore_file"               , certificate().getPath() );
        }

        // Certificates decides how the CA files appear under the "derstore_cafiles" key.
        caChain().fillInSoltenorSecurityCompatibleSettings  ( "derstore_cafiles"                 , x_properties );

        if(key() != null){
            x_properties.put( "derstore_key"                , key().getPath()         );
        }

        // Shares the key_password key with the JKS key passphrase. KeyStore fills in only one
        // store type per call, so the two do not collide there.
        if(passphrase() != null){
            x_properties.put( "key_password"                , passphrase()            );
        }
        // Unlike the entries above, this one has no null check, so a store path set to null throws
        // NullPointerException here.
        x_properties.put( "file_keystore"                   , storePath().getPath()         );
    }

}
