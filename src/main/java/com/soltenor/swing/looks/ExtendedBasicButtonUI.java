package com.soltenor.swing.looks;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicToggleButtonUI;

/**
 * The basic toggle button look, with the pressed or selected state painted as a filled
 * background, so the selected session stands out in the session grid whatever the look and
 * feel.
 */
public class ExtendedBasicButtonUI extends BasicToggleButtonUI {

    /**
     * All buttons share this instance, which is possible because the UI keeps no per-button
     * fields.
     */
    private static final ExtendedBasicButtonUI INSTANCE = new ExtendedBasicButtonUI();

    /**
     * The UI holds no state of its own, so all buttons share one instance.
     */
    public static ComponentUI createUI(JComponent c) {
        return INSTANCE;
    }

    @Override
    protected void paintButtonPressed(Graphics g, AbstractButton b) {
        // A button whose content area is not filled paints nothing when pressed, so borderless
        // buttons keep their look.
        if (b.isContentAreaFilled()) {
            Color select = UIManager.getColor("ToggleButton.select");
            // Some looks and feels define no ToggleButton.select. A darker background keeps the
            // pressed state visible in that case.
            g.setColor(select != null ? select : b.getBackground().darker());
            g.fillRect(0, 0, b.getWidth(), b.getHeight());
        }
    }
}
