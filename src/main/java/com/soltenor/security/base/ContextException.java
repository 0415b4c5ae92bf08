package com.soltenor.security.base;

/**
 * Signals that a plain, SSL or SSH context could not be set up.
 */
public class ContextException extends Exception {
  /**
   * A fixed serialVersionUID; changing it stops earlier serialized instances from being read.
   */
  private static final long serialVersionUID = -3185441094203567208L;

  /**
   * Creates a new exception object.
   * @param msg   message
   */
  public ContextException(String msg) {
    super(msg);
  }
}
