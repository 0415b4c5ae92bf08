/*
 * Holds per-profile flags telling whether each options editor and toolbar button is unprotected.
 * The constructor registers the configuration context's listener and then runs init, which reads
 * each flag from the context's protection setting for this profile. Each setter stores its flag
 * and fires a property change whose name, built by getKey, combines the profile name and setting.
 * That name carries a "protected." prefix when the new value is false. The toolbar contribution is
 * fixed: no items and a constant ID.
 */
package com.soltenor.j6530.domain;

import com.soltenor.j6530.config.ConfigurationContext;

public class ProfileViewOptions extends Model
	implements I_SessionProfileModel{

	private static final long serialVersionUID = 507295530926107074L;

	/**
	 * Shared empty array, returned by every instance's getToolBarItems.
	 */
	private static final String[] TO_TOOLBAR_ITEMS = new String[0];

	/**
	 * Constant, so every instance reports the same toolbar ID, unlike the per-profile ID of the
	 * terminal session options.
	 */
	private static final String TO_TOOLBAR_ID = "vo.toolbar.id";

	/** identifier for this model */
	private String identifier;

	protected String profileName;

	/**
	 * All flags start true, so everything counts as unprotected until init reads the
	 * configuration.
	 */
	private boolean isCoEditorUnprotected = true;
	private boolean isAoEditorUnprotected = true;
	private boolean isToEditorUnprotected = true;
	private boolean isIoEditorUnprotected = true;
	private boolean isFoEditorUnprotected = true;
	private boolean isKoEditorUnprotected = true;
	private boolean isCopyButtonUnprotected = true;
	private boolean isPasteButtonUnprotected = true;
	private boolean isCopyFieldButtonUnprotected = true;
	private boolean isPrintScreenButtonUnprotected = true;
	private boolean isCaptureButtonUnprotected = true;

	
	/**
	 * Source of the protection settings and of the listener that receives this model's property
	 * changes.
	 */
	protected ConfigurationContext config = null;

	public ProfileViewOptions(String identifier, String profileName,
			ConfigurationContext config) {
		// Identifier and profile name are set before init, which builds event names from the
		// profile name. The listener is added before init so that events fired by init's setters
		// can reach the configuration.
		setIdentifier(identifier);
		setProfileName(profileName);
		this.config = config;
		addPropertyChangeListener(config.getPropertyChangeListener());
		init();
	}

	
	public String getProfileName() {
		return this.profileName;
	}

	
	/**
	 * Fires no event and does not rerun init, so after a change the flags stay as read for the
	 * earlier name while getKey builds names from the new one.
	 */
	public void setProfileName(String profileName) {
		this.profileName = profileName;
	}

	/**
	 * Called from the constructor, so a subclass override runs before the subclass's own field
	 * initializers. Each flag is the negation of the context's protection setting. The editors use
	 * communication, attributes, terminal, ixf, font and keyboard; the buttons use copy,
	 * copy_fields, paste, print_screen and capture.
	 */
	protected void init() {
		setCoEditorUnprotected(!this.config.isProtected(this.profileName,
				"communication"));
		setAoEditorUnprotected(!this.config.isProtected(this.profileName,
				"attributes"));
		setToEditorUnprotected(!this.config.isProtected(this.profileName,
				"terminal"));
		setIoEditorUnprotected(!this.config.isProtected(this.profileName,
				"ixf"));
		setFoEditorUnprotected(!this.config.isProtected(this.profileName,
				"font"));
		setKoEditorUnprotected(!this.config.isProtected(this.profileName,
				"keyboard"));

		
		setCopyButtonUnprotected(!this.config.isProtected(this.profileName,
				"copy"));
		setCopyFieldButtonUnprotected(!this.config.isProtected(this.profileName,
				"copy_fields"));
		setPasteButtonUnprotected(!this.config.isProtected(this.profileName,
				"paste"));
		setPrintScreenButtonUnprotected(!this.config.isProtected(this.profileName,
				"print_screen"));
		setCaptureButtonUnprotected(!this.config.isProtected(this.profileName,
				"capture"));
	}

	
	public String[] getToolBarItems() {
		return TO_TOOLBAR_ITEMS;
	}

	
	public String getToolBarID() {
		return TO_TOOLBAR_ID;
	}

	
	@Override
	public String toString() {
		return super.toString() + ':' + getProfileName();
	}


	public final boolean isCoEditorUnprotected() {
		return this.isCoEditorUnprotected;
	}

	
	/**
	 * Like the other setters, the event name depends on the new value, so protecting and
	 * unprotecting the same setting fire under different names.
	 */
	public final void setCoEditorUnprotected(boolean isUnprotected) {
		boolean oldIsUnprotected = this.isCoEditorUnprotected;
		this.isCoEditorUnprotected = isUnprotected;
		firePropertyChange(getKey("communication", isUnprotected),
				oldIsUnprotected, isUnprotected);
	}


	public final boolean isAoEditorUnprotected() {
		return this.isAoEditorUnprotected;
	}

	
	public final void setAoEditorUnprotected(boolean isUnprotected) {
		boolean oldIsAoEditorUnprotected = this.isAoEditorUnprotected;
		this.isAoEditorUnprotected = isUnprotected;
		firePropertyChange(getKey("attributes", isUnprotected),
				oldIsAoEditorUnprotected, isUnprotected);
	}

	
	public final boolean isToEditorUnprotected() {
		return this.isToEditorUnprotected;
	}

	
	public final void setToEditorUnprotected(boolean isToEditorUnprotected) {
		boolean oldIsToEditorUnprotected = this.isToEditorUnprotected;
		this.isToEditorUnprotected = isToEditorUnprotected;
		firePropertyChange(getKey("terminal", isToEditorUnprotected),
				oldIsToEditorUnprotected, isToEditorUnprotected);
	}


	public final boolean isIoEditorUnprotected() {
		return this.isIoEditorUnprotected;
	}

	public final void setIoEditorUnprotected(boolean isIoEditorUnprotected) {
		boolean oldIsIoEditorUnprotected = this.isIoEditorUnprotected;
		this.isIoEditorUnprotected = isIoEditorUnprotected;
		firePropertyChange(getKey("ixf", isIoEditorUnprotected),
				oldIsIoEditorUnprotected, isIoEditorUnprotected);
	}

	
	public final boolean isFoEditorUnprotected() {
		return this.isFoEditorUnprotected;
	}

	
	public final void setFoEditorUnprotected(boolean isFoEditorUnprotected) {
		boolean oldIsFoEditorUnprotected = this.isFoEditorUnprotected;
		this.isFoEditorUnprotected = isFoEditorUnprotected;
		firePropertyChange(getKey("font", isFoEditorUnprotected),
				oldIsFoEditorUnprotected, isFoEditorUnprotected);
	}


	public final boolean isKoEditorUnprotected() {
		return this.isKoEditorUnprotected;
	}

	
	public final void setKoEditorUnprotected(boolean isKoEditorUnprotected) {
		boolean oldIsKoEditorUnprotected = this.isKoEditorUnprotected;
		this.isKoEditorUnprotected = isKoEditorUnprotected;
		firePropertyChange(getKey("keyboard", isKoEditorUnprotected),
				oldIsKoEditorUnprotected, isKoEditorUnprotected);
	}


	/**
	 * For profile "host1" and setting "copy", getPropName receives "host1.copy" when unprotected
	 * and "protected.host1.copy" when protected.
	 */
	private String getKey(String setting, boolean isUnprotected) {
		String key = getProfileName() + '.' + setting;
		if (isUnprotected) {
			return getPropName(key);
		}
		/* 
		 * looks like this: protected.<profileName>.<setting>
		 * */
		return getPropName("protected." + key);
	}


	public final boolean isCopyButtonUnprotected() {
		return this.isCopyButtonUnprotected;
	}


	public final void setCopyButtonUnprotected(boolean isCopyButtonUnprotected) {
		boolean old = isCopyButtonUnprotected();
		this.isCopyButtonUnprotected = isCopyButtonUnprotected;
		firePropertyChange(getKey("copy", isCopyButtonUnprotected), old,
				isCopyButtonUnprotected);
	}


	public final boolean isPasteButtonUnprotected() {
		return this.isPasteButtonUnprotected;
	}


	public final void setPasteButtonUnprotected(boolean isPasteButtonUnprotected) {
		boolean old = isPasteButtonUnprotected();
		this.isPasteButtonUnprotected = isPasteButtonUnprotected;
		firePropertyChange(getKey("paste", isPasteButtonUnprotected), old,
				isPasteButtonUnprotected);
	}


	public final boolean isCopyFieldButtonUnprotected() {
		return this.isCopyFieldButtonUnprotected;
	}


	public final void setCopyFieldButtonUnprotected(boolean isCopyFieldButtonUnprotected) {
		boolean old = isCopyFieldButtonUnprotected();
		this.isCopyFieldButtonUnprotected = isCopyFieldButtonUnprotected;
		firePropertyChange(getKey("copy_fields", isCopyFieldButtonUnprotected),
				old, isCopyFieldButtonUnprotected);
	}


	public final boolean isPrintScreenButtonUnprotected() {
		return this.isPrintScreenButtonUnprotected;
	}


	public final void setPrintScreenButtonUnprotected(boolean isPrintScreenButtonUnprotected) {
		boolean old = isPrintScreenButtonUnprotected();
		this.isPrintScreenButtonUnprotected = isPrintScreenButtonUnprotected;
		firePropertyChange(getKey("print_screen", isPrintScreenButtonUnprotected),
				old, isPrintScreenButtonUnprotected);
	}


	public final boolean isCaptureButtonUnprotected() {
		return this.isCaptureButtonUnprotected;
	}


	public final void setCaptureButtonUnprotected(boolean isCaptureButtonUnprotected) {
		boolean old = isCaptureButtonUnprotected();
		this.isCaptureButtonUnprotected = isCaptureButtonUnprotected;
		firePropertyChange(getKey("capture", isCaptureButtonUnprotected),
				old, isCaptureButtonUnprotected);
	}


	public final String getIdentifier() {
		return this.identifier;
	}


	/**
	 * Unlike the profile name, the identifier never enters event names, and setting it fires no
	 * event.
	 */
	public final void setIdentifier(String identifier) {
		this.identifier = identifier;
	}	
	
}
