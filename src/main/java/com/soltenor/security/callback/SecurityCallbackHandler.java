package com.soltenor.security.callback;

import com.soltenor.security.base.ISecurityCallback;

import java.io.IOException;
import java.security.InvalidParameterException;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.UnsupportedCallbackException;

/**
 * Bridges JAAS callbacks to an ISecurityCallback. Only NameCallback and PasswordCallback are
 * supported.
 */
public class SecurityCallbackHandler implements CallbackHandler {

    // Use callback to do actual user/password interactions
    ISecurityCallback callback;
    
    // Default callback object used by the constructor without parameter
    static ISecurityCallback defaultCallback = null;
    
    /**
     * Constructor that does not take a SecurityCallback object as a
     * parameter just relies on the <i>defaultCallback</i> above.
     * The construction of the instance of the class fails if the 
     * defaultCallback is <null>.
     */
  public SecurityCallbackHandler() {
    // The default is read once here; calling setDefaultCallback later does not affect instances
    // already built.
    if (defaultCallback == null)
    {
      throw new InvalidParameterException("ISecurityCallback MUST NOT be null, set the default callback before invoking this constructor!");
    }
    callback = defaultCallback;
  }

  /**
   * Constructs this class using callback sc to actually
   * initiate the user-interaction.
   */
    public SecurityCallbackHandler (ISecurityCallback sc) {
    	if(sc == null) {
    		throw new InvalidParameterException("ISecurityCallback MUST NOT be null!");
    	}
	    callback = sc;
    }

  /**
   * Sets the static callback object to be used for a default callback.
   * This static handler object is used 
   * <ul>
   * <li> if the empty constructor is invoked
   * <li> NOT IF the other constructor (which requires a non-null parameter)<br>
   * is invoked to override the default
   * </ul>
   */
  public static void setDefaultCallback(ISecurityCallback callback) {
    // Null is accepted here; it makes later calls to the no-argument constructor fail.
    defaultCallback = callback;
  }

  @Override
  public void handle(Callback[] callbacks) throws IOException, UnsupportedCallbackException {
	
		String[] prompts = new String[callbacks.length];
		String[] replies = new String[callbacks.length];
		boolean[] echo = new boolean[callbacks.length];
		String[] answers;
	
		// First pass only collects prompts and echo flags; it also rejects unsupported callback
		// types before the user is asked.
		iterateOverCallbacks(callbacks, false, prompts, replies, echo);
		try {
		    answers = callback.replyToChallenge("Information needed", "Please enter:", prompts.length, prompts, echo);
		}
		catch (Exception e) {
		    // Only the message is kept, so the cause and stack trace of the callback's exception
		    // are lost.
		    throw new IOException(e.getMessage());
		}
		if (answers == null) {
		    throw new IOException("No answers received");
		}
		// Second pass hands answer i to callback i. The answers must line up with the callbacks;
		// a null password entry leaves the password unset.
		iterateOverCallbacks(callbacks, true, prompts, answers, echo);
	}

	// collects the prompts (isAnswer == false) or passes the replies to the callbacks (isAnswer == true)
	private String[] iterateOverCallbacks(Callback[] callbacks, boolean isAnswer, String[] prompts, String[] replies, boolean[] echo) 
		throws UnsupportedCallbackException
	{
		for(int i = 0; i < callbacks.length; i++) {
			if (callbacks[i] instanceof NameCallback) {
				NameCallback nc = (NameCallback)callbacks[i];
				if (isAnswer) {
					nc.setName(replies[i]);
				} else {
					prompts[i] = nc.getPrompt();
					// Names are shown as typed, while passwords are requested without echo.
					echo[i] = true;
				}
			} 
			else if (callbacks[i] instanceof PasswordCallback) {
				PasswordCallback pc = (PasswordCallback)callbacks[i];
				if (isAnswer) {
					pc.setPassword(replies[i] == null ? null : replies[i].toCharArray());
				} 
				else {
					prompts[i] = pc.getPrompt();
					echo[i] = false;
				}
			} 
			else {
				throw new UnsupportedCallbackException(callbacks[i]);
			}
		}
		return replies;
	}
}

/* eof */
