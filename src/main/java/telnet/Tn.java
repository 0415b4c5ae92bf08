package telnet;

import com.soltenor.j6530.base.set.EmulationTypeSet;
import com.soltenor.j6530.terminal.FKeyButtonBar;

import java.awt.Color;
import java.awt.Graphics;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A Tn object is a session state machine
 */

public interface Tn {


	/* Status texts */
	public static final String STATUS_CONV       = "CONV";
	public static final String STATUS_BLOCK      = "BLOCK";
	public static final String STATUS_KBDLOCK    = "KBD LOCK";
	public static final String STATUS_INSERT     = "INSERT MODE";
	public static final String STATUS_NO_SESSION = "NO SESSION";

	// TN informational conditions come through this display
	public static final String MESSAGE_INPUT_INHIBIT = "";

	/* 
	 * PROC_IN types 
	 */

	/** Action key */
	public static final int ACTION_KEY = 11;	
	/** Character key */
	public static final int CHAR_KEY   = 12;	
	/** Cursor move */
	public static final int CURSOR_MOVE          = 13;


	/**
	 * setTrace takes its switch as a string. setLog takes a file name and may throw IOException.
	 */
	boolean getTrace();
	void setTrace( String enableTrace );

	boolean getLog();
	void setLog( String fileName ) throws IOException;

	/** See telnet.Tn.[getLog,getTrace] */
	DataOutputStream getTraceDos();

	/** See telnet.Tn.[getLog,getTrace] */
	DataOutputStream getLogDos();

	/** See telnet.Tn.[getLog,getTrace] */
    long getTrcStart();
    
	/** For GUI layer to put up a keyboard */
    FKeyButtonBar createKeyboard();
    
    char getCharacter(int pos);
    
    TnContxt getContext();    
   
	/**
	 * Returns information about this type
	 */
	String getInfo();


	/**
	 * Returns status that says whether the service failed
	 */
	boolean getServiceFail();

	/** Cause next call to getServiceFail() to return false */
	void resetServiceFail();
	
	void setService( String value );

	/**
	 * Returns an EmulationTypeSet 
	 */
	EmulationTypeSet getType();

	/**
	 * Returns the number of rows for this type
	 */
    int getRows();
	int getRowsNon();

	/**
	 * Returns the color of the default foreground 
	 * for this type, the default in case of color support
	 */
    Color getFore();

	/**
	 * Returns the color of the default background 
	 * for this type, the default in case of color support
	 */
    Color getBack();
	boolean getDoublebyte();
	boolean isWideChar(char ch);
	void setClipSwitch (boolean val);
	int getColumns();
	int getColumnsNon();

	void paint();
	String getVersion();

	boolean getProtectSm();
	void setProtectSm( boolean state ); 
	int getCursorAddr(); 
	void setCursorAddr( int pos );
    void tabWord( boolean forward );
    StringBuffer getUnprotected();
    
    boolean serverInput(char[] inBuf, int amount);
	
	void redisplay();
	
    void getScreen(Graphics gr);
    void resizeScreen();
 
	
	/**
	 * Starts the session with the given display and connection.
	 */
    void start(Paint paint, ITcp socketTcp);
    /**
     * start binds the session to a display and a connection. restart takes neither.
     */
    void restart();

	/**
	 * Handle user events
	 * The 'value' and 'cursorPos' parameters mean:
	 *
	 *  1) For AID keys, 'value' = the AID key and 
	 *     cursorPos = not used
	 *
	 *  2) For printable characters, 'value' = the printable character and
	 *     cursorPos = not used
	 *
	 *@param value The key value (see above)
	 *@param cursorPos The cursor position
	 *@param shift Shift being held down
	 *@param control Control being held down
	 *@param alt alt being held down
	 */
	void userInput( int value, int cursorPos, boolean shift, boolean control, boolean alt, int x );

	/**
	 * Blocks or unblocks the session.
	 */
	void block( boolean wait ); 
    int getMode();
    boolean getReadActive();

       boolean getKeyboardLock();
    
       short[] getDataPlane();
       short[] getAttributePlane();
       short[] getVideoPlane();
       int getVideoPrior();

	
	/**
	 * Will transfer focus to the screen so keyboard can be used
	 */
	void transferFocus();


	void sendAIDKey( int val );

	/**
	 * Listeners get dataReceived with this session as the event source, as described in
	 * J6530Listener.
	 */
	void addListener( J6530Listener l );
	
	void removeListener( J6530Listener l );

	boolean getUIEnabled();
	void setUIEnabled( boolean b );
    int getRtoLAddr(int pos);
    void cleanup();
    void setFkeyMapping(String[] value);
    void setCRLF();
}
