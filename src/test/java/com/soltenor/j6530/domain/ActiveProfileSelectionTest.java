package com.soltenor.j6530.domain;

import static org.junit.Assert.assertEquals;

import com.soltenor.j6530.application.AbstractUIApplication;
import com.soltenor.j6530.application.I_ApplicationContext;
import com.soltenor.j6530.application.LocalUserSettingsResourceMap;
import com.soltenor.j6530.config.ConfigurationContext;
import com.soltenor.j6530.model.MainModel;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.URL;

import org.junit.Test;

/**
 * Selecting a profile of the example workspace in the main model makes it the active profile of
 * the workspace's configuration. The workspace is built as WorkspaceFactory.createWorkspace builds
 * it in user mode, without the terminal sessions, which need a display.
 */
public class ActiveProfileSelectionTest {

	@Test
	public void selectingAProfileMakesItTheActiveProfile() throws Exception {
		final URL base = new File("examples").getAbsoluteFile().toURI().toURL();
		final LocalUserSettingsResourceMap settings = new LocalUserSettingsResourceMap("unused", null, 1);
		InvocationHandler handler = new InvocationHandler() {
			public Object invoke(Object proxy, Method method, Object[] args) {
				String name = method.getName();
				if (name.equals("getDocumentBaseURL") || name.equals("getCodeBase")) {
					return base;
				}
				if (name.equals("getWorkspaceFileSpec")) {
					return "example.workspace";
				}
				if (name.equals("getLocalUserSettings")) {
					return settings;
				}
				if (name.equals("getResourceMap")) {
					return AbstractUIApplication.RESOURCE_MAP;
				}
				return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
			}
		};
		I_ApplicationContext context = (I_ApplicationContext) Proxy.newProxyInstance(
				getClass().getClassLoader(), new Class<?>[] { I_ApplicationContext.class }, handler);
		MainModel model = new MainModel(context);
		ConfigurationContext config = new Workspace(model, new ConfigurationContext(context)).getConfiguration();

		// the profile options are what the navigation tree and the session grid select
		model.setActiveSelection(WorkspaceFactory.createTerminalProfile("host3270", config, null));
		assertEquals("host3270", config.getActiveProfile());
		assertEquals("3270", config.getValue("communication.port"));

		model.setActiveSelection(WorkspaceFactory.createTerminalProfile("host6530", config, null));
		assertEquals("host6530", config.getActiveProfile());
		assertEquals("6530", config.getValue("communication.port"));
	}
}
