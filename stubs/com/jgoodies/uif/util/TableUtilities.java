/*
 * Stands in for com.jgoodies.uif.util.TableUtilities of JGoodies UIF, which no public registry
 * serves. Only the members the project calls.
 */
package com.jgoodies.uif.util;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableColumn;

public final class TableUtilities {

	/** Room left beside the widest cell of a column. */
	private static final int GAP = 6;

	private TableUtilities() {
	}

	/**
	 * Sets each column's preferred width to the widest of its header and its cells as rendered
	 * now.
	 */
	public static void resizeColumnsToPreferredWidth(JTable table) {
		for (int col = 0; col < table.getColumnCount(); col++) {
			TableColumn column = table.getColumnModel().getColumn(col);
			Component h = table.getTableHeader().getDefaultRenderer().getTableCellRendererComponent(table,
					column.getHeaderValue(), false, false, -1, col);
			int width = h.getPreferredSize().width;
			for (int row = 0; row < table.getRowCount(); row++) {
				Component c = table.prepareRenderer(table.getCellRenderer(row, col), row, col);
				width = Math.max(width, c.getPreferredSize().width);
			}
			column.setPreferredWidth(width + GAP);
		}
	}
}
