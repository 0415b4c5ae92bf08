/*
 * Stands in for com.jgoodies.uif.util.Resizer of JGoodies UIF, which no public registry
 * serves. Only the members the project calls.
 */
package com.jgoodies.uif.util;

import java.awt.Dimension;

import javax.swing.JComponent;

/**
 * Sizes components by a fixed ratio of width to height.
 */
public final class Resizer {

	/** Width to height by the golden ratio, about 1.618 : 1. */
	public static final Resizer DEFAULT = new Resizer((1.0 + Math.sqrt(5.0)) / 2.0);

	/** As wide as high. */
	public static final Resizer ONE2ONE = new Resizer(1.0);

	/** Width divided by height. */
	private final double ratio;

	private Resizer(double ratio) {
		this.ratio = ratio;
	}

	/**
	 * @return the given width and the height that this ratio gives for it
	 */
	public Dimension fromWidth(int width) {
		return new Dimension(width, (int) Math.round(width / ratio));
	}

	/**
	 * Grows the component's preferred size in one direction so that it has this ratio; the
	 * preferred size never shrinks.
	 */
	public void resizeDialogContent(JComponent component) {
		Dimension pref = component.getPreferredSize();
		int width = Math.max(pref.width, (int) Math.round(pref.height * ratio));
		component.setPreferredSize(new Dimension(width, Math.max(pref.height, (int) Math.round(width / ratio))));
	}
}
