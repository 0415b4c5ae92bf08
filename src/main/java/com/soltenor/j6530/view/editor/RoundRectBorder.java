/*
 * Paints one rounded outline in the border's line color; the thickness and rounded-corner values
 * given to the constructor do not change the drawing.
 */
package com.soltenor.j6530.view.editor;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.border.LineBorder;

public class RoundRectBorder extends LineBorder{

	private static final long serialVersionUID = 1769551823193089836L;

        public RoundRectBorder(Color color, int thickness, boolean roundedCorners) {
            super(color, thickness, roundedCorners);
        }

        @Override
        public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
            Color oldColor = g.getColor();
            int cornerSize = 25;

            // Draw the rounded rect with arcs as large as the height
            g.setColor(lineColor.darker());
            g.setColor(lineColor);
            // Arc width and height both equal the height, so a 20 pixel high border gets
            // semicircular ends.
            g.drawRoundRect(x - 1, y - 1, width - 1, height - 1, height, height);

            // Restores the caller's color so later painting with g is unaffected.
            g.setColor(oldColor);
        }
    }
