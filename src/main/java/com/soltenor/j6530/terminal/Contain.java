/*
 * Callbacks a terminal container offers: swapping in a new session pane, moving focus, and
 * printing the screen.
 */
package com.soltenor.j6530.terminal;

public interface Contain {

	public void resetSession (Pane newSession);
	
	public void traverseFocus (boolean isForward);
	
	public void doPrintScreen ();
}
