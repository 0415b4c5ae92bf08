/*
 * Edits TN6530 telnet options in a form and ties the right-to-left option to the chosen character
 * set and the model's Arabic license. buildTelnetPanel calls initComponents to create the row
 * groups and attach the character set handler and input verifiers, then lays out the rows.
 * updateView copies a ProfileCommunicationOptions into the fields, and updateModel copies them
 * back. The model field is set at the start of both update methods. It is shared with
 * enableRight2Left and CharacterSetChangeHandler, which read its license flag. buildTelnetPanel
 * must run before either update method.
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

public class CI_6530TelnetEditor extends CI_TelnetEditor
{
	private DialogRows_Telnet telnetRows;
	private DialogRows_Telnet6530 tn6530Rows;

	private ProfileCommunicationOptions model = null;

	/**
	 * Consructor.
	 */
	public CI_6530TelnetEditor(ResourceMap resourceMap, CommunicationOptionsEditor parent)
	{
		super(resourceMap, parent);
	}

	/**
	 * Builds the panel with the common TN6530 telnet configuration rows.
	 */
	protected JComponent buildTelnetPanel()
	{
		initComponents();
		DefaultFormBuilder builder = DefaultFormBuilderFactory.createDefaultFormBuilder(false);
		telnetRows.hostRow.append(builder, true);
		telnetRows.portRow.append(builder, true);
		tn6530Rows.serviceRow.append(builder, true);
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



	protected void initComponents()
	{
        super.initComponents();
        telnetRows = new DialogRows_Telnet( listener );
        tn6530Rows = new DialogRows_Telnet6530( listener );

        // The handler reads model, so it relies on updateView or updateModel having set that field
        // before the selection first changes.
        telnetRows.characterSet.addItemListener(new CharacterSetChangeHandler());
        telnetRows.port.setInputVerifier(super.digitInputVerifier );
        // The page count gets the superclass's range verifier, while the port gets the plain digit
        // verifier.
        tn6530Rows.tn6530_Pages.setInputVerifier(new CI_TelnetEditor.MinMaxDigitInputVerifier());
	}



	/**
	 * Updates the model with values found in the view.
	 */
	public void updateModel(Object _model)
	{
		model = (ProfileCommunicationOptions)_model;
        super.updateModel(model);

		String value;
		value = telnetRows.host.getText();
		model.setHost(value);

		value = telnetRows.port.getText();
		model.setPort(value);

		value = tn6530Rows.service.getText();
		model.setTn6530Service(value);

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
		// Assigned first because setSelectedItem on the character set combo below can fire
		// CharacterSetChangeHandler, which reads this field.
		model = (ProfileCommunicationOptions)_model;
        super.updateView(model);

		telnetRows.host.setText(model.getHost());
		telnetRows.port.setText(model.getPort(false));
		tn6530Rows.service.setText(model.getTn6530Service());
		telnetRows.autoConnect.setSelected(model.isAutoConnect());
		telnetRows.bufferSize.setSelectedItem(model.getTnBufferSize().toString());
		telnetRows.convert.setSelectedItem(ConversionSet.getLocalConversionSetString(model.getConvert()));
		// If this changes the selection, the handler checks or clears right-to-left from license
		// and character set alone; the steps below then settle the final state.
		telnetRows.characterSet.setSelectedItem(model.getCharacterSet());

		// Without an Arabic license the checkbox label gets a note and the box is cleared.
		if(!model.isArabicLicensed())
        {
        	String message = tn6530Rows.isRight2Left.getText();
        	// The indexOf test adds the not-covered text only once, so repeated updateView calls
        	// don't stack it on the label.
        	if(message.indexOf(resourceMap.getString("license.not_covered")) == -1)
        		message += " " + resourceMap.getString("license.not_covered");

        	tn6530Rows.isRight2Left.setText(message);
        	tn6530Rows.isRight2Left.setSelected(false);
        }

		// enableRight2Left runs regardless of the handler, because setSelectedItem fires no event
		// when the item is already selected and the handler ignores the stored choice; example:
		// ISO_8859_6 selected, licensed, stored right-to-left off gives an enabled but unchecked
		// box.
		String aMapValue = (String)telnetRows.characterSet.getSelectedItem();
		enableRight2Left(CharacterSet.toCharacterSet(aMapValue).toInt());
	
		tn6530Rows.supressConnectionBanner.setSelected(model.isShowConnectionBanner());
		tn6530Rows.tn6530_Pages.setText(model.getTn6530Pages());

		requestFocus();
	}


	/**
	 * Enables right-to-left when the character set allows it; the box is selected only when the
	 * stored right-to-left choice is also on.
	 */
	private void enableRight2Left(int characterSet)
    {

		boolean b = false;

		if(model != null)
			b = ( characterSet == CharacterSet.ISO_8859_6.toInt() ||
			      characterSet == 3 ) &&
				model.isArabicLicensed();


		
		tn6530Rows.isRight2Left.setEnabled(b);
		// When model is null, b is false and the && short-circuits, so model.isRight2Left is not
		// read.
		tn6530Rows.isRight2Left.setSelected(b && model.isRight2Left());
    }


	/**
	 * Sets the focus on the proper panel component.
	 */
	public void requestFocus()
	{
		telnetRows.host.requestFocusInWindow();
	}



	/**
	 * Handles the character set selection change.
	 */
	private class CharacterSetChangeHandler implements ItemListener
	{
		public void itemStateChanged( ItemEvent e )
		{
			// The combo box items are Strings, mapped to a CharacterSet and then to the int
			// compared below.
			String aMapValue = (String)  e.getItem(); 
			int characterSet = CharacterSet.toCharacterSet(aMapValue ).toInt() ;
			
			// A JComboBox reports the deselected item and then the newly selected one, so the last
			// call follows the new character set; the box is checked exactly when it is enabled,
			// without the stored right-to-left choice.
			boolean b = ( characterSet == CharacterSet.ISO_8859_6.toInt() ||
					characterSet == 3 ) &&
					CI_6530TelnetEditor.this.model.isArabicLicensed();
			
			tn6530Rows.isRight2Left.setEnabled(b);
			tn6530Rows.isRight2Left.setSelected(b);
		}
	}


}
