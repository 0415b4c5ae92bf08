/*
 * Contract for one editor panel: it exposes its identity, title, icon, toolbar and panel, and
 * moves data between its view and an edited object.
 */
package com.soltenor.j6530.view.editor;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JToolBar;

public interface Editor {
	public String getProfileName();

	public Icon getIcon();

	public String getTitle();

	public JToolBar getToolBar();

	public JComponent getPanel();

	public void activate();

	public void deactivate();

	public void updateModel(Object object);

	public void updateView(Object object);

	public void requestFocus();
}
