/*
 * Shows one toggle button per profile of the current workspace in a single row, beside a small
 * toolbar holding the "move2left" action. The main model drives the row: an "updateSessionGrid"
 * event with a Workspace rebuilds every button, and a "changeActiveModel" event with a session
 * profile model only changes which existing button is selected. All buttons share one ButtonGroup,
 * and the group's selected button is how the popup's duplicate, save and delete actions find the
 * profile they work on. Clicking a button opens that profile's terminal session editor in the
 * workspace. A right click selects the button first and then opens the popup.
 */
package com.soltenor.j6530.view;

import com.soltenor.j6530.application.AbstractUIApplication;
import com.soltenor.j6530.application.ResourceIDs;
import com.soltenor.j6530.base.set.GroupIDsSet;
import com.soltenor.j6530.base.set.ResourceTypeIDsSet;
import com.soltenor.j6530.domain.I_SessionProfileModel;
import com.soltenor.j6530.domain.ProfileTerminalSessionOptions;
import com.soltenor.j6530.domain.Workspace;
import com.soltenor.j6530.model.MainModel;
import com.soltenor.swing.looks.ExtendedBasicButtonUI;
import com.jgoodies.looks.HeaderStyle;
import com.jgoodies.uif.application.ActionManager;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.plaf.ButtonUI;

public class SessionGridView extends AbstractView {

	private JPanel toolBar = null;
	private JToolBar switchToolBar = null;
	private ButtonGroup btnGroup = null;
	private MainModel mainModel = null;
	/**
	 * With rows set to 1, GridLayout ignores this column count and lays out every button in a
	 * single row of equal-width cells, so it sets no limit on the number of buttons.
	 */
	private static final int MAX_SESSIONS = 99;
	private Workspace model = null;
	private JPanel panel = null;
	private Action move2leftAction = null;
	private Action copyAction = null;
	private Action deleteAction = null;
	private Action saveAction = null;
	private Icon iconTs3270 = null;
	private Icon iconTs6530 = null;
	/**
	 * Controls whether the side toolbar with the "move2left" action is visible.
	 */
	private boolean togglingEnabled = true;

	public SessionGridView(MainModel mainModel) {
		super();
		this.mainModel = mainModel;

		// The 3270 icon is looked up with the key "3270"; the other icon uses a null key.
		iconTs3270 = AbstractUIApplication.RESOURCE_MAP.getIcon(ResourceIDs.getResourceID(
				GroupIDsSet.TS.toInt(), ResourceTypeIDsSet.ICON.toInt(), "3270"));
		iconTs6530 = AbstractUIApplication.RESOURCE_MAP.getIcon(ResourceIDs.getResourceID(
				GroupIDsSet.TS.toInt(), ResourceTypeIDsSet.ICON.toInt(), null));
	}

	@Override
	protected JComponent buildContentPane() {
		// initEventHandling must run first, because it resolves move2leftAction, which
		// initComponents then adds to the side toolbar.
		initEventHandling();
		initComponents();
		panel.add(toolBar, BorderLayout.CENTER);
		panel.add(switchToolBar, BorderLayout.WEST);
		return panel;
	}

	private void initComponents() {
		toolBar = new JPanel();
		GridLayout layout = new GridLayout(1, MAX_SESSIONS);
		layout.setHgap(0);
		layout.setVgap(0);
		toolBar.setLayout(layout);
		btnGroup = new ButtonGroup();
		panel = new JPanel(new BorderLayout());
		switchToolBar = new JToolBar();
		switchToolBar.setFloatable(false);
		switchToolBar.add(move2leftAction);
		switchToolBar.putClientProperty("jgoodies.headerStyle", HeaderStyle.BOTH);
	}

	private void initEventHandling() {
		SessionGridChangeHandler changeHandler = new SessionGridChangeHandler();
		mainModel.addPropertyChangeListener("updateSessionGrid", changeHandler);
		mainModel.addPropertyChangeListener("changeActiveModel", changeHandler);

		move2leftAction = getAction("move2left");
		copyAction = getAction("popup_duplicate_profile");
		deleteAction = getAction("popup_delete_profile");
		saveAction = getAction("popup_save_profile");

	}

	/**
	 * Rebuilds the row for the given workspace. The old buttons are first removed from the panel
	 * and from the button group. A null workspace leaves the row empty and keeps the previously
	 * stored workspace.
	 */
	private void updateSessionGrid(Workspace inModel) {
		toolBar.removeAll();
		Enumeration elements = btnGroup.getElements();
		// The group's buttons are copied out first, so removing them does not change the
		// enumeration while it is still being walked.
		Vector v = new Vector();
		while (elements.hasMoreElements()) {
			v.add(elements.nextElement());
		}
		for (int i = 0; i < v.size(); i++) {
			btnGroup.remove((AbstractButton) v.get(i));
		}
		toolBar.revalidate();

		if (inModel != null) {
			model = inModel;
			ProfileTerminalSessionOptions[] pto = inModel.getProfilesOptions();
			String currActiveProfileName = null;
			if (mainModel.getActiveModel() != null) {
				currActiveProfileName = mainModel.getActiveModel().getProfileName();
			}
			// Each profile gets a toggle button wrapped in a padded panel. The button whose
			// profile name matches the active model's name, ignoring case, starts selected.
			for (ProfileTerminalSessionOptions options : pto) {
				String pName = options.getProfileName();
				AbstractButton toolBarButton = getToolBarButton(pName, options.getSession()
						.getTerminalType().toInt());
				JPanel btnBorderPanel = new JPanel();
				btnBorderPanel.setLayout(new BorderLayout());
				btnBorderPanel.setBorder(BorderFactory.createEmptyBorder(2, 1, 2, 1));
				btnBorderPanel.putClientProperty("jgoodies.headerStyle", HeaderStyle.BOTH);
				btnBorderPanel.add(toolBarButton, BorderLayout.CENTER);
				toolBar.add(btnBorderPanel);
				if (currActiveProfileName != null && currActiveProfileName.equalsIgnoreCase(pName)) {
					toolBarButton.setSelected(true);
				}
			}
		}
		toolBar.validate();
	}

	/**
	 * Selects the first button whose action name matches profileName, ignoring case, and the
	 * ButtonGroup deselects the others. If no name matches, the selection stays as it was.
	 */
	private void updateSessionGrid(String profileName) {
		Enumeration elements = btnGroup.getElements();
		while (elements.hasMoreElements()) {
			AbstractButton btn = (AbstractButton) elements.nextElement();
			String pName = (String) btn.getAction().getValue(Action.NAME);
			if (pName != null && pName.equalsIgnoreCase(profileName)) {
				btn.setSelected(true);
				break;
			}
		}

	}

	private AbstractButton getToolBarButton(String profileName, int terminalType) {
		// The action's id is the profile name. Because the action also stores that name as its
		// NAME value, updateSessionGrid(String) can match buttons by it, and the action command
		// carries it to the popup actions.
		AbstractButton btn = new JToggleButton(new DispatchingAction(profileName));
		btn.setText(profileName);
		btn.setActionCommand(profileName);
		btn.setToolTipText(profileName);
		btn.setMargin(new Insets(2, 2, 2, 2));
		// terminal type 2 is 3270, everything else gets the 6530 icon
		if (terminalType == 2) {
			btn.setIcon(iconTs3270);
		} else {
			btn.setIcon(iconTs6530);
		}
		btn.addMouseListener(this.new PopupTrigger());
		btn.setUI((ButtonUI) ExtendedBasicButtonUI.createUI(btn));
		btnGroup.add(btn);
		return btn;
	}

	/**
	 * Takes effect only after buildContentPane has created the panel. The side toolbar's
	 * visibility follows togglingEnabled, not the visible argument.
	 */
	public void setVisible(boolean visible) {
		if (panel != null) {
			switchToolBar.setVisible(togglingEnabled);

			panel.setVisible(visible);
		}
	}

	/**
	 * switchToolBar exists only after buildContentPane has run, so this method needs the content
	 * to be built first.
	 */
	public void enableSessionGridToggling(boolean enable) {
		togglingEnabled = enable;
		switchToolBar.setVisible(togglingEnabled);
	}

	/**
	 * An action already registered under the id is reused. Otherwise a new DispatchingAction is
	 * created and registered, so later lookups of the same id return it.
	 */
	private Action getAction(String id) {
		Action action = null;
		if (ActionManager.isActionRegistered(id)) {
			action = ActionManager.get(id);
		} else {
			action = ActionManager.register(id, new DispatchingAction(id));
		}
		return action;
	}

	private final class SessionGridChangeHandler implements PropertyChangeListener {

		public void propertyChange(PropertyChangeEvent evt) {
			// Events with a null new value or a null name are ignored, and so are values of an
			// unexpected type.
			if (evt.getNewValue() == null) {
				return;
			}
			Object newValue = evt.getNewValue();
			String propName = evt.getPropertyName();
			if (propName == null) {
				return;
			}
			if (propName.equals("changeActiveModel")) {
				if (!(newValue instanceof I_SessionProfileModel)) {
					return;
				}
				I_SessionProfileModel model = (I_SessionProfileModel) newValue;
				updateSessionGrid(model.getProfileName());
			} else if (propName.equals("updateSessionGrid")) {
				if (!(newValue instanceof Workspace)) {
					return;
				}
				updateSessionGrid((Workspace) newValue);
			}
		}

	}

	private final class DispatchingAction extends AbstractAction {
		private static final long serialVersionUID = 1L;
		public final String id;

		private DispatchingAction(String id) {
			this.id = id;
			super.putValue(Action.NAME, id);
		}

		/**
		 * Checks are made in order. "move2left" goes to the main model with a fixed state code. An
		 * event from a toggle button opens the editor of the profile named by id. Any other
		 * source, such as a popup menu item, applies the popup action to the group's selected
		 * button, using its action command as the profile name.
		 */
		public void actionPerformed(ActionEvent evt) {

			Object source = evt.getSource();
			if (id.equals("move2left")) {
				mainModel.updateGUIState(21);
			} else if (source instanceof JToggleButton) {
				if (model != null) {
					model.jumpToTerminalSessionEditor(id);
				}
			} else {
				String actionCommand = btnGroup.getSelection().getActionCommand();
				if (actionCommand == null) {
					return;
				}
				if (id.equals("popup_duplicate_profile")) {
					mainModel.doDuplicateProfile(actionCommand);
				} else if (id.equals("popup_save_profile")) {
					mainModel.doSaveProfile(actionCommand);
				} else if (id.equals("popup_delete_profile")) {
					mainModel.doRemoveProfile(actionCommand);
				}
			}
		}
	}

	private class PopupTrigger extends MouseAdapter {
		private JPopupMenu popup = null;

		// X11 reports the popup trigger on press, Windows on release.
		public void mousePressed(MouseEvent e) {
			mouseReleased(e);
		}

		/**
		 * Only toggle buttons get the popup.
		 */
		public void mouseReleased(MouseEvent e) {
			if (e.isPopupTrigger()) {
				int x = e.getX();
				int y = e.getY();

				Object source = e.getSource();
				if (!(source instanceof JToggleButton)) {
					return;
				}

				String pName = ((JToggleButton) source).getActionCommand();
				getPopupMenu(pName);
				((JToggleButton) source).doClick();
				popup.show((JToggleButton) source, x, y);
			}
		}

		/**
		 * The menu is built only once, so its items depend on author mode and on the name of the
		 * first button that opened it. Later calls return the same menu whatever name they are
		 * given.
		 */
		private JPopupMenu getPopupMenu(String name) {
			if (null == popup) {
				popup = new JPopupMenu();
				popup.add(new JMenuItem(copyAction));
				if(mainModel.getApplicationContext().isAuthorMode()) {
					popup.add(new JMenuItem(saveAction));
					popup.add(new JMenuItem(deleteAction));
				} else if (name != null && name.indexOf("_") > 0 && name.endsWith("*")) {
					// delete is offered only for duplicated, modified application profiles
					popup.add(new JMenuItem(deleteAction));
				}
			}
			
			return popup;
		}
	}
}
