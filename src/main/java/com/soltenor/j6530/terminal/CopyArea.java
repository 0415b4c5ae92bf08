/*
 * Tracks a mouse selection over a Screen in pixel coordinates and draws it in XOR mode, so drawing
 * the same bounds twice removes them. setAnchor starts a selection and erases the old one. stretch
 * runs as the pointer moves, undrawing the previous bounds and drawing the new ones. setEnd marks
 * the selection for display. In text-copy mode the selection is painted as row bands that follow
 * text flow; otherwise it is a plain outline. Cell width, cell height, rows and columns come from
 * the Screen.
 */
package com.soltenor.j6530.terminal;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

public class CopyArea {

	private Point anchor = new Point(0, 0);
	private Point stretched = new Point(0, 0);
	private Point last = new Point(0, 0);
	private int stretchedXsize = 0;
	private int stretchedYsize = 0;
	private int lastXsize = 0;
	private int lastYsize = 0;

	private int xinc = 0;
	private int yinc = 0;
	private int cols = 80;
	private int rows = 24;
	
	private Screen component = null;
	private boolean firstStretch = true;
	private boolean display = false;
	private boolean copyText = false;
	private boolean flip = false;

	////////////////////////////////////////
	/**
	 * create a CopyArea associated with @a c
	 */
	public CopyArea(Screen c) {
		this.component = c;
        cols = this.component.getColumns();
        rows = this.component.getRows();
        xinc = this.component.getXinc();
        yinc = this.component.getYinc();
	}

	//////////////////////////////////////////
	/**
	 * draws the current selection in XOR mode
	 */
	public void display(Graphics g) {
		if (null == g)
			return;
		// Drawing on a copy keeps XOR mode from leaking into the caller's Graphics.
		Graphics tmp = g.create();
		if (null != tmp) {
			tmp.setXORMode(Color.white);
			draw(tmp, getBounds());
			tmp.dispose();
		}
	}

	public void draw(Graphics g, Rectangle b) {
		if (null == g)
			return;

		if (copyText) {
			int left = 0;
			int right = 0;
			int width = 0;

			// A zero cell height would make the loop below never advance.
			if (yinc == 0)
				yinc = 1;
			// Each band is one row high. The first band starts at b.x, the last ends at the
			// rectangle's right edge, and middle bands span the full row width. With xinc 8, yinc
			// 16, 80 columns and bounds (16, 0, 24, 32), row 0 covers x 16 to 640 and row 16
			// covers x 0 to 40.
			for (int i = b.y; i <= ((b.y + b.height) - yinc); i += yinc) {
				left = 0;
				width = cols * xinc;
				if (i == b.y) {
					left = b.x;
					width -= b.x;
					// With flip set, the first band starts one cell before the right edge and the
					// last band ends one cell past the left edge. This matches a selection whose
					// start row is on the right.
					if (flip) {
						left += b.width - xinc;
						width -= b.width - xinc;
					}
				}

				if (i == (b.y + b.height - yinc)) {
					right = (cols * xinc) - (b.x + b.width);
					width -= right;
					if (flip) {
						width -= b.width - xinc;
					}
				}
				g.fillRect(left, i, width, yinc);
			}
		} else {
			g.drawRect(b.x, b.y, b.width, b.height);
		}
	}

	public void erase() {
		// Redrawing the current bounds in XOR wipes them off the screen before the state is
		// cleared.
		Graphics graphics = component.getGraphics();
		if (null != graphics) {
			graphics.setXORMode(Color.white);
			draw(graphics, getBounds());
		}
		reset();
	}

	public boolean getCopyText() {
		return copyText;
	}

	public boolean getFlip() {
		return flip;
	}


	public Rectangle getBounds() {
		return new Rectangle(stretched.x, stretched.y, stretchedXsize,
				stretchedYsize);
	}
	
	public Rectangle getLastBounds () {
		return new Rectangle(last.x, last.y, lastXsize, lastYsize);
	}

	public boolean needDisplay() {
		return display;
	}

	public void reset() {
		anchor.setLocation(0, 0);
		stretched.setLocation(0, 0);
		last.setLocation(0, 0);
		stretchedXsize = 0;
		stretchedYsize = 0;
		lastXsize = 0;
		lastYsize = 0;
		display = false;
	}

	public void setAnchor(Point point) {
		// The configured copy mode is inverted when Alt is held as the selection starts.
		copyText = component.container.ctx.getCopyText();
		if (component.container.keyboard.altKey)
			copyText = !copyText;
		firstStretch = true;

		erase();

		anchor.x = point.x;
		anchor.y = point.y;
		last.x = stretched.x = anchor.x;
		last.y = stretched.y = anchor.y;
	}

	public void setEnd(Point point) {
		display = true;
	}

	public void stretch(Point start) {
		boolean localFlip = false;

		// A press with no movement yet does not start a stretch.
		if (firstStretch && start.equals(anchor))
			return;

		last.x = stretched.x;
		last.y = stretched.y;
		lastXsize = stretchedXsize;
		lastYsize = stretchedYsize;
		xinc = component.getXinc();
		yinc = component.getYinc();
		rows = component.getRows();
		cols = component.getColumns();
		
		// With 24 rows and yinc 16 the limit is 368. An anchor below that line is moved to 384 and
		// the pointer follows it. Otherwise the pointer is clamped to the top of the last row,
		// then to the last column and to zero.
		if (anchor.y > (rows-1)*yinc) {
			anchor.y = rows*yinc;
			start.y = anchor.y;
		} else {
			start.y = Math.min(start.y, (rows-1)*yinc);
		}
		start.x = Math.min(start.x, (cols-1)*xinc);
		start.y = Math.max(start.y, 0);
		start.x = Math.max(start.x, 0);

		// Sizes always include one full cell. For example, anchor y 32 and pointer y 64 with yinc
		// 16 give y 32 and height 48. Flip is set when the text-order start lies at the
		// rectangle's right edge.
		if (anchor.y <= start.y) {
			stretched.y = anchor.y;
			stretchedYsize = (start.y - anchor.y) + yinc;
			if (anchor.x > start.x && anchor.y < start.y)
				localFlip = true;
		} else {
			stretched.y = start.y;
			stretchedYsize = (anchor.y - start.y) + yinc;
			if (anchor.x <= start.x)
				localFlip = true;
		}

		if (anchor.x <= start.x) {
			stretched.x = anchor.x;
			stretchedXsize = (start.x - anchor.x) + xinc;
		} else {
			stretched.x = start.x;
			stretchedXsize = (anchor.x - start.x) + xinc;
		}

		Graphics g = component.getGraphics();
		if (null != g) {
			if (component.isShowing()) {
				g.setXORMode(Color.white);
				// Nothing is on screen before the first stretch, so only later stretches undraw
				// the previous bounds.
				if (firstStretch) {
					firstStretch = false;
				} else {
					draw(g, getLastBounds());
				}
				flip = localFlip;
				this.draw(g, getBounds());
			}
		}
	}

}
