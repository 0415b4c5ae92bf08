package com.soltenor.j6530.domain;

import static org.junit.Assert.assertEquals;

import com.soltenor.j6530.application.AbstractUIApplication;
import com.soltenor.j6530.application.I_ApplicationContext;
import com.soltenor.j6530.application.LocalUserSettingsResourceMap;
import com.soltenor.j6530.base.I_Callback;
import com.soltenor.j6530.config.ConfigurationContext;
import com.soltenor.j6530.model.MainModel;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * The new-profile dialog of an author-mode workspace refuses an empty id: it is asked again with
 * the error hint, and no profile is added. The dialog answers come from a scripted callback; the
 * workspace still creates an (invisible) owner frame, so this needs a display, as CI's xvfb-run.
 */
public class NewProfileCheckTest {

	@Test
	public void emptyIdIsAskedAgainAndAddsNoProfile() throws Exception {
		final List<String> hints = new ArrayList<String>();
		final I_Callback callback = (I_Callback) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { I_Callback.class }, new InvocationHandler() {
					public Object invoke(Object proxy, Method method, Object[] args) {
						// Only doAsk calls with nine arguments are scripted. Their fourth argument
						// is recorded as the hint.
						if (method.getName().equals("doAsk") && args.length == 9) {
							hints.add((String) args[3]);
							// first an empty id with a valid type, then cancel
							return hints.size() == 1 ? new String[] { "", "6530", "desc" } : null;
						}
						return null;
					}
				});
		final LocalUserSettingsResourceMap settings = new LocalUserSettingsResourceMap("unused", null, 1);
		InvocationHandler handler = new InvocationHandler() {
			public Object invoke(Object proxy, Method method, Object[] args) {
				String name = method.getName();
				// The workspace asks the context for the callback, so the dialog answers come from
				// the script.
				if (name.equals("getCallback")) {
					return callback;
				}
				if (name.equals("getLocalUserSettings")) {
					return settings;
				}
				if (name.equals("getResourceMap")) {
					return AbstractUIApplication.RESOURCE_MAP;
				}
				// Author mode is what lets doNewProfile ask for a profile.
				if (name.equals("isAuthorMode")) {
					return Boolean.TRUE;
				}
				// A null boolean cannot be unboxed, so boolean methods default to FALSE.
				return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
			}
		};
		I_ApplicationContext context = (I_ApplicationContext) Proxy.newProxyInstance(
				getClass().getClassLoader(), new Class<?>[] { I_ApplicationContext.class }, handler);
		Workspace workspace = new Workspace(new MainModel(context), new ConfigurationContext(context));

		workspace.doNewProfile();

		// Exactly two asks: the first, and one retry after the empty id. A third would mean the
		// cancel did not end the dialog.
		assertEquals(2, hints.size());
		assertEquals(AbstractUIApplication.RESOURCE_MAP.getString("dialog.hint.new_profile.error"), hints.get(1));
		// The refused id and the cancel leave the workspace without profiles.
		assertEquals(0, workspace.getNumberOfActiveProfiles());
	}
}
