/*
 * Stands in for com.jgoodies.uif.application.ActionManager of JGoodies UIF, which no public
 * registry serves. Only the members the project calls.
 */
package com.jgoodies.uif.application;

import com.soltenor.j6530.application.AbstractUIApplication;
import com.soltenor.swing.ActionReader;
import com.soltenor.util.ResourceMap;

import java.util.HashMap;
import java.util.Map;

import javax.swing.Action;

/**
 * Keeps the application's actions by id. Registering an action fills its name, tooltip,
 * description, icon and accelerator from the application's resource map, under the keys
 * <code>action.label.&lt;id&gt;</code>, <code>action.tooltip.&lt;id&gt;</code>,
 * <code>action.description.&lt;id&gt;</code>, <code>action.icon.&lt;id&gt;</code> and
 * <code>action.accelerator.&lt;id&gt;</code>; a missing key leaves the value as it is.
 */
public final class ActionManager {

	private static final Map<String, Action> ACTIONS = new HashMap<String, Action>();

	private ActionManager() {
	}

	/**
	 * Fills the action from the resource map and registers it under the id, replacing an action
	 * registered earlier under the same id.
	 *
	 * @return the action passed in
	 */
	public static synchronized Action register(String id, Action action) {
		ResourceMap map = AbstractUIApplication.RESOURCE_MAP;
		ActionReader.putIfPresent(action, Action.NAME, map, "action.label." + id, String.class);
		ActionReader.putIfPresent(action, Action.SHORT_DESCRIPTION, map, "action.tooltip." + id, String.class);
		ActionReader.putIfPresent(action, Action.LONG_DESCRIPTION, map, "action.description." + id, String.class);
		ActionReader.putIfPresent(action, Action.SMALL_ICON, map, "action.icon." + id, javax.swing.Icon.class);
		ActionReader.putIfPresent(action, Action.ACCELERATOR_KEY, map, "action.accelerator." + id, javax.swing.KeyStroke.class);
		ACTIONS.put(id, action);
		return action;
	}

	/**
	 * @return the action registered under the id, or null
	 */
	public static synchronized Action get(String id) {
		return ACTIONS.get(id);
	}

	public static synchronized boolean isActionRegistered(String id) {
		return ACTIONS.containsKey(id);
	}

	/**
	 * Forgets all registered actions.
	 */
	public static synchronized void reset() {
		ACTIONS.clear();
	}
}
