/*
 * Holds the settings for a Java KeyStore file used as a truststore: the file and its passphrase.
 * Each setter fires a property change with the old and new value.
 * fillInSoltenorSecurityCompatibleSettings writes each entry only when it is non-empty, so the
 * NullFile and empty-passphrase defaults add nothing.
 */
package com.soltenor.security.settings.ssl.truststore;

import com.soltenor.io.NullFile;
import com.soltenor.security.settings.PropertyBag;
import com.soltenor.util.StringUtil;

import java.io.File;
import java.util.Properties;

public class JKS extends PropertyBag{

    private File   _M_store_file      = new NullFile();
    private String _M_store_passphrase   = "";

    public void applyValuesOf( JKS x_other) {
        setStoreFile            ( x_other.storeFile()      ) ;
        setStorePassphrase      ( x_other.storePassphrase()) ;
    }

    public void setStoreFile( File x_file ) {
        File x_old = storeFile();
        _M_store_file = x_file;
        firePropertyChange( "TrustStoreFile", x_old, storeFile() ) ;
    }

    public File storeFile() {
        return _M_store_file;
    }

    public void setStorePassphrase( String x_s ) {
        String x_old = storePassphrase();
        _M_store_passphrase = x_s;
        firePropertyChange( "StorePassphrase", x_old, storePassphrase() ) ;
    }

    public String storePassphrase() {
        return _M_store_passphrase;
    }

   public void fillInSoltenorSecurityCompatibleSettings( Properties x_properties ){

        // The emptiness test is on the file's name, but the value written is the absolute path,
        // resolved against the working directory when the path is relative.
        if( !StringUtil.isEmpty( storeFile().getName()) ){
            x_properties.put( "truststore_file"             , storeFile().getAbsolutePath()   );
        }

        // With the default "" no password entry is written.
        if( !StringUtil.isEmpty( storePassphrase())){
            x_properties.put( "truststore_password"         , storePassphrase()               );
        }
    }
}
