/*
 * Receives connection-lost callbacks from the SSH library, logging a user-requested close at debug
 * level and any other loss as an error, and keeps the last reason for getLastMessage.
 */
package com.soltenor.security.ssh;

public class ConnectionMonitor extends Thread implements
		ch.ethz.ssh2.ConnectionMonitor {

	String lastMsg = "No message obtained yet.";

	public ConnectionMonitor() {
		start();
	}

	public void connectionLost(Throwable reason) {
		// A close requested by the user is not an error.
		if (reason.getMessage().startsWith("Closed due to user request"))
			Context.getLogger().debug(
					"Connection Monitor",
					"Connection Lost, reason: " + reason.getMessage());
		else
			Context.getLogger().error(
					"Connection Monitor",
					"Connection Lost, reason: " + reason.getMessage());
		// Overwritten on every reported loss, so getLastMessage returns the most recent reason or
		// the initial placeholder text.
		lastMsg = reason.getMessage();
		if (Thread.currentThread() == this) {
			this.notifyAll();
		}
	}

	public String getLastMessage() {
		return lastMsg;
	}
}
