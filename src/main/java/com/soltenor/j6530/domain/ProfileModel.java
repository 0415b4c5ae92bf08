/*
 * Subclasses supply the icon. This class keeps a description, the ISession, the
 * SessionProfileModel, an auto-connect flag and a list of component models. Only setDescription
 * fires a change event, named description.
 */
package com.soltenor.j6530.domain;

import com.soltenor.j6530.model.SessionProfileModel;
import com.soltenor.j6530.terminal.ISession;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.Icon;

/**
 * Base model of a session profile; holds the session, the profile model
 * and the component models of the profile.
 *
 */

public abstract class ProfileModel extends Model implements I_SessionProfileModel 
{
    private static final long serialVersionUID = 1L; 
    private   String description;     	
    private ISession				session = null;
    private SessionProfileModel 	model = null;
    private   boolean isAutoConnect  = false;
    protected final List<Model> 	components = new ArrayList<Model>();

    public abstract Icon getIcon();

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String description)
    {
        String oldValue = this.getDescription();
            this.description = description;
        firePropertyChange("description", oldValue, description);
     }

    public ISession getSession() 
    {
		return session;
	}

    
	public void setSession(ISession session) 
	{
		this.session = session;
	}

	public SessionProfileModel getModel() 
	{
		return model;
	}

	public void setModel(SessionProfileModel model) 
	{
		this.model = model;
	}

	public final boolean isAutoConnect() 
	{
		return isAutoConnect;
	}

	public final void setAutoConnect(boolean isAutoConnect) 
	{
		this.isAutoConnect = isAutoConnect;
	}

	/**
	 * One-shot check: it returns true only when the flag is set and the session is not connected,
	 * and it clears the flag so later calls return false. getSession must be non-null whenever the
	 * flag is set.
	 */
	public boolean doAutoConnect()
	{
	    if(!isAutoConnect())
	        return false;
	    if(getSession().isConnected())
	        return false;
	    setAutoConnect(false);
	    return true;
	}
    
	public List<Model> getComponents() 
	{
		// Read-only view of the live list, so it reflects later changes. addComponent accepts
		// duplicates, and removeComponent drops the first equal entry.
		return Collections.unmodifiableList(components);
	}

	public void addComponent(Model component) 
	{
		components.add(component);
	}

	public void removeComponent(Model component) 
	{
		components.remove(component);
	}

}
