/*
 * Holds the configuration key prefix and the default values that `Main` reads. `Main` leaves out
 * any option whose looked-up value is null, so null defaults mean that option is passed only when
 * it is configured.
 */
package com.soltenor.jft;

public class Options {

	protected static final String KEY_JFT = "jft.";

	protected static final String KEY_ALLOW_PROFILES = "allowProfiles";
	protected static final String DEFAULT_ALLOW_PROFILES = "true";

	protected static final String KEY_CONFIG_FILE_URL = "configFileURL";
	protected static final String DEFAULT_CONFIG_FILE_URL = null;

	protected static final String KEY_LOCAL_CONFIG_FILE = "localConfigFile";
	protected static final String DEFAULT_LOCAL_CONFIG_FILE = null;

	protected static final String KEY_LICENSE_LOCATION = "license_location";
	protected static final String DEFAULT_LICENSE_LOCATION = null;

	protected static final String KEY_WINDOW = "window";
	protected static final String DEFAULT_WINDOW = "on";
	
}
