/*
 * Manages the cursor, paged screen memory and keyboard state for a 6530 terminal in block mode,
 * holding twelve page memory objects. Host escape sequences and stream characters write to the
 * page chosen by pageSelect, while keystrokes, cursor painting and the screen getters use the page
 * chosen by pageDisplay. A keyboard lock flag gates local input: while locked, keys are either
 * dropped or kept in a type-ahead buffer that typeAheadProcess replays after the host unlocks.
 * Switching protect mode replaces every page object and resets the page numbers and modes. Most
 * cursor moves call positionPaint on the displayed page first, to repaint the old cell, and then
 * paint to draw the cursor at its new place.
 */
package tn6530;

import java.awt.Graphics;

/**
 * Implements T6curs; the public getters always read the displayed page, never the selected page,
 * so host writes to another page stay hidden until that page is displayed.
 */
final class T6cursB implements T6curs
{
  // page constants
  private static final int MAXPAGES = 12;
  /**
   * Capacity of the type-ahead buffer; typeAheadStore drops any entry beyond it.
   */
  private static final int TYPEAHEADSIZE = 1500;

  // type-ahead entry kinds
  private static final short DATA = 0;
  /**
   * Tags a type-ahead entry as a function key, to be replayed through keyFunctionInput.
   */
  private static final short FKEY = 1;

  // stock attribute pairs
  private static final short[] ATTR = { ' ','@', ' ','A', ' ','H', ' ','I', ' ','`', ' ','a', ' ','h', ' ','i'
                                      , '!','@', '!','A', '!','H', '!','I', '!','`', '!','a', '!','h', '!','i'
                                      , '(','@', '(','A', '(','H', '(','I', '(','`', '(','a', '(','h', '(','i'
                                      , ' ','P', '!','P', '"','P', '#','P', '0','P', '1','P', '2','P', '3','P'
                                      , ' ','`', '!','`', '"','`', '#','`', '0','`', '1','`', '2','`', '3','`'
                                      , ' ','@', '!','@', '"','@', '#','@', '0','@', '1','@', '2','@', '3','@'
                                      , ' ','A', '!','A', '"','A', '#','A', '0','A', '1','A', '2','A', '3','A'
                                      , ' ','Q', '!','Q', '"','Q', '#','Q', '0','Q', '1','Q', '2','Q', '3','Q' } ;


  /***************************************************
    Object variables.
  ***************************************************/

  // 6530 terminal
  private Tn6530    tn6530;

  // paged data memory array
  private T6memB[]  memory;

  // page management
  private int pageSelect  = 0;
  /**
   * Both page indexes start at 1; displaying page 0 makes displayPaint and statusPaint report "KBD
   * LOCK" even when the keyboard is unlocked.
   */
  private int pageDisplay = 0;

  // operating modes
  private boolean    keyboardLckd;
  /**
   * Turned on only by function key 132 and off by key 13, by protect switching or by reinitialize;
   * passed to the page on every keystroke and backspace.
   */
  private boolean    insertMode;
  /**
   * True outside protect mode; when false, the line insert and line delete keys are sent to the
   * host instead of being done locally.
   */
  private boolean    localEdit;

  // tab stops
  private boolean[]  tabStops;

  // type-ahead keyboard buffer
  private short[]    typeAhead;
  /**
   * Runs parallel to typeAhead, holding DATA or FKEY for the entry at the same index.
   */
  private short[]    typeAheadDes;
  /**
   * Number of valid entries at the front of both type-ahead arrays.
   */
  private int        typeAheadLen;

  // special characters translation
  private short[] to8859;

  // line drawing characters translation
  private LineDraw  lineDraw;

  /**
   * Set by stream character 14 and cleared by 15, but only when the terminal is not in double-byte
   * mode.
   */
  protected  boolean SO;
  /**
   * Translation table taken from LineDraw when the object is built; cleared by cleanup.
   */
  protected  short[] bToC;

  // data type planes
  protected short[] dataTypes = new short [96];

  // data type init patterns
  protected static final short[] dataTypesInit = {225,  1,  1,  1, 49,  1,  1,  1,
                                                    1,  1,  1, 49, 49, 49, 49,  1,
                                                  189,189,189,189,189,189,189,189,
                                                  189,189,  1,  1,  1,  1,  1,  1,
                                                    1,203,203,203,203,203,203,203,
                                                  203,203,203,203,203,203,203,203,
                                                  203,203,203,203,203,203,203,203,
                                                  203,203,203,  1,  1,  1,  1,  1,
                                                    1,203,203,203,203,203,203,203,
                                                  203,203,203,203,203,203,203,203,
                                                  203,203,203,203,203,203,203,203,
                                                  203,203,203,  1,  1,  1,  1,  1};
  /*********************
    routines
  *********************/

  // constructor
  protected T6cursB(Tn6530 terminal,short[]pageData)
  {
    int i;

    // Kept so that cleanup can clear it, and displayPaint checks it for null to return early after
    // cleanup.
    tn6530 = terminal;

    // Indexed by the low byte of a page cell to get the character drawn under the cursor when
    // double-byte mode is off.
    to8859 = terminal.getTo8859();

    // create memory pages
    memory = new T6memB [MAXPAGES];
    // Every page starts as T6memBn, which matches the setProtectSm(false) call below.
    for (i=0;i<MAXPAGES;i++)
      memory[i]=new T6memBn(terminal);

    // initialize data types
    for (i=0;i<96;i++)
      dataTypes[i] = dataTypesInit[i];

    // load page 1
    memory[1].putCurrentPage(pageData);
    // Page 1 holds the incoming pageData and is both written and shown; page 0 exists but
    // pageToSelect never selects it.
    pageSelect = 1;
    pageDisplay = 1;

    // mode settings
    terminal.setProtectSm(false);

    // initialize type-ahead buffer
    typeAhead    = new short [TYPEAHEADSIZE];
    // Both type-ahead arrays have the same size so an entry and its tag always share an index.
    typeAheadDes = new short [TYPEAHEADSIZE];
    // The buffer starts empty, so typeAheadProcess has nothing to replay until keys arrive while
    // locked.
    typeAheadLen = 0;

    // initialize keyboard mode
    keyboardLckd = true;
    // The keyboard starts locked, so keys typed before the host unlocks go to type-ahead or are
    // dropped.
    insertMode = false;
    localEdit = true;

    // set tab stops
    tabStops = new boolean [80];
    // tabClearAll does nothing in protect mode, so it depends on setProtectSm(false) having run
    // above.
    tabClearAll();
    // Status matches keyboardLckd, which was set true above.
    tn6530.status6530("KBD LOCK");

    // reset CM line
    terminal.line25.reset();

    // Shift state starts cleared.
    SO = false;

    // initialize line drawing characters
    lineDraw = new LineDraw();
    // The table comes from the LineDraw instance just created.
    bToC = lineDraw.getBtoC();
  }

  // termination
  public void cleanup()
  {
    int i;

    // Each page releases its own resources before its slot is cleared; after cleanup, only
    // displayPaint checks for the cleared terminal, so the object must not be used again.
    for (i=0;i<MAXPAGES;i++)
    {
      memory[i].cleanup();
      memory[i] = null;
    }
    memory      = null;
    tn6530      = null;
    typeAhead   = null;
    typeAheadDes= null;
    tabStops    = null;
    to8859      = null;
    bToC        = null;
  }

  // cursor set
  public void cursorSet(int x)
  {
    // Ignored while locked; x is a linear address handed to the displayed page.
    if (!keyboardLckd)
    {
      memory[pageDisplay].cursorAddrSet(x);
      // Updates status, repaints the page and redraws the cursor at the new address.
      displayPaint();
    }
  }

  // rows and columns of the current screen mode
  private int myRows,myColumns;
  /**
   * Stores its result in myRows and myColumns, so each caller must call it before reading them;
   * protect mode uses the terminal's current size, otherwise the size is fixed at 24 by 80.
   */
  private void getRowCol()
  {
    // Only protect mode follows the terminal size, which set132ByteMode can widen.
    if (tn6530.getProtectSm())
    {
      myRows = tn6530.rows;
      myColumns = tn6530.columns;
    }
    else
    {
      // Outside protect mode the size is always 24 by 80, matching the 80-entry tabStops array.
      myRows = 24;
      myColumns = 80;
    }
  }

  // get full screen
  public void getScreen(Graphics g)
  {
    memory[pageDisplay].getScreen(g);
  }

  // get screen line buffer
  public char[] getScreenLineBuffer(int i)
  {
    return(memory[pageDisplay].getScreenLineBuffer(i));
  }

  // get RTOL for window
  public int getRtoLAddr(int y)
  {
    return(memory[pageDisplay].getRtoLAddr(y));
  }

  // get raw data plane
  public short[] getDataPlane()
  {
    return(memory[pageDisplay].getDataPlane());
  }

  // get current page attribute plane
  public short[] getAttributePlane()
  {
    return(memory[pageDisplay].getAttributePlane());
  }

  // get video plane
  public short[] getVideoPlane()
  {
    return(memory[pageDisplay].getVideoPlane());
  }

  // get type plane
  public short[] getDataTypePlane()
  {
    // Returns the shared array itself, not a copy taken here, so later writes by defineDataTypes
    // show through it.
    return(dataTypes);
  }

  // get keyboard lock state
  public boolean getKeyboardLock()
  {
    return(keyboardLckd);
  }

  // get current cursor memory address
  public int getCursorAddr()
  {
    int addr;
    // The page returns -1 when it has no cursor position.
    addr =  memory[pageDisplay].cursorAddrGet();
    // The -1 result is mapped to 0 so callers always get a usable address.
    if (addr == -1)
      addr = 0;
    return(addr);
  }

  // get active video priority
  public int getVideoPrior()
  {
    return(memory[pageDisplay].getVideoPrior());
  }

  // get displayed screen top memory address
  public int getDisplayAnchor()
  {
    // Always 0: this mode does not scroll, and scroll is empty.
    return(0);
  }

  // get memory display first visible location
  public int getMemoryAnchor()
  {
    return(0);
  }

  // display page select
  public void displayPaint()
  {
    // After cleanup the terminal is null, so painting stops here.
    if (null == tn6530)
      return;

    // The status line follows keyboardLckd and insertMode, with page 0 treated as locked.
    if ((pageDisplay == 0) || keyboardLckd)
      tn6530.status6530("KBD LOCK");
    else
    {
      if (insertMode)
        tn6530.status6530("INSERT MODE");
      else
        tn6530.status6530("BLOCK");
    }

    // The page is checked for null before painting, then paint redraws or hides the cursor.
    if (null != memory[pageDisplay])
      memory[pageDisplay].displayPaint();
    paint();
  }

  // escape sequence commands
  public void ioEscapeInput(short code,short[]command, int length)
  {

    // Each host command acts on the page chosen by pageSelect; cursor-moving cases erase the old
    // cursor only when that page is also the displayed one.
    switch (code)
    {
      case 0x0011:                                   /* buffer address set */
        bufferAddressSet(false,command,length);
        break;

      case 0x0012:                                   /* repeat character */
        // The count is the first byte less 32; e.g. '%' (37) gives 5 copies of command[1].
        length = (command[0] & 127) - 32;
        int i;
        for (i=0;i<length;i++)
          memory[pageSelect].characterIoAdd(command[1]);
        break;

      case 0x0013:                                   /* cursor address set */
        // Repaints the old cursor cell before the move, but only if the selected page is visible.
        if (pageSelect == pageDisplay)
          memory[pageDisplay].positionPaint();
        cursorAddressSet(false,command,length);
        paint();
        break;

      case 0x0014:                                   /* repeat blanks or zeros */
        // Bit 0x40 selects blanks with a 6-bit count, otherwise zeros with a 5-bit count; e.g.
        // 0x45 gives 5 blanks and 0x25 gives 5 zeros.
        if (0x40 == (command[0] & 0x40))
        {
          length = command[0] & 0x3f;
          int j;
          for (j=0;j<length;j++)
            memory[pageSelect].characterIoAdd((short)' ');
        }
        else
        {
          length = command[0] & 0x1f;
          int j;
          for (j=0;j<length;j++)
            memory[pageSelect].characterIoAdd((short)'0');
        }
        break;

      case 0x001c:                                   /* field start direct */
        // The first two bytes are a normal row and column address; the attribute selector is
        // command[2].
        bufferAddressSet(false,command,2);           /* set buffer address */
        if (0 != (command[2] & 64))
        {
          // With bit 64 set, the low six bits pick a pair in ATTR; e.g. 0x42 gives type 4, so
          // ATTR[4] and ATTR[5] are used. The highest index, 127, still falls inside the 128-entry
          // table.
          int type = (command[2] & 63) * 2;
          memory[pageSelect].fieldStartExt(ATTR[type],ATTR[type+1],(short)0x0044);
        }
        else
        {
          memory[pageSelect].fieldStartExt((short)' ',(short)'p',(short)0x0044);
        }
        break;

      case 0x001d:                                   /* field start */
        memory[pageSelect].fieldStart(command[0],command[1]);
        break;

      case 0x002d:                                   /* long command prefix */
        // The last byte of a long command names the operation; the bytes before it are decimal
        // parameters, passed with length-1.
        switch (command[length-1])
        {
          case 0x0043:                               /* buffer address set */
            bufferAddressSet(true,command,length-1);
            break;

          case 0x0044:                               /* cursor address set */
            cursorAddressSet(true,command,length-1);
            break;

          case 0x0049:                               /* clear memory */
            memoryClear(true,command,length-1);
            break;

          case 0x004a:                               /* read memory to address */
            bufferReadAddres(true,command,length-1);
            break;

          case 0x004b:                               /* read all memory to address */
            bufferReadAddresAll(true,command,length-1);
            break;

          case 0x0059:                               /* 80 column mode */
            // Width changes are applied to every page, not only the selected one.
            set132ByteMode(false);
            break;

          case 0x005a:                               /* 132 column mode */
            set132ByteMode(true);
            break;

          default:
            break;
        }
        break;

      case 0x0031:                                   /* set tab stop */
        tabSet(pageSelect,false);
        break;

      case 0x0032:                                   /* clear tab stop */
        tabClear(pageSelect,false);
        break;

      case 0x0033:                                   /* clear all tab stops */
        tabClearAll();
        break;

      case 0x0036:                                   /* video attribute set */
        memory[pageSelect].videoAttrSet(command[0]);
        break;

      case 0x0037:                                   /* video priority set */
        memory[pageSelect].videoPriorSet(command[0]);
        break;

      case 0x003a:                                   /* page select */
        // The page byte is offset by 32 and checked in pageToSelect.
        pageToSelect(command[0]);
        break;

      case 0x003b:                                   /* page select for display */
        // The page byte is offset by 32 and checked in pageToDisplay.
        pageToDisplay(command[0]);
        break;

      case 0x003c:                                   /* read buffer */
        memory[pageSelect].bufferRead();
        break;

      case 0x003d:                                   /* read buffer address */
        // The short form takes a four-byte address pair, decoded by addressConvert.
        bufferReadAddres(false,command,length);
        break;

      case 0x003e:                                   /* reset modified data tags */
        memory[pageSelect].mdTagsReset();
        break;

      case 0x0041:                                   /* cursor up */
        if (pageSelect == pageDisplay)
          memory[pageDisplay].positionPaint();
        memory[pageSelect].cursorUp();
        paint();
        break;

      case 0x0043:                                   /* cursor right */
        if (pageSelect == pageDisplay)
          memory[pageDisplay].positionPaint();
        memory[pageSelect].cursorRight();
        paint();
        break;

      case 0x0046:                                   /* cursor last */
        if (pageSelect == pageDisplay)
          memory[pageDisplay].positionPaint();
        memory[pageSelect].cursorEnd();
        paint();
        break;

      case 0x0048:                                   /* cursor home */
        if (pageSelect == pageDisplay)
          memory[pageDisplay].positionPaint();
        memory[pageSelect].cursorHome();
        paint();
        break;

      case 0x0049:                                   /* clear memory */
        // The short form takes four address bytes; the long form 0x0049 uses decimal parameters.
        memoryClear(false,command,length);
        break;

      case 0x004a:                                   /* erase to end of page */
        memory[pageSelect].eopEraseTo(false);
        break;

      case 0x004b:                                   /* erase to end of line */
        memory[pageSelect].eolEraseTo(false);
        break;

      case 0x004c:                                   /* line insert */
        memory[pageSelect].lineInsert(false);
        break;

      case 0x004d:                                   /* line delete */
        memory[pageSelect].lineDelete(false);
        break;

      case 0x004e:                                   /* local edit disable */
        localLineEditDisable();
        break;

      case 0x004f:                                   /* char insert */
        memory[pageSelect].charInsert(false);
        break;

      case 0x0050:                                   /* char delete */
        memory[pageSelect].charDelete(false);
        break;

      case 0x0051:                                   /* read memory with attributes */
        bufferReadAddresAllAttribs(false,command,length);
        break;

      case 0x0057:                                   /* protect sm switch on */
        // The protect switch resets pages and modes and leaves the keyboard locked.
        protectSmSwitch(true);
        break;

      case 0x0058:                                   /* protect sm switch off */
        protectSmSwitch(false);
        break;

      case 0x005b:                                   /* field start extended */
        memory[pageSelect].fieldStartExt(command[0],command[1],command[2]);
        break;

      case 0x005d:                                   /* read all memory to address */
        bufferReadAddresAll(false,command,length);
        break;

      case 0x0060:                                   /* field start with color */
        memory[pageSelect].fieldStartColor(command,length);
        break;

      case 0x0061:                                   /* cursor address read */
        cursorAddressRead();
        break;

      case 0x0062:                                   /* keyboard unlock */
        keyboardUnlock();
        break;

      case 0x0063:                                   /* keyboard lock */
        keyboardLock();
        break;

      case 0x0064:                                   /* function key simulate */
        // The host can trigger a function key send as if the user had pressed it.
        fKeySimulate(command[0]);
        break;

      case 0x0069:                                   /* tab back */
        if (pageSelect == pageDisplay)
          memory[pageDisplay].positionPaint();
        tabBack(pageSelect);
        paint();
        break;

      case 0x0070:                                   /* page set maximum */
        pageSetMaxNumber(command[0]);
        break;

      case 0x0071:                                   /* reinitialize */
        reinitialize();
        break;

      case 0x0072:                                   /* define data types */
        defineDataTypes(command);
        break;

      case 0x0076:                                   /* terminal configuration set */
        // Only the 'M' setting is read, and it sets returnFKey.
        termConfigSet(command,length);
        break;

      default:
        break;
    }
  } // end ioEscapeInput


  // define data types
  private void defineDataTypes(short[] command)
  {
    int i,j;

    i = 0;
    // Each pair of hex digits makes one entry, for at most 96 entries from 192 characters; e.g.
    // "E1" stores 225. A shorter command overwrites only the leading entries, and non-hex
    // characters count as 0.
    for (j=0;j < 192 && j+1 < command.length;j+=2)
      dataTypes[i++] = (short)((getHex(command[j]) << 4) + getHex(command[j+1]));
  }

  // set 132-byte mode
  private void set132ByteMode(boolean mode)
  {
    int i;

    // All pages change width before the terminal is resized and redrawn, so the redraw sees the
    // new width.
    for (i=0;i < MAXPAGES;i++)
      memory[i].setWideScreen(mode);
    tn6530.resizeScreen();
    tn6530.redisplay();
  }

  // get hex value of character
  private int getHex(short s)
  {
    // Accepts both letter cases; anything that is not a hex digit gives 0.
    if (s >= '0' && s <= '9')
      return (s - '0');

    if (s >= 'a' && s <= 'f')
      return (s + 10 - 'a');

    if (s >= 'A' && s <= 'F')
      return (s + 10 - 'A');

    return (0);
  }

  // ioStreamInput
  public void ioStreamInput(short c)
  {
    // nothing to process
    if (c == -1)
      return;

    // Codes 13, 10, 9 and 8 move the cursor on the selected page; 14 and 15 toggle SO or, in
    // double-byte mode, store a blank; every other value, including other control codes, is stored
    // as data.
    switch (c)
    {
      case 13:
        if (pageSelect == pageDisplay)
          memory[pageDisplay].positionPaint();
        memory[pageSelect].carriageReturn(false);
        paint();
        return;
  
      case 10:
        if (pageSelect == pageDisplay)
          memory[pageDisplay].positionPaint();
        memory[pageSelect].cursorDown();
        paint();
        return;
  
      case 9:
        if (pageSelect == pageDisplay)
          memory[pageDisplay].positionPaint();
        tabHorizontal(pageSelect);
        paint();
        return;
  
      case 8:
        if (pageSelect == pageDisplay)
          memory[pageDisplay].positionPaint();
        memory[pageSelect].doCursorLeft(false);
        paint();
        return;

      case 14: // SO
        // In double-byte mode shift codes are not toggled, and a space is written in their place.
        if (tn6530.doubleByte)
          memory[pageSelect].characterIoAdd((short)0x0020);
        else
          SO = true;
        return;

      case 15: // SI
        if (tn6530.doubleByte)
          memory[pageSelect].characterIoAdd((short)0x0020);
        else
          SO = false;
        return;

    }

    // Falls through here for every code not handled above.
    memory[pageSelect].characterIoAdd(c);
  }

  // keyboard input
  public void keyBoardInput(int keyChar)
  {
    int x,y;

    // high priority
    if (3 == keyChar)
    {
      // Key 3 sends a break before the lock check, so it works even while the keyboard is locked.
      tn6530.tcp.sendBreak();
      return;
    }

    // note type ahead if needed
    if (keyboardLckd)
    {
      // While locked, keys are kept only when the terminal's clipboard flag is set; otherwise they
      // are dropped.
      if (tn6530.clipboard)
        typeAheadStore((short)keyChar,DATA);
      return;
    }

    switch (keyChar)
    {
      // These control codes are ignored when typed.
      case 0:
      case 1:
      case 5:
      case 6:
      case 7:
        return;

      case 8:
        // Backspace acts on the displayed page and passes insertMode so the page can close up the
        // gap.
        memory[pageDisplay].doCursorLeft(insertMode);
        paint();
        return;

      case 9:
        return;

      case 10:
        // Line feed acts as the enter path: returnKey(false) sends function key 86 or does a local
        // carriage return.
        returnKey(false);
        return;

      case 18:
      case 19:
      case 25:
      case 27:
        return;

      // normal alphanumeric characters
      default:
        // Stores the key at the cursor of the displayed page, then redraws the cursor itself
        // without a full paint.
        memory[pageDisplay].characterKbAdd(keyChar,insertMode);
        x = memory[pageDisplay].cursorXGetNoPos();
        y =  memory[pageDisplay].cursorYGet();

        // A negative x means the page has no cursor position, so the cursor is hidden.
        if (x >= 0 && !keyboardLckd)
        {
          char ch;

          // Double-byte mode shows the raw cell value; otherwise the low byte is translated
          // through to8859.
          if (tn6530.doubleByte)
            ch = (char)memory[pageDisplay].positionGet();
          else
            ch = (char)to8859[memory[pageDisplay].positionGet() & 255];

          tn6530.cursor6530(x,y,ch,true);
        }
        else
          tn6530.cursorOff();
        return;
    }
  }

  // double byte keyboard input routine
  public void keyBoardInputDbl(byte[] c)
  {
    int x,y;

    // note type ahead if needed
    if (keyboardLckd)
    {
      if (tn6530.clipboard)
      {
        // Each byte is queued as its own DATA entry, so on replay keyBoardInput sees the two
        // halves of a pair as two separate keys.
        typeAheadStore((short)(c[0] & 255),DATA);
        if (c.length == 2)
          typeAheadStore((short)(c[1] & 255),DATA);
      }

      return;
    }

    // A single byte goes through the normal add path, and a pair through the double-byte path.
    if (1 == c.length)
      memory[pageDisplay].characterKbAdd((short)(c[0] & 255),insertMode);
    else
      memory[pageDisplay].characterKbAddDbl(c,insertMode);
    x = memory[pageDisplay].cursorXGetNoPos();
    y = memory[pageDisplay].cursorYGet();
    if (x >= 0 && !keyboardLckd)
    {
      char ch;

      // The cell value is used as it is, without the to8859 translation keyBoardInput applies in
      // single-byte mode.
      ch = (char)memory[pageDisplay].positionGet();

      tn6530.cursor6530(x,y,ch,true);
    }
    else
      tn6530.cursorOff();

  }

  // keyboardFunctionInput
  public void keyFunctionInput(int key)
  {
    int x,y;

    // high priority
    if (20 == key)
    {
      // Key 20 sends a break and key 21 sends a reset and unlocks; both are handled before the
      // lock check.
      tn6530.tcp.sendBreak();
      return;
    }

    if (21 == key)
    {
      tn6530.tcp.sendReset();
      keyboardLckd = false;
      return;
    }

    // only unlock
    if (22 == key)
    {
      // Key 22 unlocks locally without telling the host.
      tn6530.status6530("BLOCK");
      keyboardLckd = false;
      return;
    }

    // note type ahead if needed
    if (keyboardLckd)
    {
      // Locked function keys are queued as FKEY entries, under the same clipboard condition as
      // data keys.
      if (tn6530.clipboard)
        typeAheadStore((short)key,FKEY);
      return;
    }

    // -1 means no key.
    if (-1 == key)
      return;

    // The cursor position is read before any move, because it is what sendFunctionKey reports to
    // the host.
    x = memory[pageDisplay].cursorXGetNoPos();
    y = memory[pageDisplay].cursorYGet();

    // repaint the current position
    memory[pageDisplay].positionPaint();

    switch (key)
    {
      case 1:    // cursor home
        memory[pageDisplay].cursorHome();
        paint();
        return;

      case 2:    // cursor end
        memory[pageDisplay].cursorEnd();
        paint();
        return;

      case 5:    // cursor up
        memory[pageDisplay].cursorUp();
        paint();
        return;

      case 6:    // cursor down
        memory[pageDisplay].cursorDown();
        paint();
        return;

      case 7:    // cursor left
        memory[pageDisplay].cursorLeft(false);
        paint();
        return;

      case 8:    // cursor right
        memory[pageDisplay].cursorRight();
        paint();
        return;

      case 10:   // enter
        // Locks first; returnKey then either keeps the lock and sends the key, or unlocks again
        // and does a carriage return.
        keyboardLckd = true;
        returnKey(false);
        paint();
        return;

      case 11:   // tab
        memory[pageDisplay].positionPaint();
        tabHorizontal(pageDisplay);
        paint();
        return;

      case 12:   // back tab
        memory[pageDisplay].positionPaint();
        tabBack(pageDisplay);
        paint();
        return;

      case 13:   // character insert
        // Key 13 turns off insert mode if it is on; otherwise it inserts one character and leaves
        // insertMode off.
        if (insertMode)
        {
          insertMode = false;
          tn6530.status6530("BLOCK");
          paint();
        }
        else
        {
          memory[pageDisplay].charInsert(true);
          displayPaint();
        }
        return;

      case 14:   // character delete
        memory[pageDisplay].charDelete(true);
        displayPaint();
        return;

      case 15:   // tab set
        tabSet(pageDisplay,true);
        paint();
        return;

      case 16:   // tab clear
        tabClear(pageDisplay,true);
        paint();
        return;

      case 17:   // tab clear all
        tabClearAll();
        paint();
        return;

      case 18:   // erase to end of line
        // The erase keys act on the page chosen by pageSelect, while the repaint is for the
        // displayed page.
        memory[pageSelect].eolEraseTo(true);
        displayPaint();
        return;

      case 19:   // erase to end of page
        memory[pageSelect].eopEraseTo(true);
        displayPaint();
        return;

      case 84:   // line insert
        // With local editing on, the line is inserted on screen; in protect mode, where localEdit
        // is false, the key goes to the host.
        if (localEdit)
        {
          memory[pageDisplay].lineInsert(true);
          displayPaint();
        }
        else
        {
          keyboardLckd = true;
          tn6530.status6530("KBD LOCK");
          tn6530.tcp.sendFunctionKey(key,pageDisplay,x,y);
        }
        return;

      case 116:  // line delete
        if (localEdit)
        {
          memory[pageDisplay].lineDelete(true);
          displayPaint();
        }
        else
        {
          keyboardLckd = true;
          tn6530.status6530("KBD LOCK");
          tn6530.tcp.sendFunctionKey(key,pageDisplay,x,y);
        }
        return;

      case 118:  // return
        // returnKey(true) sends 118 when returnFKey is set, otherwise it does a carriage return
        // with false.
        returnKey(true);
        paint();
        return;

      case 129:  // control return
        memory[pageSelect].controlReturn();
        paint();
        return;

      case 130:  // control end
        memory[pageSelect].controlEnd();
        paint();
        return;

      case 132:  // insert mode
        tn6530.status6530("INSERT MODE");
        insertMode = true;
        paint();
        return;

      case 133:  // carriage return
        memory[pageSelect].positionPaint();
        memory[pageSelect].carriageReturn(true);
        paint();
        return;

      case 1000: // field dump
        memory[pageDisplay].fieldsDump();
        return;

      default:
        // Any key not handled locally is sent to the host with the page and the cursor position
        // taken before the move, and the keyboard stays locked until the host unlocks it.
        keyboardLckd = true;
        tn6530.status6530("KBD LOCK");
        tn6530.tcp.sendFunctionKey(key,pageDisplay,x,y);
        return;
    } // end switch
  } // end routine

  // tabWord
  public void tabWord(boolean direction)
  {
    // Word tabbing is ignored while locked.
    if (!keyboardLckd)
    {
      memory[pageDisplay].tabWord(direction);
      paint();
    }
  }

  // get unprotected fields
  public StringBuffer getUnprotected()
  {
    StringBuffer sb;

    sb = memory[pageDisplay].getUnprotected();
    return(sb);
  }

  // release resources on mode switch
  public short[] modeSwitch()
  {
    // Releases everything and returns no page data.
    cleanup();
    return(null);
  }

  // scroll
  public void scroll(int yLines)
  {
  }

  // status paint
  public void statusPaint()
  {
    // Same status rules as displayPaint, without repainting the page.
    if ((pageDisplay == 0) || keyboardLckd)
      tn6530.status6530("KBD LOCK");
    else
      if (insertMode)
        tn6530.status6530("INSERT MODE");
      else
        tn6530.status6530("BLOCK");
  }

  // get character
  public char getChar(int i)
  {

    // Double-byte mode returns the raw cell value; otherwise the low byte is translated through
    // to8859.
    if (tn6530.doubleByte)
        return (char)memory[pageDisplay].positionGet(i);
    return (char)to8859[memory[pageDisplay].positionGet(i) & 255];
  }


  // type-ahead store
  public void typeAheadStore(short value,short des)
  {
    // Entries past TYPEAHEADSIZE are dropped without notice.
    if (typeAheadLen < TYPEAHEADSIZE)
    {
      typeAhead[typeAheadLen] = value;
      typeAheadDes[typeAheadLen] = des;
      typeAheadLen++;
    }
  }

  // type-ahead process
  public void typeAheadProcess()
  {
    int i,j;
    short[] di = new short [TYPEAHEADSIZE];
    short fkey;
    int ls;

    fkey = -1;                                         /* in case of function key */
    j = 0;
    ls = 0;
    // Nothing is replayed while locked, so a call made before unlock leaves the buffer intact.
    if (typeAheadLen != 0 && !keyboardLckd)
    {
      // Collects data keys up to the first function key; at most one function key is handled per
      // call.
      for (i=0;i<typeAheadLen;i++)
      {
        if (FKEY == typeAheadDes[i])
        {
          // The post-increment counts the function key entry as used, so the shift below removes
          // it.
          fkey = typeAhead[i++];
          break;
        }
        else
        {
          di[i] = typeAhead[i];
          ls++;
        }
      }

      // Shifts the unused entries to the front; e.g. with a, b, F, c queued, di gets a and b, fkey
      // is F, and only c stays, with typeAheadLen 1.
      j = i;
      i = 0;
      while (j < typeAheadLen)
      {
        typeAhead[i  ] = typeAhead[j];
        typeAheadDes[i++] = typeAheadDes[j++];
      }
      // keep only the entries not consumed
      typeAheadLen = i;

      // process data keys
      for (i=0;i<ls;i++)
        keyBoardInput(di[i]);

      // process function key
      if (-1 != fkey)
      {
        // A sent function key usually relocks the keyboard, so the rest waits for the next unlock
        // and call.
        keyFunctionInput(fkey);
      }
    }
  }

  // paint cursor at current location
  public void paint()
  {
    int x,y;

    // Uses cursorXGet, unlike the keystroke paths, which use cursorXGetNoPos.
    x = memory[pageDisplay].cursorXGet();
    y = memory[pageDisplay].cursorYGet();

    // The cursor is drawn only when there is a position and the keyboard is unlocked; otherwise it
    // is hidden.
    if (x >= 0 && !keyboardLckd)
    {
      char ch;

      if (tn6530.doubleByte)
        ch = (char)memory[pageDisplay].positionGet();
      else
        ch = (char)to8859[memory[pageDisplay].positionGet() & 255];

      tn6530.cursor6530(x,y,ch,true);
    }
    else
      tn6530.cursorOff();
  }

  // escape sequence helpers

  // page to select
  private void pageToSelect(short pageNo)
  {
    // The page byte is offset by 32; e.g. '!' (33) gives page 1. Page 0 and values past MAXPAGES-1
    // are ignored.
    pageNo -= 32;
    if (pageNo < 1 || pageNo >= MAXPAGES)
      return;
    pageSelect = pageNo;
  }

  // page to display
  private void pageToDisplay(short pageNo)
  {
    pageNo -= 32;
    // Unlike pageToSelect, page 0 is accepted here.
    if (pageNo < 0 || pageNo >= MAXPAGES)
      return;
    pageDisplay = pageNo;
  }

  // page set maximum number
  private void pageSetMaxNumber(short pageNo)
  {
    // This byte is offset by 48 and only range-checked.
    pageNo -= 48;
    if (pageNo < 0 || pageNo > 16)
      return;
    // maximum page count is not used
  }

  // address translate
  private int[] addressNormalXlate(short[] command)
  {
    int[] a = new int[2];

    // The first byte goes to a[1] and the second to a[0], each less 32; e.g. '!' and '%' give a =
    // {5, 1}.
    a[1] = command[0] - 32;
    a[0] = command[1] - 32;

    return(a);
  }

  // extended address translate
  private int[] addressExtendedXlate(short[] command,int length)
  {
    int type = 0;
    int[] a = new int[2];
    a[0] = 0;
    a[1] = 0;

    int i;
    for (i=0;i<length;i++)
    {
      // Semicolons (59) separate decimal fields: the first field builds a[1] and the second a[0];
      // other characters and any later fields are ignored.
      if (command[i] == 59)
         type++;
      else if ((command[i] >= 48) && (command[i] <= 57))
        switch (type)
        {
          case 0:
            // Digits add up in base 10; e.g. "5;12" gives a[1]=5 and a[0]=12, which become 4 and
            // 11 below.
            a[1]=a[1]*10+(command[i]-48);
            break;

          case 1:
            a[0]=a[0]*10+(command[i]-48);
            break;

        }
    }

    // convert to zero-based
    if (a[0] > 0)
      a[0]--;
    if (a[1] > 0)
      a[1]--;

    return(a);
  }

  // cursor address set
  private void cursorAddressSet(boolean extended,short[] command, int length)
  {
    int i[];

    if (extended)
      i = addressExtendedXlate(command,length);
    else
      i = addressNormalXlate(command);

    // The pair is passed in the order the translators return it, a[0] first.
    memory[pageSelect].cursorAddrSet(i[0],i[1]);
  }

  // cursor address read
  private void cursorAddressRead()
  {
    short[] s;
    int i;
    int j;
    int n;
    int x,y;

    // getRowCol must run first because the address is split using myColumns.
    getRowCol();

    i = 0;
    s = new short[16];
    n = memory[pageSelect].cursorAddrGet();
    // With no cursor position, row and column are reported as 0.
    if (n == -1)
    {
      x = 0;
      y = 0;
    }
    else
    {
      // A linear address splits into column and row; e.g. 165 with 80 columns gives x=5, y=2.
      x = n % myColumns;
      y = n / myColumns;
    }

    // The reply frame is SOH, '_', page+32, row+32, column+32, ETX, then a check byte, 7 shorts in
    // all.
    s[i++] = 0x0001;                                     /* start of header */
    s[i++] = (short)'_';
    s[i++] = (short)(pageSelect+32);
    s[i++] = (short)(y+32);
    s[i++] = (short)(x+32);
    s[i++] = (short)0x0003;

    // checksum
    s[i++] = 0;
    // The check byte is the XOR of positions 1 to 5, leaving out the leading SOH.
    for (j=1;j<6;j++)
      s[6] ^= s[j];
    tn6530.tcp.sendData(s,i);
  }

  // buffer address set
  private void bufferAddressSet(boolean extended,short[] command, int length)
  {
    int i[];

    if (extended)
      i = addressExtendedXlate(command,length);
    else
      i = addressNormalXlate(command);

    // Sets the write address used by later data from the host, not the visible cursor.
    memory[pageSelect].bufferAddrSet(i[0],i[1]);
  }

  // tab set
  private void tabSet(int pageNo,boolean display)
  {
    int cursorAddr,column;

    // Tab stops are kept only outside protect mode, where protect-mode pages handle tabbing
    // themselves.
    if (!tn6530.getProtectSm())
    {
      // Keyboard calls use the cursor address; host calls use the buffer address.
      if (display)
        cursorAddr = memory[pageNo].cursorAddrGet();
      else
        cursorAddr = memory[pageNo].bufferAddrGet();
      // The column is taken modulo 80, matching the fixed width used outside protect mode.
      column = cursorAddr % 80;
      tabStops[column] = true;
    }
  }

  // tab clear
  private void tabClear(int pageNo,boolean display)
  {
    int cursorAddr,column;

    if (!tn6530.getProtectSm())
    {
      if (display)
        cursorAddr = memory[pageNo].cursorAddrGet();
      else
        cursorAddr = memory[pageNo].bufferAddrGet();
      column = cursorAddr % 80;
      tabStops[column] = false;
    }
  }

  // tab clear all
  private void tabClearAll()
  {
    int i;

    // In protect mode the call leaves the stops as they are.
    if (!tn6530.getProtectSm())
      for (i=0;i<80;i++)
        tabStops[i] = false;
  }

  // protect switch
  private void protectSmSwitch(boolean turnOn)
  {
    int i;

    // reset terminal
    pageSelect = 1;
    pageDisplay = 1;
    for (i=0;i<MAXPAGES;i++)
    {
      memory[i].videoPriorSet((short)0);
      memory[i].bufferAddrSet(0,0);
      memory[i].cursorAddrSet(0,0);
    }


    insertMode = false;
    // The keyboard is always left locked after the switch, until the host unlocks it.
    keyboardLckd = true;
    tn6530.status6530("KBD LOCK");

    if (turnOn)
    {
      // Protect-mode pages get a reference back to this object; non-protect pages do not.
      for (i=0;i<MAXPAGES;i++)
        memory[i] = new T6memBp(tn6530, this);

      // initialize data types
      for (i=0;i<96;i++)
        dataTypes[i] = dataTypesInit[i];

      tn6530.setProtectSm(true);
      // Turning protect mode on disables local line editing, so line insert and delete go to the
      // host.
      localEdit = false;
    }
    else
    {
      for (i=0;i<MAXPAGES;i++)
        memory[i] = new T6memBn(tn6530);
      tn6530.setProtectSm(false);
      localEdit = true;
    }
  }

  // memory clear
  private void memoryClear(boolean extended,short[] command, int length)
  {
    int[] i;

    i = new int[2];
    // Both forms produce a start and an end linear address; an extended command with no parameters
    // clears the whole screen.
    if (extended)
      addressExtendedConvert(command,length,i);
    else
      addressConvert(command,i);

    memory[pageSelect].memoryClear(i[0],i[1]);
  }

  // function key simulate
  private void fKeySimulate(short type)
  {
    int x,y;

    // Uses the displayed page's cursor and locks the keyboard, as a user function key does.
    x = memory[pageDisplay].cursorXGet();
    y = memory[pageDisplay].cursorYGet();
    keyboardLckd = true;
    tn6530.status6530("KBD LOCK");
    tn6530.tcp.sendFunctionKey(type,pageDisplay,x,y);
  }

  // reinitialize
  private void reinitialize()
  {
    int i;

    // Every page is replaced with a fresh non-protect page, discarding all contents; data types
    // are not reset here.
    for (i=0;i<MAXPAGES;i++)
      memory[i] = new T6memBn(tn6530);
    pageSelect = 1;
    pageDisplay = 1;

    // Protect mode is turned off before tabClearAll, which does nothing while protect mode is on.
    tn6530.setProtectSm(false);
    keyboardLckd = true;
    insertMode = false;
    localEdit = true;
    tabClearAll();

    // new keyboard mode
    tn6530.modeState = 1;

    // reset CM line
    tn6530.status6530("KBD LOCK");
    tn6530.line25.reset();
  }

  // user subroutines
  private void keyboardLock()
  {
    // Repaints the cursor cell before locking, since paint will not draw the cursor once locked.
    memory[pageDisplay].positionPaint();
    keyboardLckd = true;
    tn6530.status6530("KBD LOCK");
  }

  private void keyboardUnlock()
  {
    // Unlocking does not replay type-ahead by itself; typeAheadProcess must be called to do that.
    keyboardLckd = false;
    tn6530.status6530("BLOCK");
    // Redraws the cursor, which paint shows only while unlocked.
    paint();
  }

  private void localLineEditDisable()
  {
    localEdit = false;
  }

  /**
   * i is the page index; protect mode hands tabbing to the page, otherwise the tabStops array is
   * used.
   */
  private void tabHorizontal(int i)
  {
    short[] a;
    int n,j;
    int cursorAddr,column;

    getRowCol();
    // n is the screen size, used to wrap the address past the last cell back to the start.
    n = myColumns * myRows;
    if (tn6530.getProtectSm())
    {
      memory[pageDisplay].positionPaint();
      memory[i].tabHorizontal();
      paint();
    }
    else
    {
      a = memory[i].getDataPlane();
      cursorAddr = memory[i].cursorAddrGet();

      if (tn6530.doubleByte)
      {
        // In double-byte mode the scan starts one cell further when the cursor is on a two-byte
        // character.
        if (tn6530.twoByte(a[cursorAddr]))
          cursorAddr += 1;
      }

      column = cursorAddr % myColumns;
      // If no stop lies to the right, j reaches myColumns and the cursor moves to column 0 of the
      // next row.
      for (j=column+1;j < myColumns;j++)
        if (tabStops[j])
          break;
      // E.g. with 80 columns, address 85 (column 5) and a stop at 10 gives 90; with no stops it
      // gives 160; from 1919 it gives 1920, which wraps to 0.
      cursorAddr += j-column;
      if (cursorAddr >= n)
        cursorAddr -= n;
      memory[i].cursorAddrSet(cursorAddr);
    }
  }

  private void tabBack(int i)
  {
    int cursorAddr,column,j;

    getRowCol();
    int n;
    n = myColumns * myRows;
    if (tn6530.getProtectSm())
    {
      memory[pageDisplay].positionPaint();
      memory[i].tabBack();
      paint();
    }
    else
    {
      cursorAddr = memory[i].cursorAddrGet();
      column = cursorAddr % myColumns;
      // From column 0 the search starts at the last column of the previous row.
      if (column == 0)
      {
        column = myColumns - 1;
        j = myColumns - 1;
        cursorAddr--;
      }
      else
        j = column - 1;
      // The loop ends at the nearest stop to the left, or at -1 when none is found.
      while (j >= 0)
        if (tabStops[j])
          break;
        else
          j--;
      // E.g. address 85 with a stop at 2 gives 82; with no stops it gives 79. From address 80 with
      // a stop at 10, column becomes 79 and the result is 10.
      cursorAddr -= column - j;
      // Moving back from the first cell wraps to the end of the screen.
      if (cursorAddr < 0)
        cursorAddr += n;
      memory[i].cursorAddrSet(cursorAddr);
    }
  }

  private void addressConvert(short[] command,int[]a)
  {
    int my_x,my_y;

    // getRowCol sets myColumns, which is needed for the linear address.
    getRowCol();
    my_y = command[1];
    my_x = command[0];
    my_x -= 32;
    my_y -= 32;
    // Bytes are offset by 32 and the first of each pair is multiplied by the column count; e.g.
    // '!','%','"','$' with 80 columns give start 85 and end 164.
    a[0] = my_y + my_x * myColumns;
    my_y = command[3];
    my_x = command[2];
    my_x -= 32;
    my_y -= 32;
    a[1] = my_y + my_x * myColumns;
  }

  private void addressExtendedConvert(short[] command,int length,int[]a)
  {
    int i;
    int my_x,my_x2,my_y,my_y2,type;

    my_x = 0;
    my_y = 0;
    my_x2= 0;
    my_y2= 0;
    type = 0;
    getRowCol();
    // With no parameters the range is the whole screen, 0 to rows*columns-1.
    if (length == 0)               // no line so return beginning and end of screen
    {
      a[0] = 0;
      a[1] = myColumns * myRows - 1;
      return;
    }

    // Up to four semicolon-separated decimal fields are read, in the order row, column, end row,
    // end column.
    for (i=0;i<length;i++)
    {
      if (command[i] == 59)
         type++;
      else if ((command[i] >= 48) && (command[i] <= 57))
        switch (type)
        {
          case 0:
            my_y = my_y*10+(command[i]-48);
            break;

          case 1:
            my_x = my_x*10+(command[i]-48);
            break;

          case 2:
            my_y2 = my_y2*10+(command[i]-48);
            break;

          case 3:
            my_x2 = my_x2*10+(command[i]-48);
            break;
        }
    }
    // convert to zero-based
    if (my_x > 0)
      my_x--;
    if (my_y > 0)
      my_y--;
    if (my_x2 > 0)
      my_x2--;
    if (my_y2 > 0)
      my_y2--;

    // E.g. "2;6;3;5" with 80 columns gives start 85 and end 164.
    a[0] = my_x+my_y*myColumns;
    a[1] = my_x2+my_y2*myColumns;
  }

  private void bufferReadAddresAll(boolean mode,short[] command, int length)
  {
    int[] i;

    i = new int[2];
    if (mode)
      addressExtendedConvert(command,length,i);
    else
      addressConvert(command,i);

    // The page reads the range from the start to the end address.
    memory[pageSelect].bufferReadAddressAll(i[0],i[1]);
  }

  private void bufferReadAddresAllAttribs(boolean mode,short[] command, int length)
  {
    int[] i;

    i = new int[2];
    if (mode)
      addressExtendedConvert(command,length,i);
    else
      addressConvert(command,i);

    // Same address decoding as bufferReadAddresAll, but the page reads the attributes as well.
    memory[pageSelect].bufferReadAddressAllAttribs(i[0],i[1]);
  }

  private void bufferReadAddres(boolean mode,short[] command, int length)
  {
    int[] i;

    i = new int[2];
    if (mode)
      addressExtendedConvert(command,length,i);
    else
      addressConvert(command,i);

    // Same address decoding, passed to the page's single read operation.
    memory[pageSelect].bufferReadAddress(i[0],i[1]);
  }

  private void termConfigSet(short[] command,int length)
  {
    int j;

    j = 0;
    while (j < length)
    {
      // Scans for the first 'M' (77); an optional space (32) may follow, then '1' (49) sets
      // returnFKey and any other byte clears it.
      if (command[j] == 77)
      {
        j++;
        if (command[j] == 32)
          j++;
        if (command[j] == 49)
          tn6530.returnFKey = true;
        else
          tn6530.returnFKey = false;
        // Only the first 'M' setting is used; the rest of the command is ignored.
        return;
      }
      j++;
    }
  }

  private void enterKey()
  {
    int x,y;

    if (tn6530.returnFKey)
    {
      x = memory[pageDisplay].cursorXGet();
      y = memory[pageDisplay].cursorYGet();
      tn6530.status6530("KBD LOCK");
      tn6530.tcp.sendFunctionKey(86,pageDisplay,x,y);
    }
    else
    {
      memory[pageDisplay].positionPaint();
      memory[pageDisplay].carriageReturn(true);
    }
  }

  // returnKey: paintCheck selects the return key over the enter key
  private void returnKey(boolean paintCheck)
  {
    int x,y;

    // With returnFKey set, the key is sent to the host as 118 when paintCheck is true, otherwise
    // as 86, and the keyboard stays locked.
    if (tn6530.returnFKey)
    {
      x = memory[pageDisplay].cursorXGetNoPos();
      y = memory[pageDisplay].cursorYGet();
      keyboardLckd = true;
      tn6530.status6530("KBD LOCK");
      tn6530.tcp.sendFunctionKey(paintCheck ? 118 : 86,pageDisplay,x,y);
    }
    else
    {
      // Without returnFKey, the keyboard is unlocked and a local carriage return is done, passing
      // the inverse of paintCheck.
      keyboardLckd = false;
      memory[pageDisplay].positionPaint();
      memory[pageDisplay].carriageReturn(!paintCheck);
    }
  }
}
