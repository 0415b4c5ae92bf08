package com.soltenor.j6530.domain;

import com.soltenor.j6530.base.Options;
import com.soltenor.j6530.config.IConfigurationContext;
import com.soltenor.j6530.license.LicenseOption;

import java.util.Locale;

/*
 * an instance of this class represents a set of attributes used
 * for terminal session profile.
 */
public class ProfileControlsOptions extends Model
        implements I_SessionProfileModel {

    private static final long serialVersionUID = -6303856741723135343L;


    /**
     * A shared empty array returned by getToolBarItems.
     */
    private static final String TO_TOOLBAR_ITEMS[] = new String[]{};

    private static final String TO_TOOLBAR_ID = "to.toolbar.id";

    /**
     * profile identifier
     */
    private String identifier;

    /**
     * profile name
     */
    protected String profileName;

    /**
     * screen alignment
     */
    private String screen_alignment;

    private String cursor_Blink;

    private String cursor_Position;

    /**
     * <code>true</code> when region for copy is enabled, otherwise <code>false</code>.
     */
    private boolean isCopyRegion = true;
    /**
     * <code>true</code> when text for copy is enabled, otherwise <code>false</code>.
     */
    private boolean isCopyText = false;

    private String keypad;

    private String keypad_Rows;

    private String keypad_Top;

    /**
     * log_file represents the name of a
     * log file that would be used by the emulator
     * to log specific types of information.
     */
    private String log_File;
    private String log;

    /**
     * This setting defines if the emulator will display
     * a print dialog before printing the presentation space
     * or not.
     */
    private String print_Dialog;

    /**
     * trace file and emulator trace status.
     */
    private String trace_File;
    private String trace;

    /**
     * Locale of the terminal session
     */
    private Locale locale;

    /**
     * Language of the terminal session
     */
    private String language;

    /**
     * Country of the terminal session
     */
    private String country;

    /**
     * defines an IME functioning mode
     * <code>true</code> in case of <i>on-the-spot</i> IME is used,
     * <code>false</code> otherwise.
     */
    private boolean isOnTheSpotIME = false;

    /**
     * Configuration context reference
     */
    private IConfigurationContext config = null;

    /**
     * constructor
     *
     * @param identifier
     * @param profile
     * @param config
     */
    public ProfileControlsOptions(String identifier,
                                  String profile,
                                  IConfigurationContext config) {
        super();

        this.setIdentifier(identifier);
        this.setProfileName(profile);

        this.config = config;

        // The listener is registered before init(), so the values loaded in init() are sent to it
        // as change events.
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
     * initialize profile control attributes.
     */
    protected void init() {
        this.setScreen_alignment(this.config.getValue(this.profileName, "terminal.alignment"));
        this.setCursorBlink(this.config.getValue(this.profileName, "terminal.cursor_blink"));
        this.setCursorPosition(this.config.getValue(this.profileName, "terminal.cursor_position"));
        this.setKeypad(this.config.getValue(this.profileName, "terminal.keypad"));
        // The stored string passes through a boolean[3] form and back again, so it is normalized.
        // For example "3x1" becomes "1_3".
        this.setKeypadRows(this.getKeyPadRows(this.config.getValue(this.profileName, "terminal.keypad_rows", "")));
        this.setKeypadTop(this.config.getValue(this.profileName, "terminal.keypad_top"));
        this.setOnTheSpotIme(Options.getBoolean(this.config.getValue(this.profileName, "terminal.onthespot_ime")));
        this.setLog(this.config.getValue(this.profileName, "terminal.log"));
        this.setLogFile(this.config.getValue(this.profileName, "terminal.log_file"));
        this.setPrintDialog(this.config.getValue(this.profileName, "terminal.print_dialog"));
        this.setTrace(this.config.getValue(this.profileName, "terminal.trace"));
        this.setTraceFile(this.config.getValue(this.profileName, "terminal.trace_file"));

        // The key is copy_text, with a default of "true". A true copy_text makes isCopyRegion
        // false, so when the key is missing, text copy is what ends up enabled.
        this.setCopyRegion(!Options.getBoolean(this.config.getValue(this.profileName, "terminal.copy_text", String.valueOf(true))));
        // This repeats what setCopyRegion already did. It fires a second event for copy_text, with
        // equal old and new values.
        this.setCopyText(!this.isCopyRegion);

        // The default of "" keeps language and country non-null, which the toLowerCase and trim
        // calls below depend on.
        this.setLanguage(this.config.getValue(this.profileName, "communication.telnet.language", ""));
        this.setCountry(this.config.getValue(this.profileName, "communication.telnet.country", ""));

        // These assignments bypass the setters, so the normalized values such as "en" and "US"
        // fire no change event.
        this.language = this.getLanguage().toLowerCase().trim();
        this.country = this.getCountry().toUpperCase().trim();

        // An empty language means the system default locale is used and the country is ignored. A
        // language without a country gives a locale like "de" with country "".
        if (this.language.length() > 0) {
            this.setLocale(new Locale(this.language, this.country));
        } else {
            this.setLocale(Locale.getDefault());
        }
    }

    public String getCursorBlink() {
        return this.cursor_Blink;
    }

    /**
     * set cursor_Blink. Determines if the cursor will blink
     * in the terminal-emulation sessions.
     *
     * @param val The cursor_Blink to set
     */
    public void setCursorBlink(String val) {
        String old = this.getCursorBlink();
        this.cursor_Blink = val;
        firePropertyChange(
                getPropName(this.profileName) + "." + "terminal.cursor_blink",
                old,
                val);
    }

    public String getCursorPosition() {
        return this.cursor_Position;
    }

    /**
     * set cursor_Position.
     *
     * @param val The cursor_Position to set
     */
    public void setCursorPosition(String val) {
        String old = this.getCursorPosition();
        this.cursor_Position = val;
        firePropertyChange(
                getPropName(this.profileName) + "." + "terminal.cursor_position",
                old,
                val);
    }

    /**
     * @return the isCopyRegion
     */
    public final boolean isCopyRegion() {
        return this.isCopyRegion;
    }

    /**
     * @param isCopyRegion the isCopyRegion to set
     */
    public final void setCopyRegion(boolean isCopyRegion) {

        // The copy_text event comes only from setCopyText. No separate event is fired for the
        // region flag.
        this.isCopyRegion = isCopyRegion;
        this.setCopyText(!isCopyRegion);
    }

    /**
     * @return the isCopyText
     */
    public final boolean isCopyText() {
        return this.isCopyText;
    }

    /**
     * @param isCopyText the isCopyText to set
     */
    public final void setCopyText(boolean isCopyText) {
        boolean old = this.isCopyText();
        this.isCopyText = isCopyText;
        // The old and new values are sent as strings, "true" or "false", to match how the config
        // stores them.
        firePropertyChange(
                getPropName(this.profileName) + "." + "terminal.copy_text",
                String.valueOf(old),
                String.valueOf(isCopyText));
    }

    public String getKeypad() {
        return this.keypad;
    }

    /**
     * set Keypad.
     *
     * @param val The keypad to set
     */
    public void setKeypad(String val) {
        String old = this.getKeypad();
        this.keypad = val;
        firePropertyChange(
                getPropName(this.profileName) + "." + "terminal.keypad",
                old,
                val);
    }

    public boolean[] getKeypadRows() {
        // Decoded again on every call, so each call returns a new array built from the stored
        // string.
        return this.getKeyPadRows(this.keypad_Rows);
    }

    /**
     * set keypadRows.
     *
     * @param val The keypad rows to set
     */
    public void setKeypadRows(boolean val[]) {
        String old = this.keypad_Rows;
        // The old value for the event is the stored string, not an array, so listeners see
        // "1_3"-style values on both sides.
        this.keypad_Rows = this.getKeyPadRowsString(val);
        firePropertyChange(
                getPropName(this.profileName) + "." + "terminal.keypad_rows",
                old,
                this.keypad_Rows);
    }

    /**
     * convert key pad rows attribute string to boolean array
     *
     * @param attr
     * @return
     */
    protected boolean[] getKeyPadRows(String attr) {

        // Only rows 1 to 3 are recognized. Each flag is true when its digit appears anywhere in
        // attr, so "13" and "1_3" give the same result, {true, false, true}. A null attr throws a
        // NullPointerException.
        boolean[] val = new boolean[3];
        val[0] = attr.indexOf("1") > -1;
        val[1] = attr.indexOf("2") > -1;
        val[2] = attr.indexOf("3") > -1;

        return val;
    }

    /**
     * convert boolean array to key pad rows attribute string,
     * row numbers joined by '_'
     *
     * @param val
     * @return
     */
    private String getKeyPadRowsString(boolean[] val) {

        // The numbers come from array positions starting at 1. For example {true, false, true}
        // gives "1_3", and all false gives "". Arrays longer than 3 produce numbers above 3, which
        // getKeyPadRows ignores when reading back.
        String str = "";
        int i = 1;

        for (boolean v : val) {
            if (v) {
                str += (str.length() > 0 ? "_" : "") + String.valueOf(i);
            }
            i++;
        }

        return str;
    }

    public String getKeypadTop() {
        return this.keypad_Top;
    }

    /**
     * set Keypad_Top. This value determines the placement of the keypad.
     *
     * @param val The keypad_Top to set
     */
    public void setKeypadTop(String val) {
        String old = this.getKeypadTop();
        this.keypad_Top = val;
        firePropertyChange(
                getPropName(this.profileName) + "." + "terminal.keypad_top",
                old,
                val);
    }

    public String getLog() {
        return this.log;
    }

    /**
     * set Log. Determines if the emulator will log certain types of information.
     *
     * @param val The log to set
     */
    public void setLog(String val) {
        String old = this.getLog();
        this.log = val;
        firePropertyChange(
                getPropName(this.profileName) + "." + "terminal.log",
                old,
                val);
    }

    public String getLogFile() {
        return this.log_File;
    }

    /**
     * set Log_File. This setting represents the name of a
     * log file that would be used by the emulator
     * to log specific types of information.
     *
     * @param val The log_File to set
     */
    public void setLogFile(String val) {
        String old = this.getLogFile();
        this.log_File = val;
        firePropertyChange(
                getPropName(this.profileName) + "." + "terminal.log_file",
                old,
                val);
    }

    public String getPrintDialog() {
        return this.print_Dialog;
    }

    /**
     * set Print_Dialog. This setting defines if the emulator will display
     * a print dialog before printing the presentation space
     * or not.
     *
     * @param val The print_Dialog to set
     */
    public void setPrintDialog(String val) {
        String old = this.getPrintDialog();
        this.print_Dialog = val;
        firePropertyChange(
                getPropName(this.profileName) + "." + "terminal.print_dialog",
                old,
                val);
    }

    public String getTrace() {
        return this.trace;
    }

    /**
     * set Trace. This setting represents the emulator trace status.
     *
     * @param val The trace to set
     */
    public void setTrace(String val) {
        String old = this.getTrace();
        this.trace = val;
        firePropertyChange(
                getPropName(this.profileName) + "." + "terminal.trace",
                old,
                val);
    }

    public String getTraceFile() {
        return this.trace_File;
    }

    /**
     * set Trace_File. This setting represents the trace file to be honored by the emulator.
     *
     * @param val The trace_File to set
     */
    public void setTraceFile(String val) {
        String old = this.getTraceFile();
        this.trace_File = val;
        firePropertyChange(
                getPropName(this.profileName) + "." + "terminal.trace_file",
                old,
                val);
    }

    /**
     * Retrieves whether on-the-spot IME option is licensed.
     *
     * @return <code>true</code> if the option is licensed
     *         and <code>false</code> otherwise.
     */
    public boolean isOnTheSpotImeLicensed() {
        // This checks the licence through the config context. It does not depend on the current
        // on-the-spot setting.
        return config.isOptionLicensed(LicenseOption.IME.toChar());
    }

    /**
     * Get the <code>on-the-spot</code> IME setting state
     *
     * @return
     *         <code>true</code> in case <i>on-the-spot</i> IME is used,
     *         <code>false</code> otherwise.
     */
    public boolean isOnTheSpotIME() {
        return this.isOnTheSpotIME;
    }

    /**
     * Set the <code>on-the-spot</code> IME setting state
     * <code>true</code> in case <i>on-the-spot</i> IME is used,
     * <code>false</code> otherwise.
     *
     * @param val
     */
    public void setOnTheSpotIme(boolean val) {
        boolean old = this.isOnTheSpotIME();
        this.isOnTheSpotIME = val;
        // Sent as strings, like copy_text.
        firePropertyChange(
                getPropName(this.profileName) + "." + "terminal.onthespot_ime",
                String.valueOf(old),
                String.valueOf(val));
    }

    /**
     * Get current locale
     *
     * @return current locale
     */
    public Locale getLocale() {
        return this.locale;
    }

    /**
     * Set current locale
     *
     * @param val - locale to be used
     */
    public void setLocale(Locale val) {
        Locale old = this.getLocale();
        this.locale = val;

        // Language and country are synced only when a previous locale existed and has changed. The
        // first call from init() skips this sync and keeps the normalized strings.
        if ((old != null) && (!old.equals(val))) {
            // Country is set before language. Each of these fires its own event ahead of the
            // locale event.
            this.setCountry(val.getCountry());
            this.setLanguage(val.getLanguage());
        }

        firePropertyChange(
                getPropName(this.profileName) + "." + "communication.telnet.locale",
                old,
                val);
    }

    /**
     * Get current language selection
     *
     * @return language
     */
    public String getLanguage() {
        return this.language;
    }

    /**
     * set language
     *
     * @param val the language to set
     */
    public void setLanguage(String val) {
        String old = this.getLanguage();
        this.language = val;
        firePropertyChange(
                getPropName(this.profileName) + "." + "communication.telnet.language",
                old,
                val);
    }

    /**
     * get current country setting
     * @return current country
     */
    public String getCountry() {
        return this.country;
    }

    /**
     * set country setting
     * @param val
     */
    public void setCountry(String val) {
        String old = this.getCountry();
        this.country = val;
        firePropertyChange(
                getPropName(this.profileName) + "." + "communication.telnet.country",
                old,
                val);
    }

    public final String getScreen_alignment() {
        return this.screen_alignment;
    }

    public final void setScreen_alignment(String screen_alignment) {
        String oldVal = this.getScreen_alignment();
        this.screen_alignment = screen_alignment;
        this.firePropertyChange(
                getPropName(this.profileName) + "." + "terminal.alignment",
                oldVal,
                screen_alignment);
    }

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
        return TO_TOOLBAR_ITEMS;
    }


    /**
     * Retrieve the id of the tool bar item associated with this model.
     *
     * @return  The tool bar item id for this model.
     */
    public String getToolBarID() {
        return TO_TOOLBAR_ID;
    }

    /**
     * get a string representation of this object
     */
    public String toString() {
        return super.toString() + ':' + this.getIdentifier();
    }

    public final void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

}
