package tn6530;

import java.awt.Graphics;

/**
 * Operations on the 6530 display buffer: addressing, cursor movement, field attributes, reads,
 * erases and painting. All addresses are ints and data values are 10-bit shorts carrying
 * attributes.
 */
interface T6memB {

    /**
     * Set the buffer address to row and column
     *
     * @param row Row to set the address
     * @param column Column to set the address
     */
    void bufferAddrSet(int row, int column);

    /**
     * Set the buffer address to address
     *
     * @param address Address to set the buffer address
     */
    void bufferAddrSet(int address);

    /**
     * Return the buffer address
     *
     * @return Current buffer address
     */
    int bufferAddrGet();

    /**
     * Set the cursor address to row and column
     *
     * @param row Row to set the address
     * @param column Column to set the address
     */
    void cursorAddrSet(int row, int column);

    /**
     * Set the cursor address to address
     *
     * @param address Address to set the cursor
     */
    void cursorAddrSet(int address);

    /**
     * Return the cursor address
     *
     * @return Current cursor address
     */
    int cursorAddrGet();

    /**
     * Return the cursor horizonal position col
     *
     * @return Current cursor position, horizontal position
     */
    int cursorXGet();

    /**
     * Return the cursor vertical position row
     *
     * @return Current cursor position, vertical position
     */
    int cursorYGet();

    /**
     * Return the cursor horizonal position col ignoring screen position
     *
     * @return Current cursor position, horizontal position
     */
    int cursorXGetNoPos();

    /**
     * Add a character from I/O (i.e. ReadModfiedAll, Read Buffer, etc.)
     * This will always start at the first row, first column and NOT send
     * the SOR CHARACTER ATTRIBUTES.  It will also NOT advance the cursor
     * and will stop at the end of line.
     *
     * @param data 10-bit data (includes attributes) to place in the buffer
     */
    void characterIoAdd(short data);

    /**
     * Add a character from the keyboard
     *
     * @param data 10-bit data (includes attributes) to place in the buffer
     */
    void characterKbAdd(int data, boolean charOnOff);

    /**
     * Add a character from the keyboard
     *
     * @param data 10-bit data (includes attributes) to place in the buffer
     */
    void characterKbAddDbl(byte data[], boolean charOnOff);

    /**
     * Move the cursor up if possible and control 6 is off
     */
    void cursorUp();

    /**
     * Move the cursor down if possible and control 6 is off
     */
    void cursorDown();

    /**
     * Move the cursor right if possible
     */
    void cursorRight();

    /**
     * Move the cursor left if possible
     *
     * @param c1 True entered when Control 1 is pressed
     */
    void cursorLeft(boolean c1);

    /**
     * Move the cursor left as requested by tab back
     *
     * @param c1 True entered when Control 1 is pressed
     */
    void doCursorLeft(boolean c1);

    /**
     * Move the cursor to the home position
     */
    void cursorHome();

    /**
     * Move the cursor as far to the right as possible
     */
    void cursorEnd();

    /**
     * Move the cursor to next enterable field
     */
    void tabHorizontal();

    /**
     * Move the cursor back to next enterable field
     */
    void tabBack();

    /**
     * Move the cursor to next enterable word
     *
     * @param sos True if the tab is from a start of space request
     */
   void tabWord(boolean sos);

    /**
     * Return the cursor to the first enterable position on the next line
     * or line down
     *
     * @param dc1 True equals double carriage return (control 1, funct 1)
     */
    void carriageReturn(boolean dc1);

    /**
     * Return the cursor to the next enterable field or line down
     */
    void controlReturn();

    /**
     * Return the cursor to the next enterable field or line down
     */
    void controlEnd();

    /**
     * Copy the video attributes to be used for the next character
     *
     * @param video Including video attributes
     */
    void videoAttrSet(short video);

    /**
     * Copy the video priority to be used for the next character
     *
     * @param video Video attributes
     */
    void videoPriorSet(short video);

    /**
     * Set the field attributes for the next characters
     *
     * @param attributes Field attributes.
     * @param mask Mask for setting of the attributes.
     */
    void fieldStart(short attributes, short mask);

    /**
     * Set the field attributes for the next characters
     *
     * @param attributes Field attributes.
     * @param mask Mask for setting of the attributes.
     * @param video Video attributes.
     */
    void fieldStartExt(short attributes, short mask, short video);

    /**
     * Set the field attributes for the next characters
     *
     * @param attributes Field attributes.
     * @param extended Number of triplets to follow
     */
    void fieldStartColor(short attributes[], int extended);

    /**
     * When entering an input character all attribute modified tags
     * are turned off and only the first field has its code quided
     * tagged.
     */
    void mdTagsReset();

    /**
     * Read the entire buffer starting at position zero.
     */
    void bufferRead();

    /**
     * Read the buffer starting at one past the previously read modfield
     *
     * @param attention character triggering Read Modfield All
     * @param aid Attention ID of function key selected
     */
    void bufferReadAddress(int attention, int aid);

    /**
     * Read the buffer starting at one past the previously read modfield
     * Continue until reaching the beginning of the buffer.
     *
     * @param attention character triggering Read Modfield All
     * @param aid Attention ID of function key selected
     */
    void bufferReadAddressAll(int attention, int aid);

    /**
     * Read the buffer starting at one past the previously read modfield
     * Continue until reaching the beginning of the buffer.
     * Always start with zero if function key 0 is pressed.
     *
     * @param attention character triggering Read Modfield All
     * @param aid Attention ID of function key selected
     */
    void bufferReadAddressAllAttribs(int attention, int aid);

    /**
     * Clear the entire buffer
     *
     * @param startAddress Start of the clear
     * @param stopAddress End of the clear
     */
    void memoryClear(int startAddress, int stopAddress);

    /**
     * Erase this field remainder of the page.  If proteced is set to true
     * only unprotected positions are erased.
     *
     * @param proteced Only unprotected characters are erased if true
     */
    void eopEraseTo(boolean proteced);

    /**
     * Erase this field remainder of the line.  If proteced is set to true
     * only unprotected positions are erased.
     *
     * @param proteced Only unprotected characters are erased if true
     */
    void eolEraseTo(boolean proteced);

    /**
     * Insert a blank line into the page at the current vertical position.
     *
     * @param left True if characters to the left are selected
     */
    void lineInsert(boolean left);

    /**
     * Delete the line at the current vertical position.
     *
     * @param left True if characters to the left are selected
     */
    void lineDelete(boolean left);

    /**
     * Insert a blank character into the line at the current horizontal position.
     *
     * @param left True if characters to the left are selected
     */
    void charInsert(boolean left);

    /**
     * Delete the character at the current horizontal position.
     *
     * @param left True if characters to the left are selected
     */
    void charDelete(boolean left);

    /**
     * Dump the entire field structure.
     *
     * Debug routines to ensure proper direct addressing
     */
    void fieldsDump();

    /**
     * Paint the terminal screen display
     */
    void displayPaint();

    /**
     * Direct return of the 6530 screen
     */
    void getScreen(Graphics gr);

    /**
     * Return a line buffer for the screen
     *
     * @param line The line buffer to return
     */
    char[] getScreenLineBuffer(int line);

    /**
     * Blank a line buffer for the screen
     *
     * @param line The line buffer to blank
     */
    void lineBlank(int line);

    /**
     * Display the terminal as 80 or 132 columns.
     *
     * @param active true for 132 column
     */
    void setWideScreen(boolean active);

    /**
     * Paint the position in the display; line and column
     */
    void positionPaint();

    /**
     * Return the device status of position information
     *
     * @return device status of position information
     */
    short positionGet();

    /**
     * Return the device status of position information
     *
     * @param address Screen address from which to extract position information
     * @return device status of position information
     */
    short positionGet(int address);

    /**
     * Restore a 2K page to the display buffer
     *
     * @param dump Bytes to load in the buffer
     */
    void putCurrentPage(short dump[]);

    /**
     * Return the raw data plane of the display
     *
     * @return raw display data
     */
    short[] getDataPlane();

    /**
     * Return the attribute plane of the display
     *
     * @return display attributes
     */
    short[] getAttributePlane();

    /**
     * Return the video attribute plane of the display
     *
     * @return display video attributes
     */
    short[] getVideoPlane();

    /**
     * Return the priority of the priority plane (highlighting and color)
     *
     * @return video priority character data
     */
    short getVideoPrior();

    /**
     * Return all characters that are unprotected
     *
     * @return unprotected fields
     */
    StringBuffer getUnprotected();

    /**
     * Translate a display address from Right to Left
     *
     * @param rightAddress Display address according to Right to left mode
     * @return Actual display address
     */
    int getRtoLAddr(int rightAddress);

    /**
     * Cleanup of memory and other disposable resources
     *
     */
    void cleanup();
}
