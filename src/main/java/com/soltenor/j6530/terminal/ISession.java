/*
 * Contract for one open terminal session: its panel, profile id and model, emulation type,
 * connection state, connect and teardown. It also receives property change events.
 */
package com.soltenor.j6530.terminal;

import com.soltenor.j6530.base.set.EmulationTypeSet;
import com.soltenor.j6530.model.SessionProfileModel;

import java.beans.PropertyChangeListener;

import javax.swing.JComponent;

/**
 * 
 * <b>描述</b>：会话接口 <br>
 */
public interface ISession extends PropertyChangeListener {

	public JComponent getPanel ();
	
	public String getProfileID ();
	
	public SessionProfileModel getSessionModel ();
	
	public boolean isConnected ();
	
	public void connect ();
	
	public EmulationTypeSet getTerminalType ();

    public void destroy ();
}
