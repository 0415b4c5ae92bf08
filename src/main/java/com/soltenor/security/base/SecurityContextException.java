package com.soltenor.security.base;

/**
 * Signals that an error has occured while initializing this context.
 */

public class SecurityContextException extends Exception {
  /**
   * Signals a failure to resolve or initialise the security context, for example an invalid
   * "security" value.
   */
  private static final long serialVersionUID = 6135227309461962691L;

  /**
   * Creates a new exception object.
   */
  public SecurityContextException() {
    super();
  }
  
  /**
   * Creates a new exception object.
   * @param msg   message
   */
  public SecurityContextException(String msg) {
    super(msg);
  }
  
  /**
   * Creates a new exception object.
   * @param msg   message
   * @param cause cause
   */
  public SecurityContextException(String msg, Throwable cause) {
    super(msg, cause);
  }

  /**
   * Creates a new exception object.
   * @param cause cause
   */
  public SecurityContextException(Throwable cause) {
    super(cause);
  }
}
