package com.soltenor.j6530.application;

import com.soltenor.j6530.config.ConfigFileFactory;
import com.soltenor.j6530.config.LocalConfigFile;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * The class LocalConfigSettingsResourceMap holds the property file based local configuration settings.
 */

public class LocalConfigSettingsResourceMap  {

	/**
	 * Comment written into the configuration file when saving.
	 */
	private static final String CONFIG_FILE_COMMENTS = "J6530 Configuration Settings";

	/**
	 * The store for all usersettings
	 */
	private Properties properties = null;

	/**
	 * The property file for loading and saving the usersettings
	 */
	private String localConfigSettingsPropFile = null;

	/**
	 * Boolean which indicates if there have been changes on the usersettings
	 */
	private boolean hasChanges = false;
	
	private PropertyChangeListener propChangeListener = null;
	private Logger logger = Logger.getLogger("J6530.Logger");

	/**
	 * The constructor loads the file at once, and load catches its own IOException, so afterwards
	 * properties is never null.
	 */
	public LocalConfigSettingsResourceMap(String localUserSettingsPropFile) throws IOException {
		this.propChangeListener = new LocalConfigPropertyChangeHandler();
		this.localConfigSettingsPropFile = localUserSettingsPropFile;
		load();
	}

	/**
	 * Method to set value for property
	 * 
	 * @param key
	 * @param value
	 */
	public void setValue(String key, String value) {
		// Any existing entry is removed before the new value is stored. hasChanges is set even
		// when the value is unchanged, and the key is stored with its case as given.
		if (properties.containsKey(key)) {
			properties.remove(key);
		}
		properties.setProperty(key, value);
		hasChanges = true;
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
		// Only the lower-cased key is looked up, and category is not used. A key stored with
		// upper-case letters through setValue is not found here.
		return properties.containsKey(key.toLowerCase());
	}

	public void save() throws IOException {
		// Nothing in this class resets hasChanges, so once a change is made every later save
		// writes the file again.
		if (!hasChanges) {
			logger.info("There is no change in usersettings therefore usersettings not saved.");
			return;
		}
		LocalConfigFile.save(properties, this.localConfigSettingsPropFile,
				CONFIG_FILE_COMMENTS);
	}

	public String toString() {
		return this.localConfigSettingsPropFile + ":" + "\n" + properties.toString();
	}

	public String getValue(String key) {
		return getValue(key, null);
	}

	/**
	 * Private method to load the properties and setup the usersettings
	 * 
	 * @throws IOException
	 */
	private void load() throws IOException {
		try {
			this.properties = ConfigFileFactory
					.getConfigFile(this.localConfigSettingsPropFile, 1)
					.getProperties();	
			// The whole property set goes into the log at finest level only.
			logger.finest("Current usersettings: " + this.toString());
		} catch (IOException e) {
			logger.severe("Usersettings not loaded: " + e.getLocalizedMessage());
		}
		// After a failed or empty load, an empty Properties is put in place, so the other methods
		// need no null checks.
		if (this.properties == null) {
			this.properties = new Properties();
		}
	}

	/**
	 * @param key
	 * @param defaultValue
	 *            this value is returned if the value is not in the property
	 * @return
	 */
	private String getValue(String key, String defaultValue) {
		// The exact key is tried first and the lower-cased key is used as a fallback, so both
		// "Font" and "font" entries can be read.
		if (properties.containsKey(key)) {
			return properties.getProperty(key, defaultValue);
		}
		return properties.getProperty(key.toLowerCase(), defaultValue);
	}

	public PropertyChangeListener getPropertyChangeListener() {
		return this.propChangeListener;
	}

	/**
	 * inner class to handle propertyChanges
	 */
	private class LocalConfigPropertyChangeHandler implements
			PropertyChangeListener {
		public void propertyChange(PropertyChangeEvent ev) {
			// An event with a null old value is ignored. Otherwise the new value must be non-null,
			// because toString is called on it.
			if (ev.getOldValue() == null) {
				return;
			}

			String id = ev.getPropertyName();
			LocalConfigSettingsResourceMap.this.setValue(id, ev
					.getNewValue().toString());
		}
	}

}
