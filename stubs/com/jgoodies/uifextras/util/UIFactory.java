/*
 * Stands in for com.jgoodies.uifextras.util.UIFactory of JGoodies UIF, which no public registry
 * serves. Only the members the project calls; the labels are the in-tree UIFLabel.
 */
package com.jgoodies.uifextras.util;

import com.jgoodies.uif.component.UIFLabel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.UIManager;

/**
 * Builds labels, read-only multi-line texts and a table panel.
 */
public final class UIFactory {

	private UIFactory() {
	}

	public static JLabel createBoldLabel(String text) {
		return createBoldLabel(text, 0, null);
	}

	/**
	 * @param sizeDelta points added to the look and feel's label font size
	 * @param foreground the text colour, or null for the look and feel's
	 */
	public static JLabel createBoldLabel(String text, int sizeDelta, Color foreground) {
		return createLabel(text, Font.BOLD, sizeDelta, foreground, false);
	}

	public static JLabel createPlainLabel(String text, Color foreground) {
		return createPlainLabel(text, 0, foreground, false);
	}

	public static JLabel createPlainLabel(String text, int sizeDelta, Color foreground, boolean antiAliased) {
		return createLabel(text, Font.PLAIN, sizeDelta, foreground, antiAliased);
	}

	/**
	 * @return a read-only text area that looks like a label and breaks lines only at '\n'
	 */
	public static JTextArea createMultilineLabel(String text) {
		JTextArea area = new JTextArea(text);
		area.setEditable(false);
		area.setFocusable(false);
		area.setOpaque(false);
		area.setBorder(null);
		area.setFont(UIManager.getFont("Label.font"));
		area.setForeground(UIManager.getColor("Label.foreground"));
		return area;
	}

	/**
	 * @return a multi-line label that also wraps long lines at word boundaries
	 */
	public static JTextArea createWrappedMultilineLabel(String text) {
		JTextArea area = createMultilineLabel(text);
		area.setLineWrap(true);
		area.setWrapStyleWord(true);
		return area;
	}

	/**
	 * @return a JPanel holding the table in a scroll pane
	 */
	public static JComponent createTablePanel(JTable table) {
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(new JScrollPane(table), BorderLayout.CENTER);
		return panel;
	}

	private static JLabel createLabel(String text, int style, int sizeDelta, Color foreground, boolean antiAliased) {
		UIFLabel label = new UIFLabel(text, style, sizeDelta, antiAliased);
		if (foreground != null) {
			label.setForeground(foreground);
		}
		return label;
	}
}
