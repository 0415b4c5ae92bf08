/*
 * Holds Kerberos settings for GSSAPI: realm, KDC host and port, user and service principals, and
 * an SPN host-resolution flag. Every setter except setUseSPNHostResolution fires a change event
 * named after its field when the value differs. applyValuesOf copies all six values from another
 * instance through those setters. fillInSoltenorSecurityCompatibleSettings turns them into
 * string-valued Properties entries.
 */
package com.soltenor.security.settings.gssapi;

import com.soltenor.security.settings.PropertyBag;
import com.soltenor.util.StringUtil;

import java.util.Properties;

public class GSSAPI extends PropertyBag
{
    /**
     * The initial KDC port of each new instance, the standard Kerberos KDC port.
     */
    public static int KDC_DEFAULT_PORT = 88;

    /**
     * Null until set; a value that StringUtil.isEmpty reports empty is left out of the Properties
     * output.
     */
    private String _M_realm_name = null;
    private String _M_kdc = null;
    private int _M_kdc_port = KDC_DEFAULT_PORT;
    private String _M_user_principal = null;
    private String _M_service_principal = null;
    private boolean _M_use_spn_host_resolution = false;

    public GSSAPI applyValuesOf(GSSAPI settings)
    {
        // Going through the setters means listeners of this instance see one event for each field
        // that actually changes; the SPN flag is copied without an event.
        setRealmName(settings.realmName());
        setKDC(settings.kdc());
        setKDCPort(settings.kdcPort());
        setUserPrincipal(settings.userPrincipal());
        setServicePrincipal(settings.servicePrincipal());
        setUseSPNHostResolution(settings.useSPNHostResolution());
        return this;
    }

    public GSSAPI setRealmName(String name)
    {
        String old_value = realmName();
        _M_realm_name = name;
        firePropertyChange("realmName", old_value, realmName());
        return this;
    }

    public String realmName() { return _M_realm_name; }

    public GSSAPI setKDC(String kdc)
    {
        String old_value = kdc();
        _M_kdc = kdc;
        firePropertyChange("KDC", old_value, kdc());
        return this;
    }

    public String kdc() { return _M_kdc; }

    public GSSAPI setKDCPort(int port)
    {
        int old_value = kdcPort();
        // No range check is made, so any int, zero or negative included, is stored and later
        // written as its decimal text.
        _M_kdc_port = port;
        firePropertyChange("KDCPort", old_value, kdcPort());
        return this;
    }

    public int kdcPort() { return _M_kdc_port; }

    public GSSAPI setUserPrincipal(String principal)
    {
        String old_value = userPrincipal();
        _M_user_principal = principal;
        firePropertyChange("userPrincipal", old_value, userPrincipal());
        return this;
    }

    public String userPrincipal() { return _M_user_principal; }

    public GSSAPI setServicePrincipal(String principal)
    {
        String old_value = servicePrincipal();
        _M_service_principal = principal;
        firePropertyChange("servicePrincipal", old_value, servicePrincipal());
        return this;
    }

    public String servicePrincipal() { return _M_service_principal; }

    public boolean useSPNHostResolution() { return _M_use_spn_host_resolution; }

    public GSSAPI setUseSPNHostResolution(boolean value)
    {
        _M_use_spn_host_resolution = value;
        return this;
    }

    /**
     * Only the fields written here overwrite keys already in the Properties; others keep their
     * earlier values, so an old realm entry stays when realmName is empty.
     */
    public Properties fillInSoltenorSecurityCompatibleSettings(Properties properties)
    {
        /** the Kerberos Realm name */
        if(!StringUtil.isEmpty(realmName())) properties.put("realm", realmName());
        /** the Kerberos Key Distribution Center */
        if(!StringUtil.isEmpty(kdc())) properties.put("kdc", kdc());
        /** the Kerberos KDC port (usually 88)*/
        properties.put("kdc_port", String.valueOf(kdcPort()));
        /** the service principal */
        if(!StringUtil.isEmpty(servicePrincipal())) properties.put("service_principal", servicePrincipal());
        /** the user principal user@REALM */
        if(!StringUtil.isEmpty(userPrincipal())) properties.put("user_principal", userPrincipal());
        // Only put when true, and as a String like kdc_port, so
        // Properties.getProperty can read this key.
        if(useSPNHostResolution()) properties.put("use_spn_host_resolution", String.valueOf(useSPNHostResolution()));
        // The same object passed in is returned, with kdc_port always present, for example "88"
        // for the default.
        return properties;
    }
}
