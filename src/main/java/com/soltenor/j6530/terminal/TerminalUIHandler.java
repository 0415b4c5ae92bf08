/*
 * Single callback that receives a UI update given as a string.
 */
package com.soltenor.j6530.terminal;

public interface TerminalUIHandler {
  public abstract void updateUi(String upd);
}
