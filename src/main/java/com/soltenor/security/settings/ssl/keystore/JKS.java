/*
 * Holds the settings for a Java KeyStore file: the store file plus separate passphrases for the
 * store and for the key. Each setter reads the old value, assigns the new one and fires a property
 * change with both. fillInSoltenorSecurityCompatibleSettings writes only the entries whose value
 * is non-empty, so defaults add nothing.
 */
package com.soltenor.security.settings.ssl.keystore;

import com.soltenor.io.NullFile;
import com.soltenor.security.settings.PropertyBag;
import com.soltenor.util.StringUtil;

import java.io.File;
import java.util.Properties;

public class JKS extends PropertyBag{

    /**
     * The NullFile default is what fillIn checks through getName before it writes a file entry.
     */
    private File   _M_store_file     = new NullFile();
    private String _M_key_passphrase    = "";
    private String _M_store_passphrase  = "";

    public void applyValuesOf(JKS x_other) {
        setStoreFile                ( x_other.storeFile()   ) ;
        setKeyPassphrase            ( x_other.keyPassphrase()  ) ;
        setStorePassphrase          ( x_other.storePassphrase()) ;
    }

    public void setStoreFile( File x_file ) {
        File x_old = storeFile();
        _M_store_file = x_file;
        firePropertyChange( "KeyStoreFile", x_old, storeFile() ) ;
    }

    public File storeFile() {
        return _M_store_file;
    }

    public void setKeyPassphrase( String x_s ) {
        String x_old = keyPassphrase();
        _M_key_passphrase = x_s;
        firePropertyChange( "KeyPassphrase", x_old, keyPassphrase() ) ;
    }

    public String keyPassphrase() {
        return _M_key_passphrase;
    }


    public void setStorePassphrase( String x_s ) {
        String x_old = storePassphrase();
        _M_store_passphrase = x_s;
        firePropertyChange( "KeystorePassphrase", x_old, storePassphrase() ) ;
    }

    public String storePassphrase() {
        return _M_store_passphrase;
    }

    public void fillInSoltenorSecurityCompatibleSettings( Properties x_properties ){
        // The emptiness test looks at the file's name, its last path component, but the value
        // written is the absolute path. For example, a relative "conf/a.jks" is resolved against
        // the working directory.
        if( !StringUtil.isEmpty( storeFile().getName()) ){
            x_properties.put( "keystore_file"               , storeFile().getAbsolutePath() ) ;
        }
        if( !StringUtil.isEmpty(storePassphrase())){
            x_properties.put( "keystore_password"           , storePassphrase()   ) ;
        }
        // Uses the same key_password key as the keystore FileStore passphrase.
        if( !StringUtil.isEmpty(keyPassphrase())){
            x_properties.put( "key_password"                , keyPassphrase()     ) ;
        }
    }
}
