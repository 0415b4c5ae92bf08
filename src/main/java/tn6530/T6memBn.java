/*
 * Keeps a 24 by 80 terminal screen as two parallel short arrays: one holds character bytes, the
 * other holds attribute values at attribute cells, which are marked by a data value of 0. Host
 * writes move bufferAddr, while keyboard input and cursor moves change cursorAddr, and the erase,
 * insert and delete methods take a boolean that picks one of the two addresses. Painting rebuilds
 * rows in displayBuffer, splits them at attribute cells so each run carries the attribute in
 * force, and hands the runs to the owning Tn6530's string6530. Read methods send cells back
 * through tn6530.tcp as shorts, with ESC '6' attribute sequences, CR line ends and a closing EOT.
 * When the owner's doubleByte flag is set, a two-byte character fills two adjacent cells, and
 * cursor moves step back off the second byte of a pair.
 */
package tn6530;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;

/** Screen memory model for a 24 x 80 terminal. */
final class T6memBn implements T6memB {
    static final int ROWS = 24;
    static final int COLUMNS = 80;
    /**
     * 1920 cells, addressed as x + y*80, so row y starts at address y*80.
     */
    static final int SIZE = ROWS * COLUMNS;

    // data value marking a video attribute position
    static final short ESCAPE6 = 0;

    /**
     * Owner that supplies the doubleByte flag, byte-pair checks and conversion, run drawing, and
     * the stream and tcp objects used to reply to the host.
     */
    private Tn6530 tn6530;
    /** Character Data Only */
    protected short[] memoryData;
    /**  Video, and attribute values */
    protected short[] memoryVideo;
    /** Index of process screen data */
    private int bufferAddr;
    /** Index to cursor address */
    private int cursorAddr;
    /** Video priority mask */
    private short videoPrior = 0;
    /** To paint the display line by line */
    private char[] displayBuffer;
    /** Maps data bytes to 8859 characters */
    private short[] to8859;

    // Constructor
    protected T6memBn(Tn6530 t){
        tn6530 = t;
        // The table is indexed by the low byte of a cell (masked with 0xff), so it needs at least
        // 256 entries.
        to8859 = t.getTo8859();

        // Both planes have SIZE entries, so every screen address indexes both.
        memoryData  = new short[SIZE];
        memoryVideo = new short[SIZE];

        bufferAddr = 0;
        cursorAddr = 0;
        videoPrior = 0;
        displayBuffer  = new char[COLUMNS];

        // The screen starts as all spaces with no attribute cells.
        for (int i = 0; i < SIZE; i++)
            memoryData[i] = ' ';
        for (int i = 0; i < SIZE; i++)
            memoryVideo[i] = 0x0000;
    }

    /**
     * After this the arrays and owner are null; displayPaint checks memoryData for null and
     * returns, but the other methods index the arrays directly.
     */
    public void cleanup() {
        memoryData = null;
        memoryVideo = null;
        displayBuffer = null;
        to8859 = null;
        tn6530 = null;
    }

    // Operators
    public void setWideScreen(boolean b) {}
    /**
     * No right-to-left mapping is done, so addresses come back unchanged.
     */
    public int getRtoLAddr(int addr) { return addr; }
    /**
     * Copies the first SIZE entries of page into the data plane only, leaving attributes as they
     * were; page must hold at least SIZE entries.
     */
    public void putCurrentPage(short[] page) {
        for (int i = 0;  i < SIZE;  i++)
            memoryData[i] = page[i];
    }

    // Getters
    public short[] getDataPlane() { return memoryData; }
    /**
     * The attribute and video getters return the same array field.
     */
    public short[] getAttributePlane() { return memoryVideo; }
    public short[] getVideoPlane() { return memoryVideo; }
    public short getVideoPrior() { return videoPrior; }

    /** Buffer Address Set */
    public void bufferAddrSet(int x, int y) {
        // An out-of-range coordinate is reset to 0 on that axis alone; for example (100, 5) gives
        // address 0 + 5*80 = 400.
        if (x < 0  ||  x > COLUMNS-1)
            x = 0;
        if (y < 0  ||  y > ROWS-1)
            y = 0;
        bufferAddr = x + y*COLUMNS;
    }
    /** Buffer Address Set */
    public void bufferAddrSet(int a) {
        // Unlike the x,y form, an out-of-range linear address is ignored and bufferAddr keeps its
        // old value.
        if (0 <= a   &&  a < SIZE) {
            bufferAddr = a;
        }
    }
    /** Buffer Address Get */
    public int bufferAddrGet() { return bufferAddr; }

    /** Cursor Address Set */
    public void cursorAddrSet(int x, int y) {
        // Clamps each axis to 0 like bufferAddrSet, and does no double-byte fixup, unlike the
        // linear cursor setter below.
        if (x < 0  ||  x > COLUMNS-1)
            x = 0;
        if (y < 0  ||  y > ROWS-1)
            y = 0;
        cursorAddr = x + y*COLUMNS;
    }
    /** Cursor Address Set */
    public void cursorAddrSet(int a) {
        // Invalid addresses are ignored; in double-byte mode an address on the second byte of a
        // pair is moved back one cell.
        if (0 <= a   &&  a < SIZE) {
            cursorAddr = a;
            if (tn6530.doubleByte)
                cursorFixup();
        }
    }
    /** Cursor Address Get */
    public int cursorAddrGet() { return cursorAddr; }
    /** Cursor X Get */
    public int cursorXGet() {
        // Returns -1 only when cursorAddr lies outside 0..SIZE-1.
        if (0 <= cursorAddr  &&  cursorAddr < SIZE)
            return( cursorAddr % COLUMNS );
        return -1;
    }
    /**
     * No separate unpositioned form exists, so this is the same as cursorXGet.
     */
    public int cursorXGetNoPos() { return cursorXGet(); }
    /** Cursor Y Get */
    public int cursorYGet() {
        if (0 <= cursorAddr  &&  cursorAddr < SIZE)
            return cursorAddr/COLUMNS;
        return -1;
    }

    /** A Character Has Arrived */
    public void characterIoAdd(short ch) {
        // shift out / shift in are stored as spaces
        if ((ch == 14)  ||  (ch == 15))
            ch = ' ';
        // Host data is stored at bufferAddr without painting; the address wraps from the last cell
        // to 0, so writing past the bottom continues at the top-left.
        memoryData[bufferAddr] = ch;
        bufferAddr++;
        if (bufferAddr == SIZE)
            bufferAddr = 0;
    }

    /** A Character Has Arrived From the keyboard */
    public void characterKbAdd(int ch, boolean ins) {
        // Read before any insert, so the double-byte check sees the cell that was under the
        // cursor.
        short one = memoryData[cursorAddr];
        boolean dbl = false;
        // Insert mode opens a blank cell at the cursor; overwrite on the lead byte of a pair
        // blanks its second byte so no half character is left behind.
        if (ins)
            charInsert(true);
        else
            if (tn6530.doubleByte  &&  tn6530.twoByte(one)) {
                memoryData[cursorAddr+1] = ' ';
                dbl = true;
            }
        memoryData[cursorAddr] = (short)ch;
        // The whole line is redrawn when cells other than the cursor cell changed, otherwise only
        // the cursor cell.
        if (ins  ||  dbl)
            linePaint();
        else
            positionPaint();
        // The cursor advances one cell and wraps from the last cell to 0.
        cursorAddr++;
        if (cursorAddr >= SIZE)
            cursorAddr = 0;
    }

    /** A double byte character has arrived */
    public void characterKbAddDbl(byte[] dbl, boolean ins) {
        // In insert mode two blank cells are opened, one for each byte of the pair.
        if (ins) {
            charInsert(true);
            charInsert(true);
        }
        // Masking with 0xff turns negative Java bytes into cell values 128..255.
        memoryData[cursorAddr] = (short)(dbl[0] & 0xff);
        // If the cell that will take the second byte holds the lead byte of another pair, that
        // pair's second byte at cursorAddr+2 is blanked.
        if (tn6530.twoByte(memoryData[cursorAddr+1]))
            memoryData[cursorAddr+2] = ' ';
        memoryData[cursorAddr+1] = (short)(dbl[1] & 0xff);
        if (ins)
            linePaint();
        else
            positionPaint();
        // Steps past both bytes; any address at or beyond SIZE resets to 0 rather than wrapping by
        // the overflow.
        cursorAddr += 2;
        if (cursorAddr >= SIZE)
            cursorAddr = 0;
    }


    /** Fixup the cursor if it is up against a "split" double byte char */
    private void cursorFixup() {
        // Scans the cursor's row from column 0 and skips the byte after each lead byte, so addr
        // ends at the last lead byte that starts a pair. If that byte sits right before the
        // cursor, the cursor is on a second byte and moves back one. Example: lead bytes at
        // columns 2 and 4, cursor at column 5, so addr is column 4 and the cursor moves to column
        // 4.
        int x = cursorAddr % COLUMNS;
        int addr = -1;
        // Column 0 can never hold a second byte of a pair within the row.
        if (x == 0)
            return;
        for (int i = cursorAddr-x;  i < cursorAddr;  i++) {
            if (tn6530.twoByte(memoryData[i])) {
                addr = i;
                i++;
            }
        }
        if (addr == cursorAddr -1)
            cursorAddr--;
    }

    // Cursor Movement
    public void cursorUp() {
        // Wraps from the top row to the bottom row: address 10 (row 0, column 10) becomes 10 - 80
        // + 1920 = 1850, which is row 23, column 10.
        cursorAddr -= COLUMNS;
        if (cursorAddr < 0)
            cursorAddr += SIZE;
        if (tn6530.doubleByte)
            cursorFixup();
    }
    public void cursorDown() {
        // Wraps from the bottom row to the top row in the same column.
        cursorAddr += COLUMNS;
        if (cursorAddr >= SIZE)
            cursorAddr -= SIZE;
        if (tn6530.doubleByte)
            cursorFixup();
    }
    public void cursorRight() {
        // On a lead byte the cursor moves two cells so it skips the whole pair; the wrap test only
        // checks for exactly SIZE.
        if (tn6530.doubleByte  &&  tn6530.twoByte(memoryData[cursorAddr]))
            cursorAddr++;
        cursorAddr++;
        if (cursorAddr == SIZE)
            cursorAddr = 0;
    }
    /**
     * Same as cursorLeft.
     */
    public void doCursorLeft(boolean b) { cursorLeft(b); }
    /**
     * Redraws the cell being left before moving. When cont is true this acts as a backspace: it
     * deletes the character now under the cursor and repaints the line.
     */
    public void cursorLeft(boolean cont) {
        positionPaint();
        cursorAddr--;
        if (cursorAddr < 0)
            cursorAddr = SIZE-1;
        if (tn6530.doubleByte)
            cursorFixup();
        if (cont) {
            charDelete(true);
            linePaint();
        }
    }

    /**
     * Home is address 0; cursorEnd goes to column 0 of the last row, address 1840.
     */
    public void cursorHome() { cursorAddr = 0; }
    public void cursorEnd() {
        cursorAddr = ((ROWS-1)*COLUMNS);
    }

    /**
     * Tab stops are not tracked, so both tab methods do nothing.
     */
    public void tabHorizontal() { }
    public void tabBack() { }

    /**
     * Moves to the next or previous word boundary, wrapping around the screen, and stays put if
     * the scan comes back to the start. Going forward from a letter or digit, foundword starts
     * false, so the rest of the word is passed over. A space then sets foundword, and the scan
     * stops at the first non-space after it, or at once on any punctuation. Example: with "ab cd"
     * and the cursor on 'a', the scan passes 'b', the space sets foundword, and it stops on 'c'.
     */
    public void tabWord(boolean fwd) {
        boolean foundword = false;
        positionPaint();
        int pos = cursorAddr;
        if (fwd) {
            if(memoryData[pos] != ' ' && Character.isLetterOrDigit((char)memoryData[pos]))
                foundword = false;
            else
                foundword = true;
            while(true) {
                pos++;
                if (pos == SIZE)
                    pos = 0;
                if(memoryData[pos] == ' ')
                    foundword = true;
                else if(foundword || !Character.isLetterOrDigit((char)memoryData[pos])) {
                    cursorAddr = pos;
                    return;
                }
                if (pos == cursorAddr)
                    return;
            }          
        }
        else {
            // Going backward, it first looks at the cell left of the cursor and stops there if
            // that cell holds punctuation.
            pos--;
            if (pos < 0)
                pos = SIZE-1;
            if(memoryData[pos] != ' ')
                foundword = true;
            if( memoryData[pos] != ' ' && !Character.isLetterOrDigit((char)memoryData[pos]) ) {
                cursorAddr = pos;
                return;
            }

            // Letters and digits set foundword. The first space after a word puts the cursor just
            // right of that space, at the word's start. Example: with "ab cd" and the cursor on
            // 'd' (4), 'c' sets foundword, the space at 2 is reached, and the cursor moves to 3,
            // on 'c'.
            while(true) {
                pos--;
                if (pos < 0)
                    pos = SIZE-1;
                if(memoryData[pos] == ' ') {
                    if (foundword) {
                        cursorAddr = (pos+1) % SIZE;
                        return;
                    }
                }
                else if(Character.isLetterOrDigit((char)memoryData[pos]))
                    foundword = true;
                else {
                    if(foundword || !Character.isLetterOrDigit((char)memoryData[pos])) {
                        // Punctuation puts the cursor on itself, or one cell right of it if a word
                        // was already passed.
                        if(foundword)
                            pos += 1;
                        cursorAddr = pos;
                        return;
                    }
                }

                // A full lap of the screen ends the scan without moving the cursor.
                if (pos == cursorAddr)
                    return;
            }          
        }
    }

    /**
     * No unprotected fields are tracked, so the buffer is always empty.
     */
    public StringBuffer getUnprotected() { return new StringBuffer(""); }

    /* move to the start of the line, optionally down one line */
    public void carriageReturn(boolean first) {
        // y holds the column here, so subtracting it moves the cursor to column 0 of its row;
        // first also moves it down a row, wrapping the bottom row to the top.
        int y = cursorAddr % COLUMNS;
        cursorAddr = cursorAddr - y;
        if (first)
            cursorDown();
    }

    /* return x,y to last of non blanks or start of line */
    public void controlReturn() {
        // a keeps the starting address so that column 0 of the starting cell is not taken as a
        // stop. The scan runs back from the end of the row down to the cursor. A non-space puts
        // the cursor just after it. Column 0 of a later row puts the cursor there. If neither is
        // found, the scan moves to the start of the next row.
        int a = cursorAddr;
        int x = cursorAddr % COLUMNS;
        int y = cursorAddr / COLUMNS;
        int addr = 0;

        // On the last row the cursor is first moved to the row start, so the whole row is scanned.
        if( (ROWS-1) == y) {
            cursorAddr = SIZE-COLUMNS;
            addr = SIZE-1;
        }
        else
            addr = y*COLUMNS + COLUMNS - 1;
        // Example: on row 3 holding "abc", with the cursor at column 1, the scan from column 79
        // stops at 'c' and the cursor moves to column 3.
        while( ROWS > y) {
            if(' ' == memoryData[addr]) {
                while(addr >= cursorAddr) {
                    if(' ' != memoryData[addr]) {
                        cursorAddr = addr+1;
                        return;
                    }
                    if( (addr % COLUMNS == 0) && ( addr != a )) {
                        cursorAddr = addr;
                        return;
                    }
                    addr--;
                }
                y++;
                cursorAddr = y*COLUMNS ;
                addr = cursorAddr + COLUMNS -1;
            }
            else {
                // If the row's last cell is not a space, the cursor moves to the start of the next
                // row, or onto the final cell when already on the bottom row.
                if((ROWS - 1) == y)
                    cursorAddr = SIZE-1;
                else
                    cursorAddr = addr + 1;
                return;
            }
        }
        // Reached only after the scan runs past the last row; the cursor goes to the start of the
        // bottom row.
        cursorAddr = SIZE-COLUMNS;
    }

    /* return x,y to last of non blanks on the screen*/
    public void controlEnd() {
        // Finds the last non-blank cell on the screen; when it is the final cell, the cursor
        // stays on that cell.
        for (int addr = (SIZE-1); 0 <= addr; addr--) {
            if (' ' != memoryData[addr]) {
                // Example: if the last non-blank cell is address 500, the cursor moves to 501.
                cursorAddr = Math.min(addr + 1, SIZE-1);
                return;
            }
        }
        // A screen of all spaces sends the cursor home.
        cursorAddr = 0x0000;
    }

    // Set Fields
    public void videoAttrSet(short c) {
        // An attribute cell holds data 0 and the low five bits of c, uses one screen cell, and
        // advances bufferAddr with wrap. For example, c = 0x28 is stored as 0x08, the bit that
        // getScreenLineBuffer and positionGet use to blank the text after it.
        memoryData [bufferAddr] = 0;
        memoryVideo[bufferAddr] = (short)(c & 0x1f);
        bufferAddr++;
        if (bufferAddr == SIZE)
            bufferAddr = 0;
    }

    public void videoPriorSet(short c) {
        // Keeps the same low five bits as attribute cells.
        videoPrior = (short)(c & 0x1f);
    }

    // Start New Field
    public void fieldStart(short video, short attr) {
        // Each field start is a single attribute cell made from the first value; the other
        // arguments are not used.
        videoAttrSet(video);
    }
    public void fieldStartExt(short ff, short type, short v) {
        videoAttrSet(ff);
    }
    public void fieldStartColor(short[] cp, int de) { 
        videoAttrSet(cp[0]);
    }
    /**
     * No tags are kept, so there is nothing to reset.
     */
    public void mdTagsReset() { }

    // Read Whole Buffer
    public void bufferRead() {
        // Three shorts per cell, because each attribute cell expands to ESC, '6' and the
        // attribute.
        short to[] = new short[SIZE*3];
        int n = 0;
        for (int i = 0, j = SIZE-1; i <= j; i++) {
            // At each row start after the first, spaces already emitted are dropped by backing n
            // up, then a CR is added. Example: a row of "AB" plus 78 spaces sends A, B, CR.
            if ( ((i % COLUMNS) == 0) && (n>0)) {
                n--;
                // If everything written so far is spaces, n drops to -1 and the n++ below brings
                // it back to 0.
                while (to[n] == ' ')
                    if (--n < 0)
                        break;
                n++;
                to[n++] = 13;   // CR
            }
            // we only handle 6 and no mac yet
            if (T6memBn.ESCAPE6 == memoryData[i]) {
                to[n++] = 27;   // ESC
                to[n++] = 54;   // '6'
                // The attribute is sent offset by 0x20; for example, attribute 0x08 is sent as
                // 0x28.
                to[n++]=(short)(memoryVideo[i] + 0x20);
            }
            else
                to[n++] = memoryData[i];
        }
        // Trailing spaces of the final row are trimmed the same way before the closing CR and EOT.
        if (n > 0) {
            n--;
            while (to[n] == ' ')
                if (--n < 0)
                    break;
            n++;
        }
        to[n++] = 13;   // CR
        to[n++] = 4;    // EOT
        // Sets the owner stream's returnEOT flag before the first n shorts are sent.
        tn6530.stream.returnEOT = true;
        tn6530.tcp.sendDataB(to, n);
    }

    // Read From Address To Address
    public void bufferReadAddress(int from, int to) {
        short ibm[] = new short[SIZE*3];
        int n = 0;
        // An out-of-range from or to sends nothing at all; to below from sends EOT alone, with no
        // CR.
        if ( (0 <= from) && (SIZE-1 >= from) ) {
            if ( (0 <= to) && (SIZE-1 >= to) ) {
                if(to >= from) {
                    for (int i = from, j = to; i <= j; i++) {
                        if ( ((i % COLUMNS) == 0) && (n>0)) {
                            n--;
                            while (ibm[n] == ' ')
                                if (--n < 0)
                                    break;
                            n++;
                            ibm[n++] = 13;   // CR
                        }
                        // we only handle 6 and no mac yet
                        if (T6memBn.ESCAPE6 == memoryData[i]) {
                            ibm[n++] = 27;   // ESC
                            ibm[n++] = 54;   // '6'
                            ibm[n++]=(short)(memoryVideo[i] + 0x20);
                        }
                        else
                            ibm[n++] = memoryData[i];
                    }
                    if (n > 0) {
                        n--;
                        while (ibm[n] == ' ')
                            if (--n < 0)
                                break;
                        n++;
                    }
                    ibm[n++] = 13;   // CR
                }
                ibm[n++] = 4;    // EOT
                tn6530.stream.returnEOT = true;
                tn6530.tcp.sendDataB(ibm, n);
            }
        }
    }

    // Read From Address To Address Without Line Ends
    public void bufferReadAddressAll(int from, int to) {
        // Like bufferReadAddress, but trailing spaces of each row are trimmed without adding a CR,
        // so the rows run together; an out-of-range from or to sends nothing, and to below from
        // sends EOT alone.
        short ibm[] = new short[SIZE*3];
        int n = 0;
        if ( (0 <= from) && (SIZE-1 >= from) ) {
            if ( (0 <= to) && (SIZE-1 >= to) ) {
                if (to >= from) {
                    for (int i=from, j=to; i<=j; i++) {
                        if ( ((i % COLUMNS) == 0) && (n>0)) {
                            n--;
                            while (ibm[n] == ' ')
                                if (--n < 0)
                                    break;
                            n++;
                        }
                        // we only handle 6 and no mac yet
                        if (T6memBn.ESCAPE6 == memoryData[i]) {
                            ibm[n++] = 27;   // ESC
                            ibm[n++] = 54;   // '6'
                            ibm[n++]=(short)(memoryVideo[i] + 0x20);
                        }
                        else
                            ibm[n++] = memoryData[i];
                    }
                    if (n > 0) {
                        n--;
                        while (ibm[n] == ' ')
                            if (--n < 0)
                                break;
                        n++;
                    }
                }
                ibm[n++] = 4;    // EOT
                tn6530.stream.returnEOT = true;
                tn6530.tcp.sendDataB(ibm, n);
            }
        }
    }

    // Clear Memory From Address To Address
    public void memoryClear(int from, int to) {
        // An out-of-range from becomes 0 and an out-of-range to becomes the last cell. Only data
        // is cleared and attributes stay; because the test is strict, from equal to to clears
        // nothing.
        if (0 > from  ||  SIZE-1 < from)
            from = 0;
        if (0 > to  ||  SIZE-1 < to)
            to = SIZE-1;
        if (to > from)
            for (int i = from, j = to; i <= j; i++)
                memoryData[i] = ' ';
    }

    // Erase To End of Page
    public void eopEraseTo(boolean dest) {
        // dest picks the cursor address over the buffer address, as in the other erase, insert and
        // delete methods; only the data plane is cleared.
        int addr;
        if (dest)
            addr = cursorAddr;
        else
            addr = bufferAddr;
        for (int i = addr; i < SIZE; i++)
            memoryData[i] = ' ';
    }

    // Erase To End of Line
    public void eolEraseTo(boolean dest) {
        int addr;
        if (dest)
            addr = cursorAddr;
        else
            addr = bufferAddr;
        // The end is the start of the next row; for example, address 85 clears up to 160.
        int endOfLine = addr + (COLUMNS - (addr % COLUMNS));
        for (int i = addr; i < endOfLine; i++)
            memoryData[i] = ' ';
    }

    // Insert Blank Line at specified line
    public void lineInsert(boolean dest) {
        int addr;
        if (dest)
            addr = cursorAddr;
        else
            addr = bufferAddr;
        // Rows from the addressed row down move one row lower with their attributes, and the
        // bottom row is lost.
        int init = addr - addr % COLUMNS;
        int endOfLine = init + COLUMNS;
        // Copying from the bottom up means no row is overwritten before it is copied; for example,
        // with init 160, cell 1839 goes to 1919 and cell 160 goes to 240.
        for (int p = SIZE-1, i = (SIZE - COLUMNS - 1); i >= init; i--) {
            memoryData[p] = memoryData[i];
            memoryVideo[p] = memoryVideo[i];
            p--;
        }
        // The opened row gets blank data and no attribute cells.
        for (int i = init; i < endOfLine; i++) {
            memoryData[i] = ' ';
            memoryVideo[i] = 0x0000;
        }
    }

    // Delete Line at specified line
    public void lineDelete(boolean dest) {
        int addr;
        if (dest)
            addr = cursorAddr;
        else
            addr = bufferAddr;
        int init = addr - addr % COLUMNS;
        // Copying top-down pulls every row below the addressed one up by one row, attributes
        // included.
        for (int p = init, i = init + COLUMNS; i < SIZE; i++) {
            memoryData[p] = memoryData[i];
            memoryVideo[p] = memoryVideo[i];
            p++;
        }
        // The freed bottom row is blanked.
        for (int i = SIZE - COLUMNS; i < SIZE; i++) {
            memoryData[i] = ' ';
            memoryVideo[i] = 0x0000;
        }
    }

    // Insert Blank Character
    public void charInsert(boolean dest) {
        int addr;
        if (dest)
            addr = cursorAddr;
        else
            addr = bufferAddr;
        // Cells from addr to the end of the row shift right by one, and the row's last cell is
        // dropped; attributes do not move.
        int endOfLine = addr + (COLUMNS - (addr % COLUMNS));
        for (int i = (endOfLine - 1); i >= addr  &&  i > 0; i--) {
            memoryData[i] = memoryData[i - 1];
        }
        memoryData[addr] = ' ';
    }

    // Delete Character
    public void charDelete(boolean dest) {
        int addr;
        if (dest)
            addr = cursorAddr;
        else
            addr = bufferAddr;
        int endOfLine = addr + (COLUMNS - (addr % COLUMNS));
        // When the cell holds the lead byte of a pair, both cells are removed, the rest of the row
        // shifts left by two, and the last two cells of the row are blanked.
        if ((tn6530.doubleByte)  &&  (tn6530.twoByte(memoryData[addr]))) {
            endOfLine -= 2;
            for (int i = addr; i < endOfLine; i++)
                memoryData[i] = memoryData[i + 2];
            memoryData[endOfLine] = ' ';
            memoryData[endOfLine+1] = ' ';
        }
        else {
            // Otherwise one cell is removed and the row's last cell becomes a space.
            endOfLine--;
            for (int i = addr; i < (endOfLine); i++)
                memoryData[i] = memoryData[i + 1];
            memoryData[endOfLine] = ' ';
        }
    }

    /**
     * Draws every row from getScreenLineBuffer as black text on a white band, then a horizontal
     * rule under the last row. Text starts 2.5 character widths in and one line height down; for
     * example, a space width of 8 gives startX = 16 + 4 = 20.
     */
    public void getScreen(Graphics g) {
        int x = 0, y = 0, startX = 0, startY = 0, h, w2, w;
        int len = COLUMNS;
        char[] caLine = null;
        short video = videoPrior;
        int n = 0;
        boolean rev;

        FontMetrics f = g.getFontMetrics(g.getFont());
        w = f.charWidth(' ');
        h = f.getHeight();
        w2 = w / 2;
        startX = w * 2 + w2;
        startY += h;
        y = startY + f.getMaxAscent();

        /** See if background is reversed/highlighted */
        rev = (video & 0x08) == 0x08;

        // print screen to image
        for (int j = 0; j < ROWS; j++) {
            caLine = null;
            caLine = getScreenLineBuffer(j);
            x = startX;
            // len is the full row width, used for the fill and the drawn text.
            n = len;
            // In double-byte mode the line is converted in place, and the returned count sets how
            // many chars are drawn.
            if(tn6530.doubleByte)
                n = tn6530.cvtToUnicode(caLine, len);
 
            g.setColor(Color.white);
            g.fillRect(x, (y - f.getMaxAscent()), (len * w), h);
            g.setColor(Color.black);
            g.drawChars(caLine, 0, n, x, y);
            y += h;
        }


        // The rule starts 3 character widths in and a quarter line below the row after the last
        // one.
        x = w * 3;
        y = (ROWS + 1) * h;
        y += h/4;
        g.drawLine(x, y, len*w + x, y);
    }

    /**
     * Builds one row of 80 display chars. Attribute cells become spaces, and after an attribute
     * with bit 0x08 every cell shows as a space until a later attribute cell on the row clears
     * that bit. Each row starts unblanked whatever came on earlier rows, and other cells map
     * through to8859 by their low byte.
     */
    public char[] getScreenLineBuffer(int line) {
        int i;
        int j = COLUMNS * line;
        int k = 0;
        char[] caLine = new char[COLUMNS];
        int n = 0;
        int x = n;

        boolean rev = false;
        int endOfLine = j + COLUMNS;
        for (int addr = j; addr < endOfLine; addr++) {
            // this is each position on line
            if (memoryData[addr] == T6memBn.ESCAPE6) {
                i =  memoryVideo[addr]&0x007f;
                rev = (i & 0x08) == 0x08;
            }
            if ( (rev) || (memoryData[addr] == T6memBn.ESCAPE6) )
                caLine[x] = 0x0020;
            else {                 
                k = (memoryData[addr] & 0x00ff);
                caLine[x] = (char)to8859[k];
            }
            x++;
        }
        return caLine;
    }

    /** Paint The Current View On Screen */
    public void displayPaint() {
        // Builds each row in displayBuffer and flushes a run through string6530 whenever an
        // attribute cell differs from the attribute in force. That attribute starts from
        // videoPrior and carries from row to row. Example: "AB", then attribute 0x08 at column 2,
        // then "C" draws "AB" at column 0 with the old attribute, then " C…" from column 2 with
        // 0x08.
        int addr   = 0;
        int len    = 0;
        int x      = 0;
        int xStart = 0;
        short prior = videoPrior;

        if (null == memoryData)
            return;
        for (int y=0; y<ROWS; y++) {
            xStart = 0;
            len = 0;
            for (x=0; x<COLUMNS; x++) {
                if ((0 == memoryData[addr])  &&  (prior != memoryVideo[addr])) {
                    if (len > 0)
                        tn6530.string6530(xStart, y, prior, displayBuffer, len);
                    xStart += len;
                    len = 0;
                    prior = memoryVideo[addr];
                }
                // Cells with a value of 0 or below are drawn as spaces; in double-byte mode the
                // raw value is passed on, otherwise it maps through to8859.
                if (0 < memoryData[addr])
                    if (tn6530.doubleByte)
                        displayBuffer[len++] = (char)memoryData[addr];
                    else
                        displayBuffer[len++] = (char)to8859[memoryData[addr] & 0xff];
                else
                    displayBuffer[len++] = ' ';
                addr++;
            }
            tn6530.string6530(xStart, y, prior, displayBuffer, len);
        }
    }

    /** Suppress Displaying A Line. */
    public void lineBlank(int row) {
        // Draws 80 spaces on the row with attribute 0; screen memory is left as it is.
        for (int i = 0; i < COLUMNS; i++)
            displayBuffer[i] = ' ';
        tn6530.string6530(0, row, (short)0, displayBuffer, COLUMNS);
    }

    /** Dump Current Fields. */
    public void fieldsDump() { }

    /** Draw Current Line With Cursor A Second Time */
    private void linePaint() {
        // Scans rows from the top down to the cursor row only to carry the attribute in force, and
        // draws only the cursor row, split into runs as in displayPaint.
        int addr = 0;
        int line = cursorAddr / COLUMNS;
        short prior = videoPrior;
        for (int y = 0; y <= line; y++) {
            int xStart = 0;
            int len = 0;
            for (int x = 0; x < COLUMNS; x++) {
                if (memoryData[addr] == 0  &&  prior != memoryVideo[addr]) {
                    if ( line == y ) {
                        tn6530.string6530(xStart, y, prior, displayBuffer, len);
                        xStart += len;
                        len = 0;
                    }
                    prior = memoryVideo[addr];
                }
                if (memoryData[addr] > 0)
                    if (tn6530.doubleByte)
                        displayBuffer[len++] = (char)memoryData[addr];
                    else
                        displayBuffer[len++] = (char)to8859[memoryData[addr] & 0xff];
                else
                    displayBuffer[len++] = ' ';
                addr++;
            }
            if ( line == y )
                tn6530.string6530(xStart, y, prior, displayBuffer, len);
        }
    }

    /** Draw Character At Cursor Position A Second Time */
    public void positionPaint() {
        // Scans from the top to find the attribute in force at the cursor, then redraws that cell
        // at its column and row, or two cells in double-byte mode when it holds a lead byte. Cells
        // with data below 1 update the tracked attribute.
        int addr = 0;
        int len = 1;
        int x = cursorAddr % COLUMNS;
        short prior = videoPrior;
        for (int y=0; y<ROWS; y++)
            for (int xx=0; xx<COLUMNS; xx++) {
                if (memoryData[addr] == 0)
                    prior = memoryVideo[addr];
                if (addr == cursorAddr) {
                    if (memoryData[addr] > 0) {
                        if (tn6530.doubleByte) {
                            displayBuffer[0] = (char)memoryData[addr];
                            if (tn6530.twoByte(displayBuffer[0])) {
                                displayBuffer[1] = (char)memoryData[addr+1];
                                len = 2;
                            }
                        }
                        else
                            displayBuffer[0] = (char)to8859[memoryData[addr] & 0xff];
                    }
                    else
                        displayBuffer[0] = ' ';
                    tn6530.string6530(x, y, prior, displayBuffer, len);
                    return;
                }
                if (memoryData[addr] < 1)
                    prior = memoryVideo[addr];
                addr++;
            }
    }

    /**
     * In double-byte mode a value above 127 is taken as a lead byte: the pair is converted in
     * place through cvtToUnicode and the first char is returned; otherwise the raw cell value is
     * returned.
     */
    public short getChar(int addr) {
        short one = memoryData[addr];
        if (tn6530.doubleByte  &&  one > 127) {
            char[] al = new char[2];
            al[0] = (char)one;
            al[1] = (char)memoryData[addr+1];
            tn6530.cvtToUnicode(al, 2);
            return (short)(al[0] & 0xffff);
        }
        return one;
    }

    /** return the character at cursor position */
    public short positionGet() {
        // Tracks the attribute in force up to the cursor; returns a space for an attribute cell or
        // when that attribute has bit 0x08, otherwise the cell's character through getChar.
        int addr = 0;
        short prior = videoPrior;
        for (int y = 0; y < ROWS; y++)
            for (int x = 0; x < COLUMNS; x++) {
                if (addr == cursorAddr) {
                    if (memoryData[addr] > 0) {
                        if ((prior & 0x08) == 0x08)
                            return 0x20;
                        return getChar(addr);
                    }
                    else
                        return 0x20;
                }
                if (memoryData[addr] < 1)
                    prior = memoryVideo[addr];
                addr++;
            }
        return 0x20;
    }

    /** return the character at some position */
    public short positionGet(int addr) {
        // Same as the cursor form but for addr; an addr outside 0..SIZE-1 matches no cell, so a
        // space is returned.
        int saveAddr = 0;
        short prior = videoPrior;
        for (int y = 0; y < ROWS; y++)
            for (int x = 0; x < COLUMNS; x++) {
                if (saveAddr == addr) {
                    if (memoryData[saveAddr] > 0) {
                        if ((prior & 0x08) == 0x08)
                            return 0x20;
                        return getChar(saveAddr);
                    }
                    else
                        return 0x20;
                }
                if (memoryData[saveAddr] < 1)
                    prior = memoryVideo[saveAddr];
                saveAddr++;
            }
        return 0x20;
    }

    /**
     * Delegates to bufferReadAddress, so the output has CR line ends and ESC '6' attribute
     * sequences.
     */
    public void bufferReadAddressAllAttribs(int from, int to) { bufferReadAddress(from, to); }
}
