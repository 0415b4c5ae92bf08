package com.soltenor.security.base;

import java.io.IOException;

/**
 * The callback interface to the UI: all security relevant input/confirmation
 * requests are passed via this callback interface.
 * 
 * All methods throw {@link java.io.IOException} if a user based input request
 * was not successful. Example cases: user canceled input request 
 * {@link #replyToChallenge(String, String, int, String[], boolean[])} or the input source is exhausted 
 * (can't be read from System.in, end of file reached).
 * To implement this error behaviour correctly, a callback function can check
 * the logical status chain of throwable objects using {@link java.lang.Throwable#getCause()}.
 * If the cause is an instance of {@link java.io.EOFException}, then the input
 * data is exhausted, else the user did not succeed with an input request.
 * 
 * As an implementor of this interface you must decide at initialization time of
 * a security context (SSL/SSH), that you offer a valid implementation of this
 * interface. Thereby you indicate, that you are prepared to answer confirmation
 * requests regarding eg. fingerprints or SSL certificates.
 */
public interface ISecurityCallback
extends Options
{
	/**
	 * Standard IOException messages for the callback failure cases.
	 */
	public static final String IOE_USER_CANCELED_AUTH_PROCESS = "User canceled authentication process";
	public static final String IOE_NO_PARAMETERS_TO_GET = "No Parameters to get";
	
	/// Generic method to get any information from the user.
	public String[] replyToChallenge(
		String destinationName,
		String instruction,
		int numPrompts, 
		String[] prompt, 
		boolean[] echo)
	throws Exception;

	/**
	 * Presents the objects with the given buttons and returns the chosen option. defaultOption
	 * selects the preselected button. Throws IOException when the user cancels or input is
	 * exhausted.
	 */
	public int getConfirmationForObjects
		(String destination,
    	 String message, 
    	 Object[] objectList,
    	 String[] buttons, 
    	 int defaultOption)
    throws IOException;
}
