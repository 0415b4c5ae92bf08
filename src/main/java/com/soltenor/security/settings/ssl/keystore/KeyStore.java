/*
 * Chooses one of several keystore kinds and keeps a settings object for each of JKS, file and
 * PKCS11. applyValuesOf copies the type and all three sub-settings whatever the active type is, so
 * switching type later keeps the copied values. fillInSoltenorSecurityCompatibleSettings writes
 * the type name and then only the active kind's entries.
 */
package com.soltenor.security.settings.ssl.keystore;

import com.soltenor.security.settings.PropertyBag;

import java.util.Properties;

public class KeyStore extends PropertyBag{

    private KeyStoreType _M_type = KeyStoreType.FILE;

    /**
     * These objects are never replaced; applyValuesOf copies values into them.
     */
    FileStore _M_file = new FileStore();
    JKS       _M_jks  = new JKS();
    PKCS11    _M_pkcs11 = new PKCS11();

    public KeyStore applyValuesOf(KeyStore x_key_store){

        this.setType( x_key_store.type() );
        this.file().applyValuesOf( x_key_store.file() );
        this.jks().applyValuesOf( x_key_store.jks() );
        this.pkcs11().applyValuesOf( x_key_store.pkcs11() );

        return this;
    }

    public KeyStoreType type() {
        return _M_type;
    }

    public KeyStore setType(KeyStoreType x_type) {
        KeyStoreType x_old = type();
        _M_type = x_type;
        firePropertyChange( "KeyStoreType", x_old, type() ) ;

        return this;
    }

    public FileStore file(){
        return _M_file;
    }

    public JKS jks(){
        return _M_jks;
    }

    public PKCS11 pkcs11(){
        return _M_pkcs11;
    }

    public Properties fillInSoltenorSecurityCompatibleSettings( Properties x_properties ){
        // Written for every type using the library's name for it, for example FILE becomes
        // "PKCS7".
        x_properties.put( "keystore_type", type().soltenorSecurityLibCompatibleName() );

        // MSCERTSTORE has no case here, so for it only keystore_type "CERTSTORE" is written.
        switch(type()){
            case JKS : {

                jks().fillInSoltenorSecurityCompatibleSettings( x_properties );

                break;
            }
            case FILE : {

                file().fillInSoltenorSecurityCompatibleSettings( x_properties );

                break;
            }
            case PKCS11 : {

                pkcs11().fillInSoltenorSecurityCompatibleSettings(x_properties );

                break;
            }
        }

        // Returns the same Properties that was passed in.
        return x_properties;
    }

}
