package com.soltenor.j6530.application;

import com.jgoodies.uif.application.ActionManager;

import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.Preferences;

import javax.swing.JApplet;

/**
 * Application context with information about the application's configuration,
 * such as the application class, the logger, the preferences and the applet.
 * This class is a singleton.
 */
public final class ApplicationContext {

	/**
	 * Created lazily by getInstance and cleared by reset; both are synchronized on the class.
	 */
	private static ApplicationContext instance;

	/**
	 * The same named logger that AbstractUIApplication.configureUI writes to.
	 */
	private static Logger logger = Logger.getLogger("J6530.Logger");

	// The only application applet instance.
	private static JApplet applet =  null;
	
	/**
	 * @return the one application context instance.
	 */
	public synchronized static ApplicationContext getInstance() {

		if (null == instance) {
			instance = new ApplicationContext();
		}
		return instance;
	}

	/**
	 * Returns the <code>Logger</code> for the J6530 application. A new
	 * level can be set with the <code>getLogger(Level)</code> method.
	 * 
	 * @return the <code>Logger</code> for the J6530 application.
	 */
	public final static Logger getLogger() {
		return logger;
	}

	/**
	 * Returns the <code>Logger</code> for the J6530 application. Sets a new
	 * level for the logger.
	 * 
	 * @return the <code>Logger</code> for the J6530 application.
	 */
	public final static Logger getLogger(Level level) {
		// Changes the level of the shared logger for every user of it, not only for this caller.
		logger.setLevel(level);
		return logger;
	}

	/**
	 * Framework convention for finding preference nodes for an application.
	 * Returns a single slash ('/'), followed by the fully qualified name of the
	 * application class, with each period ('.') replaced by a slash ('/').
	 */
	private static String preferencesNodeName(Class<?> clazz) {

		// For example, class a.b.App gives the node name "/a/b/App".
		if (clazz.isArray())
			throw new IllegalArgumentException(
					"Arrays have no associated preferences node name.");

		String name = clazz.getName();
		return "/" + name.replace('.', '/');
	}

	public synchronized static void reset() {
		instance = null;
		// Also resets the ActionManager, so actions registered earlier do not survive into a new
		// context.
		ActionManager.reset();
	}

	/**
	 * Returns the Class instance that declares the current application, or null
	 * if it has not been set.
	 * 
	 * @return the Class instance for the current application
	 * @see #setApplication
	 */
	public Class<? extends AbstractUIApplication> getApplicationClass() {
		// Null until setApplication has run; the preference methods then fail on the null class in
		// preferencesNodeName.
		return this.applicationClass;
	}

	/**
	 * Returns the root of the preferences node for the application. By
	 * convention this value is the value of "preferencesNodeName", a
	 * slash-separated string based on the name of the application class.
	 * 
	 * @return the String for the root preferences node name of the application
	 */
	protected String getApplicationPreferencesNodeName() {
		return preferencesNodeName(getApplicationClass());
	}

	/**
	 * Returns the root Preferences node (systemRoot + the application
	 * preferences node name by convention).
	 * 
	 * @see #getApplicationClass()
	 * @see #getApplicationPreferencesNodeName()
	 * 
	 */
	public Preferences getSystemPreferences() {
		// Both preference roots use the same node path, derived from the concrete application
		// class.
		return Preferences.systemRoot().node(
				getApplicationPreferencesNodeName());
	}

	/**
	 * Returns the root Preferences node (userRoot + the application preferences
	 * node name by convention).
	 * 
	 * @see #getSystemPreferences
	 * @see #getApplicationClass()
	 * @see #getApplicationPreferencesNodeName()
	 * 
	 */
	public Preferences getUserPreferences() {
		return Preferences.userRoot().node(
				getApplicationPreferencesNodeName());
	}

	/**
	 * Sets the Class instance that represents the application, as returned by
	 * {@link #getApplicationClass}.
	 * 
	 * @param application
	 *            the application for which this context is being initialized.
	 * @throws IllegalArgumentException
	 *             if the specified application is null
	 */
	public synchronized void setApplication(AbstractUIApplication application) {

		if (application == null) {
			throw new IllegalArgumentException(
					"The application must not be null.");
		}
		// Records only the runtime class and not the instance, so a second call replaces the
		// class.
		setApplicationClass(application.getClass());
	}

	private void setApplicationClass(
			Class<? extends AbstractUIApplication> applicationClass) {

		this.applicationClass = applicationClass;
	}

	/**
	 * Static and not synchronized; J6530Application.init sets this only when its parent is a
	 * J6530Applet.
	 */
	public static void setApplet(JApplet anApplet) {
		applet = anApplet;
	}
	
	public static JApplet getApplet() {
		return applet;
	}
	
	/**
	 * Declared at the end of the class but is an instance field of the singleton.
	 */
	private Class<? extends AbstractUIApplication> applicationClass;
}
