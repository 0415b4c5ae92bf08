package com.soltenor.j6530.model.state;

import com.soltenor.j6530.model.J6530GUIModel;

/**
 * This is a start state in the sense that its is used as an 
 * initial state during the start up of the application. Only when the
 * state is given by configuration information, this initial state
 * is updated by another GUIState.<br>
 * This state represents the situation where both editor tabs,
 * and the navigation tree is hidden, then updateState is 
 * called to set the GUI to the user's given configuration defined
 * in the applications registry. (i.e. if the application toolbar
 * is visible or not)
 *
 */
public final class StartHiddenGUIState implements GUIState {

  private final J6530GUIModel gui;

  private final boolean isSessionGrid = true;
  private final boolean isEditorTitle = false;
  private final boolean isSessionGridToggling = false;
  /**
   * Id 10 marks the hidden start state; the start states use 10 to 12 and the runtime states use
   * 20 and 21.
   */
  private static final int ID = 10;
  
  public StartHiddenGUIState(J6530GUIModel gui) {
    this.gui = gui;
  }

  /**
   * Hides the navigation bar and disables grid toggling, so the grid stays the only visible view
   * until another state replaces this one.
   */
  public void update() {
    gui.doHideNavigationBar();
    gui.enableSessionGridToggling(isSessionGridToggling);
    gui.setSessionGridVisisble(isSessionGrid);
    gui.setEditorFrameTitleVisible(isEditorTitle);
  }

  public int getStateId() {
    return StartHiddenGUIState.ID;
  }
}
