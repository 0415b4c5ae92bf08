/*
 * Contract for a GUI layout state: update() applies it, and getStateId() identifies it.
 */
package com.soltenor.j6530.model.state;

public interface GUIState {

  void update();
  
  int getStateId();
}
