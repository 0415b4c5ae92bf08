package com.soltenor.j6530.view.editor;

import com.soltenor.j6530.application.AbstractUIApplication;
import com.soltenor.j6530.application.ApplicationContext;
import com.soltenor.j6530.application.ResourceIDs;
import com.soltenor.j6530.base.set.GroupIDsSet;
import com.soltenor.j6530.base.set.ResourceTypeIDsSet;
import com.soltenor.j6530.component.HeaderPanel;
import com.soltenor.j6530.model.MainModel;
import com.soltenor.j6530.model.NavigationModel;
import com.soltenor.j6530.view.AbstractView;
import com.soltenor.util.ResourceMap;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.factories.Borders;
import com.jgoodies.forms.factories.ButtonBarFactory;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.ColumnSpec;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;
import com.jgoodies.forms.layout.Sizes;
import com.jgoodies.uif.application.ActionManager;
import com.jgoodies.uif_lite.component.Factory;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.MissingResourceException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JToolBar;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.tree.TreePath;

/**
 * An abstract <code>Editor</code> implementation that can be used as a base
 * class.
 * It defines an appropriate title and icon.
 * <p>
 * It provides an inner class that handles the <code>Action</code>s as defined
 * by the {@link Editor Editor} interface.
 * Furthermore it provides a default implementation of the
 * <code>buildContentPane</code> method that uses the <code>buildContent</code>
 * method to fill a scroll pane. This implementation is suitable for simple
 * editors. Other implementations may build a split pane or another
 * container with two editor panes.
 *
 */

public abstract class AbstractEditor extends AbstractView implements Editor {

    // Instance Creation ******************************************************

    /**
     * Constructs an <code>AbstractEditor</code> with the given icon,
     * an empty title prefix and the given main model.
     *
     * @param icon       the title icon
     * @param mainModel  the main model
     */
    public AbstractEditor(Icon icon, MainModel mainModel) {
        // An icon-only editor gets an empty title prefix, so getTitle returns " " followed by the
        // suffix.
        this(icon, "", mainModel);
    }


    /**
     * Constructs an <code>AbstractEditor</code> with the given title prefix.
     * Use this one for editors without an icon.
     *
     * @param titlePrefix  the title prefix
     * @param mainModel    the main model
     */
    public AbstractEditor(String titlePrefix, MainModel mainModel) {
        // A null icon marks an editor that has no title icon.
        this(null, titlePrefix, mainModel);
    }


    /**
     * Constructs an <code>AbstractEditor</code> with the given title prefix
     * and icon.
     *
     * @param icon        the title icon
     * @param titlePrefix the title prefix
     * @param mainModel   the main model
     */
    public AbstractEditor(Icon icon, String titlePrefix, MainModel mainModel) {
        this.icon = icon;
        this.titlePrefix = titlePrefix;

        // The main model is stored through the final setter, so subclasses cannot redirect it
        // during construction.
        setMainModel(mainModel);
    }


    public ResourceMap getResourceMap() {
        return AbstractUIApplication.RESOURCE_MAP;
    }

    // Editor state command handling ****************************************

    /**
     * Commits edits to the backing object and closes the editor.
     * Typically this method will be invoked when editing is finished.
     */
    public void doAccept() {
        // Apply runs before the canceled flag is cleared and before close, so close sees the
        // committed state.
        doApply();
        canceled = false;
        close();
    }

    /**
     * Commits edits to the backing object without terminating the editing
     * process.
     * Typically this method will be invoked when the user clicks the apply button.
     * <br>This is a "do-nothing" implementation.
     */
    public void doApply() {}


    /**
     * Discards the edits, marks the editor as canceled and closes it.
     * Typically this method will be invoked when the user clicks the cancel button.
     */
    public void doCancel() {
        // Reset discards the edits before close, and canceled is set first, so isCanceled is
        // already true while close runs.
        doReset();
        canceled = true;
        close();
    }

    /**
     * Closes the editor without marking it as canceled.
     */
    public void doClose() {
        canceled = false;
        close();
    }

   /**
     * Discards the edits and derived state; the editor is still opened.
     * Typically this method will be invoked when the user clicks the reset button.
     * <br>This is a "do-nothing" implementation.
     */
    public void doReset() {}

    /**
     * Closes this editor.
     * <br>This is a "do-nothing" implementation.
     */
    public void close() {
    }

    public Icon getIcon() {
        return icon;
    }

    public void setIcon(Icon icon) {
        this.icon = icon;
    }

    public final boolean isCanceled() {
        return canceled;
    }

    public String getTitle() {
        // If setTitleSuffix was never called, the suffix is null and the title ends in the text
        // "null".
        return titlePrefix + ' ' + titleSuffix;
    }

    public final MainModel getMainModel() {
        return mainModel;
    }

    public final void setMainModel(MainModel mainModel) {
        this.mainModel = mainModel;
    }

    public JToolBar getToolBar() {
    	return null;
    }

    public void requestFocus() {
    }

    public void activate() {
    }

    public void deactivate() {
    }

    // Building *************************************************************

    /**
     * Builds and answers a new content pane containing a header,
     * a scrolled content pane, and a button bar.
     * Clients may override this method to build a more specialized content pane.
     *
     * @return a new content pane
     * @throws NullPointerException if <code>buildContent</code> returns null
     */
    protected JComponent buildContentPane() {
        // The header and button bar may be null and are then left out of the layout; buildContent
        // must not return null.
        JComponent header     = buildHeader();
        JComponent buttonBar = buildButtonBar();
        JComponent content    = buildContent();
        content.setBorder(getEditorBorder());

        // Both the minimum and preferred size are 10x10 so the scroll pane, not the content,
        // decides the size of the center area.
        JComponent scrollPane = Factory.createStrippedScrollPane(content, 20, 30);
        scrollPane.setMinimumSize(new Dimension(10,10));
        scrollPane.setPreferredSize(new Dimension(10,10));

        JPanel contentPane = new JPanel(new BorderLayout());
        contentPane.add(scrollPane, BorderLayout.CENTER);
        if (header != null) {
            contentPane.add(header, BorderLayout.NORTH);
        }

        if (buttonBar != null) {
            contentPane.add(buttonBar, BorderLayout.SOUTH);
        }
        return contentPane;
    }

    /**
     * Builds and answers the upper part of the editor pane. This area
     * holds a title, description text, and an optional icon.
     * <p>
     * This is a "hole". Subclasses may override this method to build
     * a more specialized header. By default, the result is <code>null</code>;
     * in this case no header is visible.
     *
     * @return the upper component of the editor or <code>null</code> if the
     *     editor shall not have a header
     */
    protected JComponent buildHeader() {
        return null;
    }

    /**
     * Builds and answers a header displaying the title, the description and
     * an icon as specified by the given page number. The page numbers and 
     * their assigned texts shall be defined within the resource bundle.
     *
     * @param pageNumber  specifies the page to be shown
     * @return the component to be used as header panel build from resources
     *     of the given page number
     */
    protected JComponent buildHeader(int pageNumber) {
        // Head, description and icon for the page number come from the resource map; the icon key
        // uses the "40x40" size variant.
        return new HeaderPanel(
            getResourceMap().getString(ResourceIDs.getResourceID(pageNumber, ResourceTypeIDsSet.HEAD.toInt(), null)),
            getResourceMap().getString(ResourceIDs.getResourceID(pageNumber, ResourceTypeIDsSet.DESCRIPTION.toInt(), null)),
            getResourceMap().getIcon(ResourceIDs.getResourceID(pageNumber, ResourceTypeIDsSet.ICON.toInt(), "40x40")));
    }

    /**
     * Builds and answers the content pane. To be overridden by subclasses.
     *
     * @return the component to be used as content pane
     */
    protected abstract JComponent buildContent();

    protected JComponent buildButtonBar() {
        return null;
    }
       
    protected JComponent buildButtonBarWithConnect() {
        // The connect button is cached, so every bar built with it shares one button instance.
        JPanel          panel = ButtonBarFactory.buildOKBar(createConnectButton());
        
        panel.setBorder(Borders.BUTTON_BAR_GAP_BORDER);
        
        return buildButtonBar(panel);
    }
    
    protected JComponent buildButtonBarWithOKCancel() {
        JPanel          panel = ButtonBarFactory.buildOKCancelBar(createOKButton(), createCancelButton());
    	
        panel.setBorder(Borders.BUTTON_BAR_GAP_BORDER);
        
        return buildButtonBar(panel);
    }

    protected JComponent buildButtonBarWithOKResetCancel() {
    	JPanel panel = ButtonBarFactory.buildRightAlignedBar(createOKButton(), createResetButton(), createCancelButton());
        
        panel.setBorder(Borders.BUTTON_BAR_GAP_BORDER);
        
        return buildButtonBar(panel);
    }
    
    protected JComponent buildButtonBarWithOKCancelApply() {
        JPanel          panel = ButtonBarFactory.buildOKCancelApplyBar(createOKButton(), createCancelButton(), createApplyButton());

        
        panel.setBorder(Borders.BUTTON_BAR_GAP_BORDER);
        
        return buildButtonBar(panel);
    }

    /**
     * The layout has one growing column with two rows: a separator line above the centered button
     * bar.
     */
    protected JComponent buildButtonBar(JComponent innerButtonBar) {
        // Create a column spec that uses the whole dialog width
        ColumnSpec mainColumn = new ColumnSpec(
                ColumnSpec.FILL,
                Sizes.bounded(Sizes.PREFERRED, Sizes.DEFAULT, null),
                1.0f);

        // Create row specs for the separator line and the button bar
        RowSpec separatorRowSpec = new RowSpec(
                RowSpec.FILL,
                Sizes.bounded(Sizes.PREFERRED, Sizes.DEFAULT, null),
                0.0f);
        RowSpec buttonBarRowSpec = new RowSpec(Sizes.PREFERRED);

        // Build the form layout with one column and two rows
        FormLayout layout = new FormLayout(
            new ColumnSpec[]{mainColumn},
            new RowSpec[]{separatorRowSpec, buttonBarRowSpec});

        // Now build the panel, add the separator and the inner button bar
        JPanel mainPanel = new JPanel();
        mainPanel.setLayout(layout);

        CellConstraints cc = new CellConstraints();
        mainPanel.add(new JSeparator(), cc.xy(1, 1));
        JComponent centeredBar = buildCenterComponent(innerButtonBar);
        mainPanel.add(centeredBar, cc.xy(1, 2));
        return mainPanel;
    }

    protected JComponent buildCenterComponent(JComponent innerButtonBar) {
        // The button bar gets 7dlu margins left and right, 3dlu above and 7dlu below.
        FormLayout layout = new FormLayout(
            "7dlu, fill:pref:grow, 7dlu",  // columns
            "3dlu, pref, 7dlu");           // rows
        PanelBuilder builder = new PanelBuilder(layout);
        builder.setOpaque(false);
        builder.add(innerButtonBar, new CellConstraints().xy(2, 2));
        return builder.getPanel();
    }

    /**
     * Creates and answers the apply button.
     *
     * @return the apply button for use in the button bar
     */
    protected JButton createApplyButton() {
        // The apply button is created once and reused; cancel, reset and OK buttons are new on
        // every call.
        if (applyButton  == null) {
            applyButton = new JButton(getApplyAction());
        }
        return applyButton;
    }

    /**
     * Creates and answers the cancel button.
     *
     * @return the cancel button for use in the button bar
     */
    protected JButton createCancelButton() {
        cancelButton = new JButton(getCancelAction());
        // Cancel skips input verification so it still works while a field holds invalid input.
        cancelButton.setVerifyInputWhenFocusTarget(false);
        // The mnemonic is the Escape key code, matching the one on the cancel action.
        cancelButton.setMnemonic(KeyEvent.VK_ESCAPE);
        cancelButton.putClientProperty("JButton.buttonType", "square");
        return cancelButton;
    }

    /**
     * Creates and answers the reset button.
     *
     * @return the reset button for use in the button bar
     */
    protected JButton createResetButton() {
        resetButton = new JButton(getResetAction());
        resetButton.setVerifyInputWhenFocusTarget(false);
        resetButton.putClientProperty("JButton.buttonType", "square");
        
        return resetButton;
    }
    
    
    /**
     * Get the button for connecting.
     */
    protected JButton createConnectButton() {
    	if (null == connectButton) {
	    	connectButton = new JButton(getConnectAction());
	    	// The connect icon comes from the resource map under "action.icon.connect".
	    	connectButton.setIcon(getResourceMap().getIcon("action.icon.connect"));
	    	connectButton.setEnabled(true);
	    	connectButton.putClientProperty("JButton.buttonType", "square");
    	}
    	
    	return connectButton;
    }

    /**
     * Creates and answers the OK button.
     *
     * @return the OK button for use in the button bar
     */
    protected JButton createOKButton() {
        okButton = new JButton(getOKAction());
        okButton.putClientProperty("JButton.buttonType", "square");
        return okButton;
    }

    /**
     * This moves the navigation tree selection to the parent of the current node; if nothing is
     * selected, path is null and getParentPath throws.
     */
    protected void jumpToTerminalSession() {
        if (null == mainModel) {
            ApplicationContext.getLogger().info("ERROR: There is no MainModel!");
            return;
        }
        
        NavigationModel navigationModel = mainModel.getNavigationModel();
        if (null == navigationModel) {
            Logger.getLogger("J6530.Logger").severe("NavigationModel is NULL!!");
            return;
        }
        
        TreePath path = navigationModel.getNavigationTreeSelectionModel().getSelectionPath();
        // On the root node getParentPath returns null, which clears the selection.
        path = path.getParentPath();
        navigationModel.getNavigationTreeSelectionModel().setSelectionPath(path);
    }
    
    public Action getApplyAction() {
		if (applyAction == null) {
			applyAction = new DispatchingAction(APPLY_ID,
                getResourceMap().getString(
                    ResourceIDs.getResourceID(
                        GroupIDsSet.BUTTON.toInt(),
                        ResourceTypeIDsSet.LABEL.toInt(),
                        APPLY_ID,
                        false)));
		}
		return applyAction;
	}

	public Action getCancelAction() {
		if (cancelAction == null) {
			cancelAction = new DispatchingAction(CANCEL_ID,
                getResourceMap().getString(
                    ResourceIDs.getResourceID(
                        GroupIDsSet.BUTTON.toInt(),
                        ResourceTypeIDsSet.LABEL.toInt(),
                        CANCEL_ID,
                        false)));
			cancelAction.putValue(Action.MNEMONIC_KEY, KeyEvent.VK_ESCAPE);
		}
		return cancelAction;
	}

    public Action getResetAction() {
        if (resetAction == null) {
            resetAction = new DispatchingAction(RESET_ID,
                getResourceMap().getString(
                    ResourceIDs.getResourceID(
                        GroupIDsSet.BUTTON.toInt(),
                        ResourceTypeIDsSet.LABEL.toInt(),
                        RESET_ID,
                        false)));
        }
        return resetAction;
    }

    public Action getConnectAction() {
    	if (connectAction == null) {
    		// The label key uses "connect" but the dispatch id is CONNECT_ID; dispatching by the
    		// id runs doApply.
    		connectAction = new DispatchingAction(CONNECT_ID,
                getResourceMap().getString(
                    ResourceIDs.getResourceID(
                        GroupIDsSet.BUTTON.toInt(),
                        ResourceTypeIDsSet.LABEL.toInt(),
                        "connect",  // Here we use the string "connect", because CONNECT_ID = "connect1"
                        false)));
    		connectAction.putValue(Action.ACCELERATOR_KEY, KeyEvent.VK_ENTER);
    		// The action is registered with the ActionManager under CONNECT_ID only on first
    		// creation.
    		ActionManager.register(CONNECT_ID, connectAction);
    		connectAction.setEnabled(true);
    	}
		return connectAction;
	}

    public Action getOKAction() {
		if (okAction == null) {
			// The label key is "ok" while the dispatch id is ACCEPT_ID, so pressing OK runs
			// doAccept.
			okAction = new DispatchingAction(ACCEPT_ID,
                getResourceMap().getString(
                    ResourceIDs.getResourceID(
                        GroupIDsSet.BUTTON.toInt(),
                        ResourceTypeIDsSet.LABEL.toInt(),
                        "ok", 
                        false)));
			// The Enter key code is set both as mnemonic and as accelerator.
			okAction.putValue(Action.MNEMONIC_KEY, KeyEvent.VK_ENTER);
			okAction.putValue(Action.ACCELERATOR_KEY, KeyEvent.VK_ENTER);
		}
		return okAction;
	}

    // Helper Code **********************************************************
 
    protected final void setTitleSuffix(String titleSuffix) {
        this.titleSuffix = titleSuffix;
    }

    /**
     * Returns the localized string for the given key if defined;
     * otherwise, the key is returned.
     *
     * @param key   a key into the resource bundle
     * @return the localized string for the key, or the key itself if not found
     */
    protected String getString(String key) {
        try {
            return getResourceMap().getString(key);
        } catch (MissingResourceException e) {
            // A missing key is logged as a warning, and the key itself is shown in its place, so
            // the UI still shows text.
            Logger.getLogger(this.getClass().getName()).log(Level.WARNING, "AbstractEditor", e);
            return key;
        }
    }

    /**
     * Returns the border that is used to surround the editor content.
     * Default: an empty border with 12 pixels on top and 10 pixels on the
     * other sides.
     * Editors may override this method ...
     *
     * @return the border that surrounds the editor content
     */
    protected Border getEditorBorder() {
        return EDITOR_BORDER;
    }

    // DispatchingAction Inner Class ****************************************

    private final class DispatchingAction extends AbstractAction {

        private static final long serialVersionUID = 2853852939161066647L;
        private final String id;

        private DispatchingAction(String id, String title) {
            super(title);
            this.id = id;
        }

        /**
         * Invoked when an action occurs.
         */
        public void actionPerformed(ActionEvent e) {
        	// An id that is not one of the constants below throws, so each new id needs a branch
        	// here.
        	if (id.equals(ACCEPT_ID))
        		doAccept();
        	else if (id.equals(APPLY_ID))
        		doApply();
        	else if (id.equals(CANCEL_ID))
        		doCancel();
        	else if (id.equals(CLOSE_ID))
        		doClose();
        	else if (id.equals(CONNECT_ID))
        		doApply();
        	else if (id.equals(RESET_ID))
        		doReset();
        	else 
        		throw new IllegalStateException("Unknown action name"+id);
        }


        public String toString() {
            return super.toString() + ": " + id;
        }
    }

    // Instance Data ********************************************************

    private Icon   icon;

    private final String titlePrefix;
    private       String titleSuffix;
    private       boolean canceled = false;
    
    /**
     * The insets are 12 pixels on top and 10 pixels on the left, bottom and right.
     */
    protected static final Border EDITOR_BORDER = new EmptyBorder(12, 10, 10, 10);

    // Protected data **********************************************************
    protected JButton applyButton = null;
    protected JButton connectButton = null;
    protected JButton okButton = null;
    protected JButton cancelButton = null;
    protected JButton resetButton = null;

    // Private data ************************************************************
    private Action applyAction, cancelAction, connectAction, okAction, resetAction;
    private MainModel mainModel;
    
    private static final String ACCEPT_ID = "accept";
    private static final String APPLY_ID = "apply";
    private static final String CANCEL_ID = "cancel";
    /**
     * The value "connect1" differs from the "connect" resource key used for its label.
     */
    private static final String CONNECT_ID = "connect1";
    private static final String CLOSE_ID = "close";
    private static final String RESET_ID = "reset";
}
