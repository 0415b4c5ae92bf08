/*
 * Declares one hook that saves workspace state into a configuration context, failing with
 * ConfigException.
 */
package com.soltenor.j6530.application.callback;

import com.soltenor.j6530.config.ConfigException;
import com.soltenor.j6530.config.ConfigurationContext;

public interface ISaveWorkspaceCallback {
	public void doSave(ConfigurationContext config) throws ConfigException;
}
