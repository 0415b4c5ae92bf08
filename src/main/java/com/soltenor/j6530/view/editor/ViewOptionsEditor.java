/*
 * Edits one profile's view options as a two-column form of checkboxes, with the left column for
 * the option editors and the right column for the toolbar buttons. updateView copies each of the
 * model's unprotected flags into its box, doApply writes every box back to the same model and
 * returns to the terminal session, and doCancel returns without writing. buildContent must run
 * before updateView, since it creates the boxes. A global focus listener shows the focused box's
 * input hint in the header and falls back to the group's description text.
 */
package com.soltenor.j6530.view.editor;

import com.soltenor.j6530.application.AbstractUIApplication;
import com.soltenor.j6530.application.ResourceIDs;
import com.soltenor.j6530.base.set.GroupIDsSet;
import com.soltenor.j6530.base.set.ResourceTypeIDsSet;
import com.soltenor.j6530.component.HeaderPanel;
import com.soltenor.j6530.domain.ProfileViewOptions;
import com.soltenor.j6530.model.MainModel;
import com.soltenor.util.ResourceMap;
import com.soltenor.validation.ValidationComponentUtils;
import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JToolBar;

public class ViewOptionsEditor extends AbstractEditor {
    /**
     * Resource group used for every label, hint, separator, title, description and icon looked up
     * here.
     */
    private static final int GROUP_ID  = GroupIDsSet.VO.toInt();
  
    /**
     * Resource type of the two column separators.
     */
    private static final int SEP_ID    = ResourceTypeIDsSet.SEPARATOR.toInt();
    /**
     * Set by updateView and null before then.
     */
    private String profileName;
    /**
     * Each box mirrors the flag of the matching isXxxUnprotected accessor, so a ticked box stands
     * for true there.
     */
    private JCheckBox cb_isCoEditorProtected;
    private JCheckBox cb_isAoEditorProtected;
    private JCheckBox cb_isFoEditorProtected;
    private JCheckBox cb_isIoEditorProtected;
    private JCheckBox cb_isKoEditorProtected;
    private JCheckBox cb_isToEditorProtected;
    private JCheckBox cb_isCopyButtonProtected;
    private JCheckBox cb_isPasteButtonProtected;
    private JCheckBox cb_isCopyUnprotectedButtonProtected;
    private JCheckBox cb_isPrintScreenButtonProtected;
    private JCheckBox cb_isCaptureButtonProtected;
    /**
     * Built once by buildHeader; setInfoMessage does nothing while it is null.
     */
    private HeaderPanel headerPanel = null;
	/**
	 * Set by updateModel or updateView; getToolBar and doApply need it non-null.
	 */
	protected ProfileViewOptions model = null;
	
	public ViewOptionsEditor(MainModel mainModel) {
		super(mainModel.getResourceMap().getIcon(
				ResourceIDs.getResourceID(GROUP_ID,
				        ResourceTypeIDsSet.ICON.toInt(), null)),
		                      mainModel);
	}
	
	@Override
	public ResourceMap getResourceMap() 
	{
		return AbstractUIApplication.RESOURCE_MAP;
	}
	
	@Override
	public void updateModel(Object inputObject)
	{
		// Stores the model only; the boxes keep their values until updateView runs.
		model = (ProfileViewOptions) inputObject;
	}
	
	@Override
	public void updateView(Object inputObject)
	{
		model	= (ProfileViewOptions) inputObject;
		profileName = model.getProfileName();
		
		// The title is the group's title text, a dash and the profile name, for example "<title> -
		// Host1".
		setTitleSuffix(getResourceMap().getString(ResourceIDs.getResourceID(GROUP_ID, ResourceTypeIDsSet.TITLE.toInt(), null))
				+ " - " + profileName );
		
		// The boxes must already exist, which buildContent ensures.
		cb_isAoEditorProtected.setSelected(model.isAoEditorUnprotected());
		cb_isCoEditorProtected.setSelected(model.isCoEditorUnprotected());
		cb_isFoEditorProtected.setSelected(model.isFoEditorUnprotected());
		cb_isIoEditorProtected.setSelected(model.isIoEditorUnprotected());
		cb_isKoEditorProtected.setSelected(model.isKoEditorUnprotected());
		cb_isToEditorProtected.setSelected(model.isToEditorUnprotected());
		cb_isCopyButtonProtected.setSelected(model.isCopyButtonUnprotected());
		cb_isCopyUnprotectedButtonProtected.setSelected(model.isCopyFieldButtonUnprotected());
		cb_isPasteButtonProtected.setSelected(model.isPasteButtonUnprotected());
		cb_isPrintScreenButtonProtected.setSelected(model.isPrintScreenButtonUnprotected());
		cb_isCaptureButtonProtected.setSelected(model.isCaptureButtonUnprotected());
	}
	
	/**
	 * Labels come from the group's LABEL resources, and initComponentAnnotations uses the same
	 * keys for the hints.
	 */
	protected void initComponents()
	{
		cb_isAoEditorProtected = new JCheckBox(getParamName("atributes"));
		cb_isCoEditorProtected = new JCheckBox(getParamName("communication"));
		cb_isFoEditorProtected = new JCheckBox(getParamName("fonts"));
		cb_isIoEditorProtected = new JCheckBox(getParamName("ixf"));
		cb_isKoEditorProtected = new JCheckBox(getParamName("fkey_mapping"));
		cb_isToEditorProtected = new JCheckBox(getParamName("terminal"));
		cb_isCopyButtonProtected = new JCheckBox(getParamName("copy"));
		cb_isCopyUnprotectedButtonProtected = new JCheckBox(getParamName("copy_fields"));
		cb_isPasteButtonProtected = new JCheckBox(getParamName("paste"));
		cb_isPrintScreenButtonProtected = new JCheckBox(getParamName("print_screen"));
		cb_isCaptureButtonProtected = new JCheckBox(getParamName("capture"));
	}
	
	private void initEventHandling()
    {
		// The listener is added to the application-wide focus manager, so focus changes anywhere
		// update this editor's header.
		KeyboardFocusManager.getCurrentKeyboardFocusManager().addPropertyChangeListener(new FocusChangeHandler());
    }

	/**
	 * Attaches each box's HINT resource as its input hint, which FocusChangeHandler later reads
	 * back.
	 */
	private void initComponentAnnotations()
    {
		int hintID=ResourceTypeIDsSet.HINT.toInt();
		ValidationComponentUtils.setInputHint(cb_isAoEditorProtected, 
				getResourceMap().getString(ResourceIDs.getResourceID(GROUP_ID, hintID, "atributes")));
		ValidationComponentUtils.setInputHint(cb_isCoEditorProtected, 
				getResourceMap().getString(ResourceIDs.getResourceID(GROUP_ID, hintID, "communication")));
		ValidationComponentUtils.setInputHint(cb_isFoEditorProtected, 
				getResourceMap().getString(ResourceIDs.getResourceID(GROUP_ID, hintID, "fonts")));
		ValidationComponentUtils.setInputHint(cb_isIoEditorProtected, 
				getResourceMap().getString(ResourceIDs.getResourceID(GROUP_ID, hintID, "ixf")));
		ValidationComponentUtils.setInputHint(cb_isKoEditorProtected, 
				getResourceMap().getString(ResourceIDs.getResourceID(GROUP_ID, hintID, "fkey_mapping")));
		ValidationComponentUtils.setInputHint(cb_isToEditorProtected, 
				getResourceMap().getString(ResourceIDs.getResourceID(GROUP_ID, hintID, "terminal")));
		ValidationComponentUtils.setInputHint(cb_isCopyButtonProtected, 
				getResourceMap().getString(ResourceIDs.getResourceID(GROUP_ID, hintID, "copy")));
		ValidationComponentUtils.setInputHint(cb_isCopyUnprotectedButtonProtected, 
				getResourceMap().getString(ResourceIDs.getResourceID(GROUP_ID, hintID, "copy_fields")));
		ValidationComponentUtils.setInputHint(cb_isPasteButtonProtected, 
				getResourceMap().getString(ResourceIDs.getResourceID(GROUP_ID, hintID, "paste")));
		ValidationComponentUtils.setInputHint(cb_isPrintScreenButtonProtected, 
				getResourceMap().getString(ResourceIDs.getResourceID(GROUP_ID, hintID, "print_screen")));
		ValidationComponentUtils.setInputHint(cb_isCaptureButtonProtected, 
				getResourceMap().getString(ResourceIDs.getResourceID(GROUP_ID, hintID, "capture")));
    }

	@Override
	protected JComponent buildContent() 
	{
		// Hints and layout need the boxes that initComponents creates, so it must come first.
		initComponents();
		initComponentAnnotations();
		initEventHandling();

		// Nine columns: a label column, a gap, the first box column at 3, a 20dlu divider, a
		// second label column, a gap, the second box column at 7, a gap and a growing filler.
		String cols = "right:pref, 3dlu, fill:max(50dlu;pref), 20dlu, right:pref, 3dlu, fill:max(50dlu;pref), " +
				"3dlu, pref:grow";
		// A 10dlu top gap, then ten pref rows each followed by a 3dlu gap, so content sits on even
		// rows and the gaps fall between them.
		String rows = "10dlu," +
					 "pref,3dlu," +
					 "pref,3dlu," +
					 "pref,3dlu," +
					 "pref,3dlu," +
					 "pref,3dlu," +
					 "pref,3dlu," +
					 "pref,3dlu," +
					 "pref,3dlu," +
					 "pref,3dlu," +
					 "pref,3dlu";
		
		FormLayout formLayout = new FormLayout(cols, rows);
		
		DefaultFormBuilder builder = new DefaultFormBuilder(formLayout);
		builder.setDefaultDialogBorder();
		
		CellConstraints cc = new CellConstraints();
		
		// This separator spans columns 1 to 3 above the first column of boxes.
		builder.addSeparator(getResourceMap().getString(ResourceIDs.getResourceID(GROUP_ID, SEP_ID, "editors")), cc.xyw(1,2,3));
		// Column 1
		builder.add(cb_isAoEditorProtected, cc.xy(3,4));
		builder.add(cb_isCoEditorProtected, cc.xy(3,6));
		builder.add(cb_isFoEditorProtected, cc.xy(3,8));
		// Ko sits at row 10 and Io at row 12, so the order on screen differs from the field order.
		builder.add(cb_isKoEditorProtected, cc.xy(3,10));
		builder.add(cb_isIoEditorProtected, cc.xy(3,12));
		builder.add(cb_isToEditorProtected, cc.xy(3,14));
		// This separator spans columns 5 to 7 above the toolbar-button boxes.
		builder.addSeparator(getResourceMap().getString(ResourceIDs.getResourceID(GROUP_ID, SEP_ID, "toolbar_buttons")), cc.xyw(5,2,3));
		// Column 2
		builder.add(cb_isCopyButtonProtected, cc.xy(7,4));
		builder.add(cb_isCopyUnprotectedButtonProtected, cc.xy(7,6));
		builder.add(cb_isPasteButtonProtected, cc.xy(7,8));
		builder.add(cb_isPrintScreenButtonProtected, cc.xy(7,10));
		builder.add(cb_isCaptureButtonProtected, cc.xy(7,12));

		return builder.getPanel();
	}
	
	/**
	 * Resolves a LABEL resource in this group; the key copy, for example, gives the copy box's
	 * label.
	 */
	protected String getParamName(String paramKey)
	{
		return getResourceMap().getString(
	              ResourceIDs.getResourceID(GROUP_ID,ResourceTypeIDsSet.LABEL.toInt(), paramKey));
	}

	@Override
	protected JComponent buildHeader() {
		// Cached so every later call and setInfoMessage use the same header instance.
		if (headerPanel == null) {
			headerPanel = (HeaderPanel) buildHeader(GROUP_ID);
		}
		return headerPanel;
	}
	
	@Override
	protected JComponent buildButtonBar() {
		return super.buildButtonBarWithOKCancel();
	}

	@Override
	public JToolBar getToolBar() 
	{
	    // Needs the model set by updateModel or updateView first.
	    return getMainModel().getToolBar(model.getToolBarID(), model.getToolBarItems());
	}
	
	@Override
	public String getProfileName()
	{
		return profileName;
	}
	
	public void setInfoMessage( String message )
	{
	  // Messages that arrive before the header is built are dropped.
	  if(null != headerPanel)
	  {
	    headerPanel.setDescription(message, false);
	  }
	}
	

	@Override
	public void doApply()
	{
		// Writes each box back through the matching setter, the inverse of updateView.
		model.setAoEditorUnprotected(cb_isAoEditorProtected.isSelected());
		model.setCoEditorUnprotected(cb_isCoEditorProtected.isSelected());
		model.setFoEditorUnprotected(cb_isFoEditorProtected.isSelected());
		model.setIoEditorUnprotected(cb_isIoEditorProtected.isSelected());
		model.setKoEditorUnprotected(cb_isKoEditorProtected.isSelected());
		model.setToEditorUnprotected(cb_isToEditorProtected.isSelected());
		model.setCopyButtonUnprotected(cb_isCopyButtonProtected.isSelected());
		model.setCopyFieldButtonUnprotected(cb_isCopyUnprotectedButtonProtected.isSelected());
		model.setPasteButtonUnprotected(cb_isPasteButtonProtected.isSelected());
		model.setPrintScreenButtonUnprotected(cb_isPrintScreenButtonProtected.isSelected());
		model.setCaptureButtonUnprotected(cb_isCaptureButtonProtected.isSelected());
		
		// Returns to the terminal session only after every flag is written.
		super.jumpToTerminalSession();
	}
	
	@Override
	public void doCancel() 
	{
		// Leaves the model untouched; box changes that were not applied stay in the boxes until
		// the next updateView overwrites them.
		super.jumpToTerminalSession();
	}
	
	/**
	 * Hears every focus-manager property: any change other than permanentFocusOwner resets the
	 * header to the group description, while a permanentFocusOwner change shows the focused
	 * component's input hint.
	 */
	private final class FocusChangeHandler implements PropertyChangeListener {
		@Override
		public void propertyChange(PropertyChangeEvent evt) {
			String propName = evt.getPropertyName();
			if (!"permanentFocusOwner".equals(propName)) {
				setInfoMessage(getResourceMap().getString(ResourceIDs.getResourceID(GROUP_ID,
						ResourceTypeIDsSet.DESCRIPTION.toInt(), null)));
				return;
			}
			// Reads the current focus owner rather than the event value; an owner that is not a
			// JComponent, or has no hint, falls back to the description.
			Component c = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
			String message = null;
			if (c instanceof JComponent) {
				message = (String) ValidationComponentUtils.getInputHint((JComponent) c);
			}
			if (null == message) {
				message = getResourceMap().getString(ResourceIDs.getResourceID(GROUP_ID,
						ResourceTypeIDsSet.DESCRIPTION.toInt(), null));
			}

			setInfoMessage(message);
		}
	}
}
