package com.soltenor.swing.looks;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.JComponent;
import javax.swing.plaf.BorderUIResource;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicButtonUI;

/**
 * The look of a colour swatch: the whole button is filled with its background colour inside a
 * thin frame that darkens while the mouse is over the button or presses it.
 * <p>
 * AttributesOptionsEditor calls uninstallUI on a new swatch to drop the look and feel's border;
 * the swatch must still paint and click afterwards, so uninstalling removes the defaults only and
 * keeps the mouse and keyboard handling.
 */
public class FlatButtonUI extends BasicButtonUI {

    public static ComponentUI createUI(JComponent c) {
        return new FlatButtonUI();
    }

    @Override
    protected void installDefaults(AbstractButton b) {
        super.installDefaults(b);
        // The one-pixel inset holds the frame drawn in paint. Because the border is a UIResource,
        // uninstallDefaults removes it again.
        b.setBorder(new BorderUIResource.EmptyBorderUIResource(1, 1, 1, 1));
    }

    @Override
    public void uninstallUI(JComponent c) {
        // Only the defaults are uninstalled. BasicButtonUI.uninstallUI would also drop the
        // listeners and key bindings, and the swatch would stop reacting to the mouse and
        // keyboard.
        uninstallDefaults((AbstractButton) c);
    }

    @Override
    public void paint(Graphics g, JComponent c) {
        AbstractButton b = (AbstractButton) c;
        ButtonModel model = b.getModel();
        int w = c.getWidth();
        int h = c.getHeight();
        g.setColor(c.getBackground());
        // The fill covers the border area too, so the colour runs edge to edge under the frame.
        g.fillRect(0, 0, w, h);
        if (model.isPressed() || model.isRollover()) {
            g.setColor(Color.BLACK);
        } else {
            g.setColor(Color.GRAY);
        }
        // drawRect covers width + 1 pixels, so w - 1 keeps the frame inside. On a 20x20 button it
        // runs from 0 to 19.
        g.drawRect(0, 0, w - 1, h - 1);
        if (b.isFocusPainted() && b.hasFocus()) {
            // The focus ring sits two pixels inside the frame and uses the frame's colour.
            g.drawRect(2, 2, w - 5, h - 5);
        }
    }
}
