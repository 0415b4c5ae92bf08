package com.soltenor.util;

/**
 * Thrown to indicate that a queue is empty.
 */
class EmptyQueueException extends RuntimeException {
	
	private static final long serialVersionUID = 2984434135078727727L;

	/**
     * Constructs an <code>EmptyQueueException</code> with <code>null</code>
     * as its error detail message.
     */
    public EmptyQueueException()
    {
		// Unchecked, so callers need not declare it.
		super();
    }
    
    /**
     * Constructs an <code>EmptyQueueException</code> with the specified detail 
     * message.
     *
     * @param msg	the detail message.
     */
    public EmptyQueueException(String msg)
    {
		super(msg);
    }
}
