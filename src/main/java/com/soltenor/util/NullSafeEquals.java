package com.soltenor.util;

/**
 * A class comparing two objects that may be-null.
 * 
 */
public class NullSafeEquals {
	
	/** Left hand side object. */
	Object lhs;
	
	/**
	 * Constructor that defines the object instance.
	 * 
	 * @param lhs left hand side object.
	 */
	public NullSafeEquals(Object lhs) {
		super();
		this.lhs = lhs;
	}
	
	/**
	 * Equality against lhs only; hashCode is not overridden, so instances do not belong in hash
	 * collections.
	 */
	@Override
	public boolean equals(Object rhs) {
		if (lhs == null)
			return rhs == null;
		else 
			return lhs.equals(rhs);
	}
	
	public static boolean areEquals(Object o1, Object o2) {
		return new NullSafeEquals(o1).equals(o2);
	}
}
