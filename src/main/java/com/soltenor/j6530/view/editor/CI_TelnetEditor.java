/*
 * Base editor for telnet-style interfaces that builds a two-tab pane: first the telnet panel a
 * subclass supplies, then an SSL panel from CI_SSLTelnetEditor. buildContent must run before
 * updateView or updateModel, since initComponents creates the tabPane and sslTelnetPane those
 * methods use. updateView hands the profile model to the SSL editor and disables the SSL tab, with
 * a note in its title, when SSL is not licensed; updateModel passes edits back through the SSL
 * editor. Two nested input verifiers check numeric text fields and report failures through the
 * parent editor's header panel.
 */
package com.soltenor.j6530.view.editor;

import com.soltenor.j6530.application.ResourceIDs;
import com.soltenor.j6530.base.set.ResourceTypeIDsSet;
import com.soltenor.j6530.domain.ProfileCommunicationOptions;
import com.soltenor.util.ResourceMap;
import com.soltenor.validation.util.ValidationUtils;

import java.awt.event.KeyListener;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.text.JTextComponent;

public abstract class CI_TelnetEditor extends AbstractEditor {
	protected boolean 				isChanged 			= false;
	protected KeyListener 			listener 			= null;
	protected ProfileCommunicationOptions 	model 		= null;
	CommunicationOptionsEditor		parent 				= null;
	protected String 				profileID 			= null;
	protected ResourceMap 			resourceMap 		= null;
	protected JScrollPane 			scrollPane 			= null;
	protected CI_SSLTelnetEditor 	sslTelnetPane 		= null;
	protected JTabbedPane 			tabPane 			= null;     
	
	//for controlling the numeric only fields
	protected InputVerifier 		digitInputVerifier	= null;
	

	protected static final String SSL_PANE_ID			= "ssl.pane.id";		
	protected static final String TELNET_PANE_ID        = "telnet.pane.id";

	/**
	 * Keeps the parent, which later supplies the shared key listener and the header panel that
	 * both verifiers write error messages to.
	 */
	public CI_TelnetEditor(ResourceMap resources, CommunicationOptionsEditor aparent) {
		super("", null);
		resourceMap = resources;
		parent 		= aparent;
		
		digitInputVerifier	= new NumberInputVerifier(); 
		
	}

	/**
	 * initComponents must come first, because buildTabbedPane adds tabs to tabPane and builds
	 * content from sslTelnetPane, and both are created there.
	 */
	protected JComponent buildContent() {
		initComponents();
		return buildTabbedPane();
	}
	
	protected JTabbedPane buildTabbedPane() {
		String str = "";
		JComponent telnetPane = buildTelnetPanel();
		telnetPane.setName(TELNET_PANE_ID);
		str = getResourceMap().getString(ResourceIDs.getResourceID(CommunicationOptionsEditor.GROUP_ID, 
				ResourceTypeIDsSet.LABEL.toInt(), 
				"telnet.tab"));
		tabPane.addTab(str, telnetPane);
		
		JComponent sslPane = sslTelnetPane.buildContent();
		sslPane.setName(SSL_PANE_ID);
		str = getResourceMap().getString(ResourceIDs.getResourceID(CommunicationOptionsEditor.GROUP_ID, 
				ResourceTypeIDsSet.LABEL.toInt(), 
				"ssl.tab"));
		// The SSL tab is added second, so it sits at index 1, and updateView relies on that index.
		tabPane.addTab(str, sslPane);
		
		return 	tabPane;
	}
	
	/**
	 * Implemented in subclasses for adding all custom components
	 */
	protected abstract JComponent buildTelnetPanel();
		
	public String getProfileName() {
		return profileID;
	}
	
	public ResourceMap getResourceMap() {
		return resourceMap;
	}

	protected void initComponents() {
		initEventHandling();
		tabPane = new JTabbedPane();	
		sslTelnetPane = new CI_SSLTelnetEditor(getResourceMap(), parent);
		initComponentAnnotations();
	}
	
	private void initComponentAnnotations() {
	}
	
	private void initEventHandling() {
		// The parent creates its listener once and hands the same instance to every card that
		// asks.
		if (listener == null) {
			listener = parent.getButtonKeyListener(); 
		}
	}

	public void updateModel(Object aModel) {		
		model = (ProfileCommunicationOptions)aModel;
		sslTelnetPane.updateModel(model);
	}
	public void updateView(Object aModel) {		
		model = (ProfileCommunicationOptions)aModel;
		profileID = model.getProfileName();
		sslTelnetPane.updateView(model);
		// if SSL is not licensed, enable only the Telnet tab
		tabPane.setEnabledAt(1, model.isSSLLicensed());
		if (!model.isSSLLicensed()) {
			String str = tabPane.getTitleAt(1);
			String ts = resourceMap.getString("license.not_covered");
			//check to avoid adding additional untill second view change 
			if (str.indexOf(ts) == -1) {
				str += " " + ts;
			}
			tabPane.setTitleAt(1, str); 
		}
	}
	

	public void requestFocus() {
	}
	
	class MinMaxDigitInputVerifier extends InputVerifier {
		@Override
		public boolean verify(JComponent input) {

			boolean res = false;
			String strVal = "";
			Integer iMaxVal = -1;
			Integer iMinVal = -1;
			
			JTextComponent textField = (JTextComponent)input;

			strVal = textField.getText();
			iMaxVal = (Integer)textField.getClientProperty("MAX_VALUE");
			iMinVal = (Integer)textField.getClientProperty("MIN_VALUE");
			
			
			// Both client properties must be set as Integer with max strictly above min; otherwise
			// a message is printed and the field is accepted. Example: MIN_VALUE 1 and MAX_VALUE
			// 65535 pass the text to isBoundedValue.
			if (iMinVal != null && iMaxVal != null && iMaxVal > iMinVal) {
				res = ValidationUtils.isBoundedValue(strVal, iMinVal, iMaxVal);
			} else {
				System.out.print("Component do not have valid Min/Max properties!!"); 
				return true;
			}

			// A false result keeps focus in the field, and the whole text is selected so the user
			// can retype it.
			if (!res) {
				parent.headerPanel.setDescription("The value must be a integer " +
						"between " + iMinVal + " and " + iMaxVal + ".", true);
				((JTextComponent)input).selectAll();
			}

			return res;
		}
	}
		
	class NumberInputVerifier extends InputVerifier {
		@Override
		public boolean verify(JComponent input) {

			boolean res = false;
			String strVal = "";
			
			JTextComponent textField = (JTextComponent)input;

			strVal = textField.getText();
			
			// "\d*" also matches the empty string, so an empty field passes, while "12a" fails.
			res = strVal.matches("\\d*") ? true	: false;
			
			if (!res) {
				parent.headerPanel.setDescription("Type only figures!", true);
				((JTextComponent)input).selectAll();
			}

			return res;

		}
	}
}
