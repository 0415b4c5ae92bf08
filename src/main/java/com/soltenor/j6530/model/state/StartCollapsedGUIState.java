package com.soltenor.j6530.model.state;

import com.soltenor.j6530.model.J6530GUIModel;

/**
 * This is a start state in the sense that it is used as an 
 * initial state during the start up of the application. Only when the
 * state is given by configuration information, this initial state
 * is updated by another GUIState.<br>
 * This state represents the situation where both editor tabs
 * are up and only the navigation tree is hidden, then updateState is 
 * called to set the GUI to the user's given configuration defined
 * in the applications registry. (i.e. if both application toolbar
 * and the navigation bar are visible or not)
 */

public final class StartCollapsedGUIState implements GUIState {

  private final J6530GUIModel gui;

  private final boolean isSessionGrid = true;
  private final boolean isEditorTitle = false;
  private final boolean isSessionGridToggling = true;
  /**
   * Distinct from StartHiddenGUIState (10) only in that toggling stays enabled here.
   */
  private static final int ID = 12;
  
  public StartCollapsedGUIState(J6530GUIModel gui) {
    this.gui = gui;
  }

  /**
   * Same order as the other states: navigation bar first, then toggling, grid visibility and
   * editor title.
   */
  public void update() {
    // TODO check this, do we need to hide the nav bar?
    gui.doHideNavigationBar();
    // Toggling stays enabled, so the user can leave this collapsed layout, unlike in the hidden
    // states.
    gui.enableSessionGridToggling(isSessionGridToggling);
    gui.setSessionGridVisisble(isSessionGrid);
    gui.setEditorFrameTitleVisible(isEditorTitle);
  }

  public int getStateId() {
    return StartCollapsedGUIState.ID;
  }
}
