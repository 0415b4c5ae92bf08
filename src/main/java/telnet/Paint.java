package telnet;

import java.awt.Color;

/**
 * The interface used when handling output to the display
 */
public interface Paint {

	/**
	 * Output side of a session: the session calls these to draw screen text, cursor and status.
	 */
	void validate();

	/**
	 * Clear the current screen, and set it up again for
	 * the specified number of x * y
	 */
	void resizeScreen();

	/**
	 * Draw the cursor at this location
	 * If colorAll is set, display the character in the specified
	 * colors, else use the current colours
	 */
	void cursor(int row, int pos, char cursorchar, boolean colorAll, Color foregroundColor, Color backgroundColour);

	/**
	 * Turns the cursor off
	 */
	void cursorOff();

	/**
	 * Displays lenStr characters in the specified colors
	 * at the indicated row
	 */
	void message(int row, char[] str, int lenStr, Color foregroundColor, Color backgroundColour, int offset);

	/**
	 * Update the contents and colours of the start_row, start_col to 
	 * the start_row + rows, start_col + cols
	 * with the new contents
	 * This can be used to do an entire screen update
	 */
	void screen(int start_row, int start_col, char[] data, int attr, Color foregroundColor, Color backgroundColour, int rows, int cols);

	/**
	 * Changes the current display defaults to the values
	 * given
	 */
	void setColors(Color foregroundColor, Color backgroundColor);

	/**
	 * Set the current status to the given value
	 */
	void status(String value, Color color, Color out);
	
	
	/**
	 * Will transfer focus to the screen so keyboard can be used
	 */
	void transferFocus();
}
