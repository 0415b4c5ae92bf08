package com.soltenor.validation.util;

/**
 * Checks on input text. Hands on to JGoodies Validation's ValidationUtils, which is final, and
 * adds the range check it lacks.
 */
public final class ValidationUtils {

	private ValidationUtils() {
	}

	/** @return true for null, "" or whitespace only */
	public static boolean isBlank(String str) {
		return com.jgoodies.validation.util.ValidationUtils.isBlank(str);
	}

	/** @return true for null or "" */
	public static boolean isEmpty(String str) {
		return com.jgoodies.validation.util.ValidationUtils.isEmpty(str);
	}

	/** @return true if the text holds letters and digits only; false for null */
	public static boolean isAlphanumeric(String str) {
		return com.jgoodies.validation.util.ValidationUtils.isAlphanumeric(str);
	}

	/** @return true if the trimmed text has at least min characters */
	public static boolean hasMinimumLength(String str, int min) {
		return com.jgoodies.validation.util.ValidationUtils.hasMinimumLength(str, min);
	}

	/** @return true if the trimmed text has at most max characters */
	public static boolean hasMaximumLength(String str, int max) {
		return com.jgoodies.validation.util.ValidationUtils.hasMaximumLength(str, max);
	}

	/**
	 * @return true if the text is a decimal integer from min to max, both included; false for
	 *         anything that is not an integer
	 */
	public static boolean isBoundedValue(String str, int min, int max) {
		int value;
		try {
			// parseInt does not trim, so " 5" is rejected. A leading '+' is accepted. Null, and
			// values outside the int range, also end in NumberFormatException and give false.
			value = Integer.parseInt(str);
		} catch (NumberFormatException e) {
			return false;
		}
		// Both bounds are inclusive. If min > max, every value is rejected.
		return value >= min && value <= max;
	}
}
