/*
 * Declares the operations the 6530 code needs from a screen cursor object: accepting host stream,
 * escape, keyboard and function-key input; painting the screen and status line; scrolling; and
 * reading back its data, attribute and video planes, cursor address and anchors. T6fkey reaches it
 * through terminal.cursor and sends break codes to keyBoardInput and all other button codes to
 * keyFunctionInput.
 */
package tn6530;

import java.awt.Graphics;

/**
 * <code>T6curs</code> provides on-screen cursors for the 6530 protocol.
 */
interface T6curs
{	
	public void cursorSet(int paint);
  
    public void displayPaint();

    public void getScreen(Graphics paint);
  	
    public char[] getScreenLineBuffer(int address);

    public void ioEscapeInput(short cmd, short[] data, int plane1offset);
  	
    public void ioStreamInput(short datac);
  	
    public void keyBoardInput(int value);
  	
    public void keyBoardInputDbl(byte[] value);
  	
    public void keyFunctionInput(int value);
   	
    public short[] modeSwitch();
   	
    public void paint();
  	
    public void scroll(int nrows);
  	
    public void statusPaint();
  	
    public void tabWord(boolean value);

    public void typeAheadProcess();

    public StringBuffer getUnprotected();

    public char getChar(int offset);

    public short[] getDataPlane();

    public short[] getAttributePlane();

    public short[] getVideoPlane();

    public int getCursorAddr();
  	
    public int getVideoPrior();
  	
    public int getMemoryAnchor();
  	
    public int getDisplayAnchor();
  	
    public boolean getKeyboardLock();

    public int getRtoLAddr(int tAddr);
    
    public void cleanup();
}
