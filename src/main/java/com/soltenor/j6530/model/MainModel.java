package com.soltenor.j6530.model;

import com.soltenor.j6530.application.AbstractUIApplication;
import com.soltenor.j6530.application.I_ApplicationContext;
import com.soltenor.j6530.application.LocalConfigSettingsResourceMap;
import com.soltenor.j6530.application.ResourceIDs;
import com.soltenor.j6530.base.I_Callback;
import com.soltenor.j6530.base.Messages;
import com.soltenor.j6530.base.set.GroupIDsSet;
import com.soltenor.j6530.base.set.ResourceTypeIDsSet;
import com.soltenor.j6530.component.AboutDialog;
import com.soltenor.j6530.config.ConfigException;
import com.soltenor.j6530.domain.I_SessionProfileModel;
import com.soltenor.j6530.domain.Model;
import com.soltenor.j6530.domain.Workspace;
import com.soltenor.j6530.domain.WorkspaceFactory;
import com.soltenor.jft.Main;
import com.soltenor.util.ResourceMap;
import com.jgoodies.uif.application.ActionManager;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JToolBar;
import javax.swing.filechooser.FileFilter;

public final class MainModel extends Model {

	public static final String PROPERTYNAME_WORKSPACE = "workspace"; //$NON-NLS-1$
	public static final String FIRE_WORKSPACE_UPDATE = "updateWorkspace"; //$NON-NLS-1$

	private static final long serialVersionUID = 1L;

	private final transient I_ApplicationContext applContext;
	private final transient I_Callback            callback;
	private final EditorModel                     editorModel;
	private final NavigationModel                 navigationModel;
	private final SessionProfileModel             profileModel;
	private final transient ResourceMap           resourceMap;
	private final ToolBarModel                    toolBarModel;
	private Workspace                             workspace;
	private I_SessionProfileModel                 activeModel        = null;
	private PropertyChangeListener                wsChangeListener   = null;

	public static final String FIRE_ACTIVE_MODEL_CHANGE = "changeActiveModel"; //$NON-NLS-1$

	public MainModel(final I_ApplicationContext applContext) {
		super();
		this.applContext = applContext;
		callback = applContext.getCallback();
		navigationModel = new NavigationModel(this);
		editorModel = new EditorModel(this);
		toolBarModel = new ToolBarModel(this);
		profileModel = new SessionProfileModel(this);
		resourceMap = this.applContext.getResourceMap();
		wsChangeListener = new WorkspaceChangeHandler();
		// Actions must be registered before the enablement update, which looks up "save_workspace"
		// in the ActionManager.
		registerActions();
		// No workspace exists yet, so "save_workspace" starts disabled; setWorkspace enables it
		// later.
		updateWorkspaceActionEnablement(null);
	}

	/**
	 * Request a close and exit application.
	 */
	public void aboutToExitApplication() {
		if (requestForWindowClose()) {
			exitApplication();
		}
	}

	private void doExit(final ActionEvent event) {
		aboutToExitApplication();
	}

	/**
	 * Open the JFT page from the location configured in the workspace or from the code base
	 * 
	 * @param event
	 */
	private void doJFT(final ActionEvent event) {
		// configured JFT location
		String jftLocation = null;
		// get jft location from workspace configuration
		if (hasWorkspace()) {
			// The workspace configuration value overrides the default; with no workspace, or no
			// "jft_location" key, the code base is used instead.
			jftLocation = workspace.getConfiguration().getValue("workspace", "jft_location", null); //$NON-NLS-1$ //$NON-NLS-2$
		}
		URL jadLocation=null;
		try {
			if (jftLocation != null) {
				jadLocation = new URL(jftLocation);
			} else {
				// set default jad location
				jadLocation = new URL(this.getApplicationContext().getCodeBase(), "JFT.html"); //$NON-NLS-1$
			}
		} catch (final java.net.MalformedURLException e) {
			// callback error message
			callback.doError("ERROR", "Problem: cannot load JFT html from: " + e.getLocalizedMessage()); //$NON-NLS-1$ //$NON-NLS-2$
			// A location that cannot be parsed is reported and the page is not opened.
			return;
		}
		try {
			// open the JFT page
			getApplicationContext().showURL(jadLocation);
		} catch (final Exception e) {
			// callback error message
			callback.doError("ERROR", "Can not start JFT: " + e.getLocalizedMessage()); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	/**
	 * Removes the named profile from the workspace, the profile model and the tool bars
	 */
	public void doRemoveProfile(final String name) {
		// delete inbound profiles
		getWorkspace().doDeleteProfile(name);
		// delete editor from profile model
		getProfileModel().removeSessionProfile(name);
		// delete toolbar
		getToolBarModel().removeToolBar(name);
	}

	/**
	 * Duplicates the named profile
	 */
	public void doDuplicateProfile(final String profileName) {
		getWorkspace().doDuplicateProfile(profileName);
	}

	/**
	 * Saves the named profile
	 */
	public void doSaveProfile(final String profileName) {
		getWorkspace().doSaveProfile(profileName);
	}

	/**
	 * Checks whether the current workspace may be replaced. <br>
	 * If the workspace has active profiles, the user is asked to confirm the loss of changes.
	 * 
	 * @return - true if the {@link Workspace} can be replaced, otherwise false
	 */
	private boolean doReplaceWorkspace() {
		// With no workspace, or one with no active profiles, there is nothing to lose and
		// replacement proceeds without asking.
		if (getWorkspace() == null) {
			return true;
		}
		if (getWorkspace().getNumberOfActiveProfiles() > 0) {
			// Only the first button, "Ok", at index 0, permits replacement; "Cancel" or any other
			// answer keeps the current workspace.
			return getCallback().doAsk("Warning", Messages.WARNING_LOSS_CHANGES, new String[] { "Ok", "Cancel" }) == 0; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
		return true;
	}

	private void doNewWorkspace(final ActionEvent event) {
		// Active profiles are removed before the reference is dropped; if creation below fails,
		// the model is left without a workspace.
		if (getWorkspace() != null) {
			getWorkspace().doRemoveProfiles();
			workspace = null;
		}
		final I_ApplicationContext ctx = getApplicationContext();
		try {
			ctx.setWorkspaceFileSpec(null);
			setWorkspace(WorkspaceFactory.createWorkspace(ctx));
		} catch (final Exception ex) {
			// A failed workspace creation is reported as a validation error instead of being
			// thrown to the calling action.
			showValidationMessage(ex.getLocalizedMessage(), true);
		}
	}

	/**
	 * Drops the current workspace and starts the task monitor that loads the workspace
	 */
	private void doLoadWorkspaceFromFile() {
		// All active profiles are removed before the reference is cleared; the workspace itself is
		// loaded later by the task monitor.
		if (getWorkspace() != null) {
			// remove all active profiles
			getWorkspace().doRemoveProfiles();
			workspace = null;
		}
		getApplicationContext().startTaskMonitor();
	}

	private void doOpenAboutDialog(final ActionEvent event) {
		new AboutDialog(new JFrame(), getApplicationContext());
	}

	/**
	 * Dispatch method to open a workspace configuration with local file choosen. <br>
	 * The {@link JFileChooser} is used to choose a file.
	 */
	private void doOpenWorkspaceFromFile(final ActionEvent event) {
		String fileName = null;
		// open file chooser to select a workspace
		final JFileChooser fileChooser = new JFileChooser();
		fileChooser.setDialogTitle(getResourceMap().getString(ResourceIDs.getResourceID(GroupIDsSet.ACTION.toInt(), ResourceTypeIDsSet.LABEL.toInt(), "open_workspace", /* useVersion */false))); //$NON-NLS-1$
		fileChooser.setDialogType(JFileChooser.OPEN_DIALOG);
		fileChooser.updateUI();
		fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		fileChooser.setAcceptAllFileFilterUsed(true);
		fileChooser.addChoosableFileFilter(new WorkspaceFileFilter());
		final String path = LocalInitialConfig.getLocalConfigFilesPath();
		if (null != path) {
			fileChooser.setCurrentDirectory(new File(path));
		}
		Container container = getApplicationContext().getParentContainer();
		if (null == container) {
			// Without a parent container, a new frame serves as the dialog owner.
			container = new JFrame();
		}
		if (fileChooser.showOpenDialog(container) == JFileChooser.APPROVE_OPTION) {
			final File file = fileChooser.getSelectedFile();
			if (null != file) {
				fileName = file.getAbsolutePath();
			}
		}
		// if no file name is set then nothing to do => file chooser was canceled
		if (null == fileName) {
			return;
		}
		final File file = new File(fileName);
		URL url = null;
		try {
			url = file.toURI().toURL();
		} catch (final java.net.MalformedURLException e) {
			Logger.getLogger("J6530.Logger").severe("Unable to load workspace configuration file: " + fileName); //$NON-NLS-1$ //$NON-NLS-2$
			return;
		}
		// The order matters: the active selection and the old workspace are cleared, the new file
		// spec is set, and only then does the task monitor load the workspace from that spec.
		setActiveSelection(null);
		// doNewWorkspace first resets the file spec to null, so the chosen URL must be set after
		// this call or it would be overwritten.
		doNewWorkspace(null);
		getApplicationContext().setWorkspaceFileSpec(url.toExternalForm());
		// open workspace properties
		doLoadWorkspaceFromFile();
	}

	/**
	 * public reference for dispatched actions
	 */
	public void doOpenWorkspaceFromRemote() {
		doLoadWorkspaceFromFile();
	}

	private void doSave(final ActionEvent event) {
		try {
			getApplicationContext().getSaveWorkspaceCallback().doSave(workspace.getConfiguration());
		} catch (final ConfigException ex) {
			showValidationMessage(ex.getLocalizedMessage(), true);
		}
	}

	private void exitApplication() {
		if (null != getWorkspace()) {
			getWorkspace().doCloseSessions();
		}
		applContext.invokeCloseAction();
	}

	public I_ApplicationContext getApplicationContext() {
		return applContext;
	}

	public I_Callback getCallback() {
		return callback;
	}

	public EditorModel getEditorModel() {
		return editorModel;
	}

	public Action getExitAction() {
		return ActionManager.get("exit"); //$NON-NLS-1$
	}

	public NavigationModel getNavigationModel() {
		return navigationModel;
	}

	public Action getNewWorkspaceAction() {
		return ActionManager.get("new_workspace"); //$NON-NLS-1$
	}

	public Action getOpenAboutDialogAction() {
		return ActionManager.get("open_about"); //$NON-NLS-1$
	}

	public Action getOpenWorkspaceFromFileAction() {
		return ActionManager.get("open_workspace"); //$NON-NLS-1$
	}

	public Action getOpenWorkspaceFromRemoteAction() {
		return ActionManager.get("load_workspace"); //$NON-NLS-1$
	}

	public SessionProfileModel getProfileModel() {
		return profileModel;
	}

	public ResourceMap getResourceMap() {
		return resourceMap;
	}

	public Action getSaveAction() {
		return ActionManager.get("save_workspace"); //$NON-NLS-1$
	}

	public ToolBarModel getToolBarModel() {
		return toolBarModel;
	}

	public JToolBar getToolBar(final String profileName, final String[] commands) {
		return toolBarModel.getToolBar(profileName, commands);
	}

	public void updateToolBar(final JToolBar toolBar, final String profileName) {
		toolBarModel.updateToolBar(toolBar);
		if (profileName != null) {
			profileModel.updateToolBar(profileName);
		}
	}

	public Workspace getWorkspace() {
		return workspace;
	}

	public boolean hasWorkspace() {
		return getWorkspace() != null;
	}

	public boolean isWorkspaceFilePathValid() {
		return false;
	}

	public boolean isJFTEnabled() {
		return hasWorkspace() ? !workspace.isJftButtonProtected() : false;
	}

	private void register(final String id) {
		register(id, true);
	}

	private void register(final String name, final boolean enabled) {
		final Action action = new DispatchingAction(name);
		// The action is registered first and enabled afterwards, so the registered instance is the
		// one whose state changes.
		ActionManager.register(name, action);
		action.setEnabled(enabled);
	}

	/**
	 * Register all actions in the application action map.
	 */
	private void registerActions() {
		register("new_workspace"); //$NON-NLS-1$
		register("open_workspace"); //$NON-NLS-1$
		register("load_workspace"); //$NON-NLS-1$
		register("new_profile"); //$NON-NLS-1$
		register("save_profile"); //$NON-NLS-1$
		register("load_profile"); //$NON-NLS-1$
		register("delete_profile"); //$NON-NLS-1$
		register("save_workspace"); //$NON-NLS-1$
		register("exit"); //$NON-NLS-1$
		register("open_about"); //$NON-NLS-1$
		register("call_jft");//$NON-NLS-1$
	}

	/**
	 * Checks and answers whether the main window can be closed. Currently always allows closing.
	 */
	private boolean requestForWindowClose() {
		return true;
	}

	void save(final Object aProfile) {
	}

	public void setActiveSelection(final Object selection) {
		final I_SessionProfileModel oldValue = getActiveModel();
		// A selection that is not an I_SessionProfileModel, including null, leaves the active
		// model unchanged and fires no event, so the call from doOpenWorkspaceFromFile with null
		// clears nothing.
		if (!(selection instanceof I_SessionProfileModel)) {
			return;
		}
		activeModel = (I_SessionProfileModel) selection;
		firePropertyChange(MainModel.FIRE_ACTIVE_MODEL_CHANGE, oldValue, activeModel);
	}

	public I_SessionProfileModel getActiveModel() {
		return activeModel;
	}

	/**
	 * Set the workspace, that is displayed in the workspace view.
	 * 
	 * @param workspace
	 *            - the new active workspace to set
	 * @throws IllegalArgumentException
	 *             - if the argument workspace is <code>null</code>.
	 */
	public void setWorkspace(final Workspace workspace) {
		if (null == workspace) {
			throw new IllegalArgumentException("The workspace must not be null."); //$NON-NLS-1$
		}
		if (this.workspace != null) {
			// remove the listener from the old workspace
			this.workspace.removePropertyChangeListener(MainModel.FIRE_WORKSPACE_UPDATE, wsChangeListener);
			// Listeners and state tied to the old workspace are detached before the new one is
			// stored, so updates fired by the replaced workspace no longer reach this model.
			Main.reset();
		}
		this.workspace = workspace;
		// initializing the workspace tree
		getNavigationModel().updateNavigationTreeModel();
		// InitializingWorkspace are finished, now define the actions
		updateWorkspaceActionEnablement(workspace);
		// The listener is attached only after the navigation tree and action enablement reflect
		// the new workspace, so a workspace update event cannot re-enter setWorkspace while it is
		// still half set up.
		this.workspace.addPropertyChangeListener(MainModel.FIRE_WORKSPACE_UPDATE, wsChangeListener);
		// Initialize Session Grid model
		firePropertyChange("updateSessionGrid", null, workspace); //$NON-NLS-1$
	}

	/**
	 * Shows an informational message through the callback.
	 */
	void showMessage(final String message) {
		callback.doMessage("J6530", message); //$NON-NLS-1$
	}

	/**
	 * Show a message in the status bar or in a pop-up window.
	 * 
	 * @param message
	 *            the text of the message
	 * @param error
	 *            <code>true</code> if this is an error
	 */
	void showValidationMessage(final String message, final boolean error) {
		// For example, message "bad value" becomes "bad value\n\n".
		final String msg = message + "\n\n"; //$NON-NLS-1$
		final String title = "Validation " + (error ? "Error" : "Warning"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		// update main panel
		if (getApplicationContext().setStateMessage(msg)) {
			return;
		}
		// try to open callback interface
		if (error) {
			callback.doError(title, msg);
		} else {
			callback.doWarning(title, msg);
		}
	}

	/** GUI State for Session */
	private int guiState = 11;

	public void updateGUIState(final int guiState) {
		final int oldGUIState = this.guiState;
		this.guiState = guiState;
		// The GUI state is always kept here, but it is passed to the workspace only when a
		// workspace exists and the application is not in author mode; the navigation bar event
		// fires in every case.
		if (workspace != null && !applContext.isAuthorMode()) {
			workspace.setGuiState(guiState);
		}
		firePropertyChange("updateNavigationBar", oldGUIState, guiState); //$NON-NLS-1$
	}

	private void updateWorkspaceActionEnablement(final Workspace workspace) {
		ActionManager.get("save_workspace").setEnabled(workspace != null); //$NON-NLS-1$
	}

	/**
	 * Defines fundamental action for all menus and tool bar items
	 */
	private final class DispatchingAction extends AbstractAction {

		private static final long serialVersionUID = 1L;
		private final String id;

		private DispatchingAction(final String id) {
			super();
			this.id = id;
		}

		@Override
		public void actionPerformed(final ActionEvent event) {
			// doNewWorkspace
			if (id.equals("new_workspace")) { //$NON-NLS-1$
				// The workspace is replaced only after the user confirms, or when nothing would be
				// lost.
				if (doReplaceWorkspace()) {
					doNewWorkspace(event);
					// add a new profile to the fresh workspace
					try {
						// The new workspace gets one fresh profile; a failure here leaves the
						// empty workspace in place.
						getWorkspace().doNewProfile();
					} catch (final Exception e) {
						e.printStackTrace();
					}
				}
			} // doOpenWorkspaceFromFile
			else if (id.equals("open_workspace")) { //$NON-NLS-1$
				if (doReplaceWorkspace()) {
					doOpenWorkspaceFromFile(event);
				}
			} // doOpenWorkspaceFromRemote
			else if (id.equals("load_workspace")) { //$NON-NLS-1$
				if (doReplaceWorkspace()) {
					doLoadWorkspaceFromFile();
				}
			} // doNewProfile
			else if (id.equals("new_profile")) { //$NON-NLS-1$
				try {
					getWorkspace().doNewProfile();
				} catch (final Exception e) {
					Logger.getLogger("J6530.Logger").severe("DoNewProfile fails: " + e.getLocalizedMessage()); //$NON-NLS-1$ //$NON-NLS-2$
				}
			} // doLoadProfile
			else if (id.equals("load_profile")) { //$NON-NLS-1$
				// These profile actions assume a workspace exists; they are not guarded against a
				// missing workspace.
				getWorkspace().doLoadProfile();
			} // doSaveProfile
			else if (id.equals("save_profile")) { //$NON-NLS-1$
				getWorkspace().doSaveProfile();
			} // doRemoveProfile
			else if (id.equals("delete_profile")) { //$NON-NLS-1$
				getWorkspace().doDeleteProfile();
			} // doSave
			else if (id.equals("save_workspace")) { //$NON-NLS-1$
				doSave(event);
			} // doExit
			else if (id.equals("exit")) { //$NON-NLS-1$
				doExit(event);
			} // doOpenAboutDialog
			else if (id.equals("open_about")) { //$NON-NLS-1$
				doOpenAboutDialog(event);
			} // doJFT
			else if (id.equals("call_jft")) { //$NON-NLS-1$
				doJFT(event);
			} else {
				Logger.getLogger("J6530.Logger").severe("Unknown action id: " + id); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
	}

	private static class LocalInitialConfig {

		static final String            CONFIG_FILE_NAME   = "installsettings.prop"; //$NON-NLS-1$
		static final String            KEY_CONFIG_FILE_PATH     = "config.path_";      //$NON-NLS-1$
		static String                  wsFilesPath        = null;

		protected static String getLocalConfigFilesPath() {
			// The path is looked up once and cached; if the settings file cannot be read or has no
			// matching key, it stays null and the lookup is tried again on the next call.
			if (null == wsFilesPath) {
				String propFile;
				propFile = AbstractUIApplication.getDefaultConfigUserSettingsFilePattern(CONFIG_FILE_NAME);
				LocalConfigSettingsResourceMap localConfigFilesPathRessMaps = null;
				try {
					localConfigFilesPathRessMaps = new LocalConfigSettingsResourceMap(propFile);
				} catch (final IOException e) {
					System.err.println("Could not load local install settings! " + e.getLocalizedMessage()); //$NON-NLS-1$
				}
				if (localConfigFilesPathRessMaps != null) {
					// The key is "config.path_" followed by the trimmed application version, so
					// each application version reads its own entry.
					wsFilesPath = localConfigFilesPathRessMaps.getValue(KEY_CONFIG_FILE_PATH + AbstractUIApplication.RESOURCE_MAP.getString("application.version").trim()); //$NON-NLS-1$
				}
			}
			return wsFilesPath;
		}

	}

	private final class WorkspaceChangeHandler implements PropertyChangeListener {

		/**
		 * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
		 */
		@Override
		public void propertyChange(final PropertyChangeEvent evt) {
			// Only events named FIRE_WORKSPACE_UPDATE are handled, compared case-insensitively;
			// all other property changes are ignored.
			if (!evt.getPropertyName().equalsIgnoreCase(MainModel.FIRE_WORKSPACE_UPDATE)) {
				return;
			}
			if (evt.getNewValue() != null && evt.getNewValue() instanceof Workspace) {
				// A workspace update event carrying a new Workspace replaces the current one
				// through setWorkspace, which moves this same listener to the new instance.
				setWorkspace((Workspace) evt.getNewValue());
			}
		}

	}

	private final class WorkspaceFileFilter extends FileFilter {

		public static final String PROP    = "prop";    //$NON-NLS-1$
		public static final String WS_PROP = "ws.prop"; //$NON-NLS-1$

		@Override
		public boolean accept(final File file) {
			// Directories are always accepted so the user can move through folders in the chooser.
			if (file.isDirectory()) {
				return true;
			}
			final String extension = getExtension(file);
			final String name = file.getName();
			if (extension != null) {
				// Files ending in "ws.prop" also end in "prop", so in practice the extension test
				// already accepts them.
				if (extension.equals(PROP) || name.endsWith(WS_PROP)) {
					return true;
				} else {
					return false;
				}
			}
			return false;
		}

		@Override
		public String getDescription() {
			return "*.prop, *.ws.prop"; //$NON-NLS-1$
		}

		private String getExtension(final File f) {
			String ext = null;
			final String s = f.getName();
			final int i = s.lastIndexOf('.');
			// An extension exists only when the dot is neither the first nor the last character,
			// e.g. "a.ws.prop" gives "prop", while ".prop" and "a." give null.
			if (i > 0 && i < s.length() - 1) {
				ext = s.substring(i + 1).toLowerCase();
			}
			return ext;
		}
	}

}
