/*
 * Hosts the application, as an applet or a standalone window, supplying its container, base URLs
 * and named parameters with defaults, and reporting window bounds and closing on request.
 */
package com.soltenor.j6530.application;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.io.IOException;
import java.net.URL;

public interface I_ParentComponent {

	Container getParentContainer();

	Toolkit getToolkit();

	URL getCodeBase();

	URL getDocumentBase();

	void showURL(URL targetURL) throws IOException;

	String getParameter(String name, String defaultValue);

	void doClose();

	Dimension getSize();

	boolean isMaximized();

	Point getLocation();

	void setTitle(String title);

}
