package com.soltenor.swing.forms;

import com.jgoodies.forms.builder.DefaultFormBuilder;

import javax.naming.directory.InvalidAttributeValueException;
import javax.swing.JComponent;

/**
 * One line of a form: a label and a component that spans one, three or five of the columns of
 * a DefaultFormBuilderFactory form.
 */
public class DialogRow {

	private final String label;
	private final JComponent component;
	private final int colSpan;

	/**
	 * @param colSpan 1, 3 or 5
	 * @throws InvalidAttributeValueException never; the callers catch it
	 */
	public DialogRow(String label, JComponent component, int colSpan) throws InvalidAttributeValueException {
		this.label = label;
		this.component = component;
		this.colSpan = colSpan;
	}

	/**
	 * Appends the label and the component at the builder's cursor.
	 *
	 * @param nextLine true to move the cursor to the next line afterwards
	 */
	public void append(DefaultFormBuilder builder, boolean nextLine) {
		// The label takes the label column and the gap after it, and the component then spans
		// colSpan columns from there. A span of 5 therefore ends in the last, growing column.
		builder.append(label, component, colSpan);
		// Without nextLine, the next row is appended on this same line, after this component.
		if (nextLine) {
			builder.nextLine();
		}
	}
}
