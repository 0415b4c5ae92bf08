/*
 * Panel for up to three rows of function-key buttons laid out with JGoodies FormLayout.
 * createButtonBar turns a button matrix into stacked row panels and keeps the first three so each
 * can be shown or hidden. The toggle methods ignore calls made before the bars exist. setVisible
 * takes a bit mask.
 */
package com.soltenor.j6530.terminal;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Dimension;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JPanel;

public class FKeyButtonBar extends JPanel {

	private static final long serialVersionUID = 8415175850356326095L;
	private JPanel bar_1 = null;
	private JPanel bar_2 = null;
	private JPanel bar_3 = null;

	public FKeyButtonBar() {
		super();
	}

	public void toggleButtonBar1(boolean flag) {
		if (null == bar_1) {
			return;
		}
		bar_1.setVisible(flag);
	}

	public void toggleButtonBar2(boolean flag) {
		if (null == bar_2) {
			return;
		}
		bar_2.setVisible(flag);
	}

	public void toggleButtonBar3(boolean flag) {
		if (null == bar_3) {
			return;
		}
		bar_3.setVisible(flag);
	}

	/**
	 * Bit 1 is row one, bit 2 row two and bit 4 row three, so 5 shows rows one and three. Unlike
	 * the toggle methods, this needs createButtonBar to have run.
	 */
	public void setVisible(int flag) {
		bar_3.setVisible((flag & 0x04) == 0x04);
		bar_2.setVisible((flag & 0x02) == 0x02);
		bar_1.setVisible((flag & 0x01) == 0x01);
	}

	protected JButton createButton(Action a) {
		JButton b = new JButton(a);
		// All buttons share the same small preferred size, so the growing columns decide their
		// widths.
		b.setPreferredSize(new Dimension(10, 23));
		b.setToolTipText(a.toString());
		return b;
	}

	protected JPanel createButtonBar(JButton[][] buttonMatrix) {
		// An empty matrix yields an empty panel. Otherwise rows 0 to 2 are read, so the matrix
		// needs at least three rows.
		if (buttonMatrix.length == 0)
			return new JPanel();

		StringBuffer xSpecs = new StringBuffer();
		StringBuffer ySpecs = new StringBuffer();

		// Three rows give the spec "fill:pref:grow,0dlu,fill:pref:grow,0dlu,fill:pref:grow". That
		// makes five layout rows, with the bars in 1, 3 and 5.
		for (int i = 0; i < buttonMatrix.length; i++) {
			if (i == 0)
				ySpecs.append("fill:pref:grow");
			else
				ySpecs.append(",0dlu,fill:pref:grow");
		}

		xSpecs.append("fill:pref:grow");
		FormLayout layout = new FormLayout(xSpecs.toString(), ySpecs.toString());
		PanelBuilder builder = new PanelBuilder(layout);
		CellConstraints cc = new CellConstraints();

		bar_1 = createButtonBarRow(buttonMatrix[0]);
		bar_2 = createButtonBarRow(buttonMatrix[1]);
		bar_3 = createButtonBarRow(buttonMatrix[2]);
		builder.add(bar_1, cc.rc(1, 1));
		builder.add(bar_2, cc.rc(3, 1));
		builder.add(bar_3, cc.rc(5, 1));
		return builder.getPanel();
	}

	private JPanel createButtonBarRow(JButton[] buttons) {
		StringBuffer xSpecs = new StringBuffer();
		StringBuffer ySpecs = new StringBuffer();

		ySpecs.append("fill:pref:grow");
		for (int i = 0; i < buttons.length; i++) {
			if (i == 0)
				xSpecs.append("fill:pref:grow");
			else
				xSpecs.append(",0dlu,fill:pref:grow");
		}
		FormLayout layout = new FormLayout(xSpecs.toString(), ySpecs.toString());
		PanelBuilder builder = new PanelBuilder(layout);
		CellConstraints cc = new CellConstraints();

		for (int i = 0; i < buttons.length; i++)
			builder.add(buttons[i], cc.rc(1, ((i + 1) * 2) - 1));
		return builder.getPanel();
	}

	public static void main(String[] args) {

	}

}
