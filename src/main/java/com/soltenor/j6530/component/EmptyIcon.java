package com.soltenor.j6530.component;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * A 16x16 icon that paints nothing; it holds the place of an icon that is not shown.
 */
public class EmptyIcon implements Icon {

	/**
	 * Painting nothing still takes 16x16 pixels of layout, so the items beside it keep their
	 * place.
	 */
	private static final int SIZE = 16;

	public EmptyIcon() {
	}

	public int getIconWidth() {
		return SIZE;
	}

	public int getIconHeight() {
		return SIZE;
	}

	public void paintIcon(Component c, Graphics g, int x, int y) {
	}
}
