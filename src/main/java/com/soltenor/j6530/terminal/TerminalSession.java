/*
 * Binds one session profile to a host terminal: it builds the terminal object, its Pane, soft
 * buttons and function-key bar, places them in a TerminalPanel and keeps the shared toolbar
 * actions in step with the connection state. At construction it registers handlers on the profile
 * model's named events. Because those events reach every session, most handlers act only when the
 * event's old value equals this profile name. A connect action runs createSession, which executes
 * the startup scripts, then creates the terminal, security context and pane in that order before
 * starting the pane. A disconnect, or a pane status of "false", runs destroySession, which records
 * terminalState and may fire exit_browser. IXF file transfers run on a SwingWorker that pauses the
 * pane's network traffic and blocks the terminal until the transfer ends.
 */
package com.soltenor.j6530.terminal;

import com.soltenor.ixf.IXF;
import com.soltenor.j6530.application.AbstractUIApplication;
import com.soltenor.j6530.application.ApplicationContext;
import com.soltenor.j6530.application.ResourceIDs;
import com.soltenor.j6530.base.I_Callback;
import com.soltenor.j6530.base.Options;
import com.soltenor.j6530.base.set.EmulationTypeSet;
import com.soltenor.j6530.base.set.FontStyleSet;
import com.soltenor.j6530.base.set.GroupIDsSet;
import com.soltenor.j6530.base.set.ResourceTypeIDsSet;
import com.soltenor.j6530.component.SoftButton;
import com.soltenor.j6530.config.ConfigurationContext;
import com.soltenor.j6530.domain.Model;
import com.soltenor.j6530.domain.Workspace;
import com.soltenor.j6530.license.LicenseOption;
import com.soltenor.j6530.model.SessionProfileModel;
import com.soltenor.j6530.telnet.TerminalFactory;
import com.soltenor.log.Level;
import com.soltenor.log.ToTraceLogger;
import com.soltenor.security.base.SecurityContext;
import com.soltenor.security.base.SecurityContextException;
import com.soltenor.security.base.SecurityContextFactory;
import com.soltenor.security.callback.gui.swing.SecurityGuiCallback;
import com.soltenor.swing.ProgressBox;
import com.soltenor.util.ParamParser;
import com.jgoodies.uif.application.ActionManager;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.logging.Logger;

import javax.swing.Action;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

import org.jdesktop.swingworker.SwingWorker;

import telnet.Tn;
import telnet.TnContxt;

import tn6530.Tn6530;

/**
 * Model supplies the addPropertyChangeListener and firePropertyChange calls used here for the
 * exit_browser and capture-directory events. I_ScreenActionManager is met by doCopy, doPaste,
 * toggleOnTheSpotIME and doScreenPrint.
 */
public class TerminalSession extends Model implements I_ScreenActionManager 
{
	private static final long serialVersionUID = 1L;
	/**
	 * The Constant LOG_SIGNATURE.
	 */
	private static final String LOG_SIGNATURE = "terminal session";
	
	/**
	 * Set by doIXF from the transfer command and read later by IXFTransferWorker on its own
	 * thread, so a later doIXF call replaces the values a running worker reads.
	 */
	private String op;
	private String hostFiles;
	private String pcFiles;
	private Properties opts;
	/** The soft buttons location. */
	private String softButtonsLocation = "North";
	/** Panel containing the pane for the TerminalSession, softbuttons, and FKeys. */
	private TerminalPanel terminalPanel = null;
	/** The Telnet terminal instance. */
	private transient Tn tn = null;
	/** The Configuration context. */
	private transient ConfigurationContext context = null;
	/** The TerminalSession's session name. */
	private String profileName = null; 
	/** J6530 emulator pane. */
	private Pane pane = null;
	/** Flag indicating if FKeys should be displayed. */
	private boolean showFKeys = false;
	/** FKeys. */
	private FKeyButtonBar fkeys = null;
	/** Status flag indicating if the FKeys are on top.*/
	private boolean isOnTop = false;
	/** Flag indicating if the TerminalSession is connected. */
	private boolean isConnected = false;
	/** The Model which represents association between J6530 GUI and business logic. */
	private SessionProfileModel terminalModel = null;
	/**The Model which contains all workspace information */
	private Workspace workspace = null;
	/** The J6530 Callback instance. */
	private transient I_Callback callback = null;
	/** The Soft Buttons controller. */
	private volatile I_SoftButton sb = null;
	/** The TerminalSession's start up register instance. */
	private volatile I_StartUpScript startUpScriptRegister = null;
	/** Logger instance. */
	private transient ToTraceLogger logger = null;
	/** Local directory for capture files, read from the profile and updated when the user selects one */
	private String localLogDirectory = null;
	//Eventhandlers
	private PropertyChangeListener actionListener = null;
	/**
	 * Each handler is kept in a field so removeListeners can unregister the same instance that
	 * initEventHandling added.
	 */
	private PropertyChangeListener toolbarListener = null;
	private PropertyChangeListener focusListener= null;
	private PropertyChangeListener ixfListener = null;
	private PropertyChangeListener screenfontListener = null;
	private PropertyChangeListener attribListener = null;
	private PropertyChangeListener keyboardListener = null;
	private PropertyChangeListener resizeListener = null;
	private PropertyChangeListener controlsListener = null;
	private PropertyChangeListener alignmentListener = null;
	private PropertyChangeListener captureListener = null;
	/** Disconnected state */
	private int terminalState = 1;
		
	/**
	 * The workspace must supply a profile model and a configuration. The callback is taken from
	 * the profile model's main model, and initialize runs last because it reads profileName, the
	 * model and the context set here.
	 */
	public TerminalSession(Workspace workspace, String profileName) {	
		super();

		this.workspace = workspace;
		this.terminalModel = this.workspace.getProfileModel();
		this.context = this.workspace.getConfiguration();
		this.profileName = profileName;
		this.callback = this.terminalModel.getMainModel().getCallback();

		this.initialize();
	}

	/**
	 * Listeners are wired first. The logger needs getLogLevel, which reads the context. The panel
	 * is created last, so handlers that touch terminalPanel before this point would find it null.
	 */
	private void initialize() {
		this.initEventHandling();
		this.initGeneral();
		this.initParameters();
		this.logger = new ToTraceLogger(TerminalSession.LOG_SIGNATURE, this.getLogLevel(), false);
		this.terminalPanel = new TerminalPanel();
		this.terminalPanel.setName(this.profileName);
	}
	
	private void initGeneral() {
		// An AWT toolkit-wide switch that turns off continuous re-layout while a window is being
		// resized. It affects every window in the process, not just this session.
		Toolkit.getDefaultToolkit().setDynamicLayout(false);
	}
	
	private void initEventHandling() {
		// Copies the model's exit_browser listeners onto this session, so the firePropertyChange
		// in doExitBrowser reaches the same receivers.
		PropertyChangeListener[] listeners = this.terminalModel.getPropertyChangeListeners("exit_browser");
		for (int jj = 0; jj < listeners.length; jj++) {
			this.addPropertyChangeListener(listeners[jj]);
		}
		//Event registration
		this.captureListener = this.context.getUserSettings().getPropertyChangeListener();
		this.addPropertyChangeListener("updateConfiguration." + this.profileName + "." + "terminal.capture_files_dir", this.captureListener);
		
		this.actionListener= new TerminalSession.ActionHandler();
		this.toolbarListener= new TerminalSession.ToolBarHandler();
		this.focusListener= new TerminalSession.FocusHandler();
		this.ixfListener = new TerminalSession.IxfHandler();
		this.screenfontListener = new TerminalSession.ScreenFontHandler();
		this.attribListener = new TerminalSession.AttributesHandler();
		this.keyboardListener = new TerminalSession.KeyboardHandler();
		this.resizeListener = new TerminalSession.ResizeHandler();
		this.controlsListener = new TerminalSession.ControlsHandler();
		this.alignmentListener = new TerminalSession.AlignmentHandler();
		 
		// Every session registers on the same model event names, so each handler first compares
		// the event's old value with profileName. The attributes handler is registered twice so it
		// can tell colour maps from video-attribute changes by the property name.
		this.terminalModel.addPropertyChangeListener("takeAction", this.actionListener);
		this.terminalModel.addPropertyChangeListener("toolBar", this.toolbarListener);
		this.terminalModel.addPropertyChangeListener("getFocus", this.focusListener);
		this.terminalModel.addPropertyChangeListener("ixfTransfer", this.ixfListener);
		this.terminalModel.addPropertyChangeListener("changeScreenFont", this.screenfontListener);
		this.terminalModel.addPropertyChangeListener("changeAttributes", this.attribListener);			
		this.terminalModel.addPropertyChangeListener("changeAttrVideo", this.attribListener);
		this.terminalModel.addPropertyChangeListener("changeKeyboard", this.keyboardListener);
		this.terminalModel.addPropertyChangeListener("resizeNUI", this.resizeListener);
		this.terminalModel.addPropertyChangeListener("changeControlSettings", this.controlsListener);
		this.terminalModel.addPropertyChangeListener("changeScreenAlignment", this.alignmentListener);
	}
	
	/**
	 * Removes all listeners, called before closing the TerminalSession
	 */
	public void removeListeners()
	{
		// Must run before the session is discarded; otherwise the profile model keeps these
		// handlers and keeps dispatching events to a dead session. The fields are cleared
		// afterwards so the handlers can be collected.
		this.terminalModel.removePropertyChangeListener("takeAction", this.actionListener);
		this.terminalModel.removePropertyChangeListener("toolBar", this.toolbarListener);
		this.terminalModel.removePropertyChangeListener("getFocus", this.focusListener);
		this.terminalModel.removePropertyChangeListener("ixfTransfer", this.ixfListener);
		this.terminalModel.removePropertyChangeListener("changeScreenFont", this.screenfontListener);
		this.terminalModel.removePropertyChangeListener("changeAttributes", this.attribListener);
		this.terminalModel.removePropertyChangeListener("changeAttrVideo", this.attribListener);
		this.terminalModel.removePropertyChangeListener("changeKeyboard", this.keyboardListener);
		this.terminalModel.removePropertyChangeListener("resizeNUI", this.resizeListener);
		this.terminalModel.removePropertyChangeListener("changeControlSettings", this.controlsListener);
		this.terminalModel.removePropertyChangeListener("changeScreenAlignment", this.alignmentListener);
		this.removePropertyChangeListener(this.profileName + "." + "terminal.capture_files_dir", this.captureListener);
		
		this.captureListener = null;
		this.actionListener = null;
		this.toolbarListener = null;
		this.focusListener = null;
		this.ixfListener = null;
		this.screenfontListener = null;
		this.attribListener = null;
		this.keyboardListener = null;
		this.resizeListener = null;
		this.controlsListener = null;
		this.alignmentListener = null;
	}
	
	/**
	 * Initialize the parameter we need further on.
	 */
	private void initParameters() {
		// With no context both keypad flags stay false. Only a case-insensitive "On" sets them, so
		// values such as "true" leave them off here. updateControlSettings later uses
		// Options.getBoolean instead.
		if (null != this.context) {
			String temp = null;
			
			if ("On".equalsIgnoreCase(this.context.getValue(this.profileName, "terminal.keypad"))) {
				this.showFKeys = true;
			}
			
			if ("On".equalsIgnoreCase(this.context.getValue(this.profileName, "terminal.keypad_top"))) {
				this.isOnTop = true;				
			}	
			// Starting folder for the capture file chooser in doLogging; setLocalLogDirectory
			// replaces it when the user picks a file.
			this.localLogDirectory = this.context.getValue(this.profileName, "terminal.capture_files_dir");
		}
	}
	
	/**
	 * Initialize the TerminalSession's start up script register. This register stores the commands which executes before terminal is initialised.
	 */
	private int initStartUpScripts() {
		// The register is created once per session. The value setContext returns becomes the state
		// that executeStartUpScripts switches on.
		this.startUpScriptRegister = new StartUpScriptRegister();
		return this.startUpScriptRegister.setContext(this.profileName, this.context);
	}
	
	/**
	 * Commit the commands registered inside the TerminalSession's start up register.
	 * @return false if the start up scripts could not be executed.
	 */
	private boolean executeStartUpScripts() {
		
		if (null == this.context) {
			return false;
		}
		
		int registerState = 0;
		
		// The first connect builds the register. Later connects reuse it and read its current
		// state instead of loading the scripts again.
		if (null == this.startUpScriptRegister) {
			registerState = initStartUpScripts();
		} else {
			registerState = this.startUpScriptRegister.getState();
		}
		
		// State 0 counts as success without running anything and state 1 as failure. Any other
		// state runs the register's execute and returns its result, and false makes createSession
		// abort with an IOException.
		switch (registerState) {
			case 0:
				return true;
			case 1:
				return false;
			default: // commit commands
				return this.startUpScriptRegister.execute();
		}
	}

	/**
	 * Initialize the TerminalSession's soft button instance's {@link JPanel}.
	 *
	 * @return The {@link JPanel} containing the soft buttons.
	 */
	private JPanel createSoftButtons() {
		
		// Returns null in three cases: no context, soft buttons disabled in the profile, or
		// setContext on the controller returning false. createSession treats null as "no soft
		// buttons".
		if (null == this.context) {
			return null;
		}
		String value = null;
		
		value = this.context.getValue(this.profileName, "softbuttons.enabled");
		this.terminalPanel.setSoftButtons(Options.getBoolean(value));
		
		if (!this.terminalPanel.isSoftButton()) {
			return null;
		}
		value = this.context.getValue(this.profileName, "softbuttons.location");
		// Only North or South (any case) is accepted and stored as typed, so "south" stays lower
		// case. Every other value, null included, falls back to "North".
		if  ("North".equalsIgnoreCase(value) || "South".equalsIgnoreCase(value)) {
			this.softButtonsLocation = value;
		} else {
			this.softButtonsLocation = "North";
		}
		this.sb = new SoftButton();
		if (null == this.sb) {
			return null;
		}
		// The controller gets the terminal built earlier in createSession, so this method must run
		// after this.tn is assigned.
		this.sb.setTn(this.tn);
		
		if (!this.sb.setContext(this.context)){
			return null;
		}
		return this.sb.getSoftButtons();
	}

	/**
	 * Initialize the TerminalSession's SecurityContext instance.
	 *
	 * @return The {@link SecurityContext} instance.
	 */
	private SecurityContext createSecurityContext() throws IOException {
		// For SSH and SSL it first checks the license and throws IOException with a localized
		// message when the option is missing. For SSH without a Kerberos license it also removes
		// gssapi-with-mic from the allowed methods. A SecurityContextException is reported through
		// the callback and null is returned, so the pane is then built without a security context.
		SecurityContext secCtx = null;
		try	{
			String protocolValue = this.context.getValue(this.profileName, "secure.security");
			
			if ("ssh".equalsIgnoreCase(protocolValue)) {	
				if (!this.context.isOptionLicensed(LicenseOption.SSH.toChar())) {
					throw new IOException(AbstractUIApplication.RESOURCE_MAP.getString(ResourceIDs.getResourceID(GroupIDsSet.TS.toInt(), ResourceTypeIDsSet.LABEL.toInt(),"invalid.license_ssh2")));
				}
				if (!this.context.isOptionLicensed(LicenseOption.KERBEROS.toChar())) {
					final String sshAuthMeths = this.context.getValue(this.profileName, "secure.ssh.allowed_auth_mech");
					// indexOf is only a fast substring test. The list is then split on "|" and
					// each entry compared exactly, ignoring case. Example:
					// "publickey|gssapi-with-mic|password" is rebuilt as "publickey|password".
					if ((sshAuthMeths != null) && (sshAuthMeths.indexOf("gssapi-with-mic") > -1)) {
						String[] authMechs = sshAuthMeths.split("\\|");
						StringBuilder gssapiDeactiavted = new StringBuilder();
						for (int i = 0; i < authMechs.length; i++) {
							if (!authMechs[i].equalsIgnoreCase("gssapi-with-mic")) {
									gssapiDeactiavted.append(authMechs[i]);
									if (i < (authMechs.length-1)) {
										gssapiDeactiavted.append("|");
									}
							}
						}
						logger.error(TerminalSession.LOG_SIGNATURE,
													"Found GSSAPI is enabled by session profile (" + this.profileName + ") but it is not licensed. It will be disabled now! "
										+		"Supported SSH_AUTH_METH: " + gssapiDeactiavted.toString() );
						// Kerberos is not licensed: keep only the remaining mechanisms, or fail if none is left
						if (gssapiDeactiavted.length() > 0) {
							// The reduced method list is written back into the profile so the
							// security context built below sees it. If no method remains, the
							// connection fails with the GSSAPI license message instead.
							this.context.setValue(this.profileName, "secure.ssh.allowed_auth_mech", gssapiDeactiavted.toString(), false);
						} else {
							throw new IOException(AbstractUIApplication.RESOURCE_MAP.getString(ResourceIDs.getResourceID(GroupIDsSet.TS.toInt(), ResourceTypeIDsSet.LABEL.toInt(),"invalid.license_gssapi")));
						}
					}
				}
				// A static setting built from the application name, version and build resources
				// joined by spaces; every SSH session created afterwards uses it.
				SecurityContext.setSSH2ProductIdentifier(	AbstractUIApplication.RESOURCE_MAP.getString("application.name") + " " + 
			             									AbstractUIApplication.RESOURCE_MAP.getString("application.version") + " " + 
			             									AbstractUIApplication.RESOURCE_MAP.getString("application.build"));
			} else if ("ssl".equalsIgnoreCase(protocolValue)) {
				if (!this.context.isOptionLicensed(LicenseOption.SSL.toChar())) {
					throw new IOException(AbstractUIApplication.RESOURCE_MAP.getString(ResourceIDs.getResourceID(GroupIDsSet.TS.toInt(), ResourceTypeIDsSet.LABEL.toInt(),"invalid.license_ssl")));
				}
			}
			// The logger and the active profile are set before the factory runs, because
			// setSecurityParams receives the whole configuration context and the active profile
			// selects this session's values.
			SecurityContext.setLogger(logger);
			this.context.setActiveProfile(this.profileName);
			secCtx = new SecurityContextFactory().setSecurityParams(this.context).setSecurityCallback(new SecurityGuiCallback()).newInstance();
		} catch (SecurityContextException sce) {
			this.callback.doError("J6530 Error", "SecurityContext: " + sce.getMessage());
		}
		return secCtx;
	}
	
	/**
	 * Calls the terminal panel to repaint.
	 */
	public void resizeScreen() {
		this.terminalPanel.repaint();
	}
	
	/**
	 * Calls the terminal panel to change the screen size.
	 */	
	public void resizeScreen(Dimension d) {
		this.terminalPanel.resizeTerminal(d);
	}
	
	/**
	 * Repaints the terminal panel and updates the action enabled states.
	 */
	private void updateScreen() {
		// The panel can be null only before initialize finishes. Repainting is followed by an
		// action refresh so toolbar states match the new screen.
		if (null == this.terminalPanel) {
			return;
		}
		this.terminalPanel.repaint();
		updateTerminalActionEnablement();
	}
	
	/**
	 * Initialize the {@link Pane} instance for the TerminalSession.
	 */
	private Pane createPane(Tn tn, SecurityContext secCtx) throws IOException {
		// SessionHandler is attached before initialize so status changes fired while the pane
		// starts up are not missed. The focus request lets typing reach the new screen at once.
		Pane paneCreate = new Pane(tn, this.profileName, this, secCtx);
		paneCreate.addPropertyChangeListener("sessionStatus", new SessionHandler());
		paneCreate.initialize();
		paneCreate.requestFocusNow();
		return paneCreate;
	}

	/**
	 * Connects the TerminalSession with the host.
	 *
	 * @throws IOException Signals that an I/O exception has occurred.
	 */
	private synchronized void createSession() throws IOException {
		// Synchronized so two connect requests cannot build two terminals for one session. Any
		// IOException from the steps below leaves the session unconnected and reaches doConnect's
		// catch. The log level is read again because the profile may have changed since
		// construction.
		this.logger.setLoglevel(this.getLogLevel()); // Change the LogLevel if the value has changed in this session
		if(!executeStartUpScripts()) {
			throw new IOException("ERROR: Startup scripts cannot execute!");
		}
		this.logger.info(TerminalSession.LOG_SIGNATURE, "TerminalSession: executeStartUpScripts == TRUE");

		final EmulationTypeSet terminalType = this.getEmulationType();
		final String profileName = this.profileName;
		// The emulation type from the profile picks the terminal implementation. A null result
		// stops the connect.
		this.tn = TerminalFactory.createTerminal(terminalType, this.context, profileName);
		if (null == this.tn) {
			throw new IOException("Unable to create Terminal!");
		}
		
		this.logger.info(TerminalSession.LOG_SIGNATURE, "TerminalSession: tn was build");		
		// State 0 marks "terminal built". destroySession turns a remaining 0 into 1, the value
		// that lets doExitBrowser fire.
		this.terminalState = 0;
		final SecurityContext secCtx = createSecurityContext();
		this.pane = createPane(this.tn, secCtx);
		this.pane.getScreen().setBackground(TnContxt.getBackColor());
		this.logger.info(TerminalSession.LOG_SIGNATURE, "TerminalSession: pane was created");		
		
		// A null panel means soft buttons are off, for any of the reasons in createSoftButtons, so
		// the panel flag is cleared to match.
		final JPanel softButtonsPanel = createSoftButtons();

		if(null == softButtonsPanel) {
			
			this.terminalPanel.setSoftButtons(false);
		}
		else {
			this.terminalPanel.setSoftButtons(true);
			this.terminalPanel.setSoftButtons(softButtonsPanel);
			this.terminalPanel.setSoftButtonLocation(this.softButtonsLocation);
		}
		this.pane.setName(profileName);
		this.terminalPanel.setPane(this.pane);
		this.fkeys = this.tn.createKeyboard();
		this.terminalPanel.setFKeys(this.fkeys);
		
		// Inverted first because fKeysToggle inverts it again. Example: keypad "On" gives true,
		// then false here, then true in fKeysToggle, which calls fKeysShow, so the bar ends up in
		// its configured state.
		this.showFKeys = !this.showFKeys;
		fKeysToggle();
		// Only the 6530 terminal reports mode changes. The listener and the initial call keep the
		// IXF and copy_fields actions in line with block mode. The esc_z flag is reset because
		// destroySession reads it to choose the final state.
		if (terminalType == EmulationTypeSet.T6530) {
			((Tn6530) this.tn).addPropertyChangeListener("Tn6530_Mode", new ChangeTn6530ModeHandler());
			update6530FunctionEnablement(this.tn.getMode());
			((Tn6530) this.tn).setEsc_z(false);
		}
		// The pane is started only after the panel, soft buttons and keys are wired. setConnected
		// then updates the model and the toolbar.
		this.pane.start();
		this.setConnected(true);
		this.logger.info(TerminalSession.LOG_SIGNATURE, "TerminalSession: end of CreateSession");
	}

	/**
	 * Disconnecting the TerminalSession from the host.
	 */
	private void destroySession() {
		
		// For a 6530 terminal the state comes from the esc_z flag: 1 when set, 2 when not.
		// Otherwise a state of 0 becomes 1, and a 2 from a failed connect is kept. The model
		// receives the final state through updateUI.
		if (getEmulationType() == EmulationTypeSet.T6530) {
			if (null != this.tn) {
				this.terminalState = (((Tn6530) this.tn).isEsc_z() ? 1 : 2);
			}
		}
		if (this.terminalState == 0) {
			this.terminalState = 1;
		}
		this.setConnected(false);
		this.terminalModel.updateUI(this.profileName, this.terminalState);
		this.logger.debug(TerminalSession.LOG_SIGNATURE , "destroySession() terminal state:" + terminalState);
	}
	
	private void doExitBrowser() {
		
		// Fires only in state 1. The 500 ms pause runs on the calling thread, usually the event
		// thread when reached from a handler, and an interruption is ignored. Receivers get the
		// profile name as old value and TRUE as new value.
		if (this.terminalState != 1) {
			return;
		}
		
		try {
			Thread.sleep(500);
		} catch (Exception e) {}
		this.firePropertyChange("exit_browser", this.profileName, Boolean.TRUE);
	}
	
	public void renameSession() {
		
		this.callback.doMessage("J6530", "renameSession() NOT IMPLEMENTED!!!");
	}
	
	/**
	 * Sets the TerminalSession's active session (Host session connection).
	 */
	public void doConnect() {
		// Does nothing when already connected. On any failure the state is set to 2 before
		// destroySession, so resetTerminalPanel keeps the panel and a later connect action calls
		// doConnect again. For a 6530 terminal already built, destroySession takes the state from
		// esc_z instead.
		if (this.isConnected()) {
			return;
		}
		try {
			createSession();
		}
		catch (Exception exc) {
			this.terminalState = 2;
			destroySession();
			this.logger.error(TerminalSession.LOG_SIGNATURE, exc.getLocalizedMessage());
			this.setErrorMessage(exc.getLocalizedMessage());
		}
	}
	
	/**
	 * Invokes the Integrated File Transfer (IXF) between PC and Host. This invocation determines requesting direction of IXF i.e. Send to Host or Receive from Host.
	 * @param cmd A String object containing the required IXF direction.
	 */
	public void doIXF(String cmd) {
		// In 6530 mode 1 (block mode) the transfer is refused. The command has the form
		// "op;hostFiles;pcFiles;key;value;...". Example: "put;A;B;k;v" gives op "put", host "A",
		// PC "B" and options {k=v}. StringTokenizer skips empty fields, so "get;;B" yields only
		// two tokens. Fewer than three tokens, or a key without a value, throws
		// NoSuchElementException.
		if (getEmulationType() == EmulationTypeSet.T6530) {
			if ((tn != null) && (tn.getMode() == 1)) {
				this.callback.doError("IXF File Transfer", "IXF cannot proceed in Block Mode.");
				return;
			}
		}
	    String key;
		StringTokenizer st = new StringTokenizer(cmd, ";");
		this.opts = new Properties();
		this.op = st.nextToken();
	    this.hostFiles = st.nextToken();
	    this.pcFiles = st.nextToken();
	    while (st.hasMoreTokens()) {
	         key = st.nextToken();
	         this.opts.put(key, st.nextToken());
	    }
	    // The worker moves the blocking transfer off the calling thread. Its done method restores
	    // the network and terminal state.
	    new IXFTransferWorker().execute();
	}

	/**
	 * Copies the selected text from terminal.
	 */
	@Override
	public void doCopy() {
		// The pane is null before the first connect and after resetTerminalPanel, so these editing
		// commands do nothing then.
		if (this.pane != null) {
			this.pane.copy();
		}
	}
	
	/**
	 * Copies text from terminal.
	 */
	public void copyUnprotect() {
		if (this.pane != null) {
			this.pane.putUnprotected();
		}
	}
	
	/**
	 * Pastes the text to terminal.
	 */
	@Override
	public void doPaste() {
		if (this.pane != null) {
			this.pane.paste();
		}
	}
	
	/**
	 * Toggles the on the spot IME function.
	 */
	@Override
	public void toggleOnTheSpotIME(boolean b){
		if (this.pane != null && this.pane.getScreen() != null) {
			this.pane.getScreen().toggleOnTheSpotIME(b);
		}
	}

	
	public void regionSelect() {
		if (this.tn != null) {
			// Both the stored parameter and the live flag are changed. The current selection is
			// cleared so it is not kept under the old selection mode.
			TnContxt ctx = this.tn.getContext();
			ctx.setParam("terminal.copy_text", "off");
			ctx.setCopyText(false);
			this.resetScreenSelection();
			
		}
	}

	public void textSelect() {
		if (this.tn != null) {
			TnContxt ctx = this.tn.getContext();
			ctx.setParam("terminal.copy_text", "on");
			ctx.setCopyText(true);
			this.resetScreenSelection();
		}
	}

	private void resetScreenSelection() {
		if (null == this.pane) {
			return;
		}
		Screen scr = this.pane.getScreen();
		
		if (null != scr) {
			scr.eraseClipboard();
			scr.repaint();
		}
	}

	/**
	 * Flips visibility and re-applies it at the current top or bottom position.
	 */
	public void fKeysToggle() {
		
		this.showFKeys = !this.showFKeys;
		
		if (this.showFKeys) {
			this.terminalPanel.fKeysShow(this.isOnTop);
		}	else {
			this.terminalPanel.fKeysHide(this.isOnTop);
		}
		this.terminalPanel.repaint();
	}
	
	/**
	 * Re-reads the keypad flags with Options.getBoolean, then applies the row choice (default
	 * "1_2_3") and the IME setting (default "false"). The row choice applies only once a connect
	 * has created the key bar.
	 */
	public void updateControlSettings() {
		boolean isKeypad = Options.getBoolean(this.context.getValue(this.profileName, "terminal.keypad"));
		this.showFKeys = isKeypad;
		isKeypad = Options.getBoolean(this.context.getValue(this.profileName, "terminal.keypad_top"));
		this.isOnTop = isKeypad;
		if (this.showFKeys) {
			this.terminalPanel.fKeysShow(this.isOnTop);
		}	else {
			this.terminalPanel.fKeysHide(this.isOnTop);
		}
		this.terminalPanel.repaint();
		
		if (this.fkeys != null) {
			String temp = this.context.getValue(this.profileName, "terminal.keypad_rows", "1_2_3");
			int keybarRowIndex = this.getKeybarRowIndex(temp);
			this.fkeys.setVisible(keybarRowIndex);
		}
		
		this.toggleOnTheSpotIME(Options.getBoolean(this.context.getValue(this.profileName, "terminal.onthespot_ime", "false")));
	}
	
	/**
	 * The result combines rows as a sum of 4 for row 1, 2 for row 2 and 1 for row 3. Example:
	 * "1_3" gives 4 + 1 = 5. An unknown or null value shows all rows (7).
	 */
	private int getKeybarRowIndex(String rowVal) {
		if ("1".equalsIgnoreCase(rowVal)) {
			return 4;
		} else if ("2".equalsIgnoreCase(rowVal)) {
			return 2;
		} else if ("3".equalsIgnoreCase(rowVal)) {
			return 1;
		} else if ("1_2".equalsIgnoreCase(rowVal)) {
			return 6;
		} else if ("1_3".equalsIgnoreCase(rowVal)) {
			return 5;
		} else if ("2_3".equalsIgnoreCase(rowVal)) {
			return 3;
		} else if ("1_2_3".equalsIgnoreCase(rowVal)) {
			return 7;
		} else { //default
			return 7;
		}
	}

	/**
	 * Flips the position and re-applies the current visibility, so a hidden bar stays hidden at
	 * its new place.
	 */
	public void fKeysPositionToggle() {
		this.isOnTop = !this.isOnTop;
		
		if (this.showFKeys) {
			this.terminalPanel.fKeysShow(this.isOnTop);
		}	else {
			this.terminalPanel.fKeysHide(this.isOnTop);
		}
		
		if (this.context != null) {
		}
		
		this.terminalPanel.repaint();
	}

	@Override
	public void doScreenPrint(){
    	// The pane must exist, which holds while the print_screen action is enabled, because that
    	// action is enabled only when connected. The terminal object itself is cast to Printable.
    	Tn pol = this.pane.getTn();
    	if (null == pol) {
  		  return;
  	  }
    	PrinterJob pj = PrinterJob.getPrinterJob();
		pj.setJobName(this.profileName);
		pj.setPrintable((Printable)pol, pj.defaultPage());
		String fontName = this.context.getValue(this.profileName, "font.print_font_name");
		String fontStyle = this.context.getValue(this.profileName, "font.print_font_style");
		// A missing or non-numeric font.print_font_size throws NumberFormatException before any
		// printing starts.
		int fontSize = Integer.parseInt(this.context.getValue(this.profileName, "font.print_font_size"));
		pol.getContext().setPrintFont(new Font(fontName, FontStyleSet.toFontStyle(fontStyle).toInt(), fontSize));
		if (PrinterJob.lookupPrintServices().length == 0) {
			this.callback.doError("", "No PrintServices are available!");
			return;
		}
		
		// With the dialog option the user can cancel, and failures are shown. Without it the job
		// goes straight to the default print service and failures are only logged.
		if (Options.getBoolean(this.context.getValue(this.profileName, "terminal.print_dialog"))) {
			if (pj.printDialog()) {
				try {
					pj.print();
				}
				catch (PrinterException pe) {
					this.callback.doError("J6530 Printing", pe.getLocalizedMessage());
				}
			}
		} else {
			try {
				this.logger.info(TerminalSession.LOG_SIGNATURE, "PrintServiceName: "+pj.getPrintService().getName());
				pj.print();
			}
			catch (PrinterException pe) {
				Logger.getLogger(TerminalSession.LOG_SIGNATURE).log(java.util.logging.Level.SEVERE, "Error screen printing: " + pe.getLocalizedMessage());
			}
		}
		this.pane.getScreen().requestFocusNow();
	}
	
	/** Starts (if desired) the logging, also set the name of the logfile
	 *  If the parameter is false, then logging stops.
	 */
	private void doLogging(boolean doStart) {
		// Starting uses terminal.log_file, or asks for a file when that is empty, beginning in the
		// remembered folder. Cancel leaves the path null. A null path passed to setLog turns
		// capture off, and a setLog failure also leaves the button unselected.
		if (this.tn == null) {
			this.logger.error(LOG_SIGNATURE, "Logging can not be started.");
			return;
		}
		String capturePath = null;
		if (doStart) {
			capturePath = this.context.getValue(this.profileName, "terminal.log_file", null);
	
			if (null == capturePath || capturePath.length() == 0) {
					JFileChooser saveD = new JFileChooser();
					saveD.setFileSelectionMode(JFileChooser.FILES_ONLY);
					saveD.setDialogTitle(AbstractUIApplication.RESOURCE_MAP.getString(ResourceIDs.getResourceID(GroupIDsSet.DIALOG.toInt(), ResourceTypeIDsSet.TITLE.toInt(),"save_logfile", false)));
					// update saveD with current path
					if (this.getLocalLogDirectory() != null) {
						File oldPath = new File(this.getLocalLogDirectory());
						if (oldPath != null) {
							saveD.setCurrentDirectory(oldPath);
						}
					}
					if (saveD.showOpenDialog(this.context.getApplicationContext().getParentContainer()) == JFileChooser.CANCEL_OPTION) {
						capturePath = null;
					} else {
						// The folder the chooser ended in is stored through setLocalLogDirectory,
						// which fires the change so the user settings can keep it for the next
						// capture.
						File newPath = saveD.getCurrentDirectory();
						if (newPath != null) {
							this.setLocalLogDirectory(newPath.getAbsolutePath());
						}
						capturePath = saveD.getSelectedFile().getAbsolutePath();
					}
					saveD = null;
				}
		} else { //turn off logging
			capturePath = null;
		}
		try { // set the new filename
			this.tn.setLog(capturePath);
		} catch (IOException iox) {
			this.callback.doError("Capture Error", iox.getLocalizedMessage());
			capturePath = null;
		}
		this.setCaptureButtonSelected(capturePath != null); // update the button
		this.pane.getScreen().requestFocusNow();
	}
	
	private void setCaptureButtonSelected(boolean selected) {
		// The capture action holds its toggle button under "ButtonIsSelected". Without that value
		// nothing changes; the action itself must exist.
		Object gui = ActionManager.get("capture").getValue("ButtonIsSelected") != null ? ActionManager.get("capture").getValue("ButtonIsSelected") : null; 
		if (gui != null) {
			((JToggleButton) gui).setSelected(selected);
		}		
	}

	/**
	 * Gets the Emulation type of the TerminalSession.
	 *
	 * @return The enumeration value, which indicates the type of the TerminalSession.
	 */
	public EmulationTypeSet getEmulationType() {
		// With no context the type is T6530. toTerminalType is also given T6530 as the fallback
		// for an unrecognised profile value.
		String tmp = null;
		if (null != this.context) {
			tmp = this.context.getValue(this.profileName, "communication.telnet.emulation_type");
		}	else {
		
			tmp = EmulationTypeSet.T6530.toString();
		}
		return EmulationTypeSet.toTerminalType(tmp, EmulationTypeSet.T6530);
	}
	
	/**
	 * Gets the TerminalSession's {@link TerminalPanel}.
	 *
	 * @return The TerminalSession's {@link TerminalPanel}.
	 */
	public JPanel getTerminalPanel() {
		
		return this.terminalPanel;
	}
	
	/**
	 * Indicates if TerminalSession is connected.
	 *
	 * @return true, if TerminalSession is connected.
	 */
	public final boolean isConnected() {
		
		return this.isConnected;
	}
	
	/**
	 * Sets the TerminalSession's connection state.
	 *
	 * @param connected Flag indicating if TerminalSession is in connected state.
	 */
	public final void setConnected(boolean connected) {
		
		// Going offline first runs resetTerminalPanel. The model is then told the new state and
		// the toolbar actions are refreshed.
		this.isConnected = connected;
		if (!this.isConnected) {
			resetTerminalPanel();
		}
		this.terminalModel.setConnectionState(this.profileName, this.isConnected);
		updateTerminalActionEnablement();
	}

	/**
	 * Sets the error message of the J6530 GUI.
	 * @param errMessage String value representing the error message to be displayed on J6530 GUI.
	 */
	public void setErrorMessage(String errMessage){
		
		this.terminalModel.setConnectionErrorMessages(this.profileName,errMessage);
	}
	
	/**
	 * Resets state of the {@link TerminalPanel}.
	 */
	private final void resetTerminalPanel() {
		// State 2 keeps the panel and pane, so the connect action sees no usable pane and calls
		// doConnect. Any other state tears the panel down.
		if(this.terminalPanel != null && this.terminalState!=2) {
			
			this.terminalPanel.destroy();
			this.pane = null;
		}
	}
	
	/**
	 * Updates the state of some actions depending upon session state.
	 */
	protected void updateTerminalActionEnablement() {
		// Most actions follow the connection flag. Before a terminal exists the capture button
		// shows the profile's terminal.log setting, and afterwards the terminal's own logging
		// state. For a connected 6530 terminal the final call overrides the IXF and copy_fields
		// states by mode.
		ActionManager.get("connect").setEnabled(isConnected());
		ActionManager.get("copy").setEnabled(isConnected());
		ActionManager.get("copy_fields").setEnabled(isConnected());
		ActionManager.get("paste").setEnabled(isConnected());
		
		Action temp = ActionManager.get("capture");
		boolean log = false;
		if (this.tn == null) {
			log = Boolean.parseBoolean(this.context.getValue(this.profileName , "terminal.log", "false"));
		} else {
			log = this.tn.getLog();
		}
		setCaptureButtonSelected(log);
		temp.setEnabled(isConnected());
		ActionManager.get("print_screen").setEnabled(isConnected());
		ActionManager.get("open_colors").setEnabled(isConnected());
		ActionManager.get("open_fonts").setEnabled(isConnected());
		ActionManager.get("open_ixf").setEnabled(isConnected());
		if (isConnected && this.getEmulationType() == EmulationTypeSet.T6530 && tn != null) {
			update6530FunctionEnablement(this.tn.getMode());
		}
	}
	
	private void update6530FunctionEnablement(int mode) {
			// Mode 1 is block mode: IXF is disabled and copy_fields enabled; every other mode does
			// the reverse. A missing action is skipped.
			boolean blockMode = mode == 1;
			Action ixfAction = ActionManager.get("open_ixf");
			if (null !=ixfAction) {
				ixfAction.setEnabled(!blockMode);
			}
			Action caf = ActionManager.get("copy_fields");
			if (null != caf)  {
				caf.setEnabled(blockMode);
			}
	}
	
	/**
	 * Gets the log level.
	 *
	 * @return the log level
	 */
	private Level getLogLevel() {
		 
		// ERROR is passed as the fallback level for the secure.logging value.
		return Level.toLevel(this.context.getValue(this.profileName, "secure.logging"), Level.ERROR);
	}

	private String getLocalLogDirectory() {
		return this.localLogDirectory;
	}

	/**
	 * The old and new paths are fired under a property name built from getPropName so the
	 * registered listener can store the folder.
	 */
	private void setLocalLogDirectory(String newPath) {
		String oldPath = this.getLocalLogDirectory();
		this.localLogDirectory = newPath;
		this.firePropertyChange(this.getPropName(this.profileName) + "." + "terminal.capture_files_dir", oldPath, newPath);
		
	}
	
	//Eventhandlers
	private final class SessionHandler implements PropertyChangeListener 
	{
		
		@Override
		public void propertyChange(PropertyChangeEvent evt)
		{
			// The pane reports status with the profile name as old value and "true" or "false" as
			// a string new value; any other string counts as false.
			if (!"sessionStatus".equals(evt.getPropertyName())) return;
			
			String oldstate = (String) evt.getOldValue();
			if (TerminalSession.this.profileName == null || oldstate==null || !TerminalSession.this.profileName.equals(oldstate)) return;
			
			String connected = (String) evt.getNewValue();
			boolean isConnected = Boolean.parseBoolean(connected);
			if (!isConnected)
			{ 
				// A dropped connection is cleaned up and may close the browser, which happens only
				// when the final state is 1.
				destroySession();
				doExitBrowser();
			}
			else
			{
				setConnected(isConnected);
				updateTerminalActionEnablement();
				terminalModel.updateUI(profileName, terminalState);
				terminalModel.updateFocus(profileName);
			}
		} 
	}
	private final class ActionHandler implements PropertyChangeListener 
	{
		@Override
		public void propertyChange(PropertyChangeEvent evt)
		{
			// A null action becomes "null" and falls through to the unknown-action log.
			String caller = (String)evt.getOldValue();
			if (TerminalSession.this.profileName == null || caller==null || !TerminalSession.this.profileName.equals(caller)) return;
				String action = (String)evt.getNewValue();
				if (action == null) action ="null";
				
				if (action.equals("copy")) 
				{
					doCopy();
				} 
				else if (action.equals("paste")) 
				{
					doPaste();
				} 
				else if (action.equals("copy_fields")) 
				{
					copyUnprotect();
				} 
				else if (action.equals("text_select")) 
				{
					textSelect();
				} 
				else if (action.equals("region_select")) 
				{
					regionSelect();
				} 
				else if (action.equals("capture")) 
				{
					// Capture is a toggle that inverts the terminal's current logging state.
					// Without a terminal it requests stop, which doLogging logs as an error.
					boolean log = false;
					if (TerminalSession.this.tn != null) log =!TerminalSession.this.tn.getLog();
					doLogging(log);
				} 
				else if (action.equals("connect")) 
				{
					// "connect" doubles as disconnect: with a pane and a state other than 2, a
					// connected session is closed. A pane left from a failed connect (state 2)
					// leads to doConnect instead.
					if(null!=TerminalSession.this.terminalPanel.getPane() && TerminalSession.this.terminalState != 2) 
					{
						if ((null != TerminalSession.this.terminalPanel.getPane()) && (isConnected()))
						{
							destroySession();
							doExitBrowser();
						} 
						else {
							TerminalSession.this.logger.error(LOG_SIGNATURE, "Cannot connect because terminal is null!");
						}
					} 
					else 
					{
						doConnect();
					}
				} 
				else if (action.equals("disconnect")) 
				{
		
					// Closes the session only when the pane exists and the session is connected;
					// otherwise it just logs.
					if ((null != TerminalSession.this.terminalPanel.getPane()) && (isConnected())) 
					{
						destroySession();
						doExitBrowser();						
					} 
					else 
					{
						TerminalSession.this.logger.error(LOG_SIGNATURE, "Host Session cannot terminated for Session Profile: " + profileName);
					}
				} 
				else if (action.equals("fkeybar_show")) 
				{
					fKeysToggle();
				} 
				else if (action.equals("fkeybar_position")) 
				{
					fKeysPositionToggle();
				}
				else if (action.equals("print_screen"))
				{
					doScreenPrint();
				} 
				else
				{
					Logger.getLogger("J6530.Logger").severe("Unknown action id: "+ action);
				}
		}
	}
	
	private final class ChangeTn6530ModeHandler implements PropertyChangeListener
	{
		@Override
		public void propertyChange(PropertyChangeEvent evt)
		{
			String evtName = evt.getPropertyName();
			if (evtName == null) return;
			if (!evtName.equalsIgnoreCase("Tn6530_Mode")) return;
			// The terminal sends the new mode as an Integer, which drives the same enablement used
			// at connect time.
			int mode = ((Integer)evt.getNewValue()).intValue();
			update6530FunctionEnablement(mode);
		}
	}
	
	private final class ToolBarHandler implements PropertyChangeListener 
	{
		@Override
		public void propertyChange(PropertyChangeEvent evt)
		{
			String caller = (String)evt.getOldValue();
			if (TerminalSession.this.profileName == null || caller==null || !TerminalSession.this.profileName.equals(caller)) return;
			updateTerminalActionEnablement();
		}
	}
	private final class FocusHandler implements PropertyChangeListener 
	{
		@Override
		public void propertyChange(PropertyChangeEvent evt)
		{
			String caller = (String)evt.getOldValue();
			if (TerminalSession.this.profileName == null || caller==null || !TerminalSession.this.profileName.equals(caller)) return;
			// Focus is requested only when the pane exists.
			if(null!=TerminalSession.this.pane) TerminalSession.this.pane.requestFocusNow();
		}
	}
	private final class IxfHandler  implements PropertyChangeListener 
	{
		@Override
		public void propertyChange(PropertyChangeEvent evt)
		{
			String caller = (String)evt.getOldValue();
			if (TerminalSession.this.profileName == null || caller==null || !TerminalSession.this.profileName.equals(caller)) return;
			String cmd = (String)evt.getNewValue(); // IXF transfer command
			// A transfer needs a live pane because the worker uses its connection and network
			// thread.
			if (TerminalSession.this.pane != null) doIXF(cmd);
			else
			{
				TerminalSession.this.callback.doError("IXF File Transfer", "IXF cannot proceed without session.");
			}
		}
	}
	private final class ScreenFontHandler  implements PropertyChangeListener 
	{
		@Override
		public void propertyChange(PropertyChangeEvent evt)
		{
			String caller = (String)evt.getOldValue();
			if (TerminalSession.this.profileName == null || caller==null || !TerminalSession.this.profileName.equals(caller)) return;
			if(null!= TerminalSession.this.pane) 
			{
				// The new value must be a Font. updateScreen repaints and refreshes actions
				// afterwards.
				Font font = (Font)evt.getNewValue();
				TerminalSession.this.pane.setScreenFont(font);
				updateScreen();
			}
			
		}
	}
	private final class AttributesHandler  implements PropertyChangeListener 
	{
		@Override
		public void propertyChange(PropertyChangeEvent evt)
		{
			String caller = (String)evt.getOldValue();
			if (TerminalSession.this.profileName == null || caller==null || !TerminalSession.this.profileName.equals(caller)) return;
			if (evt.getPropertyName().equalsIgnoreCase("changeAttrVideo")) 
			{
				// For video changes the new value is read as a boolean string, and cursor
				// positioning is reloaded from the profile first.
				boolean videoOn = Options.getBoolean(String.valueOf(evt.getNewValue()));
				if (TerminalSession.this.tn != null) 
				{
					TerminalSession.this.tn.getContext().setCursorPosition(Options.getBoolean(TerminalSession.this.context.getValue(TerminalSession.this.profileName, "terminal.cursor_position")));
					TerminalSession.this.tn.getContext().setAttrVideo(videoOn);
				}
			} 
			else
			{
				if(null!=TerminalSession.this.pane) 
				{
					// Layout: two equal halves of colours, then the selection, background and host
					// background colours. Example: 35 entries give mapH 16, halves map[0..15] and
					// map[16..31], then map[32], map[33], map[34]. The length minus three must be
					// even and at least zero.
					Color[] map = (Color[]) evt.getNewValue();

					int mapLen = map.length;
					int mapH = (mapLen - 3) / 2;
					
					Color colors[][] = new Color[2][mapH];
					
					for (int ii = 0; ii < mapH; ii++) 
					{
						colors[0][ii] = map[ii];
					}
					for (int ii = mapH; ii < (mapLen - 3); ii++) 
					{
						colors[1][ii - mapH] = map[ii];
					}
					
					Color selectedColor = map[mapLen-3];
					Color background = map[mapLen-2];
					Color hostBackground = map[mapLen-1];
					if (null != TerminalSession.this.tn) {
						
						TerminalSession.this.tn.getContext().setColors(colors[0], colors[1], selectedColor, hostBackground); //Important Changes the colors
						TerminalSession.this.tn.getContext().getParam("attributes.ime_background_color");
					}
					
					// The window background, unlike the host background, is applied to both the
					// screen and the pane.
					TerminalSession.this.pane.getScreen().setBackground(background);
					TerminalSession.this.pane.setBackground(background);
				}
				
			}
		}
	}
	private final class KeyboardHandler  implements PropertyChangeListener 
	{
		@Override
		public void propertyChange(PropertyChangeEvent evt)
		{
			String caller = (String)evt.getOldValue();
			if (TerminalSession.this.profileName == null || caller==null || !TerminalSession.this.profileName.equals(caller)) return;
			if(null!= TerminalSession.this.pane) 
			{
				
				// The new value must be a String array of key mappings. The pane check also stands
				// for the terminal existing, since both are built in createSession.
				String[] fk = (String[])evt.getNewValue();
				TerminalSession.this.tn.setFkeyMapping(fk);
			}
		}
	}
	private final class ResizeHandler  implements PropertyChangeListener 
	{
		@Override
		public void propertyChange(PropertyChangeEvent evt)
		{
			// There is no profile check here, so every session registered on the model resizes its
			// panel for each resizeNUI event.
			Dimension d = (Dimension)evt.getNewValue();
			if (null == TerminalSession.this.terminalPanel) return;
			TerminalSession.this.terminalPanel.resizeTerminal(d);
		}
	}
	
	private final class ControlsHandler  implements PropertyChangeListener 
	{
		@Override
		public void propertyChange(PropertyChangeEvent evt)
		{
			String caller = (String)evt.getOldValue();
			if (TerminalSession.this.profileName == null || caller==null || !TerminalSession.this.profileName.equals(caller)) return;
			TerminalSession.this.updateControlSettings();
		}
	}
	private final class AlignmentHandler  implements PropertyChangeListener 
	{
		@Override
		public void propertyChange(PropertyChangeEvent evt)
		{
			if (!"changeScreenAlignment".equals(evt.getPropertyName())) return;
			if (null ==  TerminalSession.this.pane) return;
			String sessionID = (String)evt.getOldValue();
			if (TerminalSession.this.profileName == null || sessionID==null || !TerminalSession.this.profileName.equals(sessionID)) return;
			
			// The new value must be an Integer and is passed to the pane unchanged.
			int alignment = ((Integer)evt.getNewValue()).intValue();
		    pane.updateScreenAlignment(alignment);
		}
	}
	
	
    /**
     * Runs one IXF transfer. doInBackground does the transfer on a worker thread; done runs
     * afterwards on the event thread and restores the connection.
     */
    public class IXFTransferWorker extends SwingWorker<Void, Void> {

    	ProgressBox box = null;
    	boolean pcFileNotFound = false;
    	Exception transferError = null;
    	
		@Override
	    protected Void doInBackground() {
			// The pane's connection is suspended, its network thread interrupted and the terminal
			// blocked, so the host data read by IXF through the same streams is not also consumed
			// by the screen.
			pane.tcp.suspend();
			pane.netThread.interrupt();
			tn.block(true);
			IXF ixf = new IXF(pane.tcp.getInputStreamReader(), pane.tcp.getOutputStreamWriter(),  tn);
			box = new  ProgressBox(new JFrame(), ixf, tn);
			box.setVisible(true);       
			try {
				// "get" copies host files to the PC; any other op is a put from PC to host, which
				// also records whether the PC file was missing. Any exception is stored for done
				// to report.
				if (op.equals("get")) {
					ixf.get(hostFiles, pcFiles, new ParamParser(opts));
				} else {
					ixf.put(pcFiles, hostFiles, new ParamParser(opts));
					pcFileNotFound = ixf.getNotFound();
				}
			} catch (Exception ex) {
				ApplicationContext.getLogger().info(ex.getMessage());
				transferError = ex;
			}	
			return null;
	    }

		@Override
	    public void done() {
			if (box != null) {
				box.setComplete();
			}
			pane.tcp.resume();
			
			// After a completed transfer a CR/LF is sent to the host; when the PC file of a put
			// was not found or the transfer failed, AID key 10 is sent instead.
			if(!pcFileNotFound && transferError == null) {
			
				tn.setCRLF();
			}
			else {
			
				tn.sendAIDKey(10);
			}
			tn.block(false);
			pane.netThread.resume();
			if (transferError != null) {
				callback.doError("IXF File Transfer", String.valueOf(transferError.getLocalizedMessage()));
			}
			
	    }
	   
	}
    
    
}
