/*
 * Builds the Swing components and labelled form rows for TN3270 settings: a service text field, an
 * EBCDIC checkbox, a codepage combo box and a model-number field. The constructor saves a key
 * listener and calls init, which runs the empty initEventHandling, then initComponents, then
 * initComponentAnnotations. Each component gets the same key listener, and all label, tooltip and
 * hint texts come from the shared resource map keyed by group, resource type and name.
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

public class DialogRows_Telnet3270 {
	protected DialogRow serviceRow;
	protected DialogRow codepageRow;
	protected DialogRow modelRow;
	protected DialogRow ebcdicRow;
	protected JTextField service;
	protected JTextField model;
	protected JCheckBox ebcdic;
	protected JComboBox codepage;
	private static final ResourceMap RESOURCE_MAP = AbstractUIApplication.RESOURCE_MAP;
	private static final int GROUP_ID = com.soltenor.j6530.base.set.GroupIDsSet.CO
			.toInt();
	/**
	 * Attached to each component in initComponents, so the constructor assigns it before calling
	 * init.
	 */
	private KeyListener listener = null;

	public DialogRows_Telnet3270(KeyListener listener) {
		this.listener = listener;
		init();
	}

	private void init() {
		initEventHandling();
		initComponents();
		initComponentAnnotations();
	}

	protected void initComponents() {
		final int LABEL = com.soltenor.j6530.base.set.ResourceTypeIDsSet.LABEL
				.toInt();
		service = new JTextField();
		service.addKeyListener(this.listener);
		// Its text comes from the checkbox label, so its row at ebcdicRow is given an empty label.
		ebcdic = new JCheckBox(RESOURCE_MAP.getString(ResourceIDs
				.getResourceID(GROUP_ID,
						com.soltenor.j6530.base.set.ResourceTypeIDsSet.LABEL
								.toInt(), "tn3270.ibm_ebcdic")));
		ebcdic.addKeyListener(this.listener);
		codepage = new JComboBox(
				com.soltenor.j6530.base.set.Constants.IBM_EBCDI_CODEPAGE_SETS_ARRAY);
		codepage.addKeyListener(this.listener);
		// Unlike the other fields, the model field's tooltip uses the HINT resource type, so the
		// tooltip and the input hint set later show the same text.
		model = new JTextField();
		model.setToolTipText(RESOURCE_MAP.getString(ResourceIDs.getResourceID(
				GROUP_ID,
				com.soltenor.j6530.base.set.ResourceTypeIDsSet.HINT.toInt(),
				"tn3270.model_number")));
		model.addKeyListener(this.listener);
		// If a DialogRow constructor throws, the rows after it in this block stay null and the
		// exception is only logged at fine level.
		try {
			serviceRow = new DialogRow(RESOURCE_MAP.getString(ResourceIDs
					.getResourceID(GROUP_ID, LABEL, "tn3270.resource")),
					this.service, 3);
			codepageRow = new DialogRow(RESOURCE_MAP.getString(ResourceIDs
					.getResourceID(GROUP_ID, LABEL, "tn3270.ibm_codepage")),
					this.codepage, 1);
			ebcdicRow = new DialogRow("", this.ebcdic, 5);
			modelRow = new DialogRow(RESOURCE_MAP.getString(ResourceIDs
					.getResourceID(GROUP_ID, LABEL, "tn3270.model_number")),
					this.model, 1);
		} catch (InvalidAttributeValueException e) {
			Logger.getLogger(this.getClass().getName()).fine(
					e.getLocalizedMessage());
		}
		initComponentAnnotations();
	}

	/**
	 * Each hint reuses the resource name of the matching label, with HINT as the resource type.
	 */
	private void initComponentAnnotations() {
		final int HINT = com.soltenor.j6530.base.set.ResourceTypeIDsSet.HINT
				.toInt();
		ValidationComponentUtils.setInputHint(this.service, RESOURCE_MAP
				.getString(ResourceIDs.getResourceID(GROUP_ID, HINT,
						"tn3270.resource")));
		ValidationComponentUtils.setInputHint(this.codepage, RESOURCE_MAP
				.getString(ResourceIDs.getResourceID(GROUP_ID, HINT,
						"tn3270.ibm_codepage")));
		ValidationComponentUtils.setInputHint(this.ebcdic, RESOURCE_MAP
				.getString(ResourceIDs.getResourceID(GROUP_ID, HINT,
						"tn3270.ibm_ebcdic")));
		ValidationComponentUtils.setInputHint(this.model, RESOURCE_MAP
				.getString(ResourceIDs.getResourceID(GROUP_ID, HINT,
						"tn3270.model_number")));
	}

	private void initEventHandling() {
	}
}
