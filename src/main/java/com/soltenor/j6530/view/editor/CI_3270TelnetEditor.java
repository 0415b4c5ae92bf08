/*
 * Edits TN3270 telnet options in a form. buildTelnetPanel calls initComponents to create the
 * general telnet rows and the TN3270 rows, then lays them out. updateView copies a
 * ProfileCommunicationOptions into the fields, and updateModel copies the fields back. Both
 * methods let the superclass handle its part first. buildTelnetPanel must run before either update
 * method, because the row fields are only created there.
 */
package com.soltenor.j6530.view.editor;

import com.soltenor.j6530.base.Options;
import com.soltenor.j6530.base.set.ConversionSet;
import com.soltenor.j6530.domain.ProfileCommunicationOptions;
import com.soltenor.swing.forms.DefaultFormBuilderFactory;
import com.soltenor.util.ResourceMap;
import com.jgoodies.forms.builder.DefaultFormBuilder;

import javax.swing.JComponent;

public class CI_3270TelnetEditor extends CI_TelnetEditor
{
	private DialogRows_Telnet telnetRows;
	private DialogRows_Telnet3270 tn3270Rows;

	/**
	 * Cast from the argument of the latest updateModel or updateView call and replaced on each
	 * call; nothing else in this class reads it.
	 */
	private ProfileCommunicationOptions model = null;

	/**
	 * Consructor.
	 */
	public CI_3270TelnetEditor(ResourceMap resourceMap, CommunicationOptionsEditor parent)
	{
		super(resourceMap, parent);
	}

	/**
	 * Builds the panel with the common TN3270 telnet configuration rows.
	 */
	protected JComponent buildTelnetPanel()
	{
		// The row groups are created here, so telnetRows and tn3270Rows stay null until this panel
		// has been built.
		initComponents();
		// Every row is appended to one builder, and the call order fixes the on-screen order:
		// connection rows, a separator, then encoding and session rows; only the last row passes
		// false.
		DefaultFormBuilder builder = DefaultFormBuilderFactory.createDefaultFormBuilder(false);
		telnetRows.hostRow.append(builder, true);
		telnetRows.portRow.append(builder, true);
		tn3270Rows.serviceRow.append(builder, true);
		telnetRows.autoConnectRow.append(builder, true);
		builder.appendSeparator();
		telnetRows.characterSetRow.append(builder, true);
		telnetRows.convertRow.append(builder, true);
		tn3270Rows.codepageRow.append(builder, true);
		tn3270Rows.ebcdicRow.append(builder, true);
		telnetRows.bufferRow.append(builder, true);
		tn3270Rows.modelRow.append(builder, false);
		return builder.getPanel();
	}



	protected void initComponents()
	{
        // The superclass sets up its own parts first, then the inherited listener is handed to
        // both row groups.
        super.initComponents();
        telnetRows = new DialogRows_Telnet( listener );
        tn3270Rows = new DialogRows_Telnet3270( listener );
	}



	/**
	 * Updates the model with values found in the view.
	 */
	public void updateModel(Object _model)
	{
		model = (ProfileCommunicationOptions)_model;
        // The superclass writes its fields before the TN3270-specific ones below.
        super.updateModel(model);

		String value;
		value = telnetRows.host.getText();
		model.setHost(value);

		value = telnetRows.port.getText();
		model.setPort(value);

		value = tn3270Rows.service.getText();
		model.setTn3270Resourcen(value);

		boolean state = telnetRows.autoConnect.isSelected();
		model.setAutoConnect(state);

		value = (String)telnetRows.bufferSize.getSelectedItem();
		model.setTnBufferSize(value);

		value = (String)telnetRows.characterSet.getSelectedItem();
		model.setCharacterSet(value);

		value = (String)telnetRows.convert.getSelectedItem();
		// The chosen combo box text is mapped through ConversionSet before storing; updateView
		// maps back with getLocalConversionSetString, so the two mappings must stay paired.
		value = ConversionSet.getConversionSetString(value);
		model.setConvert(value);


		value = (String)tn3270Rows.codepage.getSelectedItem();
		model.setTn3270Codepage(value);

		state = tn3270Rows.ebcdic.isSelected();
		// The checkbox is stored as the text On or Off, not as a boolean; updateView turns it back
		// with Options.getBoolean.
		value = (state)?"On":"Off";
		model.setTn3270IbmEbcedic(value);

		value = tn3270Rows.model.getText();
		model.setTn3270ModelNumber(value);
	}



	/**
	 * Updates the view with values found in the model.
	 */
	public void updateView(Object _model)
	{
		model = (ProfileCommunicationOptions)_model;
        super.updateView(model);

		telnetRows.host.setText(model.getHost());
		telnetRows.port.setText(model.getPort(false));
		tn3270Rows.service.setText(model.getTn3270Resourcen());
		telnetRows.autoConnect.setSelected(model.isAutoConnect());
		// The buffer size combo holds strings, so the model value is converted with toString and
		// must not be null here.
		telnetRows.bufferSize.setSelectedItem(model.getTnBufferSize().toString());
		telnetRows.characterSet.setSelectedItem(model.getCharacterSet());
		telnetRows.convert.setSelectedItem(ConversionSet.getLocalConversionSetString(model.getConvert()));

		tn3270Rows.codepage.setSelectedItem(model.getTn3270Codepage());
		tn3270Rows.ebcdic.setSelected(Options.getBoolean(model.getTn3270IbmEbcedic()));
		tn3270Rows.model.setText(model.getTn3270ModelNumber());

		// Each refresh ends by putting focus on the host field.
		requestFocus();
	}



	/**
	 * Sets the focus on the proper panel component.
	 */
	public void requestFocus()
	{
		telnetRows.host.requestFocusInWindow();
	}
}
