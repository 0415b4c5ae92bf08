/*
 * Session wrapper that hands panel, connection and teardown work to a TerminalSession built for
 * the profile. The profile model and emulation type are captured once in the constructor. Property
 * change events are ignored.
 */
package com.soltenor.j6530.terminal;

import com.soltenor.j6530.base.set.EmulationTypeSet;
import com.soltenor.j6530.domain.Workspace;
import com.soltenor.j6530.model.SessionProfileModel;

import java.beans.PropertyChangeEvent;

import javax.swing.JComponent;

public class J6530Session implements ISession {

	private TerminalSession session = null;
	private SessionProfileModel myModel = null;

	private String profileID = null;
	private EmulationTypeSet terminalType = null;
	
	public J6530Session (Workspace workspace, String profileID) {
		this.myModel = workspace.getProfileModel();
		this.profileID = profileID;
		this.session = new TerminalSession(workspace, this.profileID);
		// The type is read from the TerminalSession, so it reflects the profile's configured
		// emulation rather than this class.
		this.terminalType = this.session.getEmulationType();
	}
	
	@Override
	public JComponent getPanel() {
		return this.session.getTerminalPanel();
	}

	@Override
	public SessionProfileModel getSessionModel() {
		return this.myModel;
	}

	@Override
	public boolean isConnected() {
		return this.session.isConnected();
	}

	@Override
	public void connect() {
		this.session.doConnect();
	}

    @Override
    public void destroy () {
    	// Listeners are removed before the reference is dropped. After this, getPanel, isConnected
    	// and connect would throw NullPointerException, so destroy must be the last call.
    	this.session.removeListeners();
    	this.session = null;
    }	
	
	public String getProfileID() {
		return profileID;
	}
	
	public EmulationTypeSet getTerminalType() {
		return terminalType;
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
	}

}
