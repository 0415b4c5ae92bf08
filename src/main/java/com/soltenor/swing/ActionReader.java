package com.soltenor.swing;

import com.soltenor.util.ResourceMap;

import java.util.MissingResourceException;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.KeyStroke;

/**
 * Fills an action's values from a resource map, under the keys <code>&lt;name&gt;.Action.text</code>,
 * <code>.shortDescription</code>, <code>.longDescription</code>, <code>.smallIcon</code> and
 * <code>.accelerator</code>; a missing key leaves the value as it is.
 */
public final class ActionReader {

	private ActionReader() {
	}

	/**
	 * Afterwards the accelerator is a KeyStroke, as menu items expect: a key code stored there as
	 * an Integer, and not replaced from the map, becomes the key stroke of that key with no
	 * modifier.
	 */
	public static void readAndPutValues(Action action, ResourceMap map, String name) {
		String prefix = name + ".Action.";
		// Each key is read on its own; a missing one keeps the action's current value.
		putIfPresent(action, Action.NAME, map, prefix + "text", String.class);
		putIfPresent(action, Action.SHORT_DESCRIPTION, map, prefix + "shortDescription", String.class);
		putIfPresent(action, Action.LONG_DESCRIPTION, map, prefix + "longDescription", String.class);
		putIfPresent(action, Action.SMALL_ICON, map, prefix + "smallIcon", Icon.class);
		// The map's value is read as a KeyStroke; an Integer already in the action is converted
		// below.
		putIfPresent(action, Action.ACCELERATOR_KEY, map, prefix + "accelerator", KeyStroke.class);

		// Read back after the map, so a KeyStroke from the map wins, and only a leftover Integer
		// is converted.
		Object accelerator = action.getValue(Action.ACCELERATOR_KEY);
		if (accelerator instanceof Integer) {
			// No modifier: an Integer holding KeyEvent.VK_F5 becomes plain F5, without Ctrl or
			// Shift.
			action.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(((Integer) accelerator).intValue(), 0));
		}
	}

	/**
	 * Puts the map's value for the key into the action under actionKey, if the map has one.
	 */
	public static void putIfPresent(Action action, String actionKey, ResourceMap map, String key, Class<?> type) {
		Object value;
		try {
			// A missing key throws MissingResourceException and is treated like a null value:
			// nothing is put.
			value = map.getObject(key, type);
		} catch (MissingResourceException e) {
			return;
		}
		// A null value is never put, so the map cannot clear a value the action already has.
		if (value != null) {
			action.putValue(actionKey, value);
		}
	}
}
