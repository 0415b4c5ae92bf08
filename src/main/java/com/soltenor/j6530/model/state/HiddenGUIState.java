package com.soltenor.j6530.model.state;

import com.soltenor.j6530.model.J6530GUIModel;

/**
 * This state is to describe the situation where both editor tabs,
 * and the navigation bar are hidden.
 *
 */
public final class HiddenGUIState implements GUIState {

  private final J6530GUIModel gui;

  private final boolean isSessionGrid = true;
  private final boolean isEditorTitle = false;
  private final boolean isSessionGridToggling = false;
  private static final int ID = 20;
  
  /**
   * The model is held, not copied; update acts on whatever model was given here.
   */
  public HiddenGUIState(J6530GUIModel gui) {
    this.gui = gui;
  }

  public int getStateId() {
    return HiddenGUIState.ID;
  }


  /**
   * The navigation bar is hidden and the session grid is shown, but toggling the grid is turned
   * off so the user cannot bring the editor view back from this state.
   */
  public void update() {
    gui.doHideNavigationBar();
    gui.enableSessionGridToggling(isSessionGridToggling);
    gui.setSessionGridVisisble(isSessionGrid);
    gui.setEditorFrameTitleVisible(isEditorTitle);
  }
}
