package com.soltenor.j6530.terminal;

import com.soltenor.j6530.base.set.EmulationTypeSet;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.PrintGraphics;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.InputMethodEvent;
import java.awt.event.InputMethodListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.font.FontRenderContext;
import java.awt.font.TextAttribute;
import java.awt.font.TextHitInfo;
import java.awt.font.TextLayout;
import java.awt.im.InputMethodRequests;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.beans.PropertyChangeListener;
import java.text.AttributedCharacterIterator;
import java.text.AttributedString;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

import telnet.Paint;
import telnet.TnContxt;

import tn6530.Tn6530;

import utility.Trace;

/**
 * Screen.java
 * 
 * The Screen class is the user interface class for terminal 6530 specific
 * display. The Screen class implements the display interface, and defines the
 * action manager interface used to confine the low-level actions needed to
 * perform copy/clip, and screen print actions.
 * 
 */
public class Screen extends Component implements
		Paint, Printable, I_ScreenActionManager,
		InputMethodListener, InputMethodRequests {

	private static final long serialVersionUID = -7461577389464188757L;

	/**
	 * status line width
	 */
	protected static final int STATUS_WIDTH = 12;
	
	/**
	 * gap in from the right edge that the status line starts
	 */
	protected static final int STATUS_GAP = 4;
	
	/**
	 * ssl display width
	 */
	protected static final int SSL_WIDTH = 4;
	
	/**
	 * mode constants
	 */
	protected static final int MODE_CONV = 0;
	
	/**
	 * Time between cursor blinking
	 */
	private static final int UPDATE_CURSOR_INTERVAL = 500;

	/**
	 * image used for screen double buffering
	 */
	private Image offScreenImage = null;

	/**
	 * Reference variable used for images for double buffering. This need to get
	 * cleaned up after use.
	 */
	protected Graphics offScreenGraph = null;

	/**
	 * Current dimensions of the screen. Used to ensure when we paint we erase
	 * all old sections that may not be part of the current screen
	 */
	private Dimension screenDim;

	/**
	 * Background color
	 */
	protected Color backColor;

	/**
	 * Foreground color
	 */
	private Color foreColor;

	/**
	 * IME on-the-spot background color
	 */
	private Color imeBackColor = Color.WHITE;

	/**
	 * IME on-the-spot foreground color
	 */
	private Color imeForeColor = Color.WHITE;

	/**
	 * cursor's current line
	 */
	private int cursorLine;

	/**
	 * cursor's current column
	 */
	private int cursorColumn;

	/**
	 * flag indicating if cursor is in use
	 */
	private boolean cursorBusy = false;

	/**
	 * is the cursor on or off (for blinking)
	 */
	private boolean cursorOn = false;

	/**
	 * Indicates if the mouse is dragging a copy area. Used to do a very
	 * rudimentary form of copy/paste range check
	 */
	private boolean isDragging = false;

	/**
	 * Save up the initial mouse press so it is available across the press,
	 * drag and release events
	 */
	protected MouseEvent mouseSave = null;

	/**
	 * Foreground color of the character under the cursor
	 */
	private Color cursorFore;

	/**
	 * Background color of the character under the cursor
	 */
	private Color cursorBack;

	/**
	 * Storage area to pass the character under the cursor to Graphics.
	 */
	private char[] cursorChar = new char[] { ' ' };

	/**
	 * This object is used to read and write from\to the system clipboard
	 */
	private ClipBord clipBord;

	/**
	 * This object handles all the tracking and rubber band drawing for
	 * clipboard operations with the mouse.
	 */
	private CopyArea copyArea;

	/**
	 * The Popup object holds a menu that appears on right-mouse button actions
	 */
	private Popup popup;

	/**
	 * true if we're connected with ssl
	 */
	private boolean ssl = false;
	/**
	 * true if we're connected with ssh
	 */
	private boolean ssh = false;
	/**
	 * gather debugging information
	 */
	private boolean debug;
	/**
	 * If true, the current font size is kept instead of being scaled to the
	 * preferred size.
	 */
	private boolean keepFont = false;

	/**
	 * the owning pane holding the session and its context parameters
	 */
	public Pane container;

	/**
	 * Buffer used for intermediating values before placing on the screen
	 */
	private char[] cursorPos = null;

	/**
	 * Maximum length to use when doing cursor position in the lower right hand
	 * corner of the screen
	 */
	private int cursorPosLenght = 5;

	/**
	 * Screen inset constant. Used to apply left and right padding to the area
	 * that the screen text will be placed in inside of the component.
	 */
	private static final Insets SCREEN_INSETS = new Insets(0, 5, 0, 5);

	/**
	 * the # of pixels of a character cell horizontally. Used to define
	 * character placement
	 */
	private int charWidth = 0;

	/**
	 * the # of pixels of a character cell vertically, including leading. Used
	 * to define character placement
	 */
	private int charHeight = 0;

	/**
	 * the baseline of the font
	 */
	private int baseline = 0;

	/**
	 * the horizontal distance to start drawing the screen. This is
	 * currently hard coded to 0. Negative values do not work well
	 */
	private int offsetX = 0;

	/**
	 * the vertical distance to the baseline of the first line
	 */
	private int offsetY = 0;

	/**
	 * Timer and task used for cursor blinking when the timer goes off it fires
	 * off the task which is responsible for posting the cursor blink request to
	 * the event pump of the system
	 */
	private Timer myGlobalTimer = null;

	/**
	 * Task posting the cursor blink to the event queue
	 */
	private TimerTask updateCursorTask = null;

	private int cLength = 0;

	private boolean enableInputMethods = false;
	private AttributedString composedTextString = null;
	private AttributedCharacterIterator composedText = null;

	/**
	 * The active caret position (TextHitInfo) within this component's text;
	 * null if this component has no text.
	 */
	private TextHitInfo caret = null;

	/**
	 * The text layout object used for showing uncommitted text inline.
	 */
	private transient TextLayout textLayout = null;
	// the position validity of the textLayout
	private transient boolean validTextLayout = true;

	private transient boolean isIMECompositMode = false;

	/**
	 * A hint as to the location of the origin of the text layout object.
	 * Updated by cursor(). Used by getLocationOffset() to translate an (x, y)
	 * coordinate to a position within the text layout.
	 */
	private int textOriginX = 0;

	/**
	 * see above
	 */
	private int textOriginY = 0;

	private boolean initialFocus = false;

	/**
	 * runnable for cursor blink command
	 */
	final Runnable doUpdateCursor = new Runnable() {
		// alternates between showing and hiding the cursor
		private boolean shouldDraw = false;

		@Override
		public void run() {
			// The assignment binds looser than the logical operators, so shouldDraw becomes
			// !shouldDraw && !cursorBusy; a busy tick resets it to false, so the next idle tick
			// draws rather than erases.
			if (shouldDraw = !shouldDraw && !cursorBusy) {
				drawCursor();
			} else if (!cursorBusy) {
				eraseCursor();
			}
		}
	};

	/**
	 * Table of the attributes recognized in AttributedCharacterIteartors.
	 * Attributes not in this table are ignored.
	 */
	private static final AttributedCharacterIterator.Attribute[] IM_ATTRIBUTES = {
			TextAttribute.INPUT_METHOD_HIGHLIGHT

	};

	/**
	 * An empty AttributedCharacterIterator
	 */
	private static final AttributedCharacterIterator EMPTY_TEXT = new AttributedString(
			"").getIterator();

	public Screen(Pane container, Font font, ClipBord clipBord,
			boolean enableIme) {
		super();

		// share the master program string that has the runtime
		// environment settings. We need this for dynamic changes.

		this.container = container;

		addMouseListener(new ScreenMouseListener());

		addMouseMotionListener(new ScreenMouseMotionListener());

		// This needs container.ctx, so container must be set before it.
		toggleOnTheSpotIME(enableIme);

		// allocate the CopyArea used for cliboard operations
		setCopyArea(new CopyArea(this));

		popup = new Popup("Edit", this);

		this.debug = TnContxt.getDebug();

		// use three digits if the number of columns or rows > 100, otherwise
		// two digits
		cursorPosLenght = (container.tn.getColumns() > 100 ? 3 : 2)
				+ (container.tn.getRows() > 100 ? 3 : 2) + 1; // +1 for comma
		
		// "ssh" and "ssl" are compared ignoring case; any other value, or none, leaves both flags
		// false and no security tag is drawn.
		String param = container.ctx.getParam("secure.security");
		
		if (null != param && param.equalsIgnoreCase("ssh")) {
			this.ssh = true;
		}

		if (null != param && param.equalsIgnoreCase("ssl")) {
			this.ssl = true;
		}
		setFont(font);
		this.clipBord = clipBord;

		// create a new timer if cursor blinking is enabled
		scheduleCursorBlinkTimer();

		// tell terminal if it's OK to modify its type ahead buffer
		this.container.tn.setClipSwitch(this.container.ctx.getBlockTypeahead());
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.awt.Component#getInsets()
	 */
	public Insets getInsets() {
		return SCREEN_INSETS;
	}

	@Override
	public void toggleOnTheSpotIME(boolean enableIme) {
		this.enableInputMethods = enableIme;
		// Input methods stay enabled on the component either way; only the listener and the IME
		// colors depend on the flag.
		enableInputMethods(true);
		if (enableIme) {
			addInputMethodListener(this);
			this.imeBackColor = container.ctx.getIMEBackColor();
			this.imeForeColor = container.ctx.getIMEForeColor();
		} else {
			removeInputMethodListener(this);
		}
	}

	/**
	 * Cleanup after ourselves. The GUI is disappearing folks!
	 */
	protected void cleanup() {
		cursorPos = null;
		clipBord = null;
		copyArea = null;
		popup = null;
		container = null;
	}

	/**
	 * Set the primary CopyArea to be used for mouse operations with the
	 * clipboard and cursor
	 * 
	 * @param copyArea
	 */
	protected void setCopyArea(CopyArea copyArea) {
		this.copyArea = copyArea;
	}

	/**
	 * Get the screens CopyArea used for clipboard operations
	 * 
	 * @return the CopyArea object reference
	 */
	protected CopyArea getCopyArea() {
		return copyArea;
	}

	/**
	 * Get main area rows count
	 * 
	 * @return the rows count
	 */
	protected int getRows() {
		// Without a session the screen falls back to 24 rows and 80 columns.
		if (null != container && null != container.tn) {
			return container.tn.getRows();
		}

		return 24;
	}

	/**
	 * Get main area columns count
	 * 
	 * @return the columns count
	 */
	protected int getColumns() {
		if (null != container && null != container.tn) {
			return container.tn.getColumns();
		}

		return 80;
	}

	/**
	 * Get non protected area rows count
	 * 
	 * @return the rows count
	 */
	protected int getRowsNon() {
		if (null != container && null != container.tn) {
			// When getProtectSm() is true the non-protected size is the main area size.
			if (container.tn.getProtectSm()) {
				// use the Main area rows count
				return container.tn.getRows();
			} else {
				return container.tn.getRowsNon();
			}
		}

		return 24;
	}

	/**
	 * Get non protected area columns count
	 * 
	 * @return the columns count
	 */
	protected int getColumnsNon() {
		if (null != container && null != container.tn) {
			if (container.tn.getProtectSm()) {
				// use the Main area columns count
				return container.tn.getColumns();
			} else {
				return container.tn.getColumnsNon();
			}
		}

		return 80;
	}

	/**
	 * Get the text from the clipboard and place it in the current buffer
	 * position of the telnet client. Handles the newline appropriately if the
	 * screen is currently in protected mode
	 * 
	 */
	protected void getClipboard() {
		// cl tracks where the paste cursor should be for each newline handled outside a field, and
		// wraps to the top past the last cell.
		int cl = container.tn.getCursorAddr();
		int cc = getColumnsNon();
		int ccl = getRowsNon() * cc;
		boolean copyText = container.ctx.getCopyText();
		boolean mode = false;

		if (container.tn.getMode() == MODE_CONV) {
			mode = true;
		}

		String cliptext = clipBord.getString();

		// If it's null, just don't do anything
		if (null == cliptext) {
			return;
		}

		// HACK TODO For now we have to stop the telnet session from messing
		// with the type ahead cursors and combinations while we're processing
		// this request. For now we do it via one coarse semaphore per session
		// Telnet object
		container.tn.setClipSwitch(true);

		int len = cliptext.length();

		char[] data = cliptext.toCharArray();

		for (int iii = 0; iii < len; iii++) {
			// conversational mode: every character is plain input
			if (mode) {
				container.tn
						.userInput(12, 0,
								false, false, false, data[iii]);
			}

			// other modes
			else {
				// remember if we get a newline to wrap up and do another new
				// line when we display
				if ('\n' == data[iii] && container.tn.getProtectSm()) {

					// make sure we don't paste newlines outside the field since
					// the user can't see them.
					if (copyText) {
						container.tn.userInput(11,
								10, false, false, true, data[iii]);
					} else {
						// If the cursor has already left the row of the last newline, the newline
						// is sent as a key; otherwise the cursor is moved one row down directly so
						// no newline lands inside an unseen field.
						if (container.tn.getCursorAddr() / cc != cl / cc) {
							container.tn.userInput(11,
									10, false, false, true, data[iii]);
						} else {
							// move the cursor down one line
							cl += cc;

							// Moving past the last cell wraps to the same column on the first row.
							if (cl >= ccl) {
								cl -= ccl;
							}

							container.tn.setCursorAddr(cl);
							container.tn.paint();
						}
					}

				} else if ('\t' == data[iii]) {
					container.tn.userInput(11,
							9, false, false, false, data[iii]);
				} else {
					container.tn
							.userInput(12,
									0, false, false, false, data[iii]);
				}

				if (debug) {
					System.out
							.println("screen:getClip:keyCode(hex):"
									+ Integer.toHexString(data[iii]));
				}
			}
		}

		// HACK TODO Put the typeahead buffer back so the user can take over
		container.tn.setClipSwitch(container.ctx.getBlockTypeahead());
	}

	/**
	 * Place the current highlighted text from the screen into the clipboard
	 * 
	 */
	protected void putClipboard() {
		StringBuffer ss = new StringBuffer();
		Rectangle r = copyArea.getBounds();
		int cs = 0;
		int ce = 0;
		int cc = getColumnsNon();
		int cl = getRowsNon();
		int state = 0;
		int ccc = 0;
		boolean copyText = copyArea.getCopyText();
		boolean doublebyte = container.tn.getDoublebyte();

		// Check if we're dealing with the operator information line. This is
		// considered the status line
		if (r.y == (cl * charHeight)) {
			putLine25(r.x / charWidth, r.width / charWidth);
			//FIXME: support DBCS
			return;
		}

		// copy the cursor to where it's facing
		if (copyArea.getFlip() && copyText) {
			cs = getCursorPosition(r.x + r.width - charWidth, r.y);
			ce = getCursorPosition(r.x, r.y + r.height - charHeight);
		}

		// copy the cursor to where it's facing
		else {
			cs = getCursorPosition(r.x, r.y);
			ce = getCursorPosition(r.x + r.width - charWidth, r.y
					+ r.height - charHeight);
		}

		// set the cursor out of range rows to the range of our tracking area
		if (cs < 0) {
			cs = 0;
		}

		if (ce < 0) {
			ce = (cc * cl) - 1;
		}

		// figure out the the top left and lower right order cursors
		int startCs = (cs % cc);
		int endCs = (ce % cc) - startCs;

		// cycle across the rage and encode the data
		while (cs <= ce) {
			// is this a copy text operation?
			if (copyText) {
				// Translate the screen position of a cursor to its
				// corresponding array postion and read the screen area
				char cData = container.tn.getCharacter(container.tn
						.getRtoLAddr(cs++));
				ss.append(cData);
				
				// A wide character takes two cells in double-byte mode, so the second cell is
				// skipped.
				if (doublebyte && container.tn.isWideChar(cData)) {
					cs++;
				}
				// Make sure we grab a trailing '\n' even on an edge
				if (cs % cc == 0 && cs < ce) {
					// strip trailing spaces so not too much of the stream is
					// copied. Certain operating systems and devices won't treat
					// trailing space sequences very well
					while (ss.length() > 0
							&& ss.charAt(ss.length() - 1) == ' ') {
						ss.setLength(ss.length() - 1);
					}

					ss.append("\n");
				}
			}

			// if it's a copy area operation
			else {
				// find the range across a line
				for (ccc = 0; ccc <= endCs; ccc++) {
					// Translate the screen position of a cursor to its
					// corresponding array postion and read the screen area
					char cData = container.tn.getCharacter(container.tn
							.getRtoLAddr(cs++));
					ss.append(cData);
					
					if (doublebyte && container.tn.isWideChar(cData)) {
						cs++;
						ccc++;
					}
				}

				// add an end of the line indicator character
				if (cs < ce) {
					ss.append("\n");
				}

				// reset the cursor to the start column of the range on the
				// next line
				cs--;
    			cs += (cc - endCs); 
			}
		}

		clipBord.setContents(new String(ss));
		copyArea.erase();
	}

	/**
	 * Special line 25 pulldown menu processing to put the data in the clipboard
	 * 
	 * @param firstCell
	 * @param len
	 */
	private void putLine25(int firstCell, int len) {
		StringBuffer ss = new StringBuffer();
		int cc = 0;
		int offset = 0;
		int cl = 0;
		boolean useLine25 = false;

		// Do we need to offset to line25, and if so by how much
		if (container.ctx.getCursorPosition()) {
			offset = 7;
		}

		// See if we are using a telnet which supports line25.
		// Create a shortcut to the length
		if (EmulationTypeSet.T6530 == container.tn.getType()) {
			useLine25 = true;
			cl = ((Tn6530) container.tn).line25.getLine25Length();
		}

		for (int index = firstCell; index < (firstCell + len); index++) {
			// Is the text to be copied at the current position on the
			// status line logically part of the
			// Cursor Position, as it will be displayed?
			if (index < 7 && container.ctx.getCursorPosition()) {
				ss.append(cursorPos[index]);
			} else {
				// Cells beyond the line 25 length add nothing, so a selection past its end is
				// shortened rather than padded.
				if (useLine25 && ((index - offset) < cl)) {
					ss.append(((Tn6530) container.tn).line25
							.getLine25Char(index - offset));
				}
			}
		}

		clipBord.setContents(new String(ss));
		copyArea.erase();
	}

	/**
	 * Place the contents of the the session's query unprotected text into the
	 * system clipboard
	 * 
	 */
	protected void putUnprotected() {
		StringBuffer ss = container.tn.getUnprotected();
		clipBord.setContents(new String(ss));
	}

	/**
	 * Deliberately vaporize data from the cut/paste buffer on the screen.
	 * 
	 */
	protected void eraseClipboard() {
		copyArea.erase();
	}

	/**
	 * Print the screen through the container's action manager
	 */
	protected void printScreen() {
		if (null != container) {
			container.getActionManager().doScreenPrint();
		}
	}

	/**
	 * Erase all of the characters off the screen and reset the screen to
	 * background color
	 * 
	 */
	protected void blank() {
		if (null == backColor) {
			return;
		}

		offScreenGraph.setColor(backColor);
		offScreenGraph.fillRect(0, 0, screenDim.width, screenDim.height);
	}

	/**
	 * Display a small line separating and distinguish the status lock line from
	 * the rest of the screen
	 * 
	 * @param g
	 */
	private void borderDisplay(Graphics g) {
		int rows = getRows();

		if (null == screenDim) {
			calculateNewScreenSize();
		}

		if (null == foreColor || null == g) {
			return;
		}

		// display a small stop line
		g.setColor(foreColor);
		g.drawLine(0, (rows * charHeight) + 2, screenDim.width, (rows
				* charHeight) + 2);
	}

	/**
	 * Because we can resize the screen dynamically, the handle to the image we
	 * were double buffering needs to be cleaned up and reallocated if we
	 * resize the window to display it.
	 */
	@Override
	public void invalidate() {
		// The double buffer is dropped on every invalidation so paint rebuilds it at the new size.
		if (null != offScreenGraph) {
			offScreenGraph.dispose();
		}

		offScreenImage = null;

		if (null != getCopyArea()) {
			getCopyArea().erase();
		}

		super.invalidate();
	}

	/**
	 * We don't currently do any more with the underlying windows system which
	 * calls the validation on certain operations
	 */
	public void validate() {
		super.validate();
	}

	/**
	 * Recalculate the screen size before the default update.
	 * 
	 * @param pg
	 *            the Graphics object
	 */
	@Override
	public void update(Graphics pg) {
		calculateNewScreenSize();
		super.update(pg);
	}

	/**
	 * Paint the screen and heed a request to repaint the screen if asked. We
	 * always make sure and dispose of any temporary graphics we create before
	 * we exit.
	 * 
	 * @param graphics
	 *            the Graphics object
	 */
	@Override
	public void paint(Graphics graphics) {
		if (!isShowing()) {
			return;
		}

		/*
		 * if we're a printer...ink to paper we're changing ourselves without
		 * rebuilding the basic paint handles. So do it here in an organized
		 * fashion
		 */
		if (graphics instanceof PrintGraphics) {
			offScreenGraph = graphics.create();
			offScreenGraph.setColor(Color.white);
			offScreenGraph.setFont(getFont());
			offScreenGraph.fillRect(0, 0, screenDim.width, screenDim.height);

			if (null != container.tn) {
				container.tn.redisplay();
			}

			/*
			 * force the off screen image to be rebuilt on the next paint
			 */
			offScreenImage = null;
		}

		// Nothing is drawn before setColors has set a background.
		if (null == backColor) {
			return;
		}

		/*
		 * a few things that only happen if the off screen image has no real
		 * handle
		 */
		if (null == offScreenImage) {
			offScreenImage = createImage(getSize().width, getSize().height);
			offScreenGraph = offScreenImage.getGraphics().create();
			offScreenGraph.setFont(getFont());
			offScreenGraph.setColor(backColor);
			offScreenGraph
					.fillRect(0, 0, getSize().width, getSize().height);
			borderDisplay(offScreenGraph);

			if (null != container.tn) {
				container.tn.redisplay();
			}
		}

		if (null != offScreenImage && isShowing()) {
			graphics.drawImage(offScreenImage, 0, 0, this);
			if (enableInputMethods) {
				paintOnTheSpotIME(graphics);
			}
		}

		// Do we want to display the clipboard highlighted region?
		if (null != copyArea && copyArea.needDisplay()) {
			copyArea.display(graphics);
		}

		// dispose the drawing buffer for the image before we grab the focus
		graphics.dispose();

		this.requestFocusNow();
	}

	/**
	 * Paints the composed string from an active text composition, using the
	 * on-the-spot composition style.
	 * 
	 * @param graphics
	 *            the graphics context
	 */
	private void paintOnTheSpotIME(Graphics graphics) {
		TextLayout layout = getTextLayout();
		if (layout == null) {
			return;
		}

		setFont4ComposedText(composedText);

		if (cursorOn) {
			cursor(cursorColumn, cursorLine, ' ', false, cursorFore, cursorBack);
		}

		Rectangle rect = null;
		TextHitInfo caretPos = getCaret();
		if (caretPos != null) {
			rect = getCaretRectangle(caretPos);
		} else {
			rect = getCaretRectangle();
		}

		if (null == rect) {
			return;
		}

		graphics.setColor(imeBackColor);
		graphics.fillRect(textOriginX, rect.y, rect.x - textOriginX + 2,
				rect.height);
		graphics.setColor(imeForeColor);

		layout.draw((Graphics2D) graphics, textOriginX, textOriginY);

		if (rect != null) { // draw the caret
			graphics.fillRect(rect.x, rect.y, 1, rect.height);
			graphics.setPaintMode();
		}
	}

	/**
	 * Grab the user focus for this component
	 */
	public void requestFocusNow() {
		boolean shouldFocus = isShowing() && isDisplayable() && isVisible();

		if (!shouldFocus) {
			return;
		}

		// after the first request only ask for the focus within the window
		if (hasFocus() || initialFocus) {
			initialFocus = true;

			if (super.requestFocusInWindow()) {

			}

			return;
		}

		super.requestFocus();
		super.requestFocusInWindow(true);
		initialFocus = true;
		return;
	}

	protected int getYinc() {
		return charHeight;
	}

	protected int getXinc() {
		return charWidth;
	}

	protected Point getCharCoordinates(int x, int y) {
		// Both coordinates are snapped down to the top-left corner of their character cell so the
		// copy area always covers whole cells.
		int currentX = (x - offsetX) % charWidth;
		int currentY = (y) % charHeight;
		return new Point(x - currentX, y - currentY);
	}

	/**
	 * Get the standard font height with leading
	 * 
	 * @return int font height of the current font with Leading
	 */
	public int getFontHeight() {
		FontMetrics metrics = super.getFontMetrics(getFont());
		return metrics.getHeight();
	}
	
	/**
	 * Alternative method to calculate fixed width
	 */
	public int getFontWidth () {
	    FontMetrics metrics = super.getFontMetrics (getFont ());
	    // The width is averaged over ten capital letters so a rounding error in a single glyph
	    // width is spread out; for a monospaced font this equals one cell.
	    return metrics.stringWidth ("ABCDEFGHIJ") / 10;
	}	
	
	/**
	 * Calculate width of String
	 */
	private int getFontWidth (String str) {
	    // An empty string would divide by zero, so it is refused along with null.
	    if (null == str || str.length() < 1) {
	        throw new IllegalArgumentException ("Null is not supported");
	    }

	    FontMetrics metrics = super.getFontMetrics (getFont ());
	    // Integer division gives the average width per character; a wide character passed alone
	    // returns its full width.
	    return metrics.stringWidth (str) / str.length();
	}	

	/**
	 * Get the standard font height from the baseline to its uppermost coordinate
	 * 
	 * @return int font height payload above baseline
	 */
	public int getFontAscent() {
		FontMetrics metrics = super.getFontMetrics(getFont());
		return metrics.getAscent();
	}

	/**
	 * Get the standard font leading
	 * 
	 * @return int font lead time to get to next maximum character size line
	 */
	public int getFontLeading() {
		FontMetrics metrics = super.getFontMetrics(getFont());
		return metrics.getLeading();
	}

	/**
	 * Get the standard font descent from the baseline to its lowermost
	 * coordinate
	 * 
	 * @return int font height payload below baseline
	 */
	public int getFontDescent() {
		FontMetrics metrics = super.getFontMetrics(getFont());
		return metrics.getDescent();
	}

	/**
	 * User can now dynamically determine if they want to keep the the font size
	 */
	protected void setKeepFont(boolean state) {
		this.keepFont = state;
	}

	/**
	 * Set a new requested screen size for the User interface. The font is
	 * scaled to fit the requested size unless keepFont is true
	 * 
	 * @param dim
	 *            the desired screen size
	 */
	public void setPreferredSize(Dimension dim) {
		calulateNewFontSize(dim);
		super.setPreferredSize(screenDim);
	}

	private void calulateNewFontSize(Dimension dim) {
		int numColumns = getColumns();
		int numRows = getRows();
		long newCharWidth;
		long newCharHeight;
		float newFontSize;

		// One extra character row is reserved for the status line below the main area, so a 24-row
		// screen divides the height by 25.
		numRows++; // add a line for the status line

		if (debug) {
			System.out.println(getClass().getName()
					+ ".getNewFont() - newDim:" + dim + "; fontSize:"
					+ getFont().getSize());
		}

		// if we're not changing the font being used, just setup on the old
		// ones
		if (keepFont) {
			setDimension();
			return;
		}

		// use the total height except the insets and a fixed 16 pixel margin
		newCharHeight = Math.round((dim.getHeight() - getInsets().top
				- getInsets().bottom - 16)
				/ numRows * 100) / 100;
		// use the total width except the left and right insets
		newCharWidth = Math.round((dim.getWidth() - getInsets().left - getInsets().right)
				/ numColumns * 100) / 100;

		// The first font size tried is the cell height minus the current leading, so the search
		// starts near the largest font that could fit.
		newFontSize = newCharHeight - getFontLeading();

		// set the new font size, starting at the largest and decreasing
		// until the character cell fits
		if (newCharHeight > 0 && newCharWidth > 0) {
			do {
				setFont(getFont().deriveFont(newFontSize));
				newFontSize--;
			} while (getFontHeight() > newCharHeight
					|| getFontWidth() > newCharWidth);
		}

		if (debug) {
			System.out.println(getClass().getName()
					+ ".getNewFont() -" + " newFontSize:" + getFont().getSize());
		}

		// determine a new screen size
		setDimension();
	}

	/**
	 * Get the coordinate on the screen at a given pixel coordinate
	 * 
	 * @param x
	 *            pixel x
	 * @param y
	 *            pixel y
	 * 
	 * @return -1 if not a valid coordinate, the coordinate if success
	 */
	protected int getCursorPosition(int x, int y) {
		// check the value
		if (x < 0 || y < 0) {
			return (-1);
		}

		int cursorX;
		int cursorY;

		// now check against the limits of the window
		if ((cursorX = x / charWidth) > getColumnsNon() - 1
				|| (cursorY = y / charHeight) > getRowsNon() - 1) {
			return (-1);
		}

		// The position is linear, row major; e.g. with 80 columns, column 5 of row 2 gives 165.
		return (getColumnsNon() * cursorY) + cursorX;
	}

	private void calculateNewScreenSize() {
		int numColumns = getColumns();
		int numRows = getRows();

		numRows++; // add a line for the status line
		// Height is rows plus the status row times the cell height, plus 4 pixels for the
		// separator line drawn 2 pixels below the main area; e.g. 80 columns of 9 px and 25 rows
		// of 16 px give 720 x 404.
		screenDim = new Dimension(numColumns * charWidth, (numRows
				* charHeight) + 4);
	}

	/**
	 * setup the character dimensions for the requested font, and derive the new
	 * size of the screen.
	 * 
	 */
	public void setDimension() {
		int cWid;

		charWidth = getFontWidth();
		charHeight = getFontHeight();
		baseline = getFontAscent();
		offsetX = 0; // regardless
		offsetY = baseline;
		cWid = getFontMetrics(getFont()).stringWidth(" ");
		calculateNewScreenSize();

		if (debug) {
			Trace.debug("Screen.setDimension:screenDim= " + screenDim
					+ " size=" + getFont().getSize() + " cWid=" + cWid
					+ " sx=" + charWidth + " sy=" + charHeight + " bl="
					+ baseline, container.tn);
		}
	}

	/**
	 * Nothing to do on resize
	 */
	public void resizeScreen() {
	}

	/**
	 * puts the cursor at a given line and column, and add it to the buffer, the
	 * buffer is updated
	 * 
	 * @param column
	 *            (X) coordinate of cursor
	 * @param line
	 *            (Y) coordinate of cursor
	 * @param c
	 *            character under the cursor
	 * @param on
	 *            if true it'll be the visible logical block, if on it'll be a
	 *            highlighted area for the character
	 * @param fore
	 *            the foreground (color of cursor)
	 * @param back
	 *            (color of cursor) the background
	 */
	public void cursor(int column, int line, char c, boolean on, Color fore,
			Color back) {
		cursorFore = fore;
		cursorBack = back;
		cursorColumn = column;
		cursorLine = line;
		cursorOn = on;
		cursorBusy = true;

		// we're storing this away for later retrieval, so don't change it just
		// because the color on which it's place changes.
		if (on) {
			cursorChar[0] = c;
		}

		if (null != offScreenImage && null != offScreenGraph) {
			baseline = getFontAscent();
			charWidth = getFontWidth();

			// Draw and refresh cursor here
			int x = (column * charWidth) + offsetX;
			int y = (line * charHeight) + offsetY;

			// get an updated pixel width
			cLength = charWidth; 	//single byte character

			// A wide character gets a cursor block the width of its own glyph instead of a single
			// cell.
			if ((container.tn != null)
					&& container.tn.isWideChar(c)) {
				cLength = getFontWidth(String.valueOf(c));
			}

			charHeight = getFontHeight();

			if (on) {
				offScreenGraph.setColor(fore);
				offScreenGraph.fillRect(x, y - baseline, cLength, charHeight);
				offScreenGraph.setColor(back);
				offScreenGraph.drawChars(cursorChar, 0, 1, x, y);
				// The text origin for on-the-spot IME composition follows the visible cursor, so
				// composed text is drawn at the cursor cell.
				textOriginX = x;
				textOriginY = y;
			} else {
				offScreenGraph.setColor(back);
				offScreenGraph.fillRect(x, y - baseline, cLength,
						charHeight);
				offScreenGraph.setColor(fore);
				offScreenGraph.drawChars(cursorChar, 0, 1, x, y);
			}

			if (container.ctx.getCursorPosition()) {
				if (cursorPos == null) {
					cursorPos = new char[cursorPosLenght];
					for (int index = 0; index < cursorPosLenght; index++) {
						cursorPos[index] = ' ';
					}
				}

				// note that we add 1 to each of the row and column in order to
				// display a 1 based cursor position
				String srow = "" + (1 + line);
				String scol = "" + (1 + column);

				// Trailing blanks overwrite leftover digits from a longer earlier position, e.g.
				// "10,80" followed by "9,1".
				cursorPos = (srow + "," + scol + "    ").toCharArray();
				message(0, cursorPos, 7, container.tn.getFore(), container.tn.getBack(), 7);
			} else
				cursorPos = null;
		}

		if (isShowing()) {
			repaint();
		}

		cursorBusy = false;
	}

	/**
	 * Mark the cursor as off.
	 */
	public void cursorOff() {
		cursorOn = false;
	}

	/**
	 * draw a message line _only_ in the status area. The buffer is immediately
	 * placed on display and is NOT added to the screen buffer where it can be
	 * copied or persist on refresh.
	 * 
	 * @param cClear
	 *            the start column in the status line
	 * @param data
	 *            to place on the message line
	 * @param clen
	 *            the number of columns to clear
	 * @param fore
	 *            the segment color
	 * @param back
	 *            the segment background color
	 * @param len
	 *            the number of characteres to paint
	 */
	public void message(int cClear, char[] data, int clen, Color fore,
			Color back, int len) {
		int rows = getRows();

		/*
		 * If this is not the cursor position text while the cursor position
		 * is displayed, start after the cursor position and stop before the
		 * status section.
		 */
		if (cursorPos != null && !Arrays.equals(data, cursorPos)) {
			cClear = cursorPosLenght + 1;
			clen = getColumns() - STATUS_WIDTH - STATUS_GAP - cClear;
		}

		if (null != offScreenImage && null != offScreenGraph) {
			int c = (cClear * charWidth) + offsetX;
			// Status line text sits one row below the main area, 4 pixels lower to clear the
			// separator line.
			int y = (rows * charHeight) + offsetY + 4;

			// clear the operator section of the screen
			offScreenGraph.setColor(back);
			offScreenGraph.fillRect(c, y - baseline, charWidth * clen,
					charHeight);

			// write the characters in the status line
			offScreenGraph.setColor(fore);
			offScreenGraph.drawChars(data, 0, len, c, y);
		}

		if (isShowing()) {
			repaint();
		}
	}

	/**
	 * put a string on display in one call so switching colors (context) can be
	 * done at the text level on the screen. If the update is off screen we need
	 * to disable the cursor
	 * 
	 * @param x
	 *            on the screen
	 * @param y
	 *            on the screen
	 * @param data
	 *            to place on the screen
	 * @param dlen
	 *            the number of columns to clear
	 * @param fore
	 *            the segment color
	 * @param back
	 *            the segment background color
	 * @param attr
	 *            the line attributes drawn around the string
	 * @param len
	 *            the number of characteres to paint
	 */
	public void screen(int x, int y, char[] data, int dlen, Color fore,
			Color back, int attr, int len) {
		Color underlineColor = Color.white;

		if (back == Color.white) {
			underlineColor = Color.blue;
		}

		// keep the blinking cursor from drawing while the string is placed
		cursorBusy = true;

		if (null != offScreenImage && null != offScreenGraph) {
			int px = (x * charWidth) + offsetX;
			int py = (y * charHeight) + offsetY; // drawBaseline

			offScreenGraph.setColor(back);
			offScreenGraph.fillRect(px, py - baseline, charWidth * dlen,
					charHeight);
			offScreenGraph.setColor(fore);
			
			offScreenGraph.drawChars(data, 0, len, px, py);
			
			if (y == 999) {
				String a = "";
				int icount = 0;

				for (int iii = 0; iii < len; iii++) {
					a = a + Integer.toHexString(data[iii]) + " ";
					icount++;

					if (icount == 10) {
						a = "";
						icount = 0;
					}
				}
			}

			// use a contrasting line color if the attribute nibbles differ or
			// the background and foreground are the same
			if (((attr & 0x0f) ^ (attr >> 4)) != 0 || back == fore) {
				offScreenGraph.setColor(underlineColor);
			}

			if ((attr & 0x01) == 0x01) {
				offScreenGraph.drawLine(px, py + charHeight - offsetY - 1, px
						+ (charWidth * dlen), py + charHeight
						- offsetY - 1);
			}

			if ((attr & 0x02) == 0x02) {
				offScreenGraph.drawLine(px + (charWidth * dlen) - 1, py
						- baseline, px + (charWidth * dlen) - 1,
						py + charHeight - offsetY - 1);

			}

			if ((attr & 0x04) == 0x04) {
				offScreenGraph.drawLine(px, py - baseline, px
						+ (charWidth * dlen), py - baseline);
			}

			if ((attr & 0x08) == 0x08) {
				offScreenGraph.drawLine(px, py - baseline, px, py
						+ charHeight - offsetY - 1);
			}
		}

		if (isShowing()) {
			repaint();
		}

		cursorBusy = false;
	}

	/**
	 * Set the screen foreground and background colors so erase will not
	 * always be a black background and the text on black.
	 * 
	 * @param fore
	 *            the foreground color
	 * @param back
	 *            the background color
	 */
	public void setColors(Color fore, Color back) {
		// The colors are rebuilt from their RGB parts, so any alpha in the given colors is
		// dropped.
		foreColor = new Color(fore.getRed(), fore.getGreen(), fore.getBlue());
		backColor = new Color(back.getRed(), back.getGreen(), back.getBlue());
		imeBackColor = container.ctx.getIMEBackColor();
		imeForeColor = container.ctx.getIMEForeColor();

		cursorBusy = true;

		if (null != offScreenImage && null != offScreenGraph) {
			offScreenGraph.setFont(getFont());

			offScreenGraph.setColor(backColor);
			offScreenGraph.fillRect(0, 0, screenDim.width, screenDim.height);

			borderDisplay(offScreenGraph);
		}

		cursorBusy = false;
	}

	/**
	 * Write a section of the status line to the screen. Without a session
	 * "NO SESSION" is displayed instead
	 * 
	 * @param cData
	 *            the on screen characters
	 * @param fore
	 *            the foreground color
	 * @param back
	 *            the background color
	 */
	public void status(String cData, Color fore, Color back) {
		int rows = getRows();
		int cleanup = getColumns() - STATUS_WIDTH - STATUS_GAP;
		String name = "SSL";	// default
		
		if (!container.session) {
			cData = "NO SESSION";
			fore = Color.orange;
			back = Color.black;
		}

		if (null != offScreenImage && null != offScreenGraph) {
			char[] client = cData.toCharArray();
			int len = cData.length();

			int c = (cleanup * charWidth) + offsetX;
			// The text is centered in the 12-cell status area; e.g. a 4-character text starts (12
			// - 4) / 2 = 4 cells in.
			int c2 = ((STATUS_WIDTH - len) * charWidth) / 2 + offsetX + c;
			int y = (rows * charHeight) + offsetY + 4;

			// clear the operator section of the screen
			offScreenGraph.setColor(back);
			offScreenGraph.fillRect(c, y - baseline,
					charWidth * STATUS_WIDTH, charHeight);

			// write the characters in the status line
			offScreenGraph.setColor(fore);
			offScreenGraph.drawChars(client, 0, len, c2, y);
			
			if (ssl || ssh) {
				char[] ssl_data;
				
				if (ssh) {
					name = "SSH";
				}
				
				ssl_data = name.toCharArray();

				// The security tag sits in the SSL_WIDTH cells just right of the status area,
				// ending STATUS_GAP - SSL_WIDTH cells before the right edge.
				c += STATUS_WIDTH * charWidth;	// move off the status line
				len = ssl_data.length;
				
				c2 = ((SSL_WIDTH - len) * charWidth) / 2 + offsetX + c;

				// draw the red background for ssl
				offScreenGraph.setColor(Color.RED);
				offScreenGraph.fillRect(c, y - baseline,
						charWidth * SSL_WIDTH, charHeight);
				
				// N.B. we also do not cache the ssl characters. They are
				// drawn solely on the off screen graphic.
				
				// write the ssl characters as black
				offScreenGraph.setColor(Color.BLACK);
				offScreenGraph.drawChars(ssl_data, 0, len, c2, y - 1);
			}			
		}

		if (isShowing()) {
			repaint();
		}
	}

	/**
	 * Keep the keyboard focus on this screen instead of transferring it.
	 */
	public void transferFocus() {
		if (debug) {
			Trace.debug("userintf:Screen:transferFocus", container.tn);
		}

		this.requestFocusNow();
	}

	/**
	 * pass back the screen's dimensions
	 * 
	 * @return the Dimension of the screen
	 */
	public Dimension getScreenDim() {
		return screenDim;
	}

	/**
	 * private method to change cursor's state to on
	 */
	private final void drawCursor() {
		if (!cursorOn) {
			cursor(cursorColumn, cursorLine, cursorChar[0], true, cursorFore,
					cursorBack);
		}
	}

	/**
	 * private method to change cursor's state to off
	 */
	private final void eraseCursor() {
		if (cursorOn) {
			cursor(cursorColumn, cursorLine, cursorChar[0], false, cursorFore,
					cursorBack);
		}
	}

	/**
	 * Build a runnable in the driven timer loop that runs off the cursor flash
	 * rate
	 */
	private void scheduleCursorBlinkTimer() {
		// Make it only when cursor blink is enabled.
		if (container.ctx.getCursorBlink()) {
			// The first blink comes 600 ms after start, then every 500 ms; each tick only posts
			// the toggle to the event dispatch thread.
			myGlobalTimer = new Timer();
			initUpdateCursorTask();
			myGlobalTimer.scheduleAtFixedRate(updateCursorTask, 600,
					UPDATE_CURSOR_INTERVAL);
		}
	}

	/**
	 * Create the timer task that posts the cursor blink to the event queue
	 */
	private void initUpdateCursorTask() {
		updateCursorTask = new TimerTask() {
			@Override
			public void run() {
				/*
				 * the cursor is drawn on the event dispatch thread
				 */
				EventQueue.invokeLater(doUpdateCursor);
			}
		};
	}

	/**
	 * Stop the cursor blinking and leave the cursor erased.
	 */
	public void cancelCursorBlinkingTask() {
		eraseCursor();

		if (null != updateCursorTask) {
			updateCursorTask.cancel();
		}

		// purge() the queue, but we want to dispose of the timer as well.
		if (null != myGlobalTimer) {
			myGlobalTimer.cancel();
			myGlobalTimer.purge();
		}
	}

	/**
	 * Get the graphic handle for the image of the screen. This will be the same
	 * image that we used to paint to so that we can copy the screen.
	 * 
	 * @return the Graphics object for this screen
	 */
	public Graphics getOffScreenGraph() {
		return offScreenGraph;
	}

	/**
	 * Print the off screen image on a single page.
	 * 
	 */
	public int print(Graphics g, PageFormat pf, int pageIndex) throws PrinterException {
		Graphics2D g2d;
		
		if (pageIndex > 0) {
			return NO_SUCH_PAGE;
		} else {
			g2d = (Graphics2D) g;
		}
		g2d.translate(pf.getImageableX(), pf.getImageableY());
		// Only page 0 exists; it is the current buffer as drawn, with no scaling to the page.
		Image offScreenImage2 = offScreenImage;
		Graphics graph = offScreenImage2.getGraphics();
		graph.setFont(getFont().deriveFont(-4));
		g2d.drawImage(offScreenImage2, 0, 0, null);
		graph.dispose();
		offScreenImage2 = null;
		graph = null;
		return PAGE_EXISTS;
	}

	/**
	 * Implement doCopy for actionSupport so that it actually does the job
	 */
	public void doCopy() {
		this.putClipboard();
	}

	/**
	 * Implement doPaste for actionSupport so that it actually does the job
	 */
	public void doPaste() {
		this.getClipboard();

		// Clear the highlighted copy area after pasting
		this.eraseClipboard();
	}

	/**
	 * Implement doScreenPrint for actionSupport
	 */
	public void doScreenPrint() {
		this.printScreen();
	}

	private class ScreenMouseListener implements MouseListener {
		/*
		 * Keeps track of whether a click was already received, so the first
		 * click only grabs the focus and does not move the cursor.
		 */
		private boolean haveFocus = false;

		/**
		 * Must by MouseListener implementor
		 */
		public void mouseClicked(MouseEvent e) {
			int x = e.getX();
			int y = e.getY();
			int c;

			// The first click only takes focus; later left clicks inside the screen send the
			// clicked cell position to the session.
			if (haveFocus && (e.getModifiers() & InputEvent.BUTTON1_MASK) != 0
					&& (-1 != (c = getCursorPosition(x, y)))) {
				container.tn.userInput(
						13, c, false, false, false, 0);
			}

			haveFocus = true;
			requestFocusNow();
		}

		/**
		 * Must by MouseListener implementor
		 */
		public void mouseEntered(MouseEvent e) {
		}

		/**
		 * Must by MouseListener implementor
		 */
		public void mouseExited(MouseEvent e) {
		}

		/**
		 * Must by MouseListener implementor
		 */
		public void mousePressed(MouseEvent e) {

			if (isDragging) {
				return;
			}

			// save the press for later
			mouseSave = e;

			// start a copy area with the first button
			if ((e.getModifiers() & InputEvent.BUTTON1_MASK) != 0) {
				isDragging = true;

				// cancel timer blinking cursor while dragging
				cancelCursorBlinkingTask();

				// Remove the old region from the screen
				copyArea.erase();

				// anchor the copy area on the character cell that was pressed
				copyArea.setAnchor(getCharCoordinates(mouseSave.getX(),
						mouseSave.getY()));
			}

			maybeShowPopup(e);

		}

		/**
		 * Must by MouseListener implementor
		 */
		public void mouseReleased(MouseEvent e) {
			if (isDragging) {
				/*
				 * set the end cursor position so the cursor range is known to
				 * the set clip board routine
				 */
				copyArea.setEnd(getCharCoordinates(e.getX(), e.getY()));

				isDragging = false;

				scheduleCursorBlinkTimer();
			}

			maybeShowPopup(e);

			requestFocusNow();
		}

		private void maybeShowPopup(MouseEvent e) {
			if (e.isPopupTrigger()) {
				popup.show(e.getComponent(), e.getX(), e.getY());
			}
		}
	}

	/**
	 * Stretches the copy area while the mouse is dragged.
	 */
	private class ScreenMouseMotionListener implements MouseMotionListener {
		/**
		 * Must by MouseMotion implementor
		 */
		public void mouseDragged(MouseEvent e) {
			MouseEvent me = e;

			// occasionally something will call mouseDragged without a
			// mousePressed
			if (mouseSave == null) {
				return;
			}

			// The anchor is set again from the saved press on every drag event.
			if (isDragging) {
				copyArea.setAnchor(getCharCoordinates(mouseSave.getX(), mouseSave
						.getY()));
			}

			// want copyArea to animate
			copyArea.stretch(getCharCoordinates(me.getX(), me.getY()));
		}

		/**
		 * Must by MouseMotion implementor
		 */
		public void mouseMoved(MouseEvent e) {
		}
	}

	@Override
	/**
	 * Cancels and commits the latest input for on-the-spot composition.
	 *
	 * @param params the attributes of Annotation
	 * 
	 * @return the text that is cancelled and committed.
	 */
	public AttributedCharacterIterator cancelLatestCommittedText(
			AttributedCharacterIterator.Attribute[] params) {
		return null;
	}

	@Override
	/**
	 * Gets the committed text between the given beginIndex and limit.
	 *
	 * @param beginIndex the beginning index
	 * @param limit the limit index
	 * @param attributes an array of attributes requested
	 * 
	 * @return the committed text
	 */
	public AttributedCharacterIterator getCommittedText(int beginIndex,
			int limit, AttributedCharacterIterator.Attribute[] attributes) {
		return null;
	}

	@Override
	/**
	 * Gets the length of committed text. 
	 * 
	 * @return the length of committed text
	 */
	public int getCommittedTextLength() {
		return 0;
	}

	/**
	 * Returns an index of the current insertion position for on-the-spot
	 * composition. The term "current" means that the insertion position may be
	 * moved.
	 * 
	 * @return an index of the current insertion position for on-the-spot
	 *         composition
	 */
	public int getInsertPositionOffset() {
		return 0;
	}

	/**
	 * Returns the current origin of the on-the-spot text within this input
	 * method client's text component.
	 * 
	 * @return current origin of the on-the-spot text within this input method
	 *         client's text component
	 */
	public Point getTextOrigin() {
		return new Point(textOriginX, textOriginY);
	}

	/**
	 * Maps an (x, y) coordinate to a position in the on-the-spot text.
	 *
	 * @param x the x coordinate
	 * @param y the y coordinate
	 * 
	 * @return the position within the on-the-spot text, or null
	 */
	@Override
	public TextHitInfo getLocationOffset(int x, int y) {

		Point p = getLocationOnScreen();
		Point pp = getTextOrigin();

		int cx = p.x - pp.x;
		int cy = p.y - pp.y;

		TextLayout tl = getTextLayout();

		// Coordinates are relative to the component's screen location minus the text origin; a
		// point outside the layout bounds returns null.
		if ((tl != null) && tl.getBounds().contains(cx, cy)) {
			TextHitInfo offset = tl.hitTestChar(cx, cy);
			return offset.getOffsetHit(-getCommittedTextLength());
		}
		return null;
	}

	/**
	 * Gets the selected text.
	 * 
	 * @param attributes an array of attributes requested
	 * 
	 * @return an AttributedCharacterIterator that holds the selected text
	 */
	@Override
	public AttributedCharacterIterator getSelectedText(
			AttributedCharacterIterator.Attribute[] attributes) {
		return EMPTY_TEXT;
	}

	/**
	 * Returns the caret position of the selected text.
	 * 
	 * @param offset the position in on-the-spot text
	 * 
	 * @return the caret position of the selected text
	 */
	public Rectangle getTextLocation(TextHitInfo offset) {
		Rectangle r;
		if (offset == null) {
			r = getCaretRectangle();
		} else {
			r = getCaretRectangle(offset.getOffsetHit(getCommittedTextLength()));
		}

		Point p = getLocationOnScreen();

		r.translate(p.x, p.y);

		return r;
	}

	public TextHitInfo getCaret() {
		// With no composition the caret is at offset 0; with composition but no caret from the
		// input method, null.
		if (composedText == null) {
			return TextHitInfo.trailing(0);
		}

		if (caret == null) {
			return null;
		}

		return caret.getOffsetHit(getCommittedTextLength());
	}

	/**
	 * Returns the text layout for the composed text and the active caret
	 * position. Creates a new text layout if required.
	 *
	 * @return the text layout for the composed text
	 */
	public synchronized TextLayout getTextLayout() {

		// The layout is rebuilt only after invalidation and stays null when the composed text is
		// empty.
		if (!validTextLayout) {
			textLayout = null;
			AttributedCharacterIterator text = this.getDisplayText();
			if (text.getEndIndex() > text.getBeginIndex()) {
				FontRenderContext frc = ((Graphics2D) getGraphics())
						.getFontRenderContext();
				textLayout = new TextLayout(text, frc);
			}
		}
		validTextLayout = true;

		return textLayout;
	}

	/**
	 * Returns the composed text to be displayed by this component.
	 * 
	 * @return the composed text
	 */
	public AttributedCharacterIterator getDisplayText() {
		if (composedText == null) {
			return new AttributedString("").getIterator();
		}

		composedText = setFont4ComposedText(composedText);
		return composedText;
	}

	/**
	 * Returns the active caret rectangle for the active caret position, or null
	 * if there is no text.
	 * 
	 * @return the active caret rectangle
	 */
	public Rectangle getCaretRectangle() {

		TextHitInfo caret = getCaret();

		if (caret == null) {
			return null;
		}

		return getCaretRectangle(caret);
	}

	/**
	 * Returns the caret rectangle for the given caret position.
	 * 
	 * @param caret the caret position
	 * 
	 * @return the caret screen position
	 */
	private Rectangle getCaretRectangle(TextHitInfo caret) {

		TextLayout l = getTextLayout();
		int x = 0;
		if (l != null) {
			x = Math.round(l.getCaretInfo(caret)[0]);
		}

		float h = (l != null) ? l.getAscent() + l.getDescent() : 0.0f;
		float d = h / 2.0f;
		// The rectangle has zero size at the text origin height; callers draw the caret from its
		// x.
		return new Rectangle(textOriginX + x, textOriginY, 0, 0);
	}

	@Override
	public InputMethodRequests getInputMethodRequests() {
		// Input method requests are answered only while on-the-spot IME is enabled.
		if (enableInputMethods) {
			return this;
		}
		return null;
	}

	public synchronized void invalidateTextLayout() {
		validTextLayout = false;
	}

	public synchronized void setIMECompositMode() {
		isIMECompositMode = true;
	}

	public boolean getIMECompositMode() {
		if (!enableInputMethods) {
			return false;
		}
		return isIMECompositMode ? true : false;
	}

	@Override
	public void caretPositionChanged(InputMethodEvent event) {
		// mark the event as consumed
		caret = event.getCaret();
		event.consume();
		repaint();
	}

	@Override
	public void inputMethodTextChanged(InputMethodEvent event) {

		if (debug)
			Trace.debug(
					"... ... inputMethodTextChanged() - event=" + event.toString()
							+ "\n ... ... Param=" + event.paramString(),
					container.tn);

		setIMECompositMode();

		int committedCharacterCount = event.getCommittedCharacterCount();

		AttributedCharacterIterator text = event.getText();

		composedText = null;
		if (text != null) {
			int committedRemaining = committedCharacterCount;
			char c = text.first();
			// The first committedCharacterCount characters are sent as typed input; the rest of
			// the text stays as composed text.
			while (committedRemaining-- > 0) {
				// insert committed char into field
				insertCommittedChar(c);
				c = text.next();
				invalidateTextLayout();
			}

			int composedBegin = text.getBeginIndex() + committedCharacterCount;
			if (composedBegin < text.getEndIndex()) {
				composedText = setFont4ComposedText(new AttributedString(text,
						composedBegin, text.getEndIndex()).getIterator());
			}
		}

		// no composed text left: the composition has ended
		if (null == composedText) {	
			isIMECompositMode = false;
			
			if (!cursorOn) {
				cursor(cursorColumn, cursorLine, cursorChar[0],
					true, cursorFore, cursorBack);
			}		
		}

		event.consume();

		invalidateTextLayout();

		caret = event.getCaret();
		repaint();
	}

	/**
	 * Sets the proper text to composedTextString and return it's iterator for
	 * use
	 * 
	 * @param text the input text
	 * 
	 * @return the composed text with font settings
	 */
	private AttributedCharacterIterator setFont4ComposedText(
			AttributedCharacterIterator text) {

		// Empty text yields an empty iterator; otherwise only the highlight attribute is kept, and
		// the font and IME colors are added over the whole range.
		if ((text.getEndIndex() - text.getBeginIndex()) > 0) {
			composedTextString = new AttributedString(text,
					text.getBeginIndex(), text.getEndIndex(), IM_ATTRIBUTES);

			composedTextString.addAttribute(TextAttribute.FONT, getFont());
			composedTextString.addAttribute(TextAttribute.BACKGROUND,
					new Boolean(true));
			composedTextString.addAttribute(TextAttribute.BACKGROUND,
					imeBackColor, 0, text.getEndIndex());
			composedTextString.addAttribute(TextAttribute.FOREGROUND,
					imeForeColor, 0, text.getEndIndex());
			return composedTextString.getIterator();
		}
		return new AttributedString("").getIterator();

	}

	/**
	 * Inserts a character into the text field
	 * 
	 * @param c the character
	 */
	private void insertCommittedChar(char c) {
		container.tn.userInput(12,
				0, false, false, false, c);
	}

	public PropertyChangeListener getTabProfilesHandler() {
		return null;
	}
}
