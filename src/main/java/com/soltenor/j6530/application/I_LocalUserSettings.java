/*
 * Declares a settings store that is itself a property-change listener; it reads typed values by
 * preference name and key, records window size, location, maximized state and a workspace ID, and
 * writes them out with save, which can fail with IOException.
 */
package com.soltenor.j6530.application;

import java.awt.Dimension;
import java.awt.Point;
import java.beans.PropertyChangeListener;
import java.io.IOException;

/**
 * Is responsible for the loading and storing of user settings like position,
 * size, etc., of all persistent GUI components.
 */
public interface I_LocalUserSettings extends PropertyChangeListener {

	/**
	 * J6530Application.isUsersettingsDisabled compares the "localsettings" parameter
	 * case-insensitively with these two strings; a missing or unmatched value counts as enabled.
	 */
	String SAVING_BY_EXIT_BUTTON_ONLY = "no_saving_by_window_close";

	String DISABLED = "disabled";

	/**
	 * Codes that isUsersettingsDisabled returns, for example "DISABLED" gives 1 and
	 * "No_Saving_By_Window_Close" gives 2.
	 */
	int ENABLED_INT = 0;
	int DISABLED_INT = 1;
	int SAVING_BY_EXIT_BUTTON_ONLY_INT = 2;

	public Object getObject(String prefName, String key, Class<?> type);

	public boolean hasChanges();

	public void save() throws IOException;

	public boolean containsKey(String key, String leadingKey);

	public String toString();

	public PropertyChangeListener getPropertyChangeListener();

	public String getWorkspaceID();

	public void setWorkspaceID(String workspaceID);

	public void setSize(Dimension size);

	public boolean isMaximized();

	public void setMaximized(boolean isMaximized);

	public void setLocation(Point location);

	public Point getStartLocation();

	public Dimension getStartSize();

	public void setDisableState(int state);
}
