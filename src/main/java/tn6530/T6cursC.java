/*
 * Keeps the cursor and screen state for a 6530-style terminal. It tracks a logical cursor address
 * into a T6memC memory, the cursor's screen column and row, and a display anchor, which is the
 * first memory address shown; all painting goes through callbacks on the Tn6530 owner. Host bytes
 * arrive through ioStreamInput and escape sequences through ioEscapeInput. These move the cursor,
 * edit memory, set tabs or lock the keyboard. Keys arrive through keyBoardInput, keyBoardInputDbl
 * and keyFunctionInput, which echo into memory, collect typed data in an input buffer and send it
 * over tn6530.tcp. Keys pressed outside a read wait in a type-ahead queue that typeAheadProcess
 * replays once a read starts. Most moves erase the cursor, repaint the cell under it, update
 * cursorAddr and displayX/displayY together, recompute the anchor, refresh the screen if the
 * anchor changed, and then paint the cursor again.
 */
package tn6530;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;

import utility.Trace;

/**
 * cursorAddr, displayX, displayY and displayAnchor must change together. displayAnchorSet derives
 * the anchor as cursorAddr - displayX - displayY*columns, so a move that updates only one of them
 * shifts the visible page.
 */
public final class T6cursC implements T6curs
{

   /**
    * Capacity of the input buffer. Typed bytes are normally flushed once inputSize reaches
    * tn6530.readCount.
    */
   private static final int INPUTSIZE = 384;
   /**
    * Capacity of the type-ahead queue. typeAheadStore drops keys silently once it holds this many.
    */
   private static final int TYPEAHEADSIZE = 1500;
   private static final short ESCAPE6 = 0;
   /**
    * DATA and FKEY are the descriptor values stored in typeAheadDes, telling typeAheadProcess
    * whether a queued entry replays as a plain key or as a function key.
    */
   private static final short DATA = 0;
   private static final short FKEY = 1;
   private Tn6530 tn6530;
   /**
    * Terminal memory holding the data, attribute and video planes; the cursor and anchor addresses
    * below index it.
    */
   private T6memC memory;
   private LineDraw lineDraw;
   // Memory offsets
   private int cursorAddr;
   /**
    * Logical memory address shown at the top-left cell. displayAnchorSet and cursorRoll keep it
    * between 0 and memorysize - rows*columns.
    */
   private int displayAnchor;
   // X Y addresses
   private int displayX;
   /**
    * Screen row of the cursor. cursorMotion clamps it to 0..rows-1, while displayX wraps into the
    * previous or next row.
    */
   private int displayY;
   /**
    * Bytes typed during a read, counted by inputSize. They are sent as a block on Enter, on a
    * function key, or when readCount is reached.
    */
   private short[] input;
   private int inputSize;
   /**
    * typeAhead and typeAheadDes are parallel arrays: the key value and its DATA/FKEY descriptor
    * share an index below typeAheadLen.
    */
   private short[] typeAhead;
   private short[] typeAheadDes;
   private int typeAheadLen;
   /**
    * Scratch row, one char per column, filled by displayRefresh, linePaint and lineBlank before
    * each string6530 call; getScreen replaces it with a fresh row array.
    */
   private char[] lineBuffer;
   /**
    * Set when the host sends 0x0D. The next byte decides the effect: a 0x0A turns it into a full
    * carriageReturn, and any other byte first returns the cursor to column 0 of the same row.
    */
   private boolean crState;
   private boolean keyBoardLock;
   /**
    * Lock state saved while display page 0 forces the keyboard locked, restored when page 1 is
    * selected.
    */
   private boolean kBdLockSave;
   /**
    * When set, characterPaint repaints the whole cursor line instead of a single cell.
    */
   private boolean arabic;

   // Used for keyboard echo logging
   private short[] keyInput;

   // Set while display page 0 is selected
   private boolean displayPage0;

   /**
    * One flag per column; tabHorizontal stops at the first set flag to the right of the cursor.
    */
   private boolean tabStops[];
   /**
    * Translation table indexed by the low byte of a cell, used for cells whose attribute is not
    * 0x01.
    */
   private short[] to8859;
   /**
    * Indexed by the low 7 bits of a cell whose attribute is exactly 0x01.
    */
   private short[] bToC;  // line draw character table

   /**
    * The buffers and tab stops are sized from tnp.columns, so a later column change on the owner
    * is not reflected here. tabStops must be allocated before tabClearAll runs, and the owner is
    * stored first because both read tn6530.columns.
    */
   protected T6cursC(Tn6530 tnp)
   {
      // One-element array reused to pass a single echoed key to Trace.logShort.
      keyInput = new short[1];

      tn6530 = tnp;
      to8859 = tn6530.getTo8859();
      arabic = tn6530.context.getArabic();
      cursorAddr = 0;
      displayAnchor = 0;
      displayX = 0;
      displayY = 0;
      input = new short[INPUTSIZE];
      inputSize = 0;
      typeAhead = new short[TYPEAHEADSIZE];
      typeAheadDes = new short[TYPEAHEADSIZE];
      typeAheadLen = 0;
      lineBuffer = new char[tnp.columns];
      tnp.status6530("CONV");
      keyBoardLock = false;
      kBdLockSave = false;   
      displayPage0 = false;
      crState = false;      
      tabStops = new boolean[tn6530.columns];
      tabClearAll();
      tn6530.line25.reset();  
      // The memory object is built from the same owner, so its memorysize and addressing follow
      // the owner's geometry.
      memory = new T6memC( tnp );
      lineDraw = new LineDraw();
      bToC = lineDraw.getBtoC();
		}

   /**
    * Cleanup method to clean up before destructor.
    */
	@Override
	public void cleanup() {
		// The memory is cleaned up before its reference is dropped. Afterwards statusPaint, paint
		// and displayRefresh return early on the null fields, but the other methods dereference
		// them, so they must not be called after cleanup.
		memory.cleanup();
		memory = null;
		tn6530 = null;
		lineDraw = null;
      
		input = null;
		typeAhead = null;
		typeAheadDes = null;
		lineBuffer = null;
		keyInput = null;
		tabStops = null;
		to8859 = null;
		bToC = null;
	}

	/**
	 * Moves the cursor to the selected location.
	 *
	 * @param position to move the cursor to.
	 */
	@Override
	public void cursorSet(int position) {
		// position is a linear screen index, row*columns + column. colDiv receives the column and
		// rowMod the row, and the cursor moves by the difference from its current screen cell.
		int rowDiv, rowMod, colDiv, colMod;
		rowDiv = rowMod = colDiv = colMod = 0;
		// Do nothing if the keyboard is locked.
		if( keyBoardLock ) return;

		// The old cell is redrawn without the cursor before the cursor leaves it.
		erase();
		characterPaint();
		// Get the selected mouse X,Y
		colDiv = position % tn6530.columns;
		rowMod = position / tn6530.columns;
		// Calculate the distance
		colMod = colDiv - displayX;
		rowDiv = rowMod - displayY;
		//Move the cursor to the selected location.
		cursorAddr += colMod + (tn6530.columns * rowDiv);
		displayX = colDiv;
		displayY = rowMod;
		// In double-byte mode a click on the second byte of a pair is moved back onto its lead
		// byte.
		if (tn6530.doubleByte)
		   cursorFixup();
		paint();		
	}

    @Override
    public void displayPaint() {
         // While page 0 blanks the screen, nothing is repainted from memory.
         if( !displayPage0 ) {
            displayRefresh();
            paint();
         }
    } // displayPaint


   /**
    * Process Escape sequence
    */
   @Override
   public void ioEscapeInput( short ch, short[] buf, int size )
   {
      // ch is the code that follows the escape, and buf holds its parameter bytes. Codes with an
      // empty case are accepted and ignored, and codes with no case at all are ignored as well.
      switch( ch )
      {
         case 0x30:
            break;

         case 0x31:
            tabSet();
            break;

         case 0x32:
            tabClear();
            break;

         case 0x33:
            tabClearAll();
            break;

         case 0x36:
            videoAttrSet( buf[ 0 ] );
            break;

         case 0x37:
            videoPriorSet( buf[ 0 ] );
            break;

         case 0x38:
            break;

         case 0x39:
            break;

         case 0x3B:
            // select display page
            pageDisplay( buf[ 0 ] );
            break;

         case 0x40:
            break;

         case 0x41:
            cursorUp();
            break;

         case 0x43:
            cursorRight();
            break;

         case 0x46:
            cursorHomeDown();
            break;

         case 0x48:
            cursorHome();
            break;

         case 0x49:
            memoryClear();
            break;

         case 0x4A:
            memoryEraseToEnd();
            break;

         case 0x4B:
            memoryEraseToEndofLine();
            break;

         case 0x53:
            cursorRoll( 1 );
            break;

         case 0x54:
            cursorRoll( -1 );
            break;

         // Rolls the view by a whole screen of rows; 0x56 rolls back by the same amount.
         case 0x55:
            cursorRoll( tn6530.rows );
            break;

         case 0x56:
            cursorRoll( -tn6530.rows );
            break;

         case 0x60:
            break;

         case 0x61:
            cursorAddressGet();
            break;

         case 0x62:
            keyboardUnlock();
            break;

         case 0x63:
            keyboardLock();
            break;

         case 0x64:
            break;

         case 0x66:
            break;

         case 0x74:
            break;

         case 0x75:
            break;

         case 0x76:
            termConfigSet( buf, size );
            break;

         case 0x78:
            break;

         case 0x79:
            break;

         case 0x7A:
            break;

         case 0x07:
            break;

         case 0x14:
            break;

         case 0x12:
            break;

         case 0x13:
            // Normal cursor address: buf[0] is the row and buf[1] the column, each offset by 0x20.
            cursorAddressSet( false, buf, size );
            break;

         case 0x1C:
            break;

         case 0x0A:
            break;

         case 0x0D:
            carriageReturn();
            break;

         // For this code the last parameter byte selects the action. size is decremented first, so
         // that selector byte is excluded from the parameters passed on.
         case 0x2D:
            size--;
            switch( buf[ size ] )
            {
               case 0x4F:
                  break;

               case 0x50:
                  break;

               case 0x78:
                  break;

               case 0x44:
                  // Extended cursor address with decimal row;column fields.
                  cursorAddressSet( true, buf, size );
                  break;

               case 0x6B:
                  break;
            }
      }
   }


   @Override
   public void ioStreamInput( short ch ) {
      // A pending CR followed by anything but LF returns the cursor to column 0 of the same row
      // without writing a new line. The cursor is erased and repainted around the move, and the
      // byte itself is then handled normally.
      if( crState
      && (ch != 0x0A) ) {
         erase();
         characterPaint();
         crState = false;
         cursorAddr = cursorAddr-displayX;
         cursorMotion(-displayX,0);
         paint();
      }
      switch( ch ) {
         case 0x0F:
            // Shift In clears memory.shiftedOut and Shift Out sets it; neither writes a character.
            memory.shiftedOut = false;
            break;

         case 0x0E:
            memory.shiftedOut = true;
            break;

         case -1:
            // A value of -1 writes no character; it only recomputes the anchor and refreshes the
            // status text.
            displayAnchorSet();
            statusPaint();
            break;

         case 0x0D:
            // A CR only records state here; its effect depends on the byte that follows.
            crState = true;
            break;

         case 0x0A:
            if( crState ) {
               crState = false;
               // CR then LF: carriageReturn also calls memory.carriageReturn and lands at column 0
               // of the next row.
               carriageReturn();
            }
            else {
               // A lone LF keeps the column and moves down one row.
               lineFeed();
            }
            break;

         case 0x08:
            // Host backspace moves the cursor without deleting anything.
            cursorLeft(false);
            break;

         case 0x09:
            tabHorizontal(false);
            break;

         default:
            characterAdd(ch);
            break;

      }
   }


  /**
    * Character mode key events are encoded in this method.
    */
   @Override
   public void keyBoardInput( int nextKey )
   {
      // route the key to its id
      // pass it through to character-mode if needed
      if( tn6530.charMode )
      {
         // Character mode bypasses the lock, read-state and type-ahead checks; every key goes out
         // at once.
         charModeKey( nextKey );
         return;
      }
      // Special for ^C
      if( 3 == nextKey )
      {
         // Ctrl-C is handled before the lock check, so a break can be sent even while the keyboard
         // is locked.
         specialKey( nextKey );
         return;
      }
      // quit if keyboard locked
      if( keyBoardLock )
         return;
      // if we are not in a read operation, save the key
      // to the type-ahead buffer.
      if( !tn6530.readState )
      {
         // Outside a read, keys are queued and replayed by typeAheadProcess when a read starts.
         typeAheadStore( (short) nextKey, DATA );
         return;
      }
      switch( nextKey )
      {
         // termination conditions for read
         case '\n':
         // LF and CR both act as CR, which characterKey may treat as Enter when CR is one of the
         // owner's interrupt characters.
         case '\r':
            characterKey( '\r' );
            break;
            // special keys available for all models
         case 3:
            specialKey( nextKey );
            break;
         case 7:
            break;
         case 25:
         case 24:
            // Ctrl-Y and Ctrl-X go through characterKey, where they can act as interrupt
            // characters.
            characterKey( nextKey );
            break;

         case 19:
         case 18:
            break;

         case 5:
            break;

         case 6:
            break;

         case 9:
            // Tab with copy=true also pads the input buffer with one space per column skipped.
            tabHorizontal( true );
            break;

         case 27:
            break;

         case 0:
            break;

         case 1:
            break;

         default:
            //ASCII key
            characterKey( nextKey );
            break;
      }
   }


   /**
    * Read mode keys for double byte code pages are processed here.
    */
   @Override
   public void keyBoardInputDbl( byte[] code )
   {
      int tempAnchor;
      char[] asciiStr;

      tempAnchor = displayAnchor;
      // code holds one byte or a two-byte pair; asciiStr carries the same bytes as chars for
      // painting.
      asciiStr = new char[ code.length ];

      // quit if keyboard locked
      if( keyBoardLock )
         return;
      asciiStr[ 0 ] = (char) (0xFF & code[ 0 ]);
      if( 2 == code.length )
         asciiStr[ 1 ] = (char) (0xFF & code[ 1 ]);
      // if we are not in a read operation, send keys to type-ahead
      if( !tn6530.readState )
      {
         // Outside a read each byte is queued as a separate DATA entry, so a pair is replayed byte
         // by byte through keyBoardInput.
         typeAheadStore( (short) (0xFF & code[ 0 ]), DATA );
         if( 2 == code.length )
            typeAheadStore( (short) (0xFF & code[ 1 ]), DATA );
         return;
      }
      // a two byte character does not fit in the last column, advance first
      if( (tn6530.columns-1 == cursorAddr % tn6530.columns)
      && (2 == code.length) )
         cursorRight();
      if( tn6530.echoMode )
      {
         // remove cursor
         // store code in memory
         erase();
         // Both bytes are written to consecutive memory cells before the pair is painted as one
         // string with the video attribute in effect at the cursor.
         memory.characterAdd( cursorAddr,
            (short) (0xFF & code[ 0 ]) );
         if( 2 == code.length )
            memory.characterAdd( cursorAddr+1,
               (short) (0xFF & code[ 1 ]) );
         tn6530.string6530( displayX, displayY,
            getVideo( cursorAddr ),
            asciiStr, code.length );
         cursorAddr += code.length;
         // Reaching the end of memory puts the cursor at the start of the last line instead of
         // past the end.
         if( cursorAddr == memory.memorysize )
            cursorAddr = memory.memorysize-tn6530.columns;
         cursorMotion( code.length, 0 );
         displayAnchorSet();
         // The screen is redrawn when the anchor moved, and also whenever the view sits on the
         // last page of memory even if the anchor did not change.
         if( (tempAnchor != displayAnchor)
         ||    (displayAnchor == memory.memorysize-(tn6530.columns*tn6530.rows)) )
            displayRefresh();
         paint();
      }

      // Store the data in the buffer
      input[ inputSize++ ] = (short) (0xFF & code[ 0 ]);
      if( 2 == code.length )
         input[ inputSize++ ] = (short) (0xFF & code[ 1 ]);
      // Check for an overflow in the input
      if( inputSize >= tn6530.readCount )
      {
         tn6530.tcp.sendData( input, inputSize );
         inputSize = 0;
      }

   }


   /**
    * Processes function keys based on the connected model type.
    * 
    * @param nextKey
    */
   @Override
   public void keyFunctionInput( int nextKey )
   {
      // Function key 20 sends a break through specialKey, and 21 sends a break directly. Both work
      // even when the keyboard is locked.
      if( 20 == nextKey )
      {
         specialKey( 3 );
         return;
      }
      else if( 21 == nextKey )
      {
         tn6530.tcp.sendBreak();  // Send only break
         return;
      }
      if( keyBoardLock )
         return;
      // -1 means no function key and is dropped.
      if( -1 == nextKey )
         return;
      // Navigation and erase keys act immediately, even outside a read, and are never queued.
      switch( nextKey )
      {
         case 1:
            //home
            cursorHome();
            return;
         case 2:
            cursorHomeDown();
            return;
         case 5:
            //cursorup
            cursorUp();
            return;
         case 6:
            lineFeed();
            return;
         case 8:
            //cursor right
            cursorRight();
            return;
         case 18:
            memoryEraseToEndofLine();
            return;
         case 19:
            memoryEraseToEnd();
            return;
         case 22:
            return;
         case 80:
            cursorRoll( 1 );
            return;
         case 81:
            cursorRoll( -1 );
            return;
         case 82:
            cursorRoll( tn6530.rows );
            return;
         case 83:
            cursorRoll( -tn6530.rows );
            return;
      }
      // if we are not in a read operation, send all non-navigation function keys
      // to type-ahead buffer. Length indicates function-key in descriptor
      if( !tn6530.readState )
      {
         // Other function keys pressed outside a read are queued with the FKEY descriptor, so they
         // replay through keyFunctionInput.
         typeAheadStore( (short) nextKey, FKEY );
         return;
      }
      switch( nextKey )
      {
         case 10:
         // Keys 10 and 118 act like CR.
         case 118:
            characterKey( '\r' );
            break;
         case 11:
            //tab
            tabHorizontal( true );
            break;
         case 7:
            //cursor left
            cursorLeft(true);
            // Function key 7 is a destructive backspace within the typed input.
            return;
         case 12:
            break;
         case 13:
            break;
         case 14:
            break;
         case 15:
            tabSet();
            return;
         case 16:
            tabClear();
            return;
         case 17:
            tabClearAll();
            return;
         case 84:
         case 112:
         case 113:
         case 114:
         case 115:
         case 116:
            break;
         case 129:
            // 129 and 130 jump to the next non-blank position on the line and on the page.
            lineNonBlankMove();
            break;
         case 130:
            pageNonBlankMove();
            break;
         case 132:
         case 1000:
            break;
         default:
            // Any other function key ends the read unless the connection is in spMode. Pending
            // input is sent first, then the key number with the cursor's column and row.
            if( !tn6530.tcp.spMode )
               tn6530.readState = false;
            tn6530.tcp.sendData( input, inputSize );
            inputSize = 0;
            tn6530.tcp.sendFunctionKey( nextKey, 0, displayX, displayY );
            break;
      }
   }


   @Override
   public void scroll( int position )
   {
      // position is a memory row number, and the roll is its distance from the anchor's row. With
      // 80 columns and anchor 160 (row 2), position 5 rolls (400 - 160) / 80 = 3 rows down.
      cursorRoll( ((position*tn6530.columns) - displayAnchor)
         / tn6530.columns );
   }


   @Override
   public void statusPaint()
   {
      // Guards against a call after cleanup has cleared tn6530.
      if( null == tn6530 )
         return;
      if( keyBoardLock )
         tn6530.status6530( "KBD LOCK" );
      else
         tn6530.status6530( "CONV" );
   }


	/**
	 * @param n
	 */
   @Override
   public char getChar( int n ) {
      // n is a linear screen index. Like cursorSet, it is turned into a memory address by
      // offsetting cursorAddr by the distance from the cursor's screen cell.
      int dx, dy, nn, nnn;
      dx = dy = nn = nnn = 0;
      dx = n % tn6530.columns;
      dy = n / tn6530.columns;
      dx = dx - displayX;
      dy = dy - displayY;
      nn = cursorAddr + dx + ( tn6530.columns * dy);
      nnn = memory.relativeConvert(nn);
      short h = memory.memoryData[nnn];
      // In double-byte mode a byte above 127 is read with the following cell and converted as a
      // pair; only the first converted char is returned.
      if (tn6530.doubleByte && h > 127) {
         char[] charArr = new char[2];
         charArr[0] = (char) h;
         charArr[1] = (char) memory.memoryData[nnn+1];
         tn6530.cvtToUnicode(charArr,2);
         return (charArr[0]);
      }       
      // Cells with attribute 0x01 use the line-draw table; all others use the 8859 table.
      if (memory.memoryAttr[nnn] == 0x01) {
         return ((char) bToC[h&0x7F]); // limit range to 00-7f
      } else {
         return ((char) to8859[h&0xFF]);
      }
   }
	
   public void typeAheadStore( short nextKey, short ifFKey )
   {
      // Store non-function keys
      if( typeAheadLen < TYPEAHEADSIZE )
      {
         typeAhead[ typeAheadLen ] = nextKey;
         typeAheadDes[ typeAheadLen ] = ifFKey;
         typeAheadLen++;
      }
   }


   @Override
   public void typeAheadProcess()
   {
      int tempFKey;
      int i;
      int ii;
      int typesize;
      int normaltypesize;
      short[] normtypeBuff;

      // Collects the plain keys that precede the first queued function key.
      normtypeBuff = new short[ TYPEAHEADSIZE ];

      tempFKey = -1;
      typesize = 0;
      normaltypesize = 0;

      if( 0 == typeAheadLen )
         return;
      // if not in read, return
      if( !tn6530.readState )
         return;
      // Splits the queue at the first FKEY entry. For [a, b, F, c], a and b are collected, F is
      // held in tempFKey, and i stops at 3.
      for( i = 0; i < typeAheadLen; i++ )
      {
         if( FKEY == typeAheadDes[ i ] )
         {
            tempFKey = typeAhead[ i ];
            i++;
            break;
         }
         normtypeBuff[ i ] = typeAhead[ i ];  // Store
         normaltypesize++;
      }
      ii = i;
      // The remainder is moved to the front before any replay. Replayed keys that end the read are
      // requeued by keyBoardInput, and these requeued keys then land after the remainder instead
      // of overwriting it.
      for( ; i < typeAheadLen; i++ )
      {
         typeAhead[ typesize++ ] = typeAhead[ i ];  // Copy rest
         typeAheadDes[ typesize-1 ] = typeAheadDes[ i ];
      }
      // keep the rest in buffer
      typeAheadLen = typeAheadLen-ii;
      for( i = 0; i < normaltypesize; i++ )
      {
         keyBoardInput( normtypeBuff[ i ] );  // Process the non
                                 // function keys
      }			
      // tempFKey stays -1 when no function key was queued.
      if( -1 != tempFKey ) {
			keyFunctionInput( tempFKey );  // Process data
      }
      // A function key may end the read.
      if( tn6530.readState
      && typeAheadLen > 0 )
         typeAheadProcess();  // Recursively
   }


   private void termConfigSet( short[] buf, int bufsize )
   {
        // Only the first 'M' is used: an optional space may follow it, and then '1' sets
        // returnFKey while any other byte clears it. "M 1" and "M1" both set it.
        for (int i = 0;i < bufsize;i++) {
                if (buf[i] == 'M') {
                        i++;
                        if (buf[i] == ' ')
                                i++;
                        if (buf[i] == '1')
                                tn6530.returnFKey = true;
                        else
                                tn6530.returnFKey = false;
                        break;
                }
        }
   }


   @Override
   public int getRtoLAddr( int cursorAddr )
   {
      // Returns the address unchanged here.
      return (cursorAddr);
   }


   @Override
   public short[] getDataPlane()
   {
      return (memory.getDataPlane());
   }


   @Override
   public short[] getAttributePlane()
   {
      return (memory.getAttributePlane());
   }


   @Override
   public short[] getVideoPlane()
   {
      return (memory.getVideoPlane());
   }


   @Override
   public int getCursorAddr()
   {
      return (cursorAddr);
   }


   @Override
   public int getVideoPrior()
   {
      return (memory.videoPrior);
   }


   @Override
   public int getDisplayAnchor()
   {
      return (displayAnchor);
   }


   @Override
   public int getMemoryAnchor()
   {
      return (memory.memoryAnchor);
   }

   @Override
   public boolean getKeyboardLock()
   {
      return (keyBoardLock);
   }


   private void erase()
   {
      // Draws a blank cell at the cursor with the cursor flag off. Callers then use characterPaint
      // to restore the real character there.
      tn6530.cursor6530( displayX, displayY, (char) 0x20, false );
   }

   @Override
   public void paint()
   {
      char[] asciiStr;
      int charLen;
      char h;
      int memAddr;
      
      charLen = 1;
      // Nothing is drawn while the keyboard is locked, so the cursor stays hidden until
      // keyboardUnlock repaints it.
      if( !keyBoardLock )
      {
        if (null == memory)
            return;
         // Maps the logical cursor address to an index into memoryData.
         memAddr = memory.relativeConvert(cursorAddr);

         // A zero cell is shown as a space under the cursor.
         if( memory.memoryData[ memAddr ] != (short) 0 )
         {
            if( tn6530.doubleByte )
            {
               asciiStr = new char[ 2 ];
               asciiStr[ 0 ] = (char) memory.memoryData[ memAddr ];
               // Only a lead byte pulls in the following cell; the pair is converted and its first
               // char is shown.
               if( tn6530.twoByte( asciiStr[ 0 ] ) )
               {
                  asciiStr[ 1 ] = (char) memory.memoryData[ memAddr+1 ];
                  charLen = 2;
               }
               tn6530.cvtToUnicode( asciiStr, charLen );
               h = asciiStr[ 0 ];
            }
            else 
               if (memory.memoryAttr[memAddr] == 0x01) { 
                  h = (char) bToC[ memory.memoryData[ memAddr ]&0x7F]; // limit range to 00-7f
               } else {
                h = (char) to8859[ memory.memoryData[ memAddr ]&0xFF];
               }
          } else{
                  h = ' ';
          }
         tn6530.cursor6530( displayX, displayY, h, true );
      }
   }


   // Internal to T6cursC

   private int[] addressNormalXlate( short[] buf )
   {
      // Returns {column, row}. The bytes '!' and '%' give row 0x21 - 0x20 = 1 and column 0x25 -
      // 0x20 = 5.
      int[] newxy =
      { 0, 0 };

      newxy[ 1 ] = buf[ 0 ]-0x20;
      newxy[ 0 ] = buf[ 1 ]-0x20;
      return (newxy);
   }


/**
 * addressExtendedXlate
 * 
 * @param buf
 * @param bufsize
 * @return the column and row
 */
   private int[] addressExtendedXlate( short[] buf, int bufsize )
   {
      // Reads decimal fields separated by ';': the first builds the row and the second the column.
      // Other fields and non-digit bytes are ignored, so "3;12" yields {12, 3}.
      int[] newxy =
      { 0, 0 };
      int posicount = 0;

      for( int i = 0; i < bufsize; i++ )
      {
         if( buf[ i ] == ';' )
            posicount++;
         else
            if( buf[ i ] >= '0' && buf[ i ] <= '9' )
            {
               switch( posicount )
               {
                  case 0:
                  {
                     newxy[ 1 ] = (10*newxy[ 1 ])+(buf[ i ]-'0');
                     break;
                  }
                  case 1:
                  {
                     newxy[ 0 ] = (10*newxy[ 0 ])+(buf[ i ]-'0');
                     break;
                  }
                  default:
                  {
                     break;
                  }
               }
            }
      }
      return (newxy);
   }

   /**
    * cursorAddressSet
    *
    * Change the Cursor Location
    *
    * @param extended - true if the extended address options is to be used 
    * @param buf      - Character buffer containing the address.
    * @param bufsize - The size of the buffer
    */

   private void cursorAddressSet( boolean extended, short[] buf, int bufsize )
   {
      int i;
      int j;
      int[] half =
      { 0, 0 };

      // Both decoders return {column, row}.
      if( extended )
         half = addressExtendedXlate( buf, bufsize );
      else
         half = addressNormalXlate( buf );
      // Repaints the cell the cursor is leaving.
      erase();
      characterPaint();
      // The move is relative to the current cursor. Going from (10,1) to column 5, row 2 with 80
      // columns adds -5 + 80 = 75 to cursorAddr.
      i = half[ 0 ]-displayX;
      j = half[ 1 ]-displayY;
      cursorAddr += i + (j*tn6530.columns);
      // An address outside memory sends the cursor home to (0,0) instead.
      if( memory.memorysize > cursorAddr
      && 0 <= cursorAddr ) {
         displayX = half[ 0 ];
         displayY = half[ 1 ];
	   } else {
         cursorAddr = 0;
         displayX = 0;
         displayY = 0;
      }
      paint();
   }

   private void cursorAddressGet()
   {
      short[] buf;

      buf = new short[ 16 ];
      // The reply is the bytes 1, '_', '!', then the row and column each plus 0x20; row 2, column
      // 10 becomes 0x22, 0x2A. Only the first 5 of the 16 slots are sent.
      buf[ 0 ] = 1;
      buf[ 1 ] = '_';
      buf[ 2 ] = '!';
      buf[ 3 ] = (short) (displayY+0x20);
      buf[ 4 ] = (short) (displayX+0x20);
      tn6530.tcp.send( buf, 5 );
   }

   private boolean cursorFixup()
   {
      int n;
      int nn;
      int lastlead;
      boolean rval = false;

      lastlead = -1;
      // Column 0 can never be the second byte of a pair.
      if( 0 == cursorAddr % tn6530.columns )
         return (rval);
      nn = memory.relativeConvert( cursorAddr );
      // Walks the row from its first cell up to the cursor and skips the byte after each lead
      // byte, so lastlead ends on the last lead whose pair starts before the cursor.
      for( n = ( nn - cursorAddr % tn6530.columns );
           n < nn;
           n++ )
         if( tn6530.twoByte( memory.memoryData[ n ] ) )
         {
            lastlead = n;
            n++;
         }
      // the cursor is on the second byte of a two byte character
      if( lastlead == nn-1 )
      {
         cursorAddr--;
         cursorMotion( -1, 0 );
         rval = true;
      }
      return (rval);
   }

   private void cursorHome()
   {
      int tempanchor;

      tempanchor = displayAnchor;
      erase();
      characterPaint();
      cursorAddr = 0;
      displayX = 0;
      displayY = 0;
      displayAnchorSet();
      if( tempanchor != displayAnchor )
         displayRefresh();
      paint();
   }

   private void cursorHomeDown()
   {
      int tempanchor;

      tempanchor = displayAnchor;
      erase();
      characterPaint();
      // The start of the last memory line, shown on the bottom row. displayAnchorSet then yields
      // memorysize - rows*columns.
      cursorAddr = memory.memorysize-tn6530.columns;
      displayX = 0;
      displayY = tn6530.rows-1;
      displayAnchorSet();
      if( tempanchor != displayAnchor )
         displayRefresh();
      paint();
   }

   // Past the end of memory the last line is ended and the
   // cursor goes to the start of the last line
   private void cursorRight()
   {
      int nn;
      int tempanchor;

      tempanchor = displayAnchor;
      erase();
      characterPaint();
      // On a lead byte the cursor skips the trailing byte as well, so it never stops inside a
      // pair.
      if( tn6530.doubleByte )
      {
         nn = memory.relativeConvert( cursorAddr );
         if( tn6530.twoByte( memory.memoryData[ nn ] ) )
         {
            // move second time on DB model to move to next byte
            cursorMotion( 1, 0 );
            cursorAddr++;
         }
      }
      cursorMotion( 1, 0 );
      cursorAddr += 1;
      // Moving past the end of memory ends the last line through memory.carriageReturn and puts
      // the cursor at that line's start on the bottom screen row.
      if( cursorAddr >= memory.memorysize )
      {
         memory.carriageReturn( memory.memorysize-1 );
         cursorAddr = memory.memorysize-tn6530.columns;
         displayX = 0;
         displayY = tn6530.rows-1;
      }
      displayAnchorSet();
      if( (tempanchor != displayAnchor)
      ||    (displayAnchor == memory.memorysize-(tn6530.columns*tn6530.rows)) )
         displayRefresh();
      paint();
   }

  /**
    * cursorLeft
    * Moves the cursor to the left and if descructive delete the character
    * before the cursor position.
    * 
    * @param delchar - flag if the cursor is destuctive.
    */
   private void cursorLeft(boolean delchar)
   {
      int tempanchor;
      boolean leftFixed;

      tempanchor = displayAnchor;
      leftFixed = false;

      erase();
      characterPaint();
      // At (0,0) cursorMotion wraps displayX to columns-1 and clamps the row to 0. The address is
      // set to columns-1 to match.
      cursorMotion( -1, 0 );
      cursorAddr -= 1;
      if( cursorAddr < 0 )
         cursorAddr = tn6530.columns-1;
      if( tn6530.doubleByte )
         leftFixed = cursorFixup();
      if( delchar ) {         
         // Deletion only happens while typed input remains, so text the host wrote before the read
         // cannot be erased. Each deleted memory cell also removes one input byte.
         if( inputSize > 0 ) {
            memory.characterDelete( cursorAddr );
            if( inputSize > 0 ) 
			      inputSize--;
		   }
         // For a two-byte character the second byte is deleted as well, and the line is repainted
         // because the row content shifts.
         if( inputSize > 0 && leftFixed ) {
            memory.characterDelete( cursorAddr+1 );
            if( inputSize > 0 ) 
               inputSize--;
		   }
         if( leftFixed )
            linePaint( displayY );
      }
      displayAnchorSet();
      if( tempanchor != displayAnchor )
         displayRefresh();
      paint();
   }

   private void cursorUp()
   {
      int tempanchor;

      tempanchor = displayAnchor;
      erase();
      characterPaint();
      cursorMotion( 0, -1 );
      cursorAddr -= tn6530.columns;
      // On the first memory line the address is restored, matching cursorMotion's clamp of the row
      // at 0.
      if( cursorAddr < 0 )
         cursorAddr += tn6530.columns;
      if( tn6530.doubleByte )
         cursorFixup();
      displayAnchorSet();
      if( tempanchor != displayAnchor )
         displayRefresh();
      paint();
   }

   /**
    * lineFeed - 
    * 
    */
   private void lineFeed() {
      int tempAnchor;

      tempAnchor = displayAnchor;
      erase();
      characterPaint();
      cursorMotion( 0, 1 );
      cursorAddr += tn6530.columns;
      // Past the end of memory the address is restored and memory.carriageReturn is applied at the
      // last cell; cursorMotion has already clamped the row at rows-1.
      if( cursorAddr >= memory.memorysize ) {
         cursorAddr -= tn6530.columns;
         memory.carriageReturn( memory.memorysize-1 );
      }
      if( tn6530.doubleByte )
          cursorFixup();
      displayAnchorSet();
      if( (tempAnchor != displayAnchor)
      ||    (displayAnchor == memory.memorysize-( tn6530.rows*tn6530.columns )) )
         displayRefresh();
      paint();
   }

   /**
    * Tab by word does nothing here.
    */
	@Override
	public void tabWord(boolean direction) {
      return;
	} // tabWord()
	
	/**
	 * Get unprotected characters.
	 * 
	 * @return an empty buffer
	 */
	@Override
	public StringBuffer getUnprotected() {
      // A new empty buffer is returned on every call.
      return(new StringBuffer());
	}	
	
   private void tabHorizontal( boolean copy )
   {
      int i;
      int u;
      int tempanchor;

      tempanchor = displayAnchor;
      erase();
      characterPaint();
      // Scans columns to the right of the cursor up to the next tab stop, or to the end of the row
      // if no stop is set.
      for( i = displayX+1; i < tn6530.columns; i++ )
      {
         if( copy )
         {
            // One space is buffered per column scanned, the stop column included. From column 3
            // with a stop at 8 that is 5 spaces, equal to the move u.
            input[ inputSize++ ] = 0x20;
            // Check for an overflow in the input
            if( inputSize >= tn6530.readCount )
            {
               tn6530.tcp.sendData( input, inputSize );
               inputSize = 0;
            }
         }
         if( tabStops[ i ] == true )
            break;
      }
      // With no stop found the loop exits at i == columns, and one more space keeps the buffered
      // count equal to columns - displayX.
      if( tn6530.columns == i
      &&    copy )
      {
         input[ inputSize++ ] = 0x20;
      }
      u = i-displayX;
      // A move to i == columns wraps the cursor to column 0 of the next row.
      cursorMotion( u, 0 );
      cursorAddr += u;
      if( cursorAddr >= memory.memorysize )
      {
         // Moving past the end of memory is undone, and memory.carriageReturn is applied to the
         // last cell instead.
         cursorAddr -= u;
         memory.carriageReturn( memory.memorysize-1 );
      }
      displayAnchorSet();
      if( (tempanchor != displayAnchor)
      ||    (displayAnchor == memory.memorysize-(tn6530.columns*tn6530.rows)) )
         displayRefresh();
      paint();
   }

	/**
	 * lineNonBlankMove - jump to the next non-blank from the cursor location.
	 */
   private void lineNonBlankMove() {
      // Moves the cursor to just after the last non-blank on a line whose final column is blank.
      // Lines ending in a non-blank are passed over, and a following line that begins with a blank
      // stops the cursor at its column 0. start records the address that the screen row and column
      // currently match, and the cursor's screen position is moved once at the end by the net
      // distance from start.
      int cur, mar, start, row, i;
      
      cur = mar = 0;
      row = displayY;
      start = cursorAddr;
      erase();
      characterPaint();
      // From a blank in column 0 the search begins on the next line. If that line also starts
      // blank, the cursor simply stays there.
      if (0 == displayX) {
         mar = memory.relativeConvert(cursorAddr);
         if (0x20 == (byte) memory.memoryData[mar]) {
            // The cursor is on a blank move to next line
            if (tn6530.rows-1 == displayY) {
               // At the last line of the screen. No where to move 
               paint();
               return;
            }
            cursorMotion(0, 1);
            cursorAddr += tn6530.columns;
            mar = memory.relativeConvert(cursorAddr);
            if (0x20 == (byte) memory.memoryData[mar]) {
               // The cursor is also on a blank on the next line
               paint();
               return;
            }
            start = cursorAddr;
         }
      }
      // On the bottom row the scan covers the whole row from its first cell; elsewhere it covers
      // from the cursor to the row's last cell.
      if (tn6530.rows-1 == displayY) {
         // We are at the bottom
         cursorAddr = cursorAddr-displayX;
         cur = cursorAddr+tn6530.columns-1;
      } else {
         // We are some where in the middle
         i = tn6530.columns-cursorAddr % tn6530.columns;
         cur = cursorAddr+i-1;
      }
      while (tn6530.rows > row) {
         mar = memory.relativeConvert(cur);
         // The cells are compared by their low byte only.
         if (0x20 == (byte) memory.memoryData[mar]) {
            // Skip all blanks found until we find a non-blank
            for (int q = cur-1;q > cursorAddr;q--) {
               mar = memory.relativeConvert(q);
               if (0x20 != (byte) memory.memoryData[mar]) {
                  cursorAddr = q+1;
                  i = (cursorAddr-start)/tn6530.columns;
                  cursorMotion( (cursorAddr-start) % tn6530.columns, i );
                  paint();
                  return;
               }
            }
         } else if (tn6530.rows-1 == row) {
            // This line has no spaces at the end
            i = (cursorAddr-start)/tn6530.columns;
            cursorMotion( (cursorAddr-start) % tn6530.columns, i );
            paint();
            return;
         }
         row++;
         // Advances to the start of the next row.
         cursorAddr = cursorAddr - cursorAddr % tn6530.columns;
         cursorAddr += tn6530.columns;      
         mar = memory.relativeConvert(cursorAddr);
         if (0x20 == (byte) memory.memoryData[mar]) {
            // This next line starts with a blank, so move the cursor there
            i = (cursorAddr-start)/tn6530.columns;
            cursorMotion( (cursorAddr-start) % tn6530.columns, i );
            paint();
            return;
         } else {
            cur = cursorAddr+tn6530.columns-1;
         }
      }
      // No space was found move to the last located position
      i = (cursorAddr-start)/tn6530.columns;
      cursorMotion( (cursorAddr-start) % tn6530.columns, i  );
      paint();
      return;
   }
   
	/**
	 * pageNonBlankMove - move the cursor after the last non-blank on the screen.
	 */
   private void pageNonBlankMove() {
      int cur, mar, start;
      
		cur = mar = 0;
		start = cursorAddr;
		erase();
		characterPaint();
		// Start at the end of the screen and look backwards for characters
		cur = displayAnchor+(tn6530.columns*tn6530.rows)-1;
		mar = memory.relativeConvert(cur);  
		if (0x20 == (byte) memory.memoryData[mar]) {
			for (int q = cur-1;q >= displayAnchor;q--) {
				mar = memory.relativeConvert(q);
				if (0x20 != (byte) memory.memoryData[mar]) {
					cursorAddr = q+1;
					break;
				}
			}
		} else {
			// This line has no spaces at the end
			cursorAddr = cur;
		}
		// The net move may be negative. From 500 to 250 with 80 columns, -250 / 80 = -3 rows and
		// -250 % 80 = -10 columns, and cursorMotion wraps the column as needed.
		cur = (cursorAddr-start)/tn6530.columns;
		cursorMotion( (cursorAddr-start) % tn6530.columns, cur );
		paint();
		return;
	}
	
   private void cursorRoll( int i )
   {
      int tempanchor;

      tempanchor = displayAnchor;
      erase();
      // Scrolls the view by i rows, clamped to the first and last page. The cursor keeps its
      // screen cell, so its address is rebuilt from the new anchor.
      displayAnchor += i*tn6530.columns;
      if( displayAnchor < 0 ) {
         displayAnchor = 0;
	   } else if( displayAnchor > memory.memorysize-(tn6530.rows*tn6530.columns) ) {
         displayAnchor = memory.memorysize-(tn6530.rows*tn6530.columns);
	   }
      cursorAddr = displayAnchor+displayX+(displayY*tn6530.columns);
      if( tempanchor != displayAnchor )
         displayRefresh();
      paint();
   }


   private void pageDisplay( short h )
   {
      // The page byte arrives offset by 0x20, so ' ' selects page 0 and '!' selects page 1; all
      // other values do nothing.
      h -= (short) 0x20;
      switch( h )
      {
         case 0x0:
            // Page 0 saves the lock state, forces the keyboard locked and blanks the screen
            // without touching memory.
            kBdLockSave = keyBoardLock;
            keyBoardLock = true;
            displayPage0 = true;
            displayBlankScreen();
            tn6530.status6530( "KBD LOCK" );
            break;
         case 0x1: // cancel page select 0
            // Page 1 restores the saved lock state and redraws from memory. displayPage0 is
            // cleared first because displayPaint skips drawing while it is set.
            keyBoardLock = kBdLockSave;
            displayPage0 = false;
            displayPaint();
            if( keyBoardLock )
               tn6530.status6530( "KBD LOCK" );
            else
               tn6530.status6530( "CONV" );
            break;
         default:
            break;
      }
   }

   private void keyboardLock()
   {
      keyBoardLock = true;
      tn6530.status6530( "KBD LOCK" );
      // The cursor is erased; paint then draws nothing until the keyboard is unlocked.
      erase();
   }

   private void keyboardUnlock()
   {
      keyBoardLock = false;
      tn6530.status6530( "CONV" );
      paint();
   }

   private void tabSet()
   {
      // Out-of-range columns leave the tab stops unchanged.
      if( displayX >= 0
      &&    displayX<tn6530.columns )
         tabStops[ displayX ] = true;
   }

   private void tabClear()
   {
      if( displayX >= 0
      &&    displayX<tn6530.columns )
         tabStops[ displayX ] = false;
   }

   private void tabClearAll()
   {
      for( int i = 0; i < tn6530.columns; i++ )
         tabStops[ i ] = false;
   }

   private void memoryClear()
   {
      // Homes the cursor and blank-fills the whole memory; the screen is not repainted here.
      cursorAddr = 0;
      displayX = 0;
      displayY = 0;
      memory.blankFill();
   }

   private void memoryEraseToEnd()
   {
      int i;

      // Blanks from the cursor to the end of memory, then redraws the whole screen.
      i = memory.memorysize-cursorAddr;
      memory.blankFill( cursorAddr, i );
      displayRefresh();
      paint();
   }

   private void memoryEraseToEndofLine()
   {
      int i;

      // Cells from the cursor to the end of its row: with 80 columns, cursorAddr 165 gives 80 - 5
      // = 75 cells.
      i = tn6530.columns-(cursorAddr%tn6530.columns);
      memory.blankFill( cursorAddr, i );
      linePaint( displayY );
      paint();
   }

   private void videoAttrSet( short h )
   {
      // A video attribute occupies the cell at the cursor, and the cursor moves past it. At the
      // end of memory the address wraps to 0.
      memory.attributeSet( cursorAddr, h );
      cursorMotion( 1, 0 );
      cursorAddr += 1;
      if( cursorAddr == memory.memorysize )
         cursorAddr = 0;
   }

   private void videoPriorSet( short h )
   {
      // Only the low 5 bits are kept.
      memory.videoPrior = (short) (h&0x1F);
   }

   private void displayAnchorSet()
   {
      int relative;

      // The anchor is where the top-left cell must be for the cursor to appear at displayX,
      // displayY.
      displayAnchor = cursorAddr-displayX;
      displayAnchor = displayAnchor-(displayY*tn6530.columns);
      if( displayAnchor<0 ) {
         displayAnchor = 0;
      }
	   else if( displayAnchor > memory.memorysize-(tn6530.rows*tn6530.columns) )
      {
         relative = displayAnchor;
         displayAnchor = memory.memorysize-(tn6530.rows*tn6530.columns);
         cursorAddr = cursorAddr-(relative-displayAnchor);
      }
   }

   /**
    * Updates only the screen position. The column wraps by at most one row, so callers pass x no
    * larger than columns in size. The row is clamped rather than scrolled; scrolling follows from
    * displayAnchorSet.
    */
   private void cursorMotion( int x, int y )
   {
      displayX += x;
      if( displayX < 0 )
      {
         displayX += tn6530.columns;
         displayY -= 1;
      }
      if( displayX >= tn6530.columns )
      {
         displayX -= tn6530.columns;
         displayY += 1;
      }
      displayY += y;
      if( displayY < 0 )
         displayY = 0;
      if( displayY >= tn6530.rows )
         displayY = tn6530.rows-1;
   }

   /**
    * characterKey
    * @param nextKey - key pressed.
    */
   private void characterKey( int nextKey ) {
      short ch;
      int tempAnchor;

      ch = (short) nextKey;
      tempAnchor = displayAnchor;
      // Character mode routes the key straight to the host.
      if( tn6530.charMode )
      {
         charModeKey( nextKey );
         return;
      }
      if( tn6530.echoMode )
      {
         // Echoed keys are also logged through Trace.
         keyInput[ 0 ] = ch;
            Trace.logShort(keyInput, 1, tn6530);

         }
      // The four interrupt characters get special handling only while intCharEnable is set;
      // otherwise they are echoed and buffered like any key.
      if( (ch == tn6530.intChars[ 0 ]
      || ch == tn6530.intChars[ 1 ]
      || ch == tn6530.intChars[ 2 ]
      || ch == tn6530.intChars[ 3 ])
      && tn6530.intCharEnable )
      {
         switch( ch )
         {
            case 0x0D:
               enterKey();
               break;
            case 0x18:
               // Ctrl-X echoes '@', moves to a new line and discards the typed input without
               // sending it.
               characterAdd( (short) 0x40 );
               carriageReturn();
               inputSize = 0;
               displayAnchorSet();
               displayRefresh();
               paint();
               break;
            case 0x19:
               // echo "EOF!"
               characterAdd( (short) 0x45 );
               characterAdd( (short) 0x4F );
               characterAdd( (short) 0x46 );
               characterAdd( (short) 0x21 );
               carriageReturn();
               // After echoing, Ctrl-Y is sent to the host immediately as a single byte, and any
               // pending input is dropped.
               specialKey( nextKey );
               break;
            case 0x08:
               cursorLeft(true);
               break;
            default:
               // Any other interrupt character is appended to the pending input and the whole
               // buffer is sent at once.
               input[ inputSize++ ] = ch;
               tn6530.tcp.send( input, inputSize );
               inputSize = 0;
               break;
         }
	   } else {
         if( tn6530.echoMode ) {
            erase();
            // The key is written at the cursor, painted, and the cursor advances. At the end of
            // memory it returns to the start of the last line.
            memory.characterAdd( cursorAddr, ch );
            characterPaint();
            cursorAddr++;
            if( cursorAddr == memory.memorysize )
               cursorAddr = memory.memorysize-tn6530.columns;
            cursorMotion( 1, 0 );
            displayAnchorSet();
            if( (tempAnchor != displayAnchor)
            ||    (displayAnchor == memory.memorysize-(tn6530.columns*tn6530.rows)) )
               displayRefresh();
            paint();
         }
         // The key is buffered whether or not it was echoed, and the buffer is flushed at
         // readCount.
         input[ inputSize++ ] = ch;
         if( inputSize >= tn6530.readCount ) {
            tn6530.tcp.sendData( input, inputSize );
            inputSize = 0;
         }
      }
   }

   private void charModeKey( int nextKey ) {
      short ch;
      int tempAnchor;

		ch = (short) nextKey;
		tempAnchor = displayAnchor;
		if( tn6530.echoMode ) {
			keyInput[ 0 ] = ch;
			Trace.logShort(keyInput, 1, tn6530);
		}
		// Data is sent immediately.  
		input[ 0 ] = ch;
		tn6530.tcp.sendData(input, 1);
		inputSize = 0;
		if( tn6530.echoMode ) {
			erase();
			memory.characterAdd( cursorAddr, ch );
			characterPaint();
			cursorAddr++;
			// Echo wraps at the end of memory to the start of the last line, as in characterKey.
			if( cursorAddr == memory.memorysize ) {
				cursorAddr = memory.memorysize-tn6530.columns;
			}
			cursorMotion( 1, 0 );
			displayAnchorSet();
			if( (tempAnchor != displayAnchor)
			||		(displayAnchor == memory.memorysize-(tn6530.columns*tn6530.rows)) )
				displayRefresh();
			paint();
      }
   }

	/**
	 * specialKey
	 * @param key
	 */
	private void specialKey(int key) {
		// Remove the cursor from the screen
		erase();
		// Pending typed input is discarded before the key is handled.
		inputSize = 0;
		if (key == 3) {
			// send a break
			tn6530.tcp.sendBreak();
		} else {
			// Any key other than 3 is sent immediately as a one-byte message.
			input[inputSize++] = (short) key;
			// Send the char immediately.
			tn6530.tcp.sendData(input, inputSize);
					inputSize = 0;
		}
	}


   private void characterAdd( short ch )
   {
      // Writes a host character at the cursor and advances. At the end of memory the cursor goes
      // to the start of the last line without scrolling.
      memory.characterAdd( cursorAddr, ch );
      cursorMotion( 1, 0 );
      cursorAddr += 1;
      if( cursorAddr == memory.memorysize )
         cursorAddr = memory.memorysize-tn6530.columns;
   }


   public void carriageReturn()
   {
      // Marks the line end in memory first, then moves to column 0 of the next row. With 80
      // columns, cursorAddr 165 at column 5 becomes 160 + 80 = 240.
      memory.carriageReturn( cursorAddr );
      cursorAddr -= displayX;
      cursorAddr += tn6530.columns;
      cursorMotion( -displayX, 1 );
      if( cursorAddr >= memory.memorysize )
         cursorAddr = memory.memorysize-tn6530.columns;
   }


   private void enterKey()
   {
      erase();
      // With autoLf, Enter also starts a new line; without it the cursor only returns to column 0
      // of the current row.
      if( tn6530.autoLf )
         memory.carriageReturn( cursorAddr );
      cursorAddr -= displayX;
	  if( tn6530.autoLf )	{
         cursorAddr += tn6530.columns;
         cursorMotion( -displayX, 1 );
	  } else {
         cursorMotion( -displayX, 0 );
      }
      if( cursorAddr >= memory.memorysize )
         cursorAddr = memory.memorysize-tn6530.columns;
      displayAnchorSet();
      displayPaint();
      // The read ends unless spMode is set, and all typed input is sent with send.
      if( !tn6530.tcp.spMode )
         tn6530.readState = false;
      tn6530.tcp.send( input, inputSize );
      inputSize = 0;
   }

   /**
    * Returns a the video attribute of a specified address.
    * @param adr
    * @return the video attribute
    */
	private short getVideo(int adr){
		int x, y, cnt, nn, mm;
		short rval;
		cnt = nn = mm =  0;
      // The video priority applies until a field attribute is met.
      rval = memory.videoPrior;
		nn = memory.relativeConvert(adr);
		cnt = displayAnchor;
		// Walks the visible screen from the anchor, cell by cell. Every zero data cell is a field
		// attribute whose memoryAttr takes effect, and the attribute current on reaching adr is
		// returned. For an address not on screen, the last attribute seen is returned.
		for (y = 0;y < tn6530.rows;y++)
		{
			mm = memory.relativeConvert(cnt);
			for (x = 0;x < tn6530.columns;x++)
			{
				// Draw the field attributes
				if (memory.memoryData[mm] == 0) {
					// Get to the correct character first
					rval = memory.memoryAttr[mm];
				}
				if (mm++ == nn)
					return (rval);
			}
			cnt += tn6530.columns;
		}
		return (rval);
	}

	private void characterPaint() {
		char[] h = new char[ 2 ];
		int relative, l;
		l = 1;
		// In Arabic mode the whole cursor line is repainted.
		if (arabic) {
			linePaint(displayY);
		} else {
			
			relative = memory.relativeConvert(cursorAddr);
			// The cell is drawn with the attribute in effect at the cursor.
			short video = getVideo(cursorAddr);
			if (memory.memoryData[ relative ] != (short) 0) {
				if (tn6530.doubleByte) {
					h[ 0 ] = (char) memory.memoryData[ relative ];
					// A lead byte is painted together with the following cell as a two-char
					// string.
					if( tn6530.twoByte( h[ 0 ] ) ) {  // Paint two bytes
						h[ 1 ] = (char) memory.memoryData[ relative+1 ];
						l = 2;
					}
				}
				else 
					if (memory.memoryAttr[relative] == 0x01) {
						h[ 0 ] = (char) bToC[ memory.memoryData[ relative ]&0x7F];  // limit range to 00-7f
					} else {
					   h[ 0 ] = (char) to8859[ memory.memoryData[ relative ]&0xFF];
					}
			} else {
				// Zero cells, which hold field attributes, appear as spaces.
				h[ 0 ] = (char)0x20;
			}
			tn6530.string6530(displayX, displayY, video, h, l);
		}
	}

	private void displayBlankScreen() {
		// Only the screen is blanked; memory is untouched.
		for (int i = 0; i < tn6530.rows; i++) {
			lineBlank(i);
		}
	}

	@Override
	public void getScreen(Graphics g) {
		int rows, cols, charWidth, charHeight, rowHeight, marginLeft;
		int marginBottom, clen;
		FontMetrics fm;

		rows = tn6530.rows;
		marginBottom = 0;
		fm = g.getFontMetrics(g.getFont());

		charWidth = fm.charWidth(' ');
		charHeight = fm.getHeight();
		// The left margin is two and a half character widths: with an 8-pixel space, 16 + 4 = 20
		// pixels.
		marginLeft = charWidth * 2 + ( charWidth/2 ) ;
		rowHeight = fm.getMaxAscent();
		for( int x = 0; x < rows; x++ ) {
			// Each row gets a fresh array; later refreshes reuse the last one, which is still
			// columns long.
			lineBuffer = null;
			lineBuffer = getScreenLineBuffer(x);
			cols = tn6530.columns;
			clen = cols;
			// The baseline of row x sits (x+1) character heights plus the maximum ascent below the
			// top. Each row's background is filled white and its text drawn in black.
			marginBottom = ( (x+1) * charHeight ) + rowHeight;
			g.setColor(Color.white);   
			g.fillRect(marginLeft, marginBottom - rowHeight, cols * charWidth, charHeight );	
			g.setColor(Color.black);
			if( tn6530.doubleByte )	{
				// In double-byte mode the row is converted in place, and the returned length
				// limits how many chars are drawn.
				clen = tn6530.cvtToUnicode(lineBuffer,cols);
			}
			g.drawChars(lineBuffer,0, clen,marginLeft ,marginBottom);
		}
	}

	/**
	 * Get 6530 character buffer of a logical line on the screen.
	 * @param line of the requested text
	 * @return char array of the row contents.
	 */
	@Override
	public char[] getScreenLineBuffer( int line ) {
		char asciiBuf[] = new char[tn6530.columns];
		int addr = displayAnchor+(tn6530.columns*(line));
		int m, mt;

		m = memory.relativeConvert(addr);
		mt = 0;
		for (int xx = 0;xx < tn6530.columns;xx++) {
			// Cells with attribute bit 3 (value 8) are hidden and read as blanks.
			boolean hidden =(memory.memoryAttr[m]&8)==8;
			if (hidden || memory.memoryData[m] == 0) {
				asciiBuf[mt++] = 0x20; //blank fill
			} else {
				if (memory.memoryData[m] == 0 ) {
					asciiBuf[mt++]= 0x20;
				} else {
					// Double-byte cells are copied raw; getScreen converts them afterwards.
					if (tn6530.doubleByte) {
						asciiBuf[mt++] = (char) memory.memoryData[m];
					} else if (memory.memoryAttr[m] == 0x01) {
						asciiBuf[mt++] = (char) bToC[ memory.memoryData[m] & 0x7F];  // limit range to 00-7f
					} else {
						asciiBuf[mt++] = (char) to8859[ memory.memoryData[m] & 0xFF];
					}
				}
			}
			m++;
		}
		return(asciiBuf);
	}

	private void displayRefresh() {
		int memAddr, lenPaint, startPaint;
		short video;

		memAddr = lenPaint = startPaint = 0;
		// Nothing is drawn while page 0 is selected.
		if( displayPage0 )
			return;
      if (null == memory)
         return;
		// The video attribute carries from one row to the next and is not reset per row.
		video = memory.videoPrior;
		for (int x = 0; x < tn6530.rows; x++) {
			memAddr = displayAnchor + (tn6530.columns * (x));
			memAddr = memory.relativeConvert(memAddr);
			lenPaint = startPaint = 0;
			for (int yy = 0; yy < tn6530.columns; yy++) {
				// Draw the field attributes
				if( memory.memoryData[memAddr] == 0 ) {
					if( video != memory.memoryAttr[memAddr] ) {
						if( lenPaint > 0 )
							tn6530.string6530(startPaint, x, video, lineBuffer, lenPaint);
						startPaint += lenPaint;
						lenPaint = 0;
						video = memory.memoryAttr[memAddr];
					}
				}
				if( (memory.memoryData[memAddr] == 0) ) {
					lineBuffer[lenPaint++] = 0x20; //blank fill
				} else {
					if( tn6530.doubleByte ) {
						lineBuffer[lenPaint++] = (char) memory.memoryData[memAddr];
					} else if( memory.memoryAttr[memAddr] == 0x01 ) {
						lineBuffer[lenPaint++] = (char) bToC[memory.memoryData[memAddr]&0x7F];
					} else {
						// non-ibmChar set
						lineBuffer[lenPaint++] = (char) to8859[memory.memoryData[memAddr] & 0xFF];
					}
				}
				memAddr++;
			}
			// Paints the remaining run of each row.
			tn6530.string6530(startPaint, x, video, lineBuffer, lenPaint);
		}
	}

   void linePaint( int position )
   {
      int memAddr, startPaint, lenPaint, x, yy;
      short video;

      memAddr = startPaint = lenPaint = x = yy = 0;
      if( (position < 0)
      ||    (position >= tn6530.rows) )
         return;
      video = memory.videoPrior;
		// Rows above position are scanned only to find the attribute in effect when the target row
		// starts. Only the target row is painted.
		for (x = 0; x <= position; x++) {
			memAddr = displayAnchor + (tn6530.columns * (x));
			memAddr = memory.relativeConvert(memAddr);
			lenPaint = startPaint = 0;
			for (yy = 0; yy < tn6530.columns; yy++) {
				// Draw the field attributes
				if( memory.memoryData[memAddr] == 0 ) {
					if( video != memory.memoryAttr[memAddr] ) {
						// Runs are only painted on the target row; on earlier rows the buffer is
						// just refilled per row.
						if( x == position ) {
							if( lenPaint > 0 ) {
								tn6530.string6530(startPaint, position, video,lineBuffer, lenPaint);
							}
							startPaint += lenPaint;
							lenPaint = 0;
						}
						video = memory.memoryAttr[memAddr];
					}
				}
				if( (memory.memoryData[memAddr] == 0) ) {
					lineBuffer[lenPaint++] = 0x20; //blank fill
				} else {
					if( tn6530.doubleByte ) {
						lineBuffer[lenPaint++] = (char) memory.memoryData[memAddr];
					} else if( memory.memoryAttr[memAddr] == 0x01 ) {
						lineBuffer[lenPaint++] = (char) bToC[memory.memoryData[memAddr]&0x7F];
					} else {
						lineBuffer[lenPaint++] = (char) to8859[memory.memoryData[memAddr]&0xFF];
					}
				}
				memAddr++;
			}
		}
		tn6530.string6530(startPaint, position, video, lineBuffer, lenPaint);
	}

   void lineBlank( int position )
   {
      for( int yy = 0; yy < tn6530.columns; yy++ )
         lineBuffer[ yy ] = 0x20;
      // Paints a full row of spaces with video attribute 0, independent of memory.
      tn6530.string6530( 0, position, (short) 0, lineBuffer, tn6530.columns );
   }

	@Override
	public short[] modeSwitch() {
		// The current page is fetched before blankFill clears memory, and then returned to the
		// caller.
		short[] text = memory.getCurrentPage(displayAnchor);
		memory.blankFill();
		
		return text;
		
	}

}
// EOF
