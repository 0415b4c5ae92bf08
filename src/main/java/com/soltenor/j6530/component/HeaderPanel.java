package com.soltenor.j6530.component;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.ConstantSize;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.Sizes;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.UIManager;

/**
 * The header of a dialog or editor page: a bold title above a description, and an icon on the
 * right. The description keeps its line breaks; an error description is shown in red.
 */
public class HeaderPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	/** The width below which the title and description column does not shrink. */
	public static final ConstantSize DEFAULT_MINIMUM_WIDTH = Sizes.dluX(200);

	private final JTextArea descriptionArea;
	private final JLabel iconLabel;
	private final Color descriptionColor;

	/**
	 * Builds a header of the default minimum width and of the height its content needs.
	 */
	public HeaderPanel(String title, String description, Icon icon) {
		this(title, description, icon, DEFAULT_MINIMUM_WIDTH, null);
	}

	/**
	 * @param minimumWidth the width below which the text column does not shrink
	 * @param height the fixed height of the text and icon row (the border comes on top), or null
	 *            for the height its content needs
	 */
	public HeaderPanel(String title, String description, Icon icon, ConstantSize minimumWidth, ConstantSize height) {
		// Columns: the text column is at least minimumWidth wide and takes all spare width; then a
		// 7dlu gap; then the icon at its preferred size. The one row fills either its content's
		// preferred height or the fixed height.
		super(new FormLayout("max(" + minimumWidth.encode() + ";pref):grow, 7dlu, pref",
				height == null ? "fill:pref" : "fill:" + height.encode()));

		JLabel titleLabel = new JLabel(title);
		titleLabel.setFont(titleLabel.getFont().deriveFont(Font.BOLD));

		// A text area rather than a label, so '\n' in the description starts a new line. Not
		// editable, not focusable and not opaque, so it reads as plain text on the header's
		// background.
		descriptionArea = new JTextArea(description);
		descriptionArea.setEditable(false);
		descriptionArea.setFocusable(false);
		descriptionArea.setOpaque(false);
		descriptionArea.setBorder(BorderFactory.createEmptyBorder(4, 11, 0, 0));
		// The label font, so the description matches the title's font instead of the text area's.
		descriptionArea.setFont(UIManager.getFont("Label.font"));
		// The normal colour, saved before any error colour, so setDescription(..., false) can
		// restore it.
		descriptionColor = descriptionArea.getForeground();

		iconLabel = new JLabel(icon);

		JPanel text = new JPanel(new BorderLayout());
		text.setOpaque(false);
		text.add(titleLabel, BorderLayout.NORTH);
		text.add(descriptionArea, BorderLayout.CENTER);

		CellConstraints cc = new CellConstraints();
		add(text, cc.xy(1, 1));
		// Centered, so the icon stays in the middle when a fixed row height is larger than the
		// icon.
		add(iconLabel, cc.xy(3, 1, "center, center"));

		// The text panel and description are not opaque, so this white shows through them; the
		// 1-pixel gray bottom line separates the header from the content below.
		setBackground(Color.WHITE);
		setBorder(BorderFactory.createCompoundBorder(
				BorderFactory.createMatteBorder(0, 0, 1, 0, Color.GRAY),
				BorderFactory.createEmptyBorder(8, 10, 8, 10)));
	}

	public void setDescription(String description) {
		setDescription(description, false);
	}

	/**
	 * @param isError true to show the description as an error message
	 */
	public void setDescription(String description, boolean isError) {
		descriptionArea.setText(description);
		descriptionArea.setForeground(isError ? Color.RED : descriptionColor);
	}

	public void setIcon(Icon icon) {
		iconLabel.setIcon(icon);
	}
}
