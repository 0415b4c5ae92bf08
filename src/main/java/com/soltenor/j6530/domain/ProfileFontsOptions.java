package com.soltenor.j6530.domain;

import com.soltenor.awt.LocalFontList;
import com.soltenor.j6530.base.set.FontStyleSet;
import com.soltenor.j6530.base.set.SupportedLocaleSet;
import com.soltenor.j6530.config.ConfigurationContext;

import java.util.Locale;

/**
 * Holds the screen and print font settings of one profile. Font names that are not installed
 * locally as non-proportional fonts are replaced with the local default.
 */
public class ProfileFontsOptions extends Model
        implements I_SessionProfileModel {

    private static final long serialVersionUID = -3485402834207357388L;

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

    public static final String PROPERTYNAME_LOCAL_NON_PROP_FONTS = "localNonPropotionalFonts";

    private static final String FO_TOOLBAR_ITEMS[] = new String[]{};

    private static final String FO_TOOLBAR_ID = "fo.toolbar.id";

    private String identifier;

    /**
     * profile name
     */
    private String profileName;

    /**
     * name of the screen font
     */
    private String screenFontName;

    private String screenFontSize;

    /**
     * name of the print font
     */
    private String printFontName;

    /**
     * style of the screen font
     */
    private FontStyleSet screenFontStyle;

    /**
     * style of the print font
     */
    private FontStyleSet printFontStyle;

    /**
     * Configuration context reference
     */
    private ConfigurationContext config = null;

    /**
     * constructor
     *
     * @param identifier
     * @param profile
     * @param config
     */
    public ProfileFontsOptions(String identifier,
                               String profile,
                               ConfigurationContext config) {
        super();

        this.setIdentifier(identifier);
        this.setProfileName(profile);

        this.config = config;

        // Registered before init(), so the values loaded below are sent out as change events.
        this.addPropertyChangeListener(config.getPropertyChangeListener());

        this.init();
    }

    public String getProfileName() {
        return this.profileName;
    }

    public void setProfileName(String profile) {
        this.profileName = profile;
    }

    /**
     * initialize font attributes from configuration context.
     */
    private void init() {
        // supported locales fall back to a different default font
        if (SupportedLocaleSet.indexOfLocaleSupported(this.getLocale()) > -1) {
            this.setScreenFontName(this.config.getValue(this.profileName, "font.font_name", "MS Mincho"));
            this.setPrintFontName(this.config.getValue(this.profileName, "font.print_font_name", "MS Mincho"));
        } else {
            this.setScreenFontName(this.config.getValue(this.profileName, "font.font_name", "Monospaced"));
            this.setPrintFontName(this.config.getValue(this.profileName, "font.print_font_name", "Monospaced"));
        }

        this.setScreenFontSize(this.config.getValue(this.profileName, "font.font_size"));

        // A null style value reaching toFontStyle here is handled by that method, not by the null
        // check in the setter. The result is then converted to a string and parsed again in the
        // setter.
        this.setScreenFontStyle(FontStyleSet.toFontStyle(this.config.getValue(this.profileName, "font.font_style")).toString());
        this.setPrintFontStyle(FontStyleSet.toFontStyle(this.config.getValue(this.profileName, "font.print_font_style")).toString());
    }

    /**
     * get language and/or country specific locale, if one is set; if none
     * is set, retrieve default locale
     *
     * @return
     */
    private Locale getLocale() {
        // Reads directly from config rather than from ProfileControlsOptions. A missing language
        // means the default locale is used, even when a country is set.
        String language = this.config.getValue(this.profileName, "communication.telnet.language", null);
        if (null == language) {
            return Locale.getDefault();
        }

        String country = this.config.getValue(this.profileName, "communication.telnet.country", null);

        if (null == country) {
            return new Locale(language, "");
        }

        return new Locale(language, country);
    }

    /**
     * @return the font
     */
    public String getScreenFontName() {
        return this.screenFontName;
    }

    /**
     * @param name the font to set
     */
    public void setScreenFontName(String name) {
        // check if font is available locally as a non-proportional font
        if (!LocalFontList.contains(name, 2)) {
            // if specified font is not available
            // set the default one
            name = LocalFontList.getDefaultNonProportionalFont();
        }

        String old = this.getScreenFontName();
        this.screenFontName = name;

        this.firePropertyChange(
                getPropName(this.profileName) + "." + "font.font_name",
                old,
                name);

    }

    /**
     * @return the screenFontSize
     */
    public String getScreenFontSize() {
        return this.screenFontSize;
    }

    /**
     * @param screenFontSize the screenFontSize to set
     */
    public void setScreenFontSize(String screenFontSize) {
        String old = this.getScreenFontSize();
        this.screenFontSize = screenFontSize;
        this.firePropertyChange(
                getPropName(this.profileName) + "." + "font.font_size",
                old,
                screenFontSize);
    }

    /**
     * @return the screenFontStyle
     */
    public FontStyleSet getScreenFontStyle() {
        if (null == this.screenFontStyle) {
            return FontStyleSet.PLAIN;
        } else {
            return this.screenFontStyle;
        }
    }

    /**
     * @param value the screenFontStyle to set
     */
    public void setScreenFontStyle(String value) {
        // A null value results in PLAIN. The stored field is never null after this setter runs.
        String newVal = FontStyleSet.PLAIN.toString();
        if (null != value) {
            newVal = FontStyleSet.toFontStyle(value).toString();
        }

        // The getter returns PLAIN when the field is null, so the very first event reports PLAIN
        // as the old value, not null.
        String oldVal = this.getScreenFontStyle().toString();
        this.screenFontStyle = FontStyleSet.toFontStyle(newVal);

        this.firePropertyChange(
                getPropName(this.profileName) + "." + "font.font_style",
                oldVal,
                newVal);

    }

    /**
     * @return the printFontName
     */
    public String getPrintFontName() {
        return this.printFontName;
    }

    /**
     * @param name the print font to set
     */
    public void setPrintFontName(String name) {
        // check if font is available locally as a non-proportional font
        if (!LocalFontList.contains(name, 2)) {
            // if specified font is not available
            // set the default one
            name = LocalFontList.getDefaultNonProportionalFont();
        }

        String oldName = this.getPrintFontName();

        // The first call reports "Monospaced" as the old value, not null. If the new name is also
        // "Monospaced", the change event may be suppressed as no change.
        if (oldName == null) {
            oldName = "Monospaced";
        }

        this.printFontName = name;

        this.firePropertyChange(
                getPropName(this.profileName) + "." + "font.print_font_name",
                oldName,
                name);

    }

    /**
     * @return the printFontStyle
     */
    public FontStyleSet getPrintFontStyle() {
        if (null == this.printFontStyle) {
            return FontStyleSet.PLAIN;
        } else {
            return this.printFontStyle;
        }
    }

    /**
     * @param value the printFontStyle to set
     */
    public void setPrintFontStyle(String value) {
        String newVal = FontStyleSet.PLAIN.toString();
        if (null != value) {
            newVal = FontStyleSet.toFontStyle(value).toString();
        }

        String oldVal = this.getPrintFontStyle().toString();
        this.printFontStyle = FontStyleSet.toFontStyle(newVal);

        this.firePropertyChange(
                getPropName(this.profileName) + "." + "font.print_font_style",
                oldVal,
                newVal);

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
        return FO_TOOLBAR_ITEMS;
    }


    /**
     * Retrieve the id of the tool bar item associated with this model.
     *
     * @return  The tool bar item id for this model.
     */
    public String getToolBarID() {
        return FO_TOOLBAR_ID;
    }

    /**
     * get a string representation of this object
     */
    public String toString() {
        // Shows the profile name, unlike the other option models, which show their identifier.
        return super.toString() + ':' + this.getProfileName();
    }

    public final String getIdentifier() {
        return this.identifier;
    }

    public final void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

}
