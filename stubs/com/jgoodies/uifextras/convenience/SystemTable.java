/*
 * Stands in for com.jgoodies.uifextras.convenience.SystemTable of JGoodies UIF, which no public
 * registry serves. Only the members the project calls.
 */
package com.jgoodies.uifextras.convenience;

import java.awt.BorderLayout;
import java.util.Properties;
import java.util.TreeSet;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * A panel with a read-only table of the system properties, sorted by name.
 */
public class SystemTable extends JPanel {

	private static final long serialVersionUID = 1L;

	public SystemTable() {
		super(new BorderLayout());
		Properties props = System.getProperties();
		TreeSet<String> names = new TreeSet<String>(props.stringPropertyNames());
		Object[][] rows = new Object[names.size()][];
		int i = 0;
		for (String name : names) {
			rows[i++] = new Object[] { name, props.getProperty(name) };
		}
		JTable table = new JTable(rows, new Object[] { "Property", "Value" }) {
			private static final long serialVersionUID = 1L;

			@Override
			public boolean isCellEditable(int row, int column) {
				return false;
			}
		};
		add(new JScrollPane(table), BorderLayout.CENTER);
	}
}
