package com.soltenor.security.callback;

/**
 * Exception to be thrown by an user interaction - classes implementing #ISecurityCallback
 * can react on user-interactions. 
 * An example is getting a yes/no - decision from the user.
 */
public class ActionInterruptedByUserException extends Exception
{
  /**
   * Fixed serial version for the Serializable contract inherited from Exception.
   */
  private static final long serialVersionUID = 1L;

  public ActionInterruptedByUserException() {
    super();
  }

  public ActionInterruptedByUserException(String s) {
    super(s);
  }

  public ActionInterruptedByUserException(String s, Throwable t) {
    super(s, t);
  }

  public ActionInterruptedByUserException(Throwable t) {
    super(t);
  }
}

/* eof */
