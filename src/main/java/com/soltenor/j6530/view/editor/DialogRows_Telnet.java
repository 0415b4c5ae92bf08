/*
 * Builds the Swing input components and labelled form rows for telnet connection settings: a host
 * field, a port field, an auto-connect checkbox, and combo boxes for character set, conversion and
 * buffer size. The constructor stores a key listener and then runs init, which calls the empty
 * initEventHandling, then initComponents, then initComponentAnnotations. Every input component
 * gets the same key listener, so one handler sees keystrokes from the whole group. Label, tooltip
 * and hint texts are all looked up in the application resource map by group id, resource type and
 * a dotted name.
 */
package com.soltenor.j6530.view.editor;

import com.soltenor.j6530.application.AbstractUIApplication;
import com.soltenor.j6530.application.ResourceIDs;
import com.soltenor.swing.forms.DialogRow;
import com.soltenor.util.ResourceMap;
import com.soltenor.validation.ValidationComponentUtils;

import java.awt.event.KeyListener;
import java.util.logging.Logger;

import javax.naming.directory.InvalidAttributeValueException;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

public class DialogRows_Telnet extends DialogRows {
	protected DialogRow hostRow;
	protected DialogRow portRow;
	protected DialogRow serviceRow;
	protected DialogRow autoConnectRow;
	protected DialogRow characterSetRow;
	protected DialogRow convertRow;
	protected DialogRow bufferRow;
	protected JTextField host;
	protected JTextComponent port;
	protected JCheckBox autoConnect;
	protected JComboBox characterSet;
	protected JComboBox convert;
	protected JComboBox bufferSize;
	private static final ResourceMap RESOURCE_MAP = AbstractUIApplication.RESOURCE_MAP;
	private static final int GROUP_ID = com.soltenor.j6530.base.set.GroupIDsSet.CO
			.toInt();
	/**
	 * Shared by every component created in initComponents, so it has to be assigned before init
	 * runs.
	 */
	private KeyListener listener = null;

	/**
	 * The listener is stored first because init attaches it to each component as they are created.
	 */
	public DialogRows_Telnet(KeyListener listener) {
		this.listener = listener;
		init();
	}

	/**
	 * The components must exist before initComponentAnnotations runs, since it sets hints on these
	 * fields.
	 */
	private void init() {
		initEventHandling();
		initComponents();
		initComponentAnnotations();
	}

	protected void initComponents() {
		final int LABEL = com.soltenor.j6530.base.set.ResourceTypeIDsSet.LABEL
				.toInt();
		host = new JTextField();
		host.addKeyListener(this.listener);
		port = new JTextField();
		port.addKeyListener(this.listener);
		// The checkbox carries its own label text, which is why its row at autoConnectRow gets an
		// empty label.
		autoConnect = new JCheckBox(RESOURCE_MAP.getString(
				ResourceIDs.getResourceID(GROUP_ID,
						com.soltenor.j6530.base.set.ResourceTypeIDsSet.LABEL
								.toInt(), "auto_connect")));
		autoConnect.addKeyListener(this.listener);
		// The choices come straight from the shared constant arrays, so changing an array changes
		// the list on every dialog using it.
		characterSet = new JComboBox(
				com.soltenor.j6530.base.set.Constants.CHARACTER_SETS_ARRAY);
		characterSet
				.setToolTipText(
						RESOURCE_MAP
								.getString(ResourceIDs
										.getResourceID(
												GROUP_ID,
												com.soltenor.j6530.base.set.ResourceTypeIDsSet.TOOLTIP
														.toInt(),
												"telnet.character_set")));
		characterSet.addKeyListener(this.listener);
		convert = new JComboBox(
				com.soltenor.j6530.base.set.Constants.CONVERSION_ARRAY);
		convert.setToolTipText(RESOURCE_MAP.getString(ResourceIDs
				.getResourceID(GROUP_ID,
						com.soltenor.j6530.base.set.ResourceTypeIDsSet.TOOLTIP
								.toInt(), "telnet.convert")));
		convert.addKeyListener(this.listener);
		bufferSize = new JComboBox(
				com.soltenor.j6530.base.set.Constants.BUFFER_SIZES_ARRAY);
		bufferSize.addKeyListener(this.listener);
		// Rows are built in order inside one try block; if a DialogRow constructor throws, that
		// row and every row after it stay null, and the failure is only logged at fine level.
		try {
			hostRow = new DialogRow(RESOURCE_MAP.getString(ResourceIDs
					.getResourceID(GROUP_ID, LABEL, "telnet.host")),
					this.host, 5);
			portRow = new DialogRow(RESOURCE_MAP.getString(ResourceIDs
					.getResourceID(GROUP_ID, LABEL, "telnet.port")),
					this.port, 1);
			autoConnectRow = new DialogRow("", this.autoConnect, 5);
			characterSetRow = new DialogRow(
					RESOURCE_MAP.getString(ResourceIDs
							.getResourceID(GROUP_ID, LABEL,
									"telnet.character_set")),
					this.characterSet, 3);
			convertRow = new DialogRow(RESOURCE_MAP.getString(ResourceIDs
					.getResourceID(GROUP_ID, LABEL, "telnet.convert")),
					this.convert, 1);
			bufferRow = new DialogRow(RESOURCE_MAP.getString(ResourceIDs
					.getResourceID(GROUP_ID, LABEL, "telnet.buffer_size")),
					this.bufferSize, 1);
		} catch (InvalidAttributeValueException e) {
			Logger.getLogger(this.getClass().getName()).fine(
					e.getLocalizedMessage());
		}
		initComponentAnnotations();
	}

	/**
	 * Each hint uses the same resource name as the matching label or tooltip, but with the HINT
	 * resource type, so the three kinds of text stay keyed in parallel.
	 */
	private void initComponentAnnotations() {
		final int HINT = com.soltenor.j6530.base.set.ResourceTypeIDsSet.HINT
				.toInt();
		ValidationComponentUtils.setInputHint(this.host, RESOURCE_MAP
				.getString(ResourceIDs.getResourceID(GROUP_ID, HINT,
						"telnet.host")));
		ValidationComponentUtils.setInputHint(this.port, RESOURCE_MAP
				.getString(ResourceIDs.getResourceID(GROUP_ID, HINT,
						"telnet.port")));
		ValidationComponentUtils.setInputHint(this.autoConnect, RESOURCE_MAP
				.getString(ResourceIDs.getResourceID(GROUP_ID, HINT,
						"auto_connect")));
		ValidationComponentUtils.setInputHint(this.characterSet, RESOURCE_MAP
				.getString(ResourceIDs.getResourceID(GROUP_ID, HINT,
						"telnet.character_set")));
		ValidationComponentUtils.setInputHint(this.convert, RESOURCE_MAP
				.getString(ResourceIDs.getResourceID(GROUP_ID, HINT,
						"telnet.convert")));
		ValidationComponentUtils.setInputHint(this.bufferSize, RESOURCE_MAP
				.getString(ResourceIDs.getResourceID(GROUP_ID, HINT,
						"telnet.buffer_size")));
	}

	private void initEventHandling() {
	}
}
