/*
 * Unchecked exception with an optional cause held in the public closeException field, which stays
 * null with the no-argument constructor.
 */
package com.soltenor.util;

public class QueueClosedException extends RuntimeException
{
  private static final long serialVersionUID = -7111784213887788184L;
  public Exception closeException;
  
  public QueueClosedException ()
  {
  }
  
  public QueueClosedException (Exception ex)
  {
    closeException = ex;
  }
}
