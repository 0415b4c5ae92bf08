/*
 * Adapts an ISecurityCallback to Ganymed's InteractiveCallback, so keyboard-interactive challenges
 * pass through unchanged to the security callback. Callers create it through the static factory.
 */
package com.soltenor.security.ssh;

import ch.ethz.ssh2.InteractiveCallback;

import com.soltenor.security.base.ISecurityCallback;

import java.security.InvalidParameterException;

/**
 * internal wrapper for callbacks needed by ganymed ssh
 *
 */
public class SecurityInteractiveCallback implements InteractiveCallback {

	ISecurityCallback callback;

	/**
	 * Rejects null so that replyToChallenge can dereference the callback without checks.
	 */
	protected SecurityInteractiveCallback(final ISecurityCallback callback) {
		if (callback == null) {
			throw new InvalidParameterException("ISecurityCallback MUST NOT be null");
		}
		this.callback = callback;
	}

	/**
	 * Unlike the constructor, a null callback yields null here instead of an exception.
	 */
	public static InteractiveCallback getInteractiveCallbackFrom(
			final ISecurityCallback callback) {
		if (callback == null) {
			return null;
		}

		return new SecurityInteractiveCallback(callback);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see ch.ethz.ssh2.InteractiveCallback#replyToChallenge(java.lang.String,
	 * java.lang.String, int, java.lang.String[], boolean[])
	 */
	public String[] replyToChallenge(final String name,
			final String instruction, final int numPrompts,
			final String[] prompt, final boolean[] echo)
			throws Exception {

		String[] replies = this.callback.replyToChallenge(name, instruction,
				numPrompts, prompt, echo);

		// A null reply becomes an empty array, so the SSH library never receives null.
		if (replies == null) {
			replies = new String[0];
		}

		return replies;
	};

}
