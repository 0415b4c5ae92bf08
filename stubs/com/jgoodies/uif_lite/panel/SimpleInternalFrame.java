/*
 * Stands in for com.jgoodies.uif_lite.panel.SimpleInternalFrame of JGoodies UIF, which no public
 * registry serves. Only the members the project calls.
 */
package com.jgoodies.uif_lite.panel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.UIManager;

/**
 * A panel that looks like an internal frame: a header with icon, title and an optional tool bar
 * above the content. The header is child 0 and the content, once set, child 1.
 */
public class SimpleInternalFrame extends JPanel {

	private static final long serialVersionUID = 1L;

	private final JLabel titleLabel;
	private final JPanel header;

	public SimpleInternalFrame(String title) {
		super(new BorderLayout());
		titleLabel = new JLabel(title);
		titleLabel.setBorder(BorderFactory.createEmptyBorder(3, 4, 3, 4));
		header = new JPanel(new BorderLayout());
		header.add(titleLabel, BorderLayout.CENTER);
		add(header, BorderLayout.NORTH);
		setBorder(BorderFactory.createEtchedBorder());
		updateHeader(false);
	}

	/**
	 * Puts the content below the header; each frame gets its content once.
	 */
	public void setContent(Component content) {
		add(content, BorderLayout.CENTER);
	}

	/**
	 * Puts the tool bar at the right of the header; null puts none.
	 */
	public void setToolBar(JToolBar toolBar) {
		if (toolBar != null) {
			toolBar.setFloatable(false);
			toolBar.setBorderPainted(false);
			toolBar.setOpaque(false);
			header.add(toolBar, BorderLayout.EAST);
		}
	}

	/**
	 * A selected frame shows its header in the look and feel's active title colours.
	 */
	public void setSelected(boolean selected) {
		updateHeader(selected);
	}

	public void setTitle(String title) {
		titleLabel.setText(title);
	}

	public void setFrameIcon(Icon icon) {
		titleLabel.setIcon(icon);
	}

	public void setFrameTitleVisible(boolean visible) {
		header.setVisible(visible);
	}

	private void updateHeader(boolean selected) {
		String prefix = selected ? "InternalFrame.activeTitle" : "InternalFrame.inactiveTitle";
		Color back = UIManager.getColor(prefix + "Background");
		Color fore = UIManager.getColor(prefix + "Foreground");
		header.setOpaque(back != null);
		if (back != null) {
			header.setBackground(back);
		}
		if (fore != null) {
			titleLabel.setForeground(fore);
		}
	}
}
