/*
 * Round-trips a workspace through the save wizard. It starts an empty author-mode configuration
 * and adds one 6530 and one 3270 profile. It changes a port and a colour through the profile
 * option models, saves into a temporary folder and loads the written file again. The new
 * configuration must hold the changed values and the emulation type under the same profile ids and
 * keys.
 */
package com.soltenor.j6530.wizard;

import static org.junit.Assert.assertEquals;

import com.soltenor.j6530.application.I_ApplicationContext;
import com.soltenor.j6530.application.LocalUserSettingsResourceMap;
import com.soltenor.j6530.config.ConfigurationContext;
import com.soltenor.j6530.domain.ProfileAttributes3270Options;
import com.soltenor.j6530.domain.ProfileCommunicationOptions;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A value changed through a profile model reaches the configuration, is written by the save
 * workspace wizard and reads back through the loader under the same key.
 */
public class SaveWorkspaceWizardTest {

	/**
	 * JUnit gives each test a fresh folder and deletes it afterwards, so saved files never outlive
	 * the test.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** An author-mode context; a null workspace spec gives a new, empty workspace. */
	private static ConfigurationContext load(final String workspaceSpec) throws Exception {
		final LocalUserSettingsResourceMap settings = new LocalUserSettingsResourceMap("unused", null, 1);
		InvocationHandler handler = new InvocationHandler() {
			public Object invoke(Object proxy, Method method, Object[] args) {
				String name = method.getName();
				if (name.equals("getWorkspaceFileSpec")) {
					// The spec is passed through as given; the reload passes the saved file's URL
					// string.
					return workspaceSpec;
				}
				if (name.equals("getLocalUserSettings")) {
					return settings;
				}
				if (name.equals("isAuthorMode")) {
					return Boolean.TRUE;
				}
				// Every other method gets false if it returns boolean and null otherwise.
				return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
			}
		};
		return new ConfigurationContext((I_ApplicationContext) Proxy.newProxyInstance(
				SaveWorkspaceWizardTest.class.getClassLoader(), new Class<?>[] { I_ApplicationContext.class }, handler));
	}

	private static Properties profile(String id, String type) {
		// the keys Workspace.doNewProfile gives a new profile
		Properties props = new Properties();
		// The profile type and the emulation type both get the same value.
		props.setProperty("type", type);
		props.setProperty("communication.telnet.emulation_type", type);
		props.setProperty("id", id);
		return props;
	}

	@Test
	public void changedPortAndColourReadBackAfterSave() throws Exception {
		ConfigurationContext config = load(null);
		config.addProfile("h65", profile("h65", "6530"));
		config.addProfile("h32", profile("h32", "3270"));

		// The option models write through to the configuration under the profile id given here.
		new ProfileCommunicationOptions("co", "h65", config).setPort("6531");
		// The colour is passed as an "r,g,b" string under the key it is stored at, and must come
		// back as that same string.
		new ProfileAttributes3270Options("ao", "h32", config).setForeGroundColor("attributes.tn3270_fore", "255,255,0");
		// The wizard returns the file it wrote inside the given folder.
		File written = SaveWorkspaceWizard.save(config, folder.getRoot());

		ConfigurationContext reloaded = load(written.toURI().toURL().toExternalForm());
		assertEquals("6531", reloaded.getValue("h65", "communication.port"));
		assertEquals("255,255,0", reloaded.getValue("h32", "attributes.tn3270_fore"));
		// The emulation type, which no model changed, must also survive the round trip.
		assertEquals("3270", reloaded.getValue("h32", "communication.telnet.emulation_type"));
	}
}
