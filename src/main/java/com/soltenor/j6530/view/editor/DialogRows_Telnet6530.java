/*
 * Builds the Swing components and labelled form rows for TN6530 settings: a service field, two
 * checkboxes (suppress connection banner, right-to-left direction) and a pages field. The
 * constructor stores the key listener and calls init, which runs the empty initEventHandling, then
 * initComponents, then initComponentAnnotations. Every component gets that listener, and label,
 * tooltip and hint texts come from the shared resource map keyed by group, resource type and name.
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
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

public class DialogRows_Telnet6530 extends DialogRows {
	protected DialogRow serviceRow;
	protected DialogRow connBannerRow;
	protected DialogRow pagesRow;
	protected DialogRow directionRow;
	protected JTextField service;
	protected JCheckBox supressConnectionBanner;
	protected JCheckBox isRight2Left;
	protected JTextComponent tn6530_Pages;
	private static final ResourceMap RESOURCE_MAP = AbstractUIApplication.RESOURCE_MAP;
	private static final int GROUP_ID = com.soltenor.j6530.base.set.GroupIDsSet.CO
			.toInt();
	/**
	 * Attached to each component as it is created, so it has to be set before init.
	 */
	private KeyListener listener = null;

	public DialogRows_Telnet6530(KeyListener keyL) {
		listener = keyL;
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
		// Both checkboxes hold their own label text, so their rows are created with empty labels.
		supressConnectionBanner = new JCheckBox(RESOURCE_MAP
				.getString(ResourceIDs.getResourceID(GROUP_ID,
						com.soltenor.j6530.base.set.ResourceTypeIDsSet.LABEL
								.toInt(),
						"telnet.suppress_connection_banner")));
		supressConnectionBanner.addKeyListener(this.listener);
		isRight2Left = new JCheckBox(RESOURCE_MAP
				.getString(ResourceIDs.getResourceID(GROUP_ID,
						com.soltenor.j6530.base.set.ResourceTypeIDsSet.LABEL
								.toInt(), "telnet.right2left")));
		isRight2Left.addKeyListener(this.listener);
		tn6530_Pages = new JTextField();
		tn6530_Pages.setToolTipText(RESOURCE_MAP.getString(ResourceIDs
				.getResourceID(GROUP_ID,
						com.soltenor.j6530.base.set.ResourceTypeIDsSet.HINT
								.toInt(), "tn6530.pages")));
		// The bounds 16 to 60 are only stored as client properties on the field here; nothing in
		// this class reads or enforces them, so code that inspects the component has to look them
		// up under these exact keys.
		tn6530_Pages.putClientProperty("MAX_VALUE", new Integer(60));
		tn6530_Pages.putClientProperty("MIN_VALUE", new Integer(16));
		tn6530_Pages.addKeyListener(this.listener);
		// Rows are created in sequence; if one DialogRow constructor throws, the ones after it
		// stay null and the error is only logged at fine level.
		try {
			serviceRow = new DialogRow(RESOURCE_MAP.getString(ResourceIDs
					.getResourceID(GROUP_ID, LABEL, "tn6530.service")),
					this.service, 3);
			connBannerRow = new DialogRow("", this.supressConnectionBanner, 5);
			directionRow = new DialogRow("", this.isRight2Left, 5);
			pagesRow = new DialogRow(RESOURCE_MAP.getString(ResourceIDs
					.getResourceID(GROUP_ID, LABEL, "tn6530.pages")),
					this.tn6530_Pages, 1);
		} catch (InvalidAttributeValueException e) {
			Logger.getLogger(this.getClass().getName()).fine(
					e.getLocalizedMessage());
		}
		initComponentAnnotations();
	}

	/**
	 * Hint names match the label names of the same components, with HINT as the resource type, so
	 * label and hint for a field share one key.
	 */
	private void initComponentAnnotations() {
		final int HINT = com.soltenor.j6530.base.set.ResourceTypeIDsSet.HINT
				.toInt();
		ValidationComponentUtils.setInputHint(this.service, RESOURCE_MAP
				.getString(ResourceIDs.getResourceID(GROUP_ID, HINT,
						"tn6530.service")));
		ValidationComponentUtils.setInputHint(this.supressConnectionBanner,
				RESOURCE_MAP.getString(ResourceIDs.getResourceID(GROUP_ID,
						HINT, "telnet.suppress_connection_banner")));
		ValidationComponentUtils.setInputHint(this.isRight2Left, RESOURCE_MAP
				.getString(ResourceIDs.getResourceID(GROUP_ID, HINT,
						"telnet.right2left")));
		ValidationComponentUtils.setInputHint(this.tn6530_Pages, RESOURCE_MAP
				.getString(ResourceIDs.getResourceID(GROUP_ID, HINT,
						"tn6530.pages")));
	}

	private void initEventHandling() {
	}
}
