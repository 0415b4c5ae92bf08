/*
 * Builds and runs a form editor for one profile's terminal control options: cursor, print dialog,
 * copy mode, on-the-spot IME with its locale, keypad rows and position, and log and trace files.
 * updateView copies a ProfileControlsOptions object into the Swing controls. doApply writes them
 * back as "On"/"Off" strings and booleans, passes the changes to the main model's profile model
 * and returns to the terminal session. The controls exist only after buildContent has created the
 * listeners, then the controls, then their input hints, and laid them out in a 13-column, 29-row
 * form. Item listeners keep dependent controls enabled in step with their check boxes, and a focus
 * listener shows the focused control's hint in the header panel.
 */
package com.soltenor.j6530.view.editor;

import com.soltenor.j6530.application.AbstractUIApplication;
import com.soltenor.j6530.application.ResourceIDs;
import com.soltenor.j6530.base.Options;
import com.soltenor.j6530.base.set.Constants;
import com.soltenor.j6530.base.set.GroupIDsSet;
import com.soltenor.j6530.base.set.KeypadRowsSet;
import com.soltenor.j6530.base.set.ResourceTypeIDsSet;
import com.soltenor.j6530.base.set.ScreenAlignmentsSet;
import com.soltenor.j6530.base.set.SupportedLocaleSet;
import com.soltenor.j6530.component.HeaderPanel;
import com.soltenor.j6530.domain.ProfileControlsOptions;
import com.soltenor.j6530.model.MainModel;
import com.soltenor.swing.forms.DefaultFormBuilderFactory;
import com.soltenor.util.ResourceMap;
import com.soltenor.validation.ValidationComponentUtils;
import com.soltenor.validation.util.ValidationUtils;
import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.ColumnSpec;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;

import java.awt.Component;
import java.awt.FileDialog;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Locale;

import javax.swing.ButtonGroup;
import javax.swing.InputVerifier;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.text.JTextComponent;

/**
 * Editor bound to one ProfileControlsOptions object at a time: updateView and updateModel replace
 * profileModel, and doApply and getToolBar read it.
 */
public class ControlsOptionsEditor extends AbstractEditor {

	/**
	 * Group ID under which most of this editor's resources (labels, hints, separators, icon,
	 * title) are looked up, combined with a resource type ID through ResourceIDs.getResourceID.
	 */
	private static final int GROUP_ID    =   GroupIDsSet.TO.toInt();
	private static final int HINT_ID     =   ResourceTypeIDsSet.HINT.toInt();
	private static final int LBL_ID      =   ResourceTypeIDsSet.LABEL.toInt();
	
	/**
	 * Action commands of the two browse buttons; Browse2FileActionHandler picks the target field
	 * by comparing against these, not by event source.
	 */
	private static final String BROWSE_LOG_FILE_ACTION_ID = "browse2LogFile";
	private static final String BROWSE_TRACE_FILE_ACTION_ID = "browse2TraceFile";
	
    /**
     * Component names set on the two file fields; FileInputVerifier reads getName() to decide
     * which check box and error message apply.
     */
    protected static final String KEY_LOG_FILE  = "LOG_FILE";
    protected static final String KEY_TRACE_FILE  = "TRACE_FILE";
    
	/** MODEL **/
	
	private String  profileName;
	
	/**
	 * Null until updateView or updateModel runs; enableImeSupport checks for null, while
	 * getToolBar and doApply use it directly.
	 */
	protected ProfileControlsOptions profileModel = null;
	
	
	/** CONTROL **/
	
	private JCheckBox cursor_blink;
	private JCheckBox cursor_Position;
	protected JTabbedPane tabPane = null;
	private ButtonGroup posGroup = null;
	private JRadioButton keypad_Top;
	private JRadioButton keypad_Bottom;
	private KeypadRows keypadRows;
	private JCheckBox log;
	private JTextComponent log_File;
	private JCheckBox logging;
	private JCheckBox print_Dialog;
	private JCheckBox trace;
	private JTextComponent trace_File;
	private JButton cmdBrowse2Log = null;
	private JButton cmdBrowse2Trace = null;	
	/**
	 * Created in initEventHandling, which must run before initComponents: a null listener passed
	 * to addItemListener is silently not registered, so the check boxes would get no handler.
	 */
	private ItemListener itemChangeHandler = null;
	private JComboBox cb_screen_alignment = null;
	private ButtonGroup copyGroup = null;
	private JRadioButton copyRegion = null;
	private JRadioButton copyText = null;	
	private JCheckBox onthespot_ime;
	private JComboBox cb_supportedLocale = null;
	/**
	 * Listener for the locale combo box, created with itemChangeHandler and subject to the same
	 * ordering.
	 */
	private ItemListener itemListener = null;
	/**
	 * Created once by buildHeader; until then setInfoMessage drops its messages.
	 */
	private HeaderPanel headerPanel = null;

	/**
	 * One resource ID shared by both browse buttons, used for their tooltip and their input hint.
	 */
	private String browseToolTipID = ResourceIDs.getResourceID(
			GroupIDsSet.ACTION.toInt(),
			ResourceTypeIDsSet.TOOLTIP.toInt(), 
			"browse", false);

	/**
	 * The editor icon is looked up under GROUP_ID with the ICON resource type and no key suffix.
	 */
	public ControlsOptionsEditor(MainModel model) {
		super(AbstractUIApplication.RESOURCE_MAP.getIcon(ResourceIDs.getResourceID(GROUP_ID,ResourceTypeIDsSet.ICON.toInt(),null)), model);
	}

	@Override
	public ResourceMap getResourceMap(){
		return AbstractUIApplication.RESOURCE_MAP;
	}

	@Override
	public void updateModel(Object modelObject) {
        // Only the log setting is checked here; other controls are not read back into the model.
        profileModel = (ProfileControlsOptions)modelObject;
        // When logging is checked but no file name is entered, the model's log flag is forced to
        // "Off" and doOptions disables the file field and log browse button; the log check box
        // itself stays selected.
        if (ValidationUtils.isEmpty(log_File.getText()) && log.isSelected()) {
            profileModel.setLog("Off");
            doOptions(log, false);
        }
	}

	@Override
	public void updateView(Object modelObject) {
		
		profileModel = (ProfileControlsOptions)modelObject;
		this.profileName = profileModel.getProfileName();
		
		StringBuilder titleSuffix = new StringBuilder(40);
		// Title suffix is the group title, " - ", then the profile name, e.g. title T and profile
		// P give "T - P".
		titleSuffix.append(getResourceMap().getString(ResourceIDs.getResourceID(GROUP_ID, ResourceTypeIDsSet.TITLE.toInt(), null))).append(" - ").append(profileName);
        setTitleSuffix(titleSuffix.toString());
        
        cursor_blink.setSelected(Options.getBoolean(profileModel.getCursorBlink()));
        cursor_Position.setSelected(Options.getBoolean(profileModel.getCursorPosition()));
        // Rows are passed as a boolean array; KeypadRows applies up to three entries.
        keypadRows.setKeypadRowsString(profileModel.getKeypadRows());
        // One model flag drives both radio buttons, so exactly one of top and bottom is set here.
        boolean kt = Options.getBoolean(profileModel.getKeypadTop());
        keypad_Top.setSelected(kt);
        keypad_Bottom.setSelected(!kt);
        // Default index is the count of supported locales, which is the position of the "NONE"
        // item appended in initComponents; e.g. with 4 locales and an unmatched profile locale,
        // index 4 ("NONE") is selected.
        int iArray = SupportedLocaleSet.getNoOfSupportedLocale();
        int localeIndex = SupportedLocaleSet.indexOfLocaleSupported(profileModel.getLocale());
        if (localeIndex > -1)
        	iArray = localeIndex;
        // Changing the selection fires SupportedLocaleItemHandler, which may enable the IME check
        // box before the licence branch below settles its final state.
        cb_supportedLocale.setSelectedIndex(iArray);
       
        // check if current supported locale is available from system (necessary for char set adaptation)
        // and check if it is covered by license (necessary for activation of On-The-Spot IME Support)
        if (!profileModel.isOnTheSpotImeLicensed()) {
        	String s = onthespot_ime.getText();
        	// The indexOf check keeps the "not covered" note from being appended again when
        	// updateView runs more than once on the same label.
        	if (s.indexOf(getResourceMap().getString("license.not_covered")) == -1) {
        		s = s + " " + getResourceMap().getString("license.not_covered");
        	}
        	onthespot_ime.setText(s);
        	disableImeSupport();
        } else if (localeIndex == -1) {
        	disableImeSupport();
        } else {
        	enableImeSupport();
        }
       
        
        // setSelected fires ItemChangeHandler only when the state actually changes, and that is
        // what makes doOptions update the file field and browse button.
        log.setSelected(Options.getBoolean(profileModel.getLog()));
        log_File.setText(profileModel.getLogFile());
        print_Dialog.setSelected(Options.getBoolean(profileModel.getPrintDialog()));
        // The model holds an alignment token; it is turned into the localized display string the
        // combo box contains, and doApply converts the selection back.
        cb_screen_alignment.setSelectedItem(ScreenAlignmentsSet.toScreenAlignmentsSet(profileModel.getScreen_alignment()).toLocalString());

        trace.setSelected(Options.getBoolean(profileModel.getTrace()));
        trace_File.setText(profileModel.getTraceFile());

        // Both buttons share copyGroup, so if the model reports both as true the later copyText
        // call decides which stays selected.
        copyRegion.setSelected(profileModel.isCopyRegion());
        copyText.setSelected(profileModel.isCopyText());
		
	}

	/**
	 * Rechecks the licence itself because SupportedLocaleItemHandler calls it without knowing
	 * whether IME is licensed; when enabling it restores the model's saved IME flag.
	 */
	private void enableImeSupport() {
		if (profileModel != null && profileModel.isOnTheSpotImeLicensed()) {
			onthespot_ime.setEnabled(true);
			onthespot_ime.setSelected(profileModel.isOnTheSpotIME());
		} else {
			disableImeSupport();
		}
	}

    /**
     * Clears the selection as well as disabling, so doApply then stores false for on-the-spot IME.
     */
    private void disableImeSupport() {
		onthespot_ime.setEnabled(false);
		onthespot_ime.setSelected(false);
	}
	


	/**
	 * Creates the controls; relies on itemChangeHandler and itemListener already existing, which
	 * buildContent arranges by calling initEventHandling first.
	 */
	protected void initComponents() {
        // File Editor Input Verifier (LOG Editor)
        FileInputVerifier fiv = new FileInputVerifier();

        cursor_blink = new JCheckBox(getResourceMap().getString(ResourceIDs.getResourceID(GROUP_ID, LBL_ID, "cursor.blink")));
        cursor_Position = new JCheckBox(getResourceMap().getString(ResourceIDs.getResourceID(GROUP_ID, LBL_ID, "cursor.position")));
        posGroup = new ButtonGroup();
        keypad_Top = new JRadioButton(getResourceMap().getString(ResourceIDs.getResourceID(GROUP_ID, LBL_ID, "keypad.top")));
        keypad_Bottom = new JRadioButton(getResourceMap().getString(ResourceIDs.getResourceID(GROUP_ID, LBL_ID, "keypad.bottom")));
        posGroup.add(keypad_Top);
        posGroup.add(keypad_Bottom);
        keypadRows = new KeypadRows();
        
        log = new JCheckBox();
        log.addItemListener(itemChangeHandler);
        log_File = new JTextField();
        log_File.setName(KEY_LOG_FILE);
        // The log check box starts unchecked, so the field starts read-only until doOptions makes
        // it editable.
        log_File.setEditable(log.isSelected());
        log_File.setInputVerifier(fiv);
        
        logging = new JCheckBox();
        print_Dialog = new JCheckBox(getResourceMap().getString("show.label"));
        trace = new JCheckBox();        
        trace.addItemListener(itemChangeHandler);
        trace_File = new JTextField();
        trace_File.setName(KEY_TRACE_FILE);
        trace_File.setEditable(trace.isSelected());

        cmdBrowse2Log = new JButton();
        cmdBrowse2Log.setEnabled(log.isSelected());
        cmdBrowse2Log.setText(getResourceMap().getString(ResourceIDs.getResourceID(GroupIDsSet.ACTION.toInt(),
                                                               ResourceTypeIDsSet.LABEL.toInt(),
                                                               "browse", false)));
        cmdBrowse2Log.setActionCommand(BROWSE_LOG_FILE_ACTION_ID);
        cmdBrowse2Log.setToolTipText(getResourceMap().getString(browseToolTipID));

        // Each button gets its own handler instance; the handler works out which field to fill
        // from the action command.
        cmdBrowse2Log.addActionListener(new Browse2FileActionHandler());
                        
        
        cmdBrowse2Trace = new JButton();
        cmdBrowse2Trace.setEnabled(trace.isSelected());
        cmdBrowse2Trace.setText(getResourceMap().getString(ResourceIDs.getResourceID(GroupIDsSet.ACTION.toInt(),
                                                               ResourceTypeIDsSet.LABEL.toInt(),
                                                               "browse", false)));
        // Marks the character at index 1 of the trace button's label as its displayed mnemonic;
        // the log button has none.
        cmdBrowse2Trace.setDisplayedMnemonicIndex(1);
        cmdBrowse2Trace.setActionCommand(BROWSE_TRACE_FILE_ACTION_ID);
        cmdBrowse2Trace.setToolTipText(getResourceMap().getString(browseToolTipID));

        cmdBrowse2Trace.addActionListener(new Browse2FileActionHandler());
        
        cb_screen_alignment = new JComboBox<>(Constants.SCREEN_ALIGNMENTS_ARRAY);
		
        copyGroup = new ButtonGroup();

        copyRegion = new JRadioButton(getResourceMap().getString(ResourceIDs.getResourceID(GROUP_ID, LBL_ID, "region_select")));
        copyGroup.add(copyRegion);

        copyText = new JRadioButton(getResourceMap().getString(ResourceIDs.getResourceID(GROUP_ID, LBL_ID, "text_select")));
        copyGroup.add(copyText);
        
        onthespot_ime = new JCheckBox(getResourceMap().getString("activate.label"));
        
        cb_supportedLocale = new JComboBox<>(SupportedLocaleSet.getSupportedDisplayNames());
        // "NONE" is appended as the last item, at index getNoOfSupportedLocale(); updateView and
        // SupportedLocaleItemHandler both rely on it being last.
        cb_supportedLocale.insertItemAt("NONE", SupportedLocaleSet.getNoOfSupportedLocale());
        
        cb_supportedLocale.addItemListener(itemListener);
    }

	/**
	 * Creates the listeners that initComponents attaches, and adds a focus listener to the current
	 * KeyboardFocusManager, which sees focus changes across the application; each call adds one
	 * more listener.
	 */
	private void initEventHandling() {
        KeyboardFocusManager.getCurrentKeyboardFocusManager().
                addPropertyChangeListener(new FocusChangeHandler());
        itemChangeHandler = new ItemChangeHandler();
        itemListener = new SupportedLocaleItemHandler();
		
	}

    /**
     * Stores a hint string on each control with ValidationComponentUtils; FocusChangeHandler reads
     * it back when that control gains focus.
     */
    private void initComponentAnnotations() {
        String input_hint_ID;

        input_hint_ID = ResourceIDs.getResourceID(GROUP_ID, HINT_ID, "cursor.blink");
        ValidationComponentUtils.setInputHint(cursor_blink, getResourceMap().getString(input_hint_ID));
        input_hint_ID = ResourceIDs.getResourceID(GROUP_ID, HINT_ID, "cursor.position");
        ValidationComponentUtils.setInputHint(cursor_Position, getResourceMap().getString(input_hint_ID));
        
        input_hint_ID = ResourceIDs.getResourceID(GROUP_ID, HINT_ID, "keypad.rows");
        // All three keypad row check boxes share the single keypad.rows hint.
        ValidationComponentUtils.setInputHint(keypadRows.getRow3(), getResourceMap().getString(input_hint_ID));
        ValidationComponentUtils.setInputHint(keypadRows.getRow2(), getResourceMap().getString(input_hint_ID));
        ValidationComponentUtils.setInputHint(keypadRows.getRow1(), getResourceMap().getString(input_hint_ID));
       
        
        
        input_hint_ID = ResourceIDs.getResourceID(GROUP_ID, HINT_ID, "keypad.top");
        ValidationComponentUtils.setInputHint(keypad_Top, getResourceMap().getString(input_hint_ID));
        input_hint_ID = ResourceIDs.getResourceID(GROUP_ID, HINT_ID, "keypad.bottom");
        ValidationComponentUtils.setInputHint(keypad_Bottom, getResourceMap().getString(input_hint_ID));
        
        input_hint_ID = ResourceIDs.getResourceID(GROUP_ID, HINT_ID, "log");
        ValidationComponentUtils.setInputHint(log, getResourceMap().getString(input_hint_ID));
        input_hint_ID = ResourceIDs.getResourceID(GROUP_ID, HINT_ID, "log.file");
        ValidationComponentUtils.setInputHint(log_File, getResourceMap().getString(input_hint_ID));
        input_hint_ID = ResourceIDs.getResourceID(GROUP_ID, HINT_ID, "logging");
        ValidationComponentUtils.setInputHint(logging, getResourceMap().getString(input_hint_ID));
        input_hint_ID = ResourceIDs.getResourceID(GROUP_ID, HINT_ID, "print.dialog");
        ValidationComponentUtils.setInputHint(print_Dialog, getResourceMap().getString(input_hint_ID));
        input_hint_ID = ResourceIDs.getResourceID(GROUP_ID, HINT_ID, "trace");
        ValidationComponentUtils.setInputHint(trace, getResourceMap().getString(input_hint_ID));
        input_hint_ID = ResourceIDs.getResourceID(GROUP_ID, HINT_ID, "trace.file");
        ValidationComponentUtils.setInputHint(trace_File, getResourceMap().getString(input_hint_ID));
        // Browse Buttons     
        input_hint_ID = browseToolTipID;
        ValidationComponentUtils.setInputHint(cmdBrowse2Log, getResourceMap().getString(input_hint_ID));
        ValidationComponentUtils.setInputHint(cmdBrowse2Trace, getResourceMap().getString(input_hint_ID));
        
        input_hint_ID = ResourceIDs.getResourceID(GROUP_ID, HINT_ID, "screen.alignment");
        ValidationComponentUtils.setInputHint(cb_screen_alignment, getResourceMap().getString(input_hint_ID));
        
        input_hint_ID = ResourceIDs.getResourceID(GROUP_ID, HINT_ID, "region_select");
        ValidationComponentUtils.setInputHint(copyRegion, getResourceMap().getString(input_hint_ID));
        input_hint_ID = ResourceIDs.getResourceID(GROUP_ID, HINT_ID, "text_select");
        ValidationComponentUtils.setInputHint(copyText, getResourceMap().getString(input_hint_ID));
        
        input_hint_ID = ResourceIDs.getResourceID(GROUP_ID, HINT_ID, "onthespot_ime");
        ValidationComponentUtils.setInputHint(onthespot_ime, getResourceMap().getString(input_hint_ID));
        input_hint_ID = ResourceIDs.getResourceID(GROUP_ID, HINT_ID, "supported_locale");
        ValidationComponentUtils.setInputHint(cb_supportedLocale, getResourceMap().getString(input_hint_ID));
    }

	@Override
	protected JComponent buildContent() {
		
		// Order matters: listeners before controls so they can be attached, controls before
		// annotations so the hints have targets.
		initEventHandling();
		initComponents();
		initComponentAnnotations();

        // 6530 dialog standard values
        // rowSpecGroupGap - gap between row groups
        String rowSpecGroupGap = "5dlu";
		
        // Thirteen columns: content columns at odd indices 1 to 13 with default gaps between them;
        // the cc.xy and cc.xyw coordinates below use these indices.
        ColumnSpec[] colSpec = ColumnSpec.decodeSpecs(
                "right:max(40dlu;p), " +
                DefaultFormBuilderFactory.getDefaultColumnGap() + ", pref," +
                DefaultFormBuilderFactory.getDefaultColumnGap() + ", right:max(30dlu;pref)," +
                DefaultFormBuilderFactory.getDefaultColumnGap() + ", fill:max(40dlu;pref)," +
                DefaultFormBuilderFactory.getDefaultColumnGap() + ", fill:max(40dlu;pref), " +
                DefaultFormBuilderFactory.getDefaultColumnGap() + ",fill:max(150dlu;pref)," +
                DefaultFormBuilderFactory.getDefaultColumnGap() + ",pref");
        
        // Twenty-nine rows, mostly content on odd rows with gaps between; the keypad rows 19, 20
        // and 21 are adjacent with no gaps, and rowSpecGroupGap separates sections.
        RowSpec[] rowSpec = RowSpec.decodeSpecs(
                        "pref,"+ 													//1 terminal title 
                        DefaultFormBuilderFactory.getDefaultRowGap()+ ", "+
                        "pref,"+ 													//3 cb_screen 
                        DefaultFormBuilderFactory.getDefaultRowGap() + ", "+
                        "pref,"+ 													//5 cursor
                        DefaultFormBuilderFactory.getDefaultRowGap()+ ", "+
                        "pref,"+ 													//7 print dialog
                        DefaultFormBuilderFactory.getDefaultRowGap()+ ", "+
                        "pref,"+ 													//9 text/region
                        rowSpecGroupGap+ ", pref,"+ //11 onthespot_ime 
                        DefaultFormBuilderFactory.getDefaultRowGap()+ ", "+
                        "pref,"+ 													//13 ime check
                        DefaultFormBuilderFactory.getDefaultRowGap()+ ", "+
                        "pref,"+ 													//15 supported locale
                        rowSpecGroupGap + ", pref,"+ //17 kp title
                        DefaultFormBuilderFactory.getDefaultRowGap()+ ",pref," +  //19 keypad row 1
                        "pref,"+ 													 //20 keypad row 2
                        "pref,"+ 													 //21 keypad row 3
                        DefaultFormBuilderFactory.getDefaultRowGap()+ ", pref,"+ //23 keypad top/bottom
                        rowSpecGroupGap+ ", pref,"+ //25 log title
                        DefaultFormBuilderFactory.getDefaultRowGap()+ ", pref,"+ 															//27 log file
                        DefaultFormBuilderFactory.getDefaultRowGap()+ ", pref"); 														//29 trace file
    
        FormLayout layout = new FormLayout(colSpec, rowSpec);
        DefaultFormBuilder builder = new DefaultFormBuilder(layout);
        builder.setBorder(DefaultFormBuilderFactory.getDefaultDialogBorder());
		
        // 6530 dialog standard values
		CellConstraints cc = new CellConstraints();
		// Section separators span all 13 columns.
		builder.addSeparator(getResourceMap().getString(ResourceIDs.getResourceID(GROUP_ID, ResourceTypeIDsSet.SEPARATOR.toInt(), "terminal")), cc.xyw(1, 1, 13));
		
        builder.addLabel(getResourceMap().getString(ResourceIDs.getResourceID(GROUP_ID, LBL_ID, "screen.alignment")), cc.xy(1, 3));
        builder.add(cb_screen_alignment, cc.xyw(3, 3, 5));
		
		// This label is a literal string, not looked up in the resource map.
		builder.addLabel("Cursor",cc.xy(1, 5)); // special token
		builder.add(cursor_blink,cc.xyw(3, 5,3));
		builder.add(cursor_Position,cc.xy(7, 5));        
        
        builder.addLabel(getResourceMap().getString(ResourceIDs.getResourceID(GROUP_ID, LBL_ID, "print.dialog")), cc.xy(1, 7));
        builder.add(print_Dialog, cc.xyw(3, 7, 3));

        
        builder.addLabel(getResourceMap().getString(ResourceIDs.getResourceID(GROUP_ID, LBL_ID, "copy")), cc.xy(1, 9));
        builder.add(copyText, cc.xyw(3, 9, 3));
        builder.add(copyRegion, cc.xyw(7, 9,1));
           
       
        builder.addSeparator(getResourceMap().getString(ResourceIDs.getResourceID(GROUP_ID, ResourceTypeIDsSet.SEPARATOR.toInt(), "onthespot_ime")),cc.xyw(1, 11, 13));
        builder.add(onthespot_ime,cc.xyw(3, 13,5));
        builder.addLabel("Locale",cc.xy(1, 15)); // special token
		builder.add(cb_supportedLocale,cc.xyw(3, 15,5));
		// Shows the JVM default locale as it is when the form is built; it is not refreshed later.
		builder.addLabel("(Current Locale on PC: "+Locale.getDefault().getDisplayName()+")",cc.xyw(9, 15,5));
		
		
		///  KEYPAD AREA
		builder.addSeparator(getResourceMap().getString(ResourceIDs.getResourceID(GROUP_ID, ResourceTypeIDsSet.SEPARATOR.toInt(), "keypad")), cc.xyw(1, 17, 13));
		builder.addLabel(getResourceMap().getString(ResourceIDs.getResourceID(GROUP_ID, LBL_ID, "keypad")), cc.xy(1, 19));
		// Top and bottom radio buttons sit on row 23, below the three keypad row check boxes on
		// rows 19 to 21.
		builder.add(keypad_Top, cc.xyw(3, 23, 3));
        builder.add(keypad_Bottom, cc.xy(7, 23));
        // The row check boxes are added to the form directly; the KeypadRows panel itself is never
        // placed in the layout.
        builder.add(keypadRows.getRow1(), cc.xyw(3, 19, 7));
        builder.add(keypadRows.getRow2(), cc.xyw(3, 20, 7));
        builder.add(keypadRows.getRow3(), cc.xyw(3, 21, 7));
		/// END
		
		
		builder.addSeparator(getResourceMap().getString(ResourceIDs.getResourceID(GROUP_ID, ResourceTypeIDsSet.SEPARATOR.toInt(), "log")), cc.xyw(1, 25, 11));
		builder.addLabel(getResourceMap().getString(ResourceIDs.getResourceID(GROUP_ID, LBL_ID, "log")), cc.xy(1, 27));
		builder.add(log, cc.xy(3, 27));
		builder.addLabel(getResourceMap().getString(ResourceIDs.getResourceID(GROUP_ID, LBL_ID, "log.file")), cc.xy(5, 27));
        // File fields span columns 7 to 11 and the browse buttons take column 13.
        builder.add(log_File, cc.xyw(7, 27, 5));
        builder.add(cmdBrowse2Log, cc.xy(13, 27));
        builder.addLabel(getResourceMap().getString(ResourceIDs.getResourceID(GROUP_ID, LBL_ID, "trace")), cc.xy(1, 29));
        builder.add(trace, cc.xyw(3, 29, 1));
        builder.addLabel(getResourceMap().getString(ResourceIDs.getResourceID(GROUP_ID, LBL_ID, "trace.file")), cc.xy(5, 29));
        builder.add(trace_File, cc.xyw(7, 29, 5));
        builder.add(cmdBrowse2Trace, cc.xy(13, 29));
		
		return builder.getPanel();
		
	}

	@Override
	protected JComponent buildHeader() {
		// Built once and cached so setInfoMessage and FileInputVerifier always write to the same
		// header.
		if(headerPanel==null){
			headerPanel = (HeaderPanel)buildHeader(GROUP_ID);
		}
		return headerPanel;
	}

	@Override
	protected JComponent buildButtonBar() {
		return super.buildButtonBarWithOKCancel();
	}

	@Override
	public JToolBar getToolBar() {
		// Needs profileModel set by updateView or updateModel first.
		return getMainModel().getToolBar(profileModel.getToolBarID(), profileModel.getToolBarItems());
	}

	@Override
	public String getProfileName() {
		return this.profileName;
	}
	
    /**
     * Writes in normal mode (false); FileInputVerifier writes its error with the flag set to true.
     */
    public void setInfoMessage(String message){
        if (null != headerPanel){
            headerPanel.setDescription(message, false);
        }
    }

    @Override
	public void doApply() {

		// Boolean controls are stored as the strings "On" and "Off".
		profileModel.setCursorBlink((cursor_blink.isSelected()?"On":"Off"));
		profileModel.setCursorPosition((cursor_Position.isSelected()?"On":"Off"));
		// The keypad flag is derived: "On" when at least one row is checked.
		profileModel.setKeypad((keypadRows.isKeypadEnabled()?"On":"Off"));
		profileModel.setKeypadRows(keypadRows.getKeypadRows());
		profileModel.setKeypadTop((keypad_Top.isSelected()?"On":"Off"));
		profileModel.setLog((log.isSelected()?"On":"Off"));
		String s = log_File.getText();
		// Stops when logging is checked, the file name is empty and the verifier rejects it; the
		// verifier then shows the error and refocuses the field. The settings written above stay
		// in the model, and there is no jump to the session. A read-only field passes the
		// verifier, so apply then goes on with an empty name.
		if (log.isSelected() && ValidationUtils.isEmpty(s) && !log_File.getInputVerifier().verify(log_File))
		    return;
		profileModel.setLogFile(log_File.getText());
		profileModel.setPrintDialog((print_Dialog.isSelected()?"On":"Off"));
        profileModel.setTrace((trace.isSelected()?"On":"Off"));
        profileModel.setTraceFile(trace_File.getText());
        
        // screen_alignment
        profileModel.setScreen_alignment(
          ScreenAlignmentsSet.toScreenAlignmentsSet((String)cb_screen_alignment.getSelectedItem()).toString());
       
        // table select
        profileModel.setCopyText(copyText.isSelected());
        
        // On-The-Spot IME
        profileModel.setOnTheSpotIme(onthespot_ime.isSelected());
        
		// Profile Editor Hook
        if(null != super.getMainModel()) {
        	// The profile model hooks run only when a main model exists; the alignment is passed
        	// as its int value.
        	getMainModel().getProfileModel().doChangeScreenAlignment(this.profileName, 
					ScreenAlignmentsSet.toScreenAlignmentsSet((String)cb_screen_alignment.getSelectedItem()).toInt());
        	if (copyText.isSelected()) {
	            getMainModel().getProfileModel().setCopyText(this.profileName);
	        } else {
	            getMainModel().getProfileModel().setCopyRegion(this.profileName);
	        }
        	// doChangeControls receives profileModel before the locale below is written into it.
        	getMainModel().getProfileModel().doChangeControls(this.profileName, profileModel);
        }
        try {
        	// Maps the combo index to a locale; if the lookup throws IllegalArgumentException, the
        	// JVM default locale is stored instead.
        	profileModel.setLocale(SupportedLocaleSet.getLocaleAtIndex(cb_supportedLocale.getSelectedIndex()));
        } catch (IllegalArgumentException iae) {
        	profileModel.setLocale(Locale.getDefault());
        }
        
        // switch to Terminal Session on success
        super.jumpToTerminalSession();
        
    }

	@Override
	public void doCancel() {
		   // Now switch back to Terminal Session      
       super.jumpToTerminalSession();
	}


    // handle profileItem options check

    private void doOptions(final JComponent box, boolean isOn) {
        if (box.equals(log)){
            log_File.setEditable(isOn);
            // The log field is also enabled or disabled, while the trace field only changes its
            // editability.
            log_File.setEnabled(isOn);
            cmdBrowse2Log.setEnabled(isOn);
            // Focus is requested whether the box was checked or unchecked.
            log_File.requestFocusInWindow();
        } else if (box.equals(trace)){
            trace_File.setEditable(isOn);
            cmdBrowse2Trace.setEnabled(isOn);
            trace_File.requestFocusInWindow();
        } else if (box.equals(keypadRows.row1) || box.equals(keypadRows.row2) || box.equals(keypadRows.row3)){
        	// The event state is ignored because other rows may still be checked; e.g. rows 1 and
        	// 2 checked, uncheck row 2: isOn arrives false but row 1 keeps it true, so top and
        	// bottom stay enabled.
        	isOn = keypadRows.isKeypadEnabled();
        	keypad_Bottom.setEnabled(isOn);
        	keypad_Top.setEnabled(isOn);
        }
    }



    // check LogFile/TraceFile inputs

    class FileInputVerifier  extends InputVerifier {

        /**
         * Swing calls this when focus tries to leave the field; returning false keeps focus there.
         * Unnamed fields, read-only fields and fields whose check box is unchecked always pass.
         */
        @Override
        public boolean verify(JComponent input){
            String fileName =  null;
            String errorMsg =  "";
            // The verifier must only be attached to text components, since the input is cast
            // without a check.
            JTextComponent theFileField = (JTextComponent)input;
			String fieldName = theFileField.getName();
			if(null==fieldName)
				return true;
            if (!theFileField.isEditable()){
                return true;
            }
            // Each named field picks its own check box and error message; for any other non-null
            // name the message stays the empty string.
            if (fieldName.equals(KEY_LOG_FILE)){
                if (!log.isSelected()){    // LogEditor is not active
                    return true;
                }
                errorMsg = getResourceMap().getString(ResourceIDs.getResourceID(GROUP_ID, HINT_ID, "log.file.error"));
            }
            if (fieldName.equals(KEY_TRACE_FILE)){
                if (!trace.isSelected()){    // TraceEditor is not active
                    return true;
                }
                errorMsg = getResourceMap().getString(ResourceIDs.getResourceID(GROUP_ID, HINT_ID, "trace.file.error"));
            }
            // are we possibly still empty
            fileName = theFileField.getText();
            // Only emptiness is checked, not whether the path exists; on failure the error goes to
            // the header in error mode.
            if (ValidationUtils.isEmpty(fileName)){
                ((JTextComponent)input).requestFocusInWindow();
                headerPanel.setDescription(errorMsg, true);
                return false;
            }
            return true;
        }
    }



    // Browse2File ActionListener

    private final class Browse2FileActionHandler implements ActionListener {

		@Override
		public void actionPerformed(final ActionEvent evt) {
			
			// Both browse buttons share this code path; the action command decides which field is
			// filled.
			final String actionID = evt.getActionCommand();
			
			if (BROWSE_LOG_FILE_ACTION_ID.equals(actionID)){
				// Log files are chosen in SAVE mode; a null result leaves the field unchanged and
				// only prints a message.
				final String logFile = getMainModel().getCallback().doFileDialog("Save Log File", FileDialog.SAVE);
				if (null == logFile) {
					System.out.println(this.getClass().getName() + " - Error: " + "Unable to load LogFile!");
					return;
				}
				System.out.println(this.getClass().getName() + " - INFO: " + "You've chosen to open log file" + logFile);
				log_File.setText(logFile);
			} else if (BROWSE_TRACE_FILE_ACTION_ID.equals(actionID)){
				// Trace files are chosen in LOAD mode; a null result also leaves the field
				// unchanged.
				final String traceFile = getMainModel().getCallback().doFileDialog("Save Trace File", FileDialog.LOAD);
				if (null == traceFile) {
					System.out.println(this.getClass().getName() + " - Error: " + "Unable to load TraceFile!");
					return;
				}
				System.out.println(this.getClass().getName() + " - INFO: " + "You've chosen to open trace file: " + traceFile);
				trace_File.setText(traceFile);
			} 
        }
    }



    // manage FocusTraversal and InfoText Changes

    private final class FocusChangeHandler implements PropertyChangeListener {

        /**
         * Receives every property change of the focus manager, not only focus owner changes.
         */
        @Override
        public void propertyChange(final PropertyChangeEvent event) {
        	
            // Any property other than permanentFocusOwner resets the header to the editor
            // description.
            if (!"permanentFocusOwner".equals(event.getPropertyName())) {
                setInfoMessage(getResourceMap().getString(ResourceIDs.getResourceID(GROUP_ID, ResourceTypeIDsSet.DESCRIPTION.toInt(), null)));
                return;
            }

            // The focused component is read from the focus manager rather than from the event's
            // new value.
            final Component component = KeyboardFocusManager.
                         getCurrentKeyboardFocusManager().getFocusOwner();

            // Non-JComponent owners, and controls without a stored hint, fall back to the
            // description below.
            String hint = (component instanceof JComponent)?
                (String)ValidationComponentUtils.getInputHint((JComponent)component):
                                        null;

            if (null == hint) {
                // no hint on the focused component: fall back to the editor description
                hint = getResourceMap().getString(ResourceIDs.getResourceID(GROUP_ID, ResourceTypeIDsSet.DESCRIPTION.toInt(), null));
            }
            setInfoMessage(hint);
        }
    }


    // manage Checkbox ItemChanges

    private final class ItemChangeHandler implements ItemListener {

        @Override
        public void itemStateChanged(final ItemEvent event){
            final JComponent box = (JComponent)event.getSource();
            int value = event.getStateChange();
            // SELECTED maps to true and DESELECTED to false; doOptions decides what that state
            // controls.
            boolean isOn = (value == ItemEvent.SELECTED);
           
            doOptions(box, isOn);
        }
    }
    
    /**
     * Panel holding the checkboxes for the three keypad rows:
     * <ul>
     * <li>Row 1: special keys</li>
     * <li>Row 2: function keys</li>
     * <li>Row 3: shifted function keys</li>
     * </ul>
     */
    public class KeypadRows extends JPanel{

		private static final long serialVersionUID = 1L;

		// Three checkboxes needed for row 1, 2 and 3
		private JCheckBox row1, row2, row3;
		
		/**
		 * Must be constructed after initEventHandling, since its check boxes attach the outer
		 * itemChangeHandler.
		 */
		public KeypadRows(){
			super();
			initComponents();
		}
		
		private void initComponents(){
			// Labels come from the localized KeypadRowsSet strings, not from the resource map.
			row1 = new JCheckBox(KeypadRowsSet.SPECIALKEYS.toLocalString());
			row1.addItemListener(itemChangeHandler);
			row2 = new JCheckBox(KeypadRowsSet.FKEYS.toLocalString());
			row2.addItemListener(itemChangeHandler);
			row3 = new JCheckBox(KeypadRowsSet.SFKEYS.toLocalString());
			row3.addItemListener(itemChangeHandler);
		}
		
		/**
		 * @return an boolean array with three values for row one row two and row three
		 */
		public boolean[] getKeypadRows(){

			// A new array on each call: index 0, 1 and 2 hold rows 1, 2 and 3.
			boolean[] theRows = new boolean[3];
			theRows[0] = this.row1.isSelected();
			theRows[1] = this.row2.isSelected();
			theRows[2] = this.row3.isSelected();
		
			return theRows;
		}
		
		/**
		 * Shorter arrays leave the remaining rows as they were, e.g. length 1 sets only row 1; a
		 * null array throws NullPointerException on k.length.
		 */
		public void setKeypadRowsString(boolean[] k) {
			if(k.length>0)
				this.row1.setSelected(k[0]);
			if(k.length>1)
				this.row2.setSelected(k[1]);
			if(k.length>2)
				this.row3.setSelected(k[2]);
		}
		
		/**
		 * True when at least one of the three rows is checked; doOptions and doApply both use
		 * this.
		 */
		public boolean isKeypadEnabled(){
			return this.row1.isSelected() || this.row2.isSelected() || this.row3.isSelected();
		}

		/**
		 * Private, but the enclosing editor can still call these accessors because KeypadRows is
		 * an inner class.
		 */
		private JCheckBox getRow1() {
			return row1;
		}

		private JCheckBox getRow2() {
			return row2;
		} 
		
		
		private JCheckBox getRow3() {
			return row3;
		} 
	}

    class SupportedLocaleItemHandler implements ItemListener {

		@Override
		public void itemStateChanged(ItemEvent event) {
			// Runs for both the deselect and select events of one change and reads the current
			// index each time; choosing the last item, "NONE", leaves the IME check box as it is.
			int i = cb_supportedLocale.getSelectedIndex();
			if (i < cb_supportedLocale.getItemCount() - 1) {
				// locale is selected
				enableImeSupport();
			}
		}
    	
    }
}
