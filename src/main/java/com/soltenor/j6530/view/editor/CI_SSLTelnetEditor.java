/*
 * Builds and runs a Swing form for the SSL settings of a communication options profile: an SSL
 * switch, strict checking with a hash algorithm and a list of fingerprints, common-name
 * verification and a trace level. updateView copies a ProfileCommunicationOptions into the widgets
 * and updateModel copies them back. Toggling any checkbox re-derives which widgets are usable
 * through setEnableSSl. Fingerprints added with Enter or the add button must first pass
 * FingerprintInputVerifier, which checks them against the length the chosen hash algorithm
 * requires and reports errors in the parent's header panel. initComponents must run after the
 * resource map and parent are set, because it reads labels from one and the key listener from the
 * other.
 */
package com.soltenor.j6530.view.editor;

import com.soltenor.j6530.application.ResourceIDs;
import com.soltenor.j6530.base.Messages;
import com.soltenor.j6530.base.Options;
import com.soltenor.j6530.base.set.Constants;
import com.soltenor.j6530.base.set.HashAlgorithms;
import com.soltenor.j6530.base.set.ResourceTypeIDsSet;
import com.soltenor.j6530.base.set.TraceLevel;
import com.soltenor.j6530.domain.ProfileCommunicationOptions;
import com.soltenor.util.ResourceMap;
import com.soltenor.validation.ValidationComponentUtils;
import com.soltenor.validation.util.ValidationUtils;
import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.InputVerifier;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

//FORMATTER:OFF
public class CI_SSLTelnetEditor extends AbstractEditor implements ItemListener
{
    /**
     * Set as the names of the SSL and common-name checkboxes; itemStateChanged tells its sources
     * apart by type, not by these names.
     */
    private static final String ACTIVATE_SSL_ID = "activate.ssl.id"; 
    private static final String VERIFY_CN_ID = "verify.cn.id";
    /**
     * Action commands set on the add and delete buttons and matched in ButtonActionHandler to
     * choose the list operation.
     */
    private static final String ACTION_ADD = "cmd_add";
    private static final String ACTION_DELETE = "cmd_del";
    private JCheckBox activateSSL;
    private JList fingerprintchain = null;
    /**
     * Backing model of the fingerprint list; updateModel reads it in index order, and updateView
     * clears and refills it, so after a load it holds exactly the model's fingerprints.
     */
    private DefaultListModel listModel = null;
    private JLabel fpLabel = null;
    private JTextField fingerprint = null;
    /**
     * Hint text restored on the fingerprint field and in the header once an error is cleared;
     * loaded in initComponentAnnotations.
     */
    private String defaultInfoHint = "";
    private JButton cmdAdd = null;
    private JButton cmdDel = null;
    private JTextField commonName;
    /**
     * Resource type id for labels, combined with the group id and a key to look up each label
     * string.
     */
    private final int lblID = ResourceTypeIDsSet.LABEL.toInt();
    /**
     * Key listener taken from the parent editor and attached to most widgets.
     */
    private KeyListener listener = null;
    private JTextField localKeyStore;
    /**
     * Last options object passed to updateView or updateModel; both overwrite it through a cast,
     * so any other argument type fails with ClassCastException.
     */
    private ProfileCommunicationOptions model = null;
    private CommunicationOptionsEditor parent = null;
    /**
     * Set in updateView; getProfileName returns null until the first load.
     */
    private String profileID = null;
    private ResourceMap resourceMap = null;
    private JCheckBox strictChecking;
    private JComboBox traceLevel;
    private JComboBox hash_algorithm;
    private JLabel hash_algorithms_note;

    /**
     * Label template in which "%s" is replaced by the selected hash algorithm name to build the
     * fingerprint label text.
     */
    private String hash_algo_label_text = null;
    private JCheckBox verifyCommonName;

    /**
     * Created in initEventHandling and shared by the fingerprint field, the Enter handler and the
     * add button, so all three apply the same fingerprint rules.
     */
    InputVerifier inputVerifier;
    ActionListener cmdlistener;
    
    public CI_SSLTelnetEditor (ResourceMap resourceMaps, CommunicationOptionsEditor p)
    {
        super("", null);
        // Both fields must be set before initComponents, which reads labels and icons through
        // getResourceMap and asks the parent for its key listener; in the other order those calls
        // would fail on null.
        this.resourceMap = resourceMaps;
        this.parent = p;
        
        initComponents ();
    }
    
    @Override
    protected JComponent buildContent ()
    {
        // Every widget is created afresh here, replacing the ones the constructor built, so the
        // layout below places only the new instances with their newly attached listeners and
        // hints.
        initComponents ();
        int separatorId = ResourceTypeIDsSet.SEPARATOR.toInt();
        // Fifteen columns and 28 rows; widgets use columns 1 to 12, the two 16dlu columns 10 and
        // 12 hold the add and delete buttons, and rows 14, 16 and 17 stay empty.
        FormLayout layout = new FormLayout (
                "right:pref, 10dlu, fill:max(50dlu;pref), 3dlu, fill:max(60dlu;pref), 3dlu, fill:max(100dlu;pref), 3dlu, fill:max(116dlu;pref), 16dlu, 2dlu, 16dlu,3dlu, fill:pref,7dlu",
        "3dlu,  pref, 10dlu, pref, 5dlu,  pref, 3dlu,  pref, 3dlu,  top:pref, pref, 2dlu,  top:pref, pref, 3dlu,  top:pref, pref, 10dlu, pref, 5dlu,  pref, 3dlu,  pref, 10dlu, pref, 5dlu,  pref, 7dlu"
         );

        final DefaultFormBuilder builder = new DefaultFormBuilder (layout);
        builder.setDefaultDialogBorder ();
          
        final CellConstraints cc = new CellConstraints ();
          
        builder.setDefaultDialogBorder ();
                 
        builder.add (activateSSL, cc.xyw (1, 2, 5));

        // Each separator spans columns 1 to 12, so it ends at the right edge of the buttons and
        // the fingerprint field.
        builder.addSeparator (getResourceMap ().getString (ResourceIDs.getResourceID (
                CommunicationOptionsEditor.GROUP_ID, separatorId, "security.server_verification")),
                cc.xyw (1, 4, 12));

        builder.add (strictChecking, cc.xyw (2, 6, 6));
        builder.addLabel (getResourceMap ().getString (ResourceIDs.getResourceID (
                CommunicationOptionsEditor.GROUP_ID, lblID, "ssl.hash_algorithms")), cc.xy (3, 8));
        builder.add (hash_algorithm, cc.xy (5, 8));
        builder.add (hash_algorithms_note, cc.xyw (7,8,6));
        builder.add (fpLabel, cc.xyw (3, 10, 5));

        // The add and delete icon buttons sit in the narrow columns 10 and 12, on the same row as
        // the fingerprint label.
        builder.add (cmdAdd, cc.xyw (10, 10, 1));
        builder.add (cmdDel, cc.xyw (12, 10, 1));
        
        // The field and the list below both span columns 3 to 12, so typed text and stored entries
        // line up.
        builder.add (fingerprint, cc.xyw (3, 11, 10));
        // The list's visible row count of five sets the height of this scroll pane.
        JScrollPane fp = new JScrollPane (fingerprintchain);
        fp.setBorder (BorderFactory.createEmptyBorder (0, 0, 0, 0));
        builder.add (fp, cc.xyw (3, 13, 10));
        
        builder.addSeparator (getResourceMap ().getString (ResourceIDs.getResourceID (
                CommunicationOptionsEditor.GROUP_ID, separatorId, "security.verify_server_cert")),
                cc.xyw (1, 19, 12));

        builder.add (verifyCommonName, cc.xyw (2, 21, 7));
        builder.addLabel (getResourceMap ().getString (ResourceIDs.getResourceID (
                CommunicationOptionsEditor.GROUP_ID, lblID, "ssl.common_name")), cc.xy (3, 23));
        builder.add (commonName, cc.xyw (5, 23, 8));
        
        builder.addSeparator (getResourceMap ().getString (ResourceIDs.getResourceID (
                CommunicationOptionsEditor.GROUP_ID, separatorId, "trace_mode")), cc.xyw (1, 25, 12));
        builder.addLabel (getResourceMap ().getString (ResourceIDs.getResourceID (
                CommunicationOptionsEditor.GROUP_ID, lblID, "security.trace_level")), cc.xy (3, 27));
        builder.add (traceLevel, cc.xy (5, 27));
        
        return builder.getPanel ();
    }

    @Override
    public String getProfileName ()
    {
        return profileID;
    }
      
    @Override
    public ResourceMap getResourceMap ()
    {
        return resourceMap;
    }
    
    /**
     * Runs last in initComponents because every widget it annotates must already exist.
     */
    private void initComponentAnnotations()
    {
        int hintId = ResourceTypeIDsSet.HINT.toInt();
        int grpId =  CommunicationOptionsEditor.GROUP_ID;
        
        ValidationComponentUtils.setInputHint (hash_algorithm, getResourceMap ().getString (
                ResourceIDs.getResourceID (grpId, hintId, "ssl.hash_algorithms")));
        
        // Kept in a field so the verifier can put this hint back after an error.
        this.defaultInfoHint = getResourceMap ().getString (ResourceIDs.getResourceID (
                grpId, hintId, "ssl.fingerprint"));
        
        ValidationComponentUtils.setInputHint (fingerprint, this.defaultInfoHint);
        
        ValidationComponentUtils.setInputHint (fingerprintchain, getResourceMap ().getString (
                ResourceIDs.getResourceID (grpId, hintId, "ssl.fingerprintchain")));
        
        ValidationComponentUtils.setInputHint (activateSSL, getResourceMap ().getString (
                ResourceIDs.getResourceID (grpId, hintId, "ssl.activate_ssl")));

        ValidationComponentUtils.setInputHint (commonName, getResourceMap ().getString (
                ResourceIDs.getResourceID (grpId, hintId, "ssl.common_name")));
        
        ValidationComponentUtils.setInputHint (localKeyStore, getResourceMap ().getString (
                ResourceIDs.getResourceID (grpId, hintId, "ssl.localkeystore")));
        
        ValidationComponentUtils.setInputHint (strictChecking, getResourceMap ().getString (
                ResourceIDs.getResourceID (grpId, hintId, "ssl.strict_checking")));

        ValidationComponentUtils.setInputHint (verifyCommonName, getResourceMap ().getString (
                ResourceIDs.getResourceID (grpId, hintId, "ssl.verify_common_name")));
        
        ValidationComponentUtils.setInputHint(traceLevel, getResourceMap ().getString (
                ResourceIDs.getResourceID (grpId, hintId, "security.trace_level")));
        
        // The template comes from the label key, not the hint key; itemStateChanged and updateView
        // fill in its "%s".
        hash_algo_label_text = getResourceMap ().getString (ResourceIDs.getResourceID (
                CommunicationOptionsEditor.GROUP_ID, lblID, "ssl.fingerprint"));
    }
       
    private void initComponents ()
    {
        // Runs first so the key listener, verifier and button handler exist when attached below;
        // AWT ignores a null listener, so in the other order the widgets would get no handler and
        // no error.
        initEventHandling ();

        // Shows display names; updateModel and the verifier turn the selected name into an id
        // through HashAlgorithms.getId. The item listener is added after construction, so the
        // initial selection fires no event and fpLabel stays empty until a change or updateView.
        hash_algorithm = new JComboBox (Constants.HASH_ALGORITHMS);
        hash_algorithm.addKeyListener (listener);
        hash_algorithm.addItemListener (this);
       
        hash_algorithms_note = new JLabel (getResourceMap ()
                .getString (ResourceIDs.getResourceID(CommunicationOptionsEditor.GROUP_ID, lblID, "ssl.hash_algorithms_2")));        
        
        fpLabel = new JLabel ();
        // One handler serves the text field, where Enter adds, and the list, where Delete removes;
        // it decides by the type of the event source.
        AddFingerprintKeyHandler keyHandler = new AddFingerprintKeyHandler ();
        fingerprint = new JTextField ();
        // The verifier applies its mandatory-entry rule only to a component with this name.
        fingerprint.setName ("fp");
        fingerprint.addKeyListener (keyHandler);
        fingerprint.setInputVerifier (inputVerifier);
        
        listModel = new DefaultListModel ();
        fingerprintchain = new JList (listModel);
        fingerprintchain.setVisibleRowCount (5);
        fingerprintchain.addKeyListener (keyHandler);
        
        cmdAdd = new JButton ();
        cmdAdd.setIcon (getResourceMap ().getIcon ("button.add.icon"));
        cmdAdd.setBorder (BorderFactory.createEmptyBorder (3, 3, 3, 3));
        cmdAdd.setActionCommand (ACTION_ADD);
        cmdAdd.addActionListener (cmdlistener);
        
        cmdDel = new JButton ();
        cmdDel.setIcon (getResourceMap ().getIcon ("button.delete.icon"));
        cmdDel.setBorder (BorderFactory.createEmptyBorder (3, 3, 3, 3));
        cmdDel.setActionCommand (ACTION_DELETE);
        cmdDel.addActionListener (cmdlistener);
        
        localKeyStore = new JTextField ();
        localKeyStore.addKeyListener (listener);
        
        commonName = new JTextField ();
        commonName.addKeyListener (listener);
        
        // This editor is the item listener of all three checkboxes, so toggling any of them
        // recomputes the enable states.
        activateSSL = new JCheckBox (getResourceMap ().getString(ResourceIDs.getResourceID(
                CommunicationOptionsEditor.GROUP_ID, lblID, "ssl.activate_ssl")));
        activateSSL.addItemListener (this);
        activateSSL.setName(ACTIVATE_SSL_ID);
        activateSSL.addKeyListener (listener);
        
        strictChecking = new JCheckBox (getResourceMap ().getString (ResourceIDs
                .getResourceID (CommunicationOptionsEditor.GROUP_ID, lblID, "ssl.strict_checking")));
        strictChecking.addKeyListener (listener);
        strictChecking.addItemListener (this);
        
        verifyCommonName = new JCheckBox (getResourceMap ().getString (ResourceIDs
                .getResourceID (CommunicationOptionsEditor.GROUP_ID, lblID, "ssl.verify_common_name")));
        verifyCommonName.addItemListener (this);
        verifyCommonName.setName(VERIFY_CN_ID);
        verifyCommonName.addKeyListener (listener);
        
        traceLevel = new JComboBox (Constants.TRACE_LEVELS_ARRAY);
        traceLevel.addKeyListener (listener);
        
        //init validation annotations:
        
        initComponentAnnotations();
    }
    
    private void initEventHandling()
    {
        // Requires a non-null parent; the returned listener is shared by most widgets below.
        listener = parent.getButtonKeyListener ();
        inputVerifier = new FingerprintInputVerifier();
        cmdlistener = new ButtonActionHandler();
    }
        
    @Override
    public void itemStateChanged (ItemEvent ev)
    {
        // Any checkbox leads to the same recomputation from activateSSL, because each rule in
        // setEnableSSl combines activateSSL with one other box, whichever box changed.
        if (ev.getSource () instanceof JCheckBox)
        {
            setEnableSSl (activateSSL.isSelected ());
        }
        else if (ev.getSource ().equals (hash_algorithm))
        {
            // For example, if the template holds "%s" once and the selected name is X, the label
            // shows the template with X in its place.
            String label = hash_algo_label_text.replace ("%s", (String) hash_algorithm
                    .getSelectedItem ());
            
            fpLabel.setText (label);
        }
    }
    
    /**
     * Example: SSL on and strict checking off leaves the strict box enabled but disables the hash
     * combo, note, list and buttons and makes the field read-only; the common name is editable
     * only while SSL is on and its box is checked.
     */
    private void setEnableSSl (boolean enabled)
    {
        strictChecking.setEnabled (enabled);
        hash_algorithm.setEnabled (enabled && strictChecking.isSelected ());
        hash_algorithms_note.setEnabled(enabled && strictChecking.isSelected ());

        // Text fields are locked with setEditable rather than setEnabled, so their content stays
        // readable and selectable.
        fingerprint.setEditable (enabled && strictChecking.isSelected ());
        fingerprintchain.setEnabled (enabled && strictChecking.isSelected ());
        cmdAdd.setEnabled (enabled && strictChecking.isSelected ());
        cmdDel.setEnabled (enabled && strictChecking.isSelected ());

        verifyCommonName.setEnabled (enabled);
        commonName.setEditable (verifyCommonName.isSelected () && enabled);
        
        traceLevel.setEnabled (enabled);
    }
    
    @Override
    public void updateModel (Object options)
    {
        model = (ProfileCommunicationOptions) options;

        // The model stores the algorithm id, not the display name shown in the combo.
        String id = HashAlgorithms.getId((String) hash_algorithm.getSelectedItem ()); 
        model.setHashAlgorithm (id);   
        
        String str = localKeyStore.getText();
        
        model.setLocalKeyStore(str);
        model.setActivateSSL (activateSSL.isSelected());
        model.setStrictChecking (strictChecking.isSelected());
        model.setCommonName(commonName.getText());
        // The model keeps this flag as the string "true" or "false".
        model.setVerifyHostName((verifyCommonName.isSelected()) ? "true" : "false");
        
        String localtraceLevel = (String) traceLevel.getSelectedItem ();
        // The displayed trace level is converted back to the model's form.
        model.setTraceLevel(TraceLevel.getTraceLevelString(localtraceLevel));
      
        // An empty list yields a zero-length array, not null.
        String[] fp = new String[listModel.getSize()];

        for (int i = 0; i < listModel.getSize(); i++)
        {
            fp [i] = (String) listModel.getElementAt (i);
        }
        
        model.setFingerprints (fp);
    }
       
    @Override
    public void updateView (Object options)
    {
        model = (ProfileCommunicationOptions) options;
        
        this.profileID = model.getProfileName (); 
        
        activateSSL.setSelected (model.isActivateSSL ());
        // The model value is set directly as the selected item; a non-editable JComboBox ignores a
        // value that is not among its items and keeps the previous selection.
        hash_algorithm.setSelectedItem (model.getHashAlgorithm ());
        localKeyStore.setText (model.getLocalKeyStore ());
        strictChecking.setSelected (model.isStrictChecking ());
        commonName.setText (model.getCommonName ());
        verifyCommonName.setSelected (Options.getBoolean (model.getVerifyHostName ()));
        String localTraceLevelString = TraceLevel.getLocalTraceLevelString (model.getTraceLevel());
        // Trimmed so the converted string matches an item of the combo.
        traceLevel.setSelectedItem (localTraceLevelString.trim());
        
        // Set explicitly because setSelectedItem fires no item event when the item is already
        // selected, which would leave a stale or empty label.
        String label = hash_algo_label_text.replace ("%s", (String) hash_algorithm.getSelectedItem ());

        fpLabel.setText (label);

        // The setSelected calls above fire item events one by one, for example for activateSSL
        // while strictChecking still holds the previous profile's value; if no box changed, none
        // fire at all. This final call makes the enable state match all loaded values.
        setEnableSSl (activateSSL.isSelected ());

        String[] fp = model.getFingerprints ();
        // The old entries are always cleared; a null fingerprint array leaves the list empty.
        listModel.removeAllElements ();

        if (null != fp)
        {
            for (String s : fp)
                listModel.addElement (s);
        }
        
        // Moves focus to the SSL checkbox after each load.
        requestFocus (); 
    }

    @Override
    public void requestFocus ()
    {
        activateSSL.requestFocusInWindow ();
    }
    
    /**
     * Attached to both the fingerprint field and the list; keyTyped and keyReleased do nothing.
     */
    private final class AddFingerprintKeyHandler implements KeyListener
    {

        @Override
        public void keyTyped (KeyEvent ev)
        {
            // ignore
        }
        
        @Override
        public void keyPressed(KeyEvent e)
        {
            Object source = e.getSource();

            if (source instanceof JTextField)
            {
                if (e.getKeyCode() == KeyEvent.VK_ENTER)
                {
                    // Only text that passes the shared verifier is added; it is stored in lower
                    // case and the field is cleared for the next entry.
                    if (inputVerifier.verify(fingerprint))
                    {
                        String FP = fingerprint.getText();
                        fingerprint.setText("");
                        listModel.addElement(FP.toLowerCase());
                    }
                    
                    // Enter is consumed whether or not the entry was accepted, so the key is
                    // marked handled and not processed further.
                    e.consume();
                }
            }
        
            if (source instanceof JList)
            {
                if (e.getKeyCode() == KeyEvent.VK_DELETE)
                {
                    // getSelectedIndex returns -1 when nothing is selected, which the check below
                    // skips.
                    int i = fingerprintchain.getSelectedIndex();

                    if (i > -1)
                    {
                        listModel.remove(i);
                    }
                }
            }
        }

        @Override
        public void keyReleased (KeyEvent ev)
        {
            //ignore
        }
    }

    /**
     * Handles the add and delete buttons by action command; other commands are ignored.
     */
    private final class ButtonActionHandler implements ActionListener
    {

        @Override
        public void actionPerformed (ActionEvent ev)
        {
            String cmd = ev.getActionCommand ();

            if (ACTION_ADD.equals (cmd))
            {
                if (inputVerifier.verify(fingerprint))
                {
                    String FP = fingerprint.getText();
                    fingerprint.setText("");

                    // Stored as typed; the Enter path lower-cases instead.
                    listModel.addElement(FP);
                }
            }
            else if (ACTION_DELETE.equals (cmd))
            {   
                // With several rows selected, only the first selected index is removed.
                int i = fingerprintchain.getSelectedIndex();
                
                if (i > -1)
                {
                    listModel.remove (i);
                }
            }
        }  
    }
    
    private final class FingerprintInputVerifier extends InputVerifier
    {

        @Override
        public boolean verify (JComponent input)
        {
            // Error state from an earlier check is reset first, so a passing or skipped check
            // leaves the default hint.
            ValidationComponentUtils.setInputHint (fingerprint, defaultInfoHint);
            ValidationComponentUtils.setIsErrorInputHint (fingerprint, Boolean.FALSE);
            
            // Non-text components pass, and so does everything while SSL or strict checking is
            // off, since fingerprints then go unchecked.
            if (!(input instanceof JTextField))
            {
                return true;
            }

            if (!activateSSL.isSelected())
            {
                return true;
            }
            if (!strictChecking.isSelected())
            {
                return true;
            }
            
            // The display name is mapped to an id and then to the algorithm, whose fingerprint
            // length sets the rule below.
            String algoId = HashAlgorithms.getId((String)hash_algorithm.getSelectedItem());
            HashAlgorithms algorithm = HashAlgorithms.get(algoId);
            
            int fpLength = algorithm.getFingerprintLength();
            String content = ((JTextField) input).getText();

            // Empty text is rejected only for the field named "fp".
            if (input.getName().equalsIgnoreCase("fp"))
            {
                if (ValidationUtils.isEmpty (content))
                {
                    ((JTextField) input).selectAll ();
                    
                    ValidationComponentUtils.setInputHint (fingerprint, Messages.ERROR_FP_IS_MANDATORY);
                    ValidationComponentUtils.setIsErrorInputHint (fingerprint, Boolean.TRUE);
                    setInfoMessage (Messages.ERROR_FP_IS_MANDATORY, true);
                    fingerprint.requestFocus ();
                    return false;
                }
            }

            // Each failure selects the text, marks the field with the error as its hint, shows the
            // message in the header and returns focus to the field.
            if (!ValidationUtils.isAlphanumeric(content))
            {
                ((JTextField) input).selectAll ();
                
                ValidationComponentUtils.setInputHint (fingerprint, Messages.ERROR_FP_IS_NOT_ALPHANUMERIC);
                ValidationComponentUtils.setIsErrorInputHint (fingerprint, Boolean.TRUE);
                setInfoMessage (Messages.ERROR_FP_IS_NOT_ALPHANUMERIC, true);
                fingerprint.requestFocus ();
                return false;
            }

            // Minimum and maximum are both fpLength, so the length must match exactly; if
            // getFingerprintLength returns 32, a 31- or 33-character entry fails and the message
            // has 32 appended.
            if (!ValidationUtils.hasMinimumLength(content, fpLength) || 
                    !ValidationUtils.hasMaximumLength(content, fpLength))
            {
                ((JTextField) input).selectAll();
                
                ValidationComponentUtils.setInputHint(fingerprint, Messages.ERROR_FP_HAS_WRONG_LENGTH + fpLength);
                ValidationComponentUtils.setIsErrorInputHint(fingerprint, Boolean.TRUE);
                setInfoMessage (Messages.ERROR_FP_HAS_WRONG_LENGTH + fpLength, true);
                fingerprint.requestFocus();
                return false;
            }
            
            // After a successful check the header shows the default hint again.
            setInfoMessage(defaultInfoHint, false);
            
            return true;
        }
        
        @Override
        public boolean shouldYieldFocus (JComponent input)
        {
            // An empty field may be left freely; the empty-input rule applies when adding.
            if (input instanceof JTextField && ValidationUtils.isEmpty (((JTextField) input).getText ()))
            {
                ValidationComponentUtils.setInputHint (fingerprint, defaultInfoHint);
                ValidationComponentUtils.setIsErrorInputHint (fingerprint, Boolean.FALSE);
                setInfoMessage (defaultInfoHint, false);
                return true;
            }
            // Non-empty text must pass verify; a false result makes Swing keep focus in the field.
            return verify (input);
        }

        private void setInfoMessage (String text, boolean isError)
        {
            // When the parent has no header panel, the message is dropped.
            if (null != parent.headerPanel)
                parent.headerPanel.setDescription (text, isError);
        }        
    }

}
