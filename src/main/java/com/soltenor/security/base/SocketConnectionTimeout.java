package com.soltenor.security.base;

import java.net.Socket;
import java.net.SocketException;

/**
 * class represents the connection timeout to be set for the socket connections.
 * this works on calling java's internal socket.setSoTimeout()-method 
 */
public class SocketConnectionTimeout
{
  /**
   * Tracks whether a timeout was set, so that an unset instance is told apart from an explicit
   * value of 0.
   */
  private boolean is_active;
  private int timeout_value_in_ms;

  public SocketConnectionTimeout() {
    reset();
  }
  public SocketConnectionTimeout(int timeout_value_in_ms) {
    // Any value marks the instance active, including 0, which setSoTimeout treats as an infinite
    // timeout.
    setTimeoutValue(timeout_value_in_ms);
  }

  public void setTimeoutValue(int timeout_value_in_ms) {
    this.timeout_value_in_ms = timeout_value_in_ms;
    this.is_active = true;
  }
  public int value() { return this.timeout_value_in_ms; }

  public void reset() {
    this.timeout_value_in_ms = 0;
    this.is_active = false;
  }

  public void applySoTimeoutTo(Socket s) throws SocketException{
    // While inactive, the socket keeps whatever timeout it already has.
    if (!is_active) return;
    // set the "current" timeout value on the <s>ocket. 
    s.setSoTimeout(this.timeout_value_in_ms);
  }
  
  public boolean isSet() {return this.is_active; }
  
}

/* eof */
