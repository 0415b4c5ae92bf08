/*
 * Keeps one terminal profile's state for the view: its name and description, the terminal session
 * and the session model taken from it, attached components, toolbar entries, the last error
 * message, an icon, and connecting and auto-connect flags. The constructor reads settings from the
 * configuration context. When the session supplies a model, the constructor also registers two
 * listeners on it that copy error messages and connection state into this object. The toolbar list
 * is computed from the profile's protection settings on first request and then cached. Instances
 * are equal and sort by profile name, and removeAllComponents ends the session.
 */
package com.soltenor.j6530.domain;

import com.soltenor.j6530.base.Options;
import com.soltenor.j6530.component.EmptyIcon;
import com.soltenor.j6530.config.ConfigurationContext;
import com.soltenor.j6530.model.SessionProfileModel;
import com.soltenor.j6530.terminal.ISession;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class ProfileTerminalSessionOptions extends Model
	implements Comparable<Object>, I_SessionProfileModel{

	private static final long serialVersionUID = 1558357104299598888L;
	public static final String PROPERTYNAME_IDENTIFIER = "identifier";
	public static final String PROPERTYNAME_DESCRIPTION = "description";
	
	
	private String identifier;
	private String description;
	/**
	 * Owned list of attached components; callers get only a read-only view through getComponents
	 * and change it through addComponent and removeComponent.
	 */
	private final List<Model> components;
	private ISession terminal = null;
	private SessionProfileModel model = null;
	/**
	 * Null until getToolBarItems first builds the list; afterwards it holds the cached result.
	 */
	private String[] toolbarItems = null;
	private String lastErrorMessage = "";
	private javax.swing.Icon animatedGif = null;
	/**
	 * Transient, so it is null in a deserialized instance; isTraceEnabled, isNotProtected and
	 * getToolBarItems all read it.
	 */
	private transient ConfigurationContext config = null;
	/**
	 * When true, isNotProtected treats every setting as unprotected, so all toolbar entries are
	 * offered.
	 */
	private boolean isAuthorMode = false;
	private boolean isAutoConnect = false;
	
	private static final javax.swing.Icon EMPTY_ICON = new EmptyIcon();
	private boolean isConnecting = false;
	private PropertyChangeListener errorListener = null;
	private PropertyChangeListener connectionStateListener = null;


	public ProfileTerminalSessionOptions(String profileName, String description, ISession session
			, ConfigurationContext config, boolean authorModus) {
		// The configuration must be non-null and set first, because the auto-connect lookup below
		// reads it.
		this.config = config;
		this.isAuthorMode = authorModus;
		setProfileName(profileName);
		this.components =  new ArrayList<Model>();

		setDescription(description);
		SessionProfileModel model = null;
		if (session != null) {
			model = session.getSessionModel();
		}
		// The model must be set before initEventHandling, which registers nothing when there is no
		// model.
		setModel(model);
		setSession(session);
		// Reads the profile's "auto_connect" value through Options.getBoolean.
		setAutoConnect(Options.getBoolean(config.getValue(profileName, "auto_connect")));
		setAnimatedGif(EMPTY_ICON);
		initEventHandling();
	}

	/**
	 * Registers one listener for "errorMessage" and one for "connectionState" on the session
	 * model; with no model nothing is registered.
	 */
	private void initEventHandling() {
		SessionProfileModel m = getModel();
		if (null == m) {
			return;
		}
		/* listen to changes made by the connection and notify the view */
		this.errorListener = new HandleConnectionErrorMessageListener();
		m.addPropertyChangeListener("errorMessage", this.errorListener);
		this.connectionStateListener = new HandleConnectionStateListener();
		m.addPropertyChangeListener("connectionState", this.connectionStateListener);
	}

	
	/**
	 * Detaches the error-message listener from the session model; does nothing when no model is
	 * set.
	 */
	public void removeEventListeners() {
		SessionProfileModel m = getModel();
		if (null == m) {
			return;
		}
		if (null != this.errorListener) {
			m.removePropertyChangeListener(this.errorListener);
		}
	}


	public String getProfileName() {
		return this.identifier;
	}


	public void setProfileName(String profileName) {
		String oldIdentifier = getProfileName();
		this.identifier = profileName;
		firePropertyChange(PROPERTYNAME_IDENTIFIER, oldIdentifier, this.identifier);
	}


	public ISession getSession() {
		return this.terminal;
	}


	public void setSession(ISession model) {
		this.terminal = model;
	}


	public SessionProfileModel getModel() {
		return this.model;
	}


	public void setModel(SessionProfileModel model) {
		this.model = model;
	}


	/**
	 * Read from the configuration on every call, so a changed value shows up without rebuilding
	 * this object.
	 */
	public boolean isTraceEnabled() {
		return Options.getBoolean(config.getValue(
				getProfileName(), "terminal.trace"));
	}
	

	public List<Model> getComponents() {
		return Collections.unmodifiableList(this.components);
	}

	
	public void addComponent(Model model) {
		this.components.add(model);
	}


	public void removeComponent(Model model) {
		this.components.remove(model);
	}

	/**
	 * Destruct all components which are related to this Model. The terminal session will be stopped and all involved
	 * resources will be cleared up.
	 */
	public void removeAllComponents() {
		// Each element is removed through the iterator before removeComponent is called for it, so
		// the list ends empty.
		Iterator<Model> it = this.components.iterator();
		while (it.hasNext()) {
			Object next = it.next();
			it.remove();
			Model model = (Model) next;
			removeComponent(model);
			model = null;
		}
		// The session must be set here; the field is cleared after destroy, so getSession returns
		// null afterwards.
		this.terminal.destroy();
		this.terminal = null;
	}


	public String getDescription() {
		return this.description;
	}


	public void setDescription(String description) {
		String oldDescription = getDescription();
		this.description = description;
		firePropertyChange(PROPERTYNAME_DESCRIPTION, oldDescription, this.description);
	}


	@Override
	public String toString() {
		return  super.toString() + ':' + getProfileName() + " - "
				+ getDescription();
	}


	/**
	 * Two instances are equal when their profile names are equal; other types and null are never
	 * equal.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		if (!(obj instanceof ProfileTerminalSessionOptions)) {
			return false;
		}
		String oldIdentifier = ((ProfileTerminalSessionOptions) obj)
				.getProfileName();
		return  getProfileName().equals(oldIdentifier);
	}


	/**
	 * Uses only static constants, so every instance returns the same value, which stays consistent
	 * with equals by profile name.
	 */
	@Override
	public int hashCode() {
		int prime = 31;
		int result = 1;
		result = prime * result + Arrays.hashCode(new Long[] { serialVersionUID });
		result = result
				+ ((PROPERTYNAME_IDENTIFIER == null) ? 0 : PROPERTYNAME_IDENTIFIER.hashCode());
		return result;
	}


	/**
	 * Orders by profile name; an argument that is not a ProfileTerminalSessionOptions throws
	 * ClassCastException.
	 */
	public int compareTo(Object arg0) {
		String oldIdentifier = ((ProfileTerminalSessionOptions) arg0)
				.getProfileName();
		return getProfileName().compareTo(oldIdentifier);
	}


	public void setAnimatedGif(javax.swing.Icon icon) {
		this.animatedGif = icon;
	}
	

	public javax.swing.Icon getAnimatedGif() {
		return this.animatedGif;
	}


	/**
	 * Built once and cached, so later changes to protection or author mode are not reflected. The
	 * isLastActionSeparator flag adds a separator after a group only when that group added an
	 * entry, so two separators never follow each other. For example, with only print_screen and
	 * copy unprotected, the result is connect, separator, print_screen, separator, copy,
	 * separator.
	 */
	public String[] getToolBarItems() {
		if (null != this.toolbarItems) {
			return this.toolbarItems;
		}
		boolean isLastActionSeparator = true;

		java.util.Vector<String> vec = new java.util.Vector <String>();
		vec.add("connect");
		vec.add("separator");
		if (isNotProtected("print_screen")) {
			vec.add("print_screen");
			isLastActionSeparator = false;
		}

		if (isLastActionSeparator == false) {
			vec.add("separator");
			isLastActionSeparator = true;
		}
		if (isNotProtected("copy")) {
			vec.add("copy");
			isLastActionSeparator = false;
		}
		if (isNotProtected("paste")) {
			vec.add("paste");
			isLastActionSeparator = false;
		}
		if (isNotProtected("copy_fields")) {
			vec.add("copy_fields");
			isLastActionSeparator = false;
		}		
		if (isNotProtected("capture")) {
			vec.add("capture");
			isLastActionSeparator = false;
		}
		if (isLastActionSeparator == false) {
			vec.add("separator");
			isLastActionSeparator = true;
		}
		

		
		// Protection keys and toolbar entries differ here: "attributes" controls open_colors and
		// "font" controls open_fonts.
		if (isNotProtected("attributes")) {
			vec.add("open_colors");
			isLastActionSeparator = false;
		}

		if (isNotProtected("font")) {
			vec.add("open_fonts");
			isLastActionSeparator = false;
		}

		// Needs a non-null session, since the terminal type is read before the protection check;
		// open_ixf is offered only when the type's toInt() is 1.
		if ((getSession().getTerminalType().toInt() == 1)
				&& isNotProtected("ixf")) {
			vec.add("open_ixf");
			isLastActionSeparator = false;
		}
		if (isLastActionSeparator == false) {
			vec.add("separator");
			isLastActionSeparator = true;
		}

		this.toolbarItems = new String[vec.size()];
		for (int i = 0; i < vec.size(); i++) {
			this.toolbarItems[i] = vec.get(i);
		}
		return this.toolbarItems;
	}


	/**
	 * The toolbar is identified by the profile name, so each profile gets its own toolbar.
	 */
	public String getToolBarID() {
		return getProfileName();
	}

	public final String getLastErrorMessage() {
		return this.lastErrorMessage;
	}


	public final void setLastErrorMessage(String lastErrorMessage) {
		this.lastErrorMessage = lastErrorMessage;
	}


	/**
	 * True when the configuration does not protect the key for this profile, or whenever author
	 * mode is on.
	 */
	private boolean isNotProtected(String key) {
		String p = getProfileName();
		return ((!this.config.isProtected(p, key)) || this.isAuthorMode);
	}

	
	public final boolean isAutoConnect() {
		return this.isAutoConnect;
	}

	public void setConnecting(boolean isConnecting) {
		this.isConnecting = isConnecting;
	}

	public final boolean isConnecting() {
		return isConnecting;
	}

	public final void setAutoConnect(boolean isAutoConnect) {
		this.isAutoConnect = isAutoConnect;
	}

	
	/**
	 * Applies "errorMessage" events whose old value equals this profile's name: it stores the new
	 * value as the last error message and resets the icon to the empty icon. Events carrying any
	 * other old value are ignored.
	 */
	private final class HandleConnectionErrorMessageListener implements
			PropertyChangeListener {
		
		@Override
		public void propertyChange(PropertyChangeEvent evt) {
			String s = (String)evt.getOldValue();
			if (null == s || null == getProfileName()) {
				return;
			}
			if (!s.equals(getProfileName())) {
				return;
			}
			s = evt.getPropertyName();
			if (null == s) {
				return;
			}
			if ("errorMessage".equals(s)) {
				setLastErrorMessage((String)evt.getNewValue());
				setAnimatedGif(EMPTY_ICON);
			}
		}
	}

	/**
	 * Applies "connectionState" events whose old value equals this profile's name, setting the
	 * connecting flag from a Boolean new value; any other event or value is ignored.
	 */
	private final class HandleConnectionStateListener implements
			PropertyChangeListener {
		
		@Override
		public void propertyChange(PropertyChangeEvent evt) {
			String s = (String)evt.getOldValue();
			if (null == s || null == getProfileName()) {
				return;
			}
			if (!s.equals(getProfileName())) {
				return;
			}
			s = evt.getPropertyName();
			if (null == s) {
				return;
			}
			if ("connectionState".equals(s) && evt.getNewValue()  instanceof Boolean) {
				setConnecting((Boolean)evt.getNewValue());
			}
		}
	}	

}
