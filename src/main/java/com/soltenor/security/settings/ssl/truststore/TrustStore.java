/*
 * Chooses the truststore kind and keeps file and JKS settings side by side. applyValuesOf copies
 * the type and both sub-settings whichever is active. fillInSoltenorSecurityCompatibleSettings
 * writes truststore_type and then only the active kind's entries, returning the same Properties.
 */
package com.soltenor.security.settings.ssl.truststore;

import com.soltenor.security.settings.PropertyBag;

import java.util.Properties;

public class TrustStore extends PropertyBag{
    private TrustStoreType _M_type      = TrustStoreType.FILE;

    private FileStore  _M_file  = new FileStore();
    private JKS        _M_jks   = new JKS();

    public TrustStore applyValuesOf( TrustStore x_other){

        setType( x_other.type());
        file().applyValuesOf( x_other.file());
        jks().applyValuesOf( x_other.jks() );

        return this;
    }

    public TrustStoreType type() {
        return _M_type;
    }

    public TrustStore setType(TrustStoreType x_type) {
        TrustStoreType x_old = type();
        _M_type = x_type;
        firePropertyChange( "TrustStoreType", x_old, type() ) ;

        return this;
    }

    public FileStore file(){
        return _M_file;
    }

    public JKS jks(){
        return _M_jks;
    }

    public Properties fillInSoltenorSecurityCompatibleSettings( Properties x_properties ){

        // The library name is written, for example FILE gives "PKCS7".
        x_properties.put( "truststore_type", type().soltenorSecurityLibCompatibleName() );

        // MSCERTSTORE has no case, so for it only truststore_type "CERTSTORE" is written.
        switch(type()){
            case JKS : {
                jks().fillInSoltenorSecurityCompatibleSettings(x_properties );
                break;
            }
            case FILE : {
                file().fillInSoltenorSecurityCompatibleSettings(x_properties );
                break;
            }
        }

        return x_properties;
    }
}
