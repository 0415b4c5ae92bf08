/*
 * Logs each callback request under the "ssl callback" tag through the Context logger instead of
 * asking anyone. It answers with fixed values: null from get and replyToChallenge, 1 from doAsk
 * with options, and -1 from getConfirmationForObjects.
 */
package com.soltenor.security.callback;

import com.soltenor.security.base.ISecurityCallback;
import com.soltenor.security.ssl.net.Context;
import com.soltenor.util.ParamParser;

import java.io.IOException;

/**
 * callback implementation that only logs the requests.
 */
public class SSLCallbackHandler implements ISecurityCallback {

	public SSLCallbackHandler() {
		super();
	}

	public void put(String s) {
    Context.getLogger().debug("ssl callback", "" + s);
	}

	public ParamParser get() throws IOException {
    Context.getLogger().debug("ssl callback", "get");
    return null;
	}

	public void doAsk() throws IOException {
    Context.getLogger().debug("ssl callback", "doAsk");
	}

	public int doAsk(String title, String message, String[] options) throws IOException {
    Context.getLogger().debug("ssl callback", "doAsk " + title + ", " + message + " YES");
		// Always answers 1, whatever the options hold.
		return 1; /* YES */
	}

	@Override
	public String[] replyToChallenge(String title,
			String message,
			int numPrompts,
			String[] prompts,
			boolean[] echo) throws Exception
	{
	
		String s = "doAsk - " + title + ", " + message + ", " + numPrompts;
		int index = 0;
		// Reads prompts and echo up to numPrompts, so both need at least that many entries.
		for (index = 0; index < numPrompts; index++) {
			s += ", [" + index + "] " + prompts[index] + ", " + echo[index];
		}
				
	    Context.getLogger().debug("ssl callback", s);
		// A null reply makes SecurityCallbackHandler.handle fail with "No answers received".
		return null;
	}
	
	public void reset() {
	}

	public void doError(String title, String message) throws IOException {
    Context.getLogger().debug("ssl callback", "doError " + title + ", " + message);
	}

	public void initCallback(String args[]) {
		String s = "initCalllback - ";
		// args must not be null; each entry is followed by ", ".
		for (int index = 0; index < args.length; index++) {
			s += args[index] + ", ";
		}
		Context.getLogger().debug("ssl callback", s);
	}

	@Override
	public int getConfirmationForObjects(String heading, String prompt,
    Object[] objects, String[] labels, int defaultAnswer) throws IOException {
        // -1 is outside any label index.
        return -1;
  }

} 

/* eof */
