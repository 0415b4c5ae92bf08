/*
 * Edits options for a managed TN6530 session. The connection is set by a service name, primary and
 * backup resolvers, a resolver port and a timeout rather than host and port, followed by the
 * TN6530 display rows. buildTelnetPanel calls initComponents to create three row groups, attach
 * the character set handler and digit verifiers, then lays them out. updateView fills the fields
 * from a ProfileCommunicationOptions and records its profile name for getProfileName, and
 * updateModel writes the fields back. The shared model field feeds enableRight2Left and
 * CharacterSetChangeHandler, which only allow right-to-left for a matching character set and a
 * licensed model.
 */
package com.soltenor.j6530.view.editor;

import com.soltenor.j6530.base.set.CharacterSet;
import com.soltenor.j6530.base.set.ConversionSet;
import com.soltenor.j6530.domain.ProfileCommunicationOptions;
import com.soltenor.swing.forms.DefaultFormBuilderFactory;
import com.soltenor.util.ResourceMap;
import com.jgoodies.forms.builder.DefaultFormBuilder;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComponent;

public class CI_ManagedTelnetEditor extends CI_TelnetEditor
{
	private DialogRows_Telnet telnetRows;
	private DialogRows_Telnet6530 tn6530Rows;
	private DialogRows_TMS tmsRows;

	private ProfileCommunicationOptions model = null;

	/**
	 * Consructor.
	 */
	public CI_ManagedTelnetEditor(ResourceMap resourceMap, CommunicationOptionsEditor parent)
	{
		super(resourceMap, parent);
	}

	/**
	 * Builds the panel with the common TN6530M telnet configuration rows.
	 */
	protected JComponent buildTelnetPanel()
	{
		initComponents();
		DefaultFormBuilder builder = DefaultFormBuilderFactory.createDefaultFormBuilder(false);
		tmsRows.serviceRow.append(builder, true);
		tmsRows.primaryResolverRow.append(builder, true);
		tmsRows.backupResolverRow.append(builder, true);
		tmsRows.portRow.append(builder, true);
		tmsRows.timeoutRow.append(builder, true);
		telnetRows.autoConnectRow.append(builder, true);
		builder.appendSeparator();
		telnetRows.characterSetRow.append(builder, true);
		tn6530Rows.directionRow.append(builder, true);
		telnetRows.convertRow.append(builder, true);
		telnetRows.bufferRow.append(builder, true);
		tn6530Rows.connBannerRow.append(builder, true);
		tn6530Rows.pagesRow.append(builder, false);
		return builder.getPanel();
	}

	
	/**
	 * Returns the inherited profileID, which updateView sets from the model; before the first
	 * updateView it holds whatever the superclass left there.
	 */
	public String getProfileName()
	{
		return profileID;
	}


	/**
	 * Initializes the dialog elements.
	 */
	protected void initComponents()
	{
        super.initComponents();
        telnetRows = new DialogRows_Telnet( listener );
        tn6530Rows = new DialogRows_Telnet6530( listener );
        // Every row group receives the same inherited listener.
        tmsRows = new DialogRows_TMS( listener );

        telnetRows.characterSet.addItemListener(new CharacterSetChangeHandler());
        // Pages, resolver port and timeout share the inherited digit verifier.
        tn6530Rows.tn6530_Pages.setInputVerifier(super.digitInputVerifier);
        tmsRows.port.setInputVerifier(super.digitInputVerifier);
        tmsRows.timeout.setInputVerifier(super.digitInputVerifier);
	}



	/**
	 * Updates the model with values found in the view.
	 */
	public void updateModel(Object _model)
	{
		model = (ProfileCommunicationOptions)_model;
        // The superclass writes its fields first; the values below are then copied as plain field
        // text or checkbox state.
        super.updateModel(model);

		String value;
		value = tmsRows.primaryResolver.getText();
		model.setPrimaryResolver(value);
		value = tmsRows.backupResolver.getText();
		model.setBackupResolver(value);
		value = tmsRows.service.getText();
		// The service field is stored as the application service, and resolver port and timeout
		// are kept as the text typed in the fields.
		model.setApplicationService(value);
		value = tmsRows.port.getText();
		model.setResolverPort(value);
		value = tmsRows.timeout.getText();
		model.setResolverTimeout(value);
		boolean state = telnetRows.autoConnect.isSelected();
		model.setAutoConnect(state);
		value = (String)telnetRows.characterSet.getSelectedItem();
		model.setCharacterSet(value);
		value = (String)telnetRows.convert.getSelectedItem();
		value = ConversionSet.getConversionSetString(value);
		model.setConvert(value);
		state = tn6530Rows.isRight2Left.isSelected();
		model.setRight2Left(state);
		state = tn6530Rows.supressConnectionBanner.isSelected();
		model.setShowConnectionBanner(state);
		value = tn6530Rows.tn6530_Pages.getText();
		model.setTn6530Pages(value);
		value = (String)telnetRows.bufferSize.getSelectedItem();
		model.setTnBufferSize(value);
	}



	/**
	 * Updates the view with values found in the model.
	 */
	public void updateView(Object _model)
	{
		model = (ProfileCommunicationOptions)_model;
        super.updateView(model);
		// Refreshed on every view update so that getProfileName reports the profile now shown.
		profileID = model.getProfileName();	
		tmsRows.primaryResolver.setText(model.getPrimaryResolver());
		tmsRows.backupResolver.setText(model.getBackupResolver());
		tmsRows.service.setText(model.getApplicationService());
		tmsRows.port.setText(model.getResolverPort());
		tmsRows.timeout.setText(model.getResolverTimeout());
		telnetRows.autoConnect.setSelected(model.isAutoConnect());
		telnetRows.bufferSize.setSelectedItem(model.getTnBufferSize().toString());
		// May fire CharacterSetChangeHandler; model is already assigned above, so the handler's
		// license check has a model to read.
		telnetRows.characterSet.setSelectedItem(model.getCharacterSet());
		telnetRows.convert.setSelectedItem(ConversionSet.getLocalConversionSetString(model.getConvert()));
		// Provisional selection: enableRight2Left below recomputes enabled and checked state.
		// Example: stored right-to-left on but no license, so this line checks the box and
		// enableRight2Left then disables and clears it.
		tn6530Rows.isRight2Left.setSelected(model.isRight2Left());
		tn6530Rows.supressConnectionBanner.setSelected(model.isShowConnectionBanner());
		tn6530Rows.tn6530_Pages.setText(model.getTn6530Pages());

		// Only the label is changed here; the checkbox state is left to enableRight2Left, and
		// indexOf keeps the note from being added twice.
		if(!model.isArabicLicensed())
        {
        	String message = tn6530Rows.isRight2Left.getText();
        	if(message.indexOf(resourceMap.getString("license.not_covered")) == -1)
        		message += " " + resourceMap.getString("license.not_covered");

        	tn6530Rows.isRight2Left.setText(message);
        }

		String aMapValue = (String)telnetRows.characterSet.getSelectedItem();
		// Applied last so the stored right-to-left choice overrides whatever the change handler
		// selected while the character set was set.
		enableRight2Left(CharacterSet.toCharacterSet(aMapValue).toInt());


		requestFocus();
	}



	/**
	 * Sets the focus on the proper panel component.
	 */
	public void requestFocus()
	{
		// Focus goes to the service field, the first row of this layout.
		tmsRows.service.requestFocusInWindow();
	}



	/**
	 * Enables right-to-left when the character set allows it; the box is selected only when the
	 * stored right-to-left choice is also on. Without a model the option stays disabled and cleared.
	 */
	private void enableRight2Left(int characterSet)
    {

		boolean b = false;

		if(model != null)
			b = ( characterSet == CharacterSet.ISO_8859_6.toInt() ||
			      characterSet == 3 ) &&
				model.isArabicLicensed();


		
		tn6530Rows.isRight2Left.setEnabled(b);
		// With no model, b is false and the && short-circuits before model.isRight2Left is read.
		tn6530Rows.isRight2Left.setSelected(b && model.isRight2Left());
    }


	/**
	 * Handles the character set selection change.
	 */
	private class CharacterSetChangeHandler implements ItemListener
	{
		public void itemStateChanged( ItemEvent e )
		{
			String aMapValue = (String)  e.getItem(); 
			int characterSet = CharacterSet.toCharacterSet(aMapValue ).toInt() ;
			
			// The box is checked whenever it is enabled, without the stored choice; model must
			// already be set when the user changes the character set.
			boolean b = ( characterSet == CharacterSet.ISO_8859_6.toInt() ||
					characterSet == 3 ) &&
					CI_ManagedTelnetEditor.this.model.isArabicLicensed();
			
			tn6530Rows.isRight2Left.setEnabled(b);
			tn6530Rows.isRight2Left.setSelected(b);
		}
	}



}
