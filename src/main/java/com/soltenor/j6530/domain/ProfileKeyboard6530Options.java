/*
 * Keyboard options for 6530 sessions that only forward to ProfileKeyboardOptions, where the
 * profile's emulation_type setting, not this class, picks the key family.
 */
package com.soltenor.j6530.domain;

import com.soltenor.j6530.config.ConfigurationContext;

public class ProfileKeyboard6530Options extends ProfileKeyboardOptions
{
    private static final long serialVersionUID = 1L;

    
    public ProfileKeyboard6530Options(String identifier, String profileName, ConfigurationContext config)
    {
    	super(identifier, profileName, config);
    }


}
