/*
 * Shows a workspace's header panel: an icon on the left, with a bold subtitle and a wrapped hint
 * text to its right. buildContent creates the widgets through initComponents and lays them out.
 * updateView stores the workspace and switches the title suffix, hint and icon between an
 * author-mode variant and an error variant; the error variant also sets the subtitle to "ERROR".
 * Text and icons come from the application-wide resource map, using keys for the WO group built by
 * ResourceIDs. updateView uses the widgets directly, so buildContent must run before it.
 */
package com.soltenor.j6530.view.editor;

import com.soltenor.j6530.application.AbstractUIApplication;
import com.soltenor.j6530.application.I_ApplicationContext;
import com.soltenor.j6530.application.ResourceIDs;
import com.soltenor.j6530.base.set.GroupIDsSet;
import com.soltenor.j6530.base.set.ResourceTypeIDsSet;
import com.soltenor.j6530.domain.Workspace;
import com.soltenor.j6530.model.MainModel;
import com.soltenor.util.ResourceMap;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.uifextras.util.UIFactory;

import java.awt.Color;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.JToolBar;

/*****************************************************************************
 * <p>
 * WorkspaceEditor class is responsible for displaying the workspace view.
 * </p>
 *****************************************************************************/
public final class WorkspaceEditor extends AbstractEditor {

	/****************************************************************************/

	private static final String WORKSPACE_ID = "workspace";
    /**
     * Resource group used for the key lookups in this editor.
     */
    private final static int GROUP_ID = GroupIDsSet.WO.toInt();

	/****************************************************************************/

    private JLabel lbl_subTitle = null;
    private JTextArea ta_hint = null;

    /**
     * The normal icon is shown at start and in author mode; the error icon is shown otherwise.
     */
    private Icon normalGif = null;
    private Icon errorGif = null;
    private JLabel errorLabel = null;

    /**
     * Null until updateModel or updateView supplies a workspace; getModel returns it as stored.
     */
    private Workspace workspace = null;

    /**
     * Cached application context, consulted by updateView for author mode.
     */
    private final I_ApplicationContext appl;

	/****************************************************************************/

    public WorkspaceEditor( final MainModel mainModel ) {

        // Passes the editor icon, keyed by group, ICON type and no suffix, to the superclass along
        // with the model.
        super( mainModel.getResourceMap().getIcon( ResourceIDs.getResourceID( GROUP_ID, 
        															  	      ResourceTypeIDsSet.ICON.toInt(), 
        															  	      null ) ), 
        															  	      mainModel );
        appl = mainModel.getApplicationContext();
    }

	/****************************************************************************/

    @Override
    public ResourceMap getResourceMap() {
        // All text and icon lookups in this editor go through this static application-wide map.
        return AbstractUIApplication.RESOURCE_MAP;
    }

	/****************************************************************************/

    @Override
    public void updateModel( final Object obj ) {
        // Only stores the workspace; no widget is updated.
        workspace = (Workspace)obj;
    }

	/****************************************************************************/

    @Override
    public void updateView( final Object aWorkspace ) {

        this.workspace = (Workspace)aWorkspace;

        if( appl.isAuthorMode() ) {

            // In author mode the title suffix is "New " followed by the group's title, the default
            // hint is shown and the normal icon is restored.
            setTitleSuffix( "New " + getResourceMap().getString( ResourceIDs.getResourceID( GROUP_ID, 
			    												 				    		   ResourceTypeIDsSet.TITLE.toInt(), 
			    												 				    		   null ) ) );

            ta_hint.setText( getResourceMap().getString( ResourceIDs.getResourceID( GROUP_ID, 
		    												 				   			   ResourceTypeIDsSet.HINT.toInt(), 
		    												 				   			   null ) ) );

            errorLabel.setIcon( normalGif );
        } 
        else {

            setTitleSuffix( getResourceMap().getString( ResourceIDs.getResourceID( GROUP_ID, 
			    												 				   	   ResourceTypeIDsSet.TITLE.toInt(), 
			    												 				   	   null ) ) );

            // Outside author mode the hint comes from the "error" variant of the hint key.
            ta_hint.setText( getResourceMap().getString( ResourceIDs.getResourceID( GROUP_ID, 
		    												 				       		ResourceTypeIDsSet.HINT.toInt(), 
		    												 				       		"error" ) ) );
            lbl_subTitle.setText( "ERROR" );
            errorLabel.setIcon( errorGif );
        }
    }

	/****************************************************************************/

    private void initComponents() {

        // Created empty and filled with the default hint just below; five rows reserve space for
        // wrapped text.
        ta_hint = UIFactory.createWrappedMultilineLabel( "" );
        ta_hint.setLineWrap( true );
        ta_hint.setForeground( Color.BLACK );
        ta_hint.setRows( 5 );

        ta_hint.setText( getResourceMap().getString( ResourceIDs.getResourceID( GroupIDsSet.WO.toInt(), 
			    												 				    ResourceTypeIDsSet.HINT.toInt(), 
			    												 				    null ) ) );

        // This subtitle key is a literal string, not one built through ResourceIDs.
        lbl_subTitle = UIFactory.createBoldLabel( getResourceMap().getString( "workspace.editor.subtitle" ), 0, Color.BLACK );

        errorGif = getResourceMap().getIcon( ResourceIDs.getResourceID( GroupIDsSet.WO.toInt(), 
			    												 		ResourceTypeIDsSet.ICON.toInt(), 
			    												 		"40x40.error" ) );		

		normalGif = getResourceMap().getIcon( ResourceIDs.getResourceID( GroupIDsSet.WO.toInt(), 
			    												 		 ResourceTypeIDsSet.ICON.toInt(), 
			    												 		 "40x40" ) );

        // Starts with the normal icon until updateView decides otherwise.
        errorLabel = new JLabel( normalGif );
        initComponentAnnotations();
        initEventHandling();
    }

	/****************************************************************************/

    private void initComponentAnnotations() {
    }

	/****************************************************************************/

    private void initEventHandling() {
    }

	/****************************************************************************/

    protected JComponent buildContent() {

        initComponents();

        // Columns are icon, 7-unit gap and growing text; rows are subtitle, 3-unit gap and a
        // growing hint row.
        final FormLayout layout = new FormLayout( "pref,7dlu,pref:grow",
                				   				  "top:pref, 3dlu, top:pref:grow" );

        final PanelBuilder builder = new PanelBuilder( layout );
        builder.setBackground( Color.WHITE );

        final CellConstraints cc = new CellConstraints();
        builder.add( lbl_subTitle, cc.xy( 3, 1 ) );
        builder.add( ta_hint, cc.xy( 3, 3 ) );
        // The icon spans all three rows and is pinned to the top-left of that area.
        builder.add( errorLabel, cc.xywh( 1, 1, 1, 3, CellConstraints.LEFT, CellConstraints.TOP ) );
        return builder.getPanel();
    }

	/****************************************************************************/

    @Override
    public JToolBar getToolBar() {
        // Toolbar ID and items come from static accessors on Workspace rather than from this
        // editor.
        return getMainModel().getToolBar( Workspace.getToolBarID(),
        								  Workspace.getToolBarItems() );
    }

	/****************************************************************************/

    public Workspace getModel() {
        return workspace;
    }

	/****************************************************************************/

	@Override
	public String getProfileName() {
		// Every instance reports the same profile name, "workspace".
		return WORKSPACE_ID;
	}

	/****************************************************************************/
}
