package com.soltenor.j6530.domain;

import static org.junit.Assert.assertEquals;

import com.soltenor.j6530.application.I_ApplicationContext;
import com.soltenor.j6530.config.ConfigurationContext;
import com.soltenor.j6530.config.ExampleWorkspaceTest;
import com.soltenor.j6530.model.MainModel;

import org.junit.Test;

/**
 * Selecting a profile of the example workspace in the main model makes it the active profile of
 * the workspace's configuration. The workspace is built as WorkspaceFactory.createWorkspace builds
 * it in user mode, without the terminal sessions, which need a display.
 */
public class ActiveProfileSelectionTest {

	@Test
	public void selectingAProfileMakesItTheActiveProfile() throws Exception {
		I_ApplicationContext context = ExampleWorkspaceTest.exampleApplicationContext();
		MainModel model = new MainModel(context);
		// The configuration is taken back from the workspace, so the test sees the one the model's
		// selection acts on.
		ConfigurationContext config = new Workspace(model, new ConfigurationContext(context)).getConfiguration();

		// the profile options are what the navigation tree and the session grid select
		model.setActiveSelection(WorkspaceFactory.createTerminalProfile("host3270", config, null));
		assertEquals("host3270", config.getActiveProfile());
		// Without a profile name, getValue reads the active profile, so the port follows the
		// selection.
		assertEquals("3270", config.getValue("communication.port"));

		// Selecting again shows that a later selection replaces the active profile.
		model.setActiveSelection(WorkspaceFactory.createTerminalProfile("host6530", config, null));
		assertEquals("host6530", config.getActiveProfile());
		assertEquals("6530", config.getValue("communication.port"));
	}
}
