package utility;

public class Assert {

	/**
	 * Throws an IllegalArgumentException if the boolean logical expression is 
	 * logically false.
	 * 
	 * @param be The boolean expression
	 */
	public static void notFalse (boolean be) throws IllegalArgumentException {
		// The message is the same for every failed check, so the stack trace is the only way to
		// tell which call failed.
		if (false == be)
			throw new IllegalArgumentException ("Boolean expression FALSE");
	}

	/**
	 * Throws an IllegalArgumentException if the object reference is null
	 * 
	 * @param ref Object to be tested for null
	 */
	public static void notNull (Object ref) throws IllegalArgumentException {
		// Null is reported as IllegalArgumentException rather than NullPointerException.
		if (null == ref)
			throw new IllegalArgumentException ("Object reference NULL");
	}
}
