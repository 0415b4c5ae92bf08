/*
 * Creates the TMS settings controls of a communication profile: text fields for the application
 * service, primary and backup resolver, port and timeout. Each field forwards its key events to
 * the listener given to the constructor. Each field sits in a DialogRow labeled from the CO group
 * of the application resource map and gets an input hint from the matching resource key. init runs
 * the event setup, which is empty, then component creation, then hint setup.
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
import javax.swing.text.JTextComponent;

@SuppressWarnings({"serial", "nls"})
public class DialogRows_TMS extends DialogRows {

	protected DialogRow serviceRow;
	protected DialogRow portRow;
	protected DialogRow timeoutRow;
	protected DialogRow backupResolverRow;
	protected DialogRow primaryResolverRow;
	
	protected JTextField service;
	// Declared as text components, but initComponents creates both as JTextField.
	protected JTextComponent port;
	protected JTextComponent timeout;
	protected JTextField backupResolver;
	protected JTextField primaryResolver;
	
	private static final ResourceMap RESOURCE_MAP = AbstractUIApplication.RESOURCE_MAP;
	private static final int GROUP_ID = GroupIDsSet.CO.toInt();
	
	private KeyListener listener = null;
	
	public DialogRows_TMS(final KeyListener listener) {
		this.listener = listener;
		init();
	}
	
	private void init() {
		initEventHandling();
		initComponents();
		initComponentAnnotations();
	}

	// Called from the constructor, so an override runs before a subclass's own field initializers.
	protected void initComponents() {
			final int labelID = ResourceTypeIDsSet.LABEL.toInt();

			service = new JTextField();
			service.addKeyListener(listener);
				
			primaryResolver = new JTextField();
			primaryResolver.addKeyListener(listener);
				
			backupResolver = new JTextField();
			backupResolver.addKeyListener(listener);
				
			port = new JTextField();
			port.addKeyListener(listener);
			
			timeout = new JTextField();
			timeout.addKeyListener(listener);
			
			// Rows are built in the order service, port, backup resolver, primary resolver,
			// timeout. An exception stops at the failing row, leaving it and every later row null,
			// and is only logged at fine level.
			try {
				serviceRow = new DialogRow(RESOURCE_MAP.getString(ResourceIDs.getResourceID(
						GROUP_ID, labelID, "tms.application_service")), service, 5);
				
				portRow = new DialogRow(RESOURCE_MAP.getString(ResourceIDs.getResourceID(
						GROUP_ID, labelID, "tms.port")), port, 1);
				
				backupResolverRow = new DialogRow(RESOURCE_MAP.getString(ResourceIDs.getResourceID(
						GROUP_ID, labelID, "tms.backup_resolver")), backupResolver, 5);
				
				primaryResolverRow = new DialogRow(RESOURCE_MAP.getString(ResourceIDs.getResourceID(
						GROUP_ID, labelID, "tms.primary_resolver")), primaryResolver, 5);
				
				timeoutRow = new DialogRow(RESOURCE_MAP.getString(ResourceIDs.getResourceID(
						GROUP_ID, labelID, "tms.timeout")), timeout, 1);
			
			} catch (InvalidAttributeValueException e) {
				Logger.getLogger(getClass().getName()).fine(e.getLocalizedMessage());
			}
		
			initComponentAnnotations();
	}
	
	// Needs all five fields created, since each gets a hint keyed like its label.
	private void initComponentAnnotations() {
		final int hintID = ResourceTypeIDsSet.HINT.toInt();

		ValidationComponentUtils.setInputHint(service, RESOURCE_MAP.getString(
				ResourceIDs.getResourceID(GROUP_ID, hintID, "tms.application_service")));
		
		ValidationComponentUtils.setInputHint(backupResolver, RESOURCE_MAP.getString(
				ResourceIDs.getResourceID(GROUP_ID, hintID, "tms.backup_resolver")));

		ValidationComponentUtils.setInputHint(primaryResolver, RESOURCE_MAP.getString(
				ResourceIDs.getResourceID(GROUP_ID, hintID, "tms.primary_resolver")));
		
		ValidationComponentUtils.setInputHint(port, RESOURCE_MAP.getString(
				ResourceIDs.getResourceID(GROUP_ID, hintID, "tms.port")));
		
		ValidationComponentUtils.setInputHint(timeout, RESOURCE_MAP.getString(
				ResourceIDs.getResourceID(GROUP_ID, hintID, "tms.timeout")));
	}

	private void initEventHandling() {
		
	}
}
