package com.soltenor.j6530.domain;

import com.soltenor.j6530.application.AbstractUIApplication;
import com.soltenor.j6530.application.ResourceIDs;
import com.soltenor.j6530.base.Options;
import com.soltenor.j6530.base.set.GroupIDsSet;
import com.soltenor.j6530.base.set.ResourceTypeIDsSet;
import com.soltenor.j6530.config.ConfigurationContext;

import java.util.HashMap;

/**
 * Base for a profile's colour and attribute-video settings. Each value sits in a pair of fields:
 * the plain one holds the working value and the def_ one holds the value read with getOriginValue.
 * Subclasses fill both in init(), which runs from the constructor.
 */
abstract public class ProfileAttributesOptions extends Model
        implements I_SessionProfileModel {

    private static final long serialVersionUID = -3485402834207357388L;

    /**
     * Default color identifier
     */
    protected static final String DEFAULT_COLOR = "orange";

    /**
     * a property name that defines the button
     * 'OK'
     */
    public static final String PROPERTYNAME_OK = "OK";

    /**
     * a property name that defines the button
     * 'Cancel'
     */
    public static final String PROPERTYNAME_CANCEL = "Cancel";

    /**
     * A single shared empty array. Every instance returns this same reference from
     * getToolBarItems.
     */
    private static final String[] ATTRIB_TOOLBAR_ITEMS = new String[]{};

    private static final String ATTRIB_TOOLBAR_ID = "attrib.tool.bar";

    /**
     * profile identifier
     */
    protected String identifier;

    /**
     * profile name
     */
    protected String profile;

    /**
     * attribute video setting
     */
    protected boolean attribute_Video;
    protected boolean def_attribute_Video;

    /**
     * hidden color
     */
    protected String hiddenColor;
    protected String def_hiddenColor;

    /**
     * input color
     */
    protected String inputColor;
    protected String def_inputColor;

    /**
     * background color
     */
    protected String backColor;
    protected String def_backColor;

    protected String imeBackColor;
    protected String def_imeBackColor;

    protected String imeForeColor;
    protected String def_imeForeColor;

    /**
     * Configuration context reference
     */
    protected ConfigurationContext config = null;

    /**
     * Null means not yet resolved. getColorScheme fills it from the resource map the first time it
     * is read.
     */
    private String colorScheme = null;

    /**
     * Both maps are created in the constructor, before init() runs, so subclasses can fill them
     * from init().
     */
    protected HashMap<String, String> attributes = null;
    protected HashMap<String, String> default_attributes = null;

    /**
     * constructor
     *
     * @param identifier
     * @param profile
     * @param config
     */
    public ProfileAttributesOptions(String identifier,
                                    String profile,
                                    ConfigurationContext config) {
        super();

        this.setIdentifier(identifier);
        this.setProfileName(profile);
        this.config = config;

        // These maps must exist before init() is called below, because init() in a subclass may
        // already write to them.
        attributes = new HashMap<>();
        default_attributes = new HashMap<>();

        // The listener is attached before init(), so every setter that init() calls reaches the
        // configuration listener with its first value.
        this.addPropertyChangeListener(config.getPropertyChangeListener());

        // This calls an overridden method while the object is still being built. Fields that a
        // subclass initializes in its own declarations are not yet set at this point.
        this.init();
    }

    /**
     * initialize profile attribute values.
     */
    abstract protected void init();

    public String getProfileName() {
        return profile;
    }

    public void setProfileName(String profile) {
        this.profile = profile;
    }

    public boolean getAttributeVideo() {
        return attribute_Video;
    }

    /**
     * initialize attribute video.
     */
    protected void setDefAttributeVideo() {
        // The def_ value comes from getOriginValue and the working value from getValue. Only the
        // working value goes through the setter, so only it fires a change event.
        this.def_attribute_Video = Options.getBoolean(this.config.getOriginValue(this.profile, "terminal.attribute_video"));
        this.setAttributeVideo(Options.getBoolean(this.config.getValue(this.profile, "terminal.attribute_video")));
    }

    /**
     * set attribute video.
     * 	@param val - new value
     */
    public void setAttributeVideo(boolean val) {
        boolean old = this.getAttributeVideo();
        this.attribute_Video = val;
        // The event name is getPropName(profile) followed by the config key, which lets the
        // listener map the change back to that profile's key.
        firePropertyChange(
                getPropName(this.profile) + "." + "terminal.attribute_video",
                old,
                val);
    }

    public String getDefHiddenColor() {
        return this.def_hiddenColor;
    }

    public String getHiddenColor() {
        return this.hiddenColor;
    }

    public String getDefInputColor() {
        return this.def_inputColor;
    }

    public String getInputColor() {
        return this.inputColor;
    }

    public String getDefBackGroundColor() {
        return this.def_backColor;
    }

    public String getBackGroundColor() {
        return this.backColor;
    }

    /**
     * initialize back ground color.
     */
    public void setDefBackGroundColor() {
        // Only the working value is set through the setter and fires an event. The default is
        // stored directly and stays silent.
        this.def_backColor = this.config.getOriginValue(this.profile, "attributes.background_color");
        this.setBackGroundColor(this.config.getValue(this.profile, "attributes.background_color"));
    }

    /**
     * set back ground color.
     * 	@param val - new value
     */
    public void setBackGroundColor(String val) {
        String old = this.getBackGroundColor();
        this.backColor = val;
        firePropertyChange(
                getPropName(this.profile) + "." + "attributes.background_color",
                old,
                this.backColor);
    }

    public String getDefImeBackGroundColor() {
        return this.def_imeBackColor;
    }

    public String getImeBackGroundColor() {
        return this.imeBackColor;
    }

    /**
     * initialize IME back ground color.
     */
    public void setDefImeBackGroundColor() {
        this.def_imeBackColor = this.config.getOriginValue(this.profile, "attributes.ime_background_color");
        this.setImeBackGroundColor(this.config.getValue(this.profile, "attributes.ime_background_color"));
    }

    /**
     * set IME back ground color.
     * @param val - new value
     */
    public void setImeBackGroundColor(String val) {
        String old = this.getImeBackGroundColor();
        this.imeBackColor = val;
        firePropertyChange(
                getPropName(this.profile) + "." + "attributes.ime_background_color",
                old,
                this.imeBackColor);
    }

    public String getDefImeForeGroundColor() {
        return this.def_imeForeColor;
    }

    public String getImeForeGroundColor() {
        return this.imeForeColor;
    }

    /**
     * initialize IME foreground color.
     */
    public void setDefImeForeGroundColor() {
        this.def_imeForeColor = this.config.getOriginValue(this.profile, "attributes.ime_foreground_color");
        this.setImeForeGroundColor(this.config.getValue(this.profile, "attributes.ime_foreground_color"));
    }

    /**
     * set IME foreground color.
     * @param val - new value
     */
    public void setImeForeGroundColor(String val) {
        String old = this.getImeForeGroundColor();
        this.imeForeColor = val;
        firePropertyChange(
                getPropName(this.profile) + "." + "attributes.ime_foreground_color",
                old,
                this.imeForeColor);
    }

    /**
     * Returns the value from default_attributes when the key is present, even if the stored value
     * is null. Unknown keys fall back to DEFAULT_COLOR.
     */
    public String getDefForeGroundColor(String val) {
        if (this.default_attributes.containsKey(val)) {
            return this.default_attributes.get(val);
        } else {
            return DEFAULT_COLOR;
        }
    }

    abstract public String getForeGroundColor(String val);

    abstract public void setForeGroundColor(String attName, String color);


    /**
     * This has the same lookup as getDefForeGroundColor: foreground and background defaults share
     * one map, keyed only by the attribute name.
     */
    public String getDefBackGroundColor(String val) {
        if (this.default_attributes.containsKey(val)) {
            return this.default_attributes.get(val);
        } else {
            return DEFAULT_COLOR;
        }
    }

    abstract public String getBackGroundColor(String val);

    abstract public void setBackGroundColor(String attName, String color);

    abstract public void setHiddenColor(String color);

    abstract public void setInputColor(String color);

    public String getIdentifier() {
        return this.identifier;
    }

    /**
     * Retrieve names of items that are to be displayed in this models
     * tool bar.
     *
     * @return A reference to an array of Strings representing item names
     * that appear in this models tool bar.  These names can be used to create
     * corresponding buttons and to facilitate message delivery between an
     * object in this model and one in the view.
     */
    public String[] getToolBarItems() {
        return ATTRIB_TOOLBAR_ITEMS;
    }


    /**
     * Retrieve the id of the tool bar item associated with this model.
     *
     * @return  The tool bar item id for this model.
     */
    public String getToolBarID() {
        return ATTRIB_TOOLBAR_ID;
    }

    /**
     * get a string representation of this object
     */
    public String toString() {
        return super.toString() + ':' + this.getIdentifier();
    }

    /**
     * Resolved lazily from the AO group's label resources on first use. A value set through
     * setColorScheme takes precedence, and setting null brings back the lookup on the next read.
     */
    public final String getColorScheme() {
        if (null == this.colorScheme) {
            this.colorScheme = AbstractUIApplication.RESOURCE_MAP.getString(ResourceIDs.getResourceID(GroupIDsSet.AO.toInt(),
                    ResourceTypeIDsSet.LABEL.toInt(),
                    "combobox.color.schemes"));
        }
        return this.colorScheme;
    }

    public final void setColorScheme(String colorScheme) {
        this.colorScheme = colorScheme;
    }

    public final void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

}
