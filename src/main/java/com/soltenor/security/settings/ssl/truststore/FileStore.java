/*
 * Holds the settings for a truststore kept in files: a store path plus trusted fingerprint and
 * certificate collections. applyValuesOf sets the path and applies the other instance's
 * fingerprints and certificates into this instance's own objects.
 * fillInSoltenorSecurityCompatibleSettings writes only the store path entry.
 */
package com.soltenor.security.settings.ssl.truststore;

import com.soltenor.security.settings.Certificates;
import com.soltenor.security.settings.Fingerprints;
import com.soltenor.security.settings.PropertyBag;

import java.io.File;
import java.util.Properties;

public class FileStore extends PropertyBag{
    private Fingerprints  _M_fingerprints            = new Fingerprints();
    private Certificates  _M_trusted_certificates    = new Certificates();
    /**
     * Null by default, so file_truststore is left out unless a path is set. setStorePath fires no
     * change event.
     */
    private File          _M_store_path              = null;

    public FileStore applyValuesOf( FileStore x_other ){
        setStorePath                ( x_other.storePath()                ) ;
        // Applied into the existing collections; the fingerprint and certificate fields are never
        // reassigned.
        trustedFingerprints().applyValuesOf  ( x_other.trustedFingerprints()   ) ;
        trustedCertificates().applyValuesOf  ( x_other.trustedCertificates()   ) ;
        return this;
    }

    public File storePath() {
        return _M_store_path;
    }

    public void setStorePath( File x_file ) {
        _M_store_path = x_file;
    }

    public Certificates trustedCertificates() {
        return _M_trusted_certificates;
    }

    public Fingerprints trustedFingerprints() {
        return _M_fingerprints;
    }

    public Properties fillInSoltenorSecurityCompatibleSettings( Properties x_properties ) {
        if(storePath() != null){
            // getPath writes the path as given, not as an absolute path.
            x_properties.put( "file_truststore"             , storePath().getPath()         );
        }
        return x_properties;
    }
}
