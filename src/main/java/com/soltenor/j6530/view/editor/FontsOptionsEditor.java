package com.soltenor.j6530.view.editor;

import com.soltenor.awt.LocalFontList;
import com.soltenor.j6530.application.ResourceIDs;
import com.soltenor.j6530.base.set.FontStyleSet;
import com.soltenor.j6530.base.set.GroupIDsSet;
import com.soltenor.j6530.base.set.ResourceTypeIDsSet;
import com.soltenor.j6530.component.HeaderPanel;
import com.soltenor.j6530.domain.ProfileFontsOptions;
import com.soltenor.j6530.model.MainModel;
import com.soltenor.util.ResourceMap;
import com.soltenor.validation.ValidationComponentUtils;
import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.uifextras.util.UIFactory;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.KeyboardFocusManager;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.JTextComponent;

/**
 * FontsOptionsEditor is a an Editor View used to edit profile specific font
 * options.
 */
public final class FontsOptionsEditor extends AbstractEditor implements ChangeListener {

  /** The group id to use resource indices. */
  private final static int GROUP_ID;
  static {
    GROUP_ID = GroupIDsSet.FO.toInt();
  }

  private final static String PRINT_FONT_PANEL_ID = "printFontPanel";
  private final static String SCREEN_FONT_PANEL_ID = "screenFontPanel";
  private final static int MARGIN_LEFT = 20;

  private JTextComponent fName;
  private JTextComponent fStyle;
  private JTextComponent fPrintName;
  private JTextComponent fPrintStyle;
  private JTextArea fTest;

  private JList chName;
  private JList chStyle;

  private JList chPrintName;
  private JList chPrintStyle;

  private JTabbedPane tabPane;

  private HeaderPanel headerPanel = null;

  private ArrayList<String> fontStyles;
  private ArrayList<String> fontNames;

  private ProfileFontsOptions model = null;
  private String profileName = null;

  /**
   * Creates a new FontsOptionsEditor instance.
   * 
   * @param mainModel
   *          mainModel reference
   */
  public FontsOptionsEditor(MainModel mainModel) {
    super(mainModel.getResourceMap().getIcon(ResourceIDs.getResourceID(GROUP_ID, ResourceTypeIDsSet.ICON.toInt(), null)),
          mainModel);
  }

  /**
   * {@inheritDoc}
   */
  public ResourceMap getResourceMap() {
    return super.getResourceMap();
  }

  /**
   * {@inheritDoc}
   */
  public void updateModel(Object src) {
    // This is intentionally a no-op; the model is written only in doApply.
    return;
  }

  /**
   * {@inheritDoc}
   */
  public void updateView(Object src) {
    // remember current model
    model = (ProfileFontsOptions) src;
    // src must be a ProfileFontsOptions, or the cast throws ClassCastException.
    profileName = model.getProfileName();
    // update title
    setTitleSuffix(getResourceMap().getString(ResourceIDs
      .getResourceID(GroupIDsSet.FO.toInt(), ResourceTypeIDsSet.TITLE.toInt(), null))
                   + " - " + profileName);
    // then update the GUI elements
    updateSelectedStrings(model);
    // This does nothing until buildContent has created tabPane.
    setExampleFont();
  }

  private void initComponents() {
    fName = new JTextField();
    fName.setEditable(false);

    fStyle = new JTextField();
    fStyle.setEditable(false);

    fPrintName = new JTextField();
    fPrintName.setEditable(false);

    fPrintStyle = new JTextField();
    fPrintStyle.setEditable(false);

    // The returned list is cast to ArrayList, so a different List type would throw
    // ClassCastException here. The names are measured against the parent container's Graphics.
    fontNames = (ArrayList<String>) LocalFontList.getNonProportionalLocalFonts(this.getMainModel()
      .getApplicationContext().getParentContainer().getGraphics());

    // Both name lists are built from the same fontNames list, so list index i always matches
    // fontNames.get(i). setSelectedString relies on this.
    chName = new JList(fontNames.toArray());
    chName.setSelectionMode((ListSelectionModel.SINGLE_SELECTION));

    chPrintName = new JList(fontNames.toArray());
    chPrintName.setSelectionMode((ListSelectionModel.SINGLE_SELECTION));

    // The style lists hold localized style strings, so models and lookups must compare against
    // toLocalString() values.
    fontStyles = getSupportedLocalFontStyles();

    chStyle = new JList(fontStyles.toArray());
    chStyle.setSelectionMode((ListSelectionModel.SINGLE_SELECTION));

    chPrintStyle = new JList(fontStyles.toArray());
    chPrintStyle.setSelectionMode((ListSelectionModel.SINGLE_SELECTION));

    // The sample text comes from the AO group, not from GROUP_ID.
    fTest = UIFactory.createMultilineLabel(getResourceMap().getString(ResourceIDs
      .getResourceID(GroupIDsSet.AO.toInt(), ResourceTypeIDsSet.LABEL.toInt(), "sample.text")));

    // One handler serves both name and style lists of a tab and always refreshes both text fields.
    final ListSelectionListener screenFontListHandler = new ScreenFontListHandler();
    chName.addListSelectionListener(screenFontListHandler);
    chStyle.addListSelectionListener(screenFontListHandler);

    final ListSelectionListener printFontListHandler = new PrintFontListHandler();
    chPrintName.addListSelectionListener(printFontListHandler);
    chPrintStyle.addListSelectionListener(printFontListHandler);
  }

  private void initComponentAnnotations() {
    return;
  }

  private void initEventHandling() {
    KeyboardFocusManager.getCurrentKeyboardFocusManager().addPropertyChangeListener(
                                                                                    new FocusChangeHandler());
  }

  /**
   * {@inheritDoc}
   *
   * @return the JComponent to display
   */
  protected JComponent buildContent() {
    // initComponents must run before any build method, because the tab panels wrap chName, chStyle
    // and the other lists. Each call registers one more global focus listener.
    initEventHandling();
    initComponents();
    initComponentAnnotations();

    FormLayout layout = new FormLayout("fill:pref:grow");

    DefaultFormBuilder builder = new DefaultFormBuilder(layout);
    builder.setDefaultDialogBorder();

    builder.append(buildTabbedPane());
    builder.nextLine();
    builder.appendSeparator(getResourceMap().getString(
                        ResourceIDs.getResourceID(GROUP_ID, ResourceTypeIDsSet.LABEL.toInt(), "sample")));
    builder.append(fTest);
    builder.nextLine();

    return builder.getPanel();
  }

  /** {@inheritDoc} */
  @Override
  protected JComponent buildButtonBar() {
    return super.buildButtonBarWithOKCancel();
  }

  /**
   * Returns the component to be use as title bar of this View.
   *
   * @return the JComponent to display
   */
  @Override
  protected JComponent buildHeader() {
    // The header is built once and then reused, because doApply and setInfoMessage write into this
    // same instance.
    if (headerPanel == null) {
      headerPanel = (HeaderPanel)super.buildHeader(GROUP_ID);
    }
    return headerPanel;
  }

  /**
   * Returns the tabbed pane to hold screen and print font sub panels.
   * 
   * @return the tabbed pane to hold screen and print font sub panels
   */
  protected JTabbedPane buildTabbedPane() {
    tabPane = new JTabbedPane();
    tabPane.addTab(getResourceMap().getString(
                                              ResourceIDs.getResourceID(GROUP_ID, ResourceTypeIDsSet.LABEL.toInt(),
                                                                        "screenfont")),
                   buildScreenFontPanel());
    tabPane.addTab(getResourceMap().getString(
                                              ResourceIDs.getResourceID(GROUP_ID, ResourceTypeIDsSet.LABEL.toInt(),
                                                                        "printfont")),
                   buildPrintFontPanel());

    // trigger update of sample font depending on current selected panel
    tabPane.addChangeListener(this);

    return tabPane;
  }

  /**
   * Returns the panel to set screen font name and style. The panel consists two
   * lists holding the supported font names and styles.
   * 
   * @return the panel to set screen font name and style
   */
  protected JComponent buildScreenFontPanel() {
    JScrollPane nameListScrollPane = new JScrollPane(chName);
    JScrollPane styleListScrollPane = new JScrollPane(chStyle);

    Dimension nameListScrollPaneSize = nameListScrollPane.getPreferredSize();
    // Each list is widened by MARGIN_LEFT pixels beyond its preferred width, e.g. 150 becomes 170;
    // the height stays the same.
    nameListScrollPane.setPreferredSize(new Dimension(nameListScrollPaneSize.width + MARGIN_LEFT,
                                                      nameListScrollPaneSize.height));
    Dimension styleListScrollPaneSize = styleListScrollPane.getPreferredSize();
    styleListScrollPane.setPreferredSize(new Dimension(styleListScrollPaneSize.width + MARGIN_LEFT,
                                                       styleListScrollPaneSize.height));

    // The rows are label, 3dlu gap, text field, gap, then the list at a fixed 100dlu. Column 4
    // holds only the blank spacer label.
    FormLayout layout = new FormLayout("fill:pref,7dlu,fill:pref,7dlu", // columns
                                       "pref,3dlu,pref,7dlu,100dlu,7dlu"); // rows

    PanelBuilder panelBuilder = new PanelBuilder(layout);
    panelBuilder.setDefaultDialogBorder();

    CellConstraints constraints = new CellConstraints();

    // add column heads (labels)
    panelBuilder.addLabel(getResourceMap().getString(
                                                     ResourceIDs.getResourceID(GROUP_ID, ResourceTypeIDsSet.LABEL.toInt(),
                                                                               "fontname")),
                          constraints.xy(1, 1));
    // use explicit component form PanelBuilder class
    panelBuilder.add(fName, constraints.xy(1, 3));
    // add list
    panelBuilder.add(nameListScrollPane, constraints.xy(1, 5));

    // add column heads (labels)
    panelBuilder.addLabel(getResourceMap().getString(
                                                     ResourceIDs.getResourceID(GROUP_ID, ResourceTypeIDsSet.LABEL.toInt(),
                                                                               "fontstyle")),
                          constraints.xy(3, 1));
    // use explicit component form PanelBuilder class
    panelBuilder.add(fStyle, constraints.xy(3, 3));
    // add list
    panelBuilder.add(styleListScrollPane, constraints.xy(3, 5));

    // add blank spacing label
    panelBuilder.addLabel(" ", constraints.xywh(4, 1, 1, 5));

    // return it as JComponent
    JComponent panel = panelBuilder.getPanel();
    // setExampleFont tells the tabs apart by this name, so it must stay equal to
    // SCREEN_FONT_PANEL_ID.
    panel.setName(SCREEN_FONT_PANEL_ID);
    return panel;
  }

  /**
   * Returns the panel to set print font name and style. The panel consists two
   * lists holding the supported font names and styles.
   * 
   * @return the panel to set print font name and style.
   */
  protected JComponent buildPrintFontPanel() {
    JScrollPane printOptsNameListScrollPane = new JScrollPane(chPrintName);
    JScrollPane printOptsStyleListScrollPane = new JScrollPane(chPrintStyle);

    Dimension printOptsNameListScrollPaneSize = printOptsNameListScrollPane.getPreferredSize();
    printOptsNameListScrollPane.setPreferredSize(new Dimension(printOptsNameListScrollPaneSize.width + MARGIN_LEFT,
                                                               printOptsNameListScrollPaneSize.height));
    Dimension printOptsStyleListScrollPaneSize = printOptsStyleListScrollPane.getPreferredSize();
    printOptsStyleListScrollPane.setPreferredSize(new Dimension(printOptsStyleListScrollPaneSize.width + MARGIN_LEFT,
                                                                printOptsStyleListScrollPaneSize.height));

    FormLayout layout = new FormLayout("fill:pref,7dlu,fill:pref,7dlu,fill:pref,7dlu", // columns,
                                       "pref,3dlu,pref,7dlu,100dlu,7dlu"); // rows

    PanelBuilder panelBuilder = new PanelBuilder(layout);
    panelBuilder.setDefaultDialogBorder();

    CellConstraints constraints = new CellConstraints();

    // add column heads (labels)
    panelBuilder.addLabel(getResourceMap().getString(
                                                     ResourceIDs.getResourceID(GROUP_ID, ResourceTypeIDsSet.LABEL.toInt(),
                                                                               "fontname")),
                          constraints.xy(1, 1));
    // use explicit component form PanelBuilder class
    panelBuilder.add(fPrintName, constraints.xy(1, 3));
    // add list
    panelBuilder.add(printOptsNameListScrollPane, constraints.xy(1, 5));

    // add column heads (labels)
    panelBuilder.addLabel(getResourceMap().getString(
                                                     ResourceIDs.getResourceID(GROUP_ID, ResourceTypeIDsSet.LABEL.toInt(),
                                                                               "fontstyle")),
                          constraints.xy(3, 1));
    // use explicit component form PanelBuilder class
    panelBuilder.add(fPrintStyle, constraints.xy(3, 3));
    // add list
    panelBuilder.add(printOptsStyleListScrollPane, constraints.xy(3, 5));

    // add blank spacing label
    panelBuilder.addLabel(" ", constraints.xywh(4, 1, 1, 5));

    // return it as JComponent
    JComponent panel = panelBuilder.getPanel();
    // Any tab whose name is not the screen ID is treated as the print tab in setExampleFont.
    panel.setName(PRINT_FONT_PANEL_ID);
    return panel;
  }

  /**
   * Get the tool bar to to be used for this Editor view.
   * 
   * @return the tool bar
   */
  public JToolBar getToolBar() {
    // model is null until updateView has run, so this must not be called before it.
    return getMainModel().getToolBar(model.getToolBarID(), model.getToolBarItems());
  }

  /**
   * Sets the selected attributes to the model.
   */
  public void doApply() {

    // check for sufficient values
    final String name = fName.getText();
    final String style = fStyle.getText();
    // The fields mirror the screen list selections, so an empty one means nothing is selected. The
    // method stops with an error message and changes nothing in the model.
    if ("".equals(name) || "".equals(style)) {
      // information required that is not given by the user
      headerPanel.setDescription(getResourceMap().getString(
                                                    ResourceIDs.getResourceID(GROUP_ID, ResourceTypeIDsSet.DESCRIPTION.toInt(), "error")),
                                 true);
      return;
    }

    // set default font name even if the user has no selection
    model.setScreenFontName(getSelectedString(chName, LocalFontList.getDefaultNonProportionalFont()));
    // set font style
    model.setScreenFontStyle(getSelectedString(chStyle, FontStyleSet.PLAIN.toString()));
    // set print font name
    model.setPrintFontName(getSelectedString(chPrintName, LocalFontList.getDefaultNonProportionalFont()));
    // set font style
    model.setPrintFontStyle(getSelectedString(chPrintStyle, FontStyleSet.PLAIN.toString()));

    // set screen font at model level
    getMainModel().getProfileModel().doChangeScreenFont(profileName,
                                                        Font.decode(name + '-'
                                                                                  + FontStyleSet.toFontStyle(style).toString()));

    // The editor is left only after the model has been updated.
    jumpToTerminalSession();
  }

  /**
   * Returns to main terminal session and does NOT store selected attributes to
   * the model.
   */
  public void doCancel() {
    jumpToTerminalSession();
  }

  /**
   * An empty selection clears the field, so the field never shows a stale value.
   */
  private void setChoice(JList choice, JTextComponent tx) {
    if (choice.isSelectionEmpty()) {
      tx.setText("");
    } else {
      tx.setText(choice.getSelectedValue().toString());
    }
  }

  private void setSelectedString(JList choice, ArrayList<String> c, String value, JTextComponent tx) {
    // Clearing first leaves nothing selected when no entry matches. The clear fires the list
    // handler, which also empties the fields.
    choice.clearSelection();
    for (int i=0; i<c.size(); ++i) {
      // The match ignores case, and only the first matching entry is selected.
      if (c.get(i).toString().equalsIgnoreCase(value)) {
        choice.setSelectedIndex(i);
        setChoice(choice, tx);
        break;
      }
    }
  }

  private void updateSelectedStrings(ProfileFontsOptions model) {
    setSelectedString(chName, fontNames, model.getScreenFontName(), fName);
    // The style is compared as its localized string, because that is what the style list holds.
    setSelectedString(chStyle, fontStyles, model.getScreenFontStyle().toLocalString(), fStyle);
    setSelectedString(chPrintName, fontNames, model.getPrintFontName(), fPrintName);
    setSelectedString(chPrintStyle, fontStyles, model.getPrintFontStyle().toLocalString(), fPrintStyle);
  }

  private ArrayList<String> getSupportedLocalFontStyles() {
    // return value
    ArrayList<String> styles = new ArrayList<String>();

    // collect supported font styles
    FontStyleSet supportedStyles[] = FontStyleSet.getSupportedFontStyles();
    for (int idx = 0; idx < supportedStyles.length; idx++) {
      styles.add(supportedStyles[idx].toLocalString());
    }

    // done
    return styles;
  }

  /**
   * A null default becomes "", so this method never returns null. A null list or an empty
   * selection yields the default.
   */
  private String getSelectedString(JList choice, String defaultValue) {

    // make sure a default value is always set
    if (null == defaultValue) {
      defaultValue = "";
    }

    // check
    if (choice == null) {
      return defaultValue;
    }

    if (choice.isSelectionEmpty()) {
      return defaultValue;
    }

    return choice.getSelectedValue().toString();
  }

  private void setExampleFont() {
    // updateView can run before buildContent has built the tabs.
    if (tabPane == null) {
      return;
    }
    
    String fontName = null;
    // The sample is always shown at 16 points, whatever size is configured elsewhere.
    String fontSizeString = "16";
    String fontStyleString = null;
    
    if (SCREEN_FONT_PANEL_ID.equals(tabPane.getSelectedComponent().getName())) {
      // A null default means an empty selection gives "" as the font name.
      fontName = getSelectedString(chName, null);
      fontStyleString = getSelectedString(chStyle, FontStyleSet.PLAIN.toString());
    } else {
      fontName = getSelectedString(chPrintName, null);
      fontStyleString = getSelectedString(chPrintStyle, FontStyleSet.PLAIN.toString());
    } 
    
    // convert selected font style from local string
    String fontStyle = FontStyleSet.toFontStyle(fontStyleString, FontStyleSet.PLAIN).toString();
    
    // set example font for GUI immediate feedback
    fTest.setFont(Font.decode(fontName + '-'
                                         + fontStyle + '-'
                                         + fontSizeString));
  }

  /**
   * Sets the given message string as information message at the dialog header.
   * 
   * @param msg
   *          the information to be set
   */
  public void setInfoMessage(String msg) {
    // The header exists only after buildHeader, so messages sent earlier are dropped.
    if (null != headerPanel) {
      headerPanel.setDescription(msg, false);
    }
  }

  public String getProfileName() {
    return profileName;
  }

  private final class ScreenFontListHandler implements ListSelectionListener {

    /**
     * Called whenever the value of the selection changes.
     * 
     * @param e
     *          the event that characterizes the change.
     */
    public void valueChanged(ListSelectionEvent e) {
      // Intermediate events fired while the user drags a selection are ignored; only the final
      // state updates the fields and the sample.
      if (!e.getValueIsAdjusting()) {
        setChoice(chName, fName);
        setChoice(chStyle, fStyle);
        setExampleFont();
      }
    }
  }

  private final class PrintFontListHandler implements ListSelectionListener {

    /**
     * Called whenever the value of the selection changes.
     * 
     * @param e
     *          the event that characterizes the change.
     */
    public void valueChanged(ListSelectionEvent e) {
      if (!e.getValueIsAdjusting()) {
        setChoice(chPrintName, fPrintName);
        setChoice(chPrintStyle, fPrintStyle);
        setExampleFont();
      }
    }
  }

  /**
   * Shows the input hint of the focused component, or the default
   * description, in the dialog header.
   */
  private final class FocusChangeHandler implements PropertyChangeListener {

    /**
     * This method gets called when the focus owner has changed
     *
     * @param e
     *          the PropertyChangeEvent
     */
    public void propertyChange(PropertyChangeEvent e) {
      // Only a change of the permanent focus owner looks up an input hint. Every other focus
      // manager property change resets the header to the default description.
      if ("permanentFocusOwner".equals(e.getPropertyName())) {

        // try to get focus owner
        Component comp = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();

        // check if we got validation hint available
        String hint = (comp instanceof JComponent) ? ((String)ValidationComponentUtils
          .getInputHint((JComponent)comp)) : null;

        // if we got the hint, use it; otherwise display the default hint
        if (null == hint) {
          // This is used when the focused component has no input hint or is not a JComponent.
          hint = getResourceMap().getString(
                                    ResourceIDs.getResourceID(GROUP_ID, ResourceTypeIDsSet.DESCRIPTION.toInt(), null));
        }
        setInfoMessage(hint);
      } else {
        // display default hint
        setInfoMessage(getResourceMap().getString(
                                          ResourceIDs.getResourceID(GROUP_ID, ResourceTypeIDsSet.DESCRIPTION.toInt(), null)));
      }
    }

  }

  // interface ChangeListener

  public void stateChanged(ChangeEvent e) {
    // Switching tabs shows the sample in the font of the newly selected tab.
    setExampleFont();
  }
}
