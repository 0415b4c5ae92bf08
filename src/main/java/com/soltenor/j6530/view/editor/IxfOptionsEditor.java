/*
 * Lets the user pick a direction (PC to host or host to PC) and a mode (text or binary) for an IXF
 * file transfer, and either start that transfer or save the settings as defaults in a
 * ProfileIxfOptions model. buildButtonBar creates every widget through initComponents,
 * buildContent lays them out, and updateView copies the model's string values into them. doOptions
 * enables only the options that fit the chosen direction and mode. doApply then turns the enabled
 * widgets into a semicolon-separated command string and passes it to the profile model with the
 * profile name. A focus listener shows each widget's hint in the shared header panel, and the
 * number fields are checked by an input verifier against per-field limits.
 */
package com.soltenor.j6530.view.editor;

import com.soltenor.j6530.application.ApplicationContext;
import com.soltenor.j6530.application.ResourceIDs;
import com.soltenor.j6530.base.set.GroupIDsSet;
import com.soltenor.j6530.base.set.ResourceTypeIDsSet;
import com.soltenor.j6530.component.HeaderPanel;
import com.soltenor.j6530.domain.ProfileIxfOptions;
import com.soltenor.j6530.model.MainModel;
import com.soltenor.validation.ValidationComponentUtils;
import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.factories.Borders;
import com.jgoodies.forms.factories.ButtonBarFactory;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.MissingResourceException;
import java.util.logging.Level;

import javax.swing.ButtonGroup;
import javax.swing.InputVerifier;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.text.JTextComponent;

/**
 * Editor of IXF default configuration.
 */
public final class IxfOptionsEditor extends AbstractEditor {

    /**
     * Group of resources used for Ixf dialog editor.
     */
    private static final int GROUP_ID = GroupIDsSet.IO.toInt();
    
    /**
     * Action commands set on the browse and save buttons; ButtonHandler compares against these
     * same constants, so a change here must match both sides.
     */
    private static final String KEY_BROWSE_ACTION = "browse";
    private static final String KEY_SAVE_ACTION = "save";
    
    /**
     * Client property keys read by NumberInputVerifier. Limits are stored as strings and parsed on
     * each check, and the label value is a resource ID rather than display text.
     */
    private static final String LOWER_LIMIT_KEY = "lower_limit";
    private static final String UPPER_LIMIT_KEY = "upper_limit";
    private static final String LABEL_KEY = "label";
                
    /**
     * Filled by updateView from the model, then used in the window title and as the target profile
     * in doApply.
     */
    private String profileName = null;
                    
    /**
     * The two direction radios and the two mode radios each sit in their own ButtonGroup, so at
     * most one of each pair is selected.
     */
    private JRadioButton pcToHost;
    private JRadioButton hostToPc;
    private JRadioButton ascii;
    private JRadioButton binary;
    private JTextField   hostName;        
    private JTextField   pcName;
    private JButton      browse;
    /**
     * Numeric fields; all but secExt carry lower and upper limits for NumberInputVerifier.
     */
    private JTextField   pakDep;
    private JTextField   priExt;
    private JTextField   secExt;
    private JTextField   tabInt;
    private JTextField   recLen;
    /**
     * The enabled state of these check boxes, except autoClose, is set by doOptions, and doApply
     * sends a flag only for the enabled ones.
     */
    private JCheckBox    noExts;
    private JCheckBox    delTab;
    private JCheckBox    prtFil;
    private JCheckBox    prfSkp;
    private JCheckBox    crlf;
    private JCheckBox    ovrWrt;
    private JCheckBox    erase;
    private JCheckBox    autoClose;
    
    /**
     * Label comes from the "savdef" resource; its action command routes clicks to performSaveDefs.
     */
    private JButton      saveDefaultsButton;
    
    // Communicate with the app header panel.
    private HeaderPanel headerPanel = null;
    
    /**
     * Stays null until updateModel or updateView runs, so getToolBar, doApply and performSaveDefs
     * need one of them to have been called first.
     */
    private ProfileIxfOptions model = null;   
    /**
     * Holds the same value as GROUP_ID; both are used as the group part of resource IDs.
     */
    private int groupID = GroupIDsSet.IO.toInt ();
    
    /**
     * Loads the editor icon from the IO resource group with a null key before the base class is
     * built.
     */
    public IxfOptionsEditor (MainModel m) {
        
        super (m.getResourceMap ().getIcon (
	        ResourceIDs.getResourceID (
	                GROUP_ID, ResourceTypeIDsSet.ICON.toInt(), null)), m);
    }
    
    /**
     * Sets the presentation model. 
     * 
     * @param presentationModel Object.
     */    
    public void updateModel (Object presentationModel) {
        
        // Only replaces the model reference and leaves the widgets and profileName unchanged; use
        // updateView to refresh the screen as well.
        model = (ProfileIxfOptions) presentationModel;
    }
    
    /**
     * Updates view from model.
     * 
     * @param presentationModel Model.
     */
    public void updateView (Object presentationModel) {
        
        // Needs initComponents to have run, because every widget field is dereferenced here.
        this.model = (ProfileIxfOptions) presentationModel;
        
        profileName = model.getProfileName ();
        // The title is the IO group's title resource, then " - ", then the profile name, for
        // example "Transfer - PROD" when the title resource is "Transfer".
        String title = getResourceMap ().getString (
                ResourceIDs.getResourceID (
                        GroupIDsSet.IO.toInt (), 
                        ResourceTypeIDsSet.TITLE.toInt (), 
                        null))        
        		+ " - " + profileName;
        
        setTitleSuffix (title);

        // The model keeps flags as strings. Selecting a radio fires RadioButtonHandler, so
        // doOptions updates the enabled states as a side effect of these calls.
        boolean transAscii = getBoolean (model.getTransferAscii ());
        
        ascii.setSelected (transAscii);
        binary.setSelected (!transAscii);
    
        boolean defaultPut = getBoolean (model.getIxfDefaultPut ());
        
        pcToHost.setSelected (defaultPut);
        hostToPc.setSelected (!defaultPut);        
        
        hostName.setText (model.getHostName ());
        pcName.setText (model.getPcName ());
        pakDep.setText (model.getPacketDepth ());
        priExt.setText (model.getPrimaryExt ());
        secExt.setText (model.getSecondaryExt ());
        tabInt.setText (model.getTabInterval ());
        recLen.setText (model.getRecordLength ());
        noExts.setSelected (getBoolean (model.getNoExtensions ()));
        delTab.setSelected (getBoolean (model.getDeleteTabs ()));
        prtFil.setSelected (getBoolean (model.getPrintFile ()));
        prfSkp.setSelected (getBoolean (model.getPerfSkip ()));
        crlf.setSelected (getBoolean (model.getCRLF ()));
        ovrWrt.setSelected (getBoolean (model.getIxfPurge ()));
        erase.setSelected (getBoolean (model.getErase ()));
        autoClose.setSelected (getBoolean (model.getIxfAutoCLose ()));        
    }
                
    /**
     * Creates every widget and then attaches hints and the focus listener. Each call builds new
     * components and adds another global focus listener.
     */
    private void initComponents() {
 
        // One handler of each kind is shared by all radios and by both buttons.
        RadioButtonHandler radioHandler = new RadioButtonHandler ();
        ButtonHandler      btnHandler = new ButtonHandler ();

        // Transfer direction

        pcToHost = new JRadioButton ();
        hostToPc = new JRadioButton ();
        
        int labelType = ResourceTypeIDsSet.LABEL.toInt ();

        pcToHost.setText (
                getResourceMap ().getString (
                        ResourceIDs.getResourceID (
                                groupID, labelType, "pc2host")));
        pcToHost.addItemListener (radioHandler);

        hostToPc.setText (
                getResourceMap ().getString (
                        ResourceIDs.getResourceID (
                                groupID, labelType, "host2pc")));
        hostToPc.addItemListener (radioHandler);

        // The second group reuses this variable but is a separate object, so direction and mode
        // are chosen independently.
        ButtonGroup buttonGroup = new ButtonGroup ();
        buttonGroup.add (pcToHost);
        buttonGroup.add (hostToPc);
        
        // Transfer type
        
        ascii = new JRadioButton ();

        ascii.setText (
                getResourceMap ().getString (
                        ResourceIDs.getResourceID (
                                groupID, labelType, "ascii")));
        ascii.addItemListener (radioHandler);                

        binary = new JRadioButton ();
        
        binary.setText (
                getResourceMap ().getString (
                        ResourceIDs.getResourceID (
                                groupID, labelType, "binary")));
        binary.addItemListener (radioHandler);                                

        buttonGroup = new ButtonGroup ();
        buttonGroup.add (ascii);
        buttonGroup.add (binary);
        
        hostName = new JTextField ();
        pcName = new JTextField ();
        
        browse = new JButton ();
        
        browse.setText (
                getResourceMap ().getString (
                        ResourceIDs.getResourceID (
                                groupID, labelType, "browse")));
        // Both buttons share btnHandler, which dispatches on this action command string.
        browse.setActionCommand (KEY_BROWSE_ACTION);
        browse.addActionListener (btnHandler);
        
        pakDep = new JTextField ();
        pakDep.setHorizontalAlignment (JTextField.RIGHT);
        // Packet depth is limited to 1..16; the label property lets the verifier name the field in
        // its error message.
        pakDep.putClientProperty (IxfOptionsEditor.LOWER_LIMIT_KEY, "1");
        pakDep.putClientProperty (IxfOptionsEditor.UPPER_LIMIT_KEY, "16");
        pakDep.putClientProperty (IxfOptionsEditor.LABEL_KEY, ResourceIDs.getResourceID (
                                                                              groupID, labelType, "pakdep"));       
        pakDep.setInputVerifier (new NumberInputVerifier ());

        priExt = new JTextField ();
        priExt.setHorizontalAlignment (JTextField.RIGHT);
        priExt.putClientProperty (IxfOptionsEditor.LOWER_LIMIT_KEY, "1");
        priExt.putClientProperty (IxfOptionsEditor.UPPER_LIMIT_KEY, "65535");
        priExt.putClientProperty (IxfOptionsEditor.LABEL_KEY, ResourceIDs.getResourceID (
                                                                              groupID, labelType, "priext"));
        priExt.setInputVerifier (new NumberInputVerifier ());
        
        secExt = new JTextField ();
        secExt.setHorizontalAlignment (JTextField.RIGHT);
        // secExt gets no limit properties, so the verifier only checks it for digits.
        secExt.setInputVerifier (new NumberInputVerifier ());
        
        tabInt = new JTextField ();
        tabInt.setHorizontalAlignment (JTextField.RIGHT);
        tabInt.putClientProperty (IxfOptionsEditor.LOWER_LIMIT_KEY, "1");
        tabInt.putClientProperty (IxfOptionsEditor.UPPER_LIMIT_KEY, "4096");
        tabInt.putClientProperty (IxfOptionsEditor.LABEL_KEY, ResourceIDs.getResourceID (
                                                                              groupID, labelType, "tabint"));
        tabInt.setInputVerifier (new NumberInputVerifier ());
        
        recLen = new JTextField ();
        recLen.setHorizontalAlignment (JTextField.RIGHT);        
        recLen.putClientProperty (IxfOptionsEditor.LOWER_LIMIT_KEY, "1");
        recLen.putClientProperty (IxfOptionsEditor.UPPER_LIMIT_KEY, "4096");
        recLen.putClientProperty (IxfOptionsEditor.LABEL_KEY, ResourceIDs.getResourceID (
                                                                              groupID, labelType, "reclen"));      
        recLen.setInputVerifier (new NumberInputVerifier ());
        
        noExts = new JCheckBox ();
        noExts.setText (
                getResourceMap ().getString (
                        ResourceIDs.getResourceID(
                                groupID, labelType, "noexts")));
        
        delTab = new JCheckBox ();
        delTab.setText (
                getResourceMap ().getString (
                        ResourceIDs.getResourceID (
                                groupID, labelType, "deltab")));
        
        prtFil = new JCheckBox ();        
        prtFil.setText (
                getResourceMap ().getString (
                        ResourceIDs.getResourceID (
                                groupID, labelType, "prtfil")));

        prfSkp = new JCheckBox ();
        prfSkp.setText (
                getResourceMap ().getString (
                        ResourceIDs.getResourceID (
                                groupID, labelType, "prfskp")));

        crlf = new JCheckBox ();
        crlf.setText (
                getResourceMap ().getString (
                        ResourceIDs.getResourceID (
                                groupID, labelType, "crlf")));

        ovrWrt = new JCheckBox ();
        ovrWrt.setText (
                getResourceMap ().getString (
                        ResourceIDs.getResourceID (
                                groupID, labelType, "ovrwrt")));

        erase = new JCheckBox ();
        erase.setText (
                getResourceMap ().getString (
                        ResourceIDs.getResourceID (
                                groupID, labelType, "erase")));

        autoClose = new JCheckBox ();
        autoClose.setText (
                getResourceMap ().getString (
                        ResourceIDs.getResourceID (
                                groupID, labelType, "autoclose")));
        
        // Save defaults
        
        saveDefaultsButton = new JButton (
                getResourceMap ().getString (
                        ResourceIDs.getResourceID (
                                groupID, labelType, "savdef")));
        saveDefaultsButton.setActionCommand (KEY_SAVE_ACTION);
        saveDefaultsButton.addActionListener (btnHandler);
        
        // Must run after the widgets above exist, because hints are attached to those objects.
        initComponentAnnotations();
        initEventHandling();
    }
    

    /**
     * Annotates components with hints.
     */
    private void initComponentAnnotations() {

        // Hints are stored on each component and read back by FocusChangeHandler when the
        // component gains focus.
        int hintType = ResourceTypeIDsSet.HINT.toInt ();
        
        // A single try covers every hint, so the first missing resource skips all hints after it.
        try {
	        ValidationComponentUtils.setInputHint(ascii,
	                getResourceMap().getString(
	                        ResourceIDs.getResourceID(groupID, hintType, "ascii")));
	        ValidationComponentUtils.setInputHint(binary,
	                getResourceMap().getString(
	                        ResourceIDs.getResourceID(groupID, hintType, "binary")));        
	            
	        ValidationComponentUtils.setInputHint(hostToPc,
	                getResourceMap().getString(
	                        ResourceIDs.getResourceID(groupID, hintType, "host2pc")));
	
	        ValidationComponentUtils.setInputHint(pcToHost,
	                getResourceMap().getString(
	                        ResourceIDs.getResourceID(groupID, hintType, "pc2host")));
	        
	        ValidationComponentUtils.setInputHint(hostName,
	                getResourceMap().getString(
	                        ResourceIDs.getResourceID(groupID, hintType, "hostfile")));
	
	        ValidationComponentUtils.setInputHint(pcName,
	                getResourceMap().getString(
	                        ResourceIDs.getResourceID(groupID, hintType, "pcfile")));
	    
	        ValidationComponentUtils.setInputHint(pakDep,
	                getResourceMap().getString(
	                        ResourceIDs.getResourceID(groupID, hintType, "pakdep")));
	
	        ValidationComponentUtils.setInputHint(priExt,
	                getResourceMap().getString(
	                        ResourceIDs.getResourceID(groupID, hintType, "priext")));
	
	        ValidationComponentUtils.setInputHint(secExt,
	                getResourceMap().getString(
	                        ResourceIDs.getResourceID(groupID, hintType, "secext")));
	    
	        ValidationComponentUtils.setInputHint(tabInt,
	                getResourceMap().getString(
	                        ResourceIDs.getResourceID(groupID, hintType, "tabint")));
	        
	        ValidationComponentUtils.setInputHint(recLen,
	                getResourceMap().getString(
	                        ResourceIDs.getResourceID(groupID, hintType, "reclen")));
	    
	        ValidationComponentUtils.setInputHint(noExts,
	                getResourceMap().getString(
	                        ResourceIDs.getResourceID(groupID, hintType, "noexts")));
	    
	        ValidationComponentUtils.setInputHint(delTab,
	                getResourceMap().getString(
	                        ResourceIDs.getResourceID(groupID, hintType, "deltab")));
	
	        ValidationComponentUtils.setInputHint(prtFil,
	                getResourceMap().getString(
	                        ResourceIDs.getResourceID(groupID, hintType, "prtfil")));
	
	        ValidationComponentUtils.setInputHint(prfSkp,
	                getResourceMap().getString(
	                        ResourceIDs.getResourceID(groupID, hintType, "prfskp")));
	
	        ValidationComponentUtils.setInputHint(crlf,
	                getResourceMap().getString(
	                        ResourceIDs.getResourceID(groupID, hintType, "crlf")));
	
	        ValidationComponentUtils.setInputHint(ovrWrt,
	                getResourceMap().getString(
	                        ResourceIDs.getResourceID(groupID, hintType, "ovrwrt")));
	
	        ValidationComponentUtils.setInputHint(erase,
	                getResourceMap().getString(
	                        ResourceIDs.getResourceID(groupID, hintType, "erase")));
	
	        ValidationComponentUtils.setInputHint(autoClose,
	                getResourceMap().getString(
	                        ResourceIDs.getResourceID(groupID, hintType, "autoclose")));
        } catch (MissingResourceException mre) {
            // A missing hint is printed and not rethrown, so the editor still opens.
            System.out.println (mre.getLocalizedMessage());
        }            
    }    
    

    /**
     * The listener is registered with the application-wide KeyboardFocusManager, so it receives
     * focus changes from all windows, not only from this editor.
     */
    private void initEventHandling() {

        // Show the hint of the component with focus.
        KeyboardFocusManager kfm = KeyboardFocusManager.getCurrentKeyboardFocusManager ();
        kfm.addPropertyChangeListener (new FocusChangeHandler ());
    }
    
    /**
     * Creates the header.
     * 
     * @return <code>JComponent</code>
     */
    protected JComponent buildHeader () {
        
        // Built once and cached, because setInfoMessage and NumberInputVerifier write to this same
        // panel instance.
        if (null == headerPanel) {
	        headerPanel = (HeaderPanel) buildHeader (GROUP_ID);
        }
        
        return headerPanel;
    }
    
    /**
     * Creates the button bar.
     * 
     * @return JComponent
     */
    protected JComponent buildButtonBar () {
        
        // Widget creation happens here, so buildContent, updateView and doOptions all need
        // buttonBar to have been built first.
        initComponents(); // init buttons here
        
	    // The save-defaults button sits to the left of OK and Cancel in the right-aligned bar.
	    JButton []buttons = {saveDefaultsButton, super.createOKButton(), super.createCancelButton()};
	    JPanel buttonBar = ButtonBarFactory.buildRightAlignedBar (buttons);    
	    buttonBar.setBorder (Borders.BUTTON_BAR_GAP_BORDER);
	    
	    return super.buildButtonBar (buttonBar);
    }    
            
    protected JComponent buildContent () {
        
        // There are twelve columns in three label/gap/field/gap groups, and 31 rows in which every
        // even-numbered row is a pref-sized content row between fixed gaps. The c.xy calls below
        // use only those even rows.
        FormLayout layout = new FormLayout (
               "right:max(45dlu;pref), 3dlu, 30dlu, 7dlu, " +
               "right:max(45dlu;pref), 3dlu, pref, 7dlu, " +
               "right:max(80dlu;pref), 3dlu, 50dlu, 7dlu",
               "5dlu,pref,5dlu,pref,10dlu,pref,5dlu,pref,3dlu,pref," +
               "10dlu,pref,5dlu,pref,3dlu,pref,3dlu,pref,3dlu,pref,3dlu,pref," +
               "3dlu,pref,3dlu,pref,3dlu,pref,3dlu,pref,7dlu");
        
        DefaultFormBuilder builder = new DefaultFormBuilder (layout);
        builder.setDefaultDialogBorder ();        
        
        // CellConstraints use 1-based column and row indexes into the layout above.
        CellConstraints c = new CellConstraints ();
        
        int labelType = ResourceTypeIDsSet.LABEL.toInt ();
        int separatorType = ResourceTypeIDsSet.SEPARATOR.toInt ();
        
        // row 1
        builder.add (new JLabel (
                getResourceMap ().getString (
                        ResourceIDs.getResourceID(
                        		groupID, labelType, "direct"))), c.xy(1, 2));
        // pcToHost spans columns 3 to 5 and hostToPc starts at column 7, so the two radios line up
        // with the field and second-label columns.
        builder.add (pcToHost, c.xyw(3, 2, 3));
        builder.add (hostToPc, c.xyw(7, 2, 5));

        // row2
        builder.add (new JLabel (
                getResourceMap ().getString (
                        ResourceIDs.getResourceID(
                        		groupID, labelType, "xfrtyp"))), c.xy(1, 4));
        builder.add (ascii, c.xyw(3, 4, 3));
        builder.add (binary, c.xyw(7, 4, 5));

        // row3
        builder.addSeparator (
                getResourceMap ().getString (
                        ResourceIDs.getResourceID(
                                groupID, separatorType, "files")), c.xyw(1, 6, 12));
        
        // row4
        builder.add (new JLabel (
                getResourceMap ().getString (
                        ResourceIDs.getResourceID(
                        		groupID, labelType, "hostfile"))), c.xy(1, 8));
        // File name fields span columns 3 to 9; for the PC file this leaves column 11 for the
        // browse button.
        builder.add (hostName, c.xyw(3, 8, 7));

        // row5
        builder.add (new JLabel (
                getResourceMap ().getString (
                        ResourceIDs.getResourceID(
                        		groupID, labelType, "pcfile"))), c.xy(1, 10));
        builder.add (pcName, c.xyw(3, 10, 7));
        builder.add (browse, c.xyw(11, 10, 1));

        // row6
        builder.addSeparator (
                getResourceMap ().getString (
                        ResourceIDs.getResourceID(
                                groupID, separatorType, "ixfopt")), c.xyw(1, 12, 12));
        
        // row7
        builder.add (new JLabel (
                getResourceMap ().getString (
                        ResourceIDs.getResourceID(
                        		groupID, labelType, "pakdep"))), c.xy(1, 14));
        builder.add (pakDep, c.xy(3, 14));
        builder.add (noExts, c.xyw(7, 14, 5));

        // row8
        builder.add (new JLabel (
                getResourceMap ().getString (
                        ResourceIDs.getResourceID(
                        		groupID, labelType, "priext"))), c.xy(1, 16));
        builder.add (priExt, c.xyw(3, 16, 1));
        builder.add (delTab, c.xyw(7, 16, 5));

        // row9
        builder.add (new JLabel (
                getResourceMap ().getString (
                        ResourceIDs.getResourceID(
                        		groupID, labelType, "secext"))), c.xy(1, 18));
        builder.add (secExt, c.xy(3, 18));
        builder.add (prtFil, c.xyw(7, 18, 5));

        // row10
        builder.add (new JLabel (
                getResourceMap ().getString (
                        ResourceIDs.getResourceID(
                        		groupID, labelType, "tabint"))), c.xy(1, 20));
        builder.add (tabInt, c.xy(3, 20));
        builder.add (prfSkp, c.xyw(7, 20, 5));
        
        // row11
        builder.add (new JLabel (
                getResourceMap ().getString (
                        ResourceIDs.getResourceID(
                        		groupID, labelType, "reclen"))), c.xy(1, 22));
        builder.add (recLen, c.xy(3, 22));
        builder.add (crlf, c.xyw(7, 22, 5));
        
        // row12
        builder.add (ovrWrt, c.xyw(7, 24, 5));

        // row13
        builder.add (erase, c.xyw(7, 26, 5));
        
        // row14
        builder.add (autoClose, c.xyw(7, 28, 5));
        
	    // Sets the initial enabled states; if no radio is selected yet, this falls into the
	    // receive-binary branch.
	    doOptions();        
        
        return builder.getPanel();
    }
    
    /**
     * Exactly one of the four branches runs, because each tests a different combination of the two
     * booleans. For example, send plus binary enables packet depth and extents but disables tab
     * interval, record length, delete tabs and CRLF, so doApply omits those keys. autoClose is
     * never touched here.
     */
    protected void doOptions() {
            
        boolean isSend = pcToHost.isSelected();
        boolean isTextMode = ascii.isSelected();

        // Sending text enables everything except CRLF.
        if (isSend && isTextMode) {
            pakDep.setEnabled (true);
            priExt.setEnabled (true);
            secExt.setEnabled (true);
            tabInt.setEnabled (true);
            recLen.setEnabled (true);
            noExts.setEnabled (true);
            delTab.setEnabled (true);
            prtFil.setEnabled (true);
            prfSkp.setEnabled (true);
            crlf.setEnabled (false);
            ovrWrt.setEnabled (true);
            erase.setEnabled (true);
        }
        
        if (isSend && !isTextMode) {
            pakDep.setEnabled (true);
            priExt.setEnabled (true);
            secExt.setEnabled (true);
            tabInt.setEnabled (false);
            recLen.setEnabled (false);
            noExts.setEnabled (true);
            delTab.setEnabled (false);
            prtFil.setEnabled (true);
            prfSkp.setEnabled (true);
            crlf.setEnabled (false);
            ovrWrt.setEnabled (true);
            erase.setEnabled (true);
        } 
        
        // Receiving text keeps packet depth, record length, CRLF and overwrite, and disables the
        // extent and host-side options.
        if (!isSend && isTextMode) {
            pakDep.setEnabled (true);
            priExt.setEnabled (false);
            secExt.setEnabled (false);
            tabInt.setEnabled (false);
            recLen.setEnabled (true);
            noExts.setEnabled (false);
            delTab.setEnabled (false);
            prtFil.setEnabled (false);
            prfSkp.setEnabled (false);
            crlf.setEnabled (true);
            ovrWrt.setEnabled (true);
            erase.setEnabled (false);
        }
        
        // Receiving binary differs from receiving text only in that record length is disabled.
        if (!isSend && !isTextMode) {
            pakDep.setEnabled (true);
            priExt.setEnabled (false);
            secExt.setEnabled (false);
            tabInt.setEnabled (false);
            recLen.setEnabled (false);
            noExts.setEnabled (false);
            delTab.setEnabled (false);
            prtFil.setEnabled (false);
            prfSkp.setEnabled (false);
            crlf.setEnabled (true);
            ovrWrt.setEnabled (true);
            erase.setEnabled (false);
        }
    }
    
    /**
     * Opens the file dialog through the main model's callback, using the "pcfile" label as its
     * title text and 0 as its second argument.
     */
    protected void performBrowse() {

        
        String pcFileName = getMainModel ().getCallback().doFileDialog(
                getResourceMap().getString(
                                ResourceIDs.getResourceID(
                                        groupID, ResourceTypeIDsSet.LABEL.toInt (), "pcfile")),
                                0);

        // A null result leaves the PC file field as it was.
        if (null != pcFileName) {
	        pcName.setText(pcFileName);
        }
    }
    
    /**
     * Apply button handler.
*/
    public void doApply() {
            
        // Builds a flat string of values separated by semicolons: direction, host file and PC file
        // by position, then key;value pairs. Example: sending text with host "DATA", PC "out.txt",
        // depth 8, extents 1 and 1, tabs 8, record length 80 and no boxes ticked gives
        // put;DATA;out.txt;pktdepth;8;extents;1,1;tabsevery;8;rec;80;noexts;false;notabs;false;print;false;noskip;true;purge;false;erase;false;
        StringBuffer command = new StringBuffer();

        // direction of transfer
        if (pcToHost.isSelected ()) {
            command.append ("put;");
        }
        else {
            command.append ("get;");
        }

        // host file
        if (hostName.getText().length() == 0 || hostName.getText().equals(" ")) {
                // Empty text or text that is exactly one space is sent as a one-space slot, which
                // keeps the file names in their positions. Other text is trimmed.
                command.append(" ;");
        }
        else {
                String hostFile = hostName.getText().trim();
                command.append(hostFile + ";");
        }

        // pc file
        if (pcName.getText().length() == 0 || pcName.getText().equals(" ")) {
                command.append(" ;");
        }
        else {
                String pcFile = pcName.getText().trim();
                command.append(pcFile + ";");
        }

        // transfer mode
        if (binary.isSelected()) {
                // Only binary mode adds a key; text mode sends no mode entry.
                command.append("binary;true;");
        }

        // packet depth
        command.append("pktdepth;" + pakDep.getText() + ";");

        // primary and secondary ext.
        if (priExt.isEnabled ()) {
                // Both extents go under one key, separated by a comma, for example extents;10,5;
                // when the primary is 10 and the secondary is 5.
                command.append("extents" + ";" + priExt.getText() + "," + secExt.getText() + ";");
        }

        // tabulator intervall
        if (tabInt.isEnabled ()) {
                command.append("tabsevery" + ";" + tabInt.getText() + ";");
        }

        // record length
        if (recLen.isEnabled ()) {
                command.append("rec;" + recLen.getText() + ";");
        }

        // ignore extension
        if (noExts.isEnabled ()) {
	        // For each enabled check box, both states are sent explicitly as true or false; a
	        // disabled check box adds nothing.
	        if (noExts.isSelected()) {
	                command.append("noexts;true;");
	        }
	        else {
	                command.append("noexts;false;");
	        }
        }

        // delete tabs
        if (delTab.isEnabled ()) {
	        if (delTab.isSelected()) {
	                command.append("notabs;true;");
	        }
	        else {
	                command.append("notabs;false;");
	        }
        }

        // print file
        if (prtFil.isEnabled ()) {
	        if (prtFil.isSelected()) {
	                command.append("print;true;");
	        }
	        else {
	                command.append("print;false;");
	        }
        }

        // perf skip, sent inverted as noskip
        if (prfSkp.isEnabled ()) {
	        if (prfSkp.isSelected()) {
	                // The key is inverted: a ticked perf-skip box sends noskip;false;.
	                command.append("noskip;false;");
	        }
	        else {
	                command.append("noskip;true;");
	        }
        }

        // crlf
        if (crlf.isEnabled ()) {
	        if (crlf.isSelected()) {
	                command.append("crlf;true;");
	        }
	        else {
	                command.append("crlf;false;");
	        }
        }

        // overwrite
        if (ovrWrt.isEnabled ()) {
	        if (ovrWrt.isSelected()) {
	                command.append("purge;true;");
	        }
	        else {
	                command.append("purge;false;");
	        }
        }

        // erase host file
        if (erase.isEnabled ()) {
	        if (erase.isSelected()) {
	                command.append("erase;true;");
	        }
	        else {
	                command.append("erase;false;");
	        }
        }

        // Auto-close is not part of the command. It is only written to the model, and the model is
        // changed before the transfer starts.
        model.setIxfAutoCLose (autoClose.isSelected () ? "On" : "Off");
        
        // Jump to terminal session
        super.jumpToTerminalSession ();
        
        // The session switch happens before the command is logged and handed to the profile model.
        String ixfCommand = new String(command);
        
        ApplicationContext.getLogger ().log (
                Level.ALL, "dialog.Transfer() - command:" + ixfCommand);

        // The profile name comes from the last updateView call.
        getMainModel ().getProfileModel ().doIxfTransfer (
                profileName, ixfCommand);
    }
    
    /**
     * Cancel sends nothing and only returns to the terminal session.
     */
    public void doCancel () {
        
        // Jump to terminal session
        super.jumpToTerminalSession ();
    }

    /**
     * Copies every widget into the model, whether or not doOptions has disabled it. Flags become
     * "On" or "Off", and text fields are stored exactly as typed.
     */
    protected void performSaveDefs() {
        
        model.setTransferAscii (ascii.isSelected () ? "On" : "Off");
        model.setIxfDefaultPut (pcToHost.isSelected () ? "On" : "Off");
        model.setHostName (hostName.getText ());
        model.setPcName (pcName.getText ());
        model.setPacketDepth (pakDep.getText ());
        model.setPrimaryExt (priExt.getText ());
        model.setSecondaryExt (secExt.getText ());
        model.setTabInterval (tabInt.getText ());
        model.setRecordLength (recLen.getText ());
        model.setNoExtensions (noExts.isSelected () ? "On" : "Off");
        model.setDeleteTabs (delTab.isSelected () ? "On" : "Off");
        model.setPrintFile (prtFil.isSelected () ? "On" : "Off");
        model.setPerfSkip (prfSkp.isSelected () ? "On" : "Off");
        model.setCRLF (crlf.isSelected () ? "On" : "Off");
        model.setIxfPurge (ovrWrt.isSelected () ? "On" : "Off");
        model.setErase (erase.isSelected () ? "On" : "Off");
        model.setIxfAutoCLose (autoClose.isSelected () ? "On" : "Off");
    }

    /**
     * Empty; cancel handling is done in doCancel.
     */
    protected void performCancel() {

    }
    
    /**
     * Needs a model to have been set, because the toolbar ID and items are read from it.
     */
    public JToolBar getToolBar () {

        return getMainModel ().getToolBar (model.getToolBarID (),
                						   model.getToolBarItems());
    }

    /**
     * The match ignores case, so "ON", "Yes" and "true" give true, while "1", "off" and "" give
     * false. The argument must not be null, since equalsIgnoreCase is called on it.
     */
    protected boolean getBoolean (String strBoolean) {

        if (   strBoolean.equalsIgnoreCase ("true")
                || strBoolean.equalsIgnoreCase ("on")
                || strBoolean.equalsIgnoreCase ("yes")) {
            return true;
        } else {
            return false;
        }
    }  
        
    public String getProfileName () {
        return profileName;
    }
    
    /**
     * Does nothing until buildHeader has created the header panel. The false flag is also used for
     * hints, whereas validation errors pass true.
     */
    public void setInfoMessage (String info) {

        if (null != headerPanel) {
        	headerPanel.setDescription (info, false);
        }
    }

    /**
     * Takes focus.
     */
    public void requestFocus () {
        // Initial focus goes to the host file field.
        hostName.requestFocusInWindow();
    }
    
    /**
     * Routes button clicks by action command; any command other than browse or save is printed to
     * standard output.
     */
    private final class ButtonHandler implements ActionListener {
                
        public void actionPerformed(ActionEvent actionEvent) {
            
            String action = actionEvent.getActionCommand();

            if (action.equals (KEY_BROWSE_ACTION)) { // events from the browse button.
           
                performBrowse();
            }
            else if (action.equals (KEY_SAVE_ACTION)) {
                
                performSaveDefs();
            }
            else {
                System.out.println ("IxfEditor: Unknown Action Command: " + action);
            }
        }
    }
    
    /**
     * Any selection change on the four radios, including deselection within a group, recomputes
     * the enabled states.
     */
    private final class RadioButtonHandler implements ItemListener {

        public void itemStateChanged(ItemEvent event) {
            doOptions();            
        }
    }
    
    /**
     * Any focus manager property change other than permanentFocusOwner resets the header to the
     * group's default description. A permanent focus change shows the new owner's hint instead.
     */
    private final class FocusChangeHandler implements PropertyChangeListener {
        
        public void propertyChange(PropertyChangeEvent propertyChangeEvent) {
            
            if (!"permanentFocusOwner".equals (propertyChangeEvent.getPropertyName ())) {
                setInfoMessage (
                        getResourceMap ().getString (
                                ResourceIDs.getResourceID (
                                        GROUP_ID, ResourceTypeIDsSet.DESCRIPTION.toInt(), null)));
                return;
            }
            
            // The focus owner can be null or a non-Swing component; both cases lead to a null hint
            // and the default description.
            KeyboardFocusManager focusManager = KeyboardFocusManager.getCurrentKeyboardFocusManager ();
            Component focusOwner = focusManager.getFocusOwner ();                
            String hint = focusOwner instanceof JComponent 
									? 
		              (String) ValidationComponentUtils.getInputHint ((JComponent) focusOwner)
		            		: null;
            if (null == hint) {
                // Use default description.
                hint = getResourceMap ().getString (
                        ResourceIDs.getResourceID (
                                GROUP_ID, ResourceTypeIDsSet.DESCRIPTION.toInt(), null));
            }
                        
            setInfoMessage (hint);
        }
    }
    
    /**
     * When verify returns false, Swing keeps focus in the field, so the user has to correct the
     * value before moving on.
     */
    class NumberInputVerifier extends InputVerifier {

        public boolean verify (JComponent component) {

            // The cast assumes the verifier is only installed on text components, as
            // initComponents does.
            JTextComponent tc = (JTextComponent) component;
            String text = tc.getText ();
            boolean valid = false;

            // The pattern accepts an empty string, so an empty field passes this check.
            valid = text.matches ("\\d*");
            
            if (!valid) {
            	// Writes to headerPanel directly, so the header has to be built before any field
            	// loses focus.
            	IxfOptionsEditor.this.headerPanel.setDescription (
                        "Type only figures!", true);
            	((JTextComponent) component).selectAll ();
            }

            try {
                // For secExt the properties are absent, and parseInt(null) throws
                // NumberFormatException, which ends up in the catch below.
                int lowerLimit = Integer.parseInt ((String) tc.getClientProperty (LOWER_LIMIT_KEY));
                int upperLimit = Integer.parseInt ((String) tc.getClientProperty (UPPER_LIMIT_KEY));
                String label = (String) tc.getClientProperty (LABEL_KEY);
                // Empty text, non-digit text or a number beyond int range makes parseInt throw, so
                // any of these leaves the result of the pattern check unchanged.
                int chosenValue = Integer.parseInt (text);

                // The limits are inclusive. On recLen, for example, "4096" passes, while "0" and
                // "4097" fail and the text is selected for retyping.
                if (chosenValue < lowerLimit  || chosenValue > upperLimit) {
                    valid = false;
                    
                	IxfOptionsEditor.this.headerPanel.setDescription (
                            "Invalid value for item: " + label 
                            + " Please make sure that the value is greater as " 
                            + lowerLimit + " and less as " 
                            + upperLimit, true);
                	((JTextComponent) component).selectAll ();
                }
            } catch (NumberFormatException e) {
                // No limits set or no number entered: keep the pattern check result.
            }
            
            // True only when the text is all digits and, where limits exist and it parses, lies
            // inside them.
            return valid;
        }
    }
}
