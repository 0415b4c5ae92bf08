package com.soltenor.j6530.component;

import static org.junit.Assert.assertEquals;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;

import org.junit.Test;

/**
 * The toolbar's connect toggle, as ToolBarModel builds it: while its action is enabled, which
 * TerminalSession does while the session is connected, it is selected and shows the action's
 * pressed icon.
 */
public class J6530ToggleButtonTest {

	private static ImageIcon icon(Color color) {
		BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
		Graphics g = image.getGraphics();
		g.setColor(color);
		g.fillRect(0, 0, 16, 16);
		g.dispose();
		return new ImageIcon(image);
	}

	/** The colour at the middle of the button as it paints itself. */
	private static int middle(J6530ToggleButton button) {
		button.setSize(button.getPreferredSize());
		BufferedImage image = new BufferedImage(button.getWidth(), button.getHeight(), BufferedImage.TYPE_INT_RGB);
		Graphics g = image.getGraphics();
		button.paint(g);
		g.dispose();
		return image.getRGB(button.getWidth() / 2, button.getHeight() / 2) & 0xffffff;
	}

	@Test
	public void connectedSessionShowsThePressedIcon() {
		Action connect = new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
			}
		};
		connect.putValue(Action.SMALL_ICON, icon(Color.GREEN));
		connect.putValue("SMALL_PRESSED_ICON", icon(Color.RED));
		J6530ToggleButton button = new J6530ToggleButton(connect);
		connect.setEnabled(false);
		assertEquals(0x00ff00, middle(button));

		connect.setEnabled(true);
		assertEquals(0xff0000, middle(button));
	}
}
