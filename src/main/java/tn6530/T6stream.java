/*
 * Turns a stream of 6530 terminal bytes from the host into screen, status-line and reply actions,
 * one byte at a time, through a state machine. stream6530Process drives the machine over each
 * received buffer: escapeNone handles plain bytes and control characters, escapeStart picks a
 * state for each ESC sequence, and the capture methods collect parameters in escParam before
 * passing them to terminal.cursor or terminal.line25. Some sequences make the code build replies
 * by hand (status, configuration, firmware, machine name, colour map) and send them through
 * terminal.tcp. After each buffer it watches the tail of the host output for a service prompt or
 * credential prompt, answers them, and may replay a keyboard script. An embedded command can also
 * run an IXF transfer on a separate thread that uses this object as its Runnable, with the network
 * reader suspended until it finishes.
 */
package tn6530;

import com.soltenor.ixf.IXF;
import com.soltenor.j6530.terminal.Screen;
import com.soltenor.swing.ProgressBox;

import java.awt.Toolkit;
import java.net.InetAddress;
import java.util.Arrays;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import telnet.TnContxt;

import utility.Trace;

/*
* A stream interpreter for the 6530 data stream. Escape sequences
* and control characters are handled here; all other characters
* are passed on to the cursor for display.
*/

final class T6stream implements Runnable {

  // end of stream marker
  protected static final short EOS    = -1;
  /**
   * Tag passed to the context logger so escape-sequence debug lines can be told apart.
   */
  private   static final String SIGNATURE = "T6stream";

  /**
   * Parser states held in state; each names what the next incoming byte is taken as.
   */
  private   static final short NONE   = 0 ;
  private   static final short ESC_START = 1;
  private   static final short ESC_CAPTURE1 = 2;
  private   static final short ESC_CAPTURE2 = 3;
  private   static final short ESC_CAPTURE3 = 4;
  private   static final short ESC_CAPTURE4 = 5;
  private   static final short ESC_CAPTURE5 = 6;
  private   static final short ESC_CAPTURE7 = 7;
  private   static final short ESC_CAPTURE9 = 8;
  private   static final short ESC_CAPTURE11 = 9;
  private   static final short ESC_CAPTURE96 = 10;
  private   static final short ESC_CAPTURECR = 11;
  private   static final short ESC_CAPTURENM = 12;	// digits until a letter
  private   static final short ESC_MSGFIELD = 13;
  private   static final short CONTROL_SOH = 14;
  private   static final short CONTROL_EOT = 15;
  private   static final short ESC_MSGFLDCR = 16;
  private   static final short SKIP_TO_ETBX = 17;
  /**
   * Prompt text whose arrival at the end of host output triggers sending the configured service
   * name.
   */
  private   static final String CHOICE = "Choice> ";
  /**
   * Prompt text whose arrival triggers sending the stored credential; its length also sets the
   * size of initBuffer.
   */
  private   static final String EBOSS  = "eBOSS Credential?";
  /**
   * Most characters kept for one status-line message; text past this is dropped until the message
   * ends.
   */
  private   static final short LINE25_SIZE  = 64;

  private     Tn6530 terminal;
  private     short state;		// the current state
  /**
   * Code of the sequence being captured: the byte after ESC, or the control character that opened
   * the capture.
   */
  private     short escSeq;
  /**
   * Parameter bytes of the current sequence; addParam stops storing after 1024 entries rather than
   * failing.
   */
  private     short escParam[];
  /**
   * Count of valid entries in escParam, reset to zero whenever a new sequence starts.
   */
  private     int	escPLen;
  /**
   * When set, the next ACK from the host is answered with EOT and the flag is cleared.
   */
  protected   boolean returnEOT;
  /**
   * Set after an ESC inside a status-line message, so the following byte decides whether the
   * message ends.
   */
  protected   boolean escapeMsg;
  /**
   * Set once a status-line message reaches LINE25_SIZE; later printable bytes are ignored until it
   * is flushed.
   */
  protected   boolean msgWrap;
  /**
   * Set by SO and cleared by SI or the end of a message; while set, message characters get bit
   * 0x80 added.
   */
  protected   boolean shiftedOut;
  /**
   * Set during a buffer when something changed that needs a repaint; returned by
   * stream6530Process.
   */
  private     boolean display;
  private     boolean trace;
  /**
   * Page count reported in the status reply, changed by the page-naming sequence from its first
   * digit.
   */
  private     short maxPages;
  private     boolean initSent;		// send of host name sent before read
  private 	  boolean initPending;		// service name expected
  private 	  short    initBuffer[];   // used for host logon sequence
  private 	  int	   initBufLen;		// current length of init buffer
  private 	  int	   initBufCurrent;	// current size of buffer
  /**
   * True while a stored credential still waits for its prompt; set again by reset if one exists.
   */
  private 	  boolean eBossPending;
  private 	  String  eBossCredential;
  /**
   * Set when the script must wait until the host is reading and more than ten reads have passed.
   */
  private     boolean scriptPending;
  private 	  boolean tms;
  /**
   * Command text after the program name in an IXF request, read by run on the transfer thread.
   */
  private 	  String  command;
  /**
   * Result of the last IXF run, reported to the host by sendReturnCode.
   */
  private 	  boolean notFound;
  /**
   * Loop index as a field so startOfHeader can read and step back the position in the current
   * buffer.
   */
  private     int     idx;
  /**
   * Thread running this object's run method for an IXF transfer.
   */
  private     Thread  ixfThread;
  /**
   * Three revision characters, replaced in the constructor by the context's value and sent in the
   * status and firmware replies.
   */
  private 	  short   revisionLevel[] = new short[3];
  private 	  short   characterSetCode = 0x00;

  /**
   * Takes its logon settings from the terminal's context at creation, so a service name or
   * credential set later is not seen until reset, and a credential only if present here.
   */
  protected T6stream(Tn6530 t) {
    terminal = t;
    state    = NONE;
    escSeq   = NONE;
    escParam = new short[1024];
    escPLen  = 0;
    returnEOT  = false;
    escapeMsg  = false;
    msgWrap    = false;
    shiftedOut = false;
    display = false;
    initSent = false;
    maxPages = 12;
	// Sized to the longer prompt; the shorter service prompt uses only its first eight slots.
	initBuffer = new short[EBOSS.length()];
	initBufLen = 0;
	// A non-null service name arms the logon automation that runs after each buffer.
	if (null != terminal.context.serviceName) initPending = true;
	else	                                  initPending = false;
	if (null != terminal.context.getEBossCredential()) {
		eBossPending = true;
		eBossCredential = terminal.context.getEBossCredential();
	}
		else eBossPending = false;
	tms = terminal.socket.usingTMS();	// true if connected by TMS
	revisionLevel = terminal.context.getRevisionLevel();
	characterSetCode = terminal.context.getCharacterSetCode();
  }


  /**
   * Drops references to the terminal and buffers; any later call that touches them fails with a
   * NullPointerException.
   */
  protected void cleanup() {
    terminal = null;
    escParam = null;
    initBuffer = null;
  }


  /**
   * Re-arms logon automation for a new session and clears the prompt buffer so old output cannot
   * match.
   */
  protected void reset() {
    initBufLen = 0;
    initSent = false;
    scriptPending = false;
	if (null != terminal.context.serviceName) initPending = true;
	// Uses the credential kept from construction, not a fresh read from the context.
	if (null != eBossCredential) eBossPending = true;
  }


  /**
   * Feeds each byte to the handler for the current state, then runs logon and script checks on the
   * raw buffer and flushes typeahead and lagging screens. State persists across calls, so a
   * sequence split over two buffers resumes where it stopped. Returns true when the display was
   * repainted.
   */
  protected boolean stream6530Process(short[] input, int len) {
	// An empty read still lets typeahead run and, if the host is waiting for input in block mode,
	// sends the service name without seeing the prompt.
	if (len == 0) {
		terminal.cursor.typeAheadProcess();		// process typeahead buffer if non-empty
		if (initPending && !terminal.charMode && terminal.readState) {
			initServiceSend();
			initPending = false;
			initSent = true;
		}
		return false;
	}

    // Trace and display are refreshed per buffer; display only becomes true if some handler sets
    // it.
    trace = terminal.getTrace();
    display = false;

    // Each handler either returns the next state or assigns state itself; idx may be moved back by
    // startOfHeader to replay a byte.
    for(idx=0;idx<len;idx++) {
      switch (state) {
      case NONE:
        state = escapeNone(input[idx]);
        break;
      case ESC_START:
        state = escapeStart(input[idx]);
        break;
      case ESC_CAPTURE1:
        captureFixed(input[idx], 1);
        break;
      case ESC_CAPTURE2:
        captureFixed(input[idx], 2);
        break;
      case ESC_CAPTURE3:
        captureFixed(input[idx], 3);
        break;
      case ESC_CAPTURE4:
        captureFixed(input[idx], 4);
        break;
      case ESC_CAPTURE5:
        captureFixed(input[idx], 5);
        break;
      case ESC_CAPTURE96:
	  	captureFixed(input[idx], 0xC0);
	  	break;
	  case ESC_CAPTURE7:
	  	captureFixed(input[idx], 7);
	  	break;
	  case ESC_CAPTURE9:
	  	captureFixed(input[idx], 9);
	  	break;
	  case ESC_CAPTURE11:
	  	captureFixed(input[idx], 11);
	  	break;
      case ESC_CAPTURECR:
        captureUntilCr(input[idx]);
        break;
	  case ESC_CAPTURENM:
	  	caputureNm(input[idx]);
	  	break;
      case ESC_MSGFIELD:
		captureMsg(input[idx], false);
        break;
      case ESC_MSGFLDCR:
      	captureMsg(input[idx], true);
      	break;
	  case SKIP_TO_ETBX:
	  	skipToEtbx(input[idx]);
	  	break;
	  case CONTROL_SOH:
		startOfHeader(input[idx]);
        // Once an SOH block is seen the service prompt is no longer looked for.
        initPending = false;
        break;
      default:
      }
    }

	// Skipping stops at the buffer end, so the next buffer always starts in plain mode.
	if (state == SKIP_TO_ETBX) state = NONE;
    // if waiting to send host name do it now
    if (initPending && !terminal.charMode) {
			/**********************************************************
			** The logon screen may show the service choice prompt;
			** once it appears, the service name is sent.
			***********************************************************/
			initStringSave(input, len, CHOICE.length());
			// The buffer is only compared once it holds a full prompt's worth of trailing bytes,
			// for example after eight bytes for the service prompt.
			if (CHOICE.length() == initBufLen) {
				// A match clears the pending flag, so the service name is sent only once per
				// session.
				initPending = !initStringCompare(CHOICE);
				if (!initPending) {
					initServiceSend();			// send service name
					initSent = true;
					// Without a connection banner, Clear then Status keys are simulated after the
					// name goes out.
					if (!TnContxt.getConnectionBanner()) {
						terminal.cursor.keyFunctionInput(1);	// Clear key
						terminal.cursor.keyFunctionInput(19);	// Status key                        
					}
				}
			}
			// If the host asks for input without showing the prompt, the name is sent anyway.
			if (initPending && terminal.readState) {
				initServiceSend();
				initPending = false;
				initSent = true;
			}
    }
    else if (initSent) {
    		/**********************************************************
			** TMS specific screen. Also may be eBOSS credential.
			***********************************************************/
		  	initStringSave(input, len, EBOSS.length());
			// Over TMS, seeing the service prompt again after sending a name means the name was
			// refused, so serviceFail is set.
			if (tms && initBufLen >= CHOICE.length()) {
				if (initStringCompare(CHOICE)) {
					terminal.serviceFail = true;
					terminal.cursor.keyFunctionInput(1);	// Clear key
					terminal.cursor.keyFunctionInput(19);	// Status key                        
				}
				initSent = false;
			}
			else if (eBossPending && initBufLen >= EBOSS.length()) {
				if (initStringCompare(EBOSS)) {
					eBossSend();
					terminal.cursor.keyFunctionInput(1);	// Clear key
					terminal.cursor.keyFunctionInput(19);	// Status key                        
				}
				initSent = false;
			}
			// Any read request from the host ends the watch for post-logon prompts.
			if (terminal.readState) initSent = false;
			if (!initSent) {
				// The script runs at once only after more than ten reads; otherwise it waits for
				// the check below.
				if (terminal.readCount > 10) doScript();
				else scriptPending = true;
			}
    }
    // A deferred script runs on the first buffer where the host is reading and the read count is
    // past ten.
    if (scriptPending && terminal.readState && terminal.readCount > 10) {
    		doScript();
    		scriptPending = false;
    }

	// A message left mid-capture for the 'o' code at the end of a buffer is shown on the status
	// line with what was gathered.
	if (state == ESC_CAPTURECR) {
		switch (escSeq) {
			case 'o':
				terminal.line25.add(escParam, escPLen);
				break;
			default:
		}
	}
    terminal.cursor.typeAheadProcess();		// process typeahead buffer if non-empty
	terminal.cursor.ioStreamInput(EOS);	// this causes any lag screens to be displayed

	if (trace) Trace.debug("free memory="+Runtime.getRuntime().freeMemory()+
		"  total memory="+Runtime.getRuntime().totalMemory(), terminal);

    // Repaints once per buffer rather than per byte.
    if (display) terminal.cursor.displayPaint();
    return display;
  }

	/**********************************************************
	** Execute a script as a simulation of key data entry.
	** A pipe symbol (|) is an Enter key.
	***********************************************************/
	private void doScript() {
		// Replays the configured script as keystrokes; key function 10 is used for each pipe and
		// for the final Enter, so "abc|d" gives a, b, c, Enter, d, Enter.
		String script = TnContxt.getScript();
		if (script == null) return;
		for (int i=0;i<script.length();i++) {
			char c = script.charAt(i);
			if (c == '|') terminal.cursor.keyFunctionInput(10);
			else          terminal.cursor.keyBoardInput(c);
		}
		terminal.cursor.keyFunctionInput(10);		// final Enter key
	}


  /**
   * Decides from the byte after ESC whether the sequence acts at once with no parameters, needs a
   * fixed count of bytes, reads up to CR, reads a message, or reads digits up to a letter. Replies
   * for '?', '^' and '_' are sent straight away.
   */
  private short escapeStart(short e) {
    escSeq = e;
    // Parameters are cleared here, so every sequence starts its capture at index zero.
    escPLen = 0;
	terminal.getContext().getLogger().debug(SIGNATURE, "Tn6530::T6stream >> EscapeStart -> "+((char)escSeq));

    switch (e) {
    // An EOT right after ESC keeps the parser waiting for the real sequence code.
    case 0x04:
      return ESC_START;
    case '-':
      return ESC_CAPTURENM;
    case '0':
      return NONE;
    case '1':
      terminal.cursor.ioEscapeInput(escSeq, escParam, escPLen);
      return NONE;
    case '2':
      terminal.cursor.ioEscapeInput(escSeq, escParam, escPLen);
      return NONE;
    case '3':
      terminal.cursor.ioEscapeInput(escSeq, escParam, escPLen);
      return NONE;
    case '6':
      return ESC_CAPTURE1;
    case '7':
      return ESC_CAPTURE1;
    case '8':
      return NONE;
    case '9':
      return NONE;
    case ':':
      return ESC_CAPTURE1;
    case ';':
      display = true;
      return ESC_CAPTURE1;
    case '<':
      terminal.cursor.ioEscapeInput(escSeq, escParam, escPLen);
      return NONE;
    case '=':
      return ESC_CAPTURE4;
    case '>':
      terminal.cursor.ioEscapeInput(escSeq, escParam, escPLen);
      return NONE;
    case '?':
      // Builds and sends the configuration reply immediately; the sequence has no parameters.
      TerminalConfigReply();
      return NONE;
    case '@':
      return NONE;
    case 'A':	// Load Status Line
      terminal.cursor.ioEscapeInput(escSeq, escParam, escPLen);
      display = true;
      return NONE;
    case 'C':	// Write Characters in Status Line
      terminal.cursor.ioEscapeInput(escSeq, escParam, escPLen);
      display = true;
      return NONE;
    case 'F':	// Special Upper Window Palette
		terminal.cursor.ioEscapeInput(escSeq, escParam, escPLen);
		display = true;
	    return NONE;
	case 'H':	// Terminal Type
		terminal.cursor.ioEscapeInput(escSeq, escParam, escPLen);
		display = true;
		return NONE;
    case 'I': // Move Cursor Up & Display Line
		display = true;
      	// Mode 0 takes the sequence with no parameters; in any other mode it takes four parameter
      	// bytes.
      	if (terminal.modeState == 0) {
			terminal.cursor.ioEscapeInput(escSeq, escParam, escPLen);
			return NONE;
      	} else return ESC_CAPTURE4;
    case 'J':	// Set Reverse Video Mode
		terminal.cursor.ioEscapeInput(escSeq, escParam, escPLen);
		display = true;
		return NONE;
	case 'K':	// Set Half Intensity Mode
		terminal.cursor.ioEscapeInput(escSeq, escParam, escPLen);
		display = true;
		return NONE;
	case 'L':	// Set Blink Mode
		terminal.cursor.ioEscapeInput(escSeq, escParam, escPLen);
		display = true;
		return NONE;
	case 'M':	// Start Lower Window Blink
		terminal.cursor.ioEscapeInput(escSeq, escParam, escPLen);
		display = true;
		return NONE;
    case 'N':	// Start Graphics ASCII Translation Table
      terminal.cursor.ioEscapeInput(escSeq, escParam, escPLen);
      return NONE;
    case 'O':	// Set Automatic Brightness Mode
		terminal.cursor.ioEscapeInput(escSeq, escParam, escPLen);
		display = true;
		return NONE;
    case 'P':	// Load Special Palette
		terminal.cursor.ioEscapeInput(escSeq, escParam, escPLen);
		display = true;
		return NONE;
    case 'Q':	// Format Field
		return ESC_CAPTURE4;
    case 'S':	// Load Cursor Addressing
		terminal.cursor.ioEscapeInput(escSeq, escParam, escPLen);
		display = true;
		return NONE;
    case 'T':	// Set Host Name Password
		terminal.cursor.ioEscapeInput(escSeq, escParam, escPLen);
		display = true;
		return NONE;
    case 'U':	// Cursor Scrolling Mode
		terminal.cursor.ioEscapeInput(escSeq, escParam, escPLen);
		display = true;
		return NONE;
    case 'V':	// Write String to Display
		terminal.cursor.ioEscapeInput(escSeq, escParam, escPLen);
		display = true;
		return NONE;
    case 'W':	// Write String to Printer
		terminal.cursor.ioEscapeInput(escSeq, escParam, escPLen);
		return NONE;
	case 'X':	// Write String to DBU
		terminal.cursor.ioEscapeInput(escSeq, escParam, escPLen);
		return NONE;
    case '[':	// Write Attributes in Status Line
		return ESC_CAPTURE3;
    case ']':
		return ESC_CAPTURE4;
    case '^':	// Transmit Terminal Status
		TerminalStatusReply();
		return NONE;
    case '_':	// Transmit Firmware Revision
		FirmwareRevisionReply();
		return NONE;
    case '`':	// Data Entry Field Description
		return ESC_CAPTURE5;
    case 'a':	// Move Cursor Left & Write Character
		terminal.cursor.ioEscapeInput(escSeq, escParam, escPLen);
		return NONE;
    case 'b':	// Move Cursor Right & Write Character
		terminal.cursor.ioEscapeInput(escSeq, escParam, escPLen);
		return NONE;
    case 'c':	// Move Cursor Up & Write Character
		terminal.cursor.ioEscapeInput(escSeq, escParam, escPLen);
		return NONE;
    case 'd':	// Change Mode to 24 Line Decision Table
		return ESC_CAPTURE1;
    case 'f':
		return NONE;
    case 'i':	// Change Mode to Format
		terminal.cursor.ioEscapeInput(escSeq, escParam, escPLen);
		display = true;
		return NONE;
    case 'o':	// Displays a character string in state line 25.
		return ESC_MSGFIELD;
    case 'p':	// Name the Page in this Programmable Terminal
		return ESC_CAPTURE1;
    case 'q':	// Switch to Upper Case Character Set
		return NONE;
    case 'r':	// Change Mode to Update Line 25
		return ESC_CAPTURE96;
    case 't':	// Transmit Row Contents of Decision Table
		return NONE;
    case 'u':	// Switch to Lower Case Character Set
		return NONE;
    case 'v':
		return ESC_CAPTURECR;
    case 'x':	// turn on/off all Lines Delay
		return ESC_CAPTURECR;
    case 'y':	// Set Unix Screen
		return NONE;
    case 'z':	// Self-Test
		selfTest();
		return NONE;
    default:
    }
    // Unlisted codes are dropped and parsing returns to plain mode.
    return NONE;
  }

	/**
	 * Discards bytes after an unhandled SOH block until ETX, ETB or EOT.
	 */
	private void skipToEtbx(short e) {
		if (e == 0x03 || e == 0x17 || e == 0x04) state = NONE;
	}

	/**
	 * Bytes past the end of escParam are silently lost.
	 */
	private void addParam(short e) {
		if (escPLen < escParam.length) escParam[escPLen++] = e;
	}

	/**
	 * Collects bytes up to CR, then dispatches; the CR is not stored, and any code other than 'v',
	 * 'x' and 'V' is dropped.
	 */
	private void captureUntilCr(short e) {
		if (e != 0x0d) {
			addParam(e);
			return;
		}
		switch (escSeq) {
			case 'v':	// text inverter
				terminal.cursor.ioEscapeInput(escSeq, escParam, escPLen);
				break;
			case 'x':	// Line Delay
				terminal.cursor.ioEscapeInput(escSeq, escParam, escPLen);
				break;
			// An 'V' capture reaches here only through the digit-prefixed path in caputureNm.
			case 'V':	// ixf.exe
				execIXF();
				break;
			default:
		}
		state = NONE;
	}

	/**
	 * Gathers text for the status line until a control byte ends it, handling SO/SI shifts and
	 * embedded escapes. With crMode it is the state after a message ended in CR: an LF is
	 * swallowed and any other byte is handled as plain input.
	 */
	private void captureMsg(short e, boolean crMode) {
	if (crMode) {
		if (e == 0x0a)  state = NONE;
		else            state = escapeNone(e);
		return;
	}
    // ESC is not stored yet; the next byte decides what it means.
    if (e == 0x1b) escapeMsg = true;
    else if (escapeMsg) {
      escapeMsg = false;
      // ESC '6' keeps both bytes in the message; any other code ends the message and starts that
      // escape sequence.
      if (e == '6') addParam((short)0x1b);
      else {
      		// After overflow the length is clamped so only the first LINE25_SIZE bytes are shown.
      		if (msgWrap) escPLen = LINE25_SIZE;
      		msgWrap = false;
			terminal.line25.add(escParam, escPLen);
			state = escapeStart(e);
			return;
      }
      addParam(e);
    }
    else if (e >= 32) {
    	// Printable bytes are kept only until the limit; a shifted 'A' (0x41) is stored as 0xC1.
    	if (!msgWrap) {
    		if (shiftedOut) addParam((short)(e | 0x0080));
			else            addParam(e);
		}
		// Reaching 64 stored bytes switches later printable bytes to being ignored.
		if (escPLen >= LINE25_SIZE) {
			msgWrap = true;
		}
    }
    else if (e == 0x0e) shiftedOut = true;
    else if (e == 0x0f) shiftedOut = false;
    else {
		// Any other control byte ends the message, resets shift state, and shows the text.
		if (msgWrap) escPLen = LINE25_SIZE;
		msgWrap = false;
		shiftedOut = false;
		terminal.line25.add(escParam, escPLen);
		// A CR moves to the state that drops a following LF.
		if (0x0d == e) state = ESC_MSGFLDCR;
		else           state = NONE;
		return;
    }
  }

  /**
   * Stores each byte until count bytes are held, then hands the sequence to the cursor by its code
   * and returns to plain mode. The '`' and '-' codes reshape their parameters before that.
   */
  private void captureFixed(short e, int count) {

    addParam(e);
    // Until the count is reached the state is left unchanged, so the next byte lands here again.
    if (escPLen < count) return;
    switch (escSeq) {
    case 0x11:
    	terminal.cursor.ioEscapeInput(escSeq, escParam, escPLen);
    	break;
    case 0x12:
    	terminal.cursor.ioEscapeInput(escSeq, escParam, escPLen);
    	break;
    case 0x13:
    	terminal.cursor.ioEscapeInput(escSeq, escParam, escPLen);
    	break;
    case 0x14:
    	terminal.cursor.ioEscapeInput(escSeq, escParam, escPLen);
    	break;
    case 0x1c:
    	terminal.cursor.ioEscapeInput(escSeq, escParam, escPLen);
    	break;
    case 0x1d:
    	terminal.cursor.ioEscapeInput(escSeq, escParam, escPLen);
    	break;
    case '6':
    	terminal.cursor.ioEscapeInput(escSeq, escParam, escPLen);
    	break;
    case '7':
    	terminal.cursor.ioEscapeInput(escSeq, escParam, escPLen);
    	break;
    case '=':
    	terminal.cursor.ioEscapeInput(escSeq, escParam, escPLen);
    	break;
    case ']':
    	terminal.cursor.ioEscapeInput(escSeq, escParam, escPLen);
    	break;
    case '[':
    	terminal.cursor.ioEscapeInput(escSeq, escParam, escPLen);
    	break;
    case '`':
    	{
			// The low three bits of the fifth byte choose how long the field description is; the
			// count drops by two so the next bytes overwrite the fourth and fifth bytes.
			int zz = escParam[escPLen-1] & 0x07;
			// escSeq is switched to '?' so that when the longer capture completes it is sent under
			// the '`' code.
			escPLen -= 2;
			escSeq = '?';
			switch (zz) {
			// For 1 the state stays at five bytes, so two more bytes finish it; 2, 3 and 4 switch
			// to totals of 7, 9 and 11, and other values act like 1.
			case 0x01:
				return;
			case 0x02:
				state = ESC_CAPTURE7;
				return;
			case 0x03:
				state = ESC_CAPTURE9;
				return;
			case 0x04:
				state = ESC_CAPTURE11;
				return;
			default:
				return;
			}
    	}
    // Only reached as the second stage of a '`' description; the original code is restored before
    // dispatch.
    case '?':
    	escSeq = '`';
    	terminal.cursor.ioEscapeInput(escSeq, escParam, escPLen);
    	break;
	case 'Q':	// display attributes of format field
		terminal.cursor.ioEscapeInput(escSeq, escParam, escPLen);
		break;
	case 'I':	// display line pitch changer
		terminal.cursor.ioEscapeInput(escSeq, escParam, escPLen);
		break;
	case ':':	// format field specification
		terminal.cursor.ioEscapeInput(escSeq, escParam, escPLen);
		break;
	case 'd':	//  chage mode 24x24 DBU
		terminal.cursor.ioEscapeInput(escSeq, escParam, escPLen);
		break;
	case 'p':	//  Name the Page in this Programmable Terminal
		terminal.cursor.ioEscapeInput(escSeq, escParam, escPLen);
		// The first parameter is an ASCII digit, so '8' gives eight pages.
		maxPages = (short)(escParam[0] - (byte)'0');
		break;
	case 'r':	// update line 25
		terminal.cursor.ioEscapeInput(escSeq, escParam, escPLen);
		break;
	case '-':
		// Moves the final byte in front of the stored 'k': digits "12" plus 'k' then byte X become
		// "12Xk" before dispatch.
		escParam[escPLen-2] = e;
		escParam[escPLen-1] = 'k';
		terminal.cursor.ioEscapeInput(escSeq, escParam, escPLen);
		break;
	case ';':	// column ruler
		terminal.cursor.ioEscapeInput(escSeq, escParam, escPLen);
		break;
	default:
    }
    // Every path that does not return early ends the sequence.
    state = NONE;
  }

	/**
	 * Reads an ESC '-' sequence: digits and semicolons collect as parameters until a letter picks
	 * the action.
	 */
	private void caputureNm(short e) {
		if (e == ';' || ('0' <= e && e <= '9')) {
			addParam(e);
			return;
		}
		switch (e) {
			case 'D':
			case 'C':
			case 'Y':
			case 'Z':
			case 'K':
			case 'I':
			case 'J':
			case 'x':
				addParam(e);
				terminal.cursor.ioEscapeInput(escSeq, escParam, escPLen);
				break;
			// 'V' restarts the capture as a CR-terminated string under the 'V' code, used for IXF
			// requests.
			case 'V':
				escSeq = e;
				escPLen = 0;
				state = ESC_CAPTURECR;
				return;
			case 'W':
				sendReturnCode();
				break;
			case 'e':
				getMachineNameReply();
				break;
			// 'k' keeps the letter and waits for one more byte, which captureFixed slots in before
			// it.
			case 'k':
				addParam(e);
				state = ESC_CAPTURE1;
				return;
			case 'v':
				ColorMappingReply();
				break;
			// 'z' sets a flag on the terminal and nothing is sent.
			case 'z':
				terminal.setEsc_z(true);
				break;
			default:
		}
		state = NONE;
	}

	/**
	 * Handles the bytes after SOH: the first is kept as the block type, and 'B' or 'C' switch the
	 * terminal into or out of format mode on the following byte.
	 */
	private void startOfHeader(short e) {
    // A CR ends the block at any point.
    if (0x0d == e) {
    	state = NONE;
    	return;
    }
	// Only the first non-ETX byte after SOH is recorded.
	if ((0x03 != e) && (escPLen < 1)) {
		escSeq = 0x03;
		escParam[escPLen++] = e;
		if ((e != 'B') && (e != 'C')) {
			// When the block starts the buffer (SOH at index 0), the rest up to ETX, ETB or EOT is
			// skipped.
			if (idx == 1) state = SKIP_TO_ETBX;
			else {
				// Otherwise the loop index steps back so this byte is handled again as plain
				// input.
				idx--;
				state = NONE;
			}
		}
		return;
	}
	switch (escParam[0]) {
	case 'B':			// Enter Format Mode
		terminal.modeSwitch(1);
		display = true;
		// In this mode the host is acknowledged and one more byte is consumed with no action.
		if (terminal.tcp.spMode) {
			terminal.tcp.sendAck();
			state = ESC_CAPTURE1;
			return;
		}
		break;
	case 'C':			// Exit Format Mode
		terminal.modeSwitch(0);
		display = true;
		if (terminal.tcp.spMode) {
			terminal.tcp.sendAck();
			state = ESC_CAPTURE1;
			return;
		}		
		break;
	default:
	}
	state = NONE;
  }

  /**
   * Handles a byte outside any sequence: opening controls start a capture, a few answer the host,
   * and anything else goes to the cursor for display.
   */
  private short escapeNone(short c) {
    switch (c) {
    	case 0x00:		// NUL
    		return NONE;
      	// Parameters are cleared so startOfHeader sees an empty buffer for the block type.
      	case 0x01:		// SOH
      		escPLen = 0;
      		return CONTROL_SOH;
    	case 0x03:		// ETX
    		return NONE;
    	case 0x05:		// ENQ
       		terminal.tcp.sendAck();
    		return NONE;
    	case 0x06:		// ACK
    		handleACK();
    		return NONE;
    	case 0x07:		// BEL
    		Toolkit.getDefaultToolkit().beep();
    		return NONE;
    	case 0x08:		// BS
      		terminal.cursor.ioStreamInput(c);
      		display = true;
      		return NONE;
    	case 0x09:		// HT
      		terminal.cursor.ioStreamInput(c);
      		return NONE;
      	case 0x0d:		// CR
      		terminal.cursor.ioStreamInput(c);
        	display = true;
        	return NONE;
    	// ESC hands the next byte to escapeStart.
    	case 0x1b:		// ESC
      		return ESC_START;
    	case 0x04:		// EOT
       		return NONE;
    	case 0x0a:		// LF
        	terminal.cursor.ioStreamInput(c);
        	display = true;
        	return NONE;
		// DC1 to DC4, FS and GS take one to three following bytes as parameters under their own
		// code.
		case 0x11:		// DC1
			escPLen = 0;
			escSeq = c;
			return ESC_CAPTURE2;
		case 0x12:		// DC2
			escPLen = 0;
			escSeq = c;
			return ESC_CAPTURE2;
		case 0x13:		// DC3
			escPLen = 0;
			escSeq = c;
			display = true;
			return ESC_CAPTURE2;
		case 0x14:		// DC4
			escPLen = 0;
			escSeq = c;
			return ESC_CAPTURE1;
		case 0x1c:		// FS
			escPLen = 0;
			escSeq = c;
			return ESC_CAPTURE3;
		case 0x1d:		// GS
			escPLen = 0;
			escSeq = c;
			return ESC_CAPTURE2;
    	// Other bytes, printable or not, are written through the cursor.
    	default:
      		terminal.cursor.ioStreamInput(c);
      		display = true;
      		return NONE;
    }
  }


  /**
   * Builds a reply starting SOH '&' with local machine details chosen by the first digit: '0' to
   * '5' select one field, and any other first byte selects all six, split by 0x12. With no
   * parameters only the short host name is sent.
   */
  private void getMachineNameReply() {
  	int outlen=0, j, flags=1, multi=0;
	short out[] = new short[100];

	out[outlen++] = 0x01;
	out[outlen++] = '&';
	if (escPLen > 0) {
		char c = (char)escParam[0];
		if (c == '0')      flags = 1;
		else if (c == '1') flags = 2;
		else if (c == '2') flags = 4;
		else if (c == '3') flags = 8;
		else if (c == '4') flags = 16;
		else if (c == '5') flags = 32;
		else {
			// 63 sets all six field bits.
			flags = 63;
			multi = 1;
		}
	}
	if ((flags & 1) == 1) {
		String machine;
		try {
			machine = InetAddress.getLocalHost().getHostName();
			j = machine.indexOf(".");
			// Keeps the text before the first dot, so "pc1.example" becomes "pc1".
			if (j > 0) machine = machine.substring(0,j);
		} catch (Exception e) {
			machine = "unknown";
		}
		byte machBytes[] = machine.getBytes();
		// Grows the buffer to fit the field plus room for a separator and the closing CR.
		out = Arrays.copyOf(out, Math.max(out.length, outlen + machBytes.length + 2));
		for (j=0;j<machBytes.length;j++) {
			out[outlen++] = (short)machBytes[j];
		}
	}
	if ((flags & 2) == 2) {
		if (multi != 0) out[outlen++] = 0x12;
		String address;
		try {
			address = InetAddress.getLocalHost().getHostAddress();
		} catch (Exception e) {
			address = "unknown";
		}
		byte addrBytes[] = address.getBytes();
		out = Arrays.copyOf(out, Math.max(out.length, outlen + addrBytes.length + 2));
		for (j=0;j<addrBytes.length;j++) {
			out[outlen++] = (short)addrBytes[j];
		}
	}
	if ((flags & 4) == 4) {
		if (multi != 0) out[outlen++] = 0x12;
		String longMachine;
		try {
			longMachine = InetAddress.getLocalHost().getCanonicalHostName();
			j = longMachine.indexOf(".");
			// Keeps the text after the first dot, so "pc1.example" becomes "example".
			if (j > 0) longMachine = longMachine.substring(j+1);
		} catch (Exception e) {
			longMachine = "unknown";
		}
		byte machBytes[] = longMachine.getBytes();
		out = Arrays.copyOf(out, Math.max(out.length, outlen + machBytes.length + 2));
		for (j=0;j<machBytes.length;j++) {
			out[outlen++] = (short)machBytes[j];
		}
	}
	if ((flags & 8) == 8) {
		if (multi != 0) out[outlen++] = 0x12;
		String network = "unknown";
		byte netBytes[] = network.getBytes();
		out = Arrays.copyOf(out, Math.max(out.length, outlen + netBytes.length + 2));
		for (j=0;j<netBytes.length;j++) {
			out[outlen++] = (short)netBytes[j];
		}
	}
	if ((flags & 16) == 16) {
		if (multi != 0) out[outlen++] = 0x12;
		String userName = System.getProperty("user.name");
		byte nameBytes[] = userName.getBytes();
		out = Arrays.copyOf(out, Math.max(out.length, outlen + nameBytes.length + 2));
		for (j=0;j<nameBytes.length;j++) {
			out[outlen++] = (short)nameBytes[j];
		}
	}
	if ((flags & 32) == 32) {
		if (multi != 0) out[outlen++] = 0x12;
		String clientName = TnContxt.getClientName();
		if (null == clientName) clientName = "unknown";
		byte nameBytes[] = clientName.getBytes();
		out = Arrays.copyOf(out, Math.max(out.length, outlen + nameBytes.length + 2));
		for (j=0;j<nameBytes.length;j++) {
			out[outlen++] = (short)nameBytes[j];
		}
	}
	// The reply always ends in CR, whatever the terminal mode.
	out[outlen++] = 0x0d;
	terminal.tcp.sendData(out, outlen);
	state = NONE;
  }

  
  /**
   * Sends the terminal status reply SOH '?' "AF" and the first revision character, followed in
   * block mode by a page letter and ETX, otherwise by CR.
   */
  private void TerminalStatusReply() {
  	int i=0;
  	short out[] = new short[16];
  	
  	out[i++] = 0x01;
  	out[i++] = '?';
  	out[i++] = 'A';
  	out[i++] = 'F';
  	out[i++] = revisionLevel[0];
  	if (terminal.modeState == 1) {
  		// 12 pages give '@' + 12, which is 'L'.
  		out[i++] = (short) ('@' + maxPages);
  		out[i++] = '?';
  		out[i++] = '?';
  		out[i++] = 0x03;				// ETX
  		out[i++] = 0x00;
  		if (terminal.tcp.spMode) {
			// In this mode the last slot, first zero, becomes the XOR of every byte after SOH
			// through ETX.
			for (int j=1;j<i-1;j++) {
				out[i-1] ^= out[j];
			}
			terminal.tcp.asyncState = 2;
  		}
  	}
  	else {
  		out[i++] = 0x0D;				// CR
  	}
	terminal.tcp.sendData(out, i);
	state = NONE;
  }

  
  /**
   * Sends a fixed colour-mapping reply after SOH; only the terminator depends on the mode.
   */
  private void ColorMappingReply() {
  	short out[] = new short[69];
  	int i = 0;
  	
  	out[i++] = 0x01;
  	out[i++] = '0';
  	out[i++] = '0';
  	out[i++] = 'F';
  	out[i++] = '7';
  	out[i++] = '8';
  	out[i++] = '0';
  	out[i++] = '9';
  	out[i++] = '7';
  	out[i++] = '9';
  	out[i++] = '0';
  	out[i++] = 'F';
  	out[i++] = '7';
  	out[i++] = '8';
  	out[i++] = '0';
  	out[i++] = '9';
  	out[i++] = '7';
  	out[i++] = '9';
  	out[i++] = '8';
  	out[i++] = 'F';
  	out[i++] = 'F';
  	out[i++] = '8';
  	out[i++] = '8';
  	out[i++] = '9';
  	out[i++] = 'C';
  	out[i++] = '9';
  	out[i++] = '8';
  	out[i++] = 'F';
  	out[i++] = 'F';
  	out[i++] = '8';
  	out[i++] = '8';
  	out[i++] = '9';
  	out[i++] = 'C';
  	out[i++] = '9';
  	out[i++] = '0';
  	out[i++] = '7';
  	out[i++] = '7';
  	out[i++] = '0';
  	out[i++] = '0';
  	out[i++] = '1';
  	out[i++] = '7';
  	out[i++] = '1';
  	out[i++] = '0';
  	out[i++] = '7';
  	out[i++] = '7';
  	out[i++] = '0';
  	out[i++] = '0';
  	out[i++] = '1';
  	out[i++] = '7';
  	out[i++] = '1';
  	out[i++] = '8';
  	out[i++] = '7';
  	out[i++] = 'F';
  	out[i++] = '0';
  	out[i++] = '8';
  	out[i++] = '1';
  	out[i++] = 'C';
  	out[i++] = '1';
  	out[i++] = '8';
  	out[i++] = '7';
  	out[i++] = 'F';
  	out[i++] = '0';
  	out[i++] = '8';
  	out[i++] = '1';
  	out[i++] = 'C';
  	out[i++] = '1';
  	if (terminal.modeState == 1) {
  		out[i++] = 0x03;				// ETX
  		out[i++] = 0x00;				// NUL
  	}
  	else {
  		out[i++] = 0x0D;				// CR
  	}
	terminal.tcp.sendData(out, i);  	
  }

  
  /**
   * Sends a fixed configuration reply after SOH '!', alternating a parameter letter with a
   * two-character value, where language, function-key setting, row count and character set are
   * filled in live.
   */
  private void TerminalConfigReply() {
  	int i=0;
  	int languageCode = TnContxt.getLanguageCode();
  	int r  = terminal.context.getRows();
  	short out[] = new short[100];
  	
  	out[i++] = 0x01;
  	out[i++] = '!';
  	out[i++] = 'A';
  	out[i++] = ' ';
  	out[i++] = '2';
  	out[i++] = 'B';
  	out[i++] = '8';
  	out[i++] = '0';
  	out[i++] = 'C';
  	out[i++] = ' ';
  	out[i++] = '1';
  	out[i++] = 'D';
  	out[i++] = ' ';
  	out[i++] = '0';
  	out[i++] = 'E';
  	out[i++] = ' ';
  	out[i++] = '0';
  	out[i++] = 'F';
  	// The language code is written as two characters with a space for a leading zero, so 7 becomes
  	// " 7" and 23 becomes "23".
  	if (languageCode < 10) out[i++] = ' ';
  	else                   out[i++] = (short)(languageCode/10+'0');
  	out[i++] = (short)(languageCode-((languageCode/10)*10)+'0');
  	out[i++] = 'G';
  	out[i++] = ' ';
  	out[i++] = '0';
  	out[i++] = 'H';
  	out[i++] = '1';
  	out[i++] = '5';
  	out[i++] = 'I';
  	out[i++] = ' ';
  	out[i++] = '1';
  	out[i++] = 'J';
  	out[i++] = ' ';
  	out[i++] = '0';
  	out[i++] = 'K';
  	out[i++] = ' ';
  	out[i++] = '0';
  	out[i++] = 'L';
  	out[i++] = ' ';
  	out[i++] = '0';
  	out[i++] = 'M';
  	out[i++] = ' ';
  	if (terminal.returnFKey) out[i++] = '1';
  	else                     out[i++] = '0';
  	out[i++] = 'N';
  	out[i++] = ' ';
  	out[i++] = '0';
  	out[i++] = 'O';
  	out[i++] = ' ';
  	out[i++] = '0';
  	out[i++] = 'P';
  	out[i++] = ' ';
  	out[i++] = '0';
  	out[i++] = 'S';
  	out[i++] = ' ';
  	// Row counts map to one digit: 24 to '0', 27 to '1', 48 to '4', and any other count to '5'.
  	if      (r == 24)  out[i++] = '0';
  	else if (r == 48)  out[i++] = '4';
  	else if (r == 27)  out[i++] = '1';
  	else               out[i++] = '5';
  	out[i++] = 'U';
  	out[i++] = ' ';
  	out[i++] = '1';
  	out[i++] = 'V';
  	out[i++] = ' ';
  	out[i++] = '1';
  	out[i++] = 'W';
  	out[i++] = ' ';
  	// The character set code from the context is sent as stored, with no conversion to a digit.
  	out[i++] = characterSetCode;
  	out[i++] = 'e';
  	out[i++] = ' ';
  	out[i++] = '1';
  	out[i++] = 'o';
  	out[i++] = ' ';
  	out[i++] = '1';
  	out[i++] = 'f';
  	out[i++] = ' ';
  	out[i++] = '0';
  	// Block mode ends in ETX and a check slot; otherwise CR ends the reply.
  	if (terminal.modeState == 1) {
  		out[i++] = 0x03;				// ETX
  		out[i++] = 0x00;				// NUL
  		if (terminal.tcp.spMode) {
			for (int j=1;j<i-1;j++) {
				out[i-1] ^= out[j];
			}
			terminal.tcp.asyncState = 2;
  		}
  	}
  	else {
  		out[i++] = 0x0D;				// CR
  	}
	terminal.tcp.sendData(out, i);
	state = NONE;
  }

  
  /**
   * Sends SOH '#' with the three revision characters, 'T' '0', and the same three again, then the
   * mode's terminator.
   */
  private void FirmwareRevisionReply() {
  	int i=0;
  	short out[] = new short[16];
  	
  	out[i++] = 0x01;
  	out[i++] = '#';
  	out[i++] = revisionLevel[0];
  	out[i++] = revisionLevel[1];
  	out[i++] = revisionLevel[2];
  	out[i++] = 'T';
  	out[i++] = '0';
  	out[i++] = revisionLevel[0];
  	out[i++] = revisionLevel[1];
  	out[i++] = revisionLevel[2];
  	if (terminal.modeState == 1) {
  		out[i++] = 0x03;				// ETX
  		out[i++] = 0x00;				// NUL
  		if (terminal.tcp.spMode) {
			for (int j=1;j<i-1;j++) {
				out[i-1] ^= out[j];
			}
			terminal.tcp.asyncState = 2;
  		}
  	}
  	else {
  		out[i++] = 0x0D;				// CR
  	}
	terminal.tcp.sendData(out, i);
	state = NONE;
  }

  
  /**
   * Reports the last IXF outcome: '"' when the command was not found, otherwise a space, padded to
   * four characters.
   */
  private void sendReturnCode() {
  	int i = 0;
  	short out[] = new short[8];
  	
  	out[i++] = 0x01;
  	out[i++] = '$';
  	if (notFound) out[i++] = '"';
  	else out[i++] = ' ';
  	out[i++] = ' ';
  	out[i++] = ' ';
  	out[i++] = ' ';
  	if (terminal.modeState == 1) {
  		out[i++] = 0x03;				// ETX
  		out[i++] = 0x00;				// NUL
  	}
  	else {
  		out[i++] = 0x0D;				// CR
  	}
	terminal.tcp.sendData(out, i);  	
  }

  
  /**
   * Checks a CR-terminated 'V' string for a leading "ixf.exe" and, if found, pauses the network
   * reader and starts a transfer thread with the text after the name.
   */
  private void execIXF() {
  	// Shorter strings cannot hold the name, a space and a command, so they are ignored.
  	if (escPLen < 13) return;
  	byte ixf[] = new byte[escPLen];
  	for (int i=0;i<escPLen;i++) ixf[i] = (byte)escParam[i];
  	if (!new String(ixf, 0, 7).equalsIgnoreCase("ixf.exe")) return;
  	int i = 7;
  	// Skips spaces after the name; a string of only spaces after it is ignored.
  	while (ixf[i] == ' ') {
  		i++;
  		if (i >= escPLen) return;
  	}
  	command = new String(ixf, i, escPLen-i);
  	((Screen)terminal.paint).container.tcp.suspend();
  	((Screen)terminal.paint).container.netThread.interrupt();
  	// The thread runs this object's run method, so command must be set before start.
  	ixfThread = new Thread(this);
  	ixfThread.start();
  }


/**
 * Runs the IXF transfer on its own thread with the terminal blocked, shows a progress box on the
 * Swing event thread, and after a short pause records the result and resumes the network reader.
 * Exceptions from the transfer are printed and do not stop the resume steps.
 */
@Override
public void run() {
  	terminal.block(true);
  	final IXF ixf = new IXF(terminal.socket.getInputStreamReader(),
  								   terminal.socket.getOutputStreamWriter(),
  								   terminal);
	SwingUtilities.invokeLater(
		new Runnable() {
			@Override
			public void run() {
				ProgressBox m = new ProgressBox(new JFrame(), ixf, terminal);
				m.setVisible(true);
			}
		});
  	try { ixf.execute(command); }
  	catch (Exception e) {System.out.println(e);}
  	// A half-second pause comes before the result is read and network input restarts.
  	try { Thread.sleep(500L); }
  	catch (InterruptedException e) {}
  	notFound = ixf.getNotFound();
  	((Screen)terminal.paint).container.tcp.resume();
  	terminal.setCRLF();
  	terminal.block(false);
  	((Screen)terminal.paint).container.netThread.resume();
}

	/**
	 * Answers a host ACK with EOT only when a caller has set returnEOT; the flag is cleared after
	 * one use.
	 */
	private void handleACK() {
		if (returnEOT) {
			terminal.tcp.sendEOT();
			returnEOT = false;
		}
	}

	/**
	 * Shows a self-test message, waits up to ten seconds, then clears the status line and sends
	 * the 'b' escape with the current parameters. Synchronized because wait needs this object's
	 * monitor.
	 */
	private synchronized void selfTest() {
		short s[] = {'E','x','e','c','u','t','i','n','g',' ','S','e','l','f','-','T','e','s','t','s'};
		terminal.line25.add(s, s.length);
		terminal.line25.display();
		try {
		  	terminal.line25.display();
		  	wait(10000L);
		  } catch (InterruptedException e) {}
		  
		 terminal.line25.reset();
		 terminal.cursor.ioEscapeInput((short)'b', escParam, escPLen);
	}

	/**
	 * Compares the given prompt with the bytes of initBuffer that end at initBufCurrent; for the
	 * service prompt this is indexes 0 to 7.
	 */
	private boolean initStringCompare(String comp) {
		int len = comp.length();
		char s[] = new char[len];
		int start = initBufCurrent - len;
		for (int i=0;i<len;i++) {
			s[i] = (char) initBuffer[i+start];
		}
		String s1 = new String(s);
		return (s1.compareTo(comp) == 0);
	}

	/**
	 * Sends the stored credential followed by CR, then clears the prompt window so it cannot match
	 * again.
	 */
	private void eBossSend() {
		int    len = eBossCredential.length();
		short  out[] = new short[len+1];
		char   cred[] = eBossCredential.toCharArray();
		int i;

		for (i=0;i<len;i++) out[i] = (short)cred[i];
		out[i++] = 0x0d;
		terminal.tcp.sendData(out, i);
		initBufLen = 0;
	}

  	/**
  	 * Sends the service name with CR and echoes it locally with CR LF; a null or blank name sends
  	 * nothing. The buffer grows for names of 16 or more characters to leave room for the CR.
  	 */
  	private void initServiceSend() {
    	short out[] = new short[16];
    	int len, i;
    	char service[];
  
    	if (terminal.context.serviceName == null) return;
    	if (terminal.context.serviceName.trim().length() < 1) return;
		len = terminal.context.serviceName.length();
		if (len + 1 > out.length) out = new short[len + 1];
		service = terminal.context.serviceName.toCharArray();
		for (i=0;i<len;i++) {
	  		out[i] = (short)service[i];
	  		terminal.cursor.ioStreamInput(out[i]);	// echo locally
    	}
    	out[i++] = 0x0d;
    	terminal.cursor.ioStreamInput((short)0x0d);
    	terminal.cursor.ioStreamInput((short)0x0a);
    	terminal.tcp.sendData(out, i);
    	// Clearing the window stops the prompt that was just answered from matching on the next
    	// buffer.
    	initBufLen = 0;
  	}

	/**
	 * Keeps the last wantLen bytes of the old window followed by the new input. For example, with
	 * wantLen 8, three saved bytes and five new ones, the window becomes the three old bytes then
	 * all five new; with twenty new bytes it becomes the last eight of them.
	 */
	private void initStringSave(short input[], int len, int wantLen) {
		// copy existing buffered chars to save buffer
		short[] old = new short[wantLen];
		initBufCurrent = wantLen;
		int j;
		for (int i=0;i<initBufLen;i++) {
			old[i] = initBuffer[i];
		}
		int oldLen = Math.min(wantLen,len);
		// Old bytes kept are only as many as fit in front of the new ones.
		int extra = Math.min(initBufLen, wantLen-oldLen);
		j = 0;
		if (extra > 0) {
			for (int i=initBufLen-extra;i<initBufLen;i++) {
				initBuffer[j++] = old[i];
			}
		}
		// Only the tail of the input is copied when it is longer than the window.
		int src = len - oldLen;
		for (int i=j;i<oldLen+extra;i++) {
			initBuffer[i] = input[src++];
		}
		// The window length never exceeds wantLen, and the compare checks it before reading.
		initBufLen = oldLen + extra;
	}
}
