/*
 * Keeps a block-mode terminal screen as three parallel short planes (data, field attribute, video)
 * indexed by row*columns+column, where any attribute value of 0x40 or more marks a field start.
 * Host output is written at bufferAddr through characterIoAdd, fieldStart and videoAttrSet.
 * Keyboard editing works at cursorAddr, which navigation keeps on data cells of unprotected fields
 * through unprotectedFindNext and unprotectedFindPrev. The read methods pack fields into
 * 0x11-addressed records ending in 0x04 and send them through tn6530.tcp. Painting works out each
 * cell's video and passes runs to tn6530.string6530, while Arabic mode reorders runs and fills two
 * address maps.
 */
package tn6530;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Toolkit;

final class T6memBp implements T6memB {

    // Constants
    private static final int INIT = 0;
    /**
     * Run states of displayArabic, INIT included; its switch also assigns them as the literals 1,
     * 3, 5 and 6, and expand reads state to choose the mapping direction of the run it flushes.
     */
    private static final int LATIN = 1;
    private static final int ARABIC = 3;
    private static final int WHITE = 5;
    private static final int ON_ATTRIB = 6;
    /**
     * Cell classes returned by event(); ATTRIBUTE is any cell whose attribute-plane value is at
     * least STARTFIELD.
     */
    private static final int ATTRIBUTE = 0;
    private static final int SPACE_CHR = 1;
    private static final int ARABIC_CHR = 2;
    private static final int LATIN_CHR = 3;
    /**
     * Returned by the field searches when nothing qualifies; passed to fieldFindNext it makes the
     * scan cover 0..size-1 once instead of wrapping.
     */
    private static final int NOFIELD = -1;

    /**
     * Attribute-plane bits: any value >= STARTFIELD is a field start, PROTECTED blocks keyboard
     * entry, and AUTOTAB decides where the cursor goes after the last cell is typed and whether
     * read-back adds a tab. Bit 0 is the modified flag set by mdTagSet.
     */
    private static final short STARTFIELD = (short) 0x40;
    private static final short PROTECTED = (short) 0x20;
    private static final short AUTOTAB = (short) 0x10;
    /**
     * Written to both the attribute and the video plane when host data lands on a cell that is not
     * a field start.
     */
    private static final short ESCAPE6 = (short) 0x00;
    /**
     * Selector codes in the pairs after the first three entries of fieldStartColor's array;
     * bufferReadAddressAllAttribs also emits the FORE_COLOR and BACK_COLOR values as fixed bytes.
     */
    private static final short FORE_COLOR = (short) 0x42;
    private static final short BACK_COLOR = (short) 0x45;
    private static final short OUTLINING = (short) 0x4f;
    private static final short CHAR_SET = (short) 0x43;

    private Tn6530 tn6530;

    // Memory planes
    protected short[] memoryData;
    /**
     * Each plane has size cells. memoryData holds character codes, with 0 marking a
     * video-attribute cell; memoryAttr holds field attributes. memoryVideo holds the host's low
     * five bits, bit 0x20 copied from 0x10, background at bits 6-8, outlining at 9-12 and
     * foreground at 13-15. Bit 12 (0x1000) is also set for the SO shift in characterIoAdd.
     */
    protected short[] memoryVideo;
    protected short[] memoryAttr;
    /**
     * Arabic-only maps from a memory address to the screen cell it is drawn at (dMemToMap) and
     * back (dMemFrMap), rebuilt by displayArabic; they stay null when arabic is false, so every
     * use sits behind an arabic test.
     */
    protected int[] dMemToMap;
    protected int[] dMemFrMap;

    /**
     * Copied from the context at construction; displayArabic refreshes RtoL, while cursorRight and
     * cursorLeft read the context directly.
     */
    private boolean arabic, RtoL;

    private int bufferAddr; // location of next WRITE
    private int cursorAddr; // cursor address
    /**
     * rows*columns; bounds every address check and is recomputed by setWideScreen.
     */
    private int size;
    private int rows;
    private int columns;

    /**
     * Scratch state shared by displayArabic, expand, expandLtoR and doAttribute. abs is the memory
     * address being classified, len and wlen are the pending text and blank run lengths, and
     * outPos is the next absolute output cell. startLine and endLine are the rows that are
     * actually painted.
     */
    private int abs, len, wlen, charIndex;
    private int outPos, srcPos, state, startLine, endLine;
    /**
     * lastVideo is the video used for the current Arabic run; videoPrior seeds the video state at
     * the start of every paint and read scan.
     */
    private short lastVideo, videoPrior;
    /**
     * One row of characters, reused by every paint method before it calls string6530.
     */
    private char[] displayBuffer;

    private T6cursB cursor;
    /**
     * Byte-to-character table indexed by the low eight bits of a data cell, used outside
     * double-byte mode.
     */
    private short[] to8859;

    /**
     * Set by getChar when it consumed two cells, so getUnprotected can skip the trailing byte.
     */
    private boolean wasDouble = false;

    /**
     * Copies geometry and the Arabic flags once. The cursor object supplies the SO flag, the
     * data-type table and the bToC table read later. initDataPlanes runs here so the planes exist
     * before any other call.
     */
    protected T6memBp(Tn6530 t, T6cursB cursor) {

        tn6530 = t;
        to8859 = t.getTo8859();
        this.cursor = cursor;
        rows = t.rows;
        columns = t.columns;
        size = rows * columns;
        arabic = t.context.getArabic();
        RtoL = t.context.getRtoL();
        initDataPlanes();
    }

    /**
     * After this, any method that touches the planes throws NullPointerException, so it has to be
     * the last call.
     */
    @Override
    public void cleanup() {

        memoryData = null;
        memoryAttr = null;
        memoryVideo = null;
        dMemToMap = null;
        dMemFrMap = null;
        displayBuffer = null;
        to8859 = null;
        tn6530 = null;
        cursor = null;
    }

    /**
     * Allocates fresh planes for the current size, so all screen content, field layout and both
     * addresses are lost. Data cells start as 0x20, and attribute and video cells start as 0. With
     * no field starts, no cell counts as enterable until the host defines fields.
     */
    public void initDataPlanes() {

        memoryData = new short[size];
        memoryAttr = new short[size];
        memoryVideo = new short[size];
        if (arabic) {
            dMemToMap = new int[size];
            dMemFrMap = new int[size];
        }

        bufferAddr = 0;
        cursorAddr = 0;
        videoPrior = 0;

        // One row's worth of characters.
        displayBuffer = new char[columns];

        for (int i = 0; i < size; i++) {
            memoryData[i] = (short) 0x20;
        }
    }

    /**
     * Tn6530 owns the geometry. rows and columns are read back from it after the resize so that
     * size matches, then the planes are rebuilt empty.
     */
    @Override
    public void setWideScreen(boolean on) {

        // reset the screen geometry
        tn6530.resetScreenSize(on);

        // reset our data
        rows = tn6530.rows;
        columns = tn6530.columns;
        size = rows * columns;

        // clear memory buffers
        initDataPlanes();
    }

    /**
     * Translates a screen-cell address into the memory address drawn there, using the map last
     * built by displayArabic; in any other mode the address comes back unchanged.
     */
    @Override
    public int getRtoLAddr(int addr) {

        if (arabic && RtoL) {
            return dMemFrMap[addr];
        }
        return addr;
    }

    @Override
    public void putCurrentPage(short[] page) {
        // not needed here
    }

    @Override
    public short[] getDataPlane() {
        return memoryData;
    }

    @Override
    public short[] getAttributePlane() {
        return memoryAttr;
    }

    @Override
    public short[] getVideoPlane() {
        return memoryVideo;
    }

    @Override
    public short getVideoPrior() {
        return videoPrior;
    }

    /**
     * Out-of-range columns are clamped to the nearest edge, but an out-of-range row falls back to
     * row 0. With 80 columns, (95, 3) gives 79 + 240 = 319 and (5, -1) gives 5.
     */
    @Override
    public void bufferAddrSet(int x, int y) {

        if (x < 0) {
            x = 0;
        }
        if (x >= columns) {
            x = columns - 1;
        }

        if (y < 0 || y >= rows) {
            y = 0;
        }

        bufferAddr = x + (y * columns);
    }

    /**
     * An address outside 0..size-1 is ignored, leaving bufferAddr unchanged.
     */
    @Override
    public void bufferAddrSet(int addr) {

        if (addr < 0 || addr >= size) {
            return;
        }

        bufferAddr = addr;
    }

    @Override
    public int bufferAddrGet() {
        return bufferAddr;
    }

    /**
     * Unlike bufferAddrSet, an out-of-range column resets to 0 rather than clamping, and the
     * result is not passed through the Arabic map.
     */
    @Override
    public void cursorAddrSet(int x, int y) {

        if (x < 0 || x >= columns) {
            x = 0;
        }

        if (y < 0 || y >= rows) {
            y = 0;
        }

        cursorAddr = x + (y * columns);
    }

    /**
     * Out-of-range addresses are ignored. In right-to-left Arabic mode the value is treated as a
     * screen cell and converted through dMemFrMap to the memory address shown there.
     */
    @Override
    public void cursorAddrSet(int addr) {

        if (addr < 0 || addr >= size) {
            return;
        }

        if (arabic && RtoL) {
            addr = dMemFrMap[addr];
        }
        cursorAddr = addr;
    }

    @Override
    public int cursorAddrGet() {
        return cursorAddr;
    }

    /**
     * Moves the cursor as a side effect. Out of range, it goes to the first unprotected data cell
     * from the top; on a cell outside an unprotected field, it goes to the next one. Returns the
     * column, taken from the mapped screen cell in Arabic mode, or -1 when no unprotected data
     * cell exists.
     */
    @Override
    public int cursorXGet() {

        int col = -1;

        if (cursorAddr < 0 || cursorAddr >= size) {
            cursorAddr = unprotectedFindNext(NOFIELD);
        } else {
            if (!addressInUNprotected(cursorAddr)) {
                cursorAddr = unprotectedFindNext(cursorAddr);
            }
        }

        if (cursorAddr != NOFIELD) {
            col = cursorAddr % columns;
            if (arabic) {
                col = dMemToMap[cursorAddr] % columns;
            }
        }

        return col;
    }

    /**
     * Like cursorXGet, but it only repairs an out-of-range cursor; an in-range cursor on a
     * protected cell stays where it is.
     */
    @Override
    public int cursorXGetNoPos() {

        int col = -1;

        if (cursorAddr < 0 || cursorAddr >= size) {
            cursorAddr = unprotectedFindNext(NOFIELD);
        }

        if (cursorAddr != NOFIELD) {
            col = cursorAddr % columns;
            if (arabic) {
                col = dMemToMap[cursorAddr] % columns;
            }
        }

        return col;
    }

    /**
     * Row of the memory address, without Arabic mapping; -1 for NOFIELD or any other out-of-range
     * value.
     */
    @Override
    public int cursorYGet() {

        if (cursorAddr < 0 || cursorAddr >= size) {
            return -1;
        }

        return cursorAddr / columns;
    }

    /**
     * Host data write at bufferAddr. A field-start cell keeps its attribute and video and only its
     * data changes; any other cell gets both reset to ESCAPE6. While the cursor's SO flag is on,
     * bit 12 of the video makes the paint methods draw the byte through bToC. bufferAddr wraps
     * from the last cell to 0.
     */
    @Override
    public void characterIoAdd(short cs) {

        memoryData[bufferAddr] = cs;
        if (memoryAttr[bufferAddr] < STARTFIELD) {
            memoryAttr[bufferAddr] = ESCAPE6;
            memoryVideo[bufferAddr] = ESCAPE6;
        }
        if (cursor.SO) {
            memoryVideo[bufferAddr] |= (1 << 12);
        }

        bufferAddr++;

        if (bufferAddr == size) {
            bufferAddr = 0;
        }
    }

    /**
     * Typed character at the cursor. Nothing happens outside an unprotected field, and a character
     * the field's data type rejects only beeps. Insert mode first shifts the rest of the field
     * right. Overwriting the lead byte of a double-byte pair blanks its trailing byte and forces a
     * full line repaint instead of a single cell.
     */
    @Override
    public void characterKbAdd(int c, boolean ins) {

        short sa;
        boolean tab = false;
        short oldC;

        if (!addressInUNprotected(cursorAddr)) {
            return;
        } // end if
        // Read before the store below so the double-byte check sees the character being replaced.
        oldC = memoryData[cursorAddr];

        sa = fieldAttrRetrieve(cursorAddr);

        if (sa == -1) {
            return;
        } // no field found

        // check for invalid character
        if (!dataTypeVerify(sa, c)) {
            Toolkit.getDefaultToolkit().beep();
            return;
        } else if (ins) { // insert or overwrite mode insert
            charInsert(true);
        } else {
            if (tn6530.doubleByte && tn6530.twoByte(oldC)) {
                memoryData[cursorAddr + 1] = (short) 0x20;
                tab = true;
            }
        }

        memoryData[cursorAddr] = (short) c;
        // Marks the field modified so the modified-only read commands include it.
        mdTagSet();

        if (ins || tab) {
            linePaint();
        } else {
            positionPaint();
        }

        cursorAddr++;

        if (cursorAddr >= size) {
            cursorAddr = 0;
        }

        // sa is the attribute of the field just typed into. With its AUTOTAB bit clear and the
        // cursor now outside an unprotected field, the cursor jumps to the next unprotected data
        // cell; with the bit set it stays on the cell after the field.
        if (!addressInUNprotected(cursorAddr) && ((sa & AUTOTAB) != AUTOTAB)) {
            cursorAddr = unprotectedFindNext(cursorAddr);
        }
    }

    /**
     * Two-byte keyboard entry; both the cursor cell and the next one must lie in an unprotected
     * field. Insert mode opens two cells. If the second cell already holds a double-byte lead, its
     * trailing byte at cursorAddr+2 is blanked before the overwrite so no half pair is left
     * behind.
     */
    @Override
    public void characterKbAddDbl(byte[] b, boolean ins) {

        short sa;

        if (addressInUNprotected(cursorAddr)) {
            if (!addressInUNprotected(cursorAddr + 1)) {
                return;
            }
        } else {
            return;
        }

        sa = fieldAttrRetrieve(cursorAddr);

        if (sa == -1) {
            return;
        } // no field

        if (ins) {
            charInsert(true);
            charInsert(true);
        }

        // Masked to 0..255 because Java bytes are signed.
        memoryData[cursorAddr] = (short) (b[0] & 255);
        if (tn6530.twoByte(memoryData[cursorAddr + 1])) {
            memoryData[cursorAddr + 2] = (short) 0x20;
        }
        memoryData[cursorAddr + 1] = (short) (b[1] & 255);

        mdTagSet();
        if (ins) {
            linePaint();
        } else {
            positionPaint();
        }
        // Steps over both cells of the pair.
        cursorAddr += 2;

        if (cursorAddr >= size) {
            cursorAddr = 0;
        }

        if (!addressInUNprotected(cursorAddr) && ((sa & AUTOTAB) != AUTOTAB)) {
            cursorAddr = unprotectedFindNext(cursorAddr);
        }
    }

    /**
     * Keeps the cursor off the trailing byte of a double-byte pair. It walks from the first data
     * cell of the field, stepping two cells over each lead byte. If the last lead seen sits just
     * before the cursor, the cursor moves back onto it. Example: data from 101, pair at 101-102,
     * cursor 102: the walk records 101 and stops at 103, so the cursor becomes 101.
     */
    public void cursorFixup() {

        int addr;
        int tmpAddr = -1;

        // look for the start of this field
        addr = cursorAddr;
        while ((addr >= 0) && (memoryAttr[addr] < STARTFIELD)) {
            --addr;
        }
        // Lands on the first cell after the attribute, or on 0 when no attribute precedes the
        // cursor.
        ++addr;	// point to the first char in the field

        while (addr < cursorAddr) {
            if (tn6530.twoByte(memoryData[addr])) {
                tmpAddr = addr;
                addr += 2;
            } else {
                addr++;
            }
        }

        if (tmpAddr == cursorAddr - 1) {
            cursorAddr--;
        }
    }

    /**
     * Repaints the cell under the cursor before moving. Moving up wraps to the same column of the
     * bottom row: with 80 columns and size 1920, address 5 becomes -75 + 1920 = 1845. A landing
     * cell outside an unprotected field sends the search backward for an unprotected field;
     * otherwise double-byte mode realigns the cursor onto a pair's lead byte.
     */
    @Override
    public void cursorUp() {

        positionPaint();
        cursorAddr -= columns;

        if (cursorAddr < 0) {
            cursorAddr += size;
        }

        if (!addressInUNprotected(cursorAddr)) {
            cursorAddr = unprotectedFindPrev(cursorAddr);
        } else {
            if (tn6530.doubleByte) {
                cursorFixup();
            }
        }
    }

    /**
     * Mirror of cursorUp: wraps from the bottom row to the same column of the top row, and
     * searches forward when the landing cell is not in an unprotected field.
     */
    @Override
    public void cursorDown() {

        positionPaint();
        cursorAddr += columns;

        if (cursorAddr >= size) {
            cursorAddr -= size;
        }

        if (!addressInUNprotected(cursorAddr)) {
            cursorAddr = unprotectedFindNext(cursorAddr);
        } else {
            if (tn6530.doubleByte) {
                cursorFixup();
            }
        }
    }

    /**
     * In right-to-left Arabic mode the two arrow keys swap their memory directions; the flag is
     * read from the context here, not from the cached RtoL.
     */
    @Override
    public void cursorRight() {

        if (arabic && tn6530.context.getRtoL()) {
            doCursorLeft(false);
        } else {
            doCursorRight();
        }
    }

    @Override
    public void cursorLeft(boolean destructive) {

        if (arabic && tn6530.context.getRtoL()) {
            doCursorRight();
        } else {
            doCursorLeft(destructive);
        }
    }

    /**
     * Advances one cell, or two when leaving the lead byte of a double-byte pair. It wraps at the
     * end of memory, then skips forward to the next unprotected data cell if needed.
     */
    public void doCursorRight() {

        positionPaint();
        if (tn6530.doubleByte && tn6530.twoByte(memoryData[cursorAddr])) {
            cursorAddr++;
        }
        cursorAddr++;
        if (cursorAddr == size) {
            cursorAddr = 0;
        }
        if (!addressInUNprotected(cursorAddr)) {
            cursorAddr = unprotectedFindNext(cursorAddr);
        }

    }

    /**
     * Steps back one cell, wrapping from 0 to size-1. If that cell is outside an unprotected
     * field, unprotectedFindPrev gives the first data cell of an earlier field and the loop below
     * walks to that field's last data cell. With destructive set, the character there is then
     * deleted and the line repainted.
     */
    @Override
    public void doCursorLeft(boolean destructive) {

        int i;
        positionPaint();
        cursorAddr--;

        if (cursorAddr < 0) {
            cursorAddr = size - 1;
        }

        if (!addressInUNprotected(cursorAddr)) {
            cursorAddr = unprotectedFindPrev(cursorAddr);
            if (cursorAddr != NOFIELD) {
                // did we go too far?
                for (i = cursorAddr; i < size; i++) {
                    if (memoryAttr[i] >= STARTFIELD) {
                        cursorAddr--;
                        break;
                    } else {
                        cursorAddr++;
                    }
                }
                if (cursorAddr == size) {
                    cursorAddr--;
                }
            }
        }

        if (tn6530.doubleByte) {
            cursorFixup();
        }

        if (destructive && addressInUNprotected(cursorAddr)) {
            charDelete(true);
            linePaint();
        }
    }

    /**
     * First unprotected data cell searching from address 0, or NOFIELD when there is none.
     */
    @Override
    public void cursorHome() {

        positionPaint();
        cursorAddr = 0;
        cursorAddr = unprotectedFindNext(cursorAddr);
    }

    /**
     * Searches backward from the last cell, so the cursor reaches the first data cell of the last
     * unprotected field rather than its last cell; controlEnd adds the move to the end of the
     * text.
     */
    @Override
    public void cursorEnd() {

        positionPaint();
        cursorAddr = size - 1;
        cursorAddr = unprotectedFindPrev(cursorAddr);
    }

    /**
     * From inside a field this goes to the first data cell of the next unprotected field, wrapping
     * past the end of memory.
     */
    @Override
    public void tabHorizontal() {

        cursorAddr = unprotectedFindNext(cursorAddr);
    }

    /**
     * Stepping back one cell first makes a cursor on a field's first data cell go to the previous
     * field, while a cursor deeper in a field goes to that field's own start. Example: field
     * attribute at 100, cursor 110 gives 101; cursor 101 gives the start of the preceding
     * unprotected field.
     */
    @Override
    public void tabBack() {

        cursorAddr -= 1;
        if (cursorAddr < 0) {
            cursorAddr = size - 1;
        }
        cursorAddr = unprotectedFindPrev(cursorAddr);
    }

    /**
     * Word tabbing inside unprotected fields; a cursor just past a field's end is first moved back
     * onto the field's last cell. Forward, the cursor goes to the next cell that follows a blank
     * or is not a letter or digit, or to the next unprotected field at a field or memory end.
     * Backward, it goes to a word start, just after punctuation, or to the field start.
     */
    @Override
    public void tabWord(boolean forward) {

        int addr = cursorAddr;
        boolean foundSpace = false;

        positionPaint();
        if (!addressInUNprotected(addr)) {
            addr--;
            if (!addressInUNprotected(addr)) {
                return;
            }
        }

        if (forward) {
            // Starting on a blank or a punctuation cell counts as already past a word, so the next
            // non-blank cell is a stop.
            if (memoryData[addr] == ' ' || Character.isLetterOrDigit((char) memoryData[addr]) == false) {
                foundSpace = true;
            }
            while (true) {
                addr++;
                // Field end or memory end: hand over to the next unprotected field.
                if (addr == size || memoryAttr[addr] >= STARTFIELD) {
                    cursorAddr = unprotectedFindNext(addr);
                    return;
                }
                if (memoryData[addr] == ' ') {
                    foundSpace = true;
                } else if (foundSpace || !Character.isLetterOrDigit((char) memoryData[addr])) {
                    cursorAddr = addr;
                    return;
                }
                if (addr == cursorAddr) {
                    return;
                }
            }
        } else { // backwards tab, control-capital-TAB
            addr--;
            // Stepping back onto an attribute moves into the previous unprotected field and walks
            // to its last data cell, so the search continues from the end of that field.
            if (memoryAttr[addr] >= STARTFIELD) {
                addr = unprotectedFindPrev(addr);
                if (addr == -1) {
                    return;
                }
                while ((addr + 1 < size) && (memoryAttr[addr + 1] < STARTFIELD)) {
                    addr++;
                }
            }
            // In this branch foundSpace records that a non-blank cell has been passed; a blank met
            // afterwards ends the word and the cursor goes to the cell after it.
            if (memoryData[addr] != ' ') {
                foundSpace = true;
            }
            if (memoryData[addr] == ' ' || Character.isLetterOrDigit((char) memoryData[addr])) {
                while (true) {
                    addr--;
                    // Reaching address 0 or an attribute puts the cursor on the cell after it, the
                    // field start.
                    if (addr == 0 || memoryAttr[addr] >= STARTFIELD) {
                        cursorAddr = addr + 1;
                        return;
                    }
                    if (memoryData[addr] == ' ') {
                        if (foundSpace) {
                            cursorAddr = addr + 1;
                            return;
                        }
                    } else {
                        if (Character.isLetterOrDigit((char) memoryData[addr])) {
                            foundSpace = true;
                        } else {
                            if (foundSpace == false && Character.isLetterOrDigit((char) memoryData[addr])) {
                                continue;
                            }
                            // Punctuation reached after a letter or digit stops the cursor just
                            // after it; with only blanks passed so far it stops on the punctuation
                            // itself.
                            if (foundSpace) {
                                addr++;
                            }
                            cursorAddr = addr;
                            return;
                        }
                    }
                    if (addr == cursorAddr) {
                        return;
                    }
                }
            }
            // Reached when the first cell checked is punctuation: the cursor moves onto it.
            cursorAddr = addr;
        }
    }

    /**
     * Collects the text of every unprotected field, scanning from address 1. Fields whose start
     * video has bit 0x08 give blanks instead of their characters. In double-byte mode getChar
     * joins a lead byte with its trailing byte and the scan skips the trailing cell; otherwise
     * each byte goes through to8859. A tab follows any AUTOTAB field that produced at least one
     * character.
     */
    @Override
    public StringBuffer getUnprotected() {

        StringBuffer out = new StringBuffer(200);
        int lineLen = 0;
        boolean doField = false;
        boolean doReverseField = false;
        boolean doCopyTabs = false;

        for (int i = 1; i < size; i++) {
            if (memoryAttr[i] >= STARTFIELD) {
                // Settles the tab for the field that just ended before its flags are replaced with
                // the new field's.
                if (lineLen > 0 && doCopyTabs) {
                    out.append("\t");
                }
                lineLen = 0;
                // lineLen grows only inside unprotected fields, so a protected AUTOTAB field never
                // produces a tab.
                doCopyTabs = (memoryAttr[i] & AUTOTAB) == AUTOTAB;
                doField = !((memoryAttr[i] & PROTECTED) == PROTECTED);
                doReverseField = ((memoryVideo[i] & 8) == 8);
            } else {
                if (doField) {
                    lineLen++;
                    if (doReverseField) {
                        out.append(' ');
                    } else {
                        short c = getChar(i);
                        if (tn6530.doubleByte) {
                            out.append((char) c);
                            if (wasDouble) {
                                i++;
                            }
                        } else {
                            out.append((char) to8859[c & 0xff]);
                        }
                    }
                }
            }
        }
        if (lineLen > 0 && doCopyTabs) {
            out.append("\t");
        }
        return out;
    }

    /**
     * Moves to column 0 of the cursor's row, so 165 becomes 160 with 80 columns. With top false,
     * the cursor then moves forward to an unprotected data cell if needed. With top true, it
     * continues one row down through cursorDown.
     */
    @Override
    public void carriageReturn(boolean top) {

        int newCursorAddr;

        newCursorAddr = cursorAddr % columns;
        cursorAddr -= newCursorAddr;
        if (!top) {
            if (!addressInUNprotected(cursorAddr)) {
                cursorAddr = unprotectedFindNext(cursorAddr);
            }
        } else {
            cursorDown();
        }
    }

    /**
     * Control-Return: moves the cursor past the last non-blank character of the field.
     */
    @Override
    public void controlReturn() {

        int i, end;

        // search forward for the last position of this field
        end = cursorAddr;
        // end settles on the last data cell before the next attribute, or on the last cell of
        // memory.
        while (end < size) {
            if (memoryAttr[end] >= STARTFIELD) {
                end--;
                break;
            }
            end++;
        }
        if (size == end) {
            end--;
        }

        if (0x20 != memoryData[end]) { // field is filled up to its end
            cursorAddr = end;
            return;
        }

        // back up over the trailing spaces
        for (i = end; i > 0; i--) {
            // Example: data cells 101..119 holding text in 101-102 only: end is 119, cells 119
            // down to 103 are blank, so the cursor goes to 103, just after the text.
            if (0x20 != memoryData[i]) {
                cursorAddr = i + 1;
                return;
            }
            if (memoryAttr[i] >= STARTFIELD) {
                cursorAddr = i;
                return;
            }
        }
        cursorAddr = 1;
    }

    /**
     * Control-End
     */
    @Override
    public void controlEnd() {

        // Order matters: cursorEnd puts the cursor at the start of the last unprotected field,
        // then controlReturn moves it past that field's last non-blank character.
        cursorEnd();
        controlReturn();
    }

    /**
     * Writes a video-attribute cell at bufferAddr: data 0 is the marker that the paint and read
     * code look for, and the attribute plane is left as it was. Bit 0x10 is copied into bit 0x20,
     * so video 0x14 is stored as 0x14 + 0x20 = 0x34 and 0x08 stays 0x08. bufferAddr wraps to 0
     * after the last cell.
     */
    @Override
    public void videoAttrSet(short video) {

        memoryData[bufferAddr] = 0;
        memoryVideo[bufferAddr] = (short) ((video & 0x1f) + ((video & 0x10) << 1));

        // Bump buffer address
        bufferAddr++;

        if (bufferAddr == size) {
            bufferAddr = 0;
        }
    }

    /**
     * Only the low five bits are kept; this value seeds the video state at the top of every paint
     * and read scan.
     */
    @Override
    public void videoPriorSet(short video) {
        videoPrior = (short) (video & 0x1f);
    }

    /**
     * Writes a field-start cell at bufferAddr: data 0x20, video mapped as in videoAttrSet, and the
     * attribute with 0x40 forced on so the cell counts as a field start.
     */
    @Override
    public void fieldStart(short video, short attr) {

        video = (short) ((video & 0x1f) + ((video & 0x10) << 1));
        memoryData[bufferAddr] = 0x20;
        memoryVideo[bufferAddr] = video;
        memoryAttr[bufferAddr] = (short) (attr | 0x40);
        bufferAddr++;
    }

    /**
     * Bit 0 of sa is stored as bit 8 (0x100) of the attribute just written.
     */
    @Override
    public void fieldStartExt(short video, short attr, short sa) {

        fieldStart(video, attr);
        // poke in null or tab stop

        memoryAttr[bufferAddr - 1] |= (sa & 0x1) << 8;
    }

    /**
     * sba holds video, attribute and the bit-8 flag in its first three entries, then
     * selector/value pairs up to cnt. bufferAddr is moved back onto the field cell while the pairs
     * are applied and forward again at the end. Example: {v, a, 1, FORE_COLOR, 3} with cnt 5 ORs 3
     * << 13 = 0x6000 into the video.
     */
    @Override
    public void fieldStartColor(short[] sba, int cnt) {

        int k;

        fieldStart(sba[0], sba[1]);
        memoryAttr[--bufferAddr] |= (sba[2] & 0x1) << 8;	// tab stop setting
        k = 3;
        while (k < cnt) {
            if (sba[k] == FORE_COLOR) {
                memoryVideo[bufferAddr] |= (short) (sba[k + 1] & 0x7) << 13;
            } else if (sba[k] == BACK_COLOR) {
                memoryVideo[bufferAddr] |= (short) (sba[k + 1] & 0x7) << 6;
            } else if (sba[k] == OUTLINING) {
                // this is a rightmost 4 bit switchable feature bitmap
                memoryVideo[bufferAddr] |= (short) (sba[k + 1] & 0xf) << 9;
                // A nonzero outlining value clears the 0x20 bit that fieldStart copied from 0x10.
                if (((sba[k + 1] & 0xf) != 0)) {
                    memoryVideo[bufferAddr] &= ~0x20;
                }
            } else if (sba[k] == CHAR_SET) {
                // Bit 3 of the CHAR_SET value goes to attribute bit 10 (0x400), and bit 0 goes to
                // bit 9 (0x200).
                memoryAttr[bufferAddr] |= (short) (sba[k + 1] & 0x8) << 7;
                memoryAttr[bufferAddr] |= (short) (sba[k + 1] & 0x1) << 9;
            }
            k += 2;	// skip the pair count also
        }
        bufferAddr++;
    }

    /**
     * Clears the modified bit 0 on every unprotected field start; protected fields keep theirs.
     */
    @Override
    public void mdTagsReset() {

        int i;

        for (i = 0; i < size; i++) {
            if (memoryAttr[i] >= STARTFIELD) {
                if ((memoryAttr[i] & PROTECTED) == 0) {
                    memoryAttr[i] &= 0xfffe;
                }
            }
        }
    }

    /**
     * Sends the text of every unprotected field, starting with the first one from address 0 and
     * following unprotectedFindNext until it cycles back. Each record is 0x11, row+32, column+32
     * for its first data cell, then the data up to the next attribute or end of memory with
     * trailing blanks dropped; one 0x04 ends the message. Example: cell 85 with 80 columns gives
     * 0x11, 33, 37.
     */
    @Override
    public void bufferRead() {

        short bufSize[] = new short[2 * size];
        int si = 0;
        int p, first, sp, start;

        p = first = unprotectedFindNext(NOFIELD);

        if (p != NOFIELD) {
            do {
                sp = p;	// save starting position
                bufSize[si++] = 0x11;
                bufSize[si++] = (short) ((p / columns) + 32);
                bufSize[si++] = (short) ((p % columns) + 32);

                start = si;	// remember position we started storing data
                while (memoryAttr[sp] < STARTFIELD) {
                    bufSize[si++] = memoryData[sp++];
                    if (sp == size) {
                        break;
                    }
                }
                // Back onto the last stored cell. The blank test comes before the bound test, but
                // the loop still stops at start-1, so an address byte equal to 0x20 is never
                // trimmed; an all-blank field leaves just its three header entries.
                si--;

                while ((bufSize[si] == 0x20) && (si >= start)) {	// trim spaces
                    si--;
                }
                si++;
                p = unprotectedFindNext(p);
            } while (p != first);
        }

        // put an EOT at the end of the buffer
        bufSize[si++] = 0x04;
        tn6530.stream.returnEOT = true;
        tn6530.tcp.sendDataB(bufSize, si);
    }

    /**
     * Like bufferRead, but limited to fields from the field start at or just before top through
     * bottom, and only those whose modified bit 0 is set; protection is not checked. The walk
     * starts at top or top-1 when either is a field start, otherwise at the next field start after
     * top. An out-of-range top or bottom sends nothing, not even the 0x04.
     */
    @Override
    public void bufferReadAddress(int top, int bottom) {

        short bufSize[] = new short[2 * size];
        int si = 0;
        int p, f, sp, start;

        if ((top < 0) || (size <= top)) {
            return;
        }
        if ((bottom < 0) || (size <= bottom)) {
            return;
        }

        if (memoryAttr[top] >= STARTFIELD) {
            p = top;
        } else {
            if ((top > 0) && (memoryAttr[top - 1] >= STARTFIELD)) {
                p = top - 1;
            } else {
                p = fieldFindNext(top);
            }
        }
        f = p;	// remember the first field

        while (p <= bottom) {
            // only modified fields
            if (p >= 0 && memoryAttr[p] >= STARTFIELD && (memoryAttr[p] % 2) == 1 && p < size - 1) {
                sp = p + 1;	// first data position
                bufSize[si++] = 0x11;
                bufSize[si++] = (short) ((sp / columns) + 32);
                bufSize[si++] = (short) ((sp % columns) + 32);

                start = si;	// remember position we started storing data
                while (sp < size && (memoryAttr[sp] < STARTFIELD)) {
                    bufSize[si++] = memoryData[sp++];
                }
                si--;

                while ((bufSize[si] == 0x20) && (si >= start)) {	// trim spaces
                    si--;
                }
                si++;
            }
            p = fieldFindNext(p);
            // fieldFindNext wraps around, so a result at or before the first field means the walk
            // has come full circle, or that no field was found (-1).
            if (p <= f) {
                break;
            }
        }

        // put an EOT at the end of the buffer
        bufSize[si++] = 0x04;
        tn6530.stream.returnEOT = true;
        tn6530.tcp.sendDataB(bufSize, si);
    }

    /**
     * Same range walk as bufferReadAddress, but every field is included, modified or not, and each
     * video-attribute cell (data 0) is sent as 0x1b, 0x36, video+0x40. The buffer is three times
     * size because one cell can become three entries.
     */
    @Override
    public void bufferReadAddressAll(int top, int bottom) {

        short bufSize[] = new short[3 * size];
        int si = 0;
        int p, f, sp, start;

        if ((top < 0) || (size <= top)) {
            return;
        }
        if ((bottom < 0) || (size <= bottom)) {
            return;
        }

        if (memoryAttr[top] >= STARTFIELD) {
            p = top;
        } else {
            if ((top > 0) && (memoryAttr[top - 1] >= STARTFIELD)) {
                p = top - 1;
            } else {
                p = fieldFindNext(top);
            }
        }
        f = p;	// remember the first field

        while (p <= bottom) {
            if (p >= 0 && memoryAttr[p] >= STARTFIELD && p < size - 1) {
                sp = p + 1;	// first data position
                bufSize[si++] = 0x11;
                bufSize[si++] = (short) ((sp / columns) + 32);
                bufSize[si++] = (short) ((sp % columns) + 32);

                start = si;	// remember position we started storing data
                while (sp < size && (memoryAttr[sp] < STARTFIELD)) {
                    if (0 == memoryData[sp]) {	// special video attributes
                        bufSize[si++] = 0x1b;
                        bufSize[si++] = 0x36;
                        bufSize[si++] = (short) (memoryVideo[sp] + 0x40);
                        sp++;
                    } else {
                        bufSize[si++] = memoryData[sp++];
                    }
                }
                si--;

                while ((bufSize[si] == 0x20) && (si >= start)) {	// trim spaces
                    si--;
                }
                si++;
            }
            p = fieldFindNext(p);
            if (p <= f) {
                break;
            }
        }

        // put an EOT at the end of the buffer
        bufSize[si++] = 0x04;
        tn6530.stream.returnEOT = true;
        tn6530.tcp.sendDataB(bufSize, si);
    }

    /**
     * Modified fields only, as in bufferReadAddress. After its address each record adds a 0x1e
     * group built from the field attribute, then fixed bytes that include the FORE_COLOR and
     * BACK_COLOR codes each followed by 0x20. The data follows, encoded as in
     * bufferReadAddressAll.
     */
    @Override
    public void bufferReadAddressAllAttribs(int top, int bottom) {

        short bufSize[] = new short[3 * size];
        int si = 0;
        int p, f, sp, start;

        if ((top < 0) || (size <= top)) {
            return;
        }
        if ((bottom < 0) || (size <= bottom)) {
            return;
        }

        if (memoryAttr[top] >= STARTFIELD) {
            p = top;
        } else {
            if ((top > 0) && (memoryAttr[top - 1] >= STARTFIELD)) {
                p = top - 1;
            } else {
                p = fieldFindNext(top);
            }
        }
        f = p;	// remember the first field

        while (p <= bottom) {
            // only modified fields
            if (p >= 0 && memoryAttr[p] >= STARTFIELD && p < size - 1 && (memoryAttr[p] % 2) == 1) {
                sp = p + 1;	// first data position
                bufSize[si++] = 0x11;
                bufSize[si++] = (short) ((sp / columns) + 32);
                bufSize[si++] = (short) ((sp % columns) + 32);

                // write field attributes
                bufSize[si++] = 0x1e;
                // Low five attribute bits with 0x20 set, the attribute with 0x40 set, then just
                // the modified bit with 0x40 set; an attribute of 0x61 gives 0x21, 0x61 and 0x41.
                bufSize[si++] = (short) ((memoryAttr[sp - 1] & 0x1f) | 0x20);
                bufSize[si++] = (short) (memoryAttr[sp - 1] | 0x40);
                bufSize[si++] = (short) ((memoryAttr[sp - 1] & 1) | 0x40);
                bufSize[si++] = 0x30;
                bufSize[si++] = 0x32;
                bufSize[si++] = 0x42;
                bufSize[si++] = 0x20;
                bufSize[si++] = 0x45;
                bufSize[si++] = 0x20;

                start = si;	// remember position we started storing data
                while (sp < size && (memoryAttr[sp] < STARTFIELD)) {
                    if (0 == memoryData[sp]) {	// special video attributes
                        bufSize[si++] = 0x1b;
                        bufSize[si++] = 0x36;
                        bufSize[si++] = (short) (memoryVideo[sp] + 0x40);
                        sp++;
                    } else {
                        bufSize[si++] = memoryData[sp++];
                    }
                }
                si--;

                while ((bufSize[si] == 0x20) && (si >= start)) {	// trim spaces
                    si--;
                }
                si++;
            }
            p = fieldFindNext(p);
            if (p <= f) {
                break;
            }
        }

        // put an EOT at the end of the buffer
        bufSize[si++] = 0x04;
        tn6530.stream.returnEOT = true;
        tn6530.tcp.sendDataB(bufSize, si);
    }

    /**
     * Clears the inclusive address range x..y in all three planes, removing any field starts
     * inside it. An invalid x becomes 0 and an invalid y becomes size-1, and x greater than y
     * clears nothing. Afterwards the cursor moves forward to an unprotected data cell if it no
     * longer sits in one.
     */
    @Override
    public void memoryClear(int x, int y) {

        int i;

        if ((0 > x) || (size <= x)) {
            x = 0;
        }
        if ((0 > y) || (size <= y)) {
            y = size - 1;
        }
        if (!(y < x)) {
            for (i = x; i <= y; i++) {
                memoryData[i] = (short) 0x20;
                memoryAttr[i] = (short) 0x0;
                memoryVideo[i] = (short) 0x0;
            }
        }
        if (!addressInUNprotected(cursorAddr)) {
            cursorAddr = unprotectedFindNext(cursorAddr);
        }
    }

    /**
     * Blanks data from the cursor, or from bufferAddr, to the end of memory, touching only cells
     * inside unprotected fields. The start is first moved to an unprotected data cell, and nothing
     * happens if none exists. gotOne tracks whether the current field is unprotected. When erasing
     * from the cursor, the cursor's field and every later unprotected field are marked modified.
     */
    @Override
    public void eopEraseTo(boolean delFromCursor) {
        boolean gotOne = true;
        int p;

        if (delFromCursor) {
            p = cursorAddr;
            mdTagSet();
        } else {
            p = bufferAddr;
        }

        if (!addressInUNprotected(p)) {
            p = unprotectedFindNext(p);
        }

        if (p == NOFIELD) {
            return;
        } // all protected?

        for (int i = p; i < size; i++) {
            if (memoryAttr[i] < STARTFIELD) {
                if (gotOne) {
                    memoryData[i] = 0x20;
                }
            } else if ((memoryAttr[i] & PROTECTED) == 0) {
                gotOne = true;
                if (delFromCursor) {
                    memoryAttr[i] |= 0x01;
                }
            } else {
                gotOne = false;
            }
        }
    }

    /**
     * Blanks data from the cursor, or from bufferAddr, up to the next field start or the end of
     * memory rather than the end of the row; protection is not checked. Starting on a field-start
     * cell clears that cell's video and begins at the cell after it.
     */
    @Override
    public void eolEraseTo(boolean delFromCursor) {

        int p;

        if (delFromCursor) {
            mdTagSet();
            p = cursorAddr;
        } else {
            p = bufferAddr;
        }

        if (memoryAttr[p] >= STARTFIELD) {
            memoryVideo[p] = 0;
            p++;
        }

        while (memoryAttr[p] < STARTFIELD) {
            memoryData[p] = (short) 0x20;
            p++;
            if (p >= size) {
                break;
            }
        }
    }

    /**
     * Opens a blank row at the row holding the cursor or bufferAddr. Every row from there down
     * moves one row lower in all three planes, the last row is lost, and the opened row has no
     * attributes. Copying runs backward from the end so no cell is overwritten before it is moved.
     * Example: 80 columns and address 170 give s = 160 and e = 240.
     */
    @Override
    public void lineInsert(boolean cursorPos) {

        int s, e, f;

        if (cursorPos) {
            f = cursorAddr;
            mdTagSet();
        } else {
            f = bufferAddr;
        }

        s = f - (f % columns);
        e = s + columns;

        // shift everything from this line on down by one line
        for (int i = size - columns - 1, k = size - 1; i >= s; i--, k--) {
            memoryData[k] = memoryData[i];
            memoryAttr[k] = memoryAttr[i];
            memoryVideo[k] = memoryVideo[i];
        }
        for (int i = s; i < e; i++) {
            memoryData[i] = (short) 0x20;
            memoryAttr[i] = 0x0;
            memoryVideo[i] = 0x0;
        }

        if (!addressInUNprotected(cursorAddr)) {
            cursorAddr = unprotectedFindNext(cursorAddr);
        }
    }

    /**
     * Removes the row holding the cursor or bufferAddr. Later rows move up one row, copied forward
     * from the start, and the bottom row is refilled with blanks and no attributes.
     */
    @Override
    public void lineDelete(boolean cursorPos) {

        int f, s, i, j;

        if (cursorPos) {
            f = cursorAddr;
            mdTagSet();
        } else {
            f = bufferAddr;
        }

        s = f - (f % columns);
        i = s + columns;
        j = s;

        while (i < size) {
            memoryData[j] = memoryData[i];
            memoryAttr[j] = memoryAttr[i];
            memoryVideo[j] = memoryVideo[i];
            i++;
            j++;
        }
        for (i = (size - columns); i < size; i++) {
            memoryData[i] = (short) 0x20;
            memoryAttr[i] = 0;
            memoryVideo[i] = 0;
        }

        if (!addressInUNprotected(cursorAddr)) {
            cursorAddr = unprotectedFindNext(cursorAddr);
        }
    }

    /**
     * Shifts the data plane right by one from f to the last cell of its field, or of memory; the
     * field's last character falls off and f becomes blank, while attributes and video stay put.
     * The parameter shadows the cursorAddr field, hence this.cursorAddr. Example: data 101..119, f
     * = 105: cells 105..118 move to 106..119.
     */
    @Override
    public void charInsert(boolean cursorAddr) {

        int f, p, e;

        if (cursorAddr) {
            f = this.cursorAddr;
            mdTagSet();
        } else {
            f = bufferAddr;
        }
        e = f;

        while (e < size) {
            if (memoryAttr[e] >= STARTFIELD) {
                --e;
                break;
            }
            e++;
        }
        if (e == size) {
            e--;
        }

        p = e;
        while (p >= f && p > 0) {
            memoryData[p] = memoryData[p - 1];
            p--;
        }
        memoryData[f] = (short) 0x20;
    }

    /**
     * Shifts the field's data left over f and blanks the freed cell at the end. When f holds a
     * double-byte lead, both cells of the pair go: data moves left by two and the field's last two
     * cells are blanked. Example: data 101..119, single-byte f = 105: cells 106..119 move to
     * 105..118 and 119 becomes blank.
     */
    @Override
    public void charDelete(boolean cursorAddr) {

        int f, e, p;

        if (cursorAddr) {
            f = this.cursorAddr;
            mdTagSet();
        } else {
            f = bufferAddr;
        }

        e = f;

        while (e < size) {
            if (memoryAttr[e] >= STARTFIELD) {
                --e;
                break;
            }
            e++;
        }
        if (e == size) {
            --e;
        }
        p = e;

        if (tn6530.doubleByte && tn6530.twoByte(memoryData[f])) {
            p--;
            while (f < p) {
                memoryData[f] = memoryData[f + 2];
                f++;
            }
            memoryData[p] = (short) 0x20;
            memoryData[p + 1] = (short) 0x20;
        } else {
            while (f < p) {
                memoryData[f] = memoryData[f + 1];
                f++;
            }
            memoryData[p] = (short) 0x20;
        }
    }

    private boolean addressInProtected(int addr) {

        if (addr == NOFIELD) {
            return (false);
        }

        if (memoryAttr[addr] >= STARTFIELD) {
            return (false);
        }
        int p = addr;

        while (p > 0) {
            if (memoryAttr[p] >= STARTFIELD) {
                // if we found the attr byte and it isn't protected, return false
                if ((memoryAttr[p] & PROTECTED) == 0) {
                    return (false);
                } else {
                    return (true);
                }
            }
            p--;
        }
        return (false);
    }

    /**
     * True only for a data cell whose nearest field start at or before it lacks PROTECTED.
     * Field-start cells, NOFIELD and cells before the first field start all give false. addr must
     * be NOFIELD or within 0..size-1.
     */
    private boolean addressInUNprotected(int addr) {

        if (addr == NOFIELD) {
            return (false);
        }
        if (memoryAttr[addr] >= STARTFIELD) {
            return (false);
        }

        int p = addr;

        while (p >= 0) {
            if (memoryAttr[p] >= STARTFIELD) {
                // if we found the attr byte and it isn't protected, return true
                if ((memoryAttr[p] & PROTECTED) == 0) {
                    return (true);
                } else {
                    return (false);
                }
            }
            p--;
        }
        return (false);
    }

    /**
     * Circular backward search for a field start, beginning at startFrom-1 and wrapping from 0 to
     * size-1. It returns startFrom itself when a full circle finds none, and -1 only when
     * startFrom is size and the scan drops below 0.
     */
    private int fieldFindPrev(int startFrom) {

        int tmpCursorPos = startFrom;

        tmpCursorPos--;
        if (tmpCursorPos < 0) {
            tmpCursorPos += size;
        }

        while (tmpCursorPos != startFrom) {
            if (memoryAttr[tmpCursorPos] >= STARTFIELD) {
                break;
            } else {
                tmpCursorPos--;
                if (tmpCursorPos < 0) {
                    if (startFrom == size) {
                        return (-1);
                    }
                    tmpCursorPos += size;
                }
            }
        }

        return (tmpCursorPos);
    }

    /**
     * Circular forward search for a field start after startFrom. From NOFIELD the scan covers
     * 0..size-1 once and gives -1 at the end. From any other address it wraps to 0 and gives -1 on
     * getting back to startFrom, so a lone field start at 100 makes fieldFindNext(100) return -1.
     */
    private int fieldFindNext(int startFrom) {

        int tmpCursorPos = startFrom;

        tmpCursorPos++;
        if (tmpCursorPos >= size) {
            tmpCursorPos = 0;
        }
        while (tmpCursorPos != startFrom) {
            if (memoryAttr[tmpCursorPos] >= STARTFIELD) {
                return (tmpCursorPos);
            } else {
                tmpCursorPos++;
                if (tmpCursorPos == size) {
                    if (startFrom == NOFIELD) {
                        return (-1);
                    }
                    tmpCursorPos = 0;
                }
            }
        }

        return (-1);
    }

    /**
     * Returns the first data cell of the next unprotected field after startFrom, or -1 when there
     * is none. A field start counts only when it is unprotected and the next cell is not another
     * field start, so empty fields are skipped. The fast path takes startFrom's own field when
     * startFrom is such a field start; from a data cell, the search moves on to the following
     * field.
     */
    private int unprotectedFindNext(int startFrom) {

        int tmpCursorPos = -1, foundFirstPos;

        // fast path: startFrom is an unprotected field attribute followed by data
        if (startFrom >= 0 && startFrom < size - 1) { // if there is room to move
            if ((memoryAttr[startFrom] >= STARTFIELD)
                    && ((memoryAttr[startFrom] & PROTECTED) == 0)) {
                tmpCursorPos = startFrom + 1;
                if (tmpCursorPos < size) {
                    if (memoryAttr[tmpCursorPos] < STARTFIELD) {
                        return (tmpCursorPos);
                    }
                }
            }
        }
        // We didn't find a simple case, go do the O(n)
        tmpCursorPos = fieldFindNext(startFrom);
        if (tmpCursorPos == -1) {
            return (tmpCursorPos);
        }
        // foundFirstPos ends the loop after one full circle of field starts.
        foundFirstPos = tmpCursorPos;

        while (true) {
            if (tmpCursorPos == size) {
                tmpCursorPos = fieldFindNext(NOFIELD);
            }

            if (tmpCursorPos != -1 && (memoryAttr[tmpCursorPos] & PROTECTED) == 0) {
                if (++tmpCursorPos < size) {	// does memory go forward?
                    if (memoryAttr[tmpCursorPos] < STARTFIELD) {
                        return (tmpCursorPos);
                    }
                }
            }
            tmpCursorPos = fieldFindNext(tmpCursorPos);
            if (tmpCursorPos == foundFirstPos) {
                return (-1);
            }
        }
    }

    /**
     * Searches backward for an unprotected field start followed by a data cell and returns that
     * data cell. The first field start found scanning from startFrom-1 is tried first, so a
     * startFrom inside an unprotected field gives that field's own first data cell. If the circle
     * comes back to the first field start found, that field start's own address is returned.
     */
    private int unprotectedFindPrev(int startFrom) {

        int tmpCursorPos, foundFirstPos;

        tmpCursorPos = fieldFindPrev(startFrom);
        if (tmpCursorPos == -1) {
            return (tmpCursorPos);
        }
        foundFirstPos = tmpCursorPos;

        while (true) {
            if ((memoryAttr[tmpCursorPos] & PROTECTED) == 0) {
                if (++tmpCursorPos < size) {
                    if (memoryAttr[tmpCursorPos] < STARTFIELD) {
                        return (tmpCursorPos);
                    }
                }
            }
            tmpCursorPos--;
            tmpCursorPos = fieldFindPrev(tmpCursorPos);
            if (tmpCursorPos == foundFirstPos) {
                return (foundFirstPos);
            }
            if (foundFirstPos == -1) {
                return (-1);
            }
        }
    }

    /**
     * Attribute of the nearest field start at or before the address, scanning back without wrap;
     * -1 before the first field start.
     */
    private short fieldAttrRetrieve(int fromColumn) {

        int tmpCursorPos;

        tmpCursorPos = fromColumn;
        while (tmpCursorPos >= 0) {
            if (memoryAttr[tmpCursorPos] >= STARTFIELD) {
                return (memoryAttr[tmpCursorPos]);
            }
            tmpCursorPos--;
        }

        return (-1); // no field found
    }

    /** Take a valid field attribute and an ascii character, return true if
     * the character is a valid data type.
     * @param sa The field attribute
     * @param c The character to be evaluated
     * @return True if character is a valid entry
     */
    private boolean dataTypeVerify(short sa, int c) {

        int lTemp = -1;
        short mask;

        // Attribute bits 1-3 select one of eight type bits; an attribute of 0x46 gives 0x6 >> 1 =
        // 3 and mask 8.
        mask = (short) (1 << ((sa & 0xe) >> 1));

        // Only the low seven bits of c index the table, starting from 0x20: 0x41 uses entry 33,
        // and so does 0xC1. Codes below 0x20 or past the end of the table are rejected.
        if (((lTemp = ((c & 0x7f) - 32))
                < 0) || (lTemp >= cursor.dataTypes.length)) {
            return (false);
        }

        if ((cursor.dataTypes[(c & 0x7f) - 32]
                & mask) == mask) {
            return (true);
        }
        return (false);
    }

    /**
     * Sets the modified bit 0 on the nearest field start before the cursor, searching back from
     * cursorAddr-1 without wrap. An odd attribute is left alone, and 0x60 becomes 0x61. With no
     * field start before the cursor, nothing changes.
     */
    private void mdTagSet() {

        int p = cursorAddr;

        for (p--; p >= 0; p--) {  // search back for the field attribute
            if (memoryAttr[p] >= STARTFIELD) {
                if (0 == (memoryAttr[p] % 2)) {
                    memoryAttr[p] += 1;
                }
                return;
            }
        }
    }

    /**
     * Draws every row as black text on a white band into the given Graphics, with characters from
     * getScreenLineBuffer. Text starts 2.5 space widths from the left, so width 8 gives 16 + 4 =
     * 20, and row i has its baseline at (i + 1) * height + max ascent. Double-byte mode converts
     * each row first and draws the count the conversion returns.
     */
    @Override
    public void getScreen(Graphics g) {

        FontMetrics fm = g.getFontMetrics(g.getFont());

        char[] ci;

        int fontWidth = fm.charWidth(' ');
        int fontHeight = fm.getHeight();
        int acc = (fontWidth * 2) + (fontWidth / 2);
        int fontAdj = fm.getMaxAscent();

        for (int i = 0; i < rows; i++) {

            ci = getScreenLineBuffer(i);

            int colSize = columns;
            if (tn6530.doubleByte) {
                colSize = tn6530.cvtToUnicode(ci, colSize);
            }

            int y = (i + 1) * fontHeight + fontAdj;

            g.setColor(Color.white);
            g.fillRect(acc, y - fontAdj, fontWidth * colSize, fontHeight);
            g.setColor(Color.black);
            g.drawChars(ci, 0, colSize, acc, y);
        }

        // Horizontal line a quarter of a font height below the band of the last row, starting
        // three space widths from the left.
        g.drawLine(fontWidth * 3, (rows + 1) * fontHeight + fontHeight / 4,
                fontWidth * (len + 3), (rows + 1) * fontHeight + fontHeight / 4);
    }

    /**
     * Returns one row as characters through to8859. Starting from videoPrior on every call, each
     * field-start or video-attribute cell decides whether video bit 0x08 is on. While it is on,
     * cells, that marker cell included, come back as blanks.
     */
    @Override
    public char[] getScreenLineBuffer(int auxRow) {

        char outbuff[] = new char[columns];
        boolean doField = false;

        int auxCol = 0;
        int i = columns * auxRow;

        // default video attributes for first space or white space
        doField = (videoPrior & 8) == 8;

        for (int ctr = 0; ctr < columns; ctr++) {

            if (memoryAttr[i] >= STARTFIELD || memoryData[i] == 0) {
                doField = (memoryVideo[i] & 8) == 8;
            }
            if (doField) {
                outbuff[auxCol++] = ' ';
            } else {
                outbuff[auxCol++] = (char) to8859[memoryData[i] & 0xff];
            }
            i++;
        } // end for

        return (outbuff);
    }

    /**
     * Repaints the whole screen; Arabic mode hands this to displayArabic with every row painted.
     * Otherwise each row is scanned cell by cell and the video in force is worked out. Whenever it
     * changes, the characters collected so far go to string6530 at their starting column with the
     * previous video. The video state carries over from one row into the next.
     */
    @Override
    public void displayPaint() {

        int i, ct, cnt;
        short videoPersist, lastVideoPersist;

        int bufferCtr = 0;
        int position = 0;

        if (arabic) {
            startLine = 0;
            endLine = rows - 1;
            displayArabic();
            return;
        }

        // Have to persist video attributes
        lastVideoPersist = videoPersist = videoPrior;

        for (ct = 0; ct < rows; ct++) {
            bufferCtr = 0;
            cnt = 0;
            for (i = 0; i < columns; i++) {
                videoPersist = lastVideoPersist;
                // get video attributes
                if (tn6530.context.isAttrVideo() == false) {
                    if (memoryAttr[position] >= STARTFIELD || memoryData[position] == 0) {
                        videoPersist = (short) (memoryVideo[position] & 0xefcb);
                    } else {
                        if (position > 0 && ((memoryAttr[position - 1] >= STARTFIELD)
                                || memoryData[position - 1] == 0)) {
                            videoPersist = (short) (memoryVideo[position - 1] & 0xefdf);
                        }
                    }
                } else {
                    // With attribute video, a marker cell keeps its full video, minus 0x1000
                    // outside double-byte mode. A cell whose left neighbour has 0x1000 or 0x20 set
                    // takes that neighbour's video minus those two bits.
                    if (memoryAttr[position] >= STARTFIELD || memoryData[position] == 0) {
                        videoPersist = memoryVideo[position];
                        if (tn6530.doubleByte == false) {
                            videoPersist &= 0xefff;	// knock off 12th bit
                        }
                    } else {
                        if (position > 0 && ((memoryVideo[position - 1] & 0x1020) != 0)) {
                            videoPersist = (short) (memoryVideo[position - 1] & 0xefdf);
                        }
                    }
                }
                if (lastVideoPersist != videoPersist) {
                    tn6530.string6530(bufferCtr, ct, lastVideoPersist, displayBuffer, cnt);
                    bufferCtr += cnt;
                    cnt = 0;
                    lastVideoPersist = videoPersist;
                }
                // Double-byte mode paints the raw value. Otherwise the bToC table is used on the
                // low seven bits when the cell's SO bit 0x1000 is set, and to8859 is used in all
                // other cases. Data 0 paints as a blank.
                if (memoryData[position] > 0) {
                    if (tn6530.doubleByte) {
                        displayBuffer[cnt++] = (char) memoryData[position];
                    } else {
                        if ((memoryVideo[position] & 0x1000) == 0x1000) {
                            displayBuffer[cnt++] = (char) cursor.bToC[memoryData[position] & 0x7f];
                        } else {
                            displayBuffer[cnt++] = (char) to8859[memoryData[position] & 0xff];
                        }
                    }
                } else {
                    displayBuffer[cnt++] = ' ';
                }
                position++;
            }
            // Flushes the rest of the row.
            tn6530.string6530(bufferCtr, ct, lastVideoPersist, displayBuffer, cnt);
        }
    }

    /**
     * Paints a row of blanks with video 0 on screen only; the planes are unchanged.
     */
    @Override
    public void lineBlank(int row) {

        for (int i = 0; i < columns; i++) {
            displayBuffer[i] = ' ';
        }
        tn6530.string6530(0, row, (short) 0x0, displayBuffer, columns);
    }

    // used for debugging only
    @Override
    public void fieldsDump() {

        // Prints address, video and attribute of each field start to standard output.
        for (int i = 0; i < size; i++) {
            if (memoryAttr[i] >= STARTFIELD) {
                System.out.println("Field at: " + i + " video: "
                        + memoryVideo[i] + " attr: " + memoryAttr[i]);
            }
        }
    }

    /**
     * Repaints only the cursor's row; Arabic mode runs displayArabic with that single row painted.
     * Otherwise rows above the cursor are still scanned, without painting, so the running video is
     * right when the cursor row starts. The loop returns once it passes that row.
     */
    private void linePaint() {

        int i, ct, cnt, cursorLine;
        short videoPersist, lastVideoPersist;
        int bufferCtr = 0;
        int position = 0;

        cursorLine = cursorAddr / columns;

        if (arabic) {
            startLine = cursorLine;
            endLine = cursorLine;
            displayArabic();
            return;
        }

        // Have to persist video attributes
        lastVideoPersist = videoPersist = videoPrior;

        for (ct = 0; ct < rows; ct++) {
            if (ct > cursorLine) {
                return;
            }
            bufferCtr = 0;
            cnt = 0;
            for (i = 0; i < columns; i++) {
                videoPersist = lastVideoPersist;
                // get video attributes
                if (tn6530.context.isAttrVideo() == false) {
                    if (memoryAttr[position] >= STARTFIELD || memoryData[position] == 0) {
                        videoPersist = (short) (memoryVideo[position] & 0xefcb);
                    } else {
                        if (position > 0 && ((memoryAttr[position - 1] >= STARTFIELD)
                                || memoryData[position - 1] == 0)) {
                            videoPersist = (short) (memoryVideo[position - 1] & 0xefdf);
                        }
                    }
                } else {
                    if (memoryAttr[position] >= STARTFIELD || memoryData[position] == 0) {
                        videoPersist = memoryVideo[position];
                        if (tn6530.doubleByte == false) {
                            videoPersist &= 0xefff;	// knock off 12th bit
                        }
                    } else {
                        if (position > 0 && ((memoryVideo[position - 1] & 0x1020) != 0)) {
                            videoPersist = (short) (memoryVideo[position - 1] & 0xefdf);
                        }
                    }
                }
                if (lastVideoPersist != videoPersist) {
                    // Flushes only on the cursor row; on rows above it only the video state moves
                    // on.
                    if (cursorLine == ct) {
                        tn6530.string6530(bufferCtr, ct, lastVideoPersist, displayBuffer, cnt);
                        bufferCtr += cnt;
                        cnt = 0;
                    }
                    lastVideoPersist = videoPersist;
                }
                if (memoryData[position] > 0) {
                    if (tn6530.doubleByte) {
                        displayBuffer[cnt++] = (char) memoryData[position];
                    } else {
                        if ((memoryVideo[position] & 0x1000) == 0x1000) {
                            displayBuffer[cnt++] = (char) cursor.bToC[memoryData[position] & 0x7f];
                        } else {
                            displayBuffer[cnt++] = (char) to8859[memoryData[position] & 0xff];
                        }
                    }
                } else {
                    displayBuffer[cnt++] = ' ';
                }
                position++;
            }
            if (cursorLine == ct) {
                tn6530.string6530(bufferCtr, ct, lastVideoPersist, displayBuffer, cnt);
            }
        } // for 0 - rows
    }

    /**
     * Repaints just the cell at cursorAddr, or two cells when it holds a double-byte lead and is
     * not the last cell. The screen is scanned up to the cursor to find the video in force there,
     * with displayPaint's rules, except in attribute-video mode. There the marker cell drops bits
     * 0x1000 and 0x400, and the cell after drops only 0x20. A NOFIELD cursor paints nothing.
     */
    @Override
    public void positionPaint() {

        int i, ct, position, cursorColumn = 1, cursorLine, cnt = 1;
        short videoPersist;

        cursorLine = cursorAddr / columns;
        cursorColumn = cursorAddr % columns;

        position = 0;

        if (arabic) {
            startLine = cursorLine;
            endLine = cursorLine;
            displayArabic();
            return;
        }

        // default video attributes for first space or white space
        videoPersist = videoPrior;

        for (ct = 0; ct < rows; ct++) {
            for (i = 0; i < columns; i++) {
                if (tn6530.context.isAttrVideo() == false) {
                    if (memoryAttr[position] >= STARTFIELD || memoryData[position] == 0) {
                        videoPersist = (short) (memoryVideo[position] & 0xefcb);
                    } else {
                        if (position > 0 && ((memoryAttr[position - 1] >= STARTFIELD)
                                || memoryData[position - 1] == 0)) {
                            videoPersist = (short) (memoryVideo[position - 1] & 0xefdf);
                        }
                    }
                } else {
                    if (memoryAttr[position] >= STARTFIELD || memoryData[position] == 0) {
                        videoPersist = (short) (memoryVideo[position] & 0xebff);
                    } else {
                        if (position > 0 && ((memoryVideo[position - 1] & 0x20) != 0)) {
                            videoPersist = (short) (memoryVideo[position - 1] & 0xffdf);
                        }
                    }
                }
                if (position == cursorAddr) {
                    if (memoryData[cursorAddr] > 0) {
                        if (tn6530.doubleByte) {
                            displayBuffer[0] = (char) memoryData[cursorAddr];
                        } else {
                            if ((memoryVideo[cursorAddr] & 0x1000) == 0x1000) {
                                displayBuffer[0] = (char) cursor.bToC[memoryData[cursorAddr] & 0x7f];
                            } else {
                                displayBuffer[0] = (char) to8859[memoryData[cursorAddr] & 0xff];
                            }
                        }
                    } else {
                        // Cursor position, force to 32 whether it is 0 or space
                        displayBuffer[0] = (char) 32;
                    }
                    cnt = 1;
                    if (tn6530.doubleByte) {
                        if (tn6530.twoByte(displayBuffer[0])) {
                            if (cursorAddr < size - 1) {
                                displayBuffer[1] = (char) memoryData[cursorAddr + 1];
                                cnt = 2;
                            }
                        }
                    }
                    tn6530.string6530(cursorColumn, cursorLine, videoPersist, displayBuffer, cnt);
                    return;
                }
                position++;
            }
        }
    }

    /**
     * Returns the cell's value. In double-byte mode, a byte above 0x7f that is not in the last
     * cell is passed to cvtToUnicode together with the next cell, and the first resulting
     * character is returned. wasDouble tells the caller whether that second cell was used.
     */
    public short getChar(int p) {

        short c = memoryData[p];

        wasDouble = false;
        if (tn6530.doubleByte && c > 0x7f && p < size - 1) {
            wasDouble = true;
            char[] x = new char[2];
            x[0] = (char) c;
            x[1] = (char) memoryData[p + 1];
            tn6530.cvtToUnicode(x, 2);
            return ((short) (x[0] & 0xffff));
        }
        return (c);
    }

    /**
     * Character at the cursor, as positionGet(addr) reports it.
     */
    @Override
    public short positionGet() {
        return (positionGet(cursorAddr));
    }

    /**
     * Returns the character at addr as a reader sees it: blank for data 0, or when the nearest
     * earlier marker cell has video bit 0x08, otherwise getChar's value. The video is tracked from
     * the top of the screen because only marker cells change it. An address outside the screen
     * gives a blank.
     */
    @Override
    public short positionGet(int addr) {

        int i;
        int position = 0;
        short videoPersist;

        // default video attributes for first space or white space
        videoPersist = videoPrior;

        for (int ct = 0; ct < rows; ct++) {

            for (i = 0; i < columns; i++) {

                if (memoryAttr[position] >= STARTFIELD || memoryData[position] == 0) {
                    videoPersist = memoryVideo[position];
                }
                if (position == addr) {
                    if (memoryData[position] > 0) {
                        if ((videoPersist & 8) == 8) {
                            return ((short) ' ');
                        } else {
                            return (getChar(position));
                        }
                    } else {
                        return ((short) ' ');
                    }
                }
                position++;
            }
        }
        return ((short) ' ');
    }

    /*
     Arabic screen routines
     */
    public void displayArabic() {

        // Rebuilds both address maps for the whole screen and paints runs only for rows
        // startLine..endLine, which callers set first. A state machine splits each row into text
        // runs and blank runs. A Latin run absorbs a single blank, but two or more end it; an
        // Arabic run absorbs any number of blanks. Each field start is placed and painted alone by
        // doAttribute, and expand writes each finished run.
        RtoL = tn6530.context.getRtoL();
        lastVideo = videoPrior;

        abs = 0;	// init cells, for data index, output index, etc

        for (int row = 0; row < rows; row++) {
            // Absolute address of the row's last cell, so row 2 with 80 columns gives 239;
            // left-to-right starts at the row's first cell instead.
            outPos = row * columns + columns - 1;
            if (!RtoL) {
                outPos = abs;	// set starting output cell
            }
            state = INIT;
            wlen = 0;
            len = 0;	// init for lines

            for (int col = 0; col < columns; col++) {
                // Only the low byte is classified.
                int ch = memoryData[abs] & 0xff;
                short attr = memoryAttr[abs];

                switch (state) {
                    case INIT:
                        switch (event(ch, attr)) {
                            case SPACE_CHR:
                                wlen += 1;
                                state = 5;
                                break;

                            case ATTRIBUTE:
                                doAttribute(row);
                                state = 6;
                                break;

                            case LATIN_CHR:
                                len = 1;
                                state = 1;
                                break;

                            case ARABIC_CHR:
                                len = 1;
                                state = 3;
                                break;
                        }
                        break;

                    case LATIN:
                        switch (event(ch, attr)) {
                            case SPACE_CHR:
                                wlen += 1;
                                break;

                            case ATTRIBUTE:
                                expand(row);
                                doAttribute(row);
                                state = 6;
                                break;

                            case ARABIC_CHR:
                                expand(row);
                                len = 1;
                                wlen = 0;
                                state = 3;
                                break;

                            case LATIN_CHR:
                                // punctuation after white space starts a new string
                                if (ch == 0xad || ch == 0x3a || ch == 0xba
                                        || ch == 0x2f || ch == 0xaf) {
                                    // One of the listed codes after blanks: the pending run and
                                    // its blanks are flushed, then the code's own cell is flushed
                                    // as a one-cell run by advancing abs for the second expand and
                                    // restoring it afterwards.
                                    if (wlen > 0) {
                                        expand(row);
                                        abs += 1;
                                        len = 1;
                                        expand(row);
                                        abs -= 1;
                                        break;
                                    }
                                }

                                // A single blank joins the Latin run; two or more flush the run
                                // and its blanks first, so the new character starts a fresh run.
                                if (wlen > 1) {
                                    expand(row);
                                }
                                len += wlen;
                                wlen = 0;
                                len += 1;
                                break;
                        }
                        break;

                    case ARABIC:
                        switch (event(ch, attr)) {
                            case SPACE_CHR:
                                wlen += 1;
                                break;

                            case ATTRIBUTE:
                                expand(row);
                                doAttribute(row);
                                state = 6;
                                break;

                            case LATIN_CHR:
                                expand(row);
                                len = 1;
                                state = 1;
                                break;

                            case ARABIC_CHR:
                                // Blanks between Arabic characters always join the run.
                                len += wlen;
                                wlen = 0;
                                len += 1;
                                break;
                        }
                        break;

                    case WHITE:
                        switch (event(ch, attr)) {
                            case SPACE_CHR:
                                wlen += 1;
                                break;

                            case ATTRIBUTE:
                                expand(row);
                                doAttribute(row);
                                state = 6;
                                break;

                            case LATIN_CHR:
                                expand(row);
                                len = 1;
                                state = 1;
                                break;

                            case ARABIC_CHR:
                                expand(row);
                                len = 1;
                                state = 3;
                                break;
                        } // end switch
                        break;

                    case ON_ATTRIB:
                        switch (event(ch, attr)) {
                            case SPACE_CHR:
                                wlen = 1;
                                state = 5;
                                break;

                            case ATTRIBUTE:
                                doAttribute(row);
                                break;

                            case LATIN_CHR:
                                len = 1;
                                state = 1;
                                break;

                            case ARABIC_CHR:
                                len = 1;
                                state = 3;
                                break;
                        } // end switch
                        break;
                } // end switch
                abs++;
            }
            expand(row);	// display last partial and init counts etc
        }
    }

    /* Character Classification */
    public int event(int ch, short attr) {

        // Field start first, then blank 0x20; codes 0xad, 0xaf and 0xb0..0xba count as Latin, any
        // other code above 0x80 as Arabic, and anything up to 0x80 as Latin.
        if (attr >= STARTFIELD) {
            return (ATTRIBUTE);
        } else if (ch == 0x20) {
            return (SPACE_CHR);
        } else if (ch == 0xad || ch == 0xaf
                || (ch >= 0xb0 && ch <= 0xba)) {
            return (LATIN_CHR);
        } else if (ch > 0x80) {
            return (ARABIC_CHR);
        } else {
            return (LATIN_CHR);
        }
    }

    /* Display the characters, arabic/latin or arabic/white based on direction
     */
    public void expand(int row) {

        // Writes out the pending text run (len cells) and the blanks after it (wlen cells) that
        // end just before abs, assigning output cells leftward from outPos and recording both
        // maps. Rows outside startLine..endLine only update the maps. Example, right-to-left, 10
        // columns, row 0 holding A, B, blank, Arabic: at the Arabic cell len is 2 and wlen 1, so A
        // and B take cells 8 and 9 and the blank takes cell 7.
        int n, a;

        if (!RtoL) {
            expandLtoR(row);
            return;
        }

        if (len > 0) {	// display strings of arabic/latin
            a = outPos - len + 1;	// correct for left adjusted

            srcPos = abs - (wlen + 1);

            // For an Arabic run the first stored cell maps to the rightmost output cell; for a
            // Latin run the last stored cell does. The display buffer is filled the same way for
            // both, keeping stored order from left to right.
            n = state == ARABIC ? abs - (wlen + len) : srcPos;
            final int incr = state == ARABIC ? 1 : -1;
            // reverse old order of L arabic strings
            for (charIndex = 0; charIndex < len; charIndex++) {
                displayBuffer[outPos - a] = (char) to8859[memoryData[srcPos--] & 0xff];
                dMemToMap[n] = outPos;
                dMemFrMap[outPos--] = n;
                n += incr;
            }

            if (row < startLine || row > endLine) {
                // no paint
            } else {
                charIndex = 0;
                while (charIndex < len) {
                    // Each of the four codes in the switch becomes two characters, 0x644 followed
                    // by the partner the switch picks. The rest of the buffer shifts right one
                    // place first, and len grows by one.
                    if (displayBuffer[charIndex] >= 0xfef5
                            && displayBuffer[charIndex] <= 0xfefb) {
                        srcPos = len;
                        while (srcPos > charIndex + 1) {
                            displayBuffer[srcPos] = displayBuffer[srcPos - 1];
                            srcPos--;
                        }
                        switch (displayBuffer[charIndex]) {
                            case 0xfef5:
                                displayBuffer[charIndex + 1] = 0x622;
                                break;
                            case 0xfef7:
                                displayBuffer[charIndex + 1] = 0x623;
                                break;
                            case 0xfef9:
                                displayBuffer[charIndex + 1] = 0x625;
                                break;
                            case 0xfefb:
                                displayBuffer[charIndex + 1] = 0x627;
                                break;
                        }
                        displayBuffer[charIndex++] = 0x644;
                        len++;
                    }
                    charIndex++;
                }
                // outPos has moved past the run, so outPos + 1 is its leftmost cell; subtracting
                // the row start gives the column.
                tn6530.string6530(outPos + 1 - row * columns, row, lastVideo, displayBuffer, len);
            }
        }

        // Blanks map one to one in memory order, going leftward from outPos.
        if (wlen > 0) {	// display strings of white
            int start = outPos - wlen + 1;

            srcPos = abs - wlen;
            charIndex = 0;
            while (charIndex < wlen) {
                displayBuffer[outPos - start] = ' ';
                dMemToMap[srcPos] = outPos;
                dMemFrMap[outPos--] = srcPos++;
                charIndex++;
            }
            if (!(row < startLine) && !(row > endLine)) {
                tn6530.string6530(outPos + 1 - row * columns, row, lastVideo, displayBuffer, wlen);
            }
        }

        len = 0;	// init string counts
        wlen = 0;
    }

    public void expandLtoR(int row) {

        // Left-to-right counterpart of expand: output cells are assigned rightward from outPos in
        // memory order. For an Arabic run the map still runs reversed, with its last stored cell
        // mapped to the leftmost output cell, while a Latin run maps straight across.
        int n, a;

        if (len > 0) {	// display strings of arabic/latin
            a = outPos;	// first output cell of this string
            srcPos = abs - wlen - len;
            n = state == ARABIC ? abs - (wlen + 1) : srcPos;
            final int incr = state == ARABIC ? -1 : 1;

            for (charIndex = 0; charIndex < len; charIndex++) {
                displayBuffer[outPos - a] = (char) to8859[memoryData[srcPos++] & 0xff];
                dMemToMap[n] = outPos;
                dMemFrMap[outPos++] = n;
                n += incr;
            }
            if (row < startLine || row > endLine) {
                // no paint
            } else {
                charIndex = 0;
                while (charIndex < len) {
                    if (displayBuffer[charIndex] >= 0xfef5 && displayBuffer[charIndex] <= 0xfefb) {
                        srcPos = len;
                        while (srcPos > charIndex + 1) {
                            displayBuffer[srcPos] = displayBuffer[srcPos - 1];
                            srcPos--;
                        }
                        switch (displayBuffer[charIndex]) {
                            case 0xfef5:
                                displayBuffer[charIndex + 1] = 0x622;
                                break;
                            case 0xfef7:
                                displayBuffer[charIndex + 1] = 0x623;
                                break;
                            case 0xfef9:
                                displayBuffer[charIndex + 1] = 0x625;
                                break;
                            case 0xfefb:
                                displayBuffer[charIndex + 1] = 0x627;
                                break;
                        }
                        displayBuffer[charIndex++] = 0x644;
                        len++;
                    }
                    charIndex++;
                }
                tn6530.string6530(outPos - len - row * columns, row, lastVideo, displayBuffer, len);
            }
        }

        if (wlen > 0) {	// display strings of white
            int start = outPos;
            srcPos = abs - wlen;
            charIndex = 0;
            while (charIndex < wlen) {
                displayBuffer[outPos - start] = ' ';
                dMemToMap[srcPos] = outPos;
                dMemFrMap[outPos++] = srcPos++;
                charIndex++;
            }
            if (!(row < startLine) && !(row > endLine)) {
                tn6530.string6530(outPos - wlen - row * columns, row, lastVideo, displayBuffer, wlen);
            }
        }

        len = 0;	// init string counts
        wlen = 0;
    }

    /**
     * Places the field-start cell at abs in the next output cell, moving left in right-to-left
     * mode, and records it in both maps. Its video becomes lastVideo for the runs that follow. The
     * cell is painted as a blank with that full video, and only then are bits 0x1000 and 0x20
     * removed from lastVideo.
     */
    public void doAttribute(int row) {
        int step = 1;

        if (RtoL) {
            step = -1;
        }
        dMemToMap[abs] = outPos;
        dMemFrMap[outPos] = abs;
        outPos += step;
        lastVideo = memoryVideo[abs];
        if (row >= startLine && row <= endLine) {
            displayBuffer[0] = ' ';
            tn6530.string6530(outPos - step - row * columns, row, lastVideo, displayBuffer, 1);
        }
        if (!((lastVideo & 0x1020) == 0)) {
            lastVideo &= 0xefdf;
        }
    }
}
