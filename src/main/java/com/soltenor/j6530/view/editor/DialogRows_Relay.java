/*
 * Builds the labeled text field for a relay setting of a communication profile. Its label and
 * input hint come from the application resource map under the CO group and key "telnet.relay". The
 * constructor runs init, which creates the field and row and then sets the hint; every key typed
 * in the field goes to the listener supplied by the owner.
 */
package com.soltenor.j6530.view.editor;

import com.soltenor.j6530.application.AbstractUIApplication;
import com.soltenor.j6530.application.ResourceIDs;
import com.soltenor.j6530.base.set.GroupIDsSet;
import com.soltenor.j6530.base.set.ResourceTypeIDsSet;
import com.soltenor.swing.forms.DialogRow;
import com.soltenor.util.ResourceMap;
import com.soltenor.validation.ValidationComponentUtils;

import java.awt.event.KeyListener;
import java.util.logging.Logger;

import javax.naming.directory.InvalidAttributeValueException;
import javax.swing.JTextField;

public class DialogRows_Relay extends DialogRows {
	
	protected DialogRow relayRow;
	protected JTextField relay;
	
	private static final ResourceMap RESOURCE_MAP = AbstractUIApplication.RESOURCE_MAP;
	private static final int GROUP_ID = GroupIDsSet.CO.toInt();
	
	private KeyListener listener = null;
	
	public DialogRows_Relay(final KeyListener listener) {
		this.listener = listener;
		init();
	}
	
	private void init() {
		initEventHandling();
		initComponents();
		initComponentAnnotations();
	}

	/**
	 * Called from the constructor, so an override runs before a subclass's own field initializers.
	 */
	protected void initComponents() {
		final int labelID = ResourceTypeIDsSet.LABEL.toInt();

		relay = new JTextField();
		relay.addKeyListener(listener);
		
			try {
				relayRow = new DialogRow(RESOURCE_MAP.getString(ResourceIDs.getResourceID(
								GROUP_ID, labelID, "telnet.relay")), relay, 5);
			
			} catch (InvalidAttributeValueException e) {
				// If the row cannot be built, the failure is logged at fine level and relayRow
				// stays null while relay still exists.
				Logger.getLogger(getClass().getName()).fine(e.getLocalizedMessage());
			}
		
		initComponentAnnotations();
	}
	
	private void initComponentAnnotations() {
		final int hintID = ResourceTypeIDsSet.HINT.toInt();

		ValidationComponentUtils.setInputHint(relay,
						RESOURCE_MAP.getString(ResourceIDs.getResourceID(
								GROUP_ID, hintID, "telnet.relay")));

	}

	private void initEventHandling() {
		
	}
}
