/*
 * Turns terminal-session requests into property change events that carry a profile name, so
 * listeners on this model can act on one session among several. Actions registered with the
 * ActionManager at construction fire through DispatchingAction, while the public methods fire
 * directly. Most of these methods first record the profile name in activeProfile and pass it as
 * the old value, with the payload as the new value. The action path reuses activeProfile, so a
 * toolbar or menu action reaches whichever profile a method call most recently named.
 */
package com.soltenor.j6530.model;

import com.soltenor.j6530.component.J6530ToggleButton;
import com.soltenor.j6530.domain.Model;
import com.soltenor.j6530.domain.ProfileControlsOptions;
import com.jgoodies.uif.application.ActionManager;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

public class SessionProfileModel extends Model
{

	private static final long serialVersionUID = 684935172610118435L;
	public final static String FIRE_TAKE_ACTION = "takeAction";
	public final static String FIRE_CONNECT_ACTION = "connectAction";
	public final static String FIRE_UPPDATE_NUI = "updateNUI";
	public final static String FIRE_ERROR_MESSAGE = "errorMessage";
	public final static String FIRE_CONNECTION_STATE = "connectionState";
	public final static String FIRE_RESIZE_NUI = "resizeNUI";
	public final static String FIRE_TOOLBAR = "toolBar";
	public final static String FIRE_GET_FOCUS = "getFocus";
	public final static String FIRE_KEYBOARD = "changeKeyboard";
	public final static String FIRE_ATTRIBUTES = "changeAttributes";
	public final static String FIRE_VIDEO_ATTRIBUTE = "changeAttrVideo";
	public final static String FIRE_SCREEN_ALIGNMENT = "changeScreenAlignment";
	public final static String FIRE_SCREEN_FONT = "changeScreenFont";
	public final static String FIRE_IXF_TRANSFER = "ixfTransfer";
	public final static String FIRE_CONTROL_SETTINGS = "changeControlSettings";
	

	/**
	 * Values passed to updateUI as the update state; listeners receive them as the strings "0",
	 * "1" and "2".
	 */
	public final static int TERMINAL_STATE_IS_SESSION = 0;
	public final static int TERMINAL_STATE_NO_SESSION = 1;
	public final static int TERMINAL_STATE_IS_ERROR = 2;
	
	private MainModel mainModel = null;
	/**
	 * Last profile name given to a method that records it; null until such a call, and used as the
	 * old value of every action event.
	 */
	private String activeProfile = null;

	public SessionProfileModel(MainModel mainModel)
	{
		this.mainModel = mainModel;
		// The action ids below are bound in ActionManager as part of building this model.
		registerActions();
	}

	public MainModel getMainModel()
	{
		return mainModel;
	}

	private void takeAction(String fireType, String action)
	{
		// The profile name travels as the old value and the action id as the new value, e.g. old
		// "p1" and new "copy".
		firePropertyChange(fireType, activeProfile, action);
	}
	
	private void registerActions()
	{
		register("copy", FIRE_TAKE_ACTION);
		register("paste", FIRE_TAKE_ACTION);
		register("copy_fields", FIRE_TAKE_ACTION);
		register("text_select", FIRE_TAKE_ACTION);
		register("region_select", FIRE_TAKE_ACTION);
		// This is the only id registered with FIRE_CONNECT_ACTION, the type that lets
		// DispatchingAction swap in "disconnect".
		register("connect", FIRE_CONNECT_ACTION);
		register("fkeybar_show", FIRE_TAKE_ACTION);
		register("fkeybar_position", FIRE_TAKE_ACTION);
		register("capture", FIRE_TAKE_ACTION);
		register("print_screen", FIRE_TAKE_ACTION);
	}

	/**
	 * Registers the specified action, initially enabled.
	 *
	 * @param action    the unique action id
	 * @param fireType the property name fired when the action is performed
	 */
	private void register(String action, String fireType)
	{
		register(action, fireType, true);
	}

	/**
	 * Registers the specified action.
	 *
	 * @param action    the unique action id
	 * @param fireType the property name fired when the action is performed
	 * @param enabled the initial enabled state
	 */
	private void register(String action, String fireType, boolean enabled)
	{
		Action act = new DispatchingAction(fireType, action);
		ActionManager.register(action, act);
		act.setEnabled(enabled);
	}

	private final class DispatchingAction extends AbstractAction
	{
		private static final long serialVersionUID = 1L;
		private String action;
		private final String fireType;

		private DispatchingAction(String fireType, String action)
		{
			this.action = action;
			this.fireType = fireType;
		}

		public void actionPerformed(ActionEvent e)
		{
			// Starts as the registered id and is replaced only in the connect toggle case below.
			String doit = action;

			if (fireType.equals(FIRE_CONNECT_ACTION))
			{
				Object source = e.getSource();
				
				if (source instanceof J6530ToggleButton)
				{
					if (action.equals("connect"))
					{
						// Example: a "connect" event from a J6530ToggleButton that reports
						// selected fires "connectAction" with new value "disconnect". An
						// unselected button, or any other source such as a menu item, fires
						// "connect".
						if (((J6530ToggleButton) source).isSelected()) 
						{
							//Toggle_button is selected -> did a connect request, do a disconnect
							doit = "disconnect";
						}
					}
				}
			}
			
			takeAction(fireType, doit);
		}

		public String toString()
		{
			return getClass().getName() + " - "+ fireType + ":" + action;
		}
	}

	/**
	 * Notifies the UI of the given profile about a state change;
	 * does nothing if {@code profileName} is null.
	 * 
	 * @param profileName name of the profile whose UI is updated
	 * @param updateState one of TERMINAL_STATE_IS_SESSION, TERMINAL_STATE_NO_SESSION or TERMINAL_STATE_IS_ERROR
	 */
	public void updateUI(String profileName, int updateState)
	{
		if (null == profileName) return;
		activeProfile = profileName;
		// The profile name is appended to the property name, e.g. "updateNUI.p1", so a listener
		// registered for that name receives only that profile's updates. The old value is null and
		// the state is sent as its decimal string.
		firePropertyChange(FIRE_UPPDATE_NUI + "." + profileName, null, String.valueOf(updateState));
	}
	
	public void resizeUI(String profileName, Dimension dim)
	{
		// Unlike the methods around it, this leaves activeProfile unchanged and passes the profile
		// name as the old value, with the new size as the new value.
		firePropertyChange(FIRE_RESIZE_NUI, profileName, dim);
	}
	
	public void updateToolBar(String name)
	{
		activeProfile = name;
		// The name is the old value and the new value is null, the reverse of the action events.
		firePropertyChange(FIRE_TOOLBAR, name, null);
	}
	
	public void updateFocus(String name)
	{
		activeProfile = name;
		firePropertyChange(FIRE_GET_FOCUS, name, null);
	}

	public void removeSessionProfile(String name)
	{
		// The name goes in the new value, under the same property name that
		// ToolBarModel.removeToolBar fires.
		firePropertyChange("removeSessionProfile", null, name);
	}
	
	public void doConnect(String name)
	{
		activeProfile = name;
		// Fires under FIRE_TAKE_ACTION, whereas the registered "connect" action fires under
		// FIRE_CONNECT_ACTION, so listeners see the two on different property names.
		firePropertyChange(FIRE_TAKE_ACTION, activeProfile, "connect");
	}
	
	public void doDisconnect(String name)
	{
		activeProfile = name;
		firePropertyChange(FIRE_TAKE_ACTION, activeProfile, "disconnect");
	}
	
	public void setCopyText(String name)
	{
		activeProfile = name;
		firePropertyChange(FIRE_TAKE_ACTION, activeProfile, "text_select");
	}
	
	public void setCopyRegion(String name)
	{
		activeProfile = name;
		firePropertyChange(FIRE_TAKE_ACTION, activeProfile, "region_select");
	}

	public void doCaptureSession(String name)
	{
		activeProfile = name;
		firePropertyChange(FIRE_TAKE_ACTION, activeProfile, "capture");
	}

	public void setConnectionErrorMessages(String name, String errorMessage)
	{
		activeProfile = name;
		firePropertyChange(FIRE_ERROR_MESSAGE, activeProfile, errorMessage);
	}

	public void setConnectionState(String name, boolean state)
	{
		activeProfile = name;
		firePropertyChange(FIRE_CONNECTION_STATE, activeProfile, new Boolean(state));
	}
	
	public void doIxfTransfer(String name, String parameters)
	{
		activeProfile = name;
		firePropertyChange(FIRE_IXF_TRANSFER, activeProfile, parameters);
	}
	
	public void doChangeAttributes(String name, Color[] selColors, boolean videoInverse)
	{
		activeProfile = name;
		// Two events fire in this order, the colour array first and then the inverse-video flag,
		// both with the profile name as old value.
		firePropertyChange(FIRE_ATTRIBUTES, activeProfile, selColors);
		firePropertyChange(FIRE_VIDEO_ATTRIBUTE, activeProfile, Boolean.valueOf(videoInverse));
	}

	public void doChangeControls(String name, ProfileControlsOptions options)
	{
		activeProfile = name;
		firePropertyChange(FIRE_CONTROL_SETTINGS, activeProfile, null);
	}

	public void doChangeScreenFont(String name, Font font)
	{
		activeProfile = name;
		firePropertyChange(FIRE_SCREEN_FONT, activeProfile, font);
	}

	public void doChangeScreenAlignment(String name, int align)
	{
		activeProfile = name;
		firePropertyChange(FIRE_SCREEN_ALIGNMENT, activeProfile, Integer.valueOf(align));
	}
	
	public void doChangeKeyboard(String name, String[] attribs)
	{
		activeProfile = name;
		firePropertyChange(FIRE_KEYBOARD, activeProfile, attribs);
	}
}
