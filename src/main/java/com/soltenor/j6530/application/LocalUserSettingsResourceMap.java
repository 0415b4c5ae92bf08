package com.soltenor.j6530.application;

import com.soltenor.j6530.config.ConfigFileFactory;
import com.soltenor.j6530.config.LocalConfigFile;
import com.soltenor.util.AbstractResourceMap;
import com.soltenor.util.ResourceConverter;
import com.soltenor.util.ResourceConverters;
import com.soltenor.util.ResourceMap;

import java.awt.Dimension;
import java.awt.Point;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * The class LocalUserSettingsResourceMap implements the property file settings based ResourceMap interface
 */

public class LocalUserSettingsResourceMap extends AbstractResourceMap implements I_LocalUserSettings {

	/**
	 * Name of the configuration file storing all currently valid properties.
	 */
	public static final String CONFIG_FILE_NAME = "usersettings.prop";
	
	/*
	 * Identifiers in the config file for storing the start size (Dialog), the start position (Dialog), and the state (maximized).
	 */
	private static final int MIN_DIALOG_WIDTH = 650;
	private static final int MIN_DIALOG_HEIGHT = 580;

	private static final String KEY_START_WIDTH = "width";
	private static final String KEY_START_HEIGHT = "height";
	private static final String KEY_START_X_POS = "xpos";
	private static final String KEY_START_Y_POS = "ypos";
	private static final String KEY_IS_MAXIMIZED = "maximized";

	private static final int DEF_START_X_POS = 0;
	private static final int DEF_START_Y_POS = 0;
	/**
	 * Comment written into the configuration file when saving.
	 */
	private static final String CONFIG_FILE_COMMENTS = "J6530 User Settings";

	/**
	 * The store for all usersettings
	 */
	private Properties properties = null;

	/**
	 * The resource map passed to the converters in getObject
	 */
	private ResourceMap resourceMap = null;

	/**
	 * The property file for loading and saving the usersettings
	 */
	private String localUserSettingsPropFile = null;

	/**
	 * Boolean which indicates if there have been changes on the usersettings
	 */
	private boolean hasChanges = false;
	
	/*
	 * width, height of the dialog
	 */
	private int width = 0;
	private int height = 0;
	
	/*
	 * X-position, Y-position of the dialog
	 */
	private int xPos = 0;
	private int yPos = 0;
	
	private int state = 0;

	private Logger logger = Logger.getLogger("J6530.Logger");
	/**
	 * This is static, so toString returns the content only once across all instances, then returns
	 * an empty string.
	 */
	private static boolean isPrinted = false;
	private String workspaceID = null;

	public LocalUserSettingsResourceMap(String localUserSettingsPropFile,
			ResourceMap resourceMap, int state) {
		this.localUserSettingsPropFile = localUserSettingsPropFile;
		this.resourceMap = resourceMap;
		this.state = state;

		try {
			load();
		} catch (IOException e) {
			logger.severe("Loading local usersettings fails: " + e.getMessage());
		}
	}

	/**
	 * Private method to set value for property
	 * 
	 * @param key
	 * @param value
	 */
	private void setValue(String key, String value) {
		if (properties.containsKey(key)) {
			properties.remove(key);
		}
		properties.setProperty(key, value);
		hasChanges = true;
	}

	public String getWorkspaceID() {
		return workspaceID;
	}

	public void setWorkspaceID(String workspaceID) {
		// Workspace ids are lower-cased to match the lower-cased keys; a null argument throws a
		// NullPointerException.
		this.workspaceID = workspaceID.toLowerCase();
	}

	/**
	 * Method to check if config has changes
	 * 
	 * @return hasChanges
	 */
	public boolean hasChanges() {
		return hasChanges;
	}

	/**
	 * Method to check containKey
	 * 
	 * @return hasKey
	 */
	public boolean containsKey(String key, String category) {
		// Only the key is lower-cased here; the category and workspace id go into the key
		// unchanged.
		return properties.containsKey(getValidateKeyString(key.toLowerCase(),
				category));
	}

	public void save() throws IOException {
		// state 1 means usersettings are disabled
		if (hasChanges && state != 1) {
			LocalConfigFile.save(properties, this.localUserSettingsPropFile,
					CONFIG_FILE_COMMENTS);
			return;
		} else {
			logger.info("Usersettings not saved. State: "+state);
		}
	}

	public Object getObject(String category, String key, Class<?> type) {
		return getObject(getValidateKeyString(key, category), type);
	}

	public Object getObject(String key, Class<?> type) {
		if (key == null) {
			throw new IllegalArgumentException("The key must not be null.");
		}
		if (type == null) {
			throw new IllegalArgumentException("The type must not be null.");
		}

		// getValue lower-cases the key, matching the keys normalised by load.
		String r = getValue(key);
		if (r == null) {
			return null;
		} else if (!(r instanceof String)) {
			throw new ClassCastException("The resource value"
					+ " must either be a String or "
					+ type.getName() + "\nkey=" + key + "\nvalue=" + r
					+ "\ntype=" + type);
		} else {
			ResourceConverter converter = ResourceConverters.forType(type);
			if (converter == null) {
				throw new IllegalArgumentException(
						"No converter found for type " + type);
			}
			return converter.convert(key, r, type, this.resourceMap);
		}
	}

	public String toString() {
		if (!isPrinted) {
			isPrinted = true;
			return this.localUserSettingsPropFile + ":" + "\n" + properties.toString();
		} else {
			return "";
		}
	}

	private String getValue(String key) {
		return getValue(key, null);
	}

	private String getValue(String key, String defaultValue) {
		return properties.getProperty(key.toLowerCase(), defaultValue);
	}

	/**
	 * Private method to load the properties and setup the usersettings
	 * 
	 * @throws IOException
	 */
	private void load() throws IOException {
		// In the disabled state the file is never read, and getters fall back to their defaults.
		if (state == 1) {
			this.properties = new Properties();
			logger.info("usersettings disabled");
			return;
		}
		try {
			keysToLowerCase(ConfigFileFactory.getConfigFile(this.localUserSettingsPropFile, 1).getProperties());
		} catch (IOException ex) {
			// An empty store is set before rethrowing, so the object stays usable after the
			// constructor logs the failure.
			this.properties = new Properties();
			throw new IOException(ex.getMessage());
		}
	}

	/**
	 * Private method to transform all keys of an property Object to lowercase.
	 * The key "Workspace.Id" will be transformed to "workspace.id".
	 * This is need for lower case keys in usersettings!!!
	 * 
	 * @param p Properties to transform all key to lowercase 
	 */
	private void keysToLowerCase(Properties p) {
		// If two keys differ only in case, both map to one entry, and the one enumerated last
		// wins; Properties does not define that order.
		Enumeration<Object> keys = p.keys();
		this.properties = new Properties();
		while (keys.hasMoreElements()) {
			String key = (String) keys.nextElement();
			String val = (String) p.get(key);
			this.properties.put(key.toLowerCase(), val);
		}
	}

	public void propertyChange(PropertyChangeEvent ev) {
		if (ev.getOldValue() == null) {
			return; // initialization of the property
		}

		String id = ev.getPropertyName();
		if (!id.startsWith("updateConfiguration")) {
			System.err.println("PANIC  - cannot store local usersettings, wrong prop name <<" + id + ">>");
			return;
		}
		// This skips the prefix plus one separator, 19 + 1 = 20 characters, so
		// "updateConfiguration.font.size" becomes "font.size".
		int offs = "updateConfiguration".length() + 1;

		if (id.length() <= offs) {
			System.err.println("ConfigurationContext.propertyChange() -  wrong key name <<" + id + ">>");
			return;
		}
		id = id.substring(offs);
		// This key only sets the scope for later keys and is not stored itself.
		if (id.equalsIgnoreCase("workspace.id")) {
			this.setWorkspaceID(ev.getNewValue().toString());
			return;
		}
		// For example, workspace "ws1" and key "font.size" are stored as "ws1.font.size".
		if (this.getWorkspaceID() != null) {
			// if a workspace id is set, all keys are scoped by the workspace id
			id = this.getWorkspaceID() + "." + id;
		}
		this.setValue(id.toLowerCase(), ev.getNewValue().toString());
	}

	public PropertyChangeListener getPropertyChangeListener() {
		return this;
	}

	public Point getStartLocation() {
		try {
			// A missing, non-numeric or negative position falls back to 0,0.
			xPos = new Integer(properties.getProperty(KEY_START_X_POS, String.valueOf(DEF_START_X_POS))).intValue();
			yPos = new Integer(properties.getProperty(KEY_START_Y_POS, String.valueOf(DEF_START_Y_POS))).intValue();
		}
		catch(Exception e) {
			xPos = DEF_START_X_POS;
			yPos = DEF_START_Y_POS;
		}
		
		if ( xPos < 0 ) {
			xPos = DEF_START_X_POS;
		}
		if ( yPos < 0 ) {
			yPos = DEF_START_Y_POS;
		}
		
		return new Point(xPos, yPos);
	}

	public void setSize(Dimension size) {
		int currW = size.width;
		int currH = size.height;
		
		// The comparison uses the width and height last read by getStartSize, so a size equal to
		// the stored one is not marked as a change.
		if ( (currW != width) || (currH != height)  ) {
			properties.setProperty(KEY_START_HEIGHT, String.valueOf(size.height));
			properties.setProperty(KEY_START_WIDTH, String.valueOf(size.width));
			hasChanges = true;
		}
	}

	public void setLocation(Point location) {
		int currX = location.x;
		int currY = location.y;
		
		// The comparison uses the position last read by getStartLocation.
		if ( (currX != xPos) || (currY != yPos)  ) {
			properties.setProperty(KEY_START_X_POS, String.valueOf(location.x));
			properties.setProperty(KEY_START_Y_POS, String.valueOf(location.y));
			hasChanges = true;
		}
	}
	
	public Dimension getStartSize() {
		try {
			width = new Integer(properties.getProperty(
					KEY_START_WIDTH, String.valueOf(0)))
					.intValue();
			height = new Integer(properties.getProperty(
					KEY_START_HEIGHT, String.valueOf(0)))
					.intValue();
		}
		catch(Exception e) {
			width = 0;
			height = 0;
		}
		// a width of 0 means no size has been stored
		if (width != 0) {
			if (width < 325) {
				width = 325;
			}
			if (height < 290) {
				height = 290;
			}
		}
		return new Dimension(width, height);
	}
	
	/**
	 * Simple method for assembling strings representing config keys
	 * 
	 * @param part1
	 * @param part2
	 * @return
	 */
	private String getValidateKeyString(String part1, String part2) {
		// With no workspace id set, no workspace prefix is added, for example "font".
		String prefix = getWorkspaceID() == null ? "" : getWorkspaceID() + ".";
		if (part2 == null) {
			return prefix + part1;
		} else if (part2.length() < 1) {
			return prefix + part1;
		}
		return prefix + part2 + "." + part1;
	}
	
	public boolean isMaximized() {
		return Boolean.parseBoolean(properties.getProperty(KEY_IS_MAXIMIZED, Boolean.valueOf(false).toString()));
	}
	
	public void setMaximized(boolean isMax) {
		// Unlike setSize and setLocation, this does not set hasChanges, so on its own it does not
		// cause a save.
		properties.put(KEY_IS_MAXIMIZED, Boolean.valueOf(isMax).toString());
	}
	
	public void setDisableState(int state) {
		this.state = state;
	}

}
