package com.soltenor.j6530.model.state;

import com.soltenor.j6530.model.J6530GUIModel;

/**
 * This is a start state in the sense that it is used as an 
 * initial state during the start up of the application. Only when the
 * state is given by configuration information, this initial state
 * is updated by another GUIState.<br>
 * This state represents the situation where the user's
 * submitted to see both editor tabs, and a navigation bar at
 * the application's start up.
 * 
 */
public final class StartVisibleGUIState implements GUIState {

  private final J6530GUIModel gui;

  private final boolean isSessionGrid = false;
  private final boolean isEditorTitle = true;
  private final boolean isSessionGridToggling = true;
  /**
   * Id 11 is the visible start state; VisibleGUIState applies the same flags but reports 21.
   */
  private static final int ID = 11;
  
  public StartVisibleGUIState(J6530GUIModel gui) {
    this.gui = gui;
  }

  /**
   * Navigation bar and editor title are shown with the grid hidden, and the user may still toggle
   * to the grid.
   */
  public void update() {
    gui.doShowNavigationBar();
    gui.enableSessionGridToggling(isSessionGridToggling);
    gui.setSessionGridVisisble(isSessionGrid);
    gui.setEditorFrameTitleVisible(isEditorTitle);
  }


  public int getStateId() {
    return StartVisibleGUIState.ID;
  }
}
