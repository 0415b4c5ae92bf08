package com.jgoodies.uif.component;

import com.jgoodies.uif.util.Mode;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;

/**
 * A specialized JButton whose opaque property can be controlled
 * independently of the current look and feel.
 * Otherwise it behaves like a regular JButton.
 */
public class UIFButton extends JButton {
	
	
	/**
	 * Fixed serialization id for this class.
	 */
	private static final long serialVersionUID = 8480925625348635121L;
	
	
    // Instance Creation ******************************************************

	
    /**
     * Constructs a UIFButton with no set Icon and Text.
     */
	public UIFButton() {
        super();
    }
    
	
    /**
     * Constructs a UIFButton with no text and the specified icon.
	 *
     * @param icon the Icon image to display on the button
     */
    public UIFButton(Icon icon) {
        super(icon);
    }
    
	
    /**
     * Constructs a UIFButton with text.
	 *
     * @param text the text of the button
     */
    public UIFButton(String text) {
        super(text);
    }

    
    /**
     * Creates a button where properties are taken from the Action supplied.
     *
     * @param a the Action used to suppy the Button's properties
     */
    public UIFButton(Action a) {
        super(a);
    }
    
	
    /**
     * Constructs a UIFButton with the specified text and icon.
	 *
     * @param text the text of the button
     * @param icon the Icon image to display on the button
	 *
     */
    public UIFButton(String text, Icon icon) {
        super(text, icon);
    }
    
	
    /* 
     * Holds the client's choice for the opaque property. If null, the
     * look and feel decides about the opaqueness; otherwise the opaque
     * property is set from this mode whenever the UI is updated.
     */ 
    
    
	private Mode opaquenessMode;

	
    /**
     * Returns the opaqueMode property. This property flags a special Opaque
     * treatment of this button. It is <b>null</b> until set by the client.
     * 
     * @return the opaquenessMode property
     */
    public final Mode getOpaqueMode() {
        return opaquenessMode;
    }
    
	
    /**
     * Sets the opaqueMode property. This property flags a special Opaque
     * treatment of this button. Calling this method sets the component's
     * opaque property to whether the given mode is enabled.
     * 
     * @param newMode  the new opaque mode
	 *
     * @throws NullPointerException if passed <b>null</b>
     */
    public final void setOpaqueMode(Mode newMode) {
        opaquenessMode = newMode;
        // The field is assigned before calling the getter, so a null mode fails here with a
        // NullPointerException after the field has already changed.
        setOpaque(getOpaqueMode().enabled());
    }
    
	
    /* 
     * Updates the component's opaque property if the client wants to control 
     * the component's opaqueness.
     */
    @Override
    public void updateUI() {
        // JButton's constructors call updateUI before this class's fields are initialized, so the
        // mode is null then and the look and feel's opaqueness stands until a mode is set.
        super.updateUI();

        if (getOpaqueMode() != null) {
            // Reapplied after every look and feel change, since installing a new UI may reset the
            // opaque property.
            setOpaque(getOpaqueMode().enabled());
        }
    }
    
	
}
