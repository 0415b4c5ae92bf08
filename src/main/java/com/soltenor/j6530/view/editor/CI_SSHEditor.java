/*
 * Provides the Swing editor for a profile's SSH communication options, split into a connection tab
 * and an authentication tab. buildContent creates every widget through initComponents and then
 * lays them out; updateView copies a ProfileCommunicationOptions object into the widgets and
 * applies the SSH and GSSAPI license flags, and updateModel writes the widgets back into such an
 * object. All methods share the widget fields, the row helpers and the last options object in
 * model, so widgets must exist before updateView or updateModel runs. The expert-settings check
 * box drives the enabled state of four Kerberos fields through the item listener.
 */
package com.soltenor.j6530.view.editor;

import com.soltenor.j6530.application.ResourceIDs;
import com.soltenor.j6530.base.set.ConversionSet;
import com.soltenor.j6530.base.set.ResourceTypeIDsSet;
import com.soltenor.j6530.base.set.SecurityTypeSet;
import com.soltenor.j6530.base.set.TraceLevel;
import com.soltenor.j6530.domain.ProfileCommunicationOptions;
import com.soltenor.swing.forms.DefaultFormBuilderFactory;
import com.soltenor.util.ResourceMap;
import com.soltenor.validation.ValidationComponentUtils;
import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyListener;

import javax.swing.InputVerifier;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.JTextComponent;

/**
 * Implements ChangeListener for the tab pane and ItemListener for the expert-settings check box;
 * only the item callback does any work.
 */
public class CI_SSHEditor extends AbstractEditor implements ChangeListener, ItemListener {
    /**
     * Set as the component name of the connection tab's panel.
     */
    protected static final String SSH_GENERAL_PANE_ID = "ssh_general.pane.id";
    /**
     * Set as the component name of the authentication tab's panel, which is always tab index 1.
     */
    protected static final String SSH_PANE_ID = "ssh_auth.pane.id";
    /**
     * Row helpers supplying the host, port, auto-connect, character set, conversion and buffer
     * widgets; they are replaced on every initComponents call.
     */
    private DialogRows_Telnet telnetRows = null;
    /**
     * Row helper supplying the timeout, strict checking, fingerprint and trace level widgets; also
     * rebuilt on every initComponents call.
     */
    private DialogRows_SSH sshRows = null;
    private JTextField privateKey;
    private JCheckBox enablePubkeyAuth;
    private JTextField realmName;
    private JTextField kdc;
    private JTextField krb5confFile;
    private JTextField userPrincipal;
    private JTextField servicePrincipal;
    private JCheckBox delegateCredsBox;
    private JCheckBox enableExpertSetting;
    private JCheckBox enableGssapiAuth;
    private JCheckBox enableKbdInteractiveAuth;
    private JCheckBox enableCreatingSPN_HostBased;
    /**
     * Last options object passed to updateView or updateModel; enableForm reads license flags and
     * expert values from it, so updateView assigns it first.
     */
    private ProfileCommunicationOptions model = null;
    /**
     * Supplies the key listener given to the widgets and the header panel where
     * NumberInputVerifier reports bad input.
     */
    CommunicationOptionsEditor parent = null;
    private JCheckBox enablePasswordAuth;
    /**
     * Taken from the model in updateView, so getProfileName returns null until a view update has
     * run.
     */
    private String profileID = null;
    private ResourceMap resourceMap = null;
    private JTextField userID;

    protected JTabbedPane tabPane = null;
    protected KeyListener listener = null;
    /**
     * Cached license suffix text, used by changeLabel to check whether a label already carries the
     * suffix.
     */
    private String notLicensed = "";

    /**
     * Only stores references and reads the license suffix; no widgets exist until buildContent
     * runs, and resourceMap must be non-null because getString is called here.
     */
    public CI_SSHEditor(ResourceMap resourceMap, CommunicationOptionsEditor parent) {
        super("", null);
        this.parent = parent;
        this.resourceMap = resourceMap;
        notLicensed = resourceMap.getString("license.not_covered");
    }

    @Override
    protected JComponent buildContent() {
        // Widgets must exist before any panel can place them.
        initComponents();
        return buildTabbedPane();
    }

    /**
     * Adds the connection tab first and the authentication tab second; updateView depends on index
     * 1 being the authentication tab.
     */
    protected JTabbedPane buildTabbedPane() {

        JComponent panel1 = buildGeneralPanel();
        panel1.setName(SSH_GENERAL_PANE_ID);
        tabPane.addTab(getResourceMap().getString(ResourceIDs.getResourceID(CommunicationOptionsEditor.GROUP_ID,
                ResourceTypeIDsSet.LABEL.toInt(), "security.connection")), panel1);
        JComponent panel2 = buildAuthenticationPanel();
        panel2.setName(SSH_PANE_ID);
        tabPane.addTab(getResourceMap().getString(ResourceIDs.getResourceID(CommunicationOptionsEditor.GROUP_ID,
                ResourceTypeIDsSet.LABEL.toInt(), "security.authentication")), panel2);
        // The registered listener's stateChanged is empty, so tab switches cause no action.
        tabPane.addChangeListener(this);
        return tabPane;
    }

    protected JComponent buildGeneralPanel() {
        // Runs initComponents a second time, replacing every widget and tabPane itself;
        // buildTabbedPane reads tabPane only after this call returns, so the tabs land on this
        // fresh pane and all later code uses these widgets.
        initComponents();
        DefaultFormBuilder builder = DefaultFormBuilderFactory.createDefaultFormBuilder(false);
        // Rows are appended in display order; the last row passes false while all others pass
        // true.
        telnetRows.hostRow.append(builder, true);
        telnetRows.portRow.append(builder, true);
        sshRows.timeoutRow.append(builder, true);
        telnetRows.autoConnectRow.append(builder, true);
        builder.appendSeparator();
        sshRows.strictCheckingRow.append(builder, true);
        sshRows.fingerprintRow.append(builder, true);
        builder.appendSeparator();
        telnetRows.characterSetRow.append(builder, true);
        telnetRows.convertRow.append(builder, true);
        telnetRows.bufferRow.append(builder, true);
        sshRows.traceLevlRow.append(builder, false);
        return builder.getPanel();
    }

    protected JComponent buildAuthenticationPanel() {
        String desciptionId = null;

        int labelType = ResourceTypeIDsSet.LABEL.toInt();
        int separatorType = ResourceTypeIDsSet.SEPARATOR.toInt();

        // Eight columns: label, gap, main field, gap, second field, gap, narrow column, trailing
        // gap. The 35 rows alternate gaps on odd indices with content on even indices 2 to 34, so
        // every y value used below is even, and xyw(3, y, 3) spans columns 3 through 5.
        FormLayout layout = new FormLayout("right:pref, 3dlu, fill:max(100dlu;pref), 3dlu, fill:max(80dlu;pref), 3dlu, fill:pref, 7dlu",
                "5dlu,pref,10dlu,pref,5dlu,pref,5dlu,pref,5dlu,pref,5dlu," + "pref,10dlu," + "pref,5dlu,pref,10dlu,pref,7dlu,pref,5dlu,pref,5dlu,pref,5dlu,pref,5dlu,pref,5dlu,pref,5dlu,pref,5dlu,"
                        + "pref,7dlu");

        DefaultFormBuilder builder = new DefaultFormBuilder(layout);
        builder.setDefaultDialogBorder();
        CellConstraints cc = new CellConstraints();
        builder.setDefaultDialogBorder();

        //User ID
        desciptionId = ResourceIDs.getResourceID(CommunicationOptionsEditor.GROUP_ID, labelType, "ssh.userId");
        // The label occupies column 1 alone while the field spans columns 3 to 5.
        builder.addLabel(getResourceMap().getString(desciptionId), cc.xyw(1, 2, 1));
        builder.add(userID, cc.xyw(3, 2, 3));

        // *****************AUTH METHODS****************
        // Header for allowed auth mehods
        desciptionId = ResourceIDs.getResourceID(CommunicationOptionsEditor.GROUP_ID, separatorType, "ssh.allowed_auth_methods");
        // Separators span all eight columns so the header runs the full width of the form.
        builder.addSeparator(getResourceMap().getString(desciptionId), cc.xyw(1, 4, 8));

        //Password Auth Enabling
        builder.add(enablePasswordAuth, cc.xyw(3, 6, 3));

        //Keyboard Interactive Auth Enabling
        builder.add(enableKbdInteractiveAuth, cc.xyw(3, 8, 3));
        //Pubkey Auth Enabling
        builder.add(enablePubkeyAuth, cc.xyw(3, 10, 3));

        //GSSAPI Auth Enabling
        builder.add(enableGssapiAuth, cc.xyw(3, 12, 3));

        // **************PRIVATE KEY FILE*************
        // Header for public key authentication
        desciptionId = ResourceIDs.getResourceID(CommunicationOptionsEditor.GROUP_ID, separatorType, "ssh.pubkey_authentication");
        builder.addSeparator(getResourceMap().getString(desciptionId), cc.xyw(1, 14, 8));

        //Private Key File
        desciptionId = ResourceIDs.getResourceID(CommunicationOptionsEditor.GROUP_ID, labelType, "ssh.private_key_file");
        builder.addLabel(getResourceMap().getString(desciptionId), cc.xyw(1, 16, 1));
        builder.add(privateKey, cc.xyw(3, 16, 3));

        // **************GSSAPI*************
        // Header for gssapi
        desciptionId = ResourceIDs.getResourceID(CommunicationOptionsEditor.GROUP_ID, separatorType, "ssh.gssapi_authentication");
        builder.addSeparator(getResourceMap().getString(desciptionId), cc.xyw(1, 18, 8));
        builder.add(delegateCredsBox, cc.xyw(3, 20, 3));
        desciptionId = ResourceIDs.getResourceID(CommunicationOptionsEditor.GROUP_ID, labelType, "ssh.realm_name");
        builder.addLabel(getResourceMap().getString(desciptionId), cc.xyw(1, 22, 1));
        builder.add(realmName, cc.xyw(3, 22, 3));
        desciptionId = ResourceIDs.getResourceID(CommunicationOptionsEditor.GROUP_ID, labelType, "ssh.kdc");
        builder.addLabel(getResourceMap().getString(desciptionId), cc.xyw(1, 24, 1));
        builder.add(kdc, cc.xyw(3, 24, 3));
        builder.add(enableExpertSetting, cc.xyw(3, 26, 3));
        desciptionId = ResourceIDs.getResourceID(CommunicationOptionsEditor.GROUP_ID, labelType, "ssh.user_principal_name");
        builder.addLabel(getResourceMap().getString(desciptionId), cc.xyw(1, 28, 1));
        builder.add(userPrincipal, cc.xyw(3, 28, 3));
        desciptionId = ResourceIDs.getResourceID(CommunicationOptionsEditor.GROUP_ID, labelType, "ssh.service_principal_name");
        builder.addLabel(getResourceMap().getString(desciptionId), cc.xyw(1, 30, 1));
        // The host-based SPN check box on row 30 and the service principal field on row 32 are
        // labelled from the same resource key.
        builder.add(enableCreatingSPN_HostBased, cc.xyw(3, 30, 3));
        desciptionId = ResourceIDs.getResourceID(CommunicationOptionsEditor.GROUP_ID, labelType, "ssh.service_principal_name");
        builder.addLabel(getResourceMap().getString(desciptionId), cc.xyw(1, 32, 1));
        builder.add(servicePrincipal, cc.xyw(3, 32, 3));
        desciptionId = ResourceIDs.getResourceID(CommunicationOptionsEditor.GROUP_ID, labelType, "ssh.krb5conf");
        builder.addLabel(getResourceMap().getString(desciptionId), cc.xyw(1, 34, 1));
        builder.add(krb5confFile, cc.xyw(3, 34, 3));
        return builder.getPanel();
    }

    @Override
    public String getProfileName() {
        return profileID;
    }

    @Override
    public ResourceMap getResourceMap() {
        return resourceMap;
    }

    /**
     * Attaches hint texts to the widgets through ValidationComponentUtils; it needs the widgets
     * created, which is why initComponents calls it last.
     */
    private void initComponentAnnotations() {
        int hintType = ResourceTypeIDsSet.HINT.toInt();
        int groupId = CommunicationOptionsEditor.GROUP_ID;
        ValidationComponentUtils.setInputHint(telnetRows.port, getResourceMap().getString(ResourceIDs.getResourceID(groupId, hintType, "ssh.port")));
        ValidationComponentUtils.setInputHint(userID, getResourceMap().getString(ResourceIDs.getResourceID(groupId, hintType, "ssh.userId")));
        ValidationComponentUtils.setInputHint(enablePasswordAuth,
                getResourceMap().getString(ResourceIDs.getResourceID(groupId, hintType, "ssh.allow_password_auth")));
        ValidationComponentUtils.setInputHint(privateKey,
                getResourceMap().getString(ResourceIDs.getResourceID(groupId, hintType, "ssh.private_key_file")));
        ValidationComponentUtils.setInputHint(enablePubkeyAuth,
                getResourceMap().getString(ResourceIDs.getResourceID(groupId, hintType, "ssh.allow_pubkey_auth")));
        ValidationComponentUtils.setInputHint(enableGssapiAuth, getResourceMap().getString(ResourceIDs.getResourceID(groupId, hintType, "ssh.allow_gssapi_auth")));
        ValidationComponentUtils.setInputHint(enableKbdInteractiveAuth,
                getResourceMap().getString(ResourceIDs.getResourceID(groupId, hintType, "ssh.allow_kbd_interactive_auth")));
        ValidationComponentUtils.setInputHint(realmName, getResourceMap().getString(ResourceIDs.getResourceID(groupId, hintType, "ssh.realm_name")));
        ValidationComponentUtils.setInputHint(kdc, getResourceMap().getString(ResourceIDs.getResourceID(groupId, hintType, "ssh.kdc")));
        ValidationComponentUtils.setInputHint(krb5confFile, getResourceMap().getString(ResourceIDs.getResourceID(groupId, hintType, "ssh.krb5conf")));
        ValidationComponentUtils.setInputHint(delegateCredsBox, getResourceMap().getString(ResourceIDs.getResourceID(groupId, hintType, "ssh.credential_delegation")));
        ValidationComponentUtils.setInputHint(enableExpertSetting, getResourceMap().getString(ResourceIDs.getResourceID(groupId, hintType, "ssh.expert_settings")));
        ValidationComponentUtils.setInputHint(servicePrincipal, getResourceMap().getString(ResourceIDs.getResourceID(groupId, hintType, "ssh.service_principal_name")));
        ValidationComponentUtils.setInputHint(userPrincipal, getResourceMap().getString(ResourceIDs.getResourceID(groupId, hintType, "ssh.user_principal_name")));
        ValidationComponentUtils.setInputHint(enableCreatingSPN_HostBased, getResourceMap().getString(ResourceIDs.getResourceID(groupId, hintType, "ssh.use_spn_host_resolution")));
    }

    private void initEventHandling() {
        // take the parent's key listener for the button panel
        listener = parent.getButtonKeyListener();
    }

    private void initComponents() {
        initEventHandling();

        // The row helpers get the parent's key listener at construction.
        telnetRows = new DialogRows_Telnet(listener);

        sshRows = new DialogRows_SSH(listener);

        tabPane = new JTabbedPane();
        // Restricts the port to digits; see NumberInputVerifier.
        telnetRows.port.setInputVerifier(new NumberInputVerifier());
        privateKey = new JTextField();
        privateKey.addKeyListener(listener);
        enablePubkeyAuth = new JCheckBox(getResourceMap().getString(ResourceIDs.getResourceID(CommunicationOptionsEditor.GROUP_ID, ResourceTypeIDsSet.LABEL.toInt(), "ssh.allow_pubkey_auth")));
        enablePubkeyAuth.addKeyListener(listener);
        enableGssapiAuth = new JCheckBox(getResourceMap().getString(ResourceIDs.getResourceID(CommunicationOptionsEditor.GROUP_ID, ResourceTypeIDsSet.LABEL.toInt(), "ssh.allow_gssapi_auth")));
        enableGssapiAuth.addKeyListener(listener);
        enableKbdInteractiveAuth = new JCheckBox(getResourceMap().getString(
                ResourceIDs.getResourceID(CommunicationOptionsEditor.GROUP_ID, ResourceTypeIDsSet.LABEL.toInt(), "ssh.allow_kbd_interactive_auth")));
        enableKbdInteractiveAuth.addKeyListener(listener);
        enableCreatingSPN_HostBased = new JCheckBox(getResourceMap().getString(
                ResourceIDs.getResourceID(CommunicationOptionsEditor.GROUP_ID, ResourceTypeIDsSet.LABEL.toInt(), "ssh.use_spn_host_resolution")));
        // Starts disabled; the expert-settings check box or enableForm switches it on together
        // with the other expert fields.
        enableCreatingSPN_HostBased.setEnabled(false);
        realmName = new JTextField();
        realmName.addKeyListener(listener);
        kdc = new JTextField();
        krb5confFile = new JTextField();
        // Disabled from the start, like the other expert fields.
        krb5confFile.setEnabled(false);
        enableExpertSetting = new JCheckBox(getResourceMap().getString(ResourceIDs.getResourceID(CommunicationOptionsEditor.GROUP_ID, ResourceTypeIDsSet.LABEL.toInt(), "ssh.expert_settings")));
        // Toggling this box calls itemStateChanged, which enables or disables the four expert
        // widgets.
        enableExpertSetting.addItemListener(this);
        kdc.addKeyListener(listener);
        delegateCredsBox = new JCheckBox(getResourceMap().getString(ResourceIDs.getResourceID(CommunicationOptionsEditor.GROUP_ID, ResourceTypeIDsSet.LABEL.toInt(), "ssh.credential_delegation")));
        delegateCredsBox.addKeyListener(listener);
        userPrincipal = new JTextField();
        userPrincipal.addKeyListener(listener);
        userPrincipal.setEnabled(false);
        servicePrincipal = new JTextField();
        servicePrincipal.addKeyListener(listener);
        servicePrincipal.setEnabled(false);
        userID = new JTextField();
        userID.addKeyListener(listener);
        enablePasswordAuth = new JCheckBox(getResourceMap().getString(ResourceIDs.getResourceID(CommunicationOptionsEditor.GROUP_ID, ResourceTypeIDsSet.LABEL.toInt(), "ssh.allow_password_auth")));
        enablePasswordAuth.addKeyListener(listener);

        sshRows.fingerprint.addKeyListener(listener);
        // Restricts the connection timeout to digits, like the port.
        sshRows.connectionTimeOut.setInputVerifier(new NumberInputVerifier());

        sshRows.connectionTimeOut.addKeyListener(listener);
        sshRows.strictChecking.addKeyListener(listener);
        sshRows.traceLevel.addKeyListener(listener);
        telnetRows.autoConnect.addKeyListener(listener);
        initComponentAnnotations();
    }

    @Override
    public void updateModel(Object options) {
        model = (ProfileCommunicationOptions) options;
        model.setHost(telnetRows.host.getText().trim());
        model.setPort(telnetRows.port.getText().trim());
        model.setFingerprint(sshRows.fingerprint.getText().trim());
        model.setUser_id(userID.getText().trim());
        model.setConnection_timeout(sshRows.connectionTimeOut.getText().trim());
        model.setStrictChecking(sshRows.strictChecking.isSelected());
        // Converts the displayed trace level back to the stored form through TraceLevel.
        model.setTraceLevel(TraceLevel.getTraceLevelString((String) sshRows.traceLevel.getSelectedItem()));
        // The security type is always written as SSH by this editor.
        model.setSecurity(SecurityTypeSet.SSH.toString());
        model.setPrivateKeyFile(privateKey.getText().trim());
        model.setRealm(realmName.getText().trim());
        model.setKdc(kdc.getText().trim());
        model.setExpertSettings(enableExpertSetting.isSelected());
        model.setAllowedSSHAuthMethods(buildAllowedAuthString());
        // Expert fields are saved only when the expert box is checked; otherwise they are reset to
        // empty strings and false, so hidden values left in the disabled fields are never stored.
        if (enableExpertSetting.isSelected()) {
            model.setKrb5confFile(krb5confFile.getText().trim());
            model.setServicePrincipal(servicePrincipal.getText().trim());
            model.setUserPrincipal(userPrincipal.getText().trim());
            model.setCreatingSPNHostBased(enableCreatingSPN_HostBased.isSelected());
        } else {
            model.setKrb5confFile("");
            model.setServicePrincipal("");
            model.setUserPrincipal("");
            model.setCreatingSPNHostBased(false);
        }
        model.setCredentialDelegation(delegateCredsBox.isSelected());
        model.setAutoConnect(telnetRows.autoConnect.isSelected());
        model.setCharacterSet((String) telnetRows.characterSet.getSelectedItem());
        // Converts the displayed conversion name back to the stored form through ConversionSet.
        model.setConvert(ConversionSet.getConversionSetString((String) telnetRows.convert.getSelectedItem()));
        model.setTnBufferSize((String) telnetRows.bufferSize.getSelectedItem());
    }

    @Override
    public void updateView(Object options) {
        model = (ProfileCommunicationOptions) options;
        profileID = model.getProfileName();
        telnetRows.host.setText(model.getHost());
        telnetRows.port.setText(model.getPort(true));
        sshRows.fingerprint.setText(model.getFingerprint());
        userID.setText(model.getUser_id());
        sshRows.connectionTimeOut.setText(model.getConnection_timeout());
        sshRows.strictChecking.setSelected(model.isStrictChecking());

        // Maps the stored trace level to its display string, which is trimmed before it is matched
        // against the combo items.
        String localTraceLevelString = TraceLevel.getLocalTraceLevelString(model.getTraceLevel());
        sshRows.traceLevel.setSelectedItem(localTraceLevelString.trim());
        privateKey.setText(model.getPrivateKeyFile());
        realmName.setText(model.getRealm());
        kdc.setText(model.getKdc());
        // Applies the license gating and, when GSSAPI is allowed, loads the expert fields from
        // model.
        enableForm();
        telnetRows.autoConnect.setSelected(model.isAutoConnect());
        delegateCredsBox.setSelected(model.isCredentialDelegation());

        // set authentication checkboxes
        setAuthCheckBoxes(model.getAllowedSSHAuthMethods());

        // if ssh is not licensed then set only the general tab as enabled
        tabPane.setEnabledAt(1, model.isSSHLicensed());
        if (!model.isSSHLicensed()) {
            String title = tabPane.getTitleAt(1);
            // The suffix is appended only when it is missing, so repeated updateView calls on an
            // unlicensed profile do not stack it: "Authentication" becomes "Authentication" plus
            // the suffix once and then stays that way.
            if (title.indexOf(resourceMap.getString("license.not_covered")) == -1) {
                title = title + " " + resourceMap.getString("license.not_covered");
            }
            tabPane.setTitleAt(1, title);
        }
        telnetRows.bufferSize.setSelectedItem(model.getTnBufferSize().toString());
        // Maps the stored conversion value to its display string before selection.
        telnetRows.convert.setSelectedItem(ConversionSet.getLocalConversionSetString(model.getConvert()));
        telnetRows.characterSet.setSelectedItem(model.getCharacterSet());
        // Ends the view update with focus on the host field through requestFocus.
        requestFocus();
    }

    @Override
    public void requestFocus() {
        // Uses requestFocusInWindow on the host field of the telnet rows.
        telnetRows.host.requestFocusInWindow();
    }

    /**
     * Switches the enabled state of the four expert widgets together; their values are left as
     * they are.
     */
    private void setExpertSettingsEnabled(boolean state) {
        krb5confFile.setEnabled(state);
        servicePrincipal.setEnabled(state);
        userPrincipal.setEnabled(state);
        enableCreatingSPN_HostBased.setEnabled(state);
    }

    @Override
    public void stateChanged(ChangeEvent e) {

    }

    @Override
    public void itemStateChanged(ItemEvent e) {
        if (e.getSource() == enableExpertSetting) {
            setExpertSettingsEnabled(enableExpertSetting.isSelected());
        }
    }

    /**
     * Build the allowed authentication methods string, "none" if no method is selected
     */
    private String buildAllowedAuthString() {
        // Collects the selected methods in the fixed order gssapi-with-mic, publickey,
        // keyboard-interactive, password, separated by a bar. Example: GSSAPI and public key
        // checked gives "gssapi-with-mic|publickey|", which the trim below turns into
        // "gssapi-with-mic|publickey".
        String authMethods = "";

        if (enableGssapiAuth.isSelected()) {
            authMethods = authMethods.concat("gssapi-with-mic|");
        }

        if (enablePubkeyAuth.isSelected()) {
            authMethods = authMethods.concat("publickey|");
        }

        if (enableKbdInteractiveAuth.isSelected()) {
            authMethods = authMethods.concat("keyboard-interactive|");
        }

        if (enablePasswordAuth.isSelected()) {
            // Password is appended last and without a trailing bar, so the trim below only changes
            // the string when password is unchecked.
            authMethods = authMethods.concat("password");
        }

        // The length check is needed: on an empty string, lastIndexOf returns -1, which equals
        // length - 1, and substring(0, -1) would throw.
        if (authMethods.length() > 0) {
            if (authMethods.lastIndexOf("|") == authMethods.length() - 1) {
                authMethods = authMethods.substring(0, authMethods.length() - 1);
            }
        }

        // A string that compares equal to the empty string means no box was checked, and that is
        // stored as "none".
        if (authMethods.compareTo("") == 0) {
            authMethods = "none";
        }

        return authMethods;
    }

    /**
     * Set the check boxes for the allowed methods
     */
    private void setAuthCheckBoxes(String model) {
        // A null method string clears all four boxes, and "none" also clears them because it
        // contains none of the tokens. Matching is by substring, so token order in the stored
        // string does not matter.
        if (null == model) {
            model = "";
        }

        enableGssapiAuth.setSelected(model.contains("gssapi-with-mic"));

        enablePasswordAuth.setSelected(model.contains("password"));

        enableKbdInteractiveAuth.setSelected(model.contains("keyboard-interactive"));

        enablePubkeyAuth.setSelected(model.contains("publickey"));
    }

    /**
     * applies conditions onto the panel
     */
    private void enableForm() {

        // GSSAPI widgets are usable only when both the SSH and the GSSAPI licenses are present.
        boolean isSshLicenced = model.isSSHLicensed();
        boolean isGssapiLicensed = model.isGSSAPILicensed();

        // if we have a gssapi license and an ssh license
        isGssapiLicensed = isGssapiLicensed && isSshLicenced;

        // if there is no valid Gssapi license then disable the gssapi check boxes
        if (!isGssapiLicensed) {
            // Without both licenses, the GSSAPI box is disabled, cleared and labelled as not
            // licensed, and the KDC, realm, delegation and expert widgets are disabled and emptied
            // or unchecked.
            changeLabel(enableGssapiAuth, isGssapiLicensed);
            changeFieldEnabling(kdc, false);
            changeFieldEnabling(realmName, false);
            changeFieldEnabling(delegateCredsBox, false);
            changeFieldEnabling(enableExpertSetting, false);
            setExpertSettingsEnabled(false);
        } else {
            // update the enabling of the expert settings
            enableExpertSetting.setSelected(model.isExpertSettingsEnabled());
            // Setting the box above already fires itemStateChanged; the explicit
            // setExpertSettingsEnabled calls in both branches keep the fields correct even when
            // the selection did not change and no event fired.
            if (enableExpertSetting.isSelected()) {
                krb5confFile.setText(model.getKrb5confFile());
                servicePrincipal.setText(model.getServicePrincipal());
                userPrincipal.setText(model.getUserPrincipal());
                enableCreatingSPN_HostBased.setSelected(model.isCreatingSPNHostBasedEnabled());
                setExpertSettingsEnabled(true);
            } else {
                setExpertSettingsEnabled(false);
            }
        }
    }

    /**
     * @param enabling
     *            if false, the check box is cleared and marked as not licensed
     */
    private void changeLabel(JCheckBox labelComp, boolean enabling) {
        // Enabling only sets the enabled state. Disabling also unchecks the box and appends the
        // license suffix once, checking the current text against the cached notLicensed value.
        labelComp.setEnabled(enabling);
        if (!enabling) {
            labelComp.setSelected(enabling);
            String previousTitle = labelComp.getText();

            if (previousTitle.indexOf(notLicensed) == -1) {
                labelComp.setText(previousTitle + " " + resourceMap.getString("license.not_covered"));
            }
        }
    }

    /**
     * With true, the widget is enabled and text components become editable, and the content is
     * kept; with false, the widget is disabled, text components become read-only, and the text is
     * emptied or the check box unchecked.
     */
    private void changeFieldEnabling(JComponent comp, boolean enabling) {
        comp.setEnabled(enabling);
        if (comp instanceof JTextComponent) {
            ((JTextComponent) comp).setEditable(enabling);
        }
        // if the field is actived then return, else reset the text value
        if (enabling) {
            return;
        }

        if (comp instanceof JTextComponent) {
            ((JTextComponent) comp).setText("");
        } else if (comp instanceof JCheckBox) {
            ((JCheckBox) comp).setSelected(false);
        }
    }

    /**
     * Accepts only digit strings, including the empty string because the pattern allows zero
     * digits: "22" and "" pass, while "-1" or "2 2" fail. A rejected field shows a message in the
     * parent's header panel and has its text selected. Returning false keeps focus in the field,
     * as InputVerifier defines.
     */
    class NumberInputVerifier extends InputVerifier {
        @Override
        public boolean verify(JComponent input) {
            // Assumes the verifier is installed only on text components, as it is for the port and
            // timeout fields.
            String text = ((JTextComponent) input).getText();
            boolean digitsOnly = text.matches("\\d*");
            if (!digitsOnly) {
                parent.headerPanel.setDescription("Type only figures!", true);
                ((JTextComponent) input).selectAll();
            }

            return digitsOnly;
        }
    }
}
