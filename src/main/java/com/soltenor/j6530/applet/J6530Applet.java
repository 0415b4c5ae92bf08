package com.soltenor.j6530.applet;

import com.soltenor.j6530.application.ApplicationContext;
import com.soltenor.j6530.application.I_ParentComponent;
import com.soltenor.j6530.application.J6530Application;
import com.jgoodies.uif.application.ActionManager;
import com.jgoodies.uif.util.SystemUtils;

import java.awt.Color;
import java.awt.Container;
import java.awt.Desktop;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.logging.Logger;

import javax.swing.JApplet;
import javax.swing.JOptionPane;

/**
 * The applet for j6530.<br>
 * <h2>An example of the applet tag</h2> <i>&lt;applet code="Main.class"
 * codebase=".." width="900" height="680"&gt;<br>
 * &lt;param name="error_page" value=".."&gt;<br>
 *
 * <table width=600>
 * <thead>
 * <tr>
 * <th>Name</th>
 * <th>Type</th>
 * <th>Description</th>
 * </tr>
 * </thead> <tbody>
 * <tr>
 * <td>error<br>
 * _page</td>
 * <td>String</td>
 * <td>The URL to redirect to if the requested Java version (1.6 or higher)
 * was not found. I.e.
 * error_page="http://www.java.com/getjava/" (Optional)</td>
 * </tr>
 * </tbody>
 * </table>
 * </i> 
 * 
 * 
 * @see com.soltenor.j6530.application.J6530Application
 */
public class J6530Applet extends JApplet implements I_ParentComponent {

	private static final long serialVersionUID = -2289327534607060690L;
	// the main application class
	private volatile J6530Application 	application;
	// set when the Java Runtime check failed
	private volatile boolean 			isError;
	

	public J6530Applet(){
		this.application = null;
		this.isError = false;
	}

	/**
	 * Returns the applet parameter with the given name.
	 * If the given name didn't exits it returns the defaultValue.
	 */
	@Override
	public String getParameter(String name, String defaultValue) {
		// An applet parameter that is absent gives the default, but an empty value is returned as
		// it is.
		String value = getParameter(name);
		return ((value == null) ? defaultValue : value);
	}

	@Override
	public void init() {
		super.init();
		String errorPage = getParameter("error_page",
				"http://www.java.com/download/installed.jsp");
		// Get information on the JRE in use.
		System.out.println("Checking Java Runtime Environment:");
		System.out.println(" ... Java Version:"+ SystemUtils.JAVA_VERSION);
		System.out.println(" ... Java Vendor :"+ SystemUtils.JAVA_VENDOR);
		System.out.println(" ... OS Name     :"+ SystemUtils.OS_NAME);
		System.out.println(" ... OS Version  :"+ SystemUtils.OS_VERSION);
		// Check if a valid Java Runtime environment was found or not.
		if (!SystemUtils.IS_JAVA_6_OR_LATER) {
			System.out
					.println("A JRE was found which does not match the one requested.");
			System.out.println("Trying to open JRE download page:"+ errorPage);
			JOptionPane
					.showMessageDialog(
									null,
									new StringBuilder()
									.append("<HTML>")
									.append("The following JRE version was detected:")
									.append("<BR>")
									.append("Version: ")
									.append(SystemUtils.JAVA_VERSION)
									.append(" from ")
									.append(SystemUtils.JAVA_VENDOR)
									.append("<BR>but J6530 only runs with Java 1.6 and higher.")
									.append("<BR>").append("<BR>")
									.append("Please update the JRE for the web browser you are using.")
									.append("</HTML>").toString(),
									"Java Runtime Check",
									JOptionPane.ERROR_MESSAGE);
			isError = true;
			// A null target makes refreshHTML show the page in "_top", replacing the whole browser
			// window.
			final String target = null;
			refreshHTML(errorPage, target); // Redirect to Java Plugin DownLoad Page.
		} else {
			System.out.println("Valid JRE was found.");
			createGUI();
		}
	}

	/**
	 * Create the GUI for this applet.
	 */
	private void createGUI() {

		// -----------------------------------------------------------------------------
		// create your application as normal here
		// -----------------------------------------------------------------------------
		application = new J6530Application(this);
		Logger.getLogger("J6530Applet").info("[APPLET] - "+application.toString());

		// -----------------------------------------------------------------------------
		// make us focus owner by default
		// -----------------------------------------------------------------------------
		requestFocusInWindow();

		// -----------------------------------------------------------------------------
		// now lets fire up the app.
		// -----------------------------------------------------------------------------
		application.start();
	}
	
	public J6530Application getApplication(){
		return application;
	}

	/**
	 * Launches a Web Browser to show the specified Web page.
	 * 
	 * @param theDoc
	 *            the url that is specified.
	 * 
	 * @throws IOException
	 */
	@Override
	public void showURL(URL theDoc) throws IOException {
		if (null == theDoc)
			throw new IOException("Requested document is null!");
		Logger.getLogger("J6530Applet").info("[APPLET] - open a document on: "+theDoc.toExternalForm());
		// The desktop browser is used first; the applet context opens a new window only when
		// browsing is not supported.
		if (Desktop.isDesktopSupported()) {
			Desktop desktop = Desktop.getDesktop();
			if (desktop.isSupported(Desktop.Action.BROWSE)) {
				try {
					desktop.browse(theDoc.toURI());
					return;
				} catch (URISyntaxException e) {
					e.printStackTrace();
					// A URL that cannot become a URI is reported as an IOException, and no
					// fallback to the applet context is tried.
					throw new IOException(e);
				}
			}
		}
		// Else use the Applet Context to Show the Document
		getAppletContext().showDocument(theDoc, "_blank"); // in a new window
	}

	@Override
	public void destroy() {
        // With a running application, doExit is left to finish the shutdown; otherwise the applet
        // is unloaded directly.
        if ( null != application ) {
        	application.doExit();
        } else {
        	exit();
        }
    }

	@Override
	public void doClose() {
		// remove all components and set the background 
		getContentPane().removeAll();
		getContentPane().setBackground(Color.WHITE);
		repaint();
		// reset all stored references
		ApplicationContext.reset();
		// The application is cleared before exit, so a later destroy call goes straight to exit
		// instead of calling doExit again.
		application = null;
		// try to unload and finish the application
		exit();
	}
	
	/**
	 * Exit this application.
	 */
	public void exit() {
		// run the pending finalizers
		try {
			// Finalizers are run and a short wait follows so that pending cleanup can finish
			// before the actions are reset and the applet is unloaded.
			System.runFinalization();
		} catch (Exception e) {
			// ignore any exception because of a running
			// execution of finalizer methods
		}
		// wait 800ms before the application will be unloaded
		try {
			Thread.sleep(800);
		} catch (Exception e) {
			// ignore an interrupted wait
		}
		// reset the action manager
		ActionManager.reset();
		// unload the applet
		super.destroy();
	}

	/**
	 * This method returns the main content pane of the applet for dialog windows.
	 * Standard method for that is JApplet.getContentPane().
	 */
	@Override
	public Container getParentContainer() {
		return getContentPane();
	}

	/**
	 * Refreshes an applet's HTML page.
	 * 
	 * @param newURL
	 *            An URL to be loaded.
	 * @param theTarget
	 *            the target frame, "_top" if null or empty.
	 */
	private void refreshHTML(String newURL, String theTarget) {
		URL url =  null;
		if (null == newURL) {
			newURL = "http://www.java.com/download/installed.jsp";
		}
		try {			
			// If newURL - point to HTML document:
			if ((newURL.startsWith("html")) || (newURL.startsWith("Html"))
					|| (newURL.startsWith("HTML"))) {
				url = new URL(newURL);
			} else {
				url = new URL(getCodeBase(), newURL);
			}
			// The page is read to the end first, so a missing page fails with an IOException here
			// and no redirect takes place.
			InputStream in = url.openStream();
			// read an InputStream and throw the contents away
			byte[] buf = new byte[1024];
			while (in.read(buf) != -1) {
				// reading, but doing nothing, just throw away the contents
			}
			in.close();
			// Refresh HTML page:
			url = new URL(url.toExternalForm());
			// If theTarget is empty -- refresh all applet, else -- just theTarget frame
			if ("".equals(theTarget) || (theTarget == null)) {
				theTarget = "_top";
			}
			// All failures are only printed to the console, so the applet stays on its page when
			// the redirect cannot be done.
			getAppletContext().showDocument(url, theTarget);
		} catch (MalformedURLException mue) {
			System.out.println(toString()+ " ... - URL-ERROR ... "
							+" ... wrong URL: "+ newURL
							+" / "+ mue.getMessage());
		} catch (IOException ioe) {
			System.out.println(toString()+ " ... - IO-ERROR ... "
									+" ... "+ newURL +" not found");
		} catch (Exception e) {
			System.out.println(toString()+ " ... - ERROR ... "
									+" ... "+ e.getMessage());
		}
	}

	/**
	 * Returns a string representation of the object. The string is the class name.
	 *
	 * @return a string representation of the object. The string is the class name.
	 */
	@Override
	public String toString() {
		return this.getClass().getName();
	}

	@Override
	public boolean isMaximized() {
		// applet can not be maximized
		return false;
	}

	@Override
	public void setTitle(String title) {
		// applet could not change the title
	}
	
}
