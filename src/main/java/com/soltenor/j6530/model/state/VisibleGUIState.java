package com.soltenor.j6530.model.state;

import com.soltenor.j6530.model.J6530GUIModel;

/**
 * This state is to describe the situation where both editor tabs,
 * and the navigation bar are visible.
 *
 */
public final class VisibleGUIState implements GUIState {

  private final J6530GUIModel gui;

  private final boolean isSessionGrid = false;
  private final boolean isEditorTitle = true;
  private final boolean isSessionGridToggling = true;
  private static final int ID = 21;
  
  public VisibleGUIState(J6530GUIModel gui) {
    this.gui = gui;
  }


  /**
   * Same flags as StartVisibleGUIState; the two differ only in the id they return.
   */
  public void update() {
    gui.doShowNavigationBar();
    gui.enableSessionGridToggling(isSessionGridToggling);
    gui.setSessionGridVisisble(isSessionGrid);
    gui.setEditorFrameTitleVisible(isEditorTitle);
  }

  
  public int getStateId() {
    return VisibleGUIState.ID;
  }

}
