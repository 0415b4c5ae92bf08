package com.soltenor.j6530.application;

import com.soltenor.j6530.base.Options;
import com.soltenor.j6530.domain.Model;
import com.soltenor.j6530.model.MainModel;
import com.soltenor.license.License;
import com.soltenor.util.ResourceMap;
import com.jgoodies.looks.LookUtils;
import com.jgoodies.uif.util.UIFFocusTraversalPolicy;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.KeyboardFocusManager;
import java.io.File;
import java.util.logging.Logger;

import javax.swing.JComponent;
import javax.swing.UIManager;

/**
 * Manages application-wide resources, such as the resource map, the license,
 * the main model, the local user settings and the look and feel of the GUI.
 */
abstract public class AbstractUIApplication extends Model implements
		I_ApplicationContext {

	/**
	 * Serialized form identifier inherited through Model; changing it breaks reading previously
	 * serialized instances.
	 */
	private static final long serialVersionUID = 5049815431654836735L;

	/** Parameter for the setFocusTraversalKeysEnabled method */
	private static final Class<?>[] BOOL_PARM = { boolean.class };

	/** Parameters for the setFocusTraversalKeysEnabled method */
	private static final Object[] PARM_TRUE = { Boolean.TRUE };
	/**
	 * Shared argument arrays for the reflective setters in disableFocusTraversal; they are never
	 * modified, so one instance serves every call.
	 */
	private static final Object[] PARM_FALSE = { Boolean.FALSE };

	/** Handle to the I_LocalUserSettings. */
	protected I_LocalUserSettings userSettings = null;

	/**
	 * Parent map for RESOURCE_MAP, so keys missing from the ApplicationContext bundle are looked
	 * up in the J6530Application bundle.
	 */
	private final static ResourceMap RESOURCE_MAP_PARENT = new ResourceMap(
			null, J6530Application.class);
	public final static ResourceMap RESOURCE_MAP = new ResourceMap(
			RESOURCE_MAP_PARENT, ApplicationContext.class);

	/**
	 * Null means not yet read; the value is taken from the parent parameter on first use and
	 * cached from then on.
	 */
	private Boolean isAuthorMode = null;
	private Boolean isSilentMode = null;
	/**
	 * Stays null until a subclass calls setLicense, so callers of getLicense must handle null.
	 */
	private License license = null;
	/**
	 * Created once by setMainModel and null before that call.
	 */
	private MainModel mainModel = null;
	private String workspaceFileSpec = null;
	private I_ParentComponent parent = null;

	/**
	 * Returns the component displaying the given model.
	 * 
	 * @param model
	 *            the main model
	 * @return the content pane
	 */
	public abstract JComponent getContentPane(MainModel model);

	/**
	 * Abstract base class for J6530 application.
	 */
	public AbstractUIApplication(I_ParentComponent parent) {
		// Throws IllegalArgumentException on a null parent, so no instance ever exists without
		// one.
		setParent(parent);
	}

	/**
	 * Returns the application's resource map. Its entries come from the
	 * resource bundle of <code>ApplicationContext</code>, with the resource
	 * bundle of <code>J6530Application</code> as parent map.
	 */
	@Override
	public final ResourceMap getResourceMap() {
		return RESOURCE_MAP;
	}

	/**
	 * Provide access to the localized resources associated with the specified class.
	 * 
	 * @param cls
	 *            the class whose resource bundle is used.
	 * @return  a resource map without parent map for the specified class.
	 */
	protected ResourceMap getResourceMap(Class<?> cls) {
		// Each call builds a new map, and keys are not looked up in RESOURCE_MAP or its parent.
		return new ResourceMap(null, cls);
	}

	/**
	 * Returns the default file name for the <code>I_LocalUserSettings</code> implementation. The method
	 * returns the concatenation of the local user settings prefix, ".soltenor", the application's
	 * name and the specified file name, separated by the OS File.separator character.
	 * 
	 * @return the filePattern used to restore local user settings.
	 */
	public static String getDefaultConfigUserSettingsFilePattern(String fileName) {

		// The settings path depends on the localized "application.name" entry, so changing that
		// resource moves the settings file.
		String applicationName = RESOURCE_MAP.getString("application.name");
		char FileSep = File.separatorChar;

		// For example, with a home of /home/u, application name J6530 and file usersettings.prop,
		// this gives /home/u/.soltenor/J6530/usersettings.prop.
		StringBuffer pattern = new StringBuffer();
		pattern.append(AbstractUIApplication.getDefaultLocalUserSettingsFilePrefix());
		pattern.append(FileSep);
		pattern.append(".soltenor");
		pattern.append(FileSep);
		pattern.append(applicationName);
		pattern.append(FileSep);
		pattern.append(fileName);

		return pattern.toString();
	}

	/**
	 * Returns the default local user settings directory. This is the
	 * "user.appdata" directory if that property is set, otherwise "user.home".
	 * 
	 * @return the default local user settings prefix
	 */
	public static String getDefaultLocalUserSettingsFilePrefix() {

		try {
			String appdata = System.getProperty("user.appdata");
			// An empty or blank user.appdata counts as unset. The returned value already ends with
			// a separator, so the caller's extra separator yields a doubled one.
			if (appdata != null && appdata.trim().length() != 0) {
				return appdata + File.separatorChar;
			}
		} catch (SecurityException e) {
		}

		// Reached when user.appdata is unset, blank or unreadable under a security manager. This
		// value carries no trailing separator.
		return System.getProperty("user.home");
	}

	/**
	 * Sets parent J6530 instance for the glue here.
	 * 
	 * @param parent
	 *            instance of J6530
	 */
	protected void setParent(I_ParentComponent parent) {

		if (null == parent) {
			throw new IllegalArgumentException(
					"The parent appliaction must not be null.");
		}
		this.parent = parent;
	}

	/**
	 * Returns the J6530 instance for glue.
	 * 
	 * @return parent instance of J6530
	 */
	protected I_ParentComponent getParent() {
		return this.parent;
	}

	/**
	 * Returns the J6530 workspace file specification.
	 * 
	 * @return workspace file specification.
	 */
	@Override
	public final String getWorkspaceFileSpec() {
		return this.workspaceFileSpec;
	}

	/**
	 * Sets the J6530 workspace file specification.
	 * 
	 * @param workspaceFileSpec
	 *            file specification.
	 */
	@Override
	public final void setWorkspaceFileSpec(String workspaceFileSpec) {
		this.workspaceFileSpec = workspaceFileSpec;
	}

	/**
	 * Returns the parent container.
	 * 
	 * @return the parent container.
	 * @see I_ApplicationContext
	 */
	@Override
	abstract public Container getParentContainer();

	/**
	 * Displays an error or info message to the user.
	 * 
	 * @param error
	 *            if true - it is an error otherwise it is an info
	 * @param message
	 *            the message to be displayed
	 * @param title
	 *            the message to be displayed in the TitleBar
	 */
	abstract public void displayMessage(boolean error, String message,
			String title);

	/**
	 * Returns the I_LocalUserSettings from the application.
	 * 
	 * @return the UserSetting from the application.
	 * @see I_LocalUserSettings
	 */
	@Override
	public I_LocalUserSettings getLocalUserSettings() {
		return userSettings;
	}

	/**
	 * Sets the I_LocalUserSettings to synchronize this user settings with that
	 * one, which should be used by this application.
	 * 
	 * @param userSettings
	 * @see I_LocalUserSettings
	 */
	public void setLocalUserSettings(I_LocalUserSettings userSettings) {
		this.userSettings = userSettings;
	}

	/**
	 * Returns the <code>isAuthorMode</code> parameter.
	 * 
	 * @return value of the <code>isAuthorMode</code> parameter.
	 */
	@Override
	public boolean isAuthorMode() {
		if (null == this.isAuthorMode) {
			// Boolean.valueOf accepts only "true", ignoring case; any other value, including a
			// missing one, means false. The result is cached, so later parameter changes are not
			// seen.
			this.isAuthorMode = Boolean.valueOf(this.parent.getParameter(
					"author_mode", "false"));
		}
		return this.isAuthorMode;
	}

	/**
	 * Returns the <code>isSilentMode</code> parameter.
	 * 
	 * @return value of the <code>isSilentMode</code> parameter.
	 */
	protected boolean isSilentMode() {
		if (null == this.isSilentMode) {
			// Parsed by Options.getBoolean, which may accept more spellings than isAuthorMode
			// does; cached after the first call.
			this.isSilentMode = Options.getBoolean(this.parent.getParameter(
					"silent_mode", "false"));
		}
		return this.isSilentMode;
	}

	/**
	 * Returns the License.
	 * 
	 * @return The License.
	 */
	@Override
	public final License getLicense() {
		return this.license;
	}

	/**
	 * Sets the License
	 * 
	 * @param license
	 *            The License
	 */
	protected void setLicense(License license) {
		this.license = license;
	}

	@Override
	public final MainModel getModel() {
		return this.mainModel;
	}

	protected void setMainModel() {
		// Guarded so a second call keeps the existing model and does not replace it.
		if (null == this.mainModel) {
			this.mainModel = new MainModel(this);
		}
	}

	/**
	 * Processes the close request.
	 */
	@Override
	abstract public void invokeCloseAction();

	/**
	 * Calls the setters by reflection, so a component class without them is skipped; a failure is
	 * only logged at FINER level.
	 */
	public static void disableFocusTraversal(Component c) {
		try {
			c.getClass().getMethod("setFocusTraversalKeysEnabled", BOOL_PARM)
					.invoke(c, PARM_FALSE);
		} catch (Throwable e) {
			// No explicit FocusTraversalKeys setting (requires Java 1.4+).
			ApplicationContext.getLogger().finer(
					"Could not explicitly setFocusTraversalKeysEnabled (requires Java 4+): "
							+ e);
		}
		// This runs even if the first call failed; each setting is tried independently.
		try {
			c.getClass().getMethod("setFocusCycleRoot", BOOL_PARM).invoke(c,
					PARM_TRUE);
		} catch (Throwable e) {
			// No explicit FocusCycleRoot=true setting (requires Java 1.4+).
			ApplicationContext.getLogger().finer(
					"Could not explicitly setFocusCycleRoot (requires Java 4+): "
							+ e);
		}
	}

	/**
	 * The JGoodies options must be set before setLookAndFeel, because the look and feel reads them
	 * when it is installed.
	 */
	protected void configureUI() {

		// Sets an optional narrow button, mainly for use with JToolBar
		com.jgoodies.looks.Options.setUseNarrowButtons(true);

		// Optional small icon size of 18
		com.jgoodies.looks.Options.setDefaultIconSize(new Dimension(
				18, 18));

		// Sets whether the popup menu renders a heavy weight
		// drop shadow if possible.
		com.jgoodies.looks.Options.setPopupDropShadowEnabled(true);

		// When true, system fonts will be used.
		// Sets whether the Windows and Plastic L&Fs should use fonts
		// as defined by the operating system for the GUI.
		com.jgoodies.looks.Options.setUseSystemFonts(true);

		String lafClassName = null;
		// On Windows XP the cross-platform look and feel is chosen instead of the system one.
		if (LookUtils.IS_OS_WINDOWS_XP) {
			lafClassName = com.jgoodies.looks.Options
					.getCrossPlatformLookAndFeelClassName();
		} else {
			lafClassName = com.jgoodies.looks.Options
					.getSystemLookAndFeelClassName();
		}

		try {
			UIManager.setLookAndFeel(lafClassName);
		} catch (Exception e) {
			// A look-and-feel failure is only logged, and startup continues with whatever look and
			// feel is active.
			Logger.getLogger("J6530.Logger").severe("Can't set look & feel:" + e);
		}
		
		// Set after the look and feel is installed; it only has an effect on macOS.
		System.setProperty("apple.laf.useScreenMenuBar", "true");
		
		// Install the UIF FocusTraversalPolicy.
		KeyboardFocusManager.getCurrentKeyboardFocusManager()
				.setDefaultFocusTraversalPolicy(UIFFocusTraversalPolicy.DEFAULT);
	}

	@Override
	public String toString() {
		
		// Concatenates name, version and build with single spaces; a missing resource entry shows
		// up in the result as whatever ResourceMap returns for it.
		StringBuffer sb = new StringBuffer();
		sb.append(RESOURCE_MAP.getString("application.name"));
		sb.append(" ");
		sb.append(RESOURCE_MAP.getString("application.version"));
		sb.append(" ");
		sb.append(RESOURCE_MAP.getString("application.build"));
		
		return sb.toString();
	}
}
