/*
 * Lists the security modes, each carrying the name written to the settings: its own constant name,
 * except NONE, which writes "OFF".
 */
package com.soltenor.security.settings;

public enum Mode
{
    SSL, SSH, NONE("OFF");

    private String _M_soltenor_security_lib_compat_name = "";

    private Mode()
    {
        _M_soltenor_security_lib_compat_name = name();
    }

    private Mode(String compat_name) { _M_soltenor_security_lib_compat_name = compat_name; }

    public String soltenorSecurityLibCompatibleName() { return _M_soltenor_security_lib_compat_name; }
}
