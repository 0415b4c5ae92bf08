/*
 * Save-workspace callback whose doSave always throws UnsupportedOperationException, whatever
 * configuration it is given.
 */
package com.soltenor.j6530.application.callback;

import com.soltenor.j6530.config.ConfigurationContext;

public class SaveWorkspaceCallback implements ISaveWorkspaceCallback {

	public void doSave(ConfigurationContext configurationContext) {
		throw new UnsupportedOperationException();
	}

}
