package tn6530;

/**
*
* This memory handler is responsible for maintaining the data and attribute
* arrays used by the emulator as the 6530 presentation space.
*
*/
final class T6memC
{
    // E I N S E R T   M O D E   E S C A P E   C H A R A C T E R S .
    //
    private static final short ESCAPE6 = 0x00;

    /**
     * Owning Tn6530; columns, rows, pages and doubleByte are read from it on every call, so it
     * must stay set until cleanup().
     */
    private Tn6530 tn6530;

    protected int memorysize;               // maximum size of presentation space address map.
    protected short[] memoryData;           // storage for the presentation space data characters.
    protected short[] memoryAttr;           // storage for the presentation space attribute characters.
    protected boolean shiftedOut;           // whether a SO to LE is pending.
    /**
     * Absolute index of relative position 0. It always stays a multiple of columns, moving one
     * line at a time and wrapping to 0 at memorysize.
     */
    protected int memoryAnchor;             // used to force the display to update the screen, rather than scrolling.
    protected short videoPrior = 0;         // contains the attribute of the last video buffer element entered.

    //--------------------------------------------------
    // Constructor
    //--------------------------------------------------
    /**
    * Creates a memory instance.
    *
    * @param mt6    - a Tn6530 instance which is the parent container to this instance.
    *
    */
    protected T6memC(Tn6530 mt6)
    {
        tn6530 = mt6;                                                           // Remember our owner.

        // One cell per character across all pages. For example, 80 columns, 24 rows and 2 pages
        // give 3840 cells.
        memorysize = (tn6530.columns * tn6530.rows) * tn6530.pages;                       // Set the size of the memory array.
        // The extra element at index memorysize is never filled by blankFill(). It is where
        // characterDelete() writes memPos + 1 when memPos is the last cell.
        memoryData = new short[memorysize + 1];                                 // Allocate the memory for data and attributes.
        memoryAttr = new short[memorysize + 1];

        // Must run after both arrays are allocated. It also sets the anchor to 0, so relative and
        // absolute positions start out equal.
        blankFill();                                                            // Fill in the blanks.
    }

    //--------------------------------------------------
    // cleanup()
    //--------------------------------------------------
    /**
    * Called on a close() to release some memory.
    *
    */
    public void cleanup()
    {
        // After this, every method except the getters throws NullPointerException, and the getters
        // return null.
        memoryData = null;
        memoryAttr = null;
        tn6530 = null;
    }

    //--------------------------------------------------
    // getDataPlane()
    //--------------------------------------------------
    /**
    * Allows access to the data planes directly for faster updating of the screen.
    *
    * @return The data plane.
    *
    */
    public short[] getDataPlane()
    {
        // This is the live array, not a copy. Writes by the caller change the presentation space
        // directly.
        return memoryData;                                              // Return the data plane.
    }

    //--------------------------------------------------
    // getAttributePlane()
    //--------------------------------------------------
    /**
    * Allows access to the attribute plane directly for faster updating of the screen.
    *
    * @return The attribute plane.
    *
    */
    public short[] getAttributePlane()
    {
        return memoryAttr;                                              // Return the attribute plane.
    }

    /**
    * Allows access to the video plane directly for faster updating of the screen.
    *
    * @return The video plane.
    *
    */
    public short[] getVideoPlane()
    {
        // Same array as getDataPlane(); there is no separate video array.
        return memoryData;                                              // Return the video plane.
    }


    //--------------------------------------------------
    // blankFill()
    //--------------------------------------------------
    /**
    * Fills the whole memory with blanks and resets the anchor to the home position.
    * <p>
    * Shift Out is reset as well as Video Prior.
    *
    */
    protected void blankFill()
    {
        // Only indexes 0 to memorysize - 1 are reset; the spare element at memorysize keeps its
        // value.
        for (int i = 0; i < memorysize; i++)
        {
            memoryData[i] = (short) ' ';
        }
        for (int i = 0; i < memorysize; i++)
        {
            memoryAttr[i] = 0;
        }

        // Resetting the anchor makes relative position n the absolute cell n again.
        memoryAnchor = 0;                                       // Set the position pointer to the home position.
        videoPrior = 0;                                         // Set the video prior attribute to invisible and unprotected.
        shiftedOut = false;                                     // Disable any SO previous to the Host sending data.
    }

    //--------------------------------------------------
    // blankFill()
    //--------------------------------------------------
    /**
    * Fills a range of the memory with blanks, wrapping around at the end of memory.
    *
    * @param memPos  - The relative position where to begin the fill.
    * @param length  - The number of positions to fill.
    *
    */
    protected void blankFill(int memPos, int length)
    {
        // memPos is relative to the anchor; the fill then walks absolute cells and wraps at
        // memorysize. A length of zero or less changes nothing. A length above memorysize blanks
        // cells more than once, and the anchor never moves here.
        memPos = relativeConvert(memPos);                               // Get the position of the beginning of the write.

        for (int i = 0; i < length; i++)                                // Blank fill the window starting at the input text position.
        {
            memoryData[memPos] = (short) ' ';                           // Format data memory.
            memoryAttr[memPos] = 0;                                     // Format attribute memory.
            memPos++;                                                   // Increment the memory position.

            if (memPos == memorysize)                                   // Keep memory within its bounds.
            {
                memPos = 0;
            }
        }
    }

    //--------------------------------------------------
    // anchorMove()
    //--------------------------------------------------
    /**
    * Blank fills the line at the anchor and advances the anchor by one line.
    *
    */
    private void anchorMove()
    {
        int i;
        int e;

        // Scrolls by one line. The line at the old anchor was the top of the relative space. It is
        // blanked and becomes the new bottom line, and relative 0 then refers to the next line.
        // The loop stays in bounds because the anchor is a multiple of columns and memorysize is
        // columns times rows times pages.
        for (i = memoryAnchor, e = memoryAnchor + tn6530.columns; i < e; i++)         // Blank fill the line at the anchor.
        {
            memoryData[i] = (short) ' ';
            memoryAttr[i] = 0x00;
        }

        memoryAnchor += tn6530.columns;                               // Move the anchor to the next line.

        // Example with 80 columns and 3840 cells: an anchor of 3760 becomes 3840, which wraps to
        // 0.
        if (memoryAnchor == memorysize)                               // Keep memory within its bounds.
        {
            memoryAnchor = 0;
        }

        // This only reports an anchor off a line boundary or out of range; it does not correct it.
        if (memoryAnchor % tn6530.columns != 0 || memoryAnchor < 0 || memoryAnchor > (memorysize - 1))
            System.out.println("Tn6530: Invalid memory anchor -> " + memoryAnchor);
    }

    //--------------------------------------------------
    // characterAdd()
    //--------------------------------------------------
    /**
    * Add the input character to the presentation space data array at the given address.
    *
    * @param memPos     - The paging location within memory to place the character.
    * @param input      - The data to be displayed on the screen.
    *
    */
    protected void characterAdd(int memPos, short input)
    {
        memPos = relativeConvert (memPos);

        memoryData[memPos] = input;                                     // Set the input character to the screen memory array.

        // The shift state at the time of writing is kept per cell as attribute 0x01.
        if (shiftedOut)                                                 // Mark the character as shifted out.
        {
            memoryAttr[memPos] = 0x01;
        }
        else
        {
            memoryAttr[memPos] = 0x00;                                  // Default the attribute to nothing.
        }

        memPos++;                                               // Bump to the next position.

        if (memPos == memorysize)                                       // Keep within memory array bounds.
        {
            memPos = 0;
        }

        // Writing the cell just before the anchor fills the whole space, so the oldest line is
        // scrolled away. Example: with anchor 0 and 3840 cells, writing relative 3839 wraps the
        // next position to 0, which triggers anchorMove() and moves the anchor to 80.
        if (memPos == memoryAnchor)                                     // If it is encountering the control blank fill character plane location, update the screen.
        {
            anchorMove();
        }
    }

    //--------------------------------------------------
    // attributeSet()
    //--------------------------------------------------
    /**
    * An attribute was received.  Add it to the presentation space data array at the given address.
    *
    * @param memPos     - The paging location within memory to place the attribute.
    * @param input      - The attribute to display.
    *
    */
    protected void attributeSet(int memPos, short input)
    {
        memPos = relativeConvert (memPos);

        // Data 0 marks the cell as holding an attribute rather than a character.
        memoryData[memPos] = 0;                                  // Clear the data position holding the attribute.
        // Example: an input of 0x2A is stored as 0x0A.
        memoryAttr[memPos] = (short)(input & 0x001F);           // Strip off the top, unused three bits.  The lower five are the usable data.

        memPos++;                                               // Bump to the next position.

        if (memPos == memorysize)                               // Keep within memory array bounds.
        {
            memPos = 0;
        }

        // Same scroll rule as characterAdd(): reaching the anchor scrolls one line.
        if (memPos == memoryAnchor)                             // If it is encountering the control blank fill character plane location, update the screen.
        {
            anchorMove();
        }
    }

    //--------------------------------------------------
    // videoPriorSet()
    //--------------------------------------------------
    /**
    * Stores the attribute found at the given position of the attribute array
    * as the video prior attribute.
    *
    * @param memPos     - The position within memory to read the attribute from.
    *
    */
    protected void videoPriorSet(short memPos)
    {
        // memPos is an absolute array index here and is not passed through relativeConvert(),
        // unlike the other position arguments.
        videoPrior = (short)(memoryAttr[memPos] & 0x001F);      // Get an extra copy of the attribute from the paging area.
    }

    //--------------------------------------------------
    // characterDelete()
    //--------------------------------------------------
    /**
    * Blanks out the character at the given address.
    *
    * @param memPos     - The paging location within memory of the character.
    *
    */
    protected void characterDelete(int memPos)
    {
        memPos = relativeConvert (memPos);

        // The second cell is memPos + 1 with no wrap. At the last cell it lands in the spare
        // element at index memorysize.
        if (tn6530.doubleByte && tn6530.twoByte(memoryData[memPos]))
        {
            memoryData[memPos + 1] = (short)' ';       // Blank out an extra position if this is a double byte character.
            memoryAttr[memPos + 1] = 0;
        }

        memoryData[memPos] = (short)' ';               // Blank out the character at that position.
        memoryAttr[memPos] = 0;                        // Set the attribute position to nothing.
    }

    //--------------------------------------------------
    // characterGet()
    //--------------------------------------------------
    /**
    * Gets a character from the screen.
    *
    * @param memPos     - The relative position within memory to retrieve the character.
    * @param protectSUB - Whether to protect any characters in a protected window.
    *
    * @returns The character found in the presentation space data array.
    *
    */
    protected byte characterGet(int memPos, short protectSUB)
    {
        memPos = relativeConvert (memPos);                      // Convert a relative position to an absolute position within the memory array.

        short atr = memoryAttr[memPos];                         // Get an extra copy of the attribute.

        // The cast keeps only the low 8 bits; for example, 0x0141 is returned as 0x41.
        return (byte)memoryData[memPos];
    }

    //--------------------------------------------------
    // getCurrentPage()
    //--------------------------------------------------
    /**
    * Copies one page of the data plane, starting at the given relative position.
    *
    * @param trace  - The relative position where the copy starts.
    *
    * @return The copied page of memory.
    *
    */
    protected short[] getCurrentPage(int trace)
    {
        int spos = trace;                                           // Start copy in memory from the current scroll position.
        // Exactly 1920 cells are copied whatever columns and rows are. If memorysize is smaller,
        // the copy wraps and repeats cells.
        short[] page = new short[1920];

        for (int i = 0; i < 1920; i++)                              // Copy the image current state into a transitory holding area buffer.
        {
            trace = relativeConvert (spos++);                       // Convert a relative position to an absolute position within the memory array.
            // Keeping spos below memorysize keeps anchor + spos below 2 * memorysize, which is the
            // most the single subtraction in relativeConvert() can bring back into range.
            if (spos == memorysize)                                 // Roll the address to zero when the physical end of the memory is reached.
            {
                spos = 0;
            }
            page[i] = memoryData[trace];
        }
        return page;
    }

    //--------------------------------------------------
    // carriageReturn()
    //--------------------------------------------------
    /**
    * Determines the beginning of the line after the given position and moves
    * the anchor if that line is reached.
    *
    * @param memPos     - The paging location within memory.
    *
    */
    protected void carriageReturn(int memPos)
    {
        int newpos = 0;                                             // Go to the beginning of the next row.
        memPos = relativeConvert (memPos);                          // Convert a relative position to an absolute position within the memory array.
        // Example with 80 columns: absolute 165 is column 5, so the next line starts at 165 + 75 =
        // 240.
        newpos = (memPos % tn6530.columns);                         // Get the column within the current line.
        newpos = memPos + (tn6530.columns - newpos);

        // Only the last line of memory can reach exactly memorysize, since newpos is always a
        // multiple of columns.
        if (newpos == memorysize)                                   // If it is at the end of memory, reset back to the beginning.
        {
            newpos = 0;
        }

        // The computed position is not returned. The only effect is a one-line scroll when the
        // next line is the anchor line.
        if (newpos == memoryAnchor)                                 // If it is encountering the control blank fill character plane location, update the screen.
        {
            anchorMove();
        }
    }


    //--------------------------------------------------
    // relativeConvert()
    //--------------------------------------------------
    /**
    * Convert the given position that is relative to the current margin anchor position
    * to an absolute address within memory.
    * <p>
    * If the new position runs past the memory end, it is adjusted.
    *
    * @param memPos     - The relative paging location within memory to place the character.
    *
    * @return An absolute address within memory arrays.
    *
    */
    protected int relativeConvert(int memPos)
    {
        // Valid for memPos from 0 to memorysize - 1. The sum is then below 2 * memorysize, so one
        // subtraction suffices. Negative input is not adjusted. Example: anchor 3760, memorysize
        // 3840, relative 100 gives 3860, which becomes absolute 20.
        memPos = memoryAnchor + memPos;                                 // Factor in the variable top margin.

        if (memPos >= memorysize)
        {
            memPos = memPos - memorysize;
        }

        return memPos;
    }
} // T6memC
