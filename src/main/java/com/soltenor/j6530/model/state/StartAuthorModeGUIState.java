/*
 * Applies one fixed layout to the GUI model: the navigation bar is shown, session-grid toggling is
 * enabled, the session grid is hidden and the editor frame title is shown. Its state ID is 0.
 */
package com.soltenor.j6530.model.state;

import com.soltenor.j6530.model.J6530GUIModel;

public class StartAuthorModeGUIState implements GUIState {

  private final J6530GUIModel gui;

  private boolean isSessionGrid = false;
  private boolean isEditorTitle = true;
  private static final int ID = 0;
  
  public StartAuthorModeGUIState(J6530GUIModel gui) {
    this.gui = gui;
  }

  public int getStateId() {
    return StartAuthorModeGUIState.ID;
  }


  public void update() {
    gui.doShowNavigationBar();
    gui.enableSessionGridToggling(true);
    gui.setSessionGridVisisble(isSessionGrid);
    gui.setEditorFrameTitleVisible(isEditorTitle);
  }
}
