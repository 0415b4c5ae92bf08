/*
 * Maps each keystore kind to the name the security library expects. Constants given no argument
 * use their own enum name (JKS gives "JKS"), while the others use the supplied alternate (FILE
 * gives "PKCS7").
 */
package com.soltenor.security.settings.ssl.keystore;

public enum KeyStoreType {
    FILE          ( "PKCS7"     ),
    JKS           ,
    PKCS11        ,
    MSCERTSTORE   ( "CERTSTORE" );

    private String _M_soltenor_security_lib_compatible_name = null;

    private KeyStoreType(){
        _M_soltenor_security_lib_compatible_name = name();
    }

    private KeyStoreType(String x_optional_soltenor_security_lib_alternate_name){
        _M_soltenor_security_lib_compatible_name = x_optional_soltenor_security_lib_alternate_name;
    }

    public String soltenorSecurityLibCompatibleName(){
        return _M_soltenor_security_lib_compatible_name;
    }
}
