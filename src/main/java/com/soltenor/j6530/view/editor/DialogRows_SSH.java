/*
 * Creates the SSH settings controls of a communication profile: text fields for connection timeout
 * and host fingerprint, a strict-checking check box, and a trace-level combo box filled from
 * Constants.TRACE_LEVELS_ARRAY. Each control forwards its key events to the listener passed in and
 * is wrapped in a DialogRow labeled from the resource map, then given an input hint from matching
 * resource keys. The protected fields expose controls and rows to subclasses and to classes in
 * this package.
 */
package com.soltenor.j6530.view.editor;

import com.soltenor.j6530.application.AbstractUIApplication;
import com.soltenor.j6530.application.ResourceIDs;
import com.soltenor.j6530.base.set.Constants;
import com.soltenor.j6530.base.set.GroupIDsSet;
import com.soltenor.j6530.base.set.ResourceTypeIDsSet;
import com.soltenor.swing.forms.DialogRow;
import com.soltenor.util.ResourceMap;
import com.soltenor.validation.ValidationComponentUtils;

import java.awt.event.KeyListener;
import java.util.logging.Logger;

import javax.naming.directory.InvalidAttributeValueException;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTextField;

public class DialogRows_SSH extends DialogRows {

	protected DialogRow fingerprintRow;
	protected DialogRow strictCheckingRow;
	protected DialogRow timeoutRow;
	protected DialogRow traceLevlRow;
	
	protected JTextField connectionTimeOut;
	protected JTextField fingerprint;
	protected JComboBox traceLevel;
	protected JCheckBox strictChecking;
	
	private static final ResourceMap RESOURCE_MAP = AbstractUIApplication.RESOURCE_MAP;
	private static final int GROUP_ID = GroupIDsSet.CO.toInt();
	
	/**
	 * Added to every control; Swing's addKeyListener ignores a null listener.
	 */
	private KeyListener listener = null;
	
	public DialogRows_SSH(final KeyListener listener) {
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

		connectionTimeOut = new JTextField();
		connectionTimeOut.addKeyListener(listener);
		
		fingerprint = new JTextField();
		fingerprint.addKeyListener(listener);
			
		// The label text is looked up under CommunicationOptionsEditor.GROUP_ID, while the hint
		// below uses this class's GROUP_ID.
		strictChecking = new JCheckBox(RESOURCE_MAP.getString(ResourceIDs.getResourceID(
				CommunicationOptionsEditor.GROUP_ID, ResourceTypeIDsSet.LABEL.toInt(), "ssl.strict_checking")));
		strictChecking.addKeyListener(listener);

		traceLevel = new JComboBox(Constants.TRACE_LEVELS_ARRAY);
		traceLevel.addKeyListener(listener);
		
			try {
				
				// Rows are built in order; if one constructor throws, that row and all later rows
				// stay null, while all four controls already exist.
				fingerprintRow = new DialogRow(RESOURCE_MAP.getString(ResourceIDs.getResourceID(
						GROUP_ID, labelID, "ssh.fingerprint")), fingerprint, 5);
				
				// The row label is empty because the check box shows its own text.
				strictCheckingRow = new DialogRow("", strictChecking, 3);

				timeoutRow = new DialogRow(RESOURCE_MAP.getString(ResourceIDs.getResourceID(
						GROUP_ID, labelID, "ssh.connection_timeout")), connectionTimeOut, 1);
					
				traceLevlRow = new DialogRow(RESOURCE_MAP.getString(ResourceIDs.getResourceID(
						GROUP_ID, labelID, "security.trace_level")), traceLevel, 1);
			
			} catch (InvalidAttributeValueException e) {
				Logger.getLogger(getClass().getName()).fine(e.getLocalizedMessage());
			}
		
		initComponentAnnotations();
	}
	
	private void initComponentAnnotations() {
		final int hintID = ResourceTypeIDsSet.HINT.toInt();

		ValidationComponentUtils.setInputHint(fingerprint, RESOURCE_MAP.getString(
				ResourceIDs.getResourceID(GROUP_ID, hintID, "ssh.fingerprint")));
			
		ValidationComponentUtils.setInputHint(strictChecking, RESOURCE_MAP.getString(
				ResourceIDs.getResourceID(GROUP_ID, hintID, "ssl.strict_checking")));

		ValidationComponentUtils.setInputHint(traceLevel, RESOURCE_MAP.getString(
				ResourceIDs.getResourceID(GROUP_ID, hintID, "security.trace_level")));

		ValidationComponentUtils.setInputHint(connectionTimeOut, RESOURCE_MAP.getString(
				ResourceIDs.getResourceID(GROUP_ID, hintID, "ssh.connection_timeout")));

	}

	private void initEventHandling() {
		
	}
}
