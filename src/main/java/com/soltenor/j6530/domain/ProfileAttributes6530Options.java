package com.soltenor.j6530.domain;

import com.soltenor.j6530.base.Options;
import com.soltenor.j6530.config.ConfigurationContext;

/**
 * Colour attributes for a 6530 profile; mirrors the 3270 class with the 6530 attribute list and
 * keys.
 */
public class ProfileAttributes6530Options extends ProfileAttributesOptions {

	private static final long serialVersionUID = 5252969114294669048L;

	public ProfileAttributes6530Options(String aProfileName,
			String theProperty, ConfigurationContext aConfig) {
		super(aProfileName, theProperty, aConfig);
	}

	@Override
	protected void init() {
		setDefAttributeVideo();
		setDefBackGroundColor();

		for (int i = 0; i < Options.ATTRS_6530.length; i++) {
			// Each attribute name gets a "back" and a "fore" key, so a name such as X yields Xback
			// and Xfore.
			setDefaultBackGroundColor(Options.ATTRS_6530[i] + "back");
			setDefaultForeGroundColor(Options.ATTRS_6530[i] + "fore");
		}
		setDefHiddenColor();
		setDefInputColor();

		setDefImeBackGroundColor();
		setDefImeForeGroundColor();
	}

	/**
	 * Stores the origin value as the default, then applies the current configured value.
	 */
	public void setDefaultForeGroundColor(String aColor) {
		default_attributes.put(aColor, config.getOriginValue(profile, aColor));
		setForeGroundColor(aColor, config.getValue(profile, aColor));
	}

	public void setDefaultBackGroundColor(String aColor) {
		default_attributes.put(aColor, config.getOriginValue(profile, aColor));
		setBackGroundColor(aColor, config.getValue(profile, aColor));
	}

	/**
	 * Returns foreground colour configuration.
	 *
	 * @param aColor The code for determining the colour.
	 * @return Returns the colour configuration as a String.
	 */
	public String getForeGroundColor(String aColor) {
		// Falls back to "orange" for keys that were never loaded.
		if (attributes.containsKey(aColor)) {
			return attributes.get(aColor);
		} else {
			return "orange";
		}
	}

	/**
	 * Sets foreground colour configuration.
	 */
	public void setForeGroundColor(String aColor, String theColor) {
		// The old value is read first so the change event reports both old and new values.
		String tmpForeground = getForeGroundColor(aColor);
		attributes.put(aColor, theColor);
		// Notify any bound listeners
		firePropertyChange(getPropName(profile) + "." + aColor, tmpForeground,
				theColor);
	}

	/**
	 * Returns background colour configuration.
	 *
	 * @param aColor for determining the background colour.
	 * @return Returns the colour configuration as a String.
	 */
	public String getBackGroundColor(String aColor) {
		if (attributes.containsKey(aColor)) {
			return attributes.get(aColor);
		} else {
			return "orange";
		}
	}

	/**
	 * Sets background colour configuration.
	 */
	public void setBackGroundColor(String aColor, String theColor) {
		String tmpBackGround = getBackGroundColor(aColor);
		attributes.put(aColor, theColor);
		// Notify any bound listeners
		firePropertyChange(getPropName(profile) + "." + aColor, tmpBackGround,
				theColor);
	}

	/**
	 * Sets the hiddenColor configuration from the configured values.
	 */
	public void setDefHiddenColor() {
		// Uses the tn6530 key; the event name is built from the same key under the profile's
		// property name.
		def_hiddenColor = config.getOriginValue(profile, "attributes.tn6530_hidden_color");
		setHiddenColor(config.getValue(profile, "attributes.tn6530_hidden_color"));
	}
	
	public void setHiddenColor(String tn6530HiddenColor) {
		String tmpHiddenColor = getHiddenColor();
		this.hiddenColor = tn6530HiddenColor;
		firePropertyChange(getPropName(profile) + "." + "attributes.tn6530_hidden_color",
				tmpHiddenColor, tn6530HiddenColor);
	}

	/**
	 * Sets the inputColor configuration from the configured values.
	 */
	public void setDefInputColor() {
		def_inputColor = config.getOriginValue(profile, "attributes.tn6530_input_color");
		setInputColor(config.getValue(profile, "attributes.tn6530_input_color"));
	}

	public void setInputColor(String theTN6530InputColor) {
		String tmpInputColor = getInputColor();
		this.inputColor = theTN6530InputColor;
		firePropertyChange(getPropName(profile) + "." + "attributes.tn6530_input_color",
				tmpInputColor, theTN6530InputColor);
	}
}
