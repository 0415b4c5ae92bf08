package com.soltenor.util;

/**
 * Thrown when a requested item cannot be found.
 * 
 */
public class NotFoundException extends Exception {
	
	/**
	 * Checked, unlike EmptyQueueException, so callers must handle or declare it.
	 */
	private static final long serialVersionUID = 5042809435913258653L;

	/**
     * Constructs an <code>NotFoundException</code> with <code>null</code>
     * as its error detail message.
     */
    public NotFoundException() {
		super();
    }
    
    /**
     * Constructs an <code>NotFoundException</code> with the specified detail 
     * message.
     *
     * @param msg	the detail message.
     */
    public NotFoundException(String msg) {
		super(msg);
    }
    
    
}
