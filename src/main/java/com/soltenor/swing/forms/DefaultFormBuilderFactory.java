package com.soltenor.swing.forms;

import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.factories.Borders;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.Sizes;

import javax.swing.border.Border;

/**
 * Builds the form builders of the dialog pages, with the gaps all pages share. A builder has
 * seven columns: a label, then three field columns with gaps between them, so a DialogRow can
 * span one, three or five columns.
 */
public final class DefaultFormBuilderFactory {

	private static final String COLUMN_GAP = "3dlu";

	private static final String ROW_GAP = "3dlu";

	private DefaultFormBuilderFactory() {
	}

	/**
	 * @param withBorder false in all callers: the form gets no border
	 */
	public static DefaultFormBuilder createDefaultFormBuilder(boolean withBorder) {
		// Seven columns: label, gap, then three field columns with a gap between each. A span of 1
		// covers one field column, 3 covers field, gap and field, and 5 reaches the last column.
		// Only the last column grows, so extra width goes there.
		FormLayout layout = new FormLayout(
				"right:max(40dlu;pref), " + COLUMN_GAP + ", fill:max(80dlu;pref), "
				+ COLUMN_GAP + ", fill:max(40dlu;pref), " + COLUMN_GAP + ", fill:pref:grow", "");
		DefaultFormBuilder builder = new DefaultFormBuilder(layout);
		// false makes the size a vertical length, which is what a gap between rows needs.
		builder.setLineGapSize(Sizes.constant(ROW_GAP, false));
		return builder;
	}

	/** @return the gap between two columns, in FormLayout's notation */
	public static String getDefaultColumnGap() {
		return COLUMN_GAP;
	}

	/** @return the gap between two rows, in FormLayout's notation */
	public static String getDefaultRowGap() {
		return ROW_GAP;
	}

	public static Border getDefaultDialogBorder() {
		return Borders.DIALOG_BORDER;
	}
}
