/*
 * Edits TN6530 options for a connection made through a relay. The relay field comes first,
 * followed by host, port, service, and the character set, direction, conversion, buffer, banner
 * and page rows. This editor extends AbstractEditor directly and keeps its own resource map,
 * parent editor and key listener. It also defines its own verifiers for digits and bounded
 * numbers, which report errors in the parent's header panel. buildContent calls initComponents and
 * lays out the rows. updateView and updateModel copy values between the fields and a
 * ProfileCommunicationOptions held in the model field, which the right-to-left logic also reads.
 */
package com.soltenor.j6530.view.editor;

import com.soltenor.j6530.base.set.CharacterSet;
import com.soltenor.j6530.base.set.ConversionSet;
import com.soltenor.j6530.domain.ProfileCommunicationOptions;
import com.soltenor.swing.forms.DefaultFormBuilderFactory;
import com.soltenor.util.ResourceMap;
import com.soltenor.validation.util.ValidationUtils;
import com.jgoodies.forms.builder.DefaultFormBuilder;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyListener;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.text.JTextComponent;

public class CI_RelayEditor extends AbstractEditor
{
	private DialogRows_Telnet telnetRows;
	private DialogRows_Telnet6530 tn6530Rows;
	private DialogRows_Relay relayRows;

	private String profileID = null;
	private ProfileCommunicationOptions model = null;
	private ResourceMap resourceMap = null;
	private CommunicationOptionsEditor parent= null;
	private KeyListener listener = null;

	/**
	 * Consructor.
	 */
	public CI_RelayEditor(ResourceMap resourceMap, CommunicationOptionsEditor parent)
	{
		// The superclass gets an empty string and null; the resource map and parent are kept in
		// this class's own fields instead.
		super("", null);
		this.resourceMap = resourceMap;
		this.parent = parent;
		// Taken from the parent here, so it exists before initComponents hands it to each row
		// group.
		listener = parent.getButtonKeyListener();
	}



	/**
	 * Builds the panel with the common TN6530 telnet configuration rows.
	 */
	protected JComponent buildContent()
	{
		// Creates the row fields that updateView and updateModel read, so this must run before
		// either of them.
		initComponents();

        DefaultFormBuilder builder = DefaultFormBuilderFactory.createDefaultFormBuilder(false);
        relayRows.relayRow.append(builder, true);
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



	/**
	 * Initializes the dialog elements.
	 */
	protected void initComponents()
	{
        telnetRows = new DialogRows_Telnet( listener );
        tn6530Rows = new DialogRows_Telnet6530( listener );
        relayRows = new DialogRows_Relay(listener );

        telnetRows.characterSet.addItemListener(new CharacterSetChangeHandler());
        // The verifier reports failures through this editor's parent, so it is created per editor.
        InputVerifier digitVerifier = new NumberInputVerifier();
        telnetRows.port.setInputVerifier(digitVerifier);
        // This verifier checks a range only when the field carries MIN_VALUE and MAX_VALUE client
        // properties; otherwise it accepts any text.
        tn6530Rows.tn6530_Pages.setInputVerifier(new MinMaxDigitInputVerifier());
	}


	
	public String getProfileName()
	{
		return profileID;
	}



	/**
	 * Updates the model with values found in the view.
	 */
	public void updateModel(Object _model)
	{
		// No superclass update is called; every value this editor shows is written below,
		// including the relay.
		model = (ProfileCommunicationOptions)_model;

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

		value = relayRows.relay.getText();
		model.setTn6530Relay(value);

		value = (String)telnetRows.bufferSize.getSelectedItem();
		model.setTnBufferSize(value);
	}



	/**
	 * Updates the view with values found in the model.
	 */
	public void updateView(Object _model)
	{
		model = (ProfileCommunicationOptions)_model;
		// Recorded so that getProfileName reports the profile now shown.
		profileID = model.getProfileName();
		telnetRows.host.setText(model.getHost());
		telnetRows.port.setText(model.getPort(false));
		tn6530Rows.service.setText(model.getTn6530Service());
		telnetRows.autoConnect.setSelected(model.isAutoConnect());
		telnetRows.bufferSize.setSelectedItem(model.getTnBufferSize().toString());
		// May fire CharacterSetChangeHandler; model was assigned first so the handler can read its
		// license flag.
		telnetRows.characterSet.setSelectedItem(model.getCharacterSet());
		telnetRows.convert.setSelectedItem(ConversionSet.getLocalConversionSetString(model.getConvert()));
		// Provisional: enableRight2Left below resets both enabled and checked state from the
		// character set, the license and this stored choice.
		tn6530Rows.isRight2Left.setSelected(model.isRight2Left());
		tn6530Rows.supressConnectionBanner.setSelected(model.isShowConnectionBanner());
		tn6530Rows.tn6530_Pages.setText(model.getTn6530Pages());
		relayRows.relay.setText(model.getTn6530Relay());

		if(!model.isArabicLicensed())
        {
        	String message = tn6530Rows.isRight2Left.getText();
        	// indexOf keeps the not-covered note from being appended again on repeated refreshes.
        	if(message.indexOf(resourceMap.getString("license.not_covered")) == -1)
        		message += " " + resourceMap.getString("license.not_covered");

        	tn6530Rows.isRight2Left.setText(message);
        }

		String aMapValue = (String)telnetRows.characterSet.getSelectedItem();
		// Run last so the final checkbox state does not depend on whether setting the character
		// set fired the handler.
		enableRight2Left(CharacterSet.toCharacterSet(aMapValue).toInt());

		requestFocus();
	}



	/**
	 * Sets the focus on the proper panel component.
	 */
	public void requestFocus()
	{
		// Focus goes to the relay field, the first row of this layout.
		relayRows.relay.requestFocusInWindow();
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
		// Without a model, b is false and the && short-circuits, so model.isRight2Left is not
		// read.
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
			
			// The box is checked exactly when it is enabled, without consulting the stored choice;
			// model must be set before the user changes the character set.
			boolean b = ( characterSet == CharacterSet.ISO_8859_6.toInt() ||
					characterSet == 3 ) &&
					CI_RelayEditor.this.model.isArabicLicensed();
			
			tn6530Rows.isRight2Left.setEnabled(b);
			tn6530Rows.isRight2Left.setSelected(b);
		}
	}



	/**
	 * Handles key inputs and verifies that they are numbers.
	 */
	class NumberInputVerifier extends InputVerifier {

        public boolean verify(JComponent component) {
            String text = ((JTextComponent)component).getText();
            // The pattern also matches an empty string, so a blank field passes; example: 80
            // passes and 8a fails.
            boolean retVal = text.matches("\\d*");

            if(!retVal)
            {
            	// On failure the parent's header shows a fixed message and the text is selected so
            	// typing replaces it; returning false makes Swing keep focus in the field.
            	parent.headerPanel.setDescription("Type only figures!", true);
            	((JTextComponent)component).selectAll();            	
            }

            return retVal;
        }
    }


	/**
	 * Handles key inputs and verifies that they are in a valid range.
	 */
	class MinMaxDigitInputVerifier extends InputVerifier 
	{
		public boolean verify(JComponent component)
		{
			boolean retVal = false;

			JTextComponent c = (JTextComponent)component;
						
			String text = ((JTextComponent)component).getText();

			Integer max = (Integer)c.getClientProperty("MAX_VALUE");
			Integer min = (Integer)c.getClientProperty("MIN_VALUE");

			// Checks the range only when both properties exist and max is strictly greater than
			// min; with MIN_VALUE 5 and MAX_VALUE 5 the else branch runs and any text is accepted.
			if((min != null) && (max != null) && (max.intValue() > min.intValue()))
			{
				// The result comes from ValidationUtils.isBoundedValue with the text and both
				// bounds.
				retVal = ValidationUtils.isBoundedValue(text, min, max);

	            if(!retVal)
	            {
	            	// Example with min 1 and max 10: the header reads "The value must be a integer
	            	// between 1 and 10."
	            	parent.headerPanel.setDescription(
	            			"The value must be a integer between " + min + 
	            			" and " + max + ".", true);
	            	((JTextComponent)component).selectAll();            	
	            }
			}
			else
			{
				// Missing or unusable bounds are reported on standard output, with no line break,
				// and the value is accepted.
				System.out.print("Component do not have valid Min/Max properties!!");
				retVal = true;
			}

            
            return retVal;
		}
	}
}
