/*
 * Builds the workspace and the option tree for each terminal profile. createWorkspace reads every
 * configuration collection name, pairs it with a new session and has createTerminalProfile
 * assemble a session-options node with one child per visible option group. isVisible decides which
 * groups are visible: it checks the configuration's protection flags unless author mode is on. The
 * static config field is shared state: createTerminalProfile stores its context there before
 * calling the private create helpers, which read it, so those helpers must not run before it is
 * set.
 */
package com.soltenor.j6530.domain;

import com.soltenor.j6530.application.AbstractUIApplication;
import com.soltenor.j6530.application.I_ApplicationContext;
import com.soltenor.j6530.application.ResourceIDs;
import com.soltenor.j6530.base.set.GroupIDsSet;
import com.soltenor.j6530.base.set.ResourceTypeIDsSet;
import com.soltenor.j6530.config.ConfigException;
import com.soltenor.j6530.config.ConfigurationContext;
import com.soltenor.j6530.model.MainModel;
import com.soltenor.j6530.terminal.ISession;
import com.soltenor.j6530.terminal.J6530Session;
import com.soltenor.util.ResourceMap;

import java.beans.PropertyChangeListener;
import java.util.logging.Logger;

public final class WorkspaceFactory {

	/**
	 * Each label below is looked up once, when the class is initialised, by combining a group ID
	 * with the label resource type, so every option group of one kind gets the same label string.
	 */
	private static final int LABEL_ID = ResourceTypeIDsSet.LABEL.toInt();
	private static final ResourceMap RES_MAP = AbstractUIApplication.RESOURCE_MAP;
	private static final String ATTRIBUTES_LABEL_ID = RES_MAP.getString(ResourceIDs.getResourceID(GroupIDsSet.AO.toInt(), LABEL_ID, null));
	private static final String COMMUNICATION_LABEL_ID = RES_MAP.getString(ResourceIDs.getResourceID(GroupIDsSet.CO.toInt(), LABEL_ID, null));
	private static final String FONTS_LABEL_ID = RES_MAP.getString(ResourceIDs.getResourceID(GroupIDsSet.FO.toInt(), LABEL_ID, null));
	private static final String IXF_LABEL_ID = RES_MAP.getString(ResourceIDs.getResourceID(GroupIDsSet.IO.toInt(), LABEL_ID, null));
	private static final String KEYBOARD_LABEL_ID = RES_MAP.getString(ResourceIDs.getResourceID(GroupIDsSet.KO.toInt(), LABEL_ID, null));
	private static final String TERMINAL_LABEL_ID = RES_MAP.getString(ResourceIDs.getResourceID(GroupIDsSet.TO.toInt(), LABEL_ID, null));
	private static final String VIEW_LABEL_ID = RES_MAP.getString(ResourceIDs.getResourceID(GroupIDsSet.VO.toInt(), LABEL_ID, null));

	/**
	 * Set by createTerminalProfile on each call and read by every private create helper; it is
	 * null until the first call.
	 */
	private static ConfigurationContext config = null;

	private static ProfileAttributesOptions createAttributesOptions(String profileName, int terminalType) {

		// terminal type 1 is the 6530 terminal
		if (1 == terminalType) {
			return new ProfileAttributes6530Options(ATTRIBUTES_LABEL_ID, profileName, config);
		}
		// Any terminal type other than 1 falls through to the 3270 variant.
		return new ProfileAttributes3270Options(ATTRIBUTES_LABEL_ID, profileName, config);
	}

	private static ProfileCommunicationOptions createCommunicationOptions(String profileName) {

		return new ProfileCommunicationOptions(COMMUNICATION_LABEL_ID, profileName, config);
	}

	private static ProfileFontsOptions createFontsOptions(String profileName) {

		return new ProfileFontsOptions(FONTS_LABEL_ID, profileName, config);
	}

	private static ProfileIxfOptions createIxfOptions(String profileName) {

		return new ProfileIxfOptions(IXF_LABEL_ID, profileName, config);
	}

	private static ProfileKeyboardOptions createKeyboardOptions(String profileName, int terminalType) {

		// As with attributes, type 1 selects the 6530 keyboard options and any other value selects
		// the 3270 ones.
		if (1 == terminalType) {
			return new ProfileKeyboard6530Options(KEYBOARD_LABEL_ID, profileName, config);
		}
		return new ProfileKeyboard3270Options(KEYBOARD_LABEL_ID, profileName, config);
	}

	private static ProfileTerminalSessionOptions createProfileSessionOptions(String profileName, String description, ISession session,
			boolean authorMode) {

		return new ProfileTerminalSessionOptions(profileName, description, session, config, authorMode);
	}

	private static ProfileControlsOptions createTerminalOptions(String profileName, int terminalType) {

		// The terminal type is accepted but not consulted; the same controls class serves every
		// terminal type.
		return new ProfileControlsOptions(TERMINAL_LABEL_ID, profileName, config);
	}

	private static ProfileViewOptions createViewOptions(String profileName, int terminalType) {
		
		return new ProfileViewOptions(VIEW_LABEL_ID, profileName, config);
	}

	/**
	 * Tests if a profile with it's options is set as protected and thus wheter it should be shown.
	 * @param context
	 * @param section
	 * @param option
	 * @param authorMode
	 * @return
	 */
	protected static boolean isVisible(ConfigurationContext context, String section, String option, boolean authorMode) {

		// Author mode overrides protection: a protected option yields false when authorMode is
		// false but true when it is true, and an unprotected option is always true.
		return authorMode || (! context.isProtected(section, option));
	}
	
	public static ProfileTerminalSessionOptions createTerminalProfile(String profileName, ConfigurationContext config, ISession session) {
		// The description is read from the profile's own section under the key description.
		String description = config.getValue(profileName, "description");
		// Must come before the helper calls below, since they read this static field.
		WorkspaceFactory.config = config;
		final I_ApplicationContext applicationContext = config.getApplicationContext();
		final boolean authorMode = applicationContext.isAuthorMode();
		ProfileTerminalSessionOptions options = createProfileSessionOptions(profileName, description, session, authorMode);
		// Without a session the profile defaults to terminal type 1, so it gets the 6530 attribute
		// and keyboard options and the IXF group.
		int terminalType = 1;
		if (session != null) {
			terminalType = session.getTerminalType().toInt();
		}

		// Prepare the change listener

		final PropertyChangeListener propertyChangeListener = applicationContext.getLocalUserSettings().getPropertyChangeListener();

		// Communication options

		if (isVisible(config, profileName, "communication", authorMode)) {
			options.addComponent(createCommunicationOptions(profileName));
		}

		// Terminal options

		if (isVisible(config, profileName, "terminal", authorMode)) {
			ProfileControlsOptions terminalOptions = createTerminalOptions(profileName, terminalType);
			// Listeners are attached only outside author mode, so changes made while authoring are
			// not passed to the local user settings listener.
			if (! authorMode) {
				terminalOptions.addPropertyChangeListener(propertyChangeListener);
			}
			options.addComponent(terminalOptions);
		}

		// IXF options

		if (1 == terminalType && isVisible(config, profileName, "ixf", authorMode)) {
			ProfileIxfOptions profileIxfOptions = createIxfOptions(profileName);
			if (! authorMode) {
				profileIxfOptions.addPropertyChangeListener(propertyChangeListener);
			}
			options.addComponent(profileIxfOptions);
		}

		// Attribute options

		if (isVisible(config, profileName, "attributes", authorMode)) {
			ProfileAttributesOptions profileAttributesOptions = createAttributesOptions(profileName, terminalType);
			if (! authorMode) {
				profileAttributesOptions.addPropertyChangeListener(propertyChangeListener);
			}
			options.addComponent(profileAttributesOptions);
		}

		// Font options

		if (isVisible(config, profileName, "font", authorMode)) {
			ProfileFontsOptions profileFontsOptions = createFontsOptions(profileName);
			if (! authorMode) {
				profileFontsOptions.addPropertyChangeListener(propertyChangeListener);
			}
			options.addComponent(profileFontsOptions);
		}

		// Keyboard options

		if (isVisible(config, profileName, "keyboard", authorMode)) {
			ProfileKeyboardOptions profileKeyboardOptions = createKeyboardOptions(profileName, terminalType);
			if (! authorMode) {
				profileKeyboardOptions.addPropertyChangeListener(propertyChangeListener);
			}
			options.addComponent(profileKeyboardOptions);
		}

		// View options appear only in author mode, with no protection check and no change
		// listener.
		if (authorMode) {
			options.addComponent(createViewOptions(profileName, terminalType));
		}
		return options;
	}

	public static Workspace createWorkspace(I_ApplicationContext applicationContext) throws ConfigException {

		final MainModel model = applicationContext.getModel();
		final ConfigurationContext configContext = new ConfigurationContext(applicationContext);
		final Workspace workspace = new Workspace(model, configContext);
		final String[] configCollectionsNames = configContext.getConfigCollectionsNames();

		// With no collection names the workspace is returned without any profiles.
		if (configCollectionsNames == null) {
			return workspace;
		}

		for (int i = 0; i < configCollectionsNames.length; i++) {
			ProfileTerminalSessionOptions profileOptions = null;
			// Each collection name serves both as the session's name and as the profile's
			// configuration section.
			J6530Session session = new J6530Session(workspace, configCollectionsNames[i]);
			profileOptions = createTerminalProfile(configCollectionsNames[i], configContext, session);
			// Only adding the profile is guarded: a failure there is shown as a state message and
			// logged, and the loop goes on with the next name, while an exception raised while
			// building the session or profile leaves this method.
			try {
				workspace.addProfile(profileOptions);
			}
			catch (Exception e) {
				applicationContext.setStateMessage("ERROR: " + e.getLocalizedMessage());
				Logger.getLogger("J6530.Logger").severe("WorkspaceFactory - ERROR: " + e.getLocalizedMessage());
			}
		}
		return workspace;
	}
}
