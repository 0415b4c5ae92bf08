/*
 * Icon-only toggle button driven by a given Action that shows the "uncapture" action icon while it
 * is selected.
 */
package com.soltenor.j6530.component;

import com.soltenor.j6530.application.AbstractUIApplication;
import com.soltenor.j6530.application.ResourceIDs;
import com.soltenor.j6530.base.set.GroupIDsSet;
import com.soltenor.j6530.base.set.ResourceTypeIDsSet;

import javax.swing.Action;
import javax.swing.JToggleButton;

public class CaptureToggleButton extends JToggleButton {

	private static final long serialVersionUID = -6239151473131386245L;

	public static final String KEY_PROPERTY = "toggleCapture";
	
    public CaptureToggleButton(Action action)     {
    	// Create button and enable it using the specified action
    	super(action);
    	// Stores the button itself in the action under "ButtonIsSelected", so code holding the
    	// action can reach the button. The action must be non-null.
    	super.getAction().putValue("ButtonIsSelected", this);
    	// Clears the text taken from the action so that only icons show.
    	super.setText("");
    	// Use the "uncapture" action icon for the selected state
    	super.setSelectedIcon(AbstractUIApplication.RESOURCE_MAP.getIcon( ResourceIDs.getResourceID(
            		     GroupIDsSet.ACTION.toInt(),
                         ResourceTypeIDsSet.ICON.toInt(),
                         "uncapture",
                         false
                 )));
      }
}
