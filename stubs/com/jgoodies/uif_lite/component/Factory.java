/*
 * Stands in for com.jgoodies.uif_lite.component.Factory of JGoodies UIF, which no public
 * registry serves. Only the members the project calls.
 */
package com.jgoodies.uif_lite.component;

import com.soltenor.j6530.component.J6530ToggleButton;

import java.awt.Component;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.ScrollPaneConstants;

/**
 * Builds scroll panes and split panes without borders, and tool bar buttons.
 */
public final class Factory {

	private Factory() {
	}

	public static JScrollPane createStrippedScrollPane(Component component) {
		return createStrippedScrollPane(component,
				ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
				ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
	}

	/**
	 * @param vsbPolicy a ScrollPaneConstants VERTICAL_SCROLLBAR_ value
	 * @param hsbPolicy a ScrollPaneConstants HORIZONTAL_SCROLLBAR_ value
	 */
	public static JScrollPane createStrippedScrollPane(Component component, int vsbPolicy, int hsbPolicy) {
		JScrollPane scrollPane = new JScrollPane(component, vsbPolicy, hsbPolicy);
		scrollPane.setBorder(BorderFactory.createEmptyBorder());
		scrollPane.setViewportBorder(null);
		return scrollPane;
	}

	/**
	 * @param orientation JSplitPane.HORIZONTAL_SPLIT or VERTICAL_SPLIT
	 * @param resizeWeight the share of extra space the left or top component gets
	 * @param continuousLayout whether the components follow the divider while it is dragged
	 */
	public static JSplitPane createStrippedSplitPane(int orientation, Component left, Component right,
			double resizeWeight, boolean continuousLayout) {
		JSplitPane split = new JSplitPane(orientation, continuousLayout, left, right);
		split.setBorder(BorderFactory.createEmptyBorder());
		split.setOneTouchExpandable(false);
		split.setResizeWeight(resizeWeight);
		return split;
	}

	/**
	 * @return a button for the action that shows only its icon when it has one
	 */
	public static AbstractButton createToolBarButton(Action action) {
		JButton button = new JButton(action);
		prepareToolBarButton(button, action);
		return button;
	}

	/**
	 * @return a J6530ToggleButton for the action, which the session model recognizes as the
	 *         connect toggle
	 */
	public static AbstractButton createToolBarToggleButton(Action action) {
		J6530ToggleButton button = new J6530ToggleButton(action);
		prepareToolBarButton(button, action);
		return button;
	}

	private static void prepareToolBarButton(AbstractButton button, Action action) {
		button.setFocusable(false);
		if (action.getValue(Action.SMALL_ICON) != null) {
			button.setHideActionText(true);
		}
	}
}
