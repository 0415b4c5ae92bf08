package com.soltenor.j6530.application;

import com.soltenor.j6530.J6530Main;
import com.soltenor.j6530.applet.J6530Applet;
import com.soltenor.j6530.application.callback.GuiCallback;
import com.soltenor.j6530.application.callback.ISaveWorkspaceCallback;
import com.soltenor.j6530.application.callback.SaveWorkspaceCallback;
import com.soltenor.j6530.application.callback.SaveWorkspaceCallbackDialog;
import com.soltenor.j6530.base.I_Callback;
import com.soltenor.j6530.config.ConfigException;
import com.soltenor.j6530.domain.WorkspaceFactory;
import com.soltenor.j6530.model.MainModel;
import com.soltenor.j6530.view.AbstractMainPageView;
import com.soltenor.j6530.view.AuthorModeMainPageView;
import com.soltenor.j6530.view.UserModeMainPageView;
import com.soltenor.license.License;
import com.soltenor.swing.TaskProgressMonitor;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.logging.Level;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import org.jdesktop.swingworker.SwingWorker;

/**
 * Controller for the J6530 view. Manages application-wide resources, such as
 * the tasks, resource map, license, local user settings and the GUI.
 * 
 * @see AbstractUIApplication
 */
public class J6530Application extends AbstractUIApplication {

	/**
	 * Serialized form identifier; changing it breaks reading previously serialized instances.
	 */
	private static final long serialVersionUID = 9181475010029894724L;
	private static final String DEF_LICENSE_FILE_NAME = "license.dat";

	private I_Callback callback = null;
	private AbstractMainPageView mainPageView = null;
	public volatile TaskProgressMonitor monitor = null;
	private LoadWorkspaceTask task = null;
	private boolean isWorkspaceLoadingError = false;
	private Dimension startDimension = null;

	/**
	 * -1 means not yet computed; valid states are 0 to 2.
	 */
	private int usersettingsState = -1;

	/**
	 * Controller for the J6530. Manages application-wide resources, such as the
	 * tasks, resource map, license, local user settings and the GUI.
	 */
	public J6530Application(I_ParentComponent parent) {
		super(parent);
		init();
	}

	/**
	 * Initializes the application, for instance, by creating data objects like
	 * the local user settings. This method is invoked by the constructor.
	 */
	private void init() {
		try {
			// Registers the context first, so preferences lookups that derive from the application
			// class can work during the rest of init.
			ApplicationContext.getInstance().setApplication(this);
		} catch (IllegalStateException e) {
			// ignored
		}

		// A non-numeric width or height parameter throws NumberFormatException out of the
		// constructor. Zero or negative values leave startDimension null.
		this.setStartDimension(
				Integer.parseInt(super.getParent().getParameter("width", "1024")),
				Integer.parseInt(super.getParent().getParameter("height", "800")));

		// register the applet, if the application runs inside one
		I_ParentComponent parent = super.getParent();
		if (parent instanceof J6530Applet) {
			ApplicationContext.setApplet((J6530Applet) parent);
		}

		// The look and feel must be installed before initComponents builds any Swing views.
		super.configureUI();
		// The model must exist before initComponents and initEventHandling, since both use
		// getModel().
		setMainModel();
		// Set before readLocalUserSettings and before start() reads it.
		setWorkspaceFileSpec(super.getParent().getParameter("workspace", null));

		// read LocalUserSettings
		this.readLocalUserSettings();

		this.initComponents();
		this.initEventHandling();

		// The license is set only after the components are built, so code that runs during
		// initComponents sees getLicense() as null.
		super.setLicense(new License("J6530", this.getLicenseURL(), false,
				super.getParent().getParentContainer()));

		// Overrides any level set earlier for the shared logger.
		ApplicationContext.getLogger().setLevel(Level.WARNING);
	}

	/**
	 * Invoked after initialization. In user mode, opens the workspace given by
	 * the "workspace" parameter, if any.
	 */
	public void start() {

		// In author mode the workspace is never opened automatically.
		if (!isAuthorMode() && getWorkspaceFileSpec() != null) {
			getModel()
					.getOpenWorkspaceFromRemoteAction()
					.actionPerformed(
							new ActionEvent(this, 0, "load_workspace"));
		}
	}

	private void initEventHandling() {
		getModel().getProfileModel().addPropertyChangeListener("exit_browser",
				new ExitEventHandler());
	}

	private void initComponents() {

		if (null == this.mainPageView) {
			// The mode is fixed at the first call because isAuthorMode caches it; the view is
			// built only once.
			if (super.isAuthorMode()) {
				this.mainPageView = new AuthorModeMainPageView(getModel());
			} else {
				this.mainPageView = new UserModeMainPageView(getModel());
			}
		}

		try {
			// the J6530's mainPage is added to the parent Container (either Applet or Application)
			super.getParent().getParentContainer().add(this.getContentPane(), BorderLayout.CENTER);
		} catch (Exception e) {
			// On failure the window is closed during construction, and mainPageView.update() is
			// skipped.
			getCallback().doError("J6530",e.getLocalizedMessage());
			e.printStackTrace();
			invokeCloseAction();
			return;
		}
		this.mainPageView.update();
	}

	@Override
	public void startTaskMonitor() {

		// The task is created and started from the calling thread, while the monitor is attached
		// later on the EDT. Early progress events can therefore fire before the monitor listens.
		this.task = new LoadWorkspaceTask();

		if (!super.isSilentMode()) {

			SwingUtilities.invokeLater(new Runnable() {

				public void run() {

					// The monitor is reused across loads, so its window listener is added only
					// once.
					if (monitor == null) {
						monitor = getMonitor();
					}
					task.addPropertyChangeListener(monitor
							.getPropertyChangeListener());
					monitor.setLocationRelativeTo(getContentPane(getModel()));
					monitor.setModal(true);
					monitor.setMonitorVisible(true);
				}
			});
		}
		task.execute();
	}

	@Override
	public void stopTaskMonitor() {

		if (this.monitor != null) {
			// After an error the monitor stays visible, so the user can read the message.
			if (!monitor.isError() && monitor.isVisible()) {
				this.monitor.setMonitorVisible(false);
			}
			this.monitor.stopProgressBar();
			// This uses this.task, so stopTaskMonitor must not run after task was set to null
			// without a new start.
			this.task.removePropertyChangeListener(this.monitor
					.getPropertyChangeListener());
		}

		this.task = null;
	}

	/**
	 * Displays a status message in the StatusBar.
	 * 
	 * @param message
	 *            Is a free form text, which will be displayed in the statusbar.
	 */
	public boolean setStateMessage(String message) {

		// Null task means no load is running, so the message is only dropped.
		if (this.task == null) {
			return false;
		}
		System.out.println(message);
		// Messages in silent mode or after completion are not shown in the monitor, but are still
		// printed to standard output.
		if (!this.task.isDone() && !super.isSilentMode()) {
			this.task.setMessage(message);
			return true;
		}

		return false;
	}

	/**
	 * Does some things that have to be done before we quit the application.
	 */
	public void doExit() {
		getModel().aboutToExitApplication();
	}

	/**
	 * Saves the local user settings, ends the license check and closes the
	 * parent component.
	 */
	@Override
	synchronized public void invokeCloseAction() {

		// only the standalone application remembers its window bounds
		if (super.getParent() instanceof J6530Main) {
			// Only the standalone host records its window geometry; in an applet the userSettings
			// bounds are left untouched.
			userSettings.setSize(super.getParent().getSize());
			userSettings.setLocation(super.getParent().getLocation());
			userSettings.setMaximized(super.getParent().isMaximized());
		}

		try {
			// A failed save is only printed, and the close still proceeds.
			saveLocalUserSettings();
		} catch (IOException e) {
			System.out.println(e.getLocalizedMessage());
		}

		if (null != this.getLicense()) {
			getLicense().endCheck();
		}

		// Cleared so that a later getCallback builds a new one.
		callback = null;
		super.getParent().doClose();
	}

	@Override
	public URL getDocumentBaseURL() {
		return super.getParent().getDocumentBase();
	}

	@Override
	public URL getCodeBase() {
		return super.getParent().getCodeBase();
	}

	@Override
	public Toolkit getToolkit() {
		return super.getParent().getToolkit();
	}

	@Override
	public Container getParentContainer() {
		return super.getParent().getParentContainer();
	}

	@Override
	public void displayMessage(boolean error, String message, String title) {
		if (error) {
			getCallback().doError(title, message);
		} else {
			getCallback().doMessage(title, message);
		}
	}

	@Override
	public I_Callback getCallback() {

		if (callback == null) {
			// Built lazily, because init can call this before any callback has been set.
			this.callback = new GuiCallback(this.getParentContainer(), this);
		}
		return this.callback;
	}

	/**
	 * Reads local user settings.
	 */
	private void readLocalUserSettings() {

		// The local_properties parameter overrides the default path under user.appdata or
		// user.home.
		String localPropertiesFile = super.getParent().getParameter(
				"local_properties",
				getDefaultConfigUserSettingsFilePattern("usersettings.prop"));

		int state = isUsersettingsDisabled();
		userSettings = new LocalUserSettingsResourceMap(localPropertiesFile, getResourceMap(), state);
	}

	private void saveLocalUserSettings() throws IOException {
		userSettings.save();
	}

	/**
	 * Return a task monitor providing progress feedback.
	 */
	private TaskProgressMonitor getMonitor() {

		if (null == monitor) {
			monitor = new TaskProgressMonitor();
			monitor.addWindowListener(new WindowAdapter() {

				@Override
				public void windowClosing(WindowEvent e) {
					// Closing the monitor after a failed load exits only in user mode, because
					// there is no usable workspace to stay with.
					if (!isAuthorMode() && isWorkspaceLoadingError) {
						doExit();
					}
				}

			});
		}
		return monitor;
	}

	/**
	 * Returns a JComponent used to display the J6530 data
	 * 
	 * @return a JComponent used to display the J6530 data
	 * @throws Exception
	 */
	public JComponent getContentPane() throws Exception {

		if (null == this.getModel()) {
			throw new Exception(
					"ERROR: J6530 can not start! Please write a message to support@vendor.example.");
		}
		return this.getContentPane(this.getModel());
	}

	@Override
	public JComponent getContentPane(MainModel model) {
		// The model argument is ignored; this returns the panel of the view chosen in
		// initComponents.
		return this.mainPageView.getPanel();
	}

	/**
	 * Opens the URL in the desktop browser if supported, otherwise lets the
	 * parent component show it.
	 */
	public void showURL(URL targetURL) throws IOException {

		if (Desktop.isDesktopSupported()) {
			Desktop desktop = Desktop.getDesktop();
			if (desktop.isSupported(Desktop.Action.BROWSE)) {
				try {
					// A URL that is not a valid URI is rethrown as an IOException wrapping the
					// cause.
					desktop.browse(targetURL.toURI());
				} catch (URISyntaxException uriEx) {
					uriEx.printStackTrace();
					throw new IOException(uriEx);
				}
				return;
			}
		}
		// Fallback when there is no desktop browse support, for example on a headless system.
		super.getParent().showURL(targetURL);
	}

	/**
	 * Returns license location as URL.
	 * 
	 * @return license location as URL.
	 */
	private URL getLicenseURL() {

		String licenseLoc = super.getParent().getParameter("license_location",
				null);
		URL result = null;
		if (null == licenseLoc) {
			// Both attempts run in order, so the code base result overwrites the document base
			// result whenever it succeeds. The document base is used only when the code base URL
			// is malformed.
			try {
				result = new URL(this.getDocumentBaseURL(),
						DEF_LICENSE_FILE_NAME);
			} catch (MalformedURLException e) {
				ApplicationContext.getLogger().info(
						"getLicenseURL().getDocumentBaseURL(): "
								+ e.getMessage());
			}
			try {
				result = new URL(this.getCodeBase(), DEF_LICENSE_FILE_NAME);
			} catch (MalformedURLException e) {
				ApplicationContext.getLogger().info(
						"getLicenseURL().getCodeBase(): " + e.getMessage());
			}
		} else {
			try {
				result = new URL(licenseLoc);
			} catch (MalformedURLException e) {
				ApplicationContext.getLogger().info(
						"getLicenseURL() licenseLoc: " + e.getMessage());
			}
		}
		return result;
	}

	private String getTitleSuffix() {
		// Throws NullPointerException if it is called before setLicense in init.
		return this.getLicense().getStatus();
	}

	/**
	 * Just a convenience method to set the title of the app container
	 * component.
	 */
	public void setTitle(String titlePrefix) {

		String suffix = this.getTitleSuffix().trim();
		if (suffix.length() > 0) {
			// For example, status "DEMO" and title "X" give "DEMO - X"; a blank status leaves the
			// title unchanged.
			titlePrefix = suffix + " - " + titlePrefix;
		}

		super.getParent().setTitle(titlePrefix);
	}

	@Override
	public ISaveWorkspaceCallback getSaveWorkspaceCallback() {
		// A new callback is created on every call and is not cached.
		ISaveWorkspaceCallback callback = null;

		if (isAuthorMode()) {
			callback = new SaveWorkspaceCallbackDialog();
		} else {
			callback = new SaveWorkspaceCallback();
		}

		return callback;
	}

	/**
	 * Sets the default Dimension of the J6530 application.
	 * 
	 * @param width
	 *            The preferred width.
	 * @param height
	 *            The preferred height.
	 */
	private void setStartDimension(int width, int height) {

		if (width > 0 && height > 0) {
			this.startDimension = new Dimension(width, height);
		}
	}

	/**
	 * Returns the default Dimension of the J6530 application. If the Dimension
	 * is not available, null will be returned.
	 * 
	 * @return The default Dimension of the J6530 application or null.
	 */
	public Dimension getStartDimension() {
		return this.startDimension;
	}

	/**
	 * Returns the local user settings state given by the "localsettings"
	 * parameter; the value is determined once and then cached.
	 */
	public int isUsersettingsDisabled() {

		// Once computed, the state no longer changes, even if the parameter does.
		if (usersettingsState > -1) {
			return usersettingsState;
		}

		String value = this.getParent().getParameter("localsettings", null);

		if (value == null) {
			this.usersettingsState = I_LocalUserSettings.ENABLED_INT;
		} else if (value.equalsIgnoreCase(I_LocalUserSettings.DISABLED)) {
			this.usersettingsState = I_LocalUserSettings.DISABLED_INT;
		} else if (value
				.equalsIgnoreCase(I_LocalUserSettings.SAVING_BY_EXIT_BUTTON_ONLY)) {
			this.usersettingsState = I_LocalUserSettings.SAVING_BY_EXIT_BUTTON_ONLY_INT;
		} else {
			// Any unrecognised value enables settings.
			this.usersettingsState = I_LocalUserSettings.ENABLED_INT;
		}

		return this.usersettingsState;
	}

	/**
	 * Helper to handle exit events.
	 */
	private class ExitEventHandler implements PropertyChangeListener {

		public void propertyChange(PropertyChangeEvent evt) {

			if (!"exit_browser".equals(evt.getPropertyName())) {
				return;
			}

			// The close happens only if the workspace's flag is set, not on every event.
			if (getModel().getWorkspace().isExitBrowser()) {
				invokeCloseAction();
			}
		}
	}

	/**
	 * Loads the J6530 workspace.
	 */
	public class LoadWorkspaceTask extends SwingWorker<Void, Void> {

		protected static final String NEW_STAT_MESSAGE_ID = "newStatMessage";

		/**
		 * Main task. Executed in background thread.
		 */
		@Override
		protected Void doInBackground() throws Exception {

			final MainModel model = getModel();

			if (null == model) {
				throw new Exception("Error: Model is NULL!");
			}

			// The workspace, its sessions and the auto-connect build Swing components and fire
			// the views' events, so they run on the event dispatch thread (off it they deadlock
			// with it).
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					load(model);
				}
			});
			return null;
		}

		private void load(MainModel model) {
			// A configuration error ends the task normally with the error flag set, rather than
			// throwing, so done() still runs.
			try {
				model.setWorkspace(WorkspaceFactory
						.createWorkspace(J6530Application.this));
			} catch (ConfigException e) {
				ApplicationContext.getLogger().severe(e.getLocalizedMessage());
				this.setMessage(e.getLocalizedMessage());
				isWorkspaceLoadingError = true;
				return;
			}

			// In author mode no auto-connect is performed.
			if (isAuthorMode()) {
				return;
			}

			model.getWorkspace().doProcessAutoConnect();
		}

		/**
		 * Executed in event dispatching thread
		 */
		@Override
		public void done() {

			stopTaskMonitor();
			try {
				// This sleep runs on the event dispatch thread and blocks the GUI for one second
				// before focus moves.
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			mainPageView.requestFocus();
		}

		/**
		 * Sets a new message to the Status bar.
		 * 
		 * @param message
		 *            The message to be displayed.
		 */
		public void setMessage(String message) {
			// The old value is always "", so repeating the same non-empty message still fires an
			// event.
			this.firePropertyChange(NEW_STAT_MESSAGE_ID, "", message);
		}
	}
}
