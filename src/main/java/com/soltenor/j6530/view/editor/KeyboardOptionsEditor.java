package com.soltenor.j6530.view.editor;

import com.soltenor.j6530.application.AbstractUIApplication;
import com.soltenor.j6530.application.ResourceIDs;
import com.soltenor.j6530.base.Options;
import com.soltenor.j6530.base.set.GroupIDsSet;
import com.soltenor.j6530.base.set.ResourceTypeIDsSet;
import com.soltenor.j6530.component.HeaderPanel;
import com.soltenor.j6530.domain.ProfileKeyboardOptions;
import com.soltenor.j6530.model.MainModel;
import com.soltenor.util.InvokeMethodHandler;
import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.uif.util.TableUtilities;
import com.jgoodies.uifextras.util.UIFactory;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.JViewport;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;

import tn6530.Tn6530KeyMapping;

/**
 * Base editor for the keyboard mapping of one profile: a read-only keymap table beside a panel
 * that assigns an operation to a modifier and key combination. The operations combo box is left to
 * subclasses and must be set before buildContent lays it out.
 */
public abstract class KeyboardOptionsEditor extends AbstractEditor{

	private static final int GROUP_ID = GroupIDsSet.KO.toInt();
	protected final static int LBL_ID = ResourceTypeIDsSet.LABEL.toInt();

	// Action commands of the modifier radio buttons
         private static final String ACTION_COMMAND_ALT = "alt_key";
         /**
          * Distinct from the resource texts so the handler can tell the modifier buttons apart
          * from the assign button, which is matched by its label.
          */
         private static final String ACTION_COMMAND_CTRL = "crtl_key";

	protected JTable keymapTable = null;
	private JPanel keymapPanel = null;
	private HeaderPanel headerPanel = null;
	private JToolBar toolBar;
	private String profileName = null;
	protected ProfileKeyboardOptions model = null;

	// Key Add Menu fields ------------------------
	protected JComboBox operations= null;
	protected JComboBox pc_key= null;


	protected JRadioButton cb_alt = null;
	protected JRadioButton cb_ctrl= null;
	protected JCheckBox   cb_shift= null;

	private JButton assign= null;

	/**
	 * The editor icon is looked up through the resource map under this editor's group id.
	 */
	public KeyboardOptionsEditor(MainModel model) {
		super(AbstractUIApplication.RESOURCE_MAP.getIcon(ResourceIDs.getResourceID(GROUP_ID, ResourceTypeIDsSet.ICON.toInt(), null)),model);
	}

	@Override
	public void updateModel(Object value) {
		model = (ProfileKeyboardOptions)value;
	}

	@Override
	public void updateView(Object value) {
		// Both the model and the cached profile name are replaced on every call, so the title and
		// getProfileName follow the last shown profile.
		model = (ProfileKeyboardOptions)value;
		profileName = model.getProfileName();

		setTitleSuffix(getResourceMap().getString(ResourceIDs.getResourceID(GROUP_ID, ResourceTypeIDsSet.TITLE.toInt(), null))+" - "+profileName);

		(keymapTable.getRowSorter()).setSortKeys(null);
		// Sort keys are cleared first so the table shows rows in the model's fixed order again
		// before the new data is loaded.
		KeymapTableModel dm = (KeymapTableModel)keymapTable.getModel();
		dm.setData(model);

		// Sizes the viewport to the whole table, then shows the first row.
		keymapTable.setPreferredScrollableViewportSize(keymapTable.getPreferredSize());
		scrollToVisible(0);
	}

    /**
     * Build any user interface components and build this View. Create models and
     * default property values that will be used immediately to configure the UI
     * elements. Most of the components are built by subclasses.
     */ 
	protected void initComponents() {
		 // The five headers fix the column order used everywhere else: 0 operation, 1-3
		 // alt/ctrl/shift flags, 4 key name.
		 keymapTable	    = createKeymapTable(new String[] {
				 getResourceMap().getString(ResourceIDs.getResourceID(GROUP_ID, LBL_ID, "operation")),
				 getResourceMap().getString(ResourceIDs.getResourceID(GROUP_ID, LBL_ID, "alt")),
				 getResourceMap().getString(ResourceIDs.getResourceID(GROUP_ID, LBL_ID, "ctrl")),
				 getResourceMap().getString(ResourceIDs.getResourceID(GROUP_ID, LBL_ID, "shift")),
				 getResourceMap().getString(ResourceIDs.getResourceID(GROUP_ID, LBL_ID, "key"))});

		 // For type ahead
		 @SuppressWarnings("unused")
		 String prompt = getResourceMap().getString(ResourceIDs.getResourceID(GROUP_ID, LBL_ID, "type.ahead"));

		 // Add menu fields
		 pc_key = new JComboBox(Options.KEYS);

		 // Alt and Ctrl are radio buttons made mutually exclusive by this handler rather than a
		 // ButtonGroup, so both can still be deselected; Shift combines freely with either.
		 ButtonHandler bh = new ButtonHandler();
		 String alt = getResourceMap().getString(ResourceIDs.getResourceID(GROUP_ID, LBL_ID, "alt"));
		 cb_alt = new JRadioButton(alt);
		 cb_alt.setActionCommand(ACTION_COMMAND_ALT);
		 cb_alt.addActionListener(bh);

		 String ctrl = getResourceMap().getString(ResourceIDs.getResourceID(GROUP_ID, LBL_ID, "ctrl"));
		 cb_ctrl = new JRadioButton(ctrl);
		 cb_ctrl.setActionCommand(ACTION_COMMAND_CTRL);
		 cb_ctrl.addActionListener(bh);

		 String shift = getResourceMap().getString(ResourceIDs.getResourceID(GROUP_ID, LBL_ID, "shift"));
		 cb_shift = new JCheckBox(shift);

		 // The button has no explicit action command, so its label text serves as one and the
		 // handler compares against the same resource string.
		 assign = new JButton();
		 assign.setText(getResourceMap().getString(ResourceIDs.getResourceID(GROUP_ID, LBL_ID, "assign")));
		 assign.addActionListener(bh);
	 }

	 private JTable createKeymapTable(String[] headers) {

		 JTable table = new JTable(new KeymapTableModel(headers));
		 table.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
		 // Called reflectively, so the table still builds where the method is not present.
		 InvokeMethodHandler.invokeMethod("setAutoCreateRowSorter", table, new Class<?>[] {boolean.class}, new Object[] {Boolean.TRUE});

		 // So that the checbox and icon are shown in the columns of the correct width.
		 TableUtilities.resizeColumnsToPreferredWidth(table);

		 TableCellRenderer renderer = table.getTableHeader().getDefaultRenderer();
		 if(renderer instanceof JLabel) {
			 ((JLabel)renderer).setHorizontalAlignment(JLabel.LEFT);
		 }
		 // Selection and editing are switched off; the table is only a view and changes come
		 // through the assign panel.
		 table.setRowSelectionAllowed(false);
		 table.setColumnSelectionAllowed(false);
		 table.setCellSelectionEnabled(false);
		 table.setEnabled(false);
		 table.setOpaque(false);
		 InvokeMethodHandler.invokeMethod("setFillsViewportHeight", table, new Class<?>[] {boolean.class}, new Object[] {Boolean.TRUE});

		 TableColumnModel columns = table.getColumnModel();
		 // Preferred widths in pixels follow the header column order: operation, alt, ctrl, shift,
		 // key.
		 columns.getColumn(0).setPreferredWidth(80);
		 columns.getColumn(1).setPreferredWidth(35);
		 columns.getColumn(2).setPreferredWidth(35);
		 columns.getColumn(3).setPreferredWidth(35);
		 columns.getColumn(4).setPreferredWidth(120);

		 return table;
	 }

	 private final class ButtonHandler implements ActionListener {
		 @Override
		 public void actionPerformed(ActionEvent e) {
			 String s = e.getActionCommand();
			 // Matches the assign button by its localised label, so its text and this resource
			 // must stay identical.
			 if (s.equals(getResourceMap().getString(ResourceIDs.getResourceID(GROUP_ID, LBL_ID, "assign")))) {
				 performReassign();

			 } else if (s.equals(ACTION_COMMAND_ALT)) { 
				 // Selecting one modifier radio button clears the other.
				 if(true == cb_ctrl.isSelected())
					 cb_ctrl.setSelected(false);
			 } else if (s.equals(ACTION_COMMAND_CTRL)) { 
				 if(true == cb_alt.isSelected())
					 cb_alt.setSelected(false);
			 } else {
				 // Any other command is only reported on the console and ignored.
				 System.out.println("KeyboardOptionsEditor: Unknown Action Command: " + s);
			 }
		 }
	 }

	 /**
	  * Builds the map key from modifier prefixes in fixed order alt, ctrl, shift, then the key
	  * name; e.g. Ctrl+Shift with key F1 gives "c_s_F1". Throws if no operation or key is
	  * selected.
	  */
	 protected void performReassign() {
		 String key = "";
		 if(cb_alt.isSelected()){
			 key+="a_";
		 }
		 if(cb_ctrl.isSelected()){
			 key+="c_";
		 }
		 if(cb_shift.isSelected()){
			 key+="s_";
		 }
		 key+=pc_key.getSelectedItem().toString();

		 String str = operations.getSelectedItem().toString();

		 ((KeymapTableModel)keymapTable.getModel()).put(key,str);
		 // Column 4 holds the bare key name without prefixes, so this search finds the first row
		 // for that key whatever its modifiers.
		 int visibleRowNumber = getRowIndex(key);
		 scrollToVisible(visibleRowNumber);
	 }

	 // Returns the current row index 
	 private int getRowIndex(String value) {
		 int rowCount = keymapTable.getRowCount();
		 int index=0;
		 // When nothing matches, the loop ends at rowCount, one past the last row.
		 for (index=0; index < rowCount; index++){
			 if (value.equals(keymapTable.getValueAt(index, 4))){
				 break;
			 }
		 }
		 return index;
	 }


	 private void scrollToVisible(int index) { 
		 // Does nothing unless the table sits directly in a viewport.
		 if (!(keymapTable == null || !(keymapTable.getParent() instanceof JViewport))) {
			 JViewport vp = (JViewport)keymapTable.getParent();
			 Rectangle rect = keymapTable.getCellRect(index,0,true);
			 Point pt = vp.getViewPosition();
			 // The cell rectangle is moved into viewport coordinates by subtracting the current
			 // view position before scrolling.
			 rect.setLocation(rect.x-pt.x,rect.y-pt.y);
			 vp.scrollRectToVisible(rect);
		 }
	 }

	 /**
     * Build and answer this View's header. This consists mainly of a titel
     * and informational text. The icon is shown on the left side.
     *
     * @return the View's built header
     */
    @Override
    protected JComponent buildHeader() {
        // Built once and reused on later calls.
        if (headerPanel == null) {
            headerPanel = (HeaderPanel)buildHeader(GROUP_ID);
        }
        return headerPanel;
    }

    /**
     * Build and answer the dialog's button bar. This bar contains the dialog
     * buttons OK and Cancel from left to right.
     *
     * @return the built button bar
     */
    @Override
    protected JComponent buildButtonBar() {
        return super.buildButtonBarWithOKCancel();
    }

    /**
     * Build and answer this dialog's content panels.
     *
     * @return the built content panels
     */
    @Override
    protected JComponent buildContent() {
        // Components must exist before the layouts below add them.
        initComponents();

        FormLayout layout    = new FormLayout(
                "fill:pref:grow",
                "pref," +
                        "3dlu," +
                        "pref," +
                        "3dlu," +
                        "fill:pref:grow");
        DefaultFormBuilder builder = new DefaultFormBuilder(layout);
        builder.setDefaultDialogBorder();

        CellConstraints cc  = new CellConstraints();
        // Only row 1 of the five-row layout is filled; the other rows stay empty.
        builder.add(buildCenterComponent(),cc.xy(1,1));
        return builder.getPanel();
    }

    /**
     * Build and answer the center component of this View. It encloses the
     * keymap table and the panel for assigning keys.
     *
     * @return the component shown in the dialog's center
     */
    private JComponent buildCenterComponent() {
        // Table on the left, capped at 180dlu wide and 200dlu high; the assign panel takes the
        // remaining width.
        FormLayout layout    = new FormLayout(
                "left:min(180dlu;pref), 7dlu, fill:pref:grow",
                "top:min(200dlu;pref)");
        DefaultFormBuilder builder = new DefaultFormBuilder(layout);
        builder.setDefaultDialogBorder();
        CellConstraints cc  = new CellConstraints();

        keymapPanel = (JPanel)UIFactory.createTablePanel(keymapTable);
        builder.add(keymapPanel,cc.xyw(1,1,1));

        JComponent addComponent = buildAddKeyPanel();    
        builder.add(addComponent,cc.xyw(3,1,1));

        return builder.getPanel();
    }
    
    private JComponent buildAddKeyPanel() {
        FormLayout layout = new FormLayout(
                "right:min(50dlu;pref), 5dlu, left:max(30dlu;pref), 5dlu, left:max(30dlu;pref), 5dlu, fill:max(30dlu;pref)",
                "pref,7dlu,pref,3dlu,pref,3dlu,pref,3dlu,pref,6dlu,pref,3dlu,pref,7dlu");

        DefaultFormBuilder builder = new DefaultFormBuilder(layout);
        CellConstraints cc  = new CellConstraints();

        builder.addSeparator(getResourceMap().getString(ResourceIDs.getResourceID(GROUP_ID, ResourceTypeIDsSet.SEPARATOR.toInt(), "mapping")), cc.xyw(1, 1, 7));

        // Operation drop down box
        builder.addLabel(getResourceMap().getString(ResourceIDs.getResourceID(GROUP_ID, LBL_ID, "operation")), cc.xy(1, 3));
        // Spans columns 3 to 7, the full width right of the labels.
        builder.add(operations, cc.xyw(3, 3, 5));

        // Key
        builder.addLabel(getResourceMap().getString(ResourceIDs.getResourceID(GROUP_ID, LBL_ID, "key")), cc.xy(1, 5));
        builder.add(pc_key, cc.xyw(3, 5, 5));

        // Check boxes
        builder.add(cb_alt,   cc.xyw(3, 7, 1));
        builder.add(cb_ctrl,  cc.xyw(3, 9, 1));
        // Shift sits in column 5, on the same row as Alt.
        builder.add(cb_shift, cc.xywh(5, 7, 1, 1));
        builder.add(assign,   cc.xyw(5, 11, 3));

        return builder.getPanel();
    }

    /**
     * This is invoked when the user clicks on the "Ok" button. It synchronizes
     * the mapping table data with the domain ProfileKeyboardOptions data structure,
     * passes the changed keyboard to the profile model and returns to the
     * terminal session.
     */
    @Override
    public void doApply() {
        KeymapTableModel keymap = (KeymapTableModel)keymapTable.getModel();
        String key   = null;
        String value = null;
        // Every key in the table is written back to the domain object; keys removed from the table
        // are not touched there.
        for(Enumeration<?> e = keymap.getKeys(); e.hasMoreElements();) {
            key   = (String)e.nextElement();
            value = keymap.getOperation(key);

            // ProfileKeyboardOptions
            model.setOperation(key, value);
        }
        // The complete table map is converted for the profile model, not just the changed entries.
        String[] update = Tn6530KeyMapping.convertIntoExpectedPositions(keymap.getKeyMap());

        // The main model may be absent
        if (null != super.getMainModel()) {
            // Without a main model the changes stay in the domain object only.
            getMainModel().getProfileModel().doChangeKeyboard(profileName, update);
        }
        
        jumpToTerminalSession();
    }

    @Override
    public void doCancel() {
    	super.jumpToTerminalSession();
    }


    @Override
    public JToolBar getToolBar() {
        // Built once, on first request, from the current model's tool bar id and items; needs a
        // main model and a model set by then.
        if (toolBar == null) {
            toolBar = buildToolBar();
        }
        return toolBar;
    }

	/**
	 * Build and answer the tool bar of this editor.
	 *
	 * @return the toolbar
	 */
    private JToolBar buildToolBar() {
        return getMainModel().getToolBar(model.getToolBarID(), model.getToolBarItems());
    }

	/**
	 * Answers the profile name.
	 *
	 * @return the profile name
	 */
	@Override
	public String getProfileName() {
		return this.profileName;
	}



}
