package tn3270;

import com.soltenor.j6530.base.Options;
import com.soltenor.log.DebugLogger;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Toolkit;

import telnet.TnContxt;

/**
 * One instance per Tn3270 session object; all buffer state is kept in instance fields and the
 * methods are not synchronized, so callers drive it from one thread of control.
 */
final class T3cursor {

	private Tn3270 tn3270;

	/**
	 * 3564 is 132 columns by 27 rows, the largest geometry cmdEraseWriteAlt selects, so the planes
	 * are allocated once and every model fits without reallocation.
	 */
	private static final int SIZE       = 3564;


	private static final int NOFIELD    = -1;


	/**
	 * characterIoAddSscpLu treats this code as a line break and pads with nulls to the start of
	 * the next row instead of storing it.
	 */
	private static final short NEWLINE = 0x85;


	/**
	 * Bit positions within a memoryAttr entry, passed to BitOp; DST..DND is a two-bit range whose
	 * value 2 or 3 sets BRIGHT or BLANK in the video plane when a field is started.
	 */
	private static final short SISO  = 0x06;
	private static final short DBCS  = 0x07;
	private static final short PROTECTED = 0x0A;
	private static final short NUMERIC = 0x0B;
	private static final short DST   = 0x0C;
	private static final short DND   = 0x0D;
	private static final short MDT   = 0x0F;

	/**
	 * Bit positions within a memoryVideo entry and within saValue; OUTST..OUTND and COLST..COLND
	 * are ranges written with BitOp.bitPut from the host's attribute values.
	 */
	private static final short DBCS_DSAB  = 0x1;
	private static final short DBCS_ENAB  = 0x2;
	private static final short OUTST      = 0x3;
	private static final short OUTND      = 0x6;
	private static final short BLANK      = 0x7;
	private static final short PROTECTEDX = 0x8;
	private static final short BRIGHT     = 0x9;
	private static final short UNDER      = 0xA;
	private static final short REV        = 0xB;
	private static final short BLINK      = 0xC;
	private static final short COLST      = 0xD;
	private static final short COLND      = 0xF;

	/**
	 * These values serve twice: as replyMode settings (replyMode == CHARACTER_MODE means 2) and as
	 * bit positions in memoryVideo that mark where a double-byte (CHARACTER_MODE) or single-byte
	 * (EXT_FIELD_MODE) run begins.
	 */
	private static final short FIELD_MODE = 0x0;
	private static final short EXT_FIELD_MODE = 0x1;
	private static final short CHARACTER_MODE = 0x2;

	/**
	 * Capacity of the type-ahead queue; typeAheadStore drops keys once 1500 are held, without any
	 * signal.
	 */
	private static final int TYPEAHEADSIZE = 1500;
	private static final short DATA = 0;
	private static final short FKEY = 1;


	/**
	 * One character code per buffer address; 0 is an empty position, 0x0E and 0x0F are the
	 * shift-out and shift-in markers that shiftOut and shiftIn write.
	 */
	protected short[] memoryData;


	/**
	 * A positive entry marks a field attribute position; data is never shown there, and startField
	 * and startFieldExt zero its data entry.
	 */
	protected short[] memoryAttr;


	/**
	 * Per-position highlight, color and mode bits; bits above 0x1FFF (0x2000, 0x4000) are extra
	 * marks that the 0x1FFF masks in the paint and write paths strip off.
	 */
	protected short[] memoryVideo;


	private boolean keyboardLckd;
	private boolean insertMode;
	private boolean localEdit;
	private boolean returnFKey;


	/**
	 * Write position for host orders; every host write method advances it and wraps to 0 at
	 * screenSize.
	 */
	private int bufferAddr;
	/**
	 * Position where typed characters go; locOk adjustments keep it off the second half of a
	 * double-byte pair.
	 */
	private int cursorAddr;
	/**
	 * Set by saveSscpLuPosition; bufferReadModified starts reading here when sessionState is 0, so
	 * only text after the host's output is sent.
	 */
	private int startAddr;


	private char[] displayBuffer;


	// 6-bit buffer address codes; converted to the session code page in the constructor
	private short[] convAddr = new short[] {
			0x40, 0xC1, 0xC2, 0xC3, 0xC4, 0xC5, 0xC6, 0xC7,
			0xC8, 0xC9, 0x4A, 0x4B, 0x4C, 0x4D, 0x4E, 0x4F,
			0x50, 0xD1, 0xD2, 0xD3, 0xD4, 0xD5, 0xD6, 0xD7,
			0xD8, 0xD9, 0x5A, 0x5B, 0x5C, 0x5D, 0x5E, 0x5F,
			0x60, 0x61, 0xE2, 0xE3, 0xE4, 0xE5, 0xE6, 0xE7,
			0xE8, 0xE9, 0x6A, 0x6B, 0x6C, 0x6D, 0x6E, 0x6F,
			0xF0, 0xF1, 0xF2, 0xF3, 0xF4, 0xF5, 0xF6, 0xF7,
			0xF8, 0xF9, 0x7A, 0x7B, 0x7C, 0x7D, 0x7E, 0x7F,
	};



	/**
	 * Number of attribute positions; checkDelAttr decrements it when data overwrites an attribute
	 * and clears formatted when it reaches zero.
	 */
	private int fieldCount;


	/**
	 * Last write control value; ioStreamInput checks its 0x02 bit at the end of host data to
	 * decide whether to unlock the keyboard.
	 */
	private int       myWCC;


	/**
	 * Results of the last addressInUNprotected or unformattedScan call: free positions after the
	 * cursor (capped at 3), nearest SI, SO and mode-mark addresses, whether the cursor sits in
	 * double-byte text, and whether the field attribute allows double-byte or SO/SI input.
	 */
	private int freeLoc;
	private int siLoc;
	private int soLoc;
	private int caLoc;
	private boolean dbcsLoc;
	private boolean dbcsEfa;
	private boolean sisoEfa;


	/**
	 * Character attribute applied to the next character written; after each use it is masked with
	 * 0x1FFF, so the bits above that are one-shot while color and highlight persist.
	 */
	protected short saValue;

	protected int readCount;
	protected boolean readState;


	/**
	 * Set by shiftOut and shiftKanji and cleared by shiftIn, shiftAscii and each write command;
	 * this class only records it.
	 */
	protected boolean shiftedOut;


	/**
	 * Set when the host gives an address outside the screen; this class never clears it.
	 */
	protected boolean bufferViolation;


	protected boolean invalidCommand;


	protected boolean inputInhibited;


	/**
	 * 0 (FIELD_MODE) or 2 (CHARACTER_MODE); any nonzero value makes bufferRead send extended
	 * attribute pairs instead of the short two-unit field form.
	 */
	protected int    replyMode;
	private boolean  replyHilite;
	private boolean  replyColor;
	private boolean  replyCharSet;


	/**
	 * Raw key code sent as the first unit of a read reply after eToA translation; write commands
	 * with WCC bit 0x02 set it to 0x60.
	 */
	private int lastFKey;


	/**
	 * Column and row of the cursor when the last AID key was pressed.
	 */
	private int lastX;

	private int lastY;


	// keys queued while the keyboard is locked, with their kind (DATA or FKEY)
	private short[] typeAhead;
	private short[] typeAheadDes;
	private int typeAheadLen;

	private short[] eToA;
	private short[] aToE;

	private short[] to8859;

	/**
	 * Width in buffer positions (1 or 2) of the character last returned by positionGet;
	 * getUnprotected reads it right after the call to skip the second byte of a pair.
	 */
	private int clen;

	/**
	 * True once any field attribute exists; while false, the field searches return -1 and
	 * addressInUNprotected treats every position as input.
	 */
	private boolean formatted;
	/**
	 * When true, the next programTab does not null the rest of the current field; set by orders
	 * that position or fill, cleared by characterIoAdd.
	 */
	private boolean prgTabChain;

	/**
	 * Taken from the context at construction; selects where clearMessage writes its blank line (7
	 * instead of 0).
	 */
	private boolean cursorPosition;

	private String profileName = null;
	String clssName = "";

	protected T3cursor(Tn3270 tn3270) {
		cursor(tn3270);
	}

	/**
	 * Translation tables must be fetched before convAddr is converted, and the screen defaults to
	 * 80 by 24 until a write command sets another size.
	 */
	private void cursor(Tn3270 p) {

		tn3270    = p;
		eToA      = tn3270.cp.getEtoA();
		aToE      = tn3270.cp.getAtoE();
		to8859    = tn3270.getTo8859();

		// Replaces each address code with its eToA mapping so convAddr holds the same code as the
		// other units written into reply buffers, which also pass through eToA; the conversion
		// happens once per instance.
		for (int i = 0; i < 64; i++) { convAddr[i] = eToA[convAddr[i]]; }

		// The keyboard starts locked, so any keys before the host's first unlocking write go to
		// type-ahead or are dropped.
		cursorPosition = tn3270.context.getCursorPosition();

		keyboardLckd = true;
		inputInhibited = false;
		insertMode   = false;
		localEdit  = true;
		returnFKey = false;
		tn3270.status3270 ("X SYSTEM");
		clearMessage();

		memoryData = new short[SIZE];
		memoryAttr = new short[SIZE];
		memoryVideo = new short[SIZE];

		tn3270.columns     = 80;
		tn3270.rows        = 24;
		tn3270.screenSize  = tn3270.columns * tn3270.rows;

		fieldCount = 0;
		formatted = false;
		replyMode  = FIELD_MODE;
		shiftedOut = false;
		saValue = 0;
		prgTabChain = false;
		typeAhead = new short[TYPEAHEADSIZE];
		typeAheadDes = new short[TYPEAHEADSIZE];
		typeAheadLen = 0;
		bufferAddr = 0;
		cursorAddr = 0;
		displayBuffer = new char[132];

		// The arrays are freshly allocated and already zero; the loop only covers the 80 by 24
		// area.
		for (int i = 0; i < tn3270.screenSize; i++) {
			memoryData[i] = 0; memoryAttr[i] = 0; memoryVideo[i] = 0;
		}

		if (TnContxt.getDebug()) {

			profileName = tn3270.getContext().getProfileName();

			printMessage("ProfileConfig: " + tn3270.getContext().configurationContext.getConfigPropertiesCollection(profileName).toString(), "construct", false);
			printMessage("TnContxt: " + TnContxt.dump(tn3270.getContext()), "construct", false);
			printMessage("Usersettings: " + tn3270.getContext().configurationContext.getUserSettings().toString(), "construct", false);

		}
	}

	public short[] getDataPlane() { return memoryData; }

	public short[] getAttributePlane() { return memoryAttr; }

	public short[] getVideoPlane() { return memoryVideo; }

	public boolean getKeyboardLock() { return keyboardLckd; }

	public int getReplyMode() { return replyMode; }

	public int getCursorAddr() { return cursorAddr; }

	/**
	 * Places the cursor and repaints everything; an address that falls on the second byte of a
	 * double-byte pair is moved back one.
	 */
	public void cursorSet(int inAddr) {

		cursorAddr = inAddr;
		
		// Example: with a shift-out marker at 100, address 102 is the second byte of the pair
		// 101-102, locOk reports false and the cursor lands on 101.
		if (!locOk(cursorAddr)) {
			cursorAddr = cursorAddr-1;
			}

		if (TnContxt.getDebug()) { printMessage("cursorAddr=" + cursorAddr, "cursorSet(" + inAddr + ")",false); }

		displayPaint();
	}

	/**
	 * Updates the status text from the lock and insert state, then redraws the whole buffer and
	 * the cursor.
	 */
	public void displayPaint() {

		if (keyboardLckd)  { tn3270.status3270("X SYSTEM"); }
		else if (insertMode) { tn3270.status3270("INSERT MODE"); }
		else { 
			tn3270.status3270  ("     ");
			if (TnContxt.getDebug()) { printMessage("cursorAddr=" + cursorAddr, "displayPaint",true); }
		}

		displayPaintAll();
		this.paint();
	}

	/**
	 * Entry point for host data bytes: -1 marks the end of the data, any other value is written at
	 * bufferAddr through characterIoAdd.
	 */
	public void ioStreamInput (short iod) {

		switch (iod) {

		// The keyboard unlocks only when the last write control value had bit 0x02 set; otherwise
		// it stays locked.
		case -1: if ((myWCC & 0x02) > 0) { this.keyboardUnlock(); }
		return;

		default:
			characterIoAdd(iod);
			return;
		}
	}

	/**
	 * Handles a single character code; control codes listed below are consumed without effect, 3
	 * sends attention, 8 moves left and everything else is stored at the cursor.
	 */
	public void keyBoardInput(int inAscii) {

		if (TnContxt.getDebug()) { printMessage("user input .... " + cursorAddr, "keyBoardInput(" + inAscii + ")",false); }

		// While locked, keys are queued only when tn3270.clipboard is set; otherwise they are
		// dropped.
		if (keyboardLckd) { if ( tn3270.clipboard) { typeAheadStore((short) inAscii,DATA); }
		return; }

		switch (inAscii) {

		case 1: return;

		case 0: return;

		case 3:
			tn3270.tcp.sendAttn();
			return;


		case 5: return;

		case 6: return;

		case 7: return;

		// In insert mode the left move also removes the character left of the cursor, because
		// cursorLeft squeezes when its argument is true.
		case 8: cursorLeft (insertMode);
		this.clearInhibit();
		this.paint();
		return;

		case 9: return;

		case 10: return;

		case 18: return;

		case 19: return;

		case 25: return;

		case 27: return;



		default:
			characterKbAdd(inAscii);
			this.paint();
			return;
		}
	}

	/**
	 * Stores a double-byte character at the cursor; expects two bytes, since characterKbAddDbl
	 * reads both unconditionally.
	 */
	public void keyBoardInputDbl(byte[] inAscii) {


		// Queued bytes are later replayed one at a time through keyBoardInput, not through this
		// method.
		if (keyboardLckd) { if (tn3270.clipboard) {
			typeAheadStore((short) (inAscii[0] & 0xff),DATA);
			if (inAscii.length == 2)
				typeAheadStore((short) (inAscii[1] & 0xff),DATA);
		}
		return; }

		characterKbAddDbl(inAscii);
		this.paint();
		return;
	}

	/**
	 * Local editing codes (1-16, 28, 30, 125, 1000) act here and return; any other code, except
	 * -1, is treated as an AID key that locks the keyboard and sends the modified fields.
	 */
	public void keyFunctionInput(int  inAddr) {

		int keyX, keyY;


		if (keyboardLckd) { if ( tn3270.clipboard) {
			typeAheadStore((short) inAddr,FKEY); }
			return;
		}


		if (-1 == inAddr) return;

		// Position is captured before any movement so lastX/lastY record where the cursor was when
		// the key was pressed.
		keyX = cursorXGet();
		keyY = cursorYGet();

		// Redraws the cell under the old cursor from the buffer before the cursor moves.
		this.positionPaint();

		switch (inAddr) {

		case 1:
			this.cursorHome();
			this.paint();
			return;

		case 2:
			this.cursorEnd();
			this.paint();
			return;

		case 3:
			this.cursorUp();
			this.clearInhibit();
			this.paint();
			return;

		case 4:
			this.cursorDown();
			this.clearInhibit();
			this.paint();
			return;

		case 5:
			this.cursorLeft(false);
			this.clearInhibit();
			this.paint();
			return;

		case 6:
			this.cursorRight();
			this.clearInhibit();
			this.paint();
			return;

		case 7:
			this.tabHorizontal();
			this.clearInhibit();
			this.paint();
			return;

		case 8:
			this.tabBack();
			this.clearInhibit();
			this.paint();
			return;

		case 9:
			// Toggles insert mode and shows its status; no buffer change.
			if (insertMode) {
				insertMode = false;
				tn3270.status3270("     ");
				this.paint();
				return;
			} else {
				tn3270.status3270("INSERT MODE");
				insertMode = true;
				this.paint();
				return;
			}

		case 10:
			this.charDelete();
			this.clearInhibit();
			this.linePaint();
			this.paint();
			return;

		case 11:
			tn3270.tcp.sendAttn();
			return;

		case 12:
			this.eraseEOF();
			this.displayPaint();
			this.paint();
			return;

		case 13:
			this.eraseInput();
			this.displayPaint();
			return;

		case 14:
			this.newLine();
			this.paint();
			return;

		case 15:
			keyboardLckd = false;
			insertMode = false;
			tn3270.status3270("     ");
			this.clearInhibit();
			this.paint();
			return;

		case 16:
			this.paint();
			return;

		// Stores the code itself (drawn as '*' for 28 and ';' for 30) and, for 28, moves to the
		// next input field.
		case 28:
			characterKbAdd(28);
			this.tabHorizontal();
			this.paint();
			return;

		case 30:
			characterKbAdd(30);
			this.paint();
			return;

		case 125:
			enterKey();
			this.paint();
			return;

		case 1000:
			fieldsDump();
			return;
		}


		// Reached only by codes not handled above; the code becomes the AID of the reply.
		keyboardLckd = true;
		clearInhibit();
		tn3270.status3270   ("X SYSTEM");

		lastFKey   = inAddr;
		lastX      = keyX;
		lastY      = keyY;

		this.bufferReadModified(false);

		return;
	}

	/**
	 * Appends a key and its kind; past TYPEAHEADSIZE entries the key is silently lost.
	 */
	public void typeAheadStore(short ascii, short type) {

		if (TnContxt.getDebug()) { printMessage("type ahead store .... " + cursorAddr, "typeAheadStore(" + ascii + "," + type + ")",false); }

		if (typeAheadLen < TYPEAHEADSIZE) {
			typeAhead[typeAheadLen] = ascii;
			typeAheadDes[typeAheadLen] = type;
			typeAheadLen++;
		}
	}


	/**
	 * Does nothing while locked or when the queue is empty. Example: queue [a, b, F5, c] replays a
	 * and b through keyBoardInput, then F5 through keyFunctionInput, and leaves [c] queued because
	 * F5 relocks the keyboard.
	 */
	public void typeAheadProcess() {

		int n, consumed, k = 0;

		short[] tas = new short[TYPEAHEADSIZE];
		short tah2 = -1;

		if (typeAheadLen == 0) return;

		if (!keyboardLckd) {

			// data keys up to and including the first function key are replayed now
			for (n = 0; n < typeAheadLen; n++) {
				// The post-increment counts the function key as consumed, so it is removed from
				// the queue with the data keys before it.
				if ((FKEY == typeAheadDes[n])) { tah2 = typeAhead[(n++)]; break; }
				tas[n] = typeAhead[n]; k++;
			}
			consumed = n;

			// Compacts the leftovers to the front before replay, so keys stored while the replayed
			// function key relocks the keyboard are appended after them.
			for (int j = 0; n < typeAheadLen; n++) {
				typeAhead[j] = typeAhead[n];
				typeAheadDes[j] = typeAheadDes[n];
				j++;
			}


			typeAheadLen -= consumed;

			for (int i = 0; i < k; i++) {
				if (TnContxt.getDebug()) { printMessage("keyBoardInput=" + tas[i], "typeAheadProcess", false); }
				this.keyBoardInput(tas[i]);
			}

			// -1 means no function key was found in the queue.
			if (-1 != tah2) {
				if (TnContxt.getDebug()) { printMessage("keyFunctionInput=" + tah2, "typeAheadProcess", false); }
				this.keyFunctionInput(tah2);
			}

		}
	}

	public void statusPaint() {

		if (keyboardLckd)  { tn3270.status3270("X SYSTEM"); }
		else if (insertMode) { tn3270.status3270("INSERT MODE"); }
		else { tn3270.status3270  ("     "); }

		return;
	}



	/**
	 * In double-byte sessions the second byte of a pair reads as a blank; otherwise the displayed
	 * character is mapped through to8859.
	 */
	public char getChar(int pos) {

		if (tn3270.doubleByte) {
			if (!locOk(pos)) {
				return ' ';
			} else {
				return positionGet(pos);
			}
		} else {
			return (char) to8859[(positionGet(pos)) & 0xff];
		}
			
	}

	/**
	 * Draws the cursor at its column and row with the character currently under it.
	 */
	public void paint() {

		int keyX = this.cursorXGet();
		int keyY = this.cursorYGet();

		if (keyX >= 0 ) {

			char ch;

			if (tn3270.doubleByte) { ch = positionGet(); }
			else { ch = (char) to8859[(positionGet()) & 0xff]; }

			if(TnContxt.getDebug()) 
				printMessage ("cursor position: x=" + keyX + ", y=" + keyY + "/<<" +  ch + ">>, cursorAddr=" + cursorAddr, "paint", false);
			tn3270.cursor3270 (keyX, keyY, ch, true);
		}
	}

	/**
	 * Puts the cursor at the host write position; prgTabChain stops a following programTab from
	 * nulling the field.
	 */
	public void cursorAddressSet() {

		cursorAddr = bufferAddr;
		prgTabChain = true;
		if (TnContxt.getDebug()) { printMessage("cursorAddr=" + cursorAddr, "cursorAddressSet", false); }
		return;
	}

	/**
	 * Out-of-range addresses are ignored and, unlike bufferAddressSet, not reported through
	 * bufferViolation.
	 */
	public void cursorAddressSet(int inAddr) {

		this.positionPaint();
		if (inAddr >= 0 && inAddr < tn3270.screenSize) { cursorAddr = inAddr; }
		if (TnContxt.getDebug()) { printMessage("cursorAddr=" + cursorAddr, "cursorAddressSet(" + inAddr + ")", false); }
		return;
	}

	/**
	 * Out-of-range addresses leave bufferAddr unchanged and set bufferViolation.
	 */
	public void bufferAddressSet(int inAddr) {

		if (inAddr >= 0 && inAddr < tn3270.screenSize) { bufferAddr = inAddr; }
		else {  bufferViolation = true; }
		return;
	}

	public int bufferAddrGet() { return bufferAddr; }

	public int cursorAddrGet() { return cursorAddr; }

	/**
	 * Resets all three planes and the field state; bufferAddr and cursorAddr are left to the
	 * caller.
	 */
	private void memoryClear() {


		for (int i = 0; i < tn3270.screenSize; i++) {
			memoryData[i] = (short) 0; memoryAttr[i] = (short) 0; memoryVideo[i] = (short) 0;
		}


		formatted = false;
		fieldCount   = 0;
	}

	/**
	 * Clears data and video in every unprotected field, resets their modified bits, and puts the
	 * cursor on the first input position (0 when there is none).
	 */
	public void eraseInput() {


		int     fp;
		int     first;
		int     fl = 0;
		boolean cursorIsSet = false;


		if (!formatted) {
			for (int i = 0; i < tn3270.screenSize; i++) {
				memoryData[i] = (short) 0; memoryAttr[i] = (short) 0; memoryVideo[i] = (short) 0;
			}
		}

		// fieldFindNext(0) starts at position 1, so an attribute at position 0 is reached only
		// after wrapping around.
		fp = fieldFindNext (0);
		first = fp;


		while (fp < tn3270.screenSize) {


			// Example on an unformatted screen: fieldFindNext returns -1, this test fails, the
			// next search returns -1 again, -1 <= -1 ends the loop, and the cursor goes to 0.
			if (fp >= 0 && memoryAttr[fp] > 0 &&
					BitOp.bitGet(memoryAttr[fp], PROTECTED) == 0) {


				memoryAttr[fp] = BitOp.bitReset (memoryAttr[fp], MDT);
				fp++;
				fl = fp;

				if (!cursorIsSet) {
					// A field attribute at the last address has its first data position at 0.
					cursorAddr = (fp == tn3270.screenSize) ? 0 : fp;
					cursorIsSet = true;
				}

				// Clears up to the next attribute or the end of the buffer; fl keeps where it
				// stopped for the wrap test below.
				for (; fl < tn3270.screenSize && memoryAttr[fl] == 0; fl++) {
					memoryData[fl] = 0;
					memoryVideo[fl] = 0;
				}
			}

			fp = fieldFindNext (fp);


			// Searches wrap around, so returning to or before the first field means every field
			// has been visited.
			if (fp <= first) break;
		}


		// the last field wraps around to the start of the screen
		if (fl == tn3270.screenSize && memoryAttr[0] == 0) {

			for (int offset = 0; offset < tn3270.screenSize; offset++) {
				if (memoryAttr[offset] > 0) break;
				memoryData[offset] = 0;
				memoryVideo[offset] = 0;
			}
		}



		if (! cursorIsSet) {

			cursorAddr = 0;
		}
		
		if (TnContxt.getDebug()) { printMessage("cursorAddr=" + cursorAddr, "eraseInput",false); }

		return;
	}

	private void keyboardLock() {

		this.positionPaint();
		keyboardLckd = true;
		tn3270.status3270   ("X SYSTEM");
	}

	private void keyboardUnlock() {

		keyboardLckd = false;
		tn3270.status3270   ("     ");
		this.paint();
	}

	/**
	 * Shows the inhibit indicator in red, beeps, and sets inputInhibited so the next clearInhibit
	 * removes the message.
	 */
	protected void inputInhibit() {

		final String s  = "X <-o->";
		char[] fore  = s.toCharArray();

		int pos = s.length();

		tn3270.message3270 (10, fore, pos, Options.RED, tn3270.context.mapBack[0]);
		inputInhibited = true;
		Toolkit.getDefaultToolkit().beep();
		
		return;
	}

	/**
	 * Overwrites the message area with 50 blanks in the default colors.
	 */
	protected void clearMessage () {
		
		char[] fore = new char[50];
		int pos = 50;
		 int line = 0;
		 
		if (this.cursorPosition) line = 7;
		
		  for (int n=0;n<50;n++) fore[n] = ' ';
			tn3270.message3270 (line, fore, pos, tn3270.context.mapFore[0], tn3270.context.mapBack[0]);

	}
	
	/**
	 * Redraws only when an inhibit message is actually showing.
	 */
	protected void clearInhibit() {


		if (inputInhibited) {
		this.clearMessage();
		inputInhibited = false; }

		return;
	}

	/**
	 * Moves to the first data position of the next unprotected field; unformatted screens and
	 * screens without one send the cursor to 0.
	 */
	private void tabHorizontal () {


		this.positionPaint();
		cursorAddr = this.unprotectedFindNext (cursorAddr);

		if (cursorAddr == -1) cursorAddr = 0;

		if (TnContxt.getDebug()) { printMessage("cursorAddr=" + cursorAddr, "tabHorizontal",false); }

		return;
	}

	/**
	 * Stepping back one first makes a cursor at the start of a field move to the previous field
	 * instead of finding its own.
	 */
	private void tabBack () {

		this.positionPaint();
		cursorAddr--;
		cursorAddr = this.unprotectedFindPrev (cursorAddr);

		if (cursorAddr == -1) cursorAddr = 0;

		if (TnContxt.getDebug()) { printMessage("cursorAddr=" + cursorAddr, "tabBack",false); }

		return;
	}

	/**
	 * Moves the cursor by one word: right to the next word start or non-alphanumeric character,
	 * left to the start of the current or previous word, crossing field boundaries only into
	 * unprotected fields.
	 */
	public void tabWord(boolean toRight) {

		int i;
		boolean lastSpace, lastLetter;

		this.positionPaint();

		i = cursorAddr;
		lastSpace = false;
		lastLetter = false;

		if (!addressInUNprotected(i) && toRight) {

			cursorAddr = unprotectedFindNext(i);
			if (cursorAddr == -1) cursorAddr = 0;
			if (TnContxt.getDebug()) { printMessage("[1] cursorAddr=" + cursorAddr, "right", false); }
			this.paint();
			return;
		}

		else if (toRight) {

			// Example: with "ab cd" from position 10 and the cursor on 10, the scan passes b, sets
			// lastSpace at the blank and stops on c at 13.
			if ((memoryData[i] == ' ') || (memoryData[i] == 0) || !Character.isLetterOrDigit((char) memoryData[i])) lastSpace = true;

			do {

				if (++i == tn3270.screenSize) i = 0;

				// Reaching an attribute ends the word search and jumps to the next unprotected
				// field.
				if (memoryAttr[i] > 0) {
					cursorAddr = unprotectedFindNext(i);
					break;
				}

				if ((memoryData[i] == ' ') || (memoryData[i] == 0)) {
					lastSpace = true;
				} else if (lastSpace || !Character.isLetterOrDigit((char) memoryData[i])) {
					cursorAddr = i;
					break;
				}

			} while (i != cursorAddr);
		} else {

			i--;

			// A position before the cursor in a protected area moves the search to the end of the
			// previous unprotected field.
			if (!addressInUNprotected(i)) {
				i = unprotectedFindPrev(i);
				if (i == -1) {
					cursorAddr = 0;
					if (TnContxt.getDebug()) { printMessage("[2] cursorAddr=" + cursorAddr, "right", false); }
					this.paint();
					return;
				}
				// Advances i to the last data position before the next attribute, that is, the end
				// of that field.
				while ((i + 1 < tn3270.screenSize) && (memoryAttr[i + 1] == 0)) {
					i++;
				}
			}

			if ((memoryData[i] != ' ') && (memoryData[i] != 0)) {
				lastLetter = true;
			}

			// A non-alphanumeric character right before the cursor becomes the target directly
			// (else branch below).
			if (((memoryData[i] == ' ') || (memoryData[i] == 0)) || Character.isLetterOrDigit((char) memoryData[i])) {

				do {

					if (--i == 0) {
						cursorAddr = i + 1;
						break;
					}

					if ((memoryAttr[i] > 0)) {
						cursorAddr = i + 1;
						break;
					}

					if ((memoryData[i] == ' ') || (memoryData[i] == 0)) {
						if (lastLetter) {
							cursorAddr = (i + 1);
							break;
						}
					} else if (Character.isLetterOrDigit((char) memoryData[i])) {
						lastLetter = true;
					} else {
						cursorAddr = i;
						if (lastLetter) cursorAddr++;
						break;
					}

				} while (i != cursorAddr);

			} else {
				cursorAddr = i;
				this.paint();
				return;
			}
		}

		if (cursorAddr == -1) cursorAddr = 0;
		if (TnContxt.getDebug()) { printMessage("[3] cursorAddr=" + cursorAddr, "right", false); }

		this.paint();

		return;
	}

	/**
	 * Collects the text of input fields in buffer order, writing blanks for empty or hidden
	 * positions and tabs between fields as described below.
	 */
	public StringBuffer getUnprotected() {

		boolean start = false, field = false, hidden = false;
		int tab = 0;
		int pos = -1;
		StringBuffer unprot = new StringBuffer(200);

		while (++pos < tn3270.screenSize) {

			if (memoryAttr[pos] > 0) {
				// A tab is appended for the previous field only when it produced text and the
				// attribute just reached has the two-bit PROTECTED..NUMERIC value 2.
				if (BitOp.bitGet(memoryAttr[pos], PROTECTED, NUMERIC) == CHARACTER_MODE)
					start = false;
				else
					start = true;
				if (tab > 0 && !start)
					unprot.append("\t");
				tab = 0;
				// Fields whose attribute has bit 0x20 set contribute nothing.
				if ((memoryAttr[pos] & 0x20) == 0x20) {
					field = false;
				} else {
					field = true;
				}
				// Video bit 0x100 on the attribute hides the field's characters, which become
				// blanks.
				if ((memoryVideo[pos] & 0x100) == 0x100)
					hidden = true;
				else
					hidden = false;
				continue;
			}

			if (field) {
				tab++;
				if ((!hidden) && memoryData[pos] != 0x00) {
					unprot.append(positionGet(pos));
					// positionGet sets clen to 2 for a double-byte pair, so the second byte is
					// skipped.
					if (clen == 2) pos++;
				} else
					unprot.append(' ');

			}

		}

		if (tab > 0 && !start)
			unprot.append("\t");
		return unprot;
	}


	/**
	 * For double-byte sessions in character reply mode, prefixes a data unit with a three-unit
	 * mode sequence when its position carries a CHARACTER_MODE or EXT_FIELD_MODE mark, and returns
	 * the advanced write index.
	 */
	public int checkCA(short[] des,int destPo,int pos){

		if(tn3270.doubleByte && replyMode == 2 && tn3270.sessionState != 0) {
			if (BitOp.bitGet(memoryVideo[pos], CHARACTER_MODE) == 1) { des[destPo++] = 0x28; des[destPo++] = 0x43; des[destPo++] = 0xf8; }
			if (BitOp.bitGet(memoryVideo[pos], EXT_FIELD_MODE) == 1) { des[destPo++] = 0x28; des[destPo++] = 0x43; des[destPo++] = 0x00;}

		}
		return destPo;
	}

	/**
	 * Builds the full-buffer read reply: AID, cursor address, then every position either as data
	 * or as a field attribute order, and sends it.
	 */
	public void bufferRead() {

		int destPo   = 0;

		final short[] des = new short[2 * tn3270.screenSize];

		// lastFKey is stored raw and translated here.
		des[destPo++] = eToA[lastFKey];
		// The address is split into two 6-bit halves. Example: cursorAddr 850 gives 850 >>> 6 = 13
		// and 850 & 0x3F = 18, sent as convAddr[13] and convAddr[18].
		des[destPo++] = convAddr[cursorAddr >>> 6];
		des[destPo++] = convAddr[cursorAddr & 0x3F];

		int pos = 0;

		while (pos < tn3270.screenSize) {


			if (memoryAttr[pos] > 0) {

				// Keeps only the video bits that are reported back; the higher mark bits are
				// dropped.
				int xAttr = memoryVideo[pos] & 0x1E3F;

				// Extended form: a counted list of type/value pairs, the first always the basic
				// attribute.
				if (replyMode != 0) {

					// start field extended; the pair count is filled in once all pairs are written
					des[destPo++] = eToA[0x29]; des[destPo++] = 0;
					int ba2 = destPo - 1;
					int pairs = 1;
					des[destPo++] = eToA[0xC0]; des[destPo++] = eToA[memoryAttr[pos] & 0xFF];

					// The low three bits are sent as 0x30 plus their value without eToA
					// translation. Example: value 2 is sent as 0x32.
					if ((xAttr & 0x7) > 0)  { des[destPo++] = eToA[0x42]; des[destPo++] = (short) ((xAttr & 0x7)+0x30); pairs++; }
					// Only one highlight is reported, with bit 0x8 taking priority over 0x10 and
					// 0x10 over 0x20.
					if ((xAttr & 0x8) > 0)  { des[destPo++] = eToA[0x41]; des[destPo++] = eToA[0xF1]; pairs++; }
					else if ((xAttr & 0x10) > 0)  { des[destPo++] = eToA[0x41]; des[destPo++] = eToA[0xF2]; pairs++; }
					else if ((xAttr & 0x20) > 0)  { des[destPo++] = eToA[0x41]; des[destPo++] = eToA[0xF4]; pairs++; }

					short val;
					// A nonzero OUTST..OUTND value adds one more pair.
					if ((val = BitOp.bitGet((short) xAttr, OUTST, OUTND)) > 0)
					{ des[destPo++] = eToA[0xC2]; des[destPo++] = eToA[val]; pairs++; }

					if (BitOp.bitGet(memoryAttr[pos], SISO) == 1)
					{ des[destPo++] = eToA[0xFE]; des[destPo++] = eToA[0x01]; pairs++; }

					if (BitOp.bitGet(memoryAttr[pos], DBCS) == 1)
					{ des[destPo++] = eToA[0x43]; des[destPo++] = eToA[0xF8]; pairs++; }

					// Writes the final pair count into the slot reserved after the order unit.
					des[ba2] = eToA[pairs];
				} else {
					des[destPo++] = eToA[0x1D];  des[destPo++] = eToA[memoryAttr[pos] & 0xFF];
				}
			} else {  des[destPo++] = memoryData[pos]; }

			pos++;
		}

		tn3270.tcp.sendDataEbcdic (des, destPo);
		return;
	}



	/**
	 * Builds the reply for an AID key: the AID, the cursor address, and for a formatted screen the
	 * contents of every field with its modified bit set, each preceded by 0x11 and the field's
	 * first data address.
	 */
	public void bufferReadModified(boolean skipAIDC) {

		int destPo   = 0;

		final short[] des = new short[2 * tn3270.screenSize];

		int pos;


		if(tn3270.sessionState == 0x1) {
			des[destPo++] = eToA[lastFKey];
			// For the listed raw codes only the AID is sent, unless skipAIDC asks for the full
			// reply.
			if ( !skipAIDC &&
					( lastFKey == 0x6c || lastFKey == 0x6e || lastFKey == 0x6b ||
							lastFKey == 0x91 || lastFKey == 0x6d ||
							( lastFKey >= 0x84 && lastFKey <= 0x89 ) ) ) {

				// Code 0x6d additionally returns to field reply mode and clears the buffer; the
				// AID is already in des, so it is still sent.
				if ( lastFKey == 0x6d ) {
					replyMode = FIELD_MODE;
					memoryClear();
				}
				tn3270.tcp.sendDataEbcdic ( des, destPo );
				return;
			}
			des[destPo++] = convAddr[cursorAddr >>> 6];
			des[destPo++] = convAddr[cursorAddr & 0x3F];
		}

		// Formatted screens outside sessionState 0 send only modified fields; other cases send all
		// data below.
		if (formatted && tn3270.sessionState != 0) {

			// fieldFindNext(-1) scans from position 0 without wrapping, so the first field found
			// is the lowest attribute address.
			int index = fieldFindNext (-1);
			int i = index;
			int lba2 = 0;

			while (index < tn3270.screenSize) {

				if (index >= 0 && memoryAttr[index] > 0 && BitOp.bitGet(memoryAttr[index], MDT) == 1) {
					index++;
					lba2 = index;
					// A modified field whose attribute is at the last address starts its data at
					// 0.
					int sba = (lba2 == tn3270.screenSize) ? 0 : lba2;

					des[destPo++] = 0x11; des[destPo++] = convAddr[sba >>> 6]; des[destPo++] = convAddr[sba & 0x3F];


					// Null positions inside the field are omitted.
					while (lba2 < tn3270.screenSize && memoryAttr[lba2] == 0) {
						if (memoryData[lba2] != 0) {
							destPo = checkCA(des, destPo, lba2);
							des[destPo++] = memoryData[lba2];
						}
						lba2++;
					}
				}
				index = fieldFindNext(index);

				if (index <= i) break;
			}


			// When the last modified field ran to the end of the buffer and position 0 is not an
			// attribute, its data continues from 0 up to the first attribute and is appended
			// without a new address order.
			if (lba2 == tn3270.screenSize && memoryAttr[0] == 0)
			{
				pos = 0;
				while (pos < tn3270.screenSize && memoryAttr[pos] == 0)
				{

					if (memoryData[pos] != 0x00)
					{
						destPo = checkCA(des, destPo, pos);
						des[destPo++] = memoryData[pos];

					}
					pos++;
				}
			}

			tn3270.tcp.sendDataEbcdic (des, destPo);
			return;
		}


		pos = 0;

		// In sessionState 0 data before startAddr is skipped; every positive data unit from there
		// on is sent.
		if (tn3270.sessionState == 0x0) pos = startAddr;

		for (int i = pos; i < tn3270.screenSize; i++) {
			if (memoryData[i] > 0) {
				destPo = checkCA(des, destPo, i);
				des[destPo++] = memoryData[i];
			}

		}
		tn3270.tcp.sendDataEbcdic (des, destPo);
		return;
	}

	/**
	 * Write command: the host write position starts at the cursor, the buffer is not cleared, bit
	 * 0x02 records AID 0x60, and bit 0x01 clears all modified bits.
	 */
	public void cmdWrite(short wcc) {

		saValue = 0;
		shiftedOut = false;


		bufferAddr = cursorAddr;
		myWCC = wcc;



		if ((wcc & 0x2) == 0x2)
			lastFKey = 0x60;

		if ((wcc & 0x1) == 0x1) mdTagsReset();

		return;
	}

	public void cmdEraseWrite(short wcc) {


		saValue = 0;
		shiftedOut = false;

		myWCC = wcc;

		if ((wcc & 0x2) == 0x2)
			lastFKey = 0x60;


		// Bit 0x40 returns the reply mode to field mode.
		if ((wcc & 0x40) == 0x40) replyMode = FIELD_MODE;


		// Resizing and redrawing happen only when the screen is not already 80 by 24.
		if (tn3270.screenSize != 1920) {
			tn3270.screenSize  = 1920;
			tn3270.columns     = 80;
			tn3270.rows        = 24;
			tn3270.resizeScreen();
			tn3270.redisplay();
		}

		this.memoryClear();
		bufferAddr = 0;
		cursorAddr = 0;
		prgTabChain = false;
		if (TnContxt.getDebug()) { printMessage("cursorAddr=" + cursorAddr, "cmdEraseWrite(" + wcc + ")", false); }
		return;
	}

	/**
	 * Resets to an 80 by 24 cleared screen with write and start addresses at 0.
	 */
	public void startSscpLu() {

		saValue = 0;
		shiftedOut = false;



		if (tn3270.screenSize != 1920) {
			tn3270.screenSize  = 1920;
			tn3270.columns     = 80;
			tn3270.rows        = 24;
			tn3270.resizeScreen();
			tn3270.redisplay();
		}

		this.memoryClear();
		bufferAddr = 0;
		cursorAddr = 0;
		startAddr = 0;
		prgTabChain = false;
		if (TnContxt.getDebug()) { printMessage("cursorAddr=" + cursorAddr, "startSscpLu", false); }
		return;
	}
	
	/**
	 * Must follow the host's output: reads in sessionState 0 will begin at startAddr, and the
	 * cursor and keyboard are made ready at that point.
	 */
	public void saveSscpLuPosition() {
		
		startAddr = bufferAddr;
		cursorSet(bufferAddr);
		keyboardUnlock(); 
			
		return;
	}

	/**
	 * Alternate-size erase-write: size follows the context model (3: 80x32 = 2560, 4: 80x43 =
	 * 3440, 5: 132x27 = 3564, others 80x24), always with a resize and redraw, then a cleared
	 * buffer.
	 */
	public void cmdEraseWriteAlt(short wcc) {


		tn3270.stream.setDbcs (false);


		saValue = 0;
		shiftedOut = false;

		myWCC = wcc;

		if ((wcc & 0x2) == 0x2)
			lastFKey = 0x60;


		if ((wcc & 0x40) == 0x40) replyMode = FIELD_MODE;

		switch (tn3270.context.model) {

		case 3: tn3270.columns     = 80;
		tn3270.rows        = 32;
		tn3270.screenSize  = 2560;
		tn3270.resizeScreen();
		tn3270.redisplay();
		break;

		case 4: tn3270.columns     = 80;
		tn3270.rows        = 43;
		tn3270.screenSize  = 3440;
		tn3270.resizeScreen();
		tn3270.redisplay();
		break;

		case 5: tn3270.columns     = 132;
		tn3270.rows        = 27;
		tn3270.screenSize  = 3564;
		tn3270.resizeScreen();
		tn3270.redisplay();
		break;

		default: tn3270.columns     = 80;
		tn3270.rows        = 24;
		tn3270.screenSize  = 1920;
		tn3270.resizeScreen();
		tn3270.redisplay();
		break;
		}

		this.memoryClear();
		bufferAddr = 0;
		cursorAddr = 0;
		prgTabChain = false;
		if (TnContxt.getDebug()) { printMessage("cursorAddr=" + cursorAddr, "cmdEraseWriteAlt", false); }
		return;
	}


	/**
	 * Clears data and video in every unprotected field and resets its modified bit like
	 * eraseInput, but leaves the cursor alone, then unlocks the keyboard with AID 0x60 recorded.
	 */
	public void eraseAllUnprotected () {

		int     fp;
		int     first;
		int     fl = 0;
		int     i;

		if (!formatted)
			for (i = 0; i < tn3270.screenSize; i++) {
				memoryData[i] = (short) 0; memoryAttr[i] = (short) 0;
				memoryVideo[i] = (short) 0;
			}

		fp = fieldFindNext(0);
		first = fp;

		while (fp < tn3270.screenSize) {
			if (fp >= 0 && memoryAttr[fp] > 0 &&
					BitOp.bitGet(memoryAttr[fp], PROTECTED) == 0) {
				memoryAttr[fp] = BitOp.bitReset(memoryAttr[fp], MDT);
				fp++;
				for (fl = fp; fl < tn3270.screenSize && memoryAttr[fl] == 0; fl++) {
					memoryData[fl] = 0;
					memoryVideo[fl] = 0;
				}
			}

			fp = fieldFindNext(fp);
			if (fp <= first) break;
		}

		// the last field wraps around to the start of the screen
		if (fl == tn3270.screenSize && memoryAttr[0] == 0) {
			for (i = 0; i < tn3270.screenSize && memoryAttr[i] == 0; i++) {
				memoryData[i] = 0;
				memoryVideo[i] = 0;
			}
		}

		this.keyboardUnlock();
		lastFKey = 0x60;

		return;
	}

	/**
	 * Clears unprotected data from bufferAddr up to, but not including, stopAddr, wrapping past
	 * the end, and leaves bufferAddr at stopAddr; an out-of-range stopAddr changes nothing.
	 */
	public void eraseUnprotAddr(int stopAddr) {

		int     fl;
		boolean keepOn = true;


		fl = bufferAddr;
		if (stopAddr < 0 || stopAddr >= tn3270.screenSize) return;


			// A start in a protected area moves to the next input position; on an unformatted
			// screen addressInUNprotected is true, so this move is skipped and -1 only arises when
			// no input field exists.
			if (!addressInUNprotected(fl)) fl = unprotectedFindNext(fl);
			else if (bufferAddr == stopAddr && fl == stopAddr) {
				memoryData[fl] = 0;
				memoryVideo[fl] = 0;
				fl++;
			}

			if (fl == -1) return;

			// keepOn starts true because fl is now inside an unprotected field. Example:
			// bufferAddr 100 and stopAddr 50 clear 100 to the end and then 0 to 49.
			while (true) {
				if ( fl == stopAddr ) break;


				// Each attribute passed switches clearing on for unprotected fields and off for
				// protected ones.
				if (memoryAttr[fl] == 0) {
					if (keepOn) { memoryData[fl] = 0; memoryVideo[fl] = 0; }
				}
				else if (BitOp.bitGet(memoryAttr[fl], PROTECTED) == 0)
					keepOn = true;
				else
					keepOn = false;


				fl++;
				if (fl >= tn3270.screenSize) fl = 0;
			}



			bufferAddr = stopAddr;
			return;
	}

	/**
	 * Clears the modified bit on every attribute position.
	 */
	public void mdTagsReset() {
		for (int i=0;i<tn3270.screenSize;i++)
			if (memoryAttr[i] > 0)
				memoryAttr[i] = BitOp.bitReset(memoryAttr[i], MDT);
	}


	/**
	 * Applies na2 type/value pairs to the field attribute at bufferAddr and advances past it; when
	 * bufferAddr is not an attribute, nothing changes and bufferAddr stays.
	 */
	public void modifyField(short[] attrs, int na2) {

		int k = bufferAddr;

		if (memoryAttr[k] == 0) return;
		
		for (int i = 0; i < na2; i++) {

			switch(attrs[2 * i]) {

			// The basic attribute value is translated and stored in the PROTECTEDX..COLND bit
			// range, then its display bits are copied into the video plane as in startField.
			case 0xC0: short tmp = aToE[attrs[2 * i + 1]];
			memoryAttr[k] = BitOp.bitPut(memoryAttr[k], PROTECTEDX, COLND, tmp);
			short color = BitOp.bitGet(memoryAttr[k], DST, DND);
			if (color == 0x2) { memoryVideo[k] = BitOp.bitSet(memoryVideo[k], BRIGHT); }
			if (color == 0x3) { memoryVideo[k] = BitOp.bitSet(memoryVideo[k], BLANK); }
			if (BitOp.bitGet(memoryAttr[k], PROTECTED)    == 1) { memoryVideo[k] = BitOp.bitSet(memoryVideo[k], PROTECTEDX); }
			break;

			case 0x42: memoryVideo[k] = BitOp.bitPut(memoryVideo[k], COLST, COLND, attrs[2 * i + 1]);
			break;

			// The highlight range is cleared first, so at most one of underline, blink or reverse
			// remains.
			case 0x41: memoryVideo[k] = BitOp.bitPut(memoryVideo[k], UNDER, (short)(UNDER + 2), 0x00);

			switch (attrs[2 * i + 1]) {

			case 0xF4: memoryVideo[k] = BitOp.bitSet(memoryVideo[k], UNDER); break;
			case 0xF1: memoryVideo[k] = BitOp.bitSet(memoryVideo[k], BLINK); break;
			case 0xF2: memoryVideo[k] = BitOp.bitSet(memoryVideo[k], REV); break;
			}

			break;
			case 0xC2: memoryVideo[k] = BitOp.bitPut(memoryVideo[k], OUTST, OUTND, attrs[2 * i + 1]);
			break;

			case 0x43: if (attrs[2 * i + 1] == 0xF8)
			{
				memoryAttr[k] = BitOp.bitSet(memoryAttr[k], DBCS);
				tn3270.stream.setDbcs(true);
			}
			break;

			case 0xFE: if (attrs[2 * i + 1] == 0x01)
				memoryAttr[k] = BitOp.bitSet(memoryAttr[k], SISO);
			break;
			}
		}

		bufferAddr++;

	}

	/**
	 * Unless the previous order chained, nulls the rest of the current field; then moves
	 * bufferAddr to the first data position of the next unprotected field, or to 0 if that search
	 * wraps or fails.
	 */
	public void programTab() {

		int pos = bufferAddr;

		if (!prgTabChain) {
			while (pos < tn3270.screenSize && memoryAttr[pos] == 0) {
				memoryData[pos] = 0;
				memoryVideo[pos] = 0;
				pos++;
			}
		}

		pos = bufferAddr;

		// When bufferAddr is itself an unprotected attribute, the target is the position right
		// after it.
		if (memoryAttr[pos] > 0 && BitOp.bitGet(memoryAttr[pos], PROTECTED) == 0) {

			pos += 1;
			if (pos >= tn3270.screenSize) pos = 0;
		} else {
			pos = unprotectedFindNext (pos);
			// A result below bufferAddr means the search wrapped or returned -1, so the write
			// position goes to 0.
			if (pos < bufferAddr) pos = 0;
		}
		bufferAddr = pos;
	}


	/**
	 * Fills from bufferAddr up to, but not including, stopAddr with one character, wrapping past
	 * the end; equal addresses fill the whole buffer and remove all fields.
	 */
	public void repeatToAddr (int stopAddr, short repChar) {

		int     i;

		if (stopAddr < 0 || stopAddr >= tn3270.screenSize) { bufferViolation = true; return; }

		prgTabChain = true;

		// Whole-buffer fill leaves bufferAddr where it was, unlike the partial fill.
		if (stopAddr == bufferAddr) {

			for (i = 0; i < tn3270.screenSize; i++) {
				memoryAttr[i] = 0; memoryVideo[i] = 0; memoryData[i] = repChar;
			}

			formatted = false; fieldCount= 0;
			memoryVideo[bufferAddr] = saValue;
			saValue &= 0x1FFF;
			return;

		}

		// Example with 1920 positions: bufferAddr 1900 and stopAddr 20 fill 1900-1919, then 0-19.
		// checkDelAttr removes any field attribute the fill covers.
		for (i = bufferAddr; i != stopAddr; ) {
			checkDelAttr(i);
			memoryData[i] = repChar;
			if (++i >= tn3270.screenSize) i = 0;
		}

		// Only the first filled position gets the pending character attribute.
		memoryVideo[bufferAddr] = saValue;
		saValue &= 0x1FFF;
		bufferAddr = stopAddr;
		return;

	}

	/**
	 * Like repeatToAddr but fills with a two-byte character, one pair per step.
	 */
	public void repeatToAddrDbl (int stopAddr, short repChar1, short repChar2) {

		int     i;

		if (stopAddr < 0 || stopAddr >= tn3270.screenSize) { bufferViolation = true; return; }

		prgTabChain = true;


		if (stopAddr == bufferAddr) {

			for (i = 0; i < tn3270.screenSize; i+=2) {
				memoryAttr[i] = 0; memoryVideo[i] = 0; memoryData[i] = repChar1;
				memoryAttr[i+1] = 0; memoryVideo[i+1] = 0; memoryData[i+1] = repChar2;
			}

			formatted = false; fieldCount= 0;
			memoryVideo[bufferAddr] = saValue;
			saValue &= 0x1FFF;
			return;

		}


		for (i = bufferAddr; i != stopAddr; ) {
			// A single position left before stopAddr is not filled, so pairs are never split.
			// Example: bufferAddr 10 and stopAddr 15 fill 10-11 and 12-13 and leave 14.
			if (i == stopAddr-1) break;if (stopAddr==0 && i==tn3270.screenSize-1) break;
			checkDelAttr(i);
			memoryData[i] = repChar1;
			if (++i >= tn3270.screenSize) i = 0;
			checkDelAttr(i);
			memoryData[i] = repChar2;
			if (++i >= tn3270.screenSize) i = 0;
		}

		memoryVideo[bufferAddr] = saValue;
		saValue &= 0x1FFF;
		bufferAddr = stopAddr;

		return;
	}


	/**
	 * Updates the pending character attribute (saValue) for the next written character; nothing
	 * happens when bufferAddr is a field attribute, and every other path sets prgTabChain.
	 */
	public void setAttribute(short[] attrs) {
		int k = bufferAddr;

		if (memoryAttr[k] > 0) return;
		switch (attrs[0]) {
		case 0x0:saValue = 0;
		break;
		case 0x42: saValue = BitOp.bitPut(saValue, COLST, COLND, attrs[1]);
		prgTabChain = true;
		return;
		case 0x41:saValue = BitOp.bitPut(saValue, UNDER, (short)(UNDER + 2), 0x00);
		switch (attrs[1]) {
		case 0xF4: saValue = BitOp.bitSet(saValue, UNDER);
		prgTabChain = true;
		return;
		case 0xf1: saValue = BitOp.bitSet(saValue, BLINK);
		prgTabChain = true;
		return;

		case 0xf2: saValue = BitOp.bitSet(saValue, REV);
		prgTabChain = true;
		return;
		default:prgTabChain = true;
		return;
		}
		// Any value other than 0xF8 turns the double-byte flag off.
		case 0x43:if (attrs[1] == 0xF8) {
			saValue = BitOp.bitSet (saValue, DBCS_ENAB); tn3270.stream.setDbcs(true);
		} else { saValue = BitOp.bitSet (saValue, DBCS_DSAB); tn3270.stream.setDbcs(false); }
		break;
		}
		prgTabChain = true;
	}

	/**
	 * Same rule as bufferAddressSet.
	 */
	public void setBufferAddr(int inAddr) {
		if (inAddr >= 0 && inAddr < tn3270.screenSize) { bufferAddr = inAddr; }
		else { bufferViolation = true; }
	}

	/**
	 * shiftAscii and shiftKanji only change the flag; shiftIn and shiftOut also write their marker
	 * at bufferAddr and advance.
	 */
	public void shiftAscii() { shiftedOut = false; }

	public void shiftIn() {


		shiftedOut = false;

		checkDelAttr(bufferAddr);
		memoryData[bufferAddr] = (short) 0x0F;

		bufferAddr++;
		if (bufferAddr >= tn3270.screenSize) bufferAddr = 0;

		return;
	}

	public void shiftKanji() { shiftedOut = true; }

	public void shiftOut() {


		shiftedOut = true;

		checkDelAttr(bufferAddr);
		memoryData[bufferAddr] = (short) 0x0E;

		bufferAddr++;
		if (bufferAddr >= tn3270.screenSize) bufferAddr = 0;

		return;
	}

	/**
	 * Starts a field at bufferAddr with a translated attribute, resetting its data and video and
	 * switching double-byte off; overwriting an existing attribute does not add to fieldCount.
	 */
	public void startField(short attr) {
		int ba = bufferAddr;

		if (memoryAttr[ba] == 0) { fieldCount += 1; formatted = true; }

		memoryAttr[ba]  = aToE[attr];
		memoryData[ba]  = (short) 0;
		memoryVideo[ba] = (short) 0;
		tn3270.stream.setDbcs(false);

		// A DST..DND value of 2 sets BRIGHT and 3 sets BLANK in the video plane.
		short color = BitOp.bitGet(memoryAttr[ba], DST, DND);

		if (color == 0x2) { memoryVideo[ba] = BitOp.bitSet(memoryVideo[ba], BRIGHT); }
		if (color == 0x3) { memoryVideo[ba] = BitOp.bitSet(memoryVideo[ba], BLANK); }
		// UNDER has the same bit index as PROTECTED, so this reads the protected bit of the
		// attribute and marks PROTECTEDX in the video plane.
		if (BitOp.bitGet(memoryAttr[ba], UNDER)    == 1) { memoryVideo[ba] = BitOp.bitSet(memoryVideo[ba], PROTECTEDX); }

		bufferAddr++;
		if (bufferAddr >= tn3270.screenSize) bufferAddr = 0;

		return;
	}

	/**
	 * Starts a field from na2 type/value pairs, both translated through aToE, then advances
	 * bufferAddr.
	 */
	public void startFieldExt(short[] orders, int na2)
	{      

		int ba = bufferAddr;

		if (memoryAttr[ba] == 0) { fieldCount += 1; formatted = true; }

		// A default attribute keeps the position marked as a field even when no basic-attribute
		// pair follows.
		memoryAttr[ba] =  0x40;
		memoryData[ba] = 0x00;
		memoryVideo[ba] = 0x00;
		tn3270.stream.setDbcs(false);


		int i = 0;
		while (i < na2)
		{

			short tmp = aToE[orders[(2 * i) + 1]];

			switch (aToE[orders[2 * i]])
			{

			case (0x41):
				memoryVideo[ba] = BitOp.bitPut(memoryVideo[ba], UNDER, (short)(UNDER + 2), 0x00);
			switch (tmp)
			{
			case 0xF4: memoryVideo[ba] = BitOp.bitSet(memoryVideo[ba], UNDER); break;
			case 0xF1: memoryVideo[ba] = BitOp.bitSet(memoryVideo[ba], BLINK); break;
			case 0xF2: memoryVideo[ba] = BitOp.bitSet(memoryVideo[ba], REV); break;
			}
			break;


			case (0x42): memoryVideo[ba] = BitOp.bitPut(memoryVideo[ba], COLST, COLND, tmp); break;


			case (0xC0):
				memoryAttr[ba] = tmp;
			short color = BitOp.bitGet(memoryAttr[ba], DST, DND);

			if (color == 0x2) { memoryVideo[ba] = BitOp.bitSet(memoryVideo[ba], BRIGHT); }
			if (color == 0x3) { memoryVideo[ba] = BitOp.bitSet(memoryVideo[ba], BLANK); }
			if (BitOp.bitGet(memoryAttr[ba], UNDER)    == 1) { memoryVideo[ba] = BitOp.bitSet(memoryVideo[ba], PROTECTEDX); }
			break;


			case (0xC2): memoryVideo[ba] = BitOp.bitPut(memoryVideo[ba], OUTST, OUTND, tmp); break;


			case (0x43):

				if (tmp == 0xF8) {
					memoryAttr[ba] = BitOp.bitSet(memoryAttr[ba], DBCS);
					tn3270.stream.setDbcs(true);
				}
				break;
				
				case 0xFE:
					if (tmp == 01)
						memoryAttr[ba] = BitOp.bitSet(memoryAttr[ba], SISO);
			}
			i++;
		}

		bufferAddr++;
		if (bufferAddr >= tn3270.screenSize) bufferAddr = 0;

		return;
	}

	/**
	 * Sends the reply for code 125 the same way the AID path of keyFunctionInput does.
	 */
	public void enterKey() {


		keyboardLckd = true;
		clearInhibit();
		tn3270.status3270   ("X SYSTEM");

		lastFKey   = 125;
		lastX      = this.cursorXGet();
		lastY      = this.cursorYGet();

		this.bufferReadModified(false);
		return;
	}

	/**
	 * Example with 80 columns: cursorAddr 850 gives column 10 and row 10.
	 */
	public int cursorXGet() { return (cursorAddr % tn3270.columns); }

	public int cursorYGet() { return (cursorAddr / tn3270.columns); }



	/**
	 * Stores a host character at bufferAddr and advances with wrap.
	 */
	public void characterIoAdd(short inChar) {

		// Writing data over an attribute removes that field and can make the screen unformatted.
		checkDelAttr(bufferAddr);
		memoryData[bufferAddr]  = inChar;
		// The high bits of saValue apply to this character only.
		memoryVideo[bufferAddr] = saValue;
		saValue &= 0x1FFF;

		if (++bufferAddr >= tn3270.screenSize) bufferAddr = 0;

		// The next programTab will null the rest of the field.
		prgTabChain = false;

		return;
	}

	/**
	 * Stores a character for the SSCP-LU session with no video attributes; NEWLINE pads to the
	 * next row.
	 */
	public void characterIoAddSscpLu(short inChar) {

		checkDelAttr(bufferAddr);

		// Example with 80 columns: bufferAddr 85 gives 80 - 5 = 75 nulls, ending at 160.
		if (inChar == NEWLINE) {
			int y = tn3270.columns - (bufferAddr % tn3270.columns);
			for (int k=0;k<y;k++) { characterIoAddSscpLu((short) 0); }

			if (bufferAddr >= tn3270.screenSize) bufferAddr = 0;

		}
		else {

			memoryData[bufferAddr]  = inChar;
			memoryVideo[bufferAddr] = 0;

			if (++bufferAddr >= tn3270.screenSize) bufferAddr = 0;

		}


		return;
	}

	/**
	 * Stores a typed single-byte character at the cursor, in insert or replace mode, keeping shift
	 * markers and double-byte pairs valid; failures show the inhibit indicator and leave the
	 * buffer unchanged.
	 */
	public void characterKbAdd(int inChar) {


		int cursorPos = cursorAddr;
		int ny;
		boolean atSO = false, atSI = false, needPaint = false;

		saValue &= 0x1FFF;


		if (formatted) {


			// This call also fills dbcsLoc, dbcsEfa, sisoEfa, siLoc, soLoc and freeLoc, which
			// every branch below depends on.
			if (!addressInUNprotected(cursorPos)) {
				if (TnContxt.getDebug()) { printMessage("[8] cursorAddr=" + cursorAddr, "characterKbAdd(" + inChar + ")", false); }
				this.inputInhibit();
				return;
			}
			// ny is the number of positions the insert needs: 1, or 3 when the character must be
			// wrapped in SI and SO markers inside double-byte text.
			if (insertMode) {

				ny = 1;

				if (dbcsLoc) {

					if (dbcsEfa) {
						if (TnContxt.getDebug()) { printMessage("[1] cursorAddr=" + cursorAddr, "characterKbAdd(" + inChar + ")", false); }
						this.inputInhibit();
						return;
					}
					// Typing inside double-byte text in a field that allows SO/SI needs SI, the
					// character and SO, unless the cursor is on the SO itself.
					if (sisoEfa && cursorPos != soLoc) ny = 3;

					if (replyMode == CHARACTER_MODE) atSO = true;

				} else if ( cursorPos == siLoc ) {

					cursorPos += 1;
					if (cursorPos >= tn3270.screenSize) cursorPos = 0;
					cursorAddr = cursorPos;

				}


				// Returns 0 when the field has too few empty positions, 1 when the shift stayed on
				// the cursor row, 2 when it crossed rows.
				int yLen = charInsert(ny);


				if (yLen == 0) {
					if (TnContxt.getDebug()) { printMessage("[2] cursorAddr=" + cursorAddr, "characterKbAdd(" + inChar + ")", false); }
					this.inputInhibit();
					return;
				}


				memoryData[cursorPos] = (short) inChar;
				memoryVideo[cursorPos] = saValue;

				if (replyMode == CHARACTER_MODE && !sisoEfa) {

					memoryVideo[cursorPos] = BitOp.bitSet(memoryVideo[cursorPos], EXT_FIELD_MODE);
					if (atSO) {
						cursorPos++;
						if (cursorPos >= tn3270.screenSize) cursorPos = 0;
						memoryVideo[cursorPos] = BitOp.bitSet(memoryVideo[cursorPos], CHARACTER_MODE);

					}
				}
				else
					if (ny == 3) { 

						// Writes SI, the character and SO at the opened positions and leaves the
						// cursor on the character.
						memoryData[cursorPos] = (short) 0x0F;
						memoryVideo[cursorPos] = saValue;

						cursorPos++;
						if (cursorPos >= tn3270.screenSize) cursorPos = 0;
						memoryData[cursorPos] = (short) inChar;
						memoryVideo[cursorPos] = saValue;

						this.cursorAddr = cursorPos;

						cursorPos++;
						if (cursorPos >= tn3270.screenSize) cursorPos = 0;
						memoryData[cursorPos] = (short) 0x0E;
						memoryVideo[cursorPos] = saValue;

					}


				// A shift that crossed rows needs the full display redrawn.
				if (yLen == 1) this.linePaint();
				else this.displayPaintAll();

			} else {


				// Replace mode: how the character is placed depends on whether the cursor is in
				// double-byte text and whether the field allows SO/SI markers.
				if (dbcsLoc) {

					needPaint = true;

					if (dbcsEfa) {
						if (TnContxt.getDebug()) { printMessage("[3] cursorAddr=" + cursorAddr, "characterKbAdd(" + inChar + ")", false); }
						this.inputInhibit();
						return;
					}


					// The character is bracketed: SI at the cursor, the character, a blank over
					// the next byte and an SO after it unless that byte was already SI; this needs
					// 3 free positions.
					if (sisoEfa) {

						if (memoryData[cursorPos] != 14) {
							if (freeLoc < 3) {
								if (TnContxt.getDebug()) { printMessage("[4] cursorAddr=" + cursorAddr, "characterKbAdd(" + inChar + ")", false); }
								this.inputInhibit();
								return;
							}
							memoryData[cursorPos] = (short)  0x0F;
							memoryVideo[cursorPos] = saValue;
							cursorPos++;
							if (cursorPos >= tn3270.screenSize) cursorPos = 0;
						}

						memoryData[cursorPos] = (short) inChar;
						memoryVideo[cursorPos] = saValue;
						this.cursorAddr = cursorPos;

						cursorPos++;
						if (cursorPos >= tn3270.screenSize) cursorPos = 0;

						if (memoryData[cursorPos] != 15) atSI = true;
						memoryData[cursorPos] = (short) 0x20;
						memoryVideo[cursorPos] = saValue;
						cursorPos++;
						if (cursorPos >= tn3270.screenSize) cursorPos = 0;
						if (!atSI) {
							memoryData[cursorPos] = (short) 0x0E;
							memoryVideo[cursorPos] = saValue;
						}

					} else {


						// Without SO/SI support, single-byte characters can enter double-byte text
						// only in character reply mode, marked in the high video bits.
						if (replyMode != CHARACTER_MODE) {
							if (TnContxt.getDebug()) { printMessage("[6] cursorAddr=" + cursorAddr, "characterKbAdd(" + inChar + ")", false); }
							this.inputInhibit();
							return;
						}

						if (freeLoc < 1)  {
							if (TnContxt.getDebug()) { printMessage("[5] cursorAddr=" + cursorAddr, "characterKbAdd(" + inChar + ")", false); }
							this.inputInhibit();
							return;
						}


						memoryData[cursorPos] = (short) inChar;
						memoryVideo[cursorPos] = (short) (saValue | 0x4000);
						cursorPos++;
						if (cursorPos >= tn3270.screenSize) cursorPos = 0;

						memoryData[cursorPos] = (short) 0x20;
						memoryVideo[cursorPos] = saValue;
						cursorPos++;
						if (cursorPos >= tn3270.screenSize) cursorPos = 0;


						// With room left, the position after the blank is marked with 0x2000 in
						// its high video bits.
						if (freeLoc >= 2) memoryVideo[cursorPos] = (short) (memoryVideo[cursorPos] & 0x1FFF | 0x2000);

					}
				} else {


					// On an SI marker the character goes after it, which needs a free position.
					if (memoryData[cursorPos] == 15) {


						if (freeLoc < 1) {
							if (TnContxt.getDebug()) { printMessage("[7] cursorAddr=" + cursorAddr, "characterKbAdd(" + inChar + ")", false); }
							this.inputInhibit();
							return;
						}

						++cursorPos;
						if (cursorPos >= tn3270.screenSize) cursorPos = 0;

						this.cursorAddr = cursorPos;
						needPaint = true;

					}


					// Typing onto an SO overwrites it, puts a blank in the next position and,
					// unless SI followed the SO, re-creates the SO one further on, so the
					// double-byte run still starts after the new character.
					if (memoryData[cursorPos] == 14) atSO = true;
					if (memoryData[cursorPos+1] == 15) atSI = true;
					

						memoryData[cursorPos] = (short) inChar;
						memoryVideo[cursorPos] = (short) (saValue | memoryVideo[cursorPos] & 0x4000);
						if (atSO) {
							cursorPos++;
							if (cursorPos >= tn3270.screenSize) cursorPos = 0;
							memoryData[cursorPos] = (short) 0x20;
							memoryVideo[cursorPos] = saValue;
						}


						if (atSO && !atSI) {
							cursorPos++;
							if (cursorPos >= tn3270.screenSize) cursorPos = 0;
							memoryData[cursorPos] = (short) 0x0E;
							memoryVideo[cursorPos] = saValue;
						}
				}


				if (needPaint) this.linePaint();
				else this.positionPaint();

			}
			if (TnContxt.getDebug()) { printMessage("[12] cursorAddr=" + cursorAddr, "characterKbAdd(" + inChar + ")", false); }

			// Marks the field as modified and moves to the next valid input position.
			mdTagSet();
			bumpCursor();
			clearInhibit();

		} else {


			// Unformatted screens have no field attributes, so the nearest SI or SO before the
			// cursor decides whether it is in double-byte text.
			unformattedScan (cursorPos);
			if (cursorPos == siLoc) {
				++cursorPos;

				if (cursorPos >= tn3270.screenSize) {
					if (TnContxt.getDebug()) { printMessage("[9] cursorAddr=" + cursorAddr, "characterKbAdd(" + inChar + ")", false); }
					this.inputInhibit();
					return;
				}

				this.cursorAddr = cursorPos;

			}
			if (insertMode) {

				ny = 1;
				if (dbcsLoc && cursorPos != soLoc) ny = 3;

				// Inserts stay within the cursor row. Example with 80 columns: cursor 158 and ny 3
				// leave 160 - 158 = 2 positions, so the key is refused.
				int yline = (cursorPos / tn3270.columns) + 1;

				if (yline*tn3270.columns - cursorPos < ny) {
					if (TnContxt.getDebug()) { printMessage("[10] cursorAddr=" + cursorAddr, "characterKbAdd(" + inChar + ")", false); }
					this.inputInhibit();
					return;
				}

				// Shifts the characters after the cursor right by ny within the row; those pushed
				// past the row end are lost.
				for (int yis = yline*tn3270.columns-1; yis > cursorPos + ny; yis--)
				{
					memoryData[yis] = memoryData[yis-ny];
					memoryVideo[yis] = memoryVideo[yis-ny];
				}

			} else {
				ny = 1;

				// Replacing in double-byte text uses SI, character and SO (ny 3), fewer when
				// markers are already in place.
				if (dbcsLoc) {
					ny = 3;
					if (memoryData[cursorPos] == 14) ny = 2;
					if (memoryData[cursorPos+2] == 15) {
						ny = 1;
						memoryData[cursorPos] = (short) 0x0F;
						memoryVideo[cursorPos++] = saValue;
					}
				} else {
					if (memoryData[cursorPos] == 14) {
						atSO = true;
						dbcsLoc = true;
					}
					if (memoryData[cursorPos+1] == 15) atSI = true;
					if (atSO && !atSI) ny = 2;
				}
			}

			// ny 3 starts with an SI; ny 2 or more ends with an SO after the character.
			if (ny == 3) {
				memoryData[cursorPos] = (short) 0x0F;
				memoryVideo[cursorPos++] = saValue;
			}

			this.cursorAddr = cursorPos;

			memoryData[cursorPos] = (short) inChar;
			memoryVideo[cursorPos++] = saValue;

			if (dbcsLoc) {
				memoryData[cursorPos] = (short) 0x20;
				memoryVideo[cursorPos++] = saValue;
			}

			if (ny >= 2) {
				memoryData[cursorPos] = (short) 0x0E;
				memoryVideo[cursorPos++] = saValue;
			}

			if (TnContxt.getDebug()) { printMessage("[11] cursorAddr=" + cursorAddr, "characterKbAdd(" + inChar + ")", false); }

			this.linePaint();
			this.bumpCursor();

		}
		return;
	}

	

	/**
	 * Stores a typed double-byte character (two bytes) at the cursor with the same structure as
	 * characterKbAdd; ny counts positions: 2 for the pair alone, more when SO/SI markers must be
	 * added.
	 */
	public void characterKbAddDbl(byte[] number) {


		int cursorPos = cursorAddr;
		int ny = 2;
		boolean atSO = false, atSI = false, atNewSO = false;
		int y1, yline;
		boolean needPaint = true;
		// The byte values are taken unsigned.
		short INscrdata = (short)(number[0]&0x000000ff);
		short INscrdata2 = (short)(number[1]&0x000000ff); 

		saValue &= 0x1FFF;

		if (formatted) {


			if (!addressInUNprotected(cursorPos))
			{
				if (TnContxt.getDebug()) { printMessage("[10] cursorAddr=" + cursorAddr, "characterKbAddDbl(" + number + ")", false); }
				this.inputInhibit();
				return;
			}

			// In insert mode, single-byte text in an SO/SI field needs SO, the pair and SI (ny 4);
			// fields without either option accept the pair only in character reply mode.
			if (insertMode) {

				ny = 2;
				if (dbcsLoc) {

					if (!dbcsEfa && cursorPos == soLoc)
					{
						++cursorPos;
						if (cursorPos >= tn3270.screenSize) cursorPos = 0;
						this.cursorAddr = cursorPos;
					}

				} else if (sisoEfa) {

					if (cursorPos != siLoc) ny = 4;

				} else if (replyMode != CHARACTER_MODE) {
					if (TnContxt.getDebug()) { printMessage("[1] cursorAddr=" + cursorAddr, "characterKbAddDbl(" + number + ")", false); }
					this.inputInhibit();
					return;
				}

				yline = this.charInsert(ny);
				if (yline == 0) {
					if (TnContxt.getDebug()) { printMessage("[2] cursorAddr=" + cursorAddr, "characterKbAddDbl(" + number + ")", false); }
					this.inputInhibit();
					return;
				}

				memoryData[cursorPos] = INscrdata;
				memoryVideo[cursorPos] = saValue;

				memoryData[cursorPos+1] = INscrdata2;
				memoryVideo[cursorPos+1] = saValue;


				this.cursorAddr = cursorPos + 1;

				// For ny 4 the opened positions are rewritten as SO, first byte, second byte, SI,
				// and the cursor is left on the second byte.
				if (ny == 4) {
					memoryData[cursorPos] = 0x0E;
					memoryVideo[cursorPos] = saValue;

					++cursorPos;
					if (cursorPos >= tn3270.screenSize) cursorPos=0;
					memoryData[cursorPos] = INscrdata;
					memoryVideo[cursorPos] = saValue;
					++cursorPos;
					if (cursorPos >= tn3270.screenSize) cursorPos = 0;
					memoryData[cursorPos] = INscrdata2;
					memoryVideo[cursorPos] = saValue;

					this.cursorAddr = cursorPos;
					++cursorPos;
					if (cursorPos >= tn3270.screenSize) cursorPos = 0;
					memoryData[cursorPos] = 0x0F;
					memoryVideo[cursorPos] = saValue;
				}
				else if (replyMode == CHARACTER_MODE && !sisoEfa) {

					// In character reply mode the pair start is marked CHARACTER_MODE and the
					// position after it EXT_FIELD_MODE, so painting switches back to single-byte
					// there.
					memoryVideo[cursorPos] = BitOp.bitSet(memoryVideo[cursorPos], CHARACTER_MODE);
					cursorPos++;
					if (cursorPos >= tn3270.screenSize) cursorPos = 0;
					cursorPos++;
					if (cursorPos >= tn3270.screenSize) cursorPos = 0;
					memoryVideo[cursorPos] = BitOp.bitSet(memoryVideo[cursorPos], EXT_FIELD_MODE);
				}

				if (yline == 1) this.linePaint();
				else this.displayPaintAll();

			} else {


				// Replace mode in single-byte text: an SO/SI field gets SO and the pair, reusing
				// an SO that already follows via shiftLeft instead of adding SI.
				if (!dbcsLoc && memoryData[cursorPos] != 15) {

					if (sisoEfa) {

						memoryData[cursorPos] = (short) 0x0E;
						memoryVideo[cursorPos] = saValue;

						++cursorPos;
						if (cursorPos >= tn3270.screenSize) cursorPos = 0;
						if (memoryData[cursorPos] == 0x0E) atSO = true;
						memoryData[cursorPos] = INscrdata;
						memoryVideo[cursorPos] = saValue;

						++cursorPos;
						if (cursorPos >= tn3270.screenSize) cursorPos = 0;
						if (memoryData[cursorPos] == 0x0E) atNewSO = true;
						memoryData[cursorPos] = INscrdata2;
						memoryVideo[cursorPos] = saValue;

						this.cursorAddr = cursorPos;

						if (atSO) this.shiftLeft(cursorPos);
						else
							if (!atNewSO)
							{
								++cursorPos;
								if (cursorPos >= tn3270.screenSize) cursorPos = 0;
								if (memoryData[cursorPos] == 0x0E) this.shiftLeft(cursorPos);
								else {
									memoryData[cursorPos] = 0x0F;
									memoryVideo[cursorPos] = saValue;
								}
							}

					} else {

						if (replyMode != CHARACTER_MODE) {
							if (TnContxt.getDebug()) { printMessage("[9] cursorAddr=" + cursorAddr, "characterKbAddDbl(" + number + ")", false); }
							this.inputInhibit();
							return;
						}

						if (freeLoc < 1) {
							if (TnContxt.getDebug()) { printMessage("[8] cursorAddr=" + cursorAddr, "characterKbAddDbl(" + number + ")", false); }
							this.inputInhibit();
							return;
						}

						memoryData[cursorPos] = INscrdata;
						memoryVideo[cursorPos] = (short) (saValue | 0x2000);
						cursorPos++;
						if (cursorPos >= tn3270.screenSize) cursorPos = 0;

						// A CHARACTER_MODE mark on the overwritten position means double-byte text
						// continued there, so the next position becomes a blank.
						if (BitOp.bitGet(memoryVideo[cursorPos], CHARACTER_MODE) == 1) atSO = true;

						memoryData[cursorPos] = INscrdata2;
						memoryVideo[cursorPos] = saValue;

						this.cursorAddr = cursorPos;

						cursorPos++;
						if (cursorPos >= tn3270.screenSize) cursorPos = 0;

						if (freeLoc >= 2)
							memoryVideo[cursorPos] = (short) (memoryVideo[cursorPos] & 0x1FFF | 0x4000);

						if (atSO) memoryData[cursorPos] = 0x20;
					}
				}
				else if (dbcsEfa)
				{
					// Double-byte fields take the pair directly, needing one more free position.
					if (freeLoc < 1)
					{
						if (TnContxt.getDebug()) { printMessage("[3] cursorAddr=" + cursorAddr, "characterKbAddDbl(" + number + ")", false); }
						this.inputInhibit();
						return;
					}

					memoryData[cursorPos] = INscrdata;
					memoryVideo[cursorPos] = saValue;

					cursorPos += 1;
					if (cursorPos >= tn3270.screenSize) cursorPos = 0;

					memoryData[cursorPos] = INscrdata2;
					memoryVideo[cursorPos] = saValue;

					this.cursorAddr = cursorPos;
				}
				else if (sisoEfa)
				{


					// Replacing at an SO keeps the marker and writes after it, needing 3 free
					// positions; elsewhere 2.
					if (memoryData[cursorPos] == 0x0E)
					{
						if (freeLoc < 3)
						{
							if (TnContxt.getDebug()) { printMessage("[4] cursorAddr=" + cursorAddr, "characterKbAddDbl(" + number + ")", false); }
							this.inputInhibit();
							return;
						}
						cursorPos++;
						if (cursorPos >= tn3270.screenSize) cursorPos = 0;
					}
					else if (freeLoc < 2)
					{
						if (TnContxt.getDebug()) { printMessage("[5] cursorAddr=" + cursorAddr, "characterKbAddDbl(" + number + ")", false); }
						this.inputInhibit();
						return;
					}

					if (memoryData[cursorPos] == 0x0F) atSI = true;

					memoryData[cursorPos] = INscrdata;
					memoryVideo[cursorPos] = saValue;
					cursorPos += 1;
					if (cursorPos >= tn3270.screenSize) cursorPos = 0;
					if (memoryData[cursorPos] == 0x0E) atSO = true;
					memoryData[cursorPos] = INscrdata2;
					memoryVideo[cursorPos] = saValue;

					this.cursorAddr = cursorPos;

					// Overwriting an SI with the first byte moves the SI after the pair, unless an
					// SO is already there to be merged away.
					if (atSI && !atSO)
					{
						cursorPos++;
						if (cursorPos>= tn3270.screenSize) cursorPos = 0;
						if (memoryData[cursorPos] == 0x0E) this.shiftLeft(cursorPos);
						else {
							memoryData[cursorPos] = 0x0F;
							memoryVideo[cursorPos] = saValue;
						}
					}
				}
				else
				{


					// Same character-mode rule as the single-byte path: mark the pair and the
					// position after it in the high video bits.
					if (replyMode != CHARACTER_MODE)
					{
						if (TnContxt.getDebug()) { printMessage("[7] cursorAddr=" + cursorAddr, "characterKbAddDbl(" + number + ")", false); }
						this.inputInhibit();
						return;
					}

					if (freeLoc < 1)
					{
						if (TnContxt.getDebug()) { printMessage("[6] cursorAddr=" + cursorAddr, "characterKbAddDbl(" + number + ")", false); }
						this.inputInhibit();
						return;
					}

					memoryData[cursorPos] = INscrdata;
					memoryVideo[cursorPos] = (short) (saValue | 0x2000);
					cursorPos++;
					if (cursorPos >= tn3270.screenSize) cursorPos = 0;
					memoryData[cursorPos] = INscrdata2;
					memoryVideo[cursorPos] = saValue;
					cursorPos++;
					if (cursorPos >= tn3270.screenSize) cursorPos = 0;

					if (freeLoc >= 2)
						memoryVideo[cursorPos] = (short) (memoryVideo[cursorPos] & 0x1FFF | 0x4000);
				}

				if (needPaint) this.linePaint();
				else
				{
					this.positionPaint();
				}
			}

			// As in characterKbAdd: modified bit, cursor advance, message cleared.
			mdTagSet();
			bumpCursor();
			clearInhibit();

		} else {

			// Unformatted screens decide double-byte state from the nearest SO/SI before the
			// cursor.
			unformattedScan (cursorPos);
			if (cursorPos == soLoc) {

				++cursorPos;
				if (cursorPos >= tn3270.screenSize) {
					if (TnContxt.getDebug()) { printMessage("[11] cursorAddr=" + cursorAddr, "characterKbAddDbl(" + number + ")", false); }
					this.inputInhibit();
					return;
				}
				this.cursorAddr = cursorPos;
			}
			if (insertMode) {

				ny = 2;
				// Example: in single-byte text away from an SI, ny 4 needs four positions left on
				// the row.
				if (!dbcsLoc && cursorPos != siLoc) ny = 4;

				yline = cursorPos / tn3270.columns + 1;
				y1 = yline*tn3270.columns;

				if (y1 - cursorPos < ny) {
					if (TnContxt.getDebug()) { printMessage("[12] cursorAddr=" + cursorAddr, "characterKbAddDbl(" + number + ")", false); }
					this.inputInhibit();
					return;
				}

				for (int k = y1-1; k > cursorPos + ny; k--)
				{
					memoryData[k] = memoryData[k-ny];
					memoryVideo[k] = memoryVideo[k-ny];
				}

			} else {

				ny = 2;
				// Replace in single-byte text writes SO before the pair and either merges with a
				// following SO via shiftLeft or ends with SI (ny 3).
				if (!dbcsLoc && memoryData[cursorPos] != 15) {
					memoryData[cursorPos] = (short) 0x0E;
					memoryVideo[cursorPos++] = saValue;


					if (memoryData[cursorPos] == 0x0E)
						this.shiftLeft(cursorPos+1);
					else if (memoryData[cursorPos+1] != 0x0E)
					{
						if (memoryData[cursorPos+2] == 0x0E) this.shiftLeft(cursorPos+2);
						else
							ny = 3;
					}
				}
				else if (memoryData[cursorPos] == 15 && memoryData[cursorPos+1] != 0x0E)
				{

					if (memoryData[cursorPos+2] == 0x0E) this.shiftLeft(cursorPos+2);
					else ny = 3;
				}
			}

			if (ny == 4) {

				memoryData[cursorPos] = (short) 0x0E;
				memoryVideo[cursorPos++] = saValue;
			}

			memoryData[cursorPos] = INscrdata;
			memoryVideo[cursorPos++] = saValue;

			this.cursorAddr = cursorPos;

			memoryData[cursorPos] = INscrdata2;
			memoryVideo[cursorPos++] = saValue;

			if (ny >= 3) {
				memoryData[cursorPos] = 0x0F;
				memoryVideo[cursorPos++] = saValue;
			}
			if (TnContxt.getDebug()) { printMessage("[13] cursorAddr=" + cursorAddr, "characterKbAddDbl(" + number + ")", false); }

			this.linePaint();
			this.bumpCursor();
		}

		if (TnContxt.getDebug()) { printMessage("[14] cursorAddr=" + cursorAddr, "characterKbAddDbl(" + number + ")", false); }
		return;
	}

	/**
	 * Deletes the position at pos by moving the following data and video left up to the next
	 * attribute or the buffer end, nulling the freed last position. Example: pos 10 with an
	 * attribute at 14 moves 11-13 to 10-12 and nulls 13.
	 */
	public void shiftLeft(int pos) {

		while (++pos < tn3270.screenSize && memoryAttr[pos] == 0) {
			memoryData [pos-1] = memoryData[pos];
			memoryVideo[pos-1] = memoryVideo[pos];
		}

		memoryData [pos-1] = 0x00;
		memoryVideo[pos-1] = 0x00;

		return;
	}


	/**
	 * Records the nearest SI or SO at or before offset; only one is set, dbcsLoc follows an SO,
	 * and position 0 is not examined.
	 */
	public void unformattedScan (int offset) {

		dbcsLoc = false;
		siLoc = -1;
		soLoc = -1;

		for (int k = offset; k > 0; k--) {

			if (memoryData[k] == 0x0F)  { siLoc = k; break; }
			if (memoryData[k] == 0x0E)  { soLoc = k; dbcsLoc = true; break; }
		}
		return;
	}

	/**
	 * Advances the cursor one position with wrap, skips the second byte of a pair and, on a
	 * formatted screen, moves off attributes and protected areas.
	 */
	public void bumpCursor() {

		cursorAddr += 1;
		if (cursorAddr >= tn3270.screenSize) { cursorAddr = 0; }
		else if (!locOk(cursorAddr)) cursorAddr++;
		
		
		if (!formatted) return;

		short attr;
		// On an attribute whose PROTECTED..NUMERIC value is 2, the cursor moves just past it when
		// that is a data position and otherwise stays.
		if (((attr = memoryAttr[cursorAddr]) > 0) && (BitOp.bitGet(attr, PROTECTED, NUMERIC) == 2)) {

			int pos = cursorAddr + 1;
			if (pos >= tn3270.screenSize) pos = 0;

			if (memoryAttr[pos] == 0x00) this.cursorAddr = pos;
			return;

		}

		// Also refreshes the shared scan fields; unprotectedFindNext returns -1 when no input
		// field exists.
		if (!addressInUNprotected(cursorAddr)) { cursorAddr = this.unprotectedFindNext(cursorAddr); }
		if (TnContxt.getDebug()) { printMessage("cursorAddr=" + cursorAddr, "bumpCursor",false); }

		return;
	}

	/**
	 * Clears the attribute and video at pos before data is written there; removing a field
	 * attribute lowers fieldCount and, at zero, makes the screen unformatted.
	 */
	public void checkDelAttr (int pos) {
		
		if (memoryAttr[pos] > 0 && --fieldCount <= 0) {
			formatted = false;
			fieldCount   = 0;
		}
		memoryAttr[pos] = 0;
		memoryVideo[pos] = 0;

		return;
	}

	/**
	 * Moves one row up with vertical wrap. Example with 80 columns and 1920 positions: 30 - 80 =
	 * -50 becomes 1870.
	 */
	public void cursorUp() {

		cursorAddr -= tn3270.columns;
		if (cursorAddr < 0) cursorAddr += tn3270.screenSize;
		if (cursorAddr > 0 && !locOk(cursorAddr)) cursorAddr--;
		
		if (TnContxt.getDebug()) { printMessage("cursorAddr=" + cursorAddr, "cursorUp",false); }
	}

	public void cursorDown() {

		cursorAddr += tn3270.columns;
		if (cursorAddr >= tn3270.screenSize) cursorAddr -= tn3270.screenSize;
		if (cursorAddr > 0 && !locOk(cursorAddr)) cursorAddr--;
		
		if (TnContxt.getDebug()) { printMessage("cursorAddr=" + cursorAddr, "cursorDown",false); }

	}

	/**
	 * The second wrap check covers stepping past the second byte of a pair at the last address.
	 */
	public void cursorRight() {

		cursorAddr++;
		if (cursorAddr == tn3270.screenSize) cursorAddr = 0;
		if (cursorAddr > 0 && !locOk(cursorAddr)) cursorAddr++;
		if (cursorAddr == tn3270.screenSize) cursorAddr = 0;

		if (TnContxt.getDebug()) { printMessage("cursorAddr=" + cursorAddr, "cursorRight",false); }

	}

	/**
	 * Moves the cursor left one position; with squeeze it also deletes the character left of the
	 * cursor, shifting the rest of the row (unformatted) or of the field (formatted) left.
	 */
	public void cursorLeft(boolean squeeze) {


		int i, k, k2;

		k = cursorAddr;


		if (!formatted) {
			if (k == 0) {
				if (TnContxt.getDebug()) { printMessage("[1] cursorAddr=" + cursorAddr, "cursorLeft(" + squeeze + ")", false); }
				return; }

			// Example with 80 columns: cursor 85 shifts 85-159 left to 84-158 and nulls 159.
			if (squeeze) {

				k2 = (this.cursorAddr / tn3270.columns + 1) * tn3270.columns;

				for (i = k; i < k2; i++) {
					memoryData[i-1] = memoryData[i];
					memoryVideo[i-1] = memoryVideo[i];
				}

				memoryData[k2-1] = 0x00; memoryVideo[k2-1] = 0;


				this.clearInhibit();
			}


			this.linePaint();
			this.cursorAddr--;

			if (this.cursorAddr < 0) this.cursorAddr = tn3270.screenSize - 1;
			if (this.cursorAddr > 0 && !locOk(this.cursorAddr)) this.cursorAddr--;
			if (TnContxt.getDebug()) { printMessage("[2] cursorAddr=" + cursorAddr, "cursorLeft(" + squeeze + ")", false); }
			return;

		}


		// Deleting is refused when the cursor itself is outside an input field.
		if (!addressInUNprotected(k) && squeeze) {

			if (TnContxt.getDebug()) { printMessage("[3] cursorAddr=" + cursorAddr, "cursorLeft(" + squeeze + ")", false); }
			this.positionPaint();
			this.inputInhibit();
			return;

		}


		if (--k < 0) k = tn3270.screenSize - 1;
		if (k > 0 && !locOk(k)) k--;
		
		// The position to the left is protected: only the cursor moves there.
		if (!addressInUNprotected(k)) {

			if (TnContxt.getDebug()) { printMessage("[4] cursorAddr=" + cursorAddr, "cursorLeft(" + squeeze + ")", false); }
			this.positionPaint();
			this.cursorAddr = k;
			return;

		}


		// Copying the cursor character over k and shifting the rest left removes the character at
		// k.
		if (squeeze) {

			memoryData[k] = memoryData[cursorAddr]; memoryVideo[k] = memoryVideo[cursorAddr];
			k = cursorAddr + 1;

			while (k < tn3270.screenSize) {


				if (memoryAttr[k] > 0) {
					memoryData[k-1] = 0x00; memoryVideo[k-1] = 0; break;
				}

				memoryData[k-1] = memoryData[k]; memoryVideo[k-1] = memoryVideo[k]; k++;
			}

			// A field that runs to the end of the buffer continues at 0 when position 0 is not an
			// attribute.
			if (k == tn3270.screenSize) {
				if (memoryAttr[0] <= 0) {
					memoryData[k-1] = memoryData[0]; memoryVideo[k-1] = memoryVideo[0]; k = 1;

					while (k < tn3270.screenSize) {
						if (memoryAttr[k] > 0) { memoryData[k-1] = 0x00; memoryVideo[k-1] = 0; break; }
						memoryData[k-1] = memoryData[k]; memoryVideo[k-1] = memoryVideo[k]; k++;
					}
				}
				else { memoryData[k-1] = 0x00; memoryVideo[k-1] = 0; }
			}
			this.clearInhibit();
		}


		// The shift stayed on the cursor row only when k ended on it; otherwise the whole display
		// is redrawn.
		if (this.cursorAddr/tn3270.columns == k/tn3270.columns) {

			if (TnContxt.getDebug()) { printMessage("[5] cursorAddr=" + this.cursorAddr, "cursorLeft(" + squeeze + ")", false); }
			this.linePaint();
		}

		else {
			if (TnContxt.getDebug()) { printMessage("[16] cursorAddr=" + this.cursorAddr, "cursorLeft(" + squeeze + ")", false); }
			this.displayPaintAll();
		}

		this.cursorAddr--;

		if (this.cursorAddr < 0) this.cursorAddr = tn3270.screenSize - 1;
		if (this.cursorAddr > 0 && !locOk(this.cursorAddr)) this.cursorAddr--;
		if (TnContxt.getDebug()) { printMessage("[7] cursorAddr=" + this.cursorAddr, "cursorLeft(" + squeeze + ")", false); }

		return;
	}

	/**
	 * Moves to the first data position of the first unprotected field after position 0, or to 0
	 * when there is none.
	 */
	public void cursorHome() {

		cursorAddr = 0;
		cursorAddr = this.unprotectedFindNext (cursorAddr);

		if (cursorAddr == -1) cursorAddr = 0;
		if (TnContxt.getDebug()) { printMessage("cursorAddr=" + cursorAddr, "cursorHome",false); }

		return;
	}

	/**
	 * unprotectedFindPrev from the last address yields the first data position of the last
	 * unprotected field, so the cursor lands at that field's start.
	 */
	public void cursorEnd() {

		cursorAddr = tn3270.screenSize - 1;
		cursorAddr = this.unprotectedFindPrev (cursorAddr);
		if (cursorAddr == -1) cursorAddr = 0;

		if (cursorAddr > 0 && !locOk(cursorAddr)) cursorAddr--;
		if (TnContxt.getDebug()) { printMessage("cursorAddr=" + cursorAddr, "cursorEnd",false); }

		return;
	} 

	/**
	 * Moves to the start of the next row (0 after the last row), then to the next input position
	 * if that start is not one. Example with 80 columns: 85 becomes 160.
	 */
	public void newLine () {

		int pos = cursorAddr % tn3270.columns;


		cursorAddr = cursorAddr + tn3270.columns - pos;
		if (cursorAddr == tn3270.screenSize) cursorAddr = 0;

		if (!addressInUNprotected(cursorAddr))
			cursorAddr = unprotectedFindNext(cursorAddr);

		if (cursorAddr > 0 && !locOk(cursorAddr)) cursorAddr--;
		if (TnContxt.getDebug()) { printMessage("cursorAddr=" + cursorAddr, "newLine",false); }

		return;
	}

	/**
	 * Clears from the cursor to the end of its field (formatted, wrapping past the end) or to the
	 * end of the buffer (unformatted), marking the field modified.
	 */
	public void eraseEOF () {

		int pos = cursorAddr;


		// On an unformatted screen this call returns before updating dbcsLoc and sisoEfa, so the
		// test below sees values from an earlier scan.
		if (!addressInUNprotected(pos)) { inputInhibit(); return; }

		if (formatted) {

			mdTagSet();

			while (memoryAttr[pos] <= 0) {
				memoryData[pos] = (short) 0; memoryVideo[pos] = 0;
				if (++pos >= tn3270.screenSize) pos = 0;
			}
		}
		else { for (int i = pos; i < tn3270.screenSize; i++) { memoryData[i] = 0; memoryVideo[i] = 0; } }



		// Cleared double-byte text keeps its state: an SI at the cursor in SO/SI fields, or an
		// EXT_FIELD_MODE mark in character reply mode.
		if (dbcsLoc) {
			if (sisoEfa) memoryData[cursorAddr] = 0x0F;
			else if (replyMode == 2) memoryVideo[cursorAddr] = BitOp.bitSet(memoryVideo[cursorAddr], EXT_FIELD_MODE);
		}

		return;

	}

	/**
	 * Opens inBegin positions at the cursor by moving the non-null characters between the cursor
	 * and the inBegin-th empty position of the field to the right, squeezing out the empties; the
	 * caller then writes the new characters at the cursor.
	 */
	private int charInsert (int inBegin) {


		int k = 0;
		boolean inWrap = false;
		boolean lineChanged = false;
		short kdata, kvideo;


		int origin = cursorAddr;
		int end = origin;


		// find inBegin free positions in the field after the cursor
		while (end < tn3270.screenSize) {


			// Reaching the next attribute before enough empty positions means there is no room.
			if (memoryAttr[end] > 0) return 0;

			if (memoryData[end] == 0x00) {


				if (++k == inBegin) break;
			}

			++end;
		}


		// At the buffer end only a single-position insert can wrap to the start of the screen;
		// larger ones fail.
		if (end == tn3270.screenSize)
		{
			if (inBegin > 1 && k < inBegin) return 0;
			--end;
			inWrap = true;
		}


		// A gap ending on another row makes the caller redraw the whole display.
		if (end / tn3270.columns != origin / tn3270.columns) lineChanged = true;

		kdata = memoryData[end]; kvideo = memoryVideo[end];
		int last = end;

		// The wrap needs an empty position before the cursor and no attribute before it.
		if (inWrap) {

			int w = 0;

			while (w < origin) {


				if (memoryAttr[w] > 0) return 0;
				if (memoryData[w] == 0x00) break;
				++w;
			}


			// move the start of the screen right and carry over the last character
			for (; w > 0; w--) {
				memoryData[w] = memoryData[w-1];
				memoryVideo[w] = memoryVideo[w-1];
			}

			if (w >= 0) { memoryData[0] = kdata; memoryVideo[0] = kvideo; }

		}

		// Example with inBegin 1, cursor 10 and "ab" at 10-11 with 12 empty: 12 gets b and 11 gets
		// a; position 10 also receives a copy, which the caller overwrites.
		k = last - 1;

		for (end = last; end >= origin && end > 0; end--) {


			while (memoryData[k] == 0x00) --k;

			memoryData[end] = memoryData[k]; memoryVideo[end] = memoryVideo[k];   --k;


		}

		if (lineChanged) return 2;
		else return 1;

	}

	/**
	 * Deletes the character at the cursor (two positions in double-byte text or at a marker),
	 * shifting the rest of the field on that row left and nulling the freed end.
	 */
	public void charDelete() {

		int     ncount = 1;


		int x = cursorAddr;


		// Refused outside input fields and on an SI not followed by SO or an SO not followed by
		// SI.
		if (!addressInUNprotected(x) ||
				((memoryData[x] == 15 && memoryData[x+1] != 14) || (memoryData[x] == 14 && memoryData[x+1] != 15)))
		{
			this.inputInhibit(); return;
		}

		this.mdTagSet();


		// dbcsLoc comes from the addressInUNprotected call in the test above.
		if (memoryData[x] == 0x0F || memoryData[x] == 0x0E || dbcsLoc) ncount = 2;


		// The shift never goes past the end of the cursor row.
		int xline = (x / tn3270.columns + 1) * tn3270.columns;



		int y = x;

		// last position before the next attribute or the end of the line
		while (y < xline && memoryAttr[y] == 0) y += 1;
		y -= 1;
		int xylen = y;


		// Example with 80 columns: cursor 85 and an attribute at 90 move 86-89 to 85-88 and null
		// 89.
		for (int k = x; k < xylen-ncount+1; k++) {
			memoryData[k] = memoryData[k+ncount];
			memoryVideo[k] = memoryVideo[k+ncount];

		}

		memoryData[xylen] = (short) 0x00;


		memoryVideo[xylen] = (short) 0x00;

		if(ncount == 2) { memoryData[--xylen] = (short) 0x00; memoryVideo[xylen] = 0x00; }

		return;
	}


	/**
	 * Returns true when the nearest attribute found scanning back from pos to position 1 has
	 * PROTECTED clear; false for -1, an attribute position, or when no attribute is found.
	 */
	private boolean addressInProtected(int pos) {


		if (pos == -1)  return false;
		if (memoryAttr[pos] > 0) return false;

		for (int k = pos; k > 0; k--) {

			if (memoryAttr[k] > 0) {
				if (BitOp.bitGet(memoryAttr[k], PROTECTED) != 0) return false;
				else return true;
			}
		}

		return false;
	}


	/**
	 * For double-byte sessions, returns false when pos is the second byte of a pair; single-byte
	 * sessions, attribute positions and SO markers are always acceptable.
	 */
	private boolean locOk(int pos) {

		if (tn3270.doubleByte && memoryAttr[pos] <= 0 && memoryData[pos] != 0x0E) {

			// The nearest mark decides parity: after an SO or a DBCS field attribute pairs start
			// on the opposite parity; a CHARACTER_MODE mark starts a pair on its own parity.
			// Example: SO at 100 makes 102 false and 101 true.
			for (int k = pos; k >= 0; k--) {

				if (memoryData[k] == 0x0F || BitOp.bitGet(memoryVideo[k], EXT_FIELD_MODE) == 1 ) return true;
				if (memoryData[k] == 0x0E) {
					if ((k&1)== (pos&1)) return false;
					else return true;
				}
				if (BitOp.bitGet(memoryVideo[k], CHARACTER_MODE) == 1) {
					if ((k&1)== (pos&1)) return true;
					else return false;
				}
				if (memoryAttr[k] > 0) {
					if (BitOp.bitGet(memoryAttr[k], DBCS) == 1) {
						if ((k&1)== (pos&1)) return false;
						else return true;
					}
					return true;
				}

			}


			// Unformatted screens have no field continuing from the buffer end.
			if (!formatted) return true;


			// Formatted screens continue the search from the last address down, as a field can
			// wrap.
			for (int k = tn3270.screenSize-1; k > pos; k--) {

				if (memoryData[k] == 0x0F || BitOp.bitGet(memoryVideo[k], EXT_FIELD_MODE) == 1 ) return true;
				if (memoryData[k] == 0x0E) {
					if ((k&1)== (pos&1)) return false;
					else return true;
				}
				if (BitOp.bitGet(memoryVideo[k], CHARACTER_MODE) == 1) {
					if ((k&1)== (pos&1)) return true;
					else return false;
				}
				if (memoryAttr[k] > 0) {
					if (BitOp.bitGet(memoryAttr[k], DBCS) == 1) {
						if ((k&1)== (pos&1)) return false;
						else return true;
					}
					return true;
				}

			}

			return true;
		}


		return true;

	}




	/**
	 * True when pos is a data position inside an unprotected field, or when the screen is
	 * unformatted; as a side effect refreshes the shared scan fields that the editing methods read
	 * next.
	 */
	private boolean addressInUNprotected(int pos) {

		int k2 = 0;

		if (!formatted) return true;
		if (memoryAttr[pos] > 0) return false;


		// Resets the shared results only on formatted screens; the early returns above leave the
		// previous values.
		siLoc = -1; soLoc = -1; caLoc = -1; dbcsLoc = false; dbcsEfa = false; sisoEfa = false; freeLoc = 0;

		// Counts up to 3 data positions after pos before the next attribute, wrapping. Example: an
		// attribute at 13 and pos 10 give freeLoc 2.
		int k = pos+1;

		while (freeLoc < 3 && memoryAttr[k] == 0) {
			if (++k >= tn3270.screenSize) k = 0;
			freeLoc++;
		}


		// The first mark found sets k2, so dbcsLoc reflects only the nearest mark; each position
		// records at most one kind of mark.
		for (k = pos; k >= 0; k--) {

			if (memoryAttr[k] > 0) {


				// With no nearer mark, a DBCS field attribute puts the position in double-byte
				// text.
				if (BitOp.bitGet(memoryAttr[k], DBCS) == 1) { if (k2 == 0) dbcsLoc = true; dbcsEfa = true; }


				if (BitOp.bitGet(memoryAttr[k], SISO) == 1) { sisoEfa  = true; }

				if (BitOp.bitGet(memoryAttr[k], PROTECTED) == 0) { return true; }
				else return false; 
			} else {

				if (soLoc == -1 && memoryData[k] == 0x0E) { if (k2 == 0) { k2 = 1; dbcsLoc = true; }   soLoc = k; }
				else if (siLoc == -1 && memoryData[k] == 0x0F) { if (k2 == 0) { k2 = 1; }      siLoc = k; }
				else if (caLoc == -1 && BitOp.bitGet(memoryVideo[k], CHARACTER_MODE) == 1) { if (k2 == 0) { k2 = 1; dbcsLoc = true; }  caLoc = k; }
				else if (caLoc == -1 && BitOp.bitGet(memoryVideo[k], EXT_FIELD_MODE) == 1) { if (k2 == 0) { k2 = 1; }      caLoc = k; }
			}
		}


		// A field wrapping past the end is searched from the last address down.
		for (k = tn3270.screenSize-1; k > pos; k--) {

			if (memoryAttr[k] > 0) {


				if (BitOp.bitGet(memoryAttr[k], DBCS) == 1) { if (k2 == 0) dbcsLoc = true; dbcsEfa = true; }


				if (BitOp.bitGet(memoryAttr[k], SISO) == 1) { sisoEfa  = true; }

				if (BitOp.bitGet(memoryAttr[k], PROTECTED) == 0) { return true; }
				else return false;
			} else {

				if (soLoc == -1 && memoryData[k] == 0x0E) { if (k2 == 0) { k2 = 1; dbcsLoc = true; }   soLoc = k; }
				else if (siLoc == -1 && memoryData[k] == 0x0F) { if (k2 == 0) { k2 = 1; }      siLoc = k; }
				else if (caLoc == -1 && BitOp.bitGet(memoryVideo[k], CHARACTER_MODE) == 1) { if (k2 == 0) { k2 = 1; dbcsLoc = true; }  caLoc = k; }
				else if (caLoc == -1 && BitOp.bitGet(memoryVideo[k], EXT_FIELD_MODE) == 1) { if (k2 == 0) { k2 = 1; }      caLoc = k; }
			}
		}

		return false;
	}



	/**
	 * Returns the nearest attribute strictly before start, wrapping, or -1 when unformatted or
	 * none exists.
	 */
	private int fieldFindPrev(int start) {


		int nloc = start;

		if (!formatted) return -1;


		if (--nloc < 0) nloc += tn3270.screenSize;

		while (nloc != start) {
			if (memoryAttr[nloc] > 0) return nloc;
			if (--nloc < 0) nloc += tn3270.screenSize;
		}

		return -1;
	}

	/**
	 * Returns the nearest attribute strictly after start, wrapping; start -1 scans from 0 without
	 * wrapping.
	 */
	private int fieldFindNext(int start) {


		int    pos;

		if (!formatted) return -1;
		pos = start;

		if (++pos >= tn3270.screenSize) pos = 0;

		while (pos != start) {

			if (memoryAttr[pos] > 0) return pos;
			if (++pos == tn3270.screenSize) {
				if (start == -1) return -1;
				else pos = 0;
			}
		}

		return -1;
	}


	/**
	 * Returns the first data position of the next unprotected field after pos, skipping fields
	 * with no data position, or -1 when unformatted or none exists.
	 */
	private int unprotectedFindNext(int pos) {
		
		if (!formatted) return -1;


		// pos itself being an unprotected attribute counts, so the position right after it is
		// returned.
		if (pos >= 0 && pos < tn3270.screenSize-1 && memoryAttr[pos] > 0 && BitOp.bitGet(memoryAttr[pos], PROTECTED) == 0) {

			int k = pos + 1;
			if (k >= tn3270.screenSize) k = 0;
			if (memoryAttr[k] == 0) return k;
		}


		int fp = fieldFindNext(pos);
		if (fp == -1) return fp;

		int firstField = fp;

		do {

			if (firstField == tn3270.screenSize) fp = fieldFindNext(-1);

			if (fp != -1) {

				if (BitOp.bitGet(memoryAttr[fp], PROTECTED) == 0) {

					fp += 1;
					if (fp >= tn3270.screenSize) fp = 0;
					if (memoryAttr[fp] == 0) return fp;
				}
			}


			fp = fieldFindNext(fp);

		} while (fp != firstField);

		return -1;

	}

	/**
	 * Searches backward from pos for an unprotected field with a data position and returns that
	 * position.
	 */
	private int unprotectedFindPrev(int pos) {

		if (!formatted) return -1;


		int fp = fieldFindPrev(pos);
		if (fp == -1) return fp;


		int k = fp;

		do {


			if (BitOp.bitGet(memoryAttr[k], PROTECTED) == 0) {

				k += 1;
				if (k == tn3270.screenSize) k = 0;
				if (memoryAttr[k] == 0) return k;
			}


			// Starting one before k keeps fieldFindPrev from returning the same attribute.
			k--;
			k = fieldFindPrev(k);


			if (fp == -1) return fp;

		} while (k != fp);

		// When the loop returns to the first attribute found without success, that attribute
		// address is returned, not -1.
		return fp;
	}

	/**
	 * Returns the attribute governing pos: nearest at or before it, else the nearest before the
	 * buffer end; 0 when there is none.
	 */
	private short fieldAttrRetrieve(int pos) {

		int k;

		for (k = pos; k >= 0; k--) if (memoryAttr[k] > 0) return memoryAttr[k];

		for (k = tn3270.screenSize-1; k > pos; k--) if (memoryAttr[k] > 0) return memoryAttr[k];

		return 0;
	}


	/**
	 * Accepts every character; neither argument is examined.
	 */
	private boolean dataTypeVerify(short tmp, int fa) {

		return true;
	}


	/**
	 * Sets the modified bit of the field holding the cursor: the nearest attribute before it, else
	 * the last attribute in the buffer for a field that wraps.
	 */
	private void mdTagSet() {

		int pos;



		for (pos = cursorAddr -1; pos >= 0; pos--) {
			if (memoryAttr[pos] > 0) {
				memoryAttr[pos] = BitOp.bitSet (memoryAttr[pos], MDT);
				return;
			}
		}


		for (pos = tn3270.screenSize-1; pos > cursorAddr; pos--)
			if (memoryAttr[pos] > 0) {
				memoryAttr[pos] = BitOp.bitSet (memoryAttr[pos], MDT);
				return;
			}

		return;
	}



	/**
	 * Redraws every row by grouping positions with the same video value into runs and handing each
	 * run to string3270.
	 */
	public void displayPaintAll() {

		int pos = 0;
		short oVideo;
		boolean dbcs = false;


		if (TnContxt.getDebug()) { printMessage("[1] cursorAddr=" + cursorAddr
				+ ",\n                        Attr: " + memoryAttr[0] + ", " + memoryAttr[1] + ", " + memoryAttr[2] + ", " + memoryAttr[3]
				+ "\n                       "        + " Data : "
				+ memoryData[0] + ", " + memoryData[1] + ", " + memoryData[2] + ", " + memoryData[3]
						+ "\n                       "        + " Video : "
						+ memoryVideo[0] + ", " + memoryVideo[1] + ", " + memoryVideo[2] + ", " + memoryVideo[3], "displayPaintAll", false); }



		// The video in force at position 0 comes from the last attribute in the buffer when
		// position 0 holds data with no video of its own.
		if (memoryAttr[pos] > 0) {
			oVideo = memoryVideo[pos];
			if (BitOp.bitGet(memoryAttr[pos], DBCS) == 1) dbcs = true; else dbcs = false;
		}
		else oVideo = 0;


		if(memoryAttr[pos] == 0 && memoryVideo[pos] == 0 ){
			for(int i=tn3270.screenSize-1;i>0;i--){
				if ( memoryAttr[i] > 0) {
					oVideo = memoryVideo[i];
					if (BitOp.bitGet(memoryAttr[pos], DBCS) == 1) dbcs = true; else dbcs = false;
					break;}
			}
		}


		// Per row, dx is the start column of the current run, nx counts its columns and db counts
		// characters in displayBuffer; a double-byte pair adds two to nx but one to db.
		for (int i = 0; i < tn3270.rows; i++) {

			int dx = 0;
			int db = 0;
			int nx = 0;

			for (int k = 0; k < tn3270.columns; k++) {

				short xtVideo = oVideo;

				// Attribute positions contribute their video masked with 0x1BD0; data right after
				// an attribute takes the attribute's low 12 video bits.
				if (memoryAttr[pos] > 0) { xtVideo =  (short) (memoryVideo[pos] & 0x1BD0); if (BitOp.bitGet(memoryAttr[pos], DBCS) == 1) dbcs = true; else dbcs = false;}
				else { if ((memoryVideo[pos] & 0x1FFF) > 0) xtVideo = (short) (memoryVideo[pos] & 0x1FFF);
				else if (pos > 0 && memoryAttr[pos-1] > 0) xtVideo = (short) (memoryVideo[pos-1] & 0xFFF); }

				// A change of video ends the current run and starts a new one.
				if (oVideo != xtVideo) {
					tn3270.string3270 (dx, i, oVideo, displayBuffer, nx, db);
					dx += nx; nx = 0; db = 0; oVideo = xtVideo;
				}

				if (BitOp.bitGet(memoryVideo[pos], CHARACTER_MODE) == 1) { dbcs = true; }
				else if (BitOp.bitGet(memoryVideo[pos], EXT_FIELD_MODE) == 1) { dbcs = false; }

				// SI and SO show as guillemets when the context asks for markers, else as blanks,
				// and switch the double-byte state.
				if (memoryData[pos] == 0x0F) { if (tn3270.context.getSiso()) displayBuffer[db++] = "\u00bb".charAt(0); else displayBuffer[db++] = " ".charAt(0); dbcs = false; }
				else if (dbcs && memoryAttr[pos] == 0 && memoryAttr[pos+1] == 0 &&
						(memoryVideo[pos+1] & 0x1FFF) == 0 && k < tn3270.columns-1) {

					// Both bytes go to cvtToUnicode at db-1 and db is left on the second, so the
					// next character overwrites it.
					displayBuffer[db++] = (char) memoryData[pos++];
					displayBuffer[db] = (char) memoryData[pos];
					tn3270.cvtToUnicode(displayBuffer,db-1,2);
					k++; nx++;
				}

				else if (memoryData[pos] == 0x00) displayBuffer[db++] = ' ';
				else if (memoryData[pos] == 0x1C) displayBuffer[db++] = '*';
				else if (memoryData[pos] == 0x1E) displayBuffer[db++] = ';';
				else if (memoryData[pos] == 0x0E) {if (tn3270.context.getSiso()) displayBuffer[db++] = "\u00ab".charAt(0);else displayBuffer[db++] = " ".charAt(0);dbcs = true;}
				else if (tn3270.doubleByte){ displayBuffer[db++] = (char) memoryData[pos]; tn3270.cvtToUnicode(displayBuffer,db-1,1);}
				else displayBuffer[db++] = (char) to8859[(memoryData[pos] & 0xff)];

				pos += 1;
				nx++;

			}

			// Sends the final run of the row.
			tn3270.string3270 (dx, i, oVideo, displayBuffer, nx, db);
		}
	}

	/**
	 * Draws every row as black text on white into the given Graphics, then a line below the last
	 * row.
	 */
	public void getScreen(Graphics g) {

		int pos = 0;
		
		FontMetrics fm = g.getFontMetrics(g.getFont());

		int spw = fm.charWidth(' ');

		int lnHeight = fm.getHeight();

		// Text starts two and a half space widths from the left. Example: a space width of 8 gives
		// x 20.
		int xStart = spw*2 + spw/2;
		int ascent = fm.getMaxAscent();

		int lw = 0;
				char[] printBuffer = new char[tn3270.getColumns()];

		for (int i = 0; i < tn3270.rows; i++) {

			printBuffer = getScreenLineBuffer(i);
			lw = printBuffer.length;


			// Row i is placed one row lower than its index, leaving the first line height free
			// above the text.
			int lny = (i+1) * lnHeight + ascent;


			g.setColor(Color.white);
			g.fillRect(xStart, lny-ascent, lw*spw, lnHeight);

			g.setColor(Color.black); 
			g.drawChars(printBuffer, pos, lw, xStart, lny);	
		}

		int ly = (tn3270.rows + 1) * lnHeight + lnHeight/4;
		g.drawLine(3*spw, ly, spw*(lw + 3), ly);

		return;
	}

	/**
	 * Returns the plain text of row p with blanks for empty positions and for fields whose
	 * attribute video has BLANK set, converting double-byte pairs.
	 */
	public char[] getScreenLineBuffer(int p) {

		int dx  = 0;
		int nx  = 0;

		int mwidth = tn3270.getColumns();
		int dbcsAttr = 0;
		int pp = mwidth*p;
		boolean dbcsLoc = false;
		char[] printBuffer = new char[mwidth];

		// Fields that begin before the row decide its starting display state.
		if (memoryAttr[pp] > 0) {

			dbcsAttr = BitOp.bitGet(memoryVideo[pp], BLANK) == 1 ? 1 : 0;
			if (BitOp.bitGet(memoryAttr[pp], DBCS) ==1 ) dbcsLoc = true; else dbcsLoc = false;
		}

		if(memoryAttr[pp] == 0 && memoryVideo[pp] == 0 ){
			for(int i=tn3270.screenSize-1;i>0;i--){
				if ( memoryAttr[i] > 0) {
					dbcsAttr = BitOp.bitGet(memoryVideo[i], BLANK) == 1 ? 1 : 0;
					if (BitOp.bitGet(memoryAttr[pp], DBCS) == 1) dbcsLoc = true; else dbcsLoc = false;
					break;}
			}
		}

		for (int pos = 0; pos < mwidth; pos++) {

			// An attribute within the row resets the blank and double-byte state for the positions
			// after it.
			if (memoryAttr[pp] > 0) {

				dbcsAttr = BitOp.bitGet(memoryVideo[pp], BLANK) == 1 ? 1 : 0;
				if (BitOp.bitGet(memoryAttr[pp], DBCS) ==1 ) dbcsLoc = true; else dbcsLoc = false;
			}

			if (BitOp.bitGet(memoryVideo[pp], CHARACTER_MODE) == 1) { dbcsLoc = true; }
			else if (BitOp.bitGet(memoryVideo[pp], EXT_FIELD_MODE) == 1) { dbcsLoc = false; }

			if (memoryData[pp] == 0x0F) {if (tn3270.context.getSiso()) printBuffer[dx++] = "\u00bb".charAt(0);else printBuffer[dx++] = " ".charAt(0); dbcsLoc = false;}
			else if (dbcsLoc && memoryAttr[pp] == 0 && memoryAttr[pp+1] == 0 &&
					memoryVideo[pp+1] == 0 && pos < tn3270.columns - 1) {

				printBuffer[dx++] = (char) memoryData[pp++];
				printBuffer[dx] = (char) memoryData[pp];
				tn3270.cvtToUnicode(printBuffer, dx-1, 2);
				pos++; nx++;
			} else if (dbcsAttr == 0 && memoryData[pp] != 0x00) {
				if (memoryData[pp] == 0x1C) printBuffer[dx++] =   '*';
				else if (memoryData[pp] == 0x1E) printBuffer[dx++] =   ';';
				else if (memoryData[pp] == 0x0E) {if (tn3270.context.getSiso()) printBuffer[dx++] = "\u00ab".charAt(0);else printBuffer[dx++] = " ".charAt(0); dbcsLoc = true;}
				else if (tn3270.doubleByte){ printBuffer[dx++] = (char) memoryData[pp]; tn3270.cvtToUnicode(printBuffer, dx-1, 1);}
				else printBuffer[dx++] = (char) to8859[(memoryData[pp] & 0xff)];
			}
			else printBuffer[dx++] = ' ';

			pp++;
			nx++;
		}

		return printBuffer;
	}


	/**
	 * Draws a row of nulls with video 0 over the given row.
	 */
	public void lineBlank (int lineNum) {

		for (int i = 0; i < tn3270.columns; i++) displayBuffer[i] = (char) 0x00;
		if(TnContxt.getDebug()) { 
			printMessage("cursorAddr=" + cursorAddr, "lineBlank(" + lineNum + ")", true); }
		tn3270.string3270 (0, lineNum, (short) 0, displayBuffer, tn3270.columns, tn3270.columns);
		return;
	}
	
	
	/**
	 * Prints each attribute position with its attribute and video values to standard output;
	 * triggered by function code 1000.
	 */
	public void fieldsDump () {

		int pos = 0;

		while (pos < tn3270.screenSize) {
			if (memoryAttr[pos] > 0) {
				System.out.println ("Field at: " + pos + " attr: " + Integer.toHexString(memoryAttr[pos]) + " Xattr: " + Integer.toHexString(memoryVideo[pos]));
			}
			pos++;
		}

		return;
	}


	/**
	 * Redraws only the cursor row, using the same run grouping and character mapping as
	 * displayPaintAll.
	 */
	private void linePaint() {

		int pos = 0;
		short oVideo;
		boolean dbcs = false;


		if (memoryAttr[pos] > 0) {
			oVideo = memoryVideo[pos];
			if (BitOp.bitGet(memoryAttr[pos], DBCS) == 1) dbcs = true; else dbcs = false;
		}
		else oVideo = 0;


		if(memoryAttr[pos] == 0 && memoryVideo[pos] == 0) {
			for (int m=tn3270.screenSize-1;m>0;m--) {
				if(memoryAttr[m] > 0) {
					oVideo = memoryVideo[m];
					if (BitOp.bitGet(memoryAttr[pos], DBCS) == 1) dbcs = true; else dbcs = false;

					break;
				}
			}
		}

		int cursorLine = cursorAddr/tn3270.columns;

		// only the cursor line is drawn; earlier lines are scanned to track attributes
		for (int i = 0; i < tn3270.rows; i++) {

			// Rows after the cursor row cannot affect it, so the walk stops.
			if (i > cursorLine) return;

			int db = 0;
			int dx = 0;
			int nx = 0;

			for (int k = 0; k < tn3270.columns; k++) {

				short xtVideo = oVideo;


				if (memoryAttr[pos] > 0) {
					xtVideo = (short) (memoryVideo[pos] & 0x1BD0); if (BitOp.bitGet(memoryAttr[pos], DBCS) == 1) dbcs = true; else dbcs = false;
				} else { if ((memoryVideo[pos] & 0x1FFF) > 0) xtVideo = (short) (memoryVideo[pos] & 0x1FFF);
				else if (pos > 0 && memoryAttr[pos-1] > 0) xtVideo = (short) (memoryVideo[pos-1] & 0xFFF); }

				// Runs are sent only for the cursor row; earlier rows just update the video in
				// force.
				if (oVideo != xtVideo) {

					if(cursorLine == i) {
						if(TnContxt.getDebug()) { 
							printMessage("cursorAddr="+cursorAddr, "linePaint", true); }
						tn3270.string3270 (dx, i, oVideo, displayBuffer, nx, db);
						dx += nx; nx = 0; db = 0;
					}
					oVideo = xtVideo;
				}

				if (BitOp.bitGet(memoryVideo[pos], CHARACTER_MODE) == 1) { dbcs = true; }
				else if (BitOp.bitGet(memoryVideo[pos], EXT_FIELD_MODE) == 1) { dbcs = false; }

				if (memoryData[pos] == 0x0F)
				{
					if (tn3270.context.getSiso()) displayBuffer[db++] = "\u00bb".charAt(0);
					else displayBuffer[db++] = " ".charAt(0);dbcs = false;
				}
				else if (dbcs && memoryAttr[pos] == 0 && memoryAttr[pos+1] == 0 &&
						memoryVideo[pos+1] == 0 && k < tn3270.columns-1)
				{
					displayBuffer[db++] = (char) memoryData[pos++];
					displayBuffer[db] = (char) memoryData[pos];
					tn3270.cvtToUnicode(displayBuffer,db-1,2);
					k++; nx++;
				}

				else if (memoryData[pos] == 0x00) displayBuffer[db++] = ' ';
				else if (memoryData[pos] == 0x1C) displayBuffer[db++] =   '*';
				else if (memoryData[pos] == 0x1E) displayBuffer[db++] =   ';';
				else if (memoryData[pos] == 0x0E) {if (tn3270.context.getSiso()) displayBuffer[db++] = "\u00ab".charAt(0);else displayBuffer[db++] = " ".charAt(0);dbcs = true;}
				else if (tn3270.doubleByte){ displayBuffer[db++] = (char) memoryData[pos]; tn3270.cvtToUnicode(displayBuffer,db-1,1);}
				else displayBuffer[db++] = (char) to8859[(memoryData[pos] & 0xff)];

				pos += 1;
				nx++;

			}

			if(cursorLine == i) {
				if(TnContxt.getDebug()) { 
					printMessage("cursorAddr="+cursorAddr, "linePaint", true); }
				tn3270.string3270 (dx, i, oVideo, displayBuffer, nx, db);
			}
		}
		
	}


	/**
	 * Redraws the single cell at the cursor (two columns for a pair) with the video in force
	 * there; callers use it before moving the cursor so the cell being left is redrawn from the
	 * buffer.
	 */
	public void positionPaint() {


		int pos = 0;
		short oVideo;
		boolean dbcs = false;

		if (memoryAttr[pos] > 0) {
			oVideo = (short) (memoryVideo[pos] & 0x1FFF);
			if (BitOp.bitGet(memoryAttr[pos], DBCS) == 1) dbcs = true; else dbcs = false;
		}
		else oVideo = 0;

		if(memoryAttr[pos] == 0 && memoryVideo[pos] == 0) {
			for (int m=tn3270.screenSize-1;m>0;m--) {
				if(memoryAttr[m] > 0) {
					oVideo = (short) (memoryVideo[m] & 0x1FFF);
					if (BitOp.bitGet(memoryAttr[pos], DBCS) == 1) dbcs = true; else dbcs = false;

					break;
				}
			}
		}

		// The walk from position 0 is needed only to find the video and double-byte state at the
		// cursor.
		int dx   = cursorAddr % tn3270.columns;
		int nx   = 1;

		for (int i = 0; i < tn3270.rows; i++) {

			for (int k = 0; k < tn3270.columns; k++) {

				if (memoryAttr[pos] > 0) {

					oVideo = (short) (memoryVideo[pos] & 0x1BD0);
					if (BitOp.bitGet(memoryAttr[pos], DBCS) == 1) dbcs = true; else dbcs = false;
				} else {

					if ((memoryVideo[pos] & 0x1FFF) > 0) oVideo = (short) (memoryVideo[pos] & 0x1FFF);
					else if (pos > 0 && memoryAttr[pos-1] > 0) oVideo = (short) (memoryVideo[pos-1] & 0xFFF);
				}

				if (BitOp.bitGet(memoryVideo[pos], CHARACTER_MODE) == 1) { dbcs = true; }
				else if (BitOp.bitGet(memoryVideo[pos], EXT_FIELD_MODE) == 1) { dbcs = false; }
				if (memoryData[pos] == 0x0F) { dbcs = false; }
				else if (memoryData[pos] == 0x0E) dbcs = true;

				if (pos == cursorAddr) {

					if (memoryData[pos] == 0x0F)
					{
						if (tn3270.context.getSiso()) displayBuffer[0] = "\u00bb".charAt(0);
						else displayBuffer[0] = " ".charAt(0);
					}
					else if (memoryData[pos] == 0x1C) displayBuffer[0] =   '*';
					else if (memoryData[pos] == 0x1E) displayBuffer[0] =   ';';
					else if (memoryData[pos] == 0x0E) {if (tn3270.context.getSiso()) displayBuffer[0] = "\u00ab".charAt(0);else displayBuffer[0] = " ".charAt(0);}
					else if (dbcs && memoryAttr[pos] == 0 && memoryAttr[pos+1] == 0 &&       
							memoryVideo[pos+1] == 0 && k < tn3270.columns-1)
					{
						displayBuffer[0] = (char) memoryData[pos++];
						displayBuffer[1] = (char) memoryData[pos];
						tn3270.cvtToUnicode(displayBuffer,0,2);
						// A pair covers two columns.
						nx = 2;
					}

					else if (memoryData[pos] == 0x00) displayBuffer[0] = ' ';		    
					else if (tn3270.doubleByte){ displayBuffer[0] = (char) memoryData[pos]; tn3270.cvtToUnicode(displayBuffer,0,1);}
					else displayBuffer[0] = (char) to8859[(memoryData[pos] & 0xff)];
					if(TnContxt.getDebug()) { 
							printMessage("cursorAddr=" + cursorAddr, "positionPaint", false); }
					tn3270.string3270 (dx, i, oVideo, displayBuffer, nx, 1);
					return;

				} else pos++;
			}
		}
	}


	public char positionGet() { return positionGet(cursorAddr); }

	/**
	 * Returns the character shown at posi, walking from position 0 to work out the double-byte
	 * state, and sets clen to its width.
	 */
	public char positionGet(int posi) {

		int pos = 0;
		short oVideo = 0;
		boolean dbcs = false;
		clen = 1;

		// An unformatted screen starts with no inherited video.
		if (!formatted) oVideo = 0;
		else if (memoryAttr[pos] == 0 && memoryVideo[pos] == 0) {
			for (int m = tn3270.screenSize-1; m > 0; m--) {
				if (memoryAttr[m] > 0) {
					oVideo = (short) (memoryVideo[m] & 0x1FFF);
					if (BitOp.bitGet(memoryAttr[pos], DBCS) == 1) dbcs = true; else dbcs = false;
					break;
				}
			}
		}


		for (int i = 0; i < tn3270.rows; i++) {

			for (int k = 0; k < tn3270.columns; k++) {

				if (memoryAttr[pos] > 0) {

					oVideo = (short) (memoryVideo[pos] & 0x1BD0);
					if (BitOp.bitGet(memoryAttr[pos], DBCS) == 1) dbcs = true; else dbcs = false;
				} else {

					if ((memoryVideo[pos] & 0x1FFF) > 0) oVideo = (short) (memoryVideo[pos] & 0x1FFF);
				}

				if (BitOp.bitGet(memoryVideo[pos], CHARACTER_MODE) == 1) { dbcs = true; }
				else if (BitOp.bitGet(memoryVideo[pos], EXT_FIELD_MODE) == 1) { dbcs = false; }
				if (memoryData[pos] == 0x0F) { dbcs = false; }
				else if (memoryData[pos] == 0x0E) dbcs = true;

				if (pos == posi) {

					if (memoryData[pos] == 0x0F)
					{
						if (tn3270.context.getSiso()) displayBuffer[0] = "\u00bb".charAt(0);
						else displayBuffer[0] = " ".charAt(0);
					}
					else if (memoryData[pos] == 0x1C) displayBuffer[0] =   '*';
					else if (memoryData[pos] == 0x1E) displayBuffer[0] =   ';';
					else if (memoryData[pos] == 0x0E) {if (tn3270.context.getSiso()) displayBuffer[0] = "\u00ab".charAt(0);else displayBuffer[0] = " ".charAt(0);}
					else if (dbcs && memoryAttr[pos] == 0 && memoryAttr[pos+1] == 0 &&     
							memoryVideo[pos+1] == 0 && k < tn3270.columns-1)
					{
						displayBuffer[0] = (char) memoryData[pos++];
						displayBuffer[1] = (char) memoryData[pos];
						tn3270.cvtToUnicode(displayBuffer,0,2);
						clen = 2;
					}

					else if (memoryData[pos] == 0x00) displayBuffer[0] = ' ';		    
					else if (tn3270.doubleByte){ displayBuffer[0] = (char) memoryData[pos]; tn3270.cvtToUnicode(displayBuffer,0,1);}
					else displayBuffer[0] = (char) to8859[(memoryData[pos] & 0xff)];
					// non-display field: return a blank of the right width
					if (BitOp.bitGet(oVideo, BLANK) == 1){ 
						if (clen == 2)  return "\u8140".charAt(0); 
						else return ' ';
					}
					else return displayBuffer[0];
					
				} else pos++;
			}
		}
		return ' ';
	}


	/**
	 * Logs a tagged debug line and, when printScreen is set, the text of every row; does nothing
	 * unless debugging is on.
	 */
	public void printMessage(String lineToPrint, String source, boolean printScreen) {

		if(!(TnContxt.getDebug())) return;
		
		// Class and profile names are looked up on first use and cached.
		if (clssName.length() == 0) clssName = this.getClass().getCanonicalName();
		if (profileName.length() == 0) profileName = tn3270.context.getProfileName();
		
		DebugLogger.printMessage(profileName + " / " + clssName +  " / " +  source + " / " + lineToPrint);

		if (printScreen) {
			String[] screenImg = new String[tn3270.rows];
			for (int i = 0; i < tn3270.rows; i++) {
				screenImg [i] =  String.valueOf(getScreenLineBuffer(i));
			}
				DebugLogger.printScreen(screenImg, profileName);
		}
	}
}
