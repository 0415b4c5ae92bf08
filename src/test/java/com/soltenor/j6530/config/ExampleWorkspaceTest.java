/*
 * Loads the example workspace through a ConfigurationContext built on a dynamic proxy of the
 * application context. Checks the workspace's two profiles, their emulation types and ports, and
 * keys taken from the defaults. The proxy answers only the few methods the loader needs, so the
 * workspace is read without a running application.
 */
package com.soltenor.j6530.config;

import static org.junit.Assert.assertEquals;

import com.soltenor.j6530.application.AbstractUIApplication;
import com.soltenor.j6530.application.I_ApplicationContext;
import com.soltenor.j6530.application.LocalUserSettingsResourceMap;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;

/**
 * The example workspace in examples/ loads through ConfigurationContext, and profile keys it does
 * not set come from default.6530.properties.
 */
public class ExampleWorkspaceTest {

	/**
	 * The application context the program hands the configuration when it opens
	 * examples/example.workspace in user mode, with the local user settings disabled (state 1).
	 */
	public static I_ApplicationContext exampleApplicationContext() throws Exception {
		// The directory is resolved against the JVM's working directory, so the tests must run
		// from the project root.
		final URL base = new File("examples").getAbsoluteFile().toURI().toURL();
		final LocalUserSettingsResourceMap settings = new LocalUserSettingsResourceMap("unused", null, 1);
		// Methods are matched by name alone, whatever their arguments; both base-URL methods point
		// at the examples directory.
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
				if (name.equals("setStateMessage")) {
					return Boolean.TRUE;
				}
				// Any other method gets false if it returns boolean and null otherwise. A null for
				// any other primitive result type would make the proxy throw NullPointerException,
				// so the configuration must call no such method here.
				return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
			}
		};
		return (I_ApplicationContext) Proxy.newProxyInstance(
				ExampleWorkspaceTest.class.getClassLoader(), new Class<?>[] { I_ApplicationContext.class }, handler);
	}

	private static ConfigurationContext loadExample() throws Exception {
		return new ConfigurationContext(exampleApplicationContext());
	}

	@Test
	public void exampleWorkspaceHasBothProfilesWithTheirEmulationTypes() throws Exception {
		ConfigurationContext config = loadExample();

		// Both sides are compared as sets, so the order in which the profile names come back does
		// not matter.
		assertEquals(new HashSet<String>(Arrays.asList("host6530", "host3270")),
				new HashSet<String>(Arrays.asList(config.getConfigCollectionsNames())));
		assertEquals("6530", config.getValue("host6530", "communication.telnet.emulation_type"));
		assertEquals("6530", config.getValue("host6530", "communication.port"));
		assertEquals("3270", config.getValue("host3270", "communication.telnet.emulation_type"));
		assertEquals("3270", config.getValue("host3270", "communication.port"));
	}

	@Test
	public void keysMissingInTheProfileComeFromTheDefaults() throws Exception {
		ConfigurationContext config = loadExample();

		// Key case differs between the two emulations (tn6530_f1, Tn3270_F1), and each key is
		// looked up exactly as written.
		assertEquals("F1", config.getValue("host6530", "keyboard.tn6530_f1"));
		assertEquals("pf1", config.getValue("host3270", "keyboard.Tn3270_F1"));
		assertEquals("10", config.getValue("host3270", "font.print_font_size"));
	}
}
