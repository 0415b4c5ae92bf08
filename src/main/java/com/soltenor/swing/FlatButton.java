/*
 * A JButton that installs the delegate from FlatButtonUI each time setUI is called, keeps focus
 * painting and rollover on, and listens to its own mouse motion so that the cursor becomes a hand
 * once the pointer moves over it.
 */
package com.soltenor.swing;

import com.soltenor.swing.looks.FlatButtonUI;

import java.awt.Cursor;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

import javax.swing.JButton;
import javax.swing.plaf.ButtonUI;

public class FlatButton extends JButton implements MouseMotionListener {
    
    private static final long serialVersionUID = -5334300213233134218L;

    public FlatButton() {
        super();
        setFocusPainted(true);
        setRolloverEnabled(true);
        addMouseMotionListener(this);
    }
    
    /**
     * The delegate passed in is ignored, so updateUI and look-and-feel changes still end up with
     * FlatButtonUI.
     */
    public void setUI(ButtonUI ui) {
            super.setUI(FlatButtonUI.createUI(this));
    }
    
    public String toString() {
        return this.getClass().getName()+" - "+getName();        
    }
    public static void main(String[] args) {
    }

    public void mouseDragged(MouseEvent e) {
    }

    public void mouseMoved(MouseEvent e) {
        this.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        
    }

}
