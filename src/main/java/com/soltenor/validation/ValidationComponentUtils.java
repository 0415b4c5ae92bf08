package com.soltenor.validation;

import com.soltenor.validation.util.ValidationUtils;

import java.awt.Color;
import java.awt.Container;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JViewport;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.LineBorder;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.basic.BasicBorders;
import javax.swing.text.JTextComponent;

/**
 * This class is a collection of utility methods for validation-aware {@code JComponent}s.
 */
public final class ValidationComponentUtils {

	// clientProperty for marking a component as mandatory. The value is a Boolean.
	private static final String MANDATORY_KEY = "validation.isMandatory";

	// clientProperty for specifying the message keys to be used to build an annotation for a component. The value is
	// an Object[].
	private static final String MESSAGE_KEYS = "validation.messageKeys";

	// clientProperty holding the input hint of a component.
	private static final String INPUT_HINT_KEY = "validation.inputHint";

	// clientProperty marking the input hint as an error message. The balue is a Boolean.
	private static final String ERROR_INPUT_HINT_KEY = "validation.errorInputHint";

	// clientProperty for storing the background color of non-mandatory components. The value is a Color.
	private static final String STORED_BACKGROUND_KEY = "validation.storedBackground";

	private static final Color MANDATORY_FOREGROUND = new Color(70, 70, 210);
	private static final Color MANDATORY_BACKGROUND = new Color(235, 235, 255);

	private static final Color ERROR_BACKGROUND = new Color(255, 235, 235);
	private static final Color WARNING_BACKGROUND = new Color(255, 235, 205);

	private static Border mandatoryBorder;

	// text components used as prototypes for finding the default background in the current look and feel.
	private static final Map<Class<? extends JTextComponent>, JTextComponent> PROTOTYPE_COMPONENTS =
			new HashMap<Class<? extends JTextComponent>, JTextComponent>();
	private static boolean lafChangeHandlerRegistered = false;

	private ValidationComponentUtils() {
	}

	/**
	 * Return whether the given component is marked as mandatory.
	 *
	 * @param component the component to be queried
	 * @return true if the component is marked as mandatory
	 */
	public static boolean isMandatory(final JComponent component) {
		return Boolean.TRUE.equals(component.getClientProperty(MANDATORY_KEY));
	}

	/**
	 * Return whether the given component is mandatory <em>and</em> not filled. A component which is not a text component or whose
	 * {@link JTextComponent#getText text} is not blank is never mandatory and blank at the same time.
	 *
	 * @param component the component to be queried
	 * @return true if the component is mandatory and its value is blank
	 * @see ValidationUtils#isBlank
	 */
	public static boolean isMandatoryAndBlank(final JComponent component) {
		if (!(component instanceof JTextComponent)) {
			return false;
		}
		JTextComponent c = (JTextComponent) component;
		return isMandatory(c) && ValidationUtils.isBlank(c.getText());
	}

	/**
	 * Set the mandatory attribute of the given component to the given value.
	 *
	 * @param isMandangory true for a mandatory component
	 */
	public static void setMandatory(final JComponent component, final boolean isMandangory) {
		if (isMandatory(component) != isMandangory) {
			component.putClientProperty(MANDATORY_KEY, isMandangory);
		}
	}

	/**
	 * Return the message keys for building the tool tip of the given component.
	 *
	 * @param component the component to be queried
	 * @return the array of message keys or null for no tool tip
	 */
	public static Object[] getMessageKeys(final JComponent component) {
		return (Object[]) component.getClientProperty(MESSAGE_KEYS);
	}

	/**
	 * Set the message key for building the tool tip of the given component.
	 *
	 * @param messageKey the message key, or null to remove the message keys
	 */
	public static void setMessageKey(final JComponent component, final Object messageKey) {
		setMessageKeys(component, messageKey == null ? null : new Object[]{messageKey});
	}

	/**
	 * Set the message keys for building the tool tip of the given component.
	 *
	 * @param messageKeys the message keys
	 */
	public static void setMessageKeys(final JComponent component, final Object[] messageKeys) {
		component.putClientProperty(MESSAGE_KEYS, messageKeys);
	}

	/**
	 * Return the non-tool-tip input hint of the given component, used for invalid input.
	 *
	 * @return the input hint (a String or null for no input hint)
	 */
	public static Object getInputHint(final JComponent component) {
		return component.getClientProperty(INPUT_HINT_KEY);
	}

	/**
	 * Return whether the input hint is an error or status message.
	 *
	 * @return true if the input hint is an error message, false otherwise
	 */
	public static Boolean getIsErrorInputHint(final JComponent component) {
		return component.getClientProperty(ERROR_INPUT_HINT_KEY) == null ? new Boolean(false) : (Boolean) component
				.getClientProperty(ERROR_INPUT_HINT_KEY);
	}

	/**
	 * Mark the input hint of the given component as an error message or not.
	 *
	 * @param isErrorInputHint true if the input hint is an error message
	 */
	public static void setIsErrorInputHint(final JComponent component, final Boolean isErrorInputHint) {
		component.putClientProperty(ERROR_INPUT_HINT_KEY, isErrorInputHint);
	}

	/**
	 * Set a non-tool-tip input hint for the given component, used for invalid input.
	 *
	 * @param inputHint the input hint (a String or null for no input hint)
	 */
	public static void setInputHint(final JComponent component, final Object inputHint) {
		component.putClientProperty(INPUT_HINT_KEY, inputHint);
	}

	/**
	 * Return the valid heavyweight background color for mandatory components.
	 *
	 * @return the background color
	 */
	public static Color getMandatoryBackground() {
		return MANDATORY_BACKGROUND;
	}

	public static Color getMandatoryForeground() {
		return MANDATORY_FOREGROUND;
	}

	public static void setMandatoryBackground(final JTextComponent component) {
		component.setBackground(MANDATORY_BACKGROUND);
	}

	/**
	 * Return the heavyweight background color for invalid components.
	 *
	 * @return the background color
	 */
	public static Color getErrorBackground() {
		return ERROR_BACKGROUND;
	}

	public static void setErrorBackground(final JTextComponent component) {
		component.setBackground(ERROR_BACKGROUND);
	}

	/**
	 * Return the heavyweight background color for warning components.
	 *
	 * @return the background color
	 */
	public static Color getWarningBackground() {
		return WARNING_BACKGROUND;
	}

	public static void setWarningBackground(final JTextComponent component) {
		component.setBackground(WARNING_BACKGROUND);
	}

	/**
	 * Set the special heavyweight border for the given mandatory component.
	 */
	public static void setMandatoryBorder(final JTextComponent component) {
		Container parent = component.getParent();
		if (parent instanceof JViewport) {
			Container gramps = parent.getParent();
			if (gramps instanceof JScrollPane) {
				JScrollPane scrollPane = (JScrollPane) gramps;
				scrollPane.setBorder(getMandatoryBorder());
				return;
			}
		}
		component.setBorder(getMandatoryBorder());
	}

	/**
	 * Return the default border for mandatory components.
	 *
	 * @return the border
	 */
	public static Border getMandatoryBorder() {
		if (mandatoryBorder == null) {
			Border mandatoryLine = new LineBorder(getMandatoryForeground());
			Border margin = new BasicBorders.MarginBorder();
			mandatoryBorder = new CompoundBorder(mandatoryLine, margin);
		}
		return mandatoryBorder;
	}

	private static Color getDefaultBackground(final JTextComponent component) {
		JTextComponent prototype = getPrototypeFor(component.getClass());
		prototype.setEnabled(component.isEnabled());
		prototype.setEditable(component.isEditable());
		return prototype.getBackground();
	}

	private static JTextComponent getPrototypeFor(final Class<? extends JTextComponent> clazz) {
		ensureLookAndFeelChangeHandlerRegistered();
		JTextComponent prototype = PROTOTYPE_COMPONENTS.get(clazz);
		if (prototype == null) {
			try {
				prototype = clazz.newInstance();
			}
			catch (Exception e) {
				prototype = new JTextField();
			}
			PROTOTYPE_COMPONENTS.put(clazz, prototype);
		}
		return prototype;
	}

	private static Color getStoredBackground(final JTextComponent component) {
		return (Color) component.getClientProperty(STORED_BACKGROUND_KEY);
	}

	private static void ensureCustomBackgroundStored(final JTextComponent component) {
		if (getStoredBackground(component) != null) {
			return;
		}
		Color background = component.getBackground();
		if (background == null || background instanceof UIResource || background == WARNING_BACKGROUND
				|| background == ERROR_BACKGROUND) {
			return;
		}
		component.putClientProperty(STORED_BACKGROUND_KEY, background);
	}

	private static void restoreBackground(final JTextComponent component) {
		Color storedBackground = getStoredBackground(component);
		component.setBackground(storedBackground == null ? getDefaultBackground(component) : storedBackground);
	}

	// ---------------------------------------------------- private helper classes

	private static synchronized void ensureLookAndFeelChangeHandlerRegistered() {
		if (!lafChangeHandlerRegistered) {
			UIManager.addPropertyChangeListener(new LookAndFeelChangeHandler());
			lafChangeHandlerRegistered = true;
		}
	}

	private static final class LookAndFeelChangeHandler implements PropertyChangeListener {
		public void propertyChange(final PropertyChangeEvent evt) {
			String name = evt.getPropertyName();
			if (name == null || name.equals("lookAndFeel")) {
				PROTOTYPE_COMPONENTS.clear();
			}
		}
	}

}
