/*
 * Stands in for com.jgoodies.uif.util.UIFFocusTraversalPolicy of JGoodies UIF, which no public
 * registry serves. Only the members the project calls.
 */
package com.jgoodies.uif.util;

import javax.swing.LayoutFocusTraversalPolicy;

/**
 * The application-wide focus order: Swing's layout order (top to bottom, left to right).
 */
public class UIFFocusTraversalPolicy extends LayoutFocusTraversalPolicy {

	private static final long serialVersionUID = 1L;

	public static final UIFFocusTraversalPolicy DEFAULT = new UIFFocusTraversalPolicy();
}
