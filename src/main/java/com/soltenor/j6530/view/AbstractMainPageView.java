/*
 * Builds the main window content: a toolbar on top and a horizontal split with navigation on the
 * left and the session grid over the editor on the right. Visibility behaviour is handed to one of
 * six GUIState objects picked by a numeric id. setGUIState only switches the state, and update
 * applies it. A model property change named updateNavigationBar carries the id and does both.
 * Subclasses fill the editor in initEditorView, which buildContentPane calls after the editor view
 * exists and before the split pane is built. Resizes of the editor's viewport send a reduced size
 * to the profile model and re-apply the hidden states.
 */
package com.soltenor.j6530.view;

import com.soltenor.j6530.model.EditorModel;
import com.soltenor.j6530.model.J6530GUIModel;
import com.soltenor.j6530.model.MainModel;
import com.soltenor.j6530.model.state.GUIState;
import com.soltenor.j6530.model.state.HiddenGUIState;
import com.soltenor.j6530.model.state.StartAuthorModeGUIState;
import com.soltenor.j6530.model.state.StartCollapsedGUIState;
import com.soltenor.j6530.model.state.StartHiddenGUIState;
import com.soltenor.j6530.model.state.StartVisibleGUIState;
import com.soltenor.j6530.model.state.VisibleGUIState;
import com.soltenor.j6530.view.editor.EditorView;
import com.jgoodies.uif_lite.component.Factory;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JViewport;

public abstract class AbstractMainPageView extends AbstractView implements ComponentListener, J6530GUIModel {
  protected final MainModel mainModel;
  protected final EditorModel editorModel;

  private ToolBarView toolBarView;
  private NavigationView navigationView;
  protected EditorView editorView;
  private SessionGridView sessionGridView;
  private SplitPanelChangeListener listener = null;
  /**
   * Stays null until buildContentPane runs. doHideNavigationBar returns early while it is null.
   */
  JSplitPane mainSplitPane = null;
  JPanel toolBarPanel = null;

  private GUIState state = null;

  private HiddenGUIState hiddenState = null;
  private VisibleGUIState visisbleState = null;

  private StartAuthorModeGUIState authorModeStartState = null;
  private StartHiddenGUIState hiddenStartState = null;
  private StartCollapsedGUIState collapsedStartState = null;
  private StartVisibleGUIState visibleStartState = null;

  public AbstractMainPageView(MainModel mainModel) {
    this.mainModel = mainModel;
    this.editorModel = mainModel.getEditorModel();

    this.authorModeStartState = new StartAuthorModeGUIState(this);
    this.collapsedStartState = new StartCollapsedGUIState(this);
    this.hiddenState = new HiddenGUIState(this);
    this.hiddenStartState = new StartHiddenGUIState(this);
    this.visisbleState = new VisibleGUIState(this);
    this.visibleStartState = new StartVisibleGUIState(this);

    // The view starts in the visible start state until setGUIState picks another one.
    this.state = visibleStartState;

    listener = new SplitPanelChangeListener();

    // The listener is registered here in the constructor, so it is active before the components
    // are built.
    initEventHandling();

  }

  public void update() {
    state.update();
  }

  public int getGUIState() {

    return state.getStateId();
  }

  /**
   * Accepts the ids 0, 10, 11, 12, 20 and 21. An unknown id prints a message and keeps the current
   * state. Nothing is applied until update is called.
   */
  public void setGUIState(int id) {
    switch (id) {
      case 0: // author mode start
        state = authorModeStartState;
        break;
      case 10: // hidden start
        state = hiddenStartState;
        break;
      case 11: // visible start
        state = visibleStartState;
        break;
      case 12: // collapsed start
        state = collapsedStartState;
        break;
      case 20: // hidden
        state = hiddenState;
        break;
      case 21: // visible
        state = visisbleState;
        break;
      default:
        System.err.println("doToggleNavigationBarView() - unknonw GUI state: " + id);
        break;
    }

  }

  /**
   * Switches to the state and applies it at once, as model events need.
   */
  private void doGUIState(int id) {
    setGUIState(id);
    update();
  }

  public void requestFocus() {
    this.editorView.requestFocus();
  }

  /**
   * The order matters: editorView must exist before initEditorView, and sessionGridView before
   * getEditorPanel.
   */
  private void initComponents() {

    toolBarView = new ToolBarView(mainModel.getToolBarModel());
    navigationView = new NavigationView(mainModel);
    editorView = new EditorView(mainModel);
    sessionGridView = new SessionGridView(mainModel);

    toolBarPanel = new JPanel(new BorderLayout());
    toolBarPanel.add(toolBarView.getPanel(), BorderLayout.CENTER);
    toolBarPanel.setBackground(Color.RED);

    initEditorView();

    mainSplitPane = Factory.createStrippedSplitPane(JSplitPane.HORIZONTAL_SPLIT, navigationView.getPanel(),
        getEditorPanel(), 0.5, true);
    // Expects the editor panel's second child to be a JScrollPane. Its viewport's resize events
    // reach componentResized.
    JScrollPane spane = (JScrollPane) editorView.getPanel().getComponent(1);
    JViewport vport = spane.getViewport();
    vport.addComponentListener(this);
    mainSplitPane.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
    // A last divider location of 4 matches one of the values doShowNavigationBar treats as having
    // no saved position.
    mainSplitPane.setLastDividerLocation(4);
    // With a weight of 0, extra width goes to the editor side and the navigation keeps its width.
    mainSplitPane.setResizeWeight(0.0);

  }

  private JComponent getEditorPanel() {
    JPanel editorPanel = new JPanel(new BorderLayout());
    editorPanel.add(sessionGridView.getPanel(), BorderLayout.NORTH);
    editorPanel.add(editorView.getPanel(), BorderLayout.CENTER);

    return editorPanel;
  }

  private void initEventHandling() {
    mainModel.addPropertyChangeListener("updateNavigationBar", listener);
  }

  protected abstract void initEditorView();

  protected JComponent buildContentPane() {

    initComponents();

    JPanel panel = new JPanel(new BorderLayout());
    panel.getInsets().set(0, 0, 0, 0);
    panel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
    panel.add(toolBarPanel, BorderLayout.NORTH);
    panel.add(buildMainSplitPane(), BorderLayout.CENTER);
    panel.validate();

    return panel;
  }

  private JComponent buildMainSplitPane() {

    return mainSplitPane;
  }

  public void doHideNavigationBar() {
    if (mainSplitPane == null) {
      return;
    }

    // Setting both the divider location and its size to 0 removes the navigation area completely.
    mainSplitPane.setDividerLocation(0);
    mainSplitPane.setDividerSize(0);

    mainSplitPane.getLeftComponent().setVisible(false);
  }

  public void doShowNavigationBar() {

    // This test is reached before any null check of mainSplitPane, so the split pane must already
    // be built.
    if (mainSplitPane.getLeftComponent() == null) {
      System.err.println("PANIC - navigation bar cannot be showed; left component is null!!!");
      return;
    }
    mainSplitPane.getLeftComponent().setVisible(true);

    int divLoc = mainSplitPane.getDividerLocation();
    // Locations 0 (hidden) and 4 count as unset, and the pane opens at 164 px. A location such as
    // 220 is kept.
    if (divLoc == 0 || divLoc == 4) {
      divLoc = 164;
    }
    mainSplitPane.getLeftComponent().validate();
    mainSplitPane.setDividerSize(5);
    mainSplitPane.setDividerLocation(divLoc);

  }

  public void setSessionGridVisisble(boolean visible) {
    if (sessionGridView == null) {
      return;
    }

    sessionGridView.setVisible(visible);

  }

  public void setEditorFrameTitleVisible(boolean visible) {
    editorView.setFrameTitleVisible(visible);
  }

  public void enableSessionGridToggling(boolean enabled) {
    if (sessionGridView == null) {
      return;
    }

    sessionGridView.enableSessionGridToggling(enabled);
  }

  private final class SplitPanelChangeListener implements PropertyChangeListener {

    public void propertyChange(PropertyChangeEvent e) {
      if (e.getPropertyName().equals("updateNavigationBar")) {
        // The event's new value must be an Integer GUI state id, because it is unboxed here.
        int guistate = (Integer) e.getNewValue();
        doGUIState(guistate);
      }
    }
  }

  public void componentHidden(ComponentEvent e) {

  }

  public void componentMoved(ComponentEvent e) {

  }

  /**
   * Shrinks the viewport size by 50 in each direction, so 1000x700 becomes 950x650, and passes it
   * to the profile model. Only states 20 and 10 (hidden and hidden start) are applied again.
   */
  public void componentResized(ComponentEvent e) {
    JComponent comp = (JComponent) e.getSource();

    Dimension dim = comp.getSize();
    Dimension calculated = new Dimension(dim.width - 50, dim.height - 50);

    this.mainModel.getProfileModel().resizeUI("MainPageView-componentResized", calculated);
    int actState = this.state.getStateId();
    // hidden or hidden start state
    if (actState == 20 || actState == 10) {
      this.update();
    }
  }

  public void componentShown(ComponentEvent e) {

  }

}
