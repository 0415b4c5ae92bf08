package com.soltenor.swing.layout;

import java.awt.Component;
import java.awt.Container;

import javax.swing.Spring;
import javax.swing.SpringLayout;

/**
 * Grid helpers for containers laid out by a SpringLayout.
 */
public final class SpringUtilities {

	private SpringUtilities() {
	}

	/**
	 * Lays the first rows * cols children out as a grid, filled row by row, in which each column
	 * is as wide as its widest child and each row as high as its highest child. The container's
	 * preferred size then fits the grid.
	 *
	 * @param parent a container whose layout is a SpringLayout
	 * @param initialX the left inset of the grid
	 * @param initialY the top inset of the grid
	 * @param xPad the gap between columns, and the right inset
	 * @param yPad the gap between rows, and the bottom inset
	 */
	public static void makeCompactGrid(Container parent, int rows, int cols, int initialX, int initialY, int xPad, int yPad) {
		// The cast throws ClassCastException unless the parent's layout is a SpringLayout.
		SpringLayout layout = (SpringLayout) parent.getLayout();

		Spring x = Spring.constant(initialX);
		for (int c = 0; c < cols; c++) {
			Spring width = Spring.constant(0);
			for (int r = 0; r < rows; r++) {
				// Every width in the column has to be known before any of them is set, so the
				// widest one is found in its own pass.
				width = Spring.max(width, cell(layout, parent, r, c, cols).getWidth());
			}
			for (int r = 0; r < rows; r++) {
				SpringLayout.Constraints cell = cell(layout, parent, r, c, cols);
				cell.setX(x);
				cell.setWidth(width);
			}
			// The next column starts after this column's width and xPad. With initialX 5, widths
			// 40 and 60 and xPad 5, the columns start at 5 and 50, and x ends at 115.
			x = Spring.sum(x, Spring.sum(width, Spring.constant(xPad)));
		}

		Spring y = Spring.constant(initialY);
		for (int r = 0; r < rows; r++) {
			Spring height = Spring.constant(0);
			for (int c = 0; c < cols; c++) {
				height = Spring.max(height, cell(layout, parent, r, c, cols).getHeight());
			}
			for (int c = 0; c < cols; c++) {
				SpringLayout.Constraints cell = cell(layout, parent, r, c, cols);
				cell.setY(y);
				cell.setHeight(height);
			}
			// Rows advance the same way, so y ends one yPad below the last row.
			y = Spring.sum(y, Spring.sum(height, Spring.constant(yPad)));
		}

		SpringLayout.Constraints parentCons = layout.getConstraints(parent);
		// Pinning EAST and SOUTH to the final x and y makes the parent's preferred size cover the
		// grid plus the trailing pad.
		parentCons.setConstraint(SpringLayout.EAST, x);
		parentCons.setConstraint(SpringLayout.SOUTH, y);
	}

	private static SpringLayout.Constraints cell(SpringLayout layout, Container parent, int row, int col, int cols) {
		// Children are taken row by row. A parent with fewer than rows * cols children throws
		// ArrayIndexOutOfBoundsException.
		Component c = parent.getComponent(row * cols + col);
		return layout.getConstraints(c);
	}
}
