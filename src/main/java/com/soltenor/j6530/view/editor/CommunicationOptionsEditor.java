/*
 * A screen for a profile's communication options, where a combo box of interface names chooses
 * which card of a CardPanel is shown, each card being the editor for one interface. buildContent
 * creates the combo, the cards and the card panel; updateView then fills the combo from the model,
 * selects the model's interface and shows and refreshes the matching card. A change in the combo's
 * selection runs itemStateChanged, which switches the card and writes a description to the header.
 * doApply stores the chosen interface and the active card's fields in the model before jumping to
 * the terminal session, and doCancel only jumps. A global focus listener shows input hints in the
 * header, and ButtonKeyListener, which the cards share, maps Escape to cancel and Enter to apply.
 */
package com.soltenor.j6530.view.editor;

import com.soltenor.j6530.application.AbstractUIApplication;
import com.soltenor.j6530.application.ResourceIDs;
import com.soltenor.j6530.base.set.CommunicationInterfaceSet;
import com.soltenor.j6530.base.set.Constants;
import com.soltenor.j6530.base.set.GroupIDsSet;
import com.soltenor.j6530.base.set.ResourceTypeIDsSet;
import com.soltenor.j6530.component.HeaderPanel;
import com.soltenor.j6530.domain.ProfileCommunicationOptions;
import com.soltenor.j6530.model.MainModel;
import com.soltenor.util.ResourceMap;
import com.soltenor.validation.ValidationComponentUtils;
import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.soltenor.swing.CardPanel;

import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Hashtable;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JToolBar;

/**
 * The view component for modifying the Communication Options for a specific 
 * profile indicating the selected instance	of CommunicationInterface 
 *
 */
public final class CommunicationOptionsEditor extends AbstractEditor implements ItemListener {
	/**
	 * Resource-ID group for this screen; the telnet cards use it too to look up their tab labels.
	 */
	protected static final int GROUP_ID 		= GroupIDsSet.CO.toInt();

	private String profileID = null;
	
	private JComboBox<String> 	ciInterfacesComboBox;
	/**
	 * Protected so the cards' verifiers can write errors into it; created lazily by buildHeader.
	 */
	protected HeaderPanel   	headerPanel 		= null;
	private CardPanel       	cardPanel 			= null;

	private CI_6530TelnetEditor telnet6530Card 		= null;
	private CI_ManagedTelnetEditor tmsCard			= null;
	private CI_3270TelnetEditor	telnet3270Card		= null;
	private CI_SSHEditor sshCard					= null;
	private CI_RelayEditor	relayCard				= null;
	
	private CommunicationInterfaceSet current_ci 				= CommunicationInterfaceSet.DUMMY;
	/**
	 * Keyed by interface name; updateCardPanel looks cards up with the combo's item string, so
	 * these keys must equal those strings for a card to become active.
	 */
	private Hashtable<String, AbstractEditor> myCIs				= new Hashtable<String, AbstractEditor>();
	private ProfileCommunicationOptions  model  				= null;
	
	/**
	 * Set only by updateCardPanel once a model exists; requestFocus dereferences it, so it relies
	 * on updateView having run.
	 */
	private AbstractEditor activeCard							= null;
	private ButtonKeyListener listener							= null;
	
	
	public CommunicationOptionsEditor(MainModel aModel) {
		super(
				AbstractUIApplication.RESOURCE_MAP.getIcon(ResourceIDs.getResourceID(GROUP_ID, ResourceTypeIDsSet.ICON.toInt(), null))
				, aModel				
				);
	}	
	
	public KeyListener getButtonKeyListener() {
		if (listener == null) {
			listener = new ButtonKeyListener(); 
		}
		return listener;
	}
	
	public ResourceMap getResourceMap() {
		return super.getResourceMap();
	}
	
	public void updateModel(Object aModel) {
		model = (ProfileCommunicationOptions)aModel;
	}
	
	public void updateView(Object aModel) {
		model = (ProfileCommunicationOptions)aModel;
		profileID = model.getProfileName();
		setTitleSuffix(getResourceMap().getString(ResourceIDs.getResourceID(GROUP_ID, ResourceTypeIDsSet.TITLE.toInt(), null))
				+ " - "
				+ profileID);
		// Clearing and refilling the combo can fire item events, so itemStateChanged, and through
		// it the header, may run during the refill.
		ciInterfacesComboBox.removeAllItems();
		String[] cis_array = model.getCIs();
		for (int i=0; i<cis_array.length; i++) {
			ciInterfacesComboBox.addItem(cis_array[i]);
		}
		current_ci = model.getCommunicationInterface();
		ciInterfacesComboBox.setSelectedItem(current_ci.toString());
		// Called directly as well, because setSelectedItem fires no event when the item is already
		// selected, and the card would then not be refreshed with the new model.
		updateCardPanel(current_ci.toString());
	}
	
	@Override
	public void activate() {
		requestFocus();
	}
	
	public void requestFocus() {
		activeCard.requestFocus();
	}
	
	private void updateCardPanel(String aCard) {
		// A null name means the combo has no selection; the interface falls back to DUMMY and the
		// shown card is left as it is.
		if (null == aCard) {
			current_ci = CommunicationInterfaceSet.DUMMY;
			return;
		}
		
		current_ci	= (CommunicationInterfaceSet.toCommunicationInterface(aCard));
		cardPanel.showCard(aCard);
		// Before any model is set the card is only shown; a name with no card in myCIs, such as
		// DUMMY, leaves activeCard null, so doApply then writes nothing.
		if (null != model) {
			activeCard = null;
			activeCard = myCIs.get(aCard);
			if (null != activeCard) 
				activeCard.updateView(model);
		}
	}
	
	/**
	 * Runs from buildContent before buildCenterComponent, which calls buildContent on each card
	 * created here.
	 */
	private void initComponents() {
		initEventHandling();
		
		ciInterfacesComboBox = new JComboBox<String>(Constants.COMMUNICATION_INTERFACES_ARRAY);
		// The listener is added after the combo is constructed, so the constructor's initial
		// selection is not handled.
		ciInterfacesComboBox.addItemListener(this);
		
		telnet6530Card	= new CI_6530TelnetEditor(getResourceMap(), this);
		telnet3270Card	= new CI_3270TelnetEditor(getResourceMap(), this);
		tmsCard			= new CI_ManagedTelnetEditor(getResourceMap(), this);
		sshCard			= new CI_SSHEditor(getResourceMap(), this);
		relayCard		= new CI_RelayEditor(getResourceMap(), this);
		
		myCIs.put(CommunicationInterfaceSet.TELNET_6530_STR, telnet6530Card);
		myCIs.put(CommunicationInterfaceSet.TELNET_3270_STR, telnet3270Card);
		myCIs.put(CommunicationInterfaceSet.TMS_STR, tmsCard);
		myCIs.put(CommunicationInterfaceSet.SSH_STR, sshCard);
		myCIs.put(CommunicationInterfaceSet.RELAY_STR, relayCard);
	}
	
	private void initEventHandling() {
		// Listens to every property change of the global focus manager, not only those for this
		// editor's components.
		KeyboardFocusManager.getCurrentKeyboardFocusManager().addPropertyChangeListener(new FocusChangeHandler());
	}
	/**
	 * @return built header panel
	 */
	protected JComponent buildHeader() {	
		if( headerPanel == null ) {
			headerPanel = (HeaderPanel) buildHeader( GROUP_ID );
		}
		return headerPanel;	
	}
	
	
	/*
	 * Builds the button bar with OK and Cancel buttons
	 */
	
	protected JComponent buildButtonBar() {
		return super.buildButtonBarWithOKCancel();
	}

	protected JComponent buildContent() {
		initComponents();
	    // One column; rows 2, 4 and 6 hold the header, the separator and the growing card area,
	    // with 3dlu gaps before each.
	    FormLayout layout = new FormLayout(
                "fill:pref:grow" ,
                "3dlu," +
                "pref," +
                "3dlu," +
                "pref," +
                "3dlu," +
                "fill:pref:grow");
	    
	    DefaultFormBuilder builder = new DefaultFormBuilder(layout);
	    builder.setDefaultDialogBorder();

	    CellConstraints cc = new CellConstraints();

	    builder.add(buildHeadComponent(),  cc.xy(1,2));
	    builder.addSeparator("", cc.xy(1,4));
	    builder.add(buildCenterComponent(),  cc.xy(1,6));

	    return builder.getPanel();
	}
	
	private JComponent buildHeadComponent() {
	    FormLayout layout = new FormLayout(
                "right:max(45dlu;pref),3dlu, fill:pref, fill:pref");
	    
	    DefaultFormBuilder builder = new DefaultFormBuilder(layout);
	    builder.setDefaultDialogBorder();
	    
	    builder.append(getResourceMap().getString(ResourceIDs.getResourceID(GROUP_ID, ResourceTypeIDsSet.LABEL.toInt(), "connection_interfaces"))
	    		, ciInterfacesComboBox);
	    builder.nextLine(2);
	    
	    return builder.getPanel();
	}
	
	private JComponent buildCenterComponent() {	
		cardPanel = new CardPanel();
		// DUMMY shows an empty panel when no interface is chosen.
		cardPanel.add(CommunicationInterfaceSet.DUMMY.toString(), new JPanel());
		cardPanel.add(CommunicationInterfaceSet.TELNET_6530.toString(), telnet6530Card.buildContent());
		cardPanel.add(CommunicationInterfaceSet.TELNET_3270.toString(), telnet3270Card.buildContent());
		cardPanel.add(CommunicationInterfaceSet.RELAY.toString(), relayCard.buildContent());
		cardPanel.add(CommunicationInterfaceSet.TMS.toString(), tmsCard.buildContent());
		cardPanel.add(CommunicationInterfaceSet.SSH.toString(), sshCard.buildContent());
		
		return cardPanel;
	}
	

	public JToolBar getToolBar() {
		// Uses the model set by updateView or updateModel.
		return getMainModel().getToolBar(model.getToolBarID(), model.getToolBarItems());
	}

	
	public void doApply() {
		// Without a model nothing is saved and the view stays put.
		if (null == model) return;
		
		// The interface and the card's fields are written together; with no active card neither is
		// written, but the jump still happens.
		if (activeCard != null) {
			model.setCommunicationInterface(current_ci);
			activeCard.updateModel(model);
		}
		
		super.jumpToTerminalSession();
	}
	
	
	public void doCancel() {
		
		super.jumpToTerminalSession();
	}
	
	public void setInfoMessage(String aMessage) {
		setInfoMessage(aMessage, false);
	}
	
	public void setInfoMessage(String aMessage, boolean isError) {
		// Messages that arrive before the header is built are dropped.
		if (null != headerPanel)
			headerPanel.setDescription(aMessage, isError);
	}

	@Override
	public String getProfileName() {
		return profileID;
	}
	
	@Override
	public void itemStateChanged(ItemEvent ie) {
		// A selection change fires a deselect event and a select event; both read the current
		// selection, so each call handles the new item.
		String selected = (String)ciInterfacesComboBox.getSelectedItem();
		if (null == selected)
			return;

		updateCardPanel(selected);
		selected = getResourceMap().getString(ResourceIDs.getResourceID(GROUP_ID, ResourceTypeIDsSet.LABEL.toInt(), "interface.description"))
				+ " "
				+ CommunicationInterfaceSet.toCommunicationInterface(selected).toString();
		headerPanel.setDescription(selected);
	}

	private final class FocusChangeHandler implements PropertyChangeListener {

		public void propertyChange(final PropertyChangeEvent evt) {
			// Shows the newly focused component's hint and error flag, or the group description if
			// it has no hint; any other focus-manager property change resets the group
			// description.
			if ("permanentFocusOwner".equals(evt.getPropertyName())) {
				final Component focusOwner = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
				
				String inputHint = (focusOwner instanceof JComponent) ? 
						(String)ValidationComponentUtils.getInputHint((JComponent) focusOwner): null;
				
				boolean isError =  (focusOwner instanceof JComponent) ? 
						ValidationComponentUtils.getIsErrorInputHint((JComponent) focusOwner): false;
				
				if (null == inputHint) {
					inputHint = getResourceMap().getString(ResourceIDs.getResourceID(GROUP_ID, ResourceTypeIDsSet.DESCRIPTION.toInt(), null));
				}
				setInfoMessage(inputHint, isError);
			} else {
				setInfoMessage(getResourceMap().getString(ResourceIDs.getResourceID
						(CommunicationOptionsEditor.GROUP_ID, ResourceTypeIDsSet.DESCRIPTION.toInt(), null)));
			}
		}
	}
	
	/**
	 * The keyboard handler for buttons
	 *
	 */
	protected final class ButtonKeyListener implements KeyListener {
		
		public void keyPressed(KeyEvent e) {
			// Cancel is checked first, so any key on the cancel button, including Enter, cancels;
			// Escape cancels from any component, and Enter elsewhere applies.
			if (e.getSource() == cancelButton || e.getKeyCode() == KeyEvent.VK_ESCAPE) {
				doCancel();
			} else if (e.getSource() == okButton || e.getKeyCode() == KeyEvent.VK_ENTER) {
				doApply();
			} else if ((e.getSource() instanceof JTextArea) && (e.getKeyCode() == KeyEvent.VK_TAB))  {
				JTextArea tarea = (JTextArea)e.getSource(); 
				// Any modifier, such as Shift, moves focus backward; consuming the event keeps the
				// text area from inserting a tab character.
				if (e.getModifiers() > 0) { 
					tarea.transferFocusBackward();
				} else {
					tarea.transferFocus();
				}
				e.consume();
			} 
		}
		
		public void keyReleased(KeyEvent e) {};
		public void keyTyped(KeyEvent e) {};
	}
}
