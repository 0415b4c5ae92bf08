/*
 * Builds the start screen shown before a workspace is open: a logo, a title, a prompt and three
 * link-styled buttons bound to the main model's new, open-from-file and open-from-remote actions,
 * each with an italic description below it. buildContentPane drives construction: it calls
 * initComponents to create the widgets and set their enabled state from the application context's
 * author mode and workspace file spec. It then lays them out in a JGoodies FormLayout and nests
 * the button panel from buildActionPanel. Text and icons come from the model's resource map
 * through keys built by ResourceIDs. The Editor lifecycle methods do nothing, so the screen does
 * not change after it is built.
 */
package com.soltenor.j6530.view.editor;

import com.soltenor.j6530.application.ResourceIDs;
import com.soltenor.j6530.base.set.GroupIDsSet;
import com.soltenor.j6530.base.set.ResourceTypeIDsSet;
import com.soltenor.j6530.model.MainModel;
import com.soltenor.j6530.view.AbstractView;
import com.soltenor.util.ResourceMap;
import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.ColumnSpec;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;
import com.jgoodies.forms.layout.Sizes;
import com.jgoodies.looks.LookUtils;
import com.jgoodies.uifextras.util.UIFactory;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.font.TextAttribute;
import java.util.Hashtable;
import java.util.Map;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

/*****************************************************************************
 * <p>
 * WelcomeView class is responsible for displaying the initial application view.
 * The initial view gives user the choice to start a new workspace (i.e. 
 * project), open a workspace from a local or remote file.
 * </p>
 *****************************************************************************/
public final class WelcomeView extends AbstractView implements Editor {

	/****************************************************************************/

	private static final String[] WV_TOOLBAR_ITEMS = { "new_workspace", 
													 "open_workspace",
													 "separator"};

	/**
	 * Key under which the main model builds the toolbar for this view, paired with
	 * WV_TOOLBAR_ITEMS in getToolBar.
	 */
	private static final String WV_TOOLBAR_ID = "wv.toolbar.id";

	/****************************************************************************/

	private final MainModel mainModel;

	/****************************************************************************/

	private JLabel logoLabel;
	/**
	 * Created in initComponents, so these widget fields stay null until buildContentPane has run.
	 */
	private JLabel logo;
	private JTextArea whatLabel;
	
	/**
	 * Held as Component, but each of the three buttons is a JButton from createActionComponent,
	 * which is what makes the cast for the remote button succeed.
	 */
	private Component newWorkspaceButton;	
	private Component openWorkspaceFromFileButton;
	/**
	 * Declared as JButton, unlike its siblings, because its text and foreground are read and
	 * rewritten after creation.
	 */
	public JButton openWorkspaceFromRemoteButton;
	/**
	 * Cached from the model at construction and used by buildActionPanel for the description
	 * lookups.
	 */
	private final ResourceMap resourceMap;	

	/****************************************************************************/
	
	private final static Color BUTTON_FONT_COLOR = new Color( 0x4d, 0x82, 0xb8 );
	/**
	 * Applied in buildContentPane only to the remote button, and only when it ends up disabled.
	 */
	private final static Color DISABLED_BUTTON_FONT_COLOR = new Color( 0xad, 0xad, 0xad );

	/****************************************************************************/

	public WelcomeView(final MainModel mainModel) {
		this.mainModel = mainModel;
		// The model must already hold its resource map when this view is constructed, because it
		// is read here once.
		resourceMap = this.mainModel.getResourceMap();
	}

	/****************************************************************************/

	@Override	
	public String getProfileName() {
		return null; // no profile exists for this view
	}

	/****************************************************************************/

	@Override	
	public Icon getIcon() {
		return null; // no icon exists for this view
	}

	/****************************************************************************/

	@Override
	public String getTitle() {
		// Looks up the key built from the WE group, the TITLE resource type and no suffix.
		return mainModel.getResourceMap().getString( ResourceIDs.getResourceID( GroupIDsSet.WE.toInt(), 
																				ResourceTypeIDsSet.TITLE.toInt(),
																				null ) );
		
	}

	/****************************************************************************/

	@Override
    public JToolBar getToolBar() {
        // The item list has three entries, the last being "separator".
        return mainModel.getToolBar( WV_TOOLBAR_ID, WV_TOOLBAR_ITEMS );
    }

	/****************************************************************************/    
	public void requestFocus() {
	}	
	
	/****************************************************************************/
	
	@Override
	public void activate() {
	}

	/****************************************************************************/

	@Override	
	public void deactivate() {
	}	

	/****************************************************************************/

	@Override	
	public void updateModel( final Object model ) {
	}

	/****************************************************************************/

	@Override
	public void updateView( final Object data ) {
	}		

	/****************************************************************************/

	private void initComponents() {

		// Writes to the shared UIManager defaults, so every component that later reads this key
		// gets the grey, not just this view.
		UIManager.put( "textInactiveText", new Color( 0xad, 0xad, 0xad ) );

		logoLabel = UIFactory.createPlainLabel( "J6530 Author Mode", 40, Color.BLACK, true );
		logoLabel.setAlignmentX( 4.0F );

		// Keeps the large title text at the top of its label, in line with the top-aligned cell it
		// gets in buildContentPane.
		logoLabel.setVerticalTextPosition( JLabel.TOP );

		logo = new JLabel();
		// The logo sits to the left of the title text, bottom-aligned in the same row.
		logo.setIcon( mainModel.getResourceMap().getIcon( "application.icon.logo" ) );

		// what_label
		whatLabel = UIFactory.createWrappedMultilineLabel( mainModel.getResourceMap().getString( ResourceIDs.getResourceID( GroupIDsSet.WE.toInt(),
														  													 	 						   ResourceTypeIDsSet.LABEL.toInt(),
														  													 	 						   "choice",
														  													 	 						   true ) ) );
		// Two rows give the wrapped prompt room for a second line.
		whatLabel.setRows( 2 );
		whatLabel.setFocusable( false );

		Font f = whatLabel.getFont();
		// Keeps the label's font family and adds 5 points to its size, for example 12 becomes 17,
		// and forces plain style.
		whatLabel.setFont( new Font( f.getName(), Font.PLAIN, f.getSize() + 5 ) );

		newWorkspaceButton = createActionComponent( mainModel.getNewWorkspaceAction() );
		newWorkspaceButton.setCursor( Cursor.getPredefinedCursor( Cursor.HAND_CURSOR ) );

		openWorkspaceFromFileButton = createActionComponent( mainModel.getOpenWorkspaceFromFileAction() );
		openWorkspaceFromFileButton.setCursor( Cursor.getPredefinedCursor( Cursor.HAND_CURSOR ) );

		// The cast holds because createActionComponent always returns a JButton.
		openWorkspaceFromRemoteButton = (JButton)createActionComponent( mainModel.getOpenWorkspaceFromRemoteAction() );
		openWorkspaceFromRemoteButton.setCursor( Cursor.getPredefinedCursor( Cursor.HAND_CURSOR ) );

		final String workspaceFileSpec = mainModel.getApplicationContext().getWorkspaceFileSpec();
		// With a workspace file spec present, the remote button's text becomes two underlined HTML
		// lines: the action's long description, then the spec in parentheses.
		if( ( null != workspaceFileSpec ) && workspaceFileSpec.length() > 0 ) {

			String str = "<html><u>" + openWorkspaceFromRemoteButton.getText();
			str += "<br> (" + workspaceFileSpec + ")</u></html>";
			openWorkspaceFromRemoteButton.setText( str );
		}

		// Must run after all three buttons exist, since it sets their enabled state.
		this.enableActions();
	}

	/****************************************************************************/

	private void enableActions() {

		// In author mode the new and open-from-file buttons are enabled, and the remote button is
		// enabled only if a workspace file spec is set; outside author mode all three are
		// disabled.
		if( mainModel.getApplicationContext().isAuthorMode() ) {

			newWorkspaceButton.setEnabled( true );
			openWorkspaceFromFileButton.setEnabled( true );

			if( null == mainModel.getApplicationContext().getWorkspaceFileSpec() ) {

				openWorkspaceFromRemoteButton.setEnabled( false );
			}
			else {

				openWorkspaceFromRemoteButton.setEnabled( true );	
			}
		}
		else { // user is not in author mode

			newWorkspaceButton.setEnabled( false );
			openWorkspaceFromFileButton.setEnabled( false );
			openWorkspaceFromRemoteButton.setEnabled( false );
		}
	}

	/****************************************************************************/

	private JComponent createActionComponent( final Action action ) {

		// Building the button from the action ties its enabled state and click handling to that
		// action.
		final JButton button = new JButton( action );

		// Every action button shares the same task icon, placed left of the text with a 10 pixel
		// gap.
		button.setIcon( mainModel.getResourceMap().getIcon( "task.icon" ) );
		button.setHorizontalTextPosition( SwingConstants.RIGHT );
		button.setVerticalTextPosition( SwingConstants.CENTER );
		button.setHorizontalAlignment( SwingConstants.LEFT );
		// With no border and no filled content area the button renders like a hyperlink, while the
		// focus outline is kept for keyboard use.
		button.setBorderPainted( false );
		button.setFocusPainted( true );
		button.setContentAreaFilled( false );
		button.setIconTextGap( 10 );
		button.setCursor( Cursor.getPredefinedCursor( Cursor.HAND_CURSOR ) );

		final Font font = button.getFont();
		final Map map = new Hashtable();
		map.put( TextAttribute.KERNING, TextAttribute.KERNING_ON );
		map.put( TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON );
		// The derived font is kerned, underlined and 2 points larger than the button's default,
		// for example 12 becomes 14.
		map.put( TextAttribute.SIZE, new Integer( font.getSize() + 2 ) );

		button.setFont( font.deriveFont( map ) );
		button.setForeground( BUTTON_FONT_COLOR );

		if( LookUtils.IS_OS_MAC ) {
			button.setBackground( Color.WHITE );
		}
		// Replaces the text the button took from the action with the action's long description.
		button.setText( (String)action.getValue( "LongDescription" ) );

		return button;
	}

	/****************************************************************************/

	private JLabel createButtonDescription( final String description ) {

		final JLabel comp = new JLabel( description );
		final Font font = comp.getFont();
		final Map map = new Hashtable();
		map.put( TextAttribute.KERNING, TextAttribute.KERNING_ON );
		map.put( TextAttribute.WEIGHT, TextAttribute.WEIGHT_LIGHT );
		map.put( TextAttribute.SIZE, new Integer( font.getSize() + 2 ) );
		// Descriptions use a light, oblique, kerned font 2 points larger than the label's default.
		map.put( TextAttribute.POSTURE, TextAttribute.POSTURE_OBLIQUE );

		comp.setFont( font.deriveFont( map ) );

		return comp;
	}

	/****************************************************************************/

	protected JComponent buildContentPane() {

		// Must come first: everything placed below is created there.
		initComponents();

		// Column 1 is a left margin sized around 20 vertical dialog units and held between 20
		// horizontal and 30 vertical units.
		final ColumnSpec col1 = new ColumnSpec( ColumnSpec.FILL, 
												Sizes.bounded( Sizes.dluY( 20 ), 
															   Sizes.dluX( 20 ),
															   Sizes.dluY( 30 ) ), 
												0.0 );

		final ColumnSpec col2 = new ColumnSpec( ColumnSpec.FILL, 
												Sizes.bounded( Sizes.PREFERRED,
															   Sizes.dluX( 20 ),
															   null ), 
												0 );

		final ColumnSpec col3 = new ColumnSpec( ColumnSpec.FILL, 
												Sizes.bounded( Sizes.PREFERRED,
															   Sizes.dluX( 200 ),
															   null ), 
												0 );

		// Column 4 is the only column with grow weight, so it takes any extra width and the
		// content stays anchored to the left.
		final ColumnSpec col4 = new ColumnSpec( ColumnSpec.FILL, 
												Sizes.bounded( Sizes.PREFERRED,
															   Sizes.dluX( 20 ),
															   null ), 
												1 );

		// Row 1 is a fixed 20-unit top margin; rows 3 and 5 are gaps of at least 12 units between
		// the logo row, the prompt row and the button panel.
		final RowSpec row1 = new RowSpec( Sizes.dluY( 20 ) );

		final RowSpec row2 = new RowSpec( RowSpec.TOP, 
										  Sizes.PREFERRED, 
										  0 );

		final RowSpec row3 = new RowSpec( RowSpec.FILL, 
										  Sizes.bounded( Sizes.PREFERRED, 
														 Sizes.dluY( 12 ), 
														 null ), 
										  0 );

		final RowSpec row4 = new RowSpec( RowSpec.TOP, 
										  Sizes.PREFERRED, 
										  0 );

		final RowSpec row5 = new RowSpec( RowSpec.FILL, 
										  Sizes.bounded( Sizes.PREFERRED, 
														 Sizes.dluY( 12 ), 
														 null ), 
										  0 );

		// Row 6, holding the button panel, is the only row with grow weight and takes the
		// remaining height.
		final RowSpec row6 = new RowSpec( RowSpec.TOP, 
									      Sizes.PREFERRED, 
									      1 );

		final FormLayout layout = new FormLayout( new ColumnSpec[] { col1, col2, col3, col4 }, 
												  new RowSpec[] { row1, row2, row3, row4, row5, row6 } );
		final DefaultFormBuilder builder = new DefaultFormBuilder( layout );
		builder.setBackground( Color.WHITE );

		final CellConstraints cc = new CellConstraints();
		builder.add( logo, cc.xy( 2, 2, "l, b" ) );
		builder.add( logoLabel, cc.xy( 3, 2, "l, t" ) );
		// The prompt and the button panel both span columns 2 to 4.
		builder.add( whatLabel, cc.xyw( 2, 4, 3 ) );

		builder.add( buildActionPanel(), cc.xyw( 2, 6, 3 ) );

		// set the remote button's foreground explicitly according to its enabled state
		//
		if( ! openWorkspaceFromRemoteButton.isEnabled() ) {
		
			// createActionComponent gave every button the blue foreground, so only this branch
			// makes the disabled remote button grey; the other two keep blue even when disabled.
			openWorkspaceFromRemoteButton.setForeground( DISABLED_BUTTON_FONT_COLOR );
		}
		else {
			
			openWorkspaceFromRemoteButton.setForeground( BUTTON_FONT_COLOR );
		}
		
		final JPanel panel = builder.getPanel();
		// The panel's minimum size is fixed at 800 by 800 pixels.
		panel.setMinimumSize( new Dimension( 800, 800 ) );

		return panel;		
	}	

	/****************************************************************************/

	private JComponent buildActionPanel() {

		final int groupID = GroupIDsSet.ACTION.toInt();		
		final int resTypeID = ResourceTypeIDsSet.DESCRIPTION.toInt();

		// Column 1 is a 28-unit indent, so descriptions placed in column 2 line up under the
		// button text; each button-and-description pair is followed by a 20-unit gap, and the last
		// row grows.
		final FormLayout layout = new FormLayout( "28dlu, pref, fill:pref:grow",
												  "c:pref, t:pref, 20dlu, c:pref, t:pref, 20dlu, c:pref, t:pref, fill:pref:grow" );

		final PanelBuilder builder = new PanelBuilder( layout );
		final CellConstraints cc = new CellConstraints();

		// create action
		//
		String description = resourceMap.getString( ResourceIDs.getResourceID( groupID, 
																			   resTypeID, 
																			   "new_workspace", 
																			   false ) );

		// The first two buttons span columns 1 and 2, while their descriptions occupy column 2
		// alone.
		builder.add( newWorkspaceButton, cc.xyw( 1, 1, 2 ) );
		builder.add( createButtonDescription( description ), cc.xy( 2, 2 ) );

		// open action
		//		
		description = resourceMap.getString( ResourceIDs.getResourceID( groupID, 
				    														resTypeID, 
				    														"open_workspace", 
				    														false ) );
		
		builder.add( openWorkspaceFromFileButton, cc.xyw( 1, 4, 2 ) );
		builder.add( createButtonDescription( description ), cc.xy( 2, 5 ) );		

		// load action
		//		

		description = resourceMap.getString( ResourceIDs.getResourceID( groupID, 
																	    resTypeID, 
																	    "load_workspace", 
																	    false ) );

		// Unlike the other two, the remote button spans all three columns.
		builder.add( openWorkspaceFromRemoteButton, cc.xyw( 1, 7, 3 ) );
		builder.add( createButtonDescription( description ), cc.xy( 2, 8 ) );		

		final JPanel panel =  builder.getPanel();
		// A non-opaque panel lets the outer panel's white background show through.
		panel.setOpaque( false );

		return panel;
	}			

	/****************************************************************************/
}
