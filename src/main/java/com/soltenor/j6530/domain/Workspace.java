/*
 * Keeps one workspace's settings, read from a ConfigurationContext, together with the
 * ActiveProfiles list of its terminal session profiles. It also drives the Swing dialogs that
 * create, duplicate, load, save and delete those profiles. The constructor wires listeners, loads
 * the dialog texts and copies workspace-section values into fields through setters, several of
 * which fire property changes that the MainModel and the local user settings listen to. Creating,
 * duplicating and loading add a profile to the configuration first, then to ActiveProfiles, and
 * finally select its editor in the navigation tree. Deleting closes and drops the active entry
 * before removing it from the configuration. The isChanged flag tracks edits: setters and tree
 * jumps write it, and init clears it at the end.
 */
package com.soltenor.j6530.domain;

import com.soltenor.j6530.application.ApplicationContext;
import com.soltenor.j6530.application.ResourceIDs;
import com.soltenor.j6530.application.callback.GuiCallback;
import com.soltenor.j6530.base.I_Callback;
import com.soltenor.j6530.base.Messages;
import com.soltenor.j6530.base.Options;
import com.soltenor.j6530.base.set.EmulationTypeSet;
import com.soltenor.j6530.base.set.GroupIDsSet;
import com.soltenor.j6530.base.set.NavigationBarSet;
import com.soltenor.j6530.base.set.ResourceTypeIDsSet;
import com.soltenor.j6530.config.ConfigException;
import com.soltenor.j6530.config.ConfigPropertiesCollection;
import com.soltenor.j6530.config.ConfigurationContext;
import com.soltenor.j6530.config.LocalConfigFile;
import com.soltenor.j6530.model.MainModel;
import com.soltenor.j6530.model.NavigationModel;
import com.soltenor.j6530.model.SessionProfileModel;
import com.soltenor.j6530.node.AbstractTreeNode;
import com.soltenor.j6530.node.RootNode;
import com.soltenor.j6530.terminal.J6530Session;
import com.soltenor.util.ResourceMap;

import java.awt.Container;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Properties;
import java.util.logging.Logger;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Holds the workspace configuration and its active session profiles.
 * 
 * 
 */
public class Workspace extends Model {

	private static final long serialVersionUID = 2492661680688682905L;

	/**
	 * Title used by every error dialog this class opens, from showErrorMessage and from the
	 * ConfigException and Exception handlers.
	 */
	private static final String ERROR_DIALOG_TITLE = "J6530 Configuration Error";

	/**
	 * Filled by initMessages with three resource labels (id, type, description); its length sets
	 * how many questions the new-profile dialog asks.
	 */
	private String[] newProfileDialogLabels = null;

	/**
	 * One echo flag per new-profile question. showNewProfileDialog clones it before each use, so
	 * nothing the dialog does can alter this shared array.
	 */
	private static final boolean[] NEW_PROFILE_DIALOG_INPUT_ECHO = new boolean[] { true, true, true };

	private String newProfileDialogHint = "";

	private String newProfileDialogError = "";

	private String newProfileDialogTitle = "";

	private String deleteProfileDialogHint = "";

	private String deleteProfileDialogTitle = "";

	private String[] deleteProfileDialogLabels = null;

	private String[] saveProfileDialogLabels = null;

	private String saveProfileDialogHint = "";

	private String saveProfileDialogTitle = "";

	/**
	 * Empty array, returned as is by getToolBarItems.
	 */
	private static final String[] WORKSPACE_TOOLBAR_ITEMS = new String[] {};

	private static final String WORKSPACE_TOOLBAR_ID = "workspace.toolbar.id";

	/**
	 * Workspace identifier. init resolves it from the configuration, and setIdentifier fires a
	 * change that the local user settings listen to.
	 */
	private String myID = null;

	private String description = null;

	private boolean allowProfiles = false;

	private String licenseLocation = null;

	private String codeBase = null;

	private String configBase = null;

	private boolean isJftButtonProtected = false;

	private String frameTitle = null;

	private String errorPage = "http://www.java.com/download/installed.jsp";

	private boolean isAuthorMode = false;

	/**
	 * Unsaved-change flag. Each setter that writes it overwrites it with whether its own value
	 * changed, so a later unchanged setter can clear a true value left by an earlier one.
	 */
	private boolean isChanged = false;

	/**
	 * Profiles currently open in this workspace. It is built in init with the max_sessions limit
	 * and is queried by name for duplicates, navigation and removal.
	 */
	private transient ActiveProfiles profiles = null;

	private transient ConfigurationContext configuration = null;

	private SessionProfileModel profileModel = null;

	private final MainModel mainModel;

	private String workspaceFileName = null;

	private transient ResourceMap resourceMap = null;

	/**
	 * Lazily filled from the main model by showErrorMessage. Other methods fetch the main model's
	 * callback into locals instead.
	 */
	private I_Callback callback = null;

	/**
	 * Built on first use by isMaxNoOfSessions and then reused for every later limit message.
	 */
	private String maxSessionsMsg = null;

	/**
	 * Read from the same max_sessions key as the ActiveProfiles limit. isExitBrowser compares it
	 * against 1.
	 */
	private int maxSessionNo = 0;

	private boolean isExitBrowser = false;

	private int guiState = 0;

	/** logger */
	Logger logger = ApplicationContext.getLogger();

	/**
	 * Creates a new Workspace instance.
	 * 
	 * @param mainModel
	 *            MainModel
	 * @param configContext
	 *            ConfigurationContext
	 */
	public Workspace(MainModel mainModel, ConfigurationContext configContext) {
		// resourceMap and the configuration must be set before init, because initMessages reads
		// texts from resourceMap and init reads every setting from the configuration.
		this.mainModel = mainModel;
		mainModel.addPropertyChangeListener(configContext.getPropertyChangeListener());
		resourceMap = mainModel.getResourceMap();
		setConfiguration(configContext);
		// Runs before init, so a non-null file name is written under the workspace id key that
		// init then reads for myID.
		setWorkspaceFileName(configContext.getWorkspaceConfigFileName());
		init();
	}

	/**
	 * Add a new profile to the workspace configuration.
	 * 
	 * @param profileOptions
	 *            ProfileTerminalSessionOptions
	 * @throws Exception
	 */
	public void addNewProfile(ProfileTerminalSessionOptions profileOptions) throws Exception {
		// Adds to the active list first. If that throws, nothing is written to the configuration.
		// On success, an empty "profile.<name>" entry is recorded, and the configuration's
		// profile-name list is replaced by the active list's names.
		addProfile(profileOptions);
		String profileKey = "profile." + profileOptions.getProfileName();
		getConfiguration().setValue("workspace", profileKey, "", false);
		getConfiguration().setProfileNames(profiles.getProfileNames());
	}

	/**
	 * Adds a new profile to this workspace.
	 * 
	 * @param newProfileName
	 *            String
	 * @throws Exception
	 */
	private void addNewProfile(String newProfileName) throws Exception {
		// Each new profile gets its own fresh session bound to this workspace, wrapped into
		// options by WorkspaceFactory before registration.
		J6530Session nSession = getNewSession(newProfileName);
		addNewProfile(WorkspaceFactory.createTerminalProfile(newProfileName, getConfiguration(), nSession));
	}

	/**
	 * 
	 * @param profileOptions
	 *            ProfileTerminalSessionOptions
	 * @throws Exception
	 */
	public void addProfile(ProfileTerminalSessionOptions profileOptions) throws Exception {
		// ActiveProfiles reports a refused add by returning false. The exception message is the
		// localized hint text followed directly by the profile name.
		if (!profiles.addProfile(profileOptions)) {
			String errMsg = resourceMap.getString(ResourceIDs.getResourceID(GroupIDsSet.DIALOG.toInt(),
					ResourceTypeIDsSet.HINT.toInt(), "add_profile.error", false));
			throw new Exception(errMsg + profileOptions.getProfileName());
		}
		isChanged = true;
		// Fires with a null old value, so property-change support always delivers it, even though
		// the new value is the same object each time.
		firePropertyChange("updateWorkspace", null, this);
	}

	/**
	 * Replaces '.' and white space signs with '_'.
	 * 
	 * @param profileName
	 *            String
	 * @return String
	 */
	private String createProfileName(final String profileName) {
		// Makes a name usable as a profile key. For example, "my.host 1" becomes "my_host_1". Only
		// spaces are replaced, not other whitespace.
		String retName = null;
		String workspaceName = profileName.replace(".", "_");
		retName = workspaceName.replace(" ", "_");
		return retName;
	}

	/**
	 * Asks for one free-text name, used for duplication in author mode and when loading a profile
	 * file. Returns null when the dialog is cancelled or throws; otherwise it returns the first
	 * answer after createProfileName.
	 */
	private String doAsk4ProfileName() {
		String[] retVal = null;

		Container parentContainer = getMainModel().getApplicationContext().getParentContainer();
		I_Callback callback = getMainModel().getCallback();
		try {
			final int numberOfQuestions = 1;
			JTextField txtFieldProfileName = new JTextField();
			boolean[] echoQuestion = new boolean[] { true };
			String dialogTitle = newProfileDialogTitle;
			String dialogMessage = newProfileDialogHint;
			String[] profileIDs = deleteProfileDialogLabels;
			JFrame exitFrame = new JFrame();

			retVal = callback.doAsk(parentContainer, exitFrame, dialogTitle, dialogMessage, numberOfQuestions,
					profileIDs, echoQuestion, new JComponent[] { txtFieldProfileName });
		} catch (Exception ex) {
			// Logs at fine level through its own named logger rather than the instance logger, so
			// the failure stays hidden at default log levels.
			Logger logger = Logger.getLogger("com.soltenor.j6530.domain.Workspace");
			logger.fine(ex.getMessage());
			retVal = null;
		}
		String retName = null;
		if (null == retVal) {
			return null;
		} else {
			retName = createProfileName(retVal[0]);
		}
		return retName;
	}

	/**
	 * Removes all profiles from this workspace.
	 */
	public void doRemoveProfiles() {
		// Entries that are null are skipped. Each remaining profile has its session disconnected
		// before it is removed from the active list.
		ProfileTerminalSessionOptions[] optionsList = profiles.getProfileOptions();
		for (ProfileTerminalSessionOptions anOptions : optionsList) {
			if (null == anOptions) {
				continue;
			}
			doRemoveProfile(anOptions);
		}
	}

	/**
	 * 
	 * @param profileOptions
	 *            ProfileTerminalSessionOptions
	 */
	public synchronized void doRemoveProfile(ProfileTerminalSessionOptions profileOptions) {
		// Synchronized so that disconnecting and removing the same profile happen as one step with
		// respect to other callers of this method.
		doCloseSession(profileOptions);
		profiles.removeProfile(profileOptions);
	}

	/**
	 * Closes all active sessions.
	 */
	public void doCloseSessions() {
		ProfileTerminalSessionOptions[] optionsList = profiles.getProfileOptions();
		for (ProfileTerminalSessionOptions anOptions : optionsList) {
			if (null == anOptions) {
				continue;
			}
			doCloseSession(anOptions);
		}
	}

	/**
	 * Closes the session associated with the given ProfileTerminalSessionOptions
	 * object.
	 * 
	 * @param profileOptions
	 *            ProfileTerminalSessionOptions
	 */
	private void doCloseSession(ProfileTerminalSessionOptions profileOptions) {
		if (profileOptions == null) {
			return;
		}
		// Only a connected session is disconnected, and this goes through the profile's own model
		// by profile name rather than directly on the session.
		if (profileOptions.getSession().isConnected()) {
			profileOptions.getModel().doDisconnect(profileOptions.getProfileName());
		}
	}

	/**
	 * Removes the profile selected by the user.
	 */
	public void doDeleteProfile() {
		Container parentContainer = getMainModel().getApplicationContext().getParentContainer();
		I_Callback callback = getMainModel().getCallback();
		String[] retVal = null;
		// The combo box lists every active profile name. The chosen name comes back as the first
		// answer of doAsk.
		JComboBox cb = new JComboBox();
		try {
			String[] names = profiles.getProfileNames();
			for (String n : names) {
				cb.addItem(n);
			}
			// SET ICON
			callback.setHeaderIcon(resourceMap.getIcon(ResourceIDs.getResourceID(GroupIDsSet.DIALOG.toInt(),
					ResourceTypeIDsSet.ICON.toInt(), "40x40.delete_profile", false)));
			callback.setTitleIcon(resourceMap.getImage(ResourceIDs.getResourceID(GroupIDsSet.DIALOG.toInt(),
					ResourceTypeIDsSet.ICON.toInt(), "delete_profile", false)));

			final int numberOfQuestions = 1;
			boolean[] echoQuestion = new boolean[] { true };
			String dialogTitle = deleteProfileDialogTitle;
			String dialogMessage = deleteProfileDialogHint;
			String[] profileIDs = deleteProfileDialogLabels;
			JFrame exitFrame = new JFrame();

			// Returns null on cancel. Any exception from filling the list or showing the dialog is
			// logged and treated as a cancel.
			retVal = callback.doAsk(parentContainer, exitFrame, dialogTitle, dialogMessage, numberOfQuestions,
					profileIDs, echoQuestion, new JComponent[] { cb });
		} catch (Exception ex) {
			logger.warning(ex.getLocalizedMessage());
			retVal = null;
		}
		if (null == retVal) {
			return;
		} else {
			String profileName = retVal[0];
			doDeleteProfile(profileName);
		}
	}

	/**
	 * 
	 * @param profileName
	 *            String
	 */
	public void doDeleteProfile(String profileName) {
		// The active profile is closed and removed before the configuration is touched. If the
		// configuration then throws, the method returns early and the navigation tree is not
		// refreshed.
		doRemoveProfile(profiles.getProfile(profileName));
		try {
			getConfiguration().removeProfile(profileName);
		} catch (ConfigException e) {
			mainModel.getCallback().doError(ERROR_DIALOG_TITLE, e.getLocalizedMessage());
			return;
		}
		getMainModel().getNavigationModel().updateNavigationTreeModel();
		firePropertyChange("updateWorkspace", null, this);
		setChanged(true);
	}

	/**
	 * 
	 * @param existingProfileName
	 *            String
	 */
	public void doDuplicateProfile(String existingProfileName) {
		// isMaxNoOfSessions returns false when the session limit is reached, after it has already
		// shown the error.
		if (!isMaxNoOfSessions()) {
			return;
		}
		String newProfileName = "";
		// Keeps the name exactly as passed, trailing star included, because the configuration
		// lookup below uses that original key.
		String existingName = existingProfileName;
		if (!getMainModel().getApplicationContext().isAuthorMode()) {
			int counter = 1;
			// Outside author mode, copies get the base name plus "_N*" with the smallest free N.
			// For example, "host*" gives "host_1*", or "host_2*" if "host_1*" is already active.
			if (existingProfileName.endsWith("*")) {
				existingProfileName = existingProfileName.substring(0, existingProfileName.lastIndexOf('*'));
			}
			String nName = existingProfileName + "_";
			newProfileName = nName + String.valueOf(counter);
			String createName = newProfileName + "*";
			while (profiles.containsName(createName)) {
				counter++;
				newProfileName = nName + String.valueOf(counter);
				createName = newProfileName + "*";
			}
			newProfileName += "*";
		} else {
			// In author mode the user types the name instead. A cancelled dialog ends the
			// duplication with nothing created.
			newProfileName = doAsk4ProfileName();
			if (null == newProfileName) {
				return;
			}
		}
		ConfigPropertiesCollection profileCollection = (ConfigPropertiesCollection) configuration
				.getConfigPropertiesCollection(existingName).duplicate(newProfileName.trim());

		profileCollection.setName(newProfileName);
		// The " (Copy)" suffix is added only once, so duplicating a copy does not stack suffixes.
		// The check is for "(Copy)" at the end, without the leading space.
		if (!profileCollection.getDescription().endsWith("(Copy)")) {
			profileCollection.setDescription(profileCollection.getDescription() + " (Copy)");
		}
		try {
			configuration.addProfile(profileCollection);
			// Order matters: the configuration must hold the new profile before addNewProfile
			// builds its session options from that configuration.
			addNewProfile(newProfileName);
			jumpToTerminalSessionEditor(newProfileName);
		} catch (ConfigException e) {
			mainModel.getCallback().doError(ERROR_DIALOG_TITLE, e.getLocalizedMessage());
			return;
		} catch (Exception e) {
			mainModel.getCallback().doError(ERROR_DIALOG_TITLE, e.getLocalizedMessage());
			return;
		}
	}

	/**
	 * 
	 */
	public void doLoadProfile() {
		if (!isMaxNoOfSessions()) {
			return;
		}
		I_Callback cb = getMainModel().getCallback();
		// Returns early when the user cancels the file dialog and no path comes back.
		String filePath = cb.doFileDialog("open profile configuration", 0);
		if (null == filePath) {
			return;
		}
		File rString = new File(filePath);
		URL url = null;
		try {
			// Converts the chosen path into a file: URL. Its external form is what the private
			// overload hands to the configuration.
			url = rString.toURI().toURL();
		} catch (MalformedURLException e) {
			logger.severe(this.getClass().getName() + " - Error: unable to load workspace configuration file: "
					+ filePath);
			return;
		}
		doLoadProfile(url.toExternalForm());
	}

	/**
	 * 
	 */
	public void doSaveProfile() {
		// requestProfileId returns null on cancel, which the overload below treats as nothing to
		// do.
		doSaveProfile(requestProfileId());
	}

	/**
	 * 
	 * @param profileName
	 *            String
	 */
	public void doSaveProfile(String profileName) {
		if (null == profileName) {
			return;
		}
		try {
			// An IOException is only printed. The caller gets no signal that saving failed.
			saveSessionProfile(profileName);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 
	 * @return String
	 */
	private String requestProfileId() {
		String retVal = null;
		Container parentContainer = getMainModel().getApplicationContext().getParentContainer();
		I_Callback callback = getMainModel().getCallback();
		JComboBox cb = new JComboBox();
		try {
			// Offers every active profile name. The first answer, the selected item, becomes the
			// id, or null if the dialog was cancelled or failed.
			String[] names = profiles.getProfileNames();
			for (String n : names) {
				cb.addItem(n);
			}
			// SET ICON
			callback.setHeaderIcon(resourceMap.getIcon(ResourceIDs.getResourceID(GroupIDsSet.DIALOG.toInt(),
					ResourceTypeIDsSet.ICON.toInt(), "40x40.save_profile", false)));
			callback.setTitleIcon(resourceMap.getImage(ResourceIDs.getResourceID(GroupIDsSet.DIALOG.toInt(),
					ResourceTypeIDsSet.ICON.toInt(), "save_profile", false)));

			final int numberOfQuestions = 1;
			boolean[] echoQuestion = new boolean[] { true };
			String dialogTitle = saveProfileDialogTitle;
			String dialogMessage = saveProfileDialogHint;
			String[] labels = saveProfileDialogLabels;
			JFrame exitFrame = new JFrame();

			String[] retRetrunValues = callback.doAsk(parentContainer, exitFrame, dialogTitle, dialogMessage,
					numberOfQuestions, labels, echoQuestion, new JComponent[] { cb });
			if (null != retRetrunValues) {
				retVal = retRetrunValues[0];
			}
		} catch (Exception ex) {
			logger.severe(ex.getLocalizedMessage());
			retVal = null;
		}
		return retVal;
	}

	/**
	 * 
	 * @param jsonString
	 *            String
	 */
	private void doLoadProfile(String jsonString) {
		// The parameter holds the URL external form built by the public doLoadProfile. The profile
		// name is asked for first, and cancelling stops before anything is read.
		String profileName = doAsk4ProfileName();
		if (null == profileName) {
			return;
		}
		try {
			// The configuration must accept the source before the profile is registered as active.
			// A ConfigException leaves the active list unchanged.
			getConfiguration().addProfile(profileName, jsonString);
		} catch (ConfigException e1) {
			mainModel.getCallback().doError(ERROR_DIALOG_TITLE, e1.getLocalizedMessage());
			return;
		}
		try {
			addNewProfile(profileName);
			jumpToCommunicationOptionsEditor(profileName);
		} catch (Exception e1) {
			mainModel.getCallback().doError(ERROR_DIALOG_TITLE, e1.getLocalizedMessage());
			return;
		}
	}

	/**
	 * 
	 * @throws Exception
	 */
	public void doNewProfile() throws Exception {
		// Checks the session limit before any dialog appears.
		if (!isMaxNoOfSessions()) {
			return;
		}
		I_Callback callback = getMainModel().getCallback();
		// SET ICON
		callback.setHeaderIcon(resourceMap.getIcon(ResourceIDs.getResourceID(GroupIDsSet.DIALOG.toInt(),
				ResourceTypeIDsSet.ICON.toInt(), "40x40.new_profile", false)));
		callback.setTitleIcon(resourceMap.getImage(ResourceIDs.getResourceID(GroupIDsSet.DIALOG.toInt(),
				ResourceTypeIDsSet.ICON.toInt(), "new_profile", false)));
		// The dialog returns one answer per label: id, type, description. Fewer than two answers,
		// or a null id or type, ends the method without creating anything.
		String[] retVal = showNewProfileDialog(callback, newProfileDialogHint, null);
		if (null == retVal) {
			return;
		}
		if (retVal.length < 2) {
			return;
		}
		if ((null == retVal[0]) || (null == retVal[1])) {
			return;
		} else {
			// Shows the dialog again with the error hint and the previous answers while the id or
			// type is empty. Cancelling at any round returns.
			while (("".equals(retVal[0])) || ("".equals(retVal[1]))) {
				retVal = showNewProfileDialog(callback, newProfileDialogError, retVal);
				if (retVal == null) {
					return;
				}
			}
		}
		String newProfileName = createProfileName(retVal[0]);
		// The duplicate check uses the sanitized name, so "a.b" collides with an existing "a_b"
		// and the dialog is shown again.
		while (profiles.containsName(newProfileName)) {
			retVal = showNewProfileDialog(callback, newProfileDialogError, retVal);
			if (retVal == null) {
				return;
			}
			newProfileName = createProfileName(retVal[0]);
		}
		String type = retVal[1];
		// The description is taken from the third answer, as the three-label dialog supplies.
		String description = retVal[2];
		Properties sessionProps = new Properties();
		sessionProps.setProperty("type", type);
		// The chosen type is stored both as the profile type and as the telnet emulation type.
		sessionProps.setProperty("communication.telnet.emulation_type", type);
		sessionProps.setProperty("id", newProfileName);
		sessionProps.setProperty("description", description);
		getConfiguration().addProfile(newProfileName, sessionProps);
		// Registered as active only after the configuration has the profile's properties, and then
		// the communication options editor (child index 0) is selected.
		addNewProfile(newProfileName);
		jumpToCommunicationOptionsEditor(newProfileName);
	}

	/**
	 * 
	 */
	public void doProcessAutoConnect() {
		String profileName = null;
		// Handles profiles in active-list order. Each auto-connect profile is marked connecting
		// and has its editor selected before connect is called.
		for (ProfileTerminalSessionOptions profileOptions : getProfilesOptions()) {
			if (profileOptions.isAutoConnect()) {
				profileName = profileOptions.getProfileName();
				getMainModel().getApplicationContext().setStateMessage("Connecting to " + profileName);
				profileOptions.setConnecting(true);
				jumpToTerminalSessionEditor(profileName);
				profileOptions.getSession().connect();
				try {
					// Waits 200 ms after each connect before the next profile. An interrupt only
					// shortens the wait.
					Thread.sleep(200);
				} catch (InterruptedException ignore) {
				}
			} else {
				getMainModel().getApplicationContext()
						.setStateMessage("Skip connecting to " + profileOptions.getProfileName());
			}
		}
	}

	/**
	 * Returns the configured code base.
	 * 
	 * @return String
	 */
	public String getCodeBase() {
		return codeBase;
	}

	/**
	 * 
	 * @return JComponent[]
	 */
	private JComponent[] getComponents() {
		// Three input components matching the three new-profile labels: a text field for the id, a
		// combo of supported terminal types, and a text field for the description. New instances
		// are created on each call, so each dialog round starts from fresh widgets.
		return new JComponent[] { new JTextField(),
				new JComboBox(EmulationTypeSet.getSupportedTerminalTypes()), new JTextField() };
	}

	/**
	 * Returns the configured config base.
	 * 
	 * @return String
	 */
	public String getConfigBase() {
		return configBase;
	}

	/**
	 * 
	 * @return ConfigurationContext
	 */
	public ConfigurationContext getConfiguration() {
		return configuration;
	}

	/**
	 * 
	 * @param ns
	 *            int
	 */
	public void setGuiState(int ns) {
		// The event name matches the guistate listener that initEventHandling registers for the
		// local user settings.
		int o = guiState;
		guiState = ns;
		String propName = getPropName("guistate");
		firePropertyChange(propName, o, ns);
	}

	/**
	 * 
	 * @return String
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * 
	 * @return String
	 */
	public final String getErrorPage() {
		return errorPage;
	}

	/**
	 * 
	 * @return boolean
	 */
	public boolean isExitBrowser() {
		// True only when the exit_browser flag is set and the workspace allows exactly one
		// session.
		return (isExitBrowser && (getMaxSessionNo() == 1));
	}

	/**
	 * 
	 * @return String
	 */
	public String getFrameTitle() {
		return frameTitle;
	}

	/**
	 * Returns the unique identifier for this workspace.
	 * 
	 * @return String
	 */
	public String getIdentifier() {
		return myID;
	}

	/**
	 * 
	 * @return String
	 */
	public String getLicenseLocation() {
		return licenseLocation;
	}

	/**
	 * 
	 * @return MainModel
	 */
	public MainModel getMainModel() {
		return mainModel;
	}

	/**
	 * 
	 * @return int
	 */
	public int getMaxSessionNo() {
		return maxSessionNo;
	}

	/**
	 * 
	 * @param profileName
	 *            String
	 * @return J6530Session
	 */
	private J6530Session getNewSession(String profileName) {
		return new J6530Session(this, profileName);
	}

	/**
	 * 
	 * @param profileName
	 *            String
	 * @param typeIndex
	 *            int
	 * @return TreePath
	 */
	private TreePath getNewTreePath(String profileName, int typeIndex) {
		// Returns null when nothing is selected. updateNavigationTree then notifies the editor
		// model directly instead.
		TreeSelectionModel treeSelectionModel = getMainModel().getNavigationModel().getNavigationTreeSelectionModel();
		if (treeSelectionModel.isSelectionEmpty()) {
			logger.warning("WARN: There is slected path!");
			return null;
		}
		// Uses the lead selection path, falling back to the first selection path when there is no
		// lead.
		TreePath selectedPath = treeSelectionModel.getLeadSelectionPath();
		if (null == selectedPath) {
			selectedPath = treeSelectionModel.getSelectionPath();
		}
		AbstractTreeNode selectedNode = (AbstractTreeNode) selectedPath.getLastPathComponent();
		// Climbs from the selected node up to the RootNode, so the search always starts from the
		// workspace root whatever was selected.
		while (!(selectedNode instanceof RootNode)) {
			selectedPath = selectedPath.getParentPath();
			selectedNode = (AbstractTreeNode) selectedPath.getLastPathComponent();
		}
		// Searches the root's children from last to first with a case-insensitive name match. A
		// typeIndex of -1 selects the profile node itself; any other value selects that child of
		// the profile. If nothing matches, the path to the root is returned.
		for (int i = selectedNode.getChildCount() - 1; i > -1; i--) {
			AbstractTreeNode profileNode = (AbstractTreeNode) selectedNode.getChildAt(i);
			if (profileName.equalsIgnoreCase(profileNode.getName())) {
				if (typeIndex == -1) {
					selectedPath = selectedPath.pathByAddingChild(profileNode);
				} else {
					selectedPath = selectedPath.pathByAddingChild(profileNode);
					selectedPath = selectedPath.pathByAddingChild(profileNode.getChildAt(typeIndex));
				}
				break;
			}
		}
		return selectedPath;
	}

	/**
	 * 
	 * @return int
	 */
	public final int getNumberOfActiveProfiles() {
		return profiles.getSize();
	}

	/**
	 * 
	 * @return SessionProfileModel
	 */
	public SessionProfileModel getProfileModel() {
		return profileModel;
	}

	/**
	 * 
	 * @return String[]
	 */
	public String[] getActiveProfileNames() {
		return profiles.getProfileNames();
	}

	/**
	 * 
	 * @return ProfileTerminalSessionOptions[]
	 */
	public final ProfileTerminalSessionOptions[] getProfilesOptions() {
		return profiles.getProfileOptions();
	}

	/**
	 * 
	 * @return String
	 */
	public static String getToolBarID() {
		return WORKSPACE_TOOLBAR_ID;
	}

	/**
	 * 
	 * @return items
	 */
	public static String[] getToolBarItems() {
		return WORKSPACE_TOOLBAR_ITEMS;
	}

	/**
	 * 
	 */
	private void init() {
		initEventHandling();
		initMessages();
		setAuthorMode(mainModel.getApplicationContext().isAuthorMode());
		// Integer.valueOf throws NumberFormatException for a non-numeric max_sessions. "99" is
		// used when the key is absent.
		profiles = new ActiveProfiles(Integer.valueOf(getConfiguration().getValue("workspace", "max_sessions", "99")));
		myID = configuration.getValue("workspace", "id", "J6530 [New]");
		// An empty id is replaced by the workspace file name without its last extension, for
		// example "site.cfg" gives "site" and "a.b.cfg" gives "a.b", or by "workspace" when there
		// is no file name.
		if (myID.length() == 0) {
			String s = configuration.getWorkspaceConfigFileName();
			if (null == s) {
				myID = "workspace";
			} else {
				if (s.indexOf('.') > -1) {
					myID = s.substring(0, s.lastIndexOf('.'));
				} else {
					myID = s;
				}
			}
		}
		// Runs after initEventHandling, so the local user settings listener already receives this
		// first id change.
		setIdentifier(myID);
		setFrameTitle(configuration.getValue("workspace", "frametitle", myID));
		mainModel.getApplicationContext().setTitle(getFrameTitle());
		// When no description is configured, the literal text "id" is used as the default.
		setDescription(configuration.getValue("workspace", "description", "id"));
		mainModel.getApplicationContext().getLocalUserSettings().setWorkspaceID(myID);
		setProfileModel(mainModel.getProfileModel());
		setAllowProfiles(Options.getBoolean(configuration.getValue("workspace", "allowprofiles")));
		// Must follow setAuthorMode, because setShowNavigationBar takes its author-mode branch
		// from that flag.
		setShowNavigationBar(getConfiguration().getValue("workspace", "navigationbar"));
		setCodeBase(getConfiguration().getValue("workspace", "codebase"));
		setConfigBase(getConfiguration().getValue("workspace", "configbase"));
		// A missing call_jft key counts as protected. Otherwise the configuration's protection
		// flag for that key decides.
		if (getConfiguration().getValue("workspace", "call_jft", null) == null) {
			setJftButtonProtected(true);
		} else {
			setJftButtonProtected(getConfiguration().isProtected("workspace", "call_jft"));
		}
		setMaxSessionNo(Integer.parseInt(getConfiguration().getValue("workspace", "max_sessions", "99")));
		setExitBrowser(Options.getBoolean(getConfiguration().getValue("workspace", "exit_browser", "false")));
		// Cleared last, because the setters above report their initial values as changes.
		isChanged = false;
	}

	/**
	 * 
	 */
	private void initEventHandling() {
		// getKeyName("id") yields the same event name that setIdentifier fires, so the user
		// settings see each identifier change.
		addPropertyChangeListener(getKeyName("id"),
				mainModel.getApplicationContext().getLocalUserSettings().getPropertyChangeListener());
		addPropertyChangeListener(getPropName("guistate"),
				mainModel.getApplicationContext().getLocalUserSettings().getPropertyChangeListener());
	}

	/**
	 * 
	 */
	private void initMessages() {
		int did = GroupIDsSet.DIALOG.toInt();
		// Each text is looked up in the dialog group by type (label, hint or title) and key. All
		// of them must be loaded before any profile dialog is shown.
		newProfileDialogLabels = new String[] {
				resourceMap.getString(
						ResourceIDs.getResourceID(did, ResourceTypeIDsSet.LABEL.toInt(), "new_profile.id", false)),
				resourceMap.getString(ResourceIDs.getResourceID(did, ResourceTypeIDsSet.LABEL.toInt(),
						"new_profile.type", false)),
				resourceMap.getString(ResourceIDs.getResourceID(did, ResourceTypeIDsSet.LABEL.toInt(),
						"new_profile.description", false)) };
		newProfileDialogHint = resourceMap.getString(
				ResourceIDs.getResourceID(did, ResourceTypeIDsSet.HINT.toInt(), "new_profile", false));
		newProfileDialogError = resourceMap.getString(ResourceIDs.getResourceID(did, ResourceTypeIDsSet.HINT.toInt(),
				"new_profile.error", false));
		newProfileDialogTitle = resourceMap.getString(
				ResourceIDs.getResourceID(did, ResourceTypeIDsSet.TITLE.toInt(), "new_profile", false));
		deleteProfileDialogLabels = new String[] { resourceMap.getString(ResourceIDs.getResourceID(did,
				ResourceTypeIDsSet.LABEL.toInt(), "delete_profile.profile", false)) };
		deleteProfileDialogTitle = resourceMap.getString(
				ResourceIDs.getResourceID(did, ResourceTypeIDsSet.TITLE.toInt(), "delete_profile", false));
		deleteProfileDialogHint = resourceMap.getString(
				ResourceIDs.getResourceID(did, ResourceTypeIDsSet.HINT.toInt(), "delete_profile", false));
		saveProfileDialogLabels = new String[] { resourceMap.getString(ResourceIDs.getResourceID(did,
				ResourceTypeIDsSet.LABEL.toInt(), "save_profile.profile", false)) };
		saveProfileDialogTitle = resourceMap.getString(
				ResourceIDs.getResourceID(did, ResourceTypeIDsSet.TITLE.toInt(), "save_profile", false));
		saveProfileDialogHint = resourceMap.getString(
				ResourceIDs.getResourceID(did, ResourceTypeIDsSet.HINT.toInt(), "save_profile", false));
	}

	/**
	 * 
	 * @return boolean
	 */
	public boolean isAllowProfiles() {
		return allowProfiles;
	}

	/**
	 * 
	 * @return boolean
	 */
	public final boolean isAuthorMode() {
		return isAuthorMode;
	}

	/**
	 * 
	 * @return boolean
	 */
	public final boolean isChanged() {
		return isChanged;
	}

	/**
	 * 
	 * @return boolean
	 */
	public final boolean isJftButtonProtected() {
		return isJftButtonProtected;
	}

	/**
	 * 
	 * @return boolean
	 */
	private boolean isMaxNoOfSessions() {
		// Despite its name, it returns true when another profile may be added. At the limit it
		// shows the cached error message and returns false.
		if (profiles.isMaxNoOfSessions()) {
			if (null == maxSessionsMsg) {
				StringBuffer sb = new StringBuffer();
				sb.append(Messages.ERROR_UNABLE_TO_ADD_NEW_PROFILE).append(" ")
						.append(Messages.ERROR_IS_MAX_SESSION_NO);
				maxSessionsMsg = sb.toString();
			}
			showErrorMessage(maxSessionsMsg);
			return false;
		}
		return true;
	}

	/**
	 * 
	 * @param profileName
	 *            String
	 */
	private void jumpToCommunicationOptionsEditor(String profileName) {
		// Child index 0 of the profile node is the communication options entry selected after
		// creating or loading a profile.
		updateNavigationTree(profileName, 0);
	}

	/**
	 * 
	 * @param profileName
	 *            String
	 */
	public void jumpToNextTerminalSessionEditor(String profileName) {
		if ((null == profileName) || (null == profiles)) {
			return;
		}
		// Returns without moving when there is no neighbouring profile name.
		String nName = profiles.getNextProfileName(profileName);
		if (null == nName) {
			return;
		}
		updateNavigationTree(nName, -1);
	}

	/**
	 * 
	 * @param profileName
	 *            String
	 */
	public void jumpToPreviousTerminalSessionEditor(String profileName) {
		if ((null == profileName) || (null == profiles)) {
			return;
		}
		String nName = profiles.getPrevoiusProfileName(profileName);
		if (null == nName) {
			return;
		}
		updateNavigationTree(nName, -1);
	}

	/**
	 * 
	 * @param profileName
	 *            String
	 */
	public void jumpToTerminalSessionEditor(String profileName) {
		updateNavigationTree(profileName, -1);
	}

	private void savePropertiesCollection(ConfigPropertiesCollection cp) throws IOException {
		Properties p = cp.getCollectionProperties();
		if (null == p) {
			return;
		}
		// Builds the suggested file name from the collection name. For example, "/host" becomes
		// "host.prop", while "host.cfg" keeps its extension. A leading platform separator or slash
		// is removed so the name stays relative to the chosen directory.
		String configurationPropertyFileName = cp.getName().trim();
		if (configurationPropertyFileName.lastIndexOf('.') == -1) {
			configurationPropertyFileName += ".prop";
		}
		if (configurationPropertyFileName.startsWith(File.separator)) {
			configurationPropertyFileName = configurationPropertyFileName.substring(1);
		} else if (configurationPropertyFileName.startsWith("/")) {
			configurationPropertyFileName = configurationPropertyFileName.substring(1);
		}
		String userDirQualifiedConfPropertyFileName = null;
		try {
			// The user picks the target location, and its write permission is checked before
			// saving. Every failure, including a cancelled dialog, is logged and the save is
			// dropped.
			userDirQualifiedConfPropertyFileName = GuiCallback.saveFileDialog("Please choose a directory ...",
					configurationPropertyFileName);
			LocalConfigFile.checkWritePermissions(userDirQualifiedConfPropertyFileName);
			StringBuilder propertyComment = new StringBuilder();
			propertyComment.append("Session Profile ID: ").append(cp.getName().trim());
			LocalConfigFile.save(p, userDirQualifiedConfPropertyFileName, propertyComment.toString());
			logger.finest("Stored: " + userDirQualifiedConfPropertyFileName);
		} catch (Exception ex) {
			logger.severe(ex.getLocalizedMessage());
			return;
		}
	}

	/**
	 * 
	 * @param profileName
	 *            String
	 * @throws IOException
	 */
	private void saveSessionProfile(String profileName) throws IOException {
		// Profile ids are lowercased and trimmed, so "Host " saves as "host". The "profile.host" =
		// "host.prop" entry is recorded even when no collection exists for that id.
		String id = profileName.toLowerCase().trim();

		configuration.setValue("workspace", "profile." + id, id.trim() + ".prop", false);

		ConfigPropertiesCollection cp = configuration.getConfigPropertiesCollection(id);
		if (null == cp) {
			return;
		}
		savePropertiesCollection(cp);
	}

	/**
	 * Sets the flag that decides, whether profiles are allowed to change.
	 * 
	 * @param allowProfiles
	 *            boolean
	 */
	public void setAllowProfiles(boolean allowProfiles) {
		boolean oAllowProfiles = isAllowProfiles();
		this.allowProfiles = allowProfiles;
		// Sets the changed flag to whether this value changed, which can clear a flag set earlier.
		setChanged(oAllowProfiles != allowProfiles);
		firePropertyChange(getKeyName("allowprofiles"), oAllowProfiles, allowProfiles);
	}

	/**
	 * Sets the author mode of this workspace.
	 * 
	 * @param isAuthorMode
	 *            boolean
	 */
	public final void setAuthorMode(boolean isAuthorMode) {
		this.isAuthorMode = isAuthorMode;
	}

	/**
	 * 
	 * @param isChanged
	 *            boolean
	 */
	public final void setChanged(boolean isChanged) {
		this.isChanged = isChanged;
	}

	/**
	 * Sets the code base.
	 * 
	 * @param codeBase
	 *            String
	 */
	public void setCodeBase(String codeBase) {
		String old = getCodeBase();
		this.codeBase = codeBase;
		// Calls equals on the new value, so a null code base is not accepted here. The same holds
		// for setConfigBase, setDescription and setIdentifier.
		setChanged(!codeBase.equals(old));
		firePropertyChange(getKeyName("codebase"), old, codeBase);
	}

	/**
	 * Sets the config base.
	 * 
	 * @param configBase
	 *            String
	 */
	public void setConfigBase(String configBase) {
		String old = getConfigBase();
		this.configBase = configBase;
		setChanged(!configBase.equals(old));
		firePropertyChange(getKeyName("configbase"), old, configBase);
	}

	/**
	 * Sets the ConfigurationContext that holds the properties for this workspace.
	 * 
	 * @param cc
	 *            ConfigurationContext
	 */
	public void setConfiguration(ConfigurationContext cc) {
		this.configuration = cc;
	}

	/**
	 * Sets a text describing this workspace.
	 * 
	 * @param description
	 *            String
	 */
	public void setDescription(String description) {
		String old = getDescription();
		this.description = description;
		setChanged(!description.equals(old));
		firePropertyChange(getKeyName("description"), old, description);
	}

	/**
	 * 
	 * @param errorPage
	 *            String
	 */
	public final void setErrorPage(String errorPage) {
		this.errorPage = errorPage;
	}

	/**
	 * @param isExitBrowser
	 *            boolean
	 */
	public final void setExitBrowser(boolean isExitBrowser) {
		this.isExitBrowser = isExitBrowser;
	}

	/**
	 * Sets the frame title of this workspace.
	 * 
	 * @param frameTitle
	 *            String
	 */
	public void setFrameTitle(String frameTitle) {
		String old = getFrameTitle();
		// A missing old title is treated as an empty string, so the first real title counts as a
		// change and the event carries "" as the old value.
		if (null == old) {
			old = "";
		}
		this.frameTitle = frameTitle;
		setChanged(!old.equals(frameTitle));
		firePropertyChange(getKeyName("frametitle"), old, frameTitle);
	}

	/**
	 * Sets the unique identifier for this workspace.
	 * 
	 * @param workspaceId
	 *            String
	 */
	public void setIdentifier(String workspaceId) {
		String old = getIdentifier();
		this.myID = workspaceId;
		setChanged(!workspaceId.equals(old));
		firePropertyChange(getKeyName("id"), old, workspaceId);
	}

	/**
	 * Sets the flag, whether the JFT call button is disabled.
	 * <p>
	 * The flag is set by the descriptor property call_jft.
	 * 
	 * @param isJftButtonProtected
	 *            boolean
	 */
	public final void setJftButtonProtected(boolean isJftButtonProtected) {
		// The event key depends on the new value: "protected.workspace.call_jft" when protecting
		// and "workspace.call_jft" when unprotecting, as ConfigurationContext reads them.
		String descriptor = "workspace.call_jft";
		if (isJftButtonProtected) {
			descriptor = "protected." + descriptor;
		}
		boolean oProtected = isJftButtonProtected();
		this.isJftButtonProtected = isJftButtonProtected;
		firePropertyChange(getPropName(descriptor), oProtected, isJftButtonProtected);
	}

	/**
	 * Sets the max no of active profiles.
	 * 
	 * @param maxSessionNo
	 *            int
	 */
	public void setMaxSessionNo(int maxSessionNo) {
		int oMaxSession = getMaxSessionNo();
		this.maxSessionNo = maxSessionNo;
		// Updates only this field. The ActiveProfiles limit fixed in init stays as it was.
		setChanged(oMaxSession != maxSessionNo);
		firePropertyChange(getKeyName("max_sessions"), oMaxSession, maxSessionNo);
	}

	/**
	 * Sets the model for the profiles.
	 * 
	 * @param profileModel
	 *            SessionProfileModel
	 */
	private void setProfileModel(SessionProfileModel profileModel) {
		this.profileModel = profileModel;
	}

	/**
	 * Sets the state of the navigation bar.
	 * 
	 * @param s
	 *            String
	 */
	private void setShowNavigationBar(String s) {
		// Author mode always requests GUI state 0 and ignores both the configured mode and the
		// stored state.
		if (isAuthorMode) {
			mainModel.updateGUIState(0);
			return;
		}
		int n = NavigationBarSet.toNavigationBarSet(s).toInt();
		int currentState = -1;
		try {
			// A missing or non-numeric stored guistate leaves currentState at -1, so the
			// configured mode is used as is.
			currentState = Integer.parseInt(getConfiguration().getValue(null, "guistate"));
		} catch (NumberFormatException ex) {
			logger.severe("NO INIT GUI STATE:" + ex.getLocalizedMessage());
			currentState = -1;
		}
		// a stored GUI state overrides the configured navigation bar mode
		if (n != 2) {
			// For example, navigation bar mode 0 with stored state 20 becomes n = 1 and requests
			// GUI state 12. Mode 2 is never overridden.
			if ((currentState == 20) || (currentState == 12)) {
				n = 1;
			} else if (currentState == 21) {
				n = 0;
			}
		}
		switch (n) {
		case 0:
			mainModel.updateGUIState(11);
			break;
		case 1:
			mainModel.updateGUIState(12);
			break;
		case 2:
			mainModel.updateGUIState(10);
			break;
		default:
			logger.warning("Workspace.setShowNavigationBar(" + s + " - unknown state! - " + n);
			mainModel.updateGUIState(11);
		}
	}

	/**
	 * 
	 * @param workspaceFileName
	 *            String
	 */
	private final void setWorkspaceFileName(String workspaceFileName) {
		// A null file name leaves both the field and the configuration's workspace id untouched.
		if (null == workspaceFileName) {
			return;
		}
		this.workspaceFileName = workspaceFileName;
		configuration.setValue("workspace", "id", workspaceFileName, false);
	}

	/**
	 * 
	 * @return String
	 */
	public final String getWorkspaceFileName() {
		return workspaceFileName;
	}

	/**
	 * 
	 * @param message
	 *            String
	 */
	private void showErrorMessage(String message) {
		if (null == callback) {
			callback = mainModel.getCallback();
		}
		callback.doError(ERROR_DIALOG_TITLE, message);
	}

	/**
	 * 
	 * @param callback
	 *            I_Callback
	 * @param message
	 *            String
	 * @param retWerte
	 *            String[]
	 * @return String[]
	 */
	private String[] showNewProfileDialog(I_Callback callback, String message, String[] retWerte) {
		Container parentContainer = getMainModel().getApplicationContext().getParentContainer();
		JFrame exitFrame = new JFrame();
		// Each call passes the three labels, the fresh components and the previous answers (null
		// on first show) to doAsk, which returns null on cancel.
		boolean[] echoQuestion = NEW_PROFILE_DIALOG_INPUT_ECHO.clone();
		JComponent[] components = getComponents();
		String[] retVal = callback.doAsk(parentContainer, exitFrame, newProfileDialogTitle, message,
				newProfileDialogLabels.length, newProfileDialogLabels, echoQuestion, components, retWerte);
		return retVal;
	}

	/**
	 * @see com.soltenor.j6530.domain.Model#toString()
	 */
	@Override
	public String toString() {
		return configuration.toString();
	}

	/**
	 * 
	 * @param profileName
	 *            String
	 * @param typeIndex
	 *            int
	 */
	private synchronized void updateNavigationTree(String profileName, int typeIndex) {
		// Synchronized so that concurrent jumps do not interleave their selection changes. The
		// method marks the workspace as changed even when it only notifies the editor model.
		logger.finest(" ... Workspace.updateNavigationTree(" + profileName + "," + typeIndex + ")");
		NavigationModel navigationModel = getMainModel().getNavigationModel();
		if (null == navigationModel) {
			logger.warning("Navigationmodel is NULL!");
			return;
		}
		TreePath toSelect = getNewTreePath(profileName, typeIndex);
		if (null == toSelect) {
			// With no tree selection, the editor model receives the profile's options directly.
			// That may be null if the name is not active.
			ProfileTerminalSessionOptions profileOptions = profiles.getProfile(profileName);
			mainModel.getEditorModel().selectionChanged(null, profileOptions);
		} else {
			// Sets the selection model's path and also tells the navigation model, so both the
			// tree and its listeners follow the jump.
			navigationModel.getNavigationTreeSelectionModel().setSelectionPath(toSelect);
			navigationModel.changeSelect(toSelect);
		}
		setChanged(true);
	}

	/**
	 * 
	 * @param descriptor
	 *            String
	 * @return String
	 */
	private String getKeyName(String descriptor) {
		// Prefixes "workspace." to the key, for example "id" becomes getPropName("workspace.id"),
		// matching the names used for this workspace's property-change events.
		return getPropName("workspace." + descriptor);
	}
}
