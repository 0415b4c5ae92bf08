import com.soltenor.j6530.applet.J6530Applet;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * Does the part of a browser's applet host for J6530Applet and no more: hands the applet its
 * parameters through an AppletStub and an AppletContext, calls init() and start(), and shows it
 * in a JFrame.
 *
 * The arguments are the applet parameters as name=value, e.g. workspace=example.workspace.
 * codebase=URL gives the code and document base (default: the current directory); width and
 * height give the frame size (default 900 x 680).
 */
public class AppletHost {

	/**
	 * Each argument is split at its first '=', so a value may itself contain '='; a later argument
	 * with the same name replaces an earlier one.
	 */
	public static void main(String[] args) throws MalformedURLException {
		final Map<String, String> params = new HashMap<String, String>();
		for (int i = 0; i < args.length; i++) {
			int eq = args[i].indexOf('=');
			// Arguments without '=' or starting with '=' (no name) are ignored.
			if (eq > 0) {
				// Names are lowercased here and in getParameter, so parameter lookups ignore case;
				// values keep their case.
				params.put(args[i].substring(0, eq).toLowerCase(), args[i].substring(eq + 1));
			}
		}
		// The absolute current directory exists, so toURI() ends it with '/', and relative URLs
		// resolve inside it.
		final URL codeBase = params.containsKey("codebase") ? new URL(params.get("codebase"))
				: new File("").getAbsoluteFile().toURI().toURL();
		// A width or height that is not a number throws NumberFormatException before any window is
		// built.
		final int width = Integer.parseInt(params.containsKey("width") ? params.get("width") : "900");
		final int height = Integer.parseInt(params.containsKey("height") ? params.get("height") : "680");

		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				final J6530Applet applet = new J6530Applet();
				final JFrame frame = new JFrame("J6530 applet");
				final Map<String, InputStream> streams = new HashMap<String, InputStream>();
				// A one-element array, so the stub can read and the close handler can write the
				// flag from the anonymous classes.
				final boolean[] active = new boolean[1];

				final AppletContext context = new AppletContext() {
					public AudioClip getAudioClip(URL url) {
						return Applet.newAudioClip(url);
					}

					public Image getImage(URL url) {
						return Toolkit.getDefaultToolkit().getImage(url);
					}

					public Applet getApplet(String name) {
						return name.equals(applet.getName()) ? applet : null;
					}

					public Enumeration<Applet> getApplets() {
						Vector<Applet> applets = new Vector<Applet>();
						applets.add(applet);
						return applets.elements();
					}

					public void showDocument(URL url) {
						showDocument(url, "_self");
					}

					public void showDocument(URL url, String target) {
						// There is no browser page to replace: the request is only reported.
						System.out.println("showDocument(" + target + "): " + url);
					}

					public void showStatus(String status) {
						System.out.println("status: " + status);
					}

					// A null stream removes the key, as AppletContext.setStream requires.
					public void setStream(String key, InputStream stream) {
						if (stream == null) {
							streams.remove(key);
						} else {
							streams.put(key, stream);
						}
					}

					public InputStream getStream(String key) {
						return streams.get(key);
					}

					public Iterator<String> getStreamKeys() {
						return streams.keySet().iterator();
					}
				};

				applet.setStub(new AppletStub() {
					public boolean isActive() {
						return active[0];
					}

					public URL getDocumentBase() {
						return codeBase;
					}

					public URL getCodeBase() {
						return codeBase;
					}

					public String getParameter(String name) {
						return params.get(name.toLowerCase());
					}

					public AppletContext getAppletContext() {
						return context;
					}

					public void appletResize(int w, int h) {
						// The frame decides the applet's size.
					}
				});

				// The window listener controls shutdown: the applet is marked inactive, stopped
				// and destroyed before the frame goes and the VM exits.
				frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
				frame.addWindowListener(new WindowAdapter() {
					public void windowClosing(WindowEvent e) {
						active[0] = false;
						applet.stop();
						applet.destroy();
						frame.dispose();
						System.exit(0);
					}
				});
				frame.getContentPane().add(applet);
				frame.setSize(width, height);
				frame.setVisible(true);

				// The applet is already in a shown frame when init() runs; isActive() stays false
				// through init() and start(), as in a browser.
				applet.init();
				applet.start();
				active[0] = true;
				// Lays out the components that init() added after the frame was shown.
				frame.validate();
			}
		});
	}
}
