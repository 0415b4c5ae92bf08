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
	private JToolBar toolBar;
	private Component content;
	private boolean selected;

	public SimpleInternalFrame(String title) {
		super(new BorderLayout());
		titleLabel = new JLabel(title);
		titleLabel.setBorder(BorderFactory.createEmptyBorder(3, 4, 3, 4));
		header = new JPanel(new BorderLayout());
		header.add(titleLabel, BorderLayout.CENTER);
		add(header, BorderLayout.NORTH);
		setBorder(BorderFactory.createEtchedBorder());
		updateHeader();
	}

	/**
	 * Replaces the content below the header.
	 */
	public void setContent(Component newContent) {
		if (content != null) {
			remove(content);
		}
		content = newContent;
		if (newContent != null) {
			add(newContent, BorderLayout.CENTER);
		}
		revalidate();
		repaint();
	}

	/**
	 * Puts the tool bar at the right of the header; null removes the current one.
	 */
	public void setToolBar(JToolBar newToolBar) {
		if (toolBar != null) {
			header.remove(toolBar);
		}
		toolBar = newToolBar;
		if (newToolBar != null) {
			newToolBar.setFloatable(false);
			newToolBar.setBorderPainted(false);
			newToolBar.setOpaque(false);
			header.add(newToolBar, BorderLayout.EAST);
		}
		header.revalidate();
		header.repaint();
	}

	/**
	 * A selected frame shows its header in the look and feel's active title colours.
	 */
	public void setSelected(boolean selected) {
		this.selected = selected;
		updateHeader();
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

	/**
	 * Also runs from the JPanel constructor, before the header exists.
	 */
	@Override
	public void updateUI() {
		super.updateUI();
		if (header != null) {
			updateHeader();
		}
	}

	private void updateHeader() {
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
