/*
 * Top-level security settings: the selected Mode, a read-password flag, and SSL and SSH
 * sub-settings. The setters fire SecurityMode and ReadPassword events when a value changes, and
 * applyValuesOf copies another instance through them and the sub-settings.
 * fillInSoltenorSecurityCompatibleSettings writes the flat keys for the chosen mode.
 */
package com.soltenor.security.settings;

import com.soltenor.security.settings.ssh.SSH;
import com.soltenor.security.settings.ssl.SSL;

import java.util.Properties;

public class Security extends PropertyBag
{
    private Mode _M_security_mode = Mode.SSL;
    private boolean _M_read_password = false;
    private SSL _M_ssl = new SSL();
    private SSH _M_ssh = new SSH();

    public  SSL ssl() { return _M_ssl; }

    public SSH ssh() { return _M_ssh; }

    public Security applyValuesOf(Security settings)
    {
        setMode(settings.mode());
        setReadPassword(settings.readPassword());
        ssl().applyValuesOf(settings.ssl());
        ssh().applyValuesOf(settings.ssh());
        return this;
    }

    public Mode mode() { return _M_security_mode; }

    public Security setMode(Mode mode)
    {
        Mode old_mode = mode();
        _M_security_mode = mode;
        firePropertyChange("SecurityMode", old_mode, this.mode());
        return this;
    }

    public boolean readPassword() { return _M_read_password; }

    public Security setReadPassword(boolean do_read_passowrd)
    {
        boolean old_value = readPassword();
        _M_read_password = do_read_passowrd;
        firePropertyChange("ReadPassword", old_value, readPassword());
        return this;
    }

    public Security fillInSoltenorSecurityCompatibleSettings(Properties properties)
    {
        // The flag is stored as the text "true" or "false", and the mode under its compatible
        // name, so NONE yields "OFF".
        properties.put("read_password", Boolean.toString(readPassword()));
        properties.put("secure.security", mode().soltenorSecurityLibCompatibleName());

        // Only the active mode's sub-settings are written; NONE adds nothing beyond the two keys
        // above.
        switch(mode())
        {
            case SSL:
                ssl().fillInSoltenorSecurityCompatibleSettings(properties);
                break;
            case SSH:
                ssh().fillInSoltenorSecurityCompatibleSettings(properties);
                break;
        }

        return this;
    }
}
