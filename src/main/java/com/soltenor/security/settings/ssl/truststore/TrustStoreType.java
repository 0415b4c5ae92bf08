/*
 * Maps each truststore kind to the security library's name for it. The no-argument constructor
 * reuses the enum name (JKS gives "JKS"), and the others take an alternate name, for example
 * MSCERTSTORE gives "CERTSTORE".
 */
package com.soltenor.security.settings.ssl.truststore;

public enum TrustStoreType {
    FILE          ( "PKCS7"      ),
    JKS           ,
    MSCERTSTORE   ( "CERTSTORE"  );

    private String _M_soltenor_security_lib_compatible_name = null;

    private TrustStoreType(){
        _M_soltenor_security_lib_compatible_name = name();
    }

    private TrustStoreType(String x_optional_soltenor_security_lib_alternate_name){
        _M_soltenor_security_lib_compatible_name = x_optional_soltenor_security_lib_alternate_name;
    }

    public String soltenorSecurityLibCompatibleName(){
        return _M_soltenor_security_lib_compatible_name;
    }
}
