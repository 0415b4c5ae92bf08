package com.soltenor.j6530;

import com.soltenor.j6530.application.AbstractUIApplication;
import com.soltenor.j6530.application.ApplicationContext;
import com.soltenor.j6530.application.I_LocalUserSettings;
import com.soltenor.j6530.application.I_ParentComponent;
import com.soltenor.j6530.application.J6530Application;
import com.soltenor.util.InvokeMethodHandler;
import com.soltenor.util.ResourceMap;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Hashtable;
import java.util.logging.Logger;

import javax.jnlp.BasicService;
import javax.jnlp.ServiceManager;
import javax.jnlp.UnavailableServiceException;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * The main class for client application to start it in a JFrame without applet context.
 * This class could be started from the javaws application. The properties are:
 *    main-class  : com.soltenor.j6530.J6530Main
 *    codebase    : can be provided as a command line argument:
 *                a) codebase=http://localhost:8080/j6530/ or b) codebase=http://localhost:8080/j6530
 *    
 * The JFrame{@link J6530Main} is a singleton and cannot be instantiated more then one time.
 */
public class J6530Main implements I_ParentComponent {

	private static final int MIN_DIALOG_WIDTH = 900;           //default width  900
	private static final int MIN_DIALOG_HEIGHT = 680;          //default height 680

	// the main application class
	private static volatile J6530Application application = null;
	// the only instance of this class
	private static volatile J6530Main instance = null;
	// the main window of application
	private static volatile JFrame myFrame = null;			
	// the local and global saved settings for this application on this computer
	private static volatile I_LocalUserSettings localUserSettings = null;
	// the codeBase from the first request
	private URL codeBase = null;							
	// the javaws command line arguemnts for this client application
	private static Hashtable<String, String> myArgs = null;	

	/** The shared instance of the resource map for this application. */
	private static final ResourceMap RESOURCE_MAP = AbstractUIApplication.RESOURCE_MAP;

	// LOGGER of class J6530Main.
	private static final Logger logger = Logger.getLogger(J6530Main.class
			.getCanonicalName());

	/**
	 * Constructor.
	 * Sets the window title and icon image. Remember the CodeBase.
	 */
	private J6530Main() {
		// Create a new window main window
		myFrame = new JFrame(RESOURCE_MAP.getString("application.name") + " "
									+ RESOURCE_MAP.getString("application.version"));
		InvokeMethodHandler.invokeMethod("setIconImage", myFrame,
				new Class[] { Image.class },
				new Object[] { RESOURCE_MAP.getImage("application.icon") });
		// add a new window listener to save the user status before quit 
		myFrame.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent we) {
				// stop saving local settings until the next start
				if (application.isUsersettingsDisabled() == 2) {
					localUserSettings.setDisableState(1);
				}
				// doExit runs before EXIT_ON_CLOSE ends the VM, which gives the application a
				// chance to save the user state.
				application.doExit();
			}
		});
		// define what to do on close (usually system.exit())
		myFrame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		// fetch and set the code base of this client application
		codeBase = fetchCodeBase();
	}

	/**
	 * return the singleton instance of this class
	 */
	public static synchronized J6530Main getInstance() {
		if (null == instance) {
			// Creating the frame calls fetchCodeBase, which reads myArgs, so main must fill myArgs
			// before the first call or a NullPointerException follows.
			instance = new J6530Main();
		}
		return instance;
	}

	/**
	 * Close this application. This is needed when you use the I_ParentComponent for a client application.
	 */
	@Override
	public void doClose() {
		// The references are cleared before close, so close skips application.doExit and only
		// disposes the frame and exits.
		ApplicationContext.reset();
		application = null;
		localUserSettings = null;
		this.close();
	}

	/**
	 * Close this application.
	 */
	public void close() {
		if (null != application) {
			application.doExit();
		}
		if (null != myFrame) {
			// dispose is run on the event dispatch thread; invokeAndWait from that thread itself
			// would throw, hence the direct call there.
			if (SwingUtilities.isEventDispatchThread()) {
				myFrame.dispose();
			} else {
				try {
					SwingUtilities.invokeAndWait(new Runnable() {
						@Override
						public void run() {
							myFrame.dispose();
						}
					});
				} catch (InterruptedException e) {
				} catch (InvocationTargetException e) {
				}
			}
		}
		// The VM always exits here, even if disposing the frame was interrupted or failed.
		System.exit(0);
	}

	/**
	 * Because this application run without applet context this method try 
	 * to calculate the codeBase attribut from the 'codebase' argument or
	 * from the JNLP BasicService.
	 *  
	 * @return the code base URL or null if it could not be determined.
	 */
	private URL fetchCodeBase() {
		String value = null;
		try {
			// myArgs must already be set by main; keys are lower case, so only a lower-case
			// "codebase" key is found here.
			if( myArgs.containsKey("codebase") ){
				value = myArgs.get("codebase");
				Logger.getLogger("J6530Main").info(" - fetchCoderBase():"+value);
				// A malformed codebase value is logged and ignored, and the JNLP BasicService
				// codebase is tried instead.
				return new URL(value);
			}
		} catch (MalformedURLException e) {
			Logger.getLogger("J6530Main").info("Paramter 'codebase' is not set.");
		}
		BasicService bs = null;
		try {
			// Outside Java Web Start no BasicService exists; the method then returns null and
			// getCodeBase and getDocumentBase also give null.
			bs = (BasicService) ServiceManager.lookup("javax.jnlp.BasicService");
			Logger.getLogger("J6530Main").info(" - BasicService.getCodeBase():"+bs.getCodeBase()); 
			return (bs.getCodeBase());
		} catch (UnavailableServiceException e) {
			Logger.getLogger("J6530Main").info(e.getMessage()
					+ " - BasicService is not available.");
		}
		return null;
	}

	/**
	 * Gives the codeBase of this application.
	 */
	@Override
	public URL getCodeBase() {
		return codeBase;
	}

	/**
	 * Gives the codeBase of this application.
	 */
	@Override
	public URL getDocumentBase() {
		return codeBase;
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
		BasicService basicService;
		try {
			basicService = (BasicService) ServiceManager
					.lookup("javax.jnlp.BasicService");
			if (!basicService.showDocument(theDoc)) {
				throw new IOException("Can not start requested document: "
						+ theDoc.toExternalForm());
			}
		} catch (UnavailableServiceException e) {
			throw new IOException(e.getLocalizedMessage());
		}
	}

	/**
	 * Returns the value for the argument or the given default value.
	 * The keys are java arguments according to the javaws.exe process.
	 * The function is case insensitive for arguments!
	 * @param arg	the case insensitive argument
	 * @param defaultArg the default value for the case when no such key was found
	 * @return the value for the key of the given argument
	 */
	@Override
	public String getParameter(String arg, String defaultArg) {
		// Without parsed arguments the default value is ignored and null is returned.
		if (null == myArgs)
			return null;
		String value = null;
		// the argument keys are stored in lower case
		String m_case_insensitive = arg.toLowerCase();
		value = myArgs.get(m_case_insensitive);
		if (null != value) {
			return value;
		} else if (null != defaultArg) {
			return defaultArg;
		}
		return null;
	}

	/**
	 * This function always returns the main content pane of the application.
	 * The content area of the frame.
	 */
	@Override
	public Container getParentContainer() {
		return myFrame.getContentPane();
	}

	/*
	 * The only reason it's here because it's called by some specific parts of the program with parent.getToolkit()
	 */
	@Override
	public Toolkit getToolkit() {
		return myFrame.getToolkit();
	}
	
	/**
	 * Create the GUI for this application. This is a copy of the 
	 * function there is used in the J6530Applet.
	 * 
	 * @see com.soltenor.j6530.applet.J6530Applet
	 */
	private static void createAndShowGUI() {

		// -----------------------------------------------------------------------------
		// create your application as normal here
		// -----------------------------------------------------------------------------
		application = new J6530Application(J6530Main.getInstance());
		logger.info("[APPLICATION] - " + application.toString());

		// -----------------------------------------------------------------------------
		// show the frame and then the application on the client screen
		// -----------------------------------------------------------------------------
		localUserSettings = application.getLocalUserSettings();
		// The size must be set before pack, because pack reads the preferred size set here.
		calculateStartDimension();
		//Display the window.
    	myFrame.validate();
    	myFrame.pack();
    	myFrame.setVisible(true);
    	
    	// start the j6530 application
    	application.start();

	}
	
	/**
	 * Calculates the main window start dimension an location.
	 */
	private static void calculateStartDimension() {
		Dimension startSize = localUserSettings.getStartSize();
		Point startLocation = localUserSettings.getStartLocation();
		int width = startSize.width;
		int height = startSize.height;
		int locationX = startLocation.x;
		int locationY = startLocation.y;
		if (width == 0 || height == 0) {
			// A stored size of zero in either dimension means no saved size; the application
			// default is used next, then 900 x 680.
			startSize = application.getStartDimension();
			if (null == startSize) {
				width = MIN_DIALOG_WIDTH;
				height = MIN_DIALOG_HEIGHT;
				// Without a saved position the platform chooses where the window appears.
				myFrame.setLocationByPlatform(true);
			} else {
				width = startSize.width;
				height = startSize.height;
			}
			if (width == 0 || height == 0) {
				width = MIN_DIALOG_WIDTH;
				height = MIN_DIALOG_HEIGHT;
				myFrame.setLocationByPlatform(true);
			}
		}
		// check window dimension against display dimension
		int displayWidth;
		int displayHeight;
		final GraphicsEnvironment ge = GraphicsEnvironment
				.getLocalGraphicsEnvironment();
		// Clamping is done only with a single screen; with two or more, a saved position on
		// another monitor is kept as is.
		if (ge.getScreenDevices().length < 2) {
			final GraphicsDevice gd = ge.getDefaultScreenDevice();
			displayWidth = gd.getDisplayMode().getWidth();
			displayHeight = gd.getDisplayMode().getHeight();
			if ((locationX + width) > displayWidth) {
				if (width >= displayWidth) {
					// A window wider than the display is shrunk to the display and placed at the
					// left edge.
					width = displayWidth;
					locationX = 0;
				} else {
					// A window that fits is centred on the overflowing axis, e.g. display 1280 and
					// width 900 give x = 640 - 450 = 190.
					locationX = displayWidth / 2 - width / 2;
				}
			}
			if ((locationY + height) > displayHeight) {
				if (height >= displayHeight) {
					height = displayHeight;
					locationY = 0;
				} else {
					locationY = displayHeight / 2 - height / 2;
				}
			}
		}
		// A maximized window gets no preferred size or location, so pack uses the content size
		// until the frame is maximized.
		if (localUserSettings.isMaximized()) {
			if (Toolkit.getDefaultToolkit().isFrameStateSupported(JFrame.MAXIMIZED_BOTH)) {
				myFrame.setExtendedState(JFrame.MAXIMIZED_BOTH);
			}
		} else {
			Dimension dim = new Dimension(width, height);
			myFrame.setPreferredSize(dim);
			Point start = new Point(locationX, locationY);
			myFrame.setLocation(start);
		}
	}

	/**
	 * This class is using as main class from the Java Web Start application.
	 * It creates the main GUI and launch the j6530 application.
	 */
	public static void main(String[] args) {
		// collect the key=value arguments, keys in lower case
		myArgs = new Hashtable<String, String>();
		
		int eq = -1;
		int l = 0;
		
		for (l = 0; l < args.length; l++) {			
			// Only arguments with "=" after at least one character are kept; "=x" and plain flags
			// are dropped, and a later duplicate key replaces an earlier one.
			if ((eq = args[l].indexOf("=")) > 0) {
				String m_key = args[l].substring(0, eq).toLowerCase(); 
				String m_value = args[l].substring(eq + 1);
				myArgs.put(m_key, m_value);
			}
		}
		
		// Using the Event Dispatch Thread for Swing components
		javax.swing.SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				// The whole GUI, including the singleton frame, is built on the event dispatch
				// thread.
				createAndShowGUI();
			}
		});
		
	}

	@Override
	public Point getLocation() {
		if( null != myFrame ){
			return myFrame.getLocation();
		}
		return new Point(0, 0);
	}

	@Override
	public Dimension getSize() {
		if (null != myFrame) {
			return myFrame.getSize();
		}
		// Before the frame exists the minimum size, 900 x 680, is reported.
		return new Dimension(MIN_DIALOG_WIDTH, MIN_DIALOG_HEIGHT);
	}

	@Override
	public boolean isMaximized() {
		// Only the exact MAXIMIZED_BOTH state counts; a window maximized on one axis only is not
		// maximized.
		final int state = myFrame.getExtendedState();
		return JFrame.MAXIMIZED_BOTH == state;
	}

	@Override
	public void setTitle(String title) {
		if (null != title && title.length() > 0) {
			myFrame.setTitle(title);
		} else {
			// A null or empty title restores the name and version title set in the constructor.
			myFrame.setTitle(RESOURCE_MAP.getString("application.name") + " "
				+ RESOURCE_MAP.getString("application.version"));
		}
	}
}
