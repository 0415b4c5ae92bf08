/*
 * Hosts the terminal Screen in a panel and owns the host connection that feeds it. After
 * construction, initialize builds the Screen, opens the Tcp link, starts Tn on the Screen and Tcp,
 * and attaches a Keyboard. start then runs run on its own thread, which reads received chars into
 * netBuffer and passes them to Tn.serverInput until the link ends, reconnecting when a TMS service
 * fails. destroySession closes the link and stops that thread, and cleanup drops the Screen and
 * Tn. Each session up or down change is published as a property change under STATUS_SESSION_ID.
 */
package com.soltenor.j6530.terminal;

import com.soltenor.j6530.application.AbstractUIApplication;
import com.soltenor.security.base.SecurityContext;

import dialogs.JDClient;
import dialogs.JDialog;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Insets;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.UnknownHostException;
import java.util.logging.Logger;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

import telnet.ITcp;
import telnet.Tcp;
import telnet.Tn;
import telnet.TnContxt;

@SuppressWarnings("boxing")
public class Pane extends JPanel implements Runnable, JDClient {
    private static final long                    serialVersionUID                                                    = 1L;
    public static final String                   STATUS_SESSION_ID                                                   = "sessionStatus";
    private static final int                     DISTANCE_FROM_TERMINAL_FONT_TO_LEFT_BORDER                          = 0;
    private static final int                     DISTANCE_FROM_SCREEN_TO_BUTTON_PANEL_ADJUST                         = 0;
    private JDialog                              modalWindow                                                         = null;
    private ClipBord                             clipBord;
    protected Keyboard                           keyboard;
    protected TnContxt                           ctx;
    private Screen                               screen;
    /**
     * Set by start, then interrupted and cleared by destroySession; volatile, so writes from one
     * thread are visible to the other.
     */
    public volatile Thread                       netThread;
    /**
     * Receive buffer sized from the context's buffer size; run passes it with netBufLen to every
     * recv.
     */
    private char[]                               netBuffer;
    private int                                  netBufLen;
    public JScrollPane                           scrollPane                                                          = null;
    /**
     * Set to null by destroySession, which ends the receive loop in run.
     */
    public ITcp                                  tcp;
    protected Tn                                 tn;
    protected boolean                            session                                                             = false;
    protected boolean                            isDestroyed                                                         = false;
    /**
     * Written by Keyboard on every key press.
     */
    protected boolean                            isAltF4                                                             = false;
    protected boolean                            thisTime                                                            = true;
    /**
     * Last focus gain time, copied here by Keyboard.focusGained.
     */
    protected long                               lastFocus                                                           = System.currentTimeMillis();
    public I_SoftButton                          buttons;
    private static final Insets                  PANE_INSETS                                                         = new Insets(0, 0, 0, 0);
    private SecurityContext                      securityContext;
    private String                               profileID                                                           = null;
    private FlowLayout                           flowLayout                                                          = null;
    private I_ScreenActionManager                actionManager                                                       = null;
    private PropertyChangeListener listener = null;

    /**
     * Only stores its arguments; initialize must run before the panel is usable.
     */
    public Pane(final Tn t, final String pProfileID, final I_ScreenActionManager screenActionManager, final SecurityContext securityContext) throws IOException {
        this.actionManager = screenActionManager;
        this.profileID = pProfileID;
        this.tn = t;
        this.securityContext = securityContext;
    }

    public void initialize() throws IOException {

        // Reads the context from the Tn given to the constructor, so initialize must follow
        // construction.
        this.ctx = this.tn.getContext();
        this.setBackground(TnContxt.getBackColor());
        this.netBufLen = this.ctx.getBufferSize();

        this.netBuffer = new char[this.netBufLen];
        this.clipBord = new ClipBord();
        this.screen = new Screen(this, this.ctx.getFont(), this.clipBord, this.ctx.isOnTheSpotEnabled());
        // Focus traversal keys are turned off on the Screen, so Tab reaches the key listeners
        // instead of moving focus.
        setFocusTraversalKeysEnabled(this.screen, false);

        this.flowLayout = new FlowLayout();
        this.flowLayout.setAlignment(TnContxt.getScreenAlignment());
        this.setLayout(this.flowLayout);

        this.add(this.screen);

        // Any failure while constructing Tcp surfaces as an IOException with the message "Illegal
        // Access failure".
        try {
            this.tcp = new Tcp();
        } catch (final Exception e) {
            throw new IOException("Illegal Access failure:" + e.getMessage());
        }

        try {
            // Connection errors are rewrapped as IOException carrying the host or cause, and
            // NegativeArraySizeException is reported as a plain/secure mismatch.
            this.tcp.initTcp(this.ctx.getHost(), this.ctx.getPort(), "8859_1", this.securityContext);

        } catch (final UnknownHostException e) {
            throw new IOException("UnknownHost " + e.getMessage());
        } catch (final IOException e) {
            throw new IOException("IO (Host: " + this.ctx.getHost() + ") " + e.getMessage());
        } catch (final NegativeArraySizeException e) {
            throw new IOException("Plain/Secure Access Mismatch");
        }

        // A service reported by Tcp is handed to Tn before Tn starts.
        if (null != this.tcp.getService()) {
            this.tn.setService(this.tcp.getService());
        }

        // Attach Tn with devices ...
        this.tn.start(this.screen, this.tcp);
        // Tn is started and redrawn before the Keyboard is created, so no key reaches Tn before it
        // is attached to the Screen and Tcp.
        this.tn.redisplay();

        this.keyboard = new Keyboard(this, this.tn, this.screen);

        this.screen.addKeyListener(this.keyboard);
        this.screen.addFocusListener(this.keyboard);
        this.screen.setLocale(this.ctx.getLocale());

        // Request focus on screen
        this.screen.requestFocusNow();

    }

    /**
     * Launch thread to receive bytes
     */
    public void start() {
        // Each call creates a new thread running run; call it once after initialize succeeds,
        // because run reads tcp and netBuffer.
        this.netThread = new Thread(this, "Pane.netThread");
        this.netThread.start();
    }

    /**
     * Overridden to disable JComponent ancestor insets.
     */
    @Override
    public Insets getInsets() {
        // Zero insets, so getPreferredSize adds nothing around the Screen.
        return PANE_INSETS;
    }

    public void updateScreenAlignment(final int pAlignment) {

        // Returns early when unchanged; otherwise only the FlowLayout alignment is changed.
        if (pAlignment == this.flowLayout.getAlignment()) {
            return;
        }

        this.flowLayout.setAlignment(pAlignment);
    }

    /**
     * Call once, after initialize: screen and tn are dereferenced before being set to null, so a
     * second call throws NullPointerException.
     */
    protected void cleanup() {

        this.clipBord = null;
        this.keyboard = null;
        this.ctx = null;

        this.screen.cleanup();
        this.screen = null;

        this.netBuffer = null;
        this.tcp = null;

        this.tn.cleanup();
        this.tn = null;
    }

    /**
     * Calls setFocusTraversalKeysEnabled on the component via reflection.
     * 
     * @param comp component to update
     * @param bool whether focus traversal keys are enabled
     */
    public static void setFocusTraversalKeysEnabled(final Component comp, final boolean bool) {
        final Class compClass = comp.getClass();

        final Class[] paramTypes = new Class[1];
        paramTypes[0] = Boolean.TYPE;

        try {
            // Looked up by name with one boolean parameter and invoked reflectively; any failure,
            // including a missing method, is logged at FINE and ignored.
            final Method method = compClass.getMethod("setFocusTraversalKeysEnabled", paramTypes);

            final Object[] paramObjects = new Object[1];
            paramObjects[0] = bool;

            method.invoke(comp, paramObjects);
        } catch (Exception ex) {

            Logger.getLogger("J6530.Logger").fine(ex.getMessage());
        }

    }

    /**
     * Save altF4 flag
     * 
     * @param isAltF4
     */
    protected void setAltF4(final boolean isAltF4) {
        this.isAltF4 = isAltF4;
    }

    protected boolean getAltF4() {
        return this.isAltF4;
    }

    /**
     * Set the soft buttons
     * 
     * @param buttons
     */
    protected void setSoftButton(final I_SoftButton buttons) {
        this.buttons = buttons;
    }

    /**
     * Menu Copy operation
     */
    public void copy() {
        this.screen.putClipboard();
    }

    /**
     * Menu putUnprotected operation
     */
    public void putUnprotected() {
        this.screen.putUnprotected();
    }

    /**
     * Release host connection
     */
    public void destroySession() {

        // Acts only while tcp is set and then sets it to null, so a second call does nothing.
        if (null != this.tcp) {

            if (null != this.tn) {
                try {
                    // Logging and trace are switched off before the link closes; an IOException
                    // from closing the log is ignored.
                    this.tn.setLog(null);
                } catch (IOException ioe) {

                }
                this.tn.setTrace(null);
            }
            
            // Closing the link and nulling tcp end the receive loop in run; the thread is also
            // interrupted.
            this.tcp.close();
            this.tcp = null;
            this.netThread.interrupt();
            this.netThread = null;
            
            if(screen!=null) {
            	this.screen.cancelCursorBlinkingTask();
            }

            // Unregister PropertyChangeListener
            if (this.keyboard != null) {
                this.keyboard.removePropertyChangeListener("tabbingSessions", this.listener);
            }        
        }

    }

    /**
     * With zero insets and both adjustments 0, the result is the Screen's own size: a 640x480
     * Screen gives 640x480.
     */
    @Override
    public Dimension getPreferredSize() {

        if (null != this.screen) {
            final Insets i = this.getInsets();
            final Dimension d = this.screen.getPreferredSize();
            return new Dimension(i.left + d.width + i.right + DISTANCE_FROM_TERMINAL_FONT_TO_LEFT_BORDER, i.top + d.height + i.bottom + DISTANCE_FROM_SCREEN_TO_BUTTON_PANEL_ADJUST);
        }

        return super.getPreferredSize();
    }

    /**
     * @return the screen.
     */
    public Screen getScreen() {

        if (null == this.screen) {
            return null;
        }

        return this.screen;
    }

    /**
     * @return the terminal.
     */
    public Tn getTn() {

        return this.tn;
    }

    /**
     * Menu Paste operation
     */
    public void paste() {
        this.screen.getClipboard();
    }

    /**
     * Menu Redisplay operation
     */
    protected void redisplayScreen() {

        if (null != this.tn) {
            this.tn.redisplay();
        }
    }

    protected void resizeScreen() {

        // Attempt to reset the Frame

        if (null != this.getParent()) {
            this.getParent().invalidate();
            this.getParent().validate();
        }
    }

    /**
     * @see JPanel#requestFocus()
     */
    @Override
    public void requestFocus() {

        // Focus traversal is disabled again on each request, then focus is asked for in both ways.
        if (null != this.screen) {
            AbstractUIApplication.disableFocusTraversal(this.screen);
            this.screen.requestFocus();
            this.screen.requestFocusInWindow();
        }
    }

    /**
     * Request focus now.
     * 
     * @see Screen#requestFocusNow()
     */
    public void requestFocusNow() {

        if (null != this.screen) {
            this.screen.requestFocusNow();
        }
    }

    /**
     * @see TnContxt
     */
    public void setScreenFont(final Font f) {

        // Without a Tn nothing changes; otherwise the font is stored in the context first, then
        // applied to the Screen if one exists.
        if (null == this.tn) {
            return;
        }

        this.tn.getContext().setFont(f);
        if (null != this.screen) {
            this.screen.setFont(f);
        }
    }

    @SuppressWarnings("hiding")
    public void setConnectionStatus(final boolean status) {

        // Going down shows NO SESSION on the Screen and pauses the calling thread 500 ms before
        // listeners are told.
        this.session = status;
        if (!status && null != this.screen) {
            this.screen.status("NO SESSION", Color.orange, Color.black);
            try {
                Thread.sleep(500);
            } catch (final Exception e) {
            }
        }

        // Listeners receive the profile ID as the old value and "true" or "false" as the new
        // value.
        firePropertyChange(Pane.STATUS_SESSION_ID, this.profileID, String.valueOf(status));
    }

    /**
     * @see Runnable
     */
    public void run() {

        // The outer loop repeats only after a successful TMS reconnect, and each pass reports the
        // session as up again.
        boolean repeat = true;

        try {
            while (repeat) { // TMS redirect retry

                repeat = false;
                setConnectionStatus(true);

                int w = -1;
                // Reads until recv returns -1 or destroySession sets tcp to null; each chunk of w
                // chars is handed to Tn.
                while (null != this.tcp && -1 != (w = this.tcp.recv(this.netBuffer, this.netBufLen))) {

                    if (null == this.tn) {
                        break;
                    }

                    this.tn.serverInput(this.netBuffer, w);
                    // A service failure reported by Tn stops reading so the reconnect check below
                    // can run.
                    if (this.tn.getServiceFail()) {
                        break;
                    }
                }

                if (null != this.tcp && null != this.tn) {
                    this.tcp.close();

                    // Reconnect when TMS service failed
                    if (this.tcp.usingTMS() && this.tn.getServiceFail()) {
                        // Reached only for a TMS link whose service failed: the flag is reset, the
                        // link is reopened with the same settings, and Tn is restarted and redrawn
                        // before reading resumes.
                        this.tn.resetServiceFail();
                        try {
                            this.tcp.initTcp(this.ctx.getHost(), this.ctx.getPort(), "8859_1", this.securityContext);

                            if (null != this.tcp.getService()) {
                                this.tn.setService(this.tcp.getService());
                            }

                            repeat = true;
                            this.tn.restart();
                            this.tn.redisplay();

                        } catch (final UnknownHostException e) {
                            // Reconnect errors are rethrown as InterruptedException carrying the
                            // cause's message, so the catch below logs them and the session is
                            // marked down.
                            throw new InterruptedException("UnknownHost " + e.getMessage());
                        } catch (final UnsupportedEncodingException uee) {

                            throw new InterruptedException("UnsupportedEncoding (" + this.ctx.getCharacterSet() + ") " + uee.getMessage());
                        } catch (final IOException e) {
                            throw new InterruptedException("IO (Host: " + this.ctx.getHost() + ") " + e.getMessage());
                        } catch (final NegativeArraySizeException e) {
                            throw new InterruptedException("Plain/Secure Access Mismatch: " + e.getMessage());
                        }
                    }
                }
            }

        } catch (final InterruptedException e) {
            // Every ending, normal or by exception, is logged as closed by host and then leads to
            // the status change below.
            final String s = "Session closed by host: " + e.getLocalizedMessage();
            Logger.getLogger("J6530.Logger").info(s);
        } catch (final Exception e) {
            final String s = "Session closed by host: " + e.getLocalizedMessage();
            Logger.getLogger("J6530.Logger").info(s);
        }

        setConnectionStatus(false);
    }

    public void dialogDismissed(@SuppressWarnings("unused")
    final boolean closed, @SuppressWarnings("unused")
    final String value) {
        if (null == this.modalWindow) {
            return;
        }

        // Clears the pending dialog; both arguments are not used.
        this.modalWindow = null;
    }

    public final I_SoftButton getSoftButtons() {
        return this.buttons;
    }

    public final I_ScreenActionManager getActionManager() {
        return this.actionManager;
    }
}
