package com.soltenor.j6530.application;

import com.soltenor.j6530.application.callback.ISaveWorkspaceCallback;
import com.soltenor.j6530.base.I_Callback;
import com.soltenor.j6530.model.MainModel;
import com.soltenor.license.License;
import com.soltenor.util.ResourceMap;

import java.awt.Container;
import java.awt.Toolkit;
import java.io.IOException;
import java.net.URL;

/**
 *	Interface to access the application's shared resources and services.
 */
public interface I_ApplicationContext {

	/**
	 * Returns the <code>License</code> instance.
	 * 
	 * @return The <code>License</code> instance.
	 * 
	 */
	License getLicense();

	/**
	 * Returns the resource map.
	 * 
	 * @return The resource map.
	 */
	ResourceMap getResourceMap();

	/**
	 * Returns the <code>I_Callback</code> used by the J6530 application.
	 * 
	 * @return The <code>I_Callback</code>.
	 * @see I_Callback
	 */
	I_Callback getCallback();

	/**
	 * Returns the <code>ISaveWorkspaceCallback</code> used by the J6530
	 * application.
	 * 
	 * @return The <code>ISaveWorkspaceCallback</code>.
	 * @see ISaveWorkspaceCallback
	 */
	ISaveWorkspaceCallback getSaveWorkspaceCallback();

	/**
	 * Returns the document base URL.
	 * 
	 * @return The document base URL.
	 * @see URL
	 */
	URL getDocumentBaseURL();

	/**
	 * Code base URL of the parent component; J6530Application uses it as a fallback location for
	 * the license file.
	 */
	URL getCodeBase();

	/**
	 * Returns the <code>MainModel</code>.
	 * 
	 * @return The <code>MainModel</code>.
	 * @see MainModel
	 */
	MainModel getModel();

	/**
	 * Toolkit of the parent component.
	 */
	Toolkit getToolkit();

	/**
	 * Starts loading the workspace in the background and shows progress unless in silent mode.
	 */
	void startTaskMonitor();

	/**
	 * Hides the progress monitor and releases the running task.
	 */
	void stopTaskMonitor();

	/**
	 * Returns true only if the message reached a running task.
	 */
	boolean setStateMessage(String string);

	/**
	 * Author mode selects the editing view instead of the user view.
	 */
	boolean isAuthorMode();

	I_LocalUserSettings getLocalUserSettings();

	/**
	 * The workspace file specification may be null when no workspace parameter was given.
	 */
	void setWorkspaceFileSpec(String workspaceFileSpec);

	String getWorkspaceFileSpec();

	/**
	 * Saves state, ends the license check and closes the parent.
	 */
	void invokeCloseAction();

	Container getParentContainer();

	void showURL(URL url) throws IOException;

	void setTitle(String title);

}
