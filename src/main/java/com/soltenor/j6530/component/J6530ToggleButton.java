package com.soltenor.j6530.component;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JButton;

/**
 * Despite its name, this is a plain JButton whose enabled flag is reused to hold the selected
 * state.
 */
public class J6530ToggleButton extends JButton {

	/**
     * To keep the compiler happy.
	 */
	
    private static final long serialVersionUID = -2618804521391534381L;
    
    Action action=null;
    
    public J6530ToggleButton(Action action)     {
    	super(action);
    	this.action=action;
    }

    @Override
    public void setEnabled(boolean enabled) {
    	// Use the flag as selection state; the button itself always stays enabled
    	setSelected(enabled);
    	// Set button tooltip and icon for the current state
    	if (isSelected())
    	{
    		if (null!=action) {
    			// Selected state shows the alternate tooltip and, as its selected icon, the pressed
    			// icon, taken from the action, and turns rollover off.
    			setToolTipText((String)action.getValue("ALTERNATE_TOOLTIP"));
    			setSelectedIcon((ImageIcon)action.getValue("SMALL_PRESSED_ICON"));
    		}
    		setRolloverEnabled(false);
    	}
    	else
    	{
    		if (null!=action) {
    			setToolTipText((String)action.getValue("ShortDescription"));
    			setRolloverIcon((ImageIcon)action.getValue("SmallIcon"));
    		}
    		setRolloverEnabled(true);
    	}
    	// Always enabled, whatever value was passed in.
    	super.setEnabled(true);
    }
}
