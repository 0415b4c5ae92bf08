/*
 * Hosts one terminal session profile in a card panel that switches between the live session panel,
 * keyed by the profile name, and a shared fallback editor card keyed STANDARD. updateModel and
 * updateView take the session options and pick the card, while profile-model property events
 * switch cards as the connection state changes or remove a card when a session profile is removed.
 * buildContent must run before updateView, requestFocus or the handlers, because it creates the
 * card panel they all use. A key post-processor on the global focus manager turns Ctrl+Tab and
 * Ctrl+Shift+Tab into moves to the next or previous session editor.
 */
package com.soltenor.j6530.view.editor;

import com.soltenor.j6530.application.AbstractUIApplication;
import com.soltenor.j6530.application.ResourceIDs;
import com.soltenor.j6530.base.set.GroupIDsSet;
import com.soltenor.j6530.base.set.ResourceTypeIDsSet;
import com.soltenor.j6530.domain.ProfileTerminalSessionOptions;
import com.soltenor.j6530.model.MainModel;
import com.soltenor.j6530.terminal.TerminalPanel;
import com.soltenor.util.ResourceMap;
import com.soltenor.swing.CardPanel;

import java.awt.KeyEventPostProcessor;
import java.awt.KeyboardFocusManager;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.logging.Logger;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JToolBar;

/**
 * Main editor used for terminal interaction
 **/
public final class TerminalSessionEditor extends AbstractEditor {
	/**
	 * Card key of the fallback editor, which updateCardPanel checks before anything else, so a
	 * profile named STANDARD would get the fallback card instead of its session.
	 */
	private static final String DEFAULT_EDITOR = "STANDARD";
	private static final int GROUP_ID = GroupIDsSet.TS.toInt();
	private ProfileTerminalSessionOptions model = null;
	/**
	 * Serves as title and profile name until updateModel or updateView replaces it with the
	 * profile name.
	 */
	private String identifier = "J6530 Terminal";
	/**
	 * Created in initComponents, so it stays null until buildContent runs.
	 */
	private CardPanel cardPanel = null;
	/**
	 * Fallback editor shown when the session has no usable panel; it receives every model passed
	 * to this editor.
	 */
	private DefaultTerminalSessionEditor nonSessionEditor = null;
	private Icon iconTs3270 = null;
	private Icon iconTs6530 = null;

	private Logger logger = Logger.getLogger("J6530.Logger");

	private MainModel mainModel = null;

	public TerminalSessionEditor(MainModel mainModel) {
		super(mainModel.getResourceMap().getIcon(
		        ResourceIDs.getResourceID(GROUP_ID,
		                ResourceTypeIDsSet.ICON.toInt(), null)), mainModel);
		this.mainModel = mainModel;
		// Built here so initComponents can add its panel as the STANDARD card.
		this.nonSessionEditor = new DefaultTerminalSessionEditor(this.mainModel);

		iconTs3270 = AbstractUIApplication.RESOURCE_MAP
		        .getIcon(ResourceIDs.getResourceID(GroupIDsSet.TS.toInt(), ResourceTypeIDsSet.ICON.toInt(), "3270"));
		iconTs6530 = AbstractUIApplication.RESOURCE_MAP
		        .getIcon(ResourceIDs.getResourceID(GroupIDsSet.TS.toInt(), ResourceTypeIDsSet.ICON.toInt(), null));
	}

	@Override
	public ResourceMap getResourceMap() {
		return AbstractUIApplication.RESOURCE_MAP;
	}

	@Override
	public String getTitle() {
		return identifier;
	}

	@Override
	public void deactivate() {
	}

	@Override
	public void activate() {
		requestFocus();
	}

	@Override
	public void updateModel(Object model) {
		// The cast throws ClassCastException for any other model type.
		this.model = (ProfileTerminalSessionOptions) model;
		this.identifier = this.model.getProfileName();
		this.nonSessionEditor.updateModel(this.model);
	}

	@Override
	public void updateView(Object model) {
		this.model = (ProfileTerminalSessionOptions) model;
		setTitleSuffix(this.model.getProfileName());

		// terminal type 2 is the 3270 terminal
		if (this.model.getSession().getTerminalType().toInt() == 2) {
			setIcon(iconTs3270);
		} else {
			setIcon(iconTs6530);
		}
		if (this.model.isTraceEnabled())
			System.out.println("Trace is Enabled for " + this.model.getProfileName());
		this.nonSessionEditor.updateModel(this.model);
		this.identifier = this.model.getProfileName();
		JComponent panel = this.model.getSession().getPanel();
		// The session card is chosen only when the panel is a TerminalPanel with a pane; anything
		// else, including a null panel, shows STANDARD.
		if (panel instanceof TerminalPanel && null != ((TerminalPanel) panel).getPane()) {
			updateCardPanel(this.identifier);
			// Focus moves to the session only when its own card was chosen.
			this.model.getModel().updateFocus(this.identifier);
		} else {
			updateCardPanel(DEFAULT_EDITOR);
		}

	}

	/**
	 * Shows the card for identifier: STANDARD refreshes and shows the fallback editor, while any
	 * other value must equal the current profile name and puts the session's current panel under
	 * that key.
	 */
	private void updateCardPanel(String identifier) {
		if (null == identifier) {
			logger.severe("Session identifier is NULL!");
			return;
		}

		if (identifier.equals(DEFAULT_EDITOR)) {
			this.cardPanel.showCard(identifier);
			this.nonSessionEditor.updateView(this.model);
			this.nonSessionEditor.activate();
			return;
		}

		// Refuses to show a card for any profile but the current one; a mismatch is only logged.
		if ((this.model != null) && !(this.model.getProfileName().equals(identifier))) {
			logger.severe(
			        "Profile name is not equal session identifier! " + this.model.getProfileName() + ":" + identifier);
			return;
		}
		// Removes any card already under this key before the current panel is added under it.
		removeTerminalSessionCard(identifier);
		JComponent panel = this.model.getSession().getPanel();
		if (null == panel) {
			logger.severe("Problem, session panel is NULL! " + identifier);
			// A missing panel falls back to STANDARD through a recursive call, which stops at the
			// STANDARD branch.
			updateCardPanel(DEFAULT_EDITOR);
			return;
		}
		this.cardPanel.add(panel, identifier);
		this.cardPanel.showCard(identifier);
	}

	private void removeTerminalSessionCard(String sessionId) {
		this.cardPanel.removeCard(sessionId);
	}

	@Override
	public void requestFocus() {
		// Focuses whichever card is visible, so cardPanel must already exist.
		this.cardPanel.getVisibleCard().requestFocus();
	}

	private void initComponents() {
		// Repeated calls reuse the existing panel but add the fallback panel again under STANDARD.
		if (this.cardPanel == null) {
			this.cardPanel = new CardPanel();
			this.cardPanel.setName("TerminalSessionCardPanel");
		}

		this.cardPanel.add(this.nonSessionEditor.getPanel(), DEFAULT_EDITOR);

	}

	private void initEventHandling() {
		// Registers for every profile-model property; NUIChangeHandler filters the names itself.
		getMainModel().getProfileModel().addPropertyChangeListener(new NUIChangeHandler());
		// This listener receives only removeSessionProfile events.
		getMainModel().getProfileModel().addPropertyChangeListener("removeSessionProfile",
		        new RemoveSessionCardHandler());

		// Installed on the global focus manager, so it sees key events for the whole application,
		// and each editor whose content is built adds one more.
		KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventPostProcessor(new KeyEventPostProcessor() {

			@Override
			public boolean postProcessKeyEvent(KeyEvent e) {
				String name = null;
				// Without a model there is no profile to jump from, so the key is left unhandled.
				if (TerminalSessionEditor.this.model == null) {
					return false;
				}
				// The exact mask match ignores Ctrl+Tab with any further modifier, and only the
				// press, not the release, triggers a jump.
				if (e.getKeyCode() == KeyEvent.VK_TAB && e.getModifiersEx() == InputEvent.CTRL_DOWN_MASK
				        && e.getID() == KeyEvent.KEY_PRESSED) {
					name = TerminalSessionEditor.this.model.getProfileName();
					TerminalSessionEditor.this.mainModel.getWorkspace().jumpToNextTerminalSessionEditor(name);
					// Consuming and returning true stops further dispatch of the key.
					e.consume();
					return true;
				} else if (e.getKeyCode() == KeyEvent.VK_TAB
				        && e.getModifiersEx() == (InputEvent.SHIFT_DOWN_MASK | InputEvent.CTRL_DOWN_MASK)
				        && e.getID() == KeyEvent.KEY_PRESSED) {
					name = TerminalSessionEditor.this.model.getProfileName();
					TerminalSessionEditor.this.mainModel.getWorkspace().jumpToPreviousTerminalSessionEditor(name);
					e.consume();
					return true;
				}
				return false;
			}
		});
	}

	@Override
	public JToolBar getToolBar() {
		// There is no toolbar until a model has been set.
		if (this.model == null) {
			return null;
		}
		return getMainModel().getToolBar(this.model.getToolBarID(), this.model.getToolBarItems());
	}

	@Override
	protected JComponent buildContent() {
		// Components must exist before the listeners are registered, because the handlers use
		// cardPanel.
		initComponents();
		initEventHandling();
		return this.cardPanel;

	}

	@Override
	public String getProfileName() {
		return this.identifier;
	}

	/**
	 * Reacts to properties named updateNUI.<profile> whose new value is a numeric string; for the
	 * current profile, 2 only clears connecting, 1 clears connecting and shows STANDARD, and any
	 * other value sets connecting and shows the session card.
	 */
	private final class NUIChangeHandler implements PropertyChangeListener {

		@Override
		public void propertyChange(PropertyChangeEvent evt) {
			String propertyName = evt.getPropertyName();
			if (!propertyName.startsWith("updateNUI")) {
				return;
			}
			int dotPos = propertyName.indexOf(".");
			if (dotPos == -1) {
				logger.severe(new StringBuilder().append("Wrong property name ").append("<").append(propertyName)
				        .append(">").append(". Expects to start with :").append("updateNUI").append(".")
				        .toString());
			}
			// Takes the text after the first dot, so updateNUI.Host1 gives Host1; without a dot
			// indexOf returns -1 and the whole property name is taken.
			String profile = propertyName.substring(dotPos + 1);
			// A non-numeric or null new value throws NumberFormatException.
			int nuiValue = Integer.parseInt((String) evt.getNewValue());
			if (null == profile) {
				logger.severe("PROFILE is NULL!!!");
				return;
			}
			if (null == TerminalSessionEditor.this.model) {
				logger.severe("ProfileTerminalSessionOptions is NULL for session profile: - " + profile);
				return;
			}
			String userData = TerminalSessionEditor.this.model.getProfileName();

			// Events for other profiles are only logged, so each editor acts on its own profile's
			// events.
			if (null != userData && profile.equals(userData)) {
				if (nuiValue == 2) {
					TerminalSessionEditor.this.model.setConnecting(false);

					logger.finest(this.getClass().getCanonicalName() + "- setConnecting to FALSE");
					logger.finest(this.getClass().getCanonicalName() + "- do nothing else ...");
				}

				else if (nuiValue != 1) {

					logger.finest(this.getClass().getCanonicalName() + "- setConnecting to TRUE");
					logger.finest(this.getClass().getCanonicalName()
					        + "- update CardPanel to " + profile + " - " + evt.getSource());
					TerminalSessionEditor.this.model.setConnecting(true);
					updateCardPanel(profile);
				} else {
					logger.finest(this.getClass().getCanonicalName() + "- setConnecting to FALSE");
					logger.finest(this.getClass().getCanonicalName() + "- update CardPanel to " + DEFAULT_EDITOR);
					TerminalSessionEditor.this.model.setConnecting(false);
					updateCardPanel(DEFAULT_EDITOR);
				}
			} else {
				logger.info("Profile name does not match: " + profile + ":" + userData);
			}
		}
	}

	/**
	 * Removes the card keyed by the new value of a removeSessionProfile event; a null value is
	 * ignored.
	 */
	private final class RemoveSessionCardHandler implements PropertyChangeListener {

		@Override
		public void propertyChange(PropertyChangeEvent evt) {
			if (!evt.getPropertyName().equals("removeSessionProfile")) {
				return;
			}
			String sessionToRemove = (String) evt.getNewValue();
			if (sessionToRemove != null) {
				logger.info(new StringBuilder().append(" - remove card for ").append("<").append(sessionToRemove)
				        .append(">").append(" from cardPanel.").toString());
				removeTerminalSessionCard(sessionToRemove);
			}

		}
	}

}
