/*
 * Keyboard options for 3270 sessions that only forward to ProfileKeyboardOptions, where the
 * profile's emulation_type setting, not this class, picks the key family.
 */
package com.soltenor.j6530.domain;

import com.soltenor.j6530.config.ConfigurationContext;

public class ProfileKeyboard3270Options extends ProfileKeyboardOptions
{
    private static final long serialVersionUID = 1L;

    
    public ProfileKeyboard3270Options(String identifier, String profileName, ConfigurationContext config)
    {
    	super(identifier, profileName, config);
    }


}
