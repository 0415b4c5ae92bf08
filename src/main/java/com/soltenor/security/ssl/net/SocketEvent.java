/*
 * Event object carrying a source and an integer state, for example CLOSED (0) or UNDEFINED (-1).
 */
package com.soltenor.security.ssl.net;

import java.util.EventObject;

public class SocketEvent extends EventObject
{
  private static final long serialVersionUID = 3836376736473197100L;
  public static final int CLOSED = 0;
  public static final int UNDEFINED = -1;

  int state = -1;

  public SocketEvent( Object p_aSource, int p_aState )
  {
    super(p_aSource);
    state = p_aState;
  }
}
