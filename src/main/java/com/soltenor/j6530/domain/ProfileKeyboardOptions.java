/*
 * Loads one profile's keyboard mapping from the configuration. init first picks the tn6530_ or
 * tn3270_ key family from the profile's emulation type. It then fills a two-column table of key
 * names and their assigned operations, and reads three plain keyboard values. getOperation and
 * setOperation look keys up in that table by case-insensitive name. setOperation fires a change
 * event under the same keyboard.<family><key> name that init read from, and logs it.
 */
package com.soltenor.j6530.domain;

import com.soltenor.j6530.base.Options;
import com.soltenor.j6530.config.IConfigurationContext;

import java.util.logging.Logger;

public class ProfileKeyboardOptions extends Model implements I_SessionProfileModel {
    private static final long serialVersionUID = -3485402834207357388L;

    private static final String[] KO_TOOLBAR_ITEMS = {};
    private static final String KO_TOOLBAR_ID = "ko.toolbar.id";

    private String identifier;
    private String profile;
    private String tnType;
    private String blockTypeAhead;
    private String controlEnd;
    private String controlEnter;
    /**
     * Each row is {key name, operation}, where the key name is an Options.KEY_PREFIX entry joined
     * to an Options.KEYS entry. There are keyQuantity rows, filled once in init.
     */
    private String keys[][];
    private int keyQuantity;
    private IConfigurationContext config = null;

    public ProfileKeyboardOptions(String identifier, String profileName, IConfigurationContext config) {
        setIdentifier(identifier);
        setProfileName(profileName);
        this.config = config;
        addPropertyChangeListener(config.getPropertyChangeListener());
        init();
    }

    public String getProfileName() {
        return profile;
    }

    public void setProfileName(String profileName) {
        this.profile = profileName;
    }

    private void init() {
        // Only the value 6530, in any letter case, selects tn6530_. Any other value selects
        // tn3270_, and so does null, since equalsIgnoreCase(null) is false.
        if ("6530".equalsIgnoreCase(config.getValue(profile,
                "communication.telnet.emulation_type"))) {
            tnType = "tn6530_";
        } else {
            tnType = "tn3270_";
        }
        
        keyQuantity = Options.KEY_PREFIX.length * Options.KEYS.length;
        keys = new String[keyQuantity][2];
        for (int i = 0; i < Options.KEYS.length; i++) {
            for (int j = 0; j < Options.KEY_PREFIX.length; j++) {
                String key = Options.KEY_PREFIX[j] + Options.KEYS[i];
                String sKey = "keyboard." + tnType + key;
                String operation = config.getValue(profile, sKey);
                // Key i with prefix j goes to row i*6+j, so one key's prefixed variants sit in
                // consecutive rows.
                keys[(i * 6 + j)][0] = key;
                keys[(i * 6 + j)][1] = operation;
            }
        }

        setBlockTypeAhead(config.getValue(profile,
                "keyboard.block_typeahead"));
        setControlEnd(config.getValue(profile,
                "keyboard.control_end"));
        setControlEnter(config.getValue(profile,
                "keyboard.control_enter"));
    }

    public String getBlockTypeAhead() {
        return this.blockTypeAhead;
    }

    /**
     * Stores the value only: none of these three setters fires a change event, unlike
     * setOperation.
     */
    public void setBlockTypeAhead(String block_typeahead) {
        this.blockTypeAhead = block_typeahead;
    }
    
    public String getControlEnd() {
        return this.controlEnd;
    }

    public void setControlEnd(String control_end) {
        this.controlEnd = control_end;
    }
    
    public String getControlEnter() {
        return this.controlEnter;
    }

    public void setControlEnter(String control_enter) {
        this.controlEnter = control_enter;
    }

    /**
     * Linear scan in row order where the first case-insensitive match wins. An unknown key,
     * including null, returns null.
     */
    public String getOperation(String key) {
        for (int i = 0; i < this.keyQuantity; i++) {
            if (this.keys[i][0].equalsIgnoreCase(key)) {
                return this.keys[i][1];
            }
        }
        return null;
    }

    /**
     * Updates every matching row, not just the first, and fires one event per match. With no match
     * nothing changes and no event fires. The event name uses the caller's spelling of key, which
     * may differ in case from the stored name.
     */
    public void setOperation(String key, String operation) {
        for (int i = 0; i < this.keyQuantity; i++) {
            if (this.keys[i][0].equalsIgnoreCase(key)) {
                String oldOperation = this.keys[i][1];
                this.keys[i][1] = operation;
                String paramName = "keyboard." + tnType + key;
                firePropertyChange(getPropName(this.profile)+'.'+paramName, oldOperation, operation);
                Logger.getLogger("com.soltenor.j6530.domain.ProfileKeyboardOptions").fine("Profile Keyboard Options setOperation: key="+
                		key+" -- keys[]="+this.keys[i][0]+" -- OLD operation="+oldOperation+" -- NEW operation="+operation+" -- parameter="+paramName);
            }
        }
    }

    public String[] getToolBarItems() {
        return KO_TOOLBAR_ITEMS;
    }

    public String getToolBarID() {
        return KO_TOOLBAR_ID;
    }

    @Override
    public String toString() {
        return super.toString() + ':' + getProfileName();
    }

    public final String getIdentifier() {
        return identifier;
    }

    public final void setIdentifier(String identifier) {
        this.identifier = identifier;
    }
}
