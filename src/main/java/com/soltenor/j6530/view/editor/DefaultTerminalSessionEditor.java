/*
 * Editor panel for a terminal session profile: it shows the profile's header, its last error and a
 * wait animation, and it starts a connect when asked. buildHeader and buildContent create the
 * widgets that updateView later refreshes from the current ProfileTerminalSessionOptions, so both
 * must have run first. doApply and a "connectAction" event on the profile model both start a
 * connect. The connect disables the button and runs a Worker that calls the main model's doConnect
 * off the event thread. Error text arrives through "errorMessage" events and is also stored in the
 * options.
 */
package com.soltenor.j6530.view.editor;

import com.soltenor.j6530.application.AbstractUIApplication;
import com.soltenor.j6530.application.ResourceIDs;
import com.soltenor.j6530.base.set.GroupIDsSet;
import com.soltenor.j6530.base.set.ResourceTypeIDsSet;
import com.soltenor.j6530.component.EmptyIcon;
import com.soltenor.j6530.component.HeaderPanel;
import com.soltenor.j6530.domain.ProfileTerminalSessionOptions;
import com.soltenor.j6530.model.MainModel;
import com.soltenor.j6530.model.SessionProfileModel;
import com.soltenor.util.ResourceMap;
import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.uifextras.util.UIFactory;

import java.awt.BorderLayout;
import java.awt.Color;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.net.URL;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JToolBar;
import javax.swing.UIManager;

import org.jdesktop.swingworker.SwingWorker;

@SuppressWarnings({"serial","nls"})
public final class DefaultTerminalSessionEditor extends AbstractEditor {
	
	// Group of the terminal-session resources, used for the editor icon in the constructor and for
	// the header in buildHeader.
	private final static int GROUP_ID = GroupIDsSet.TS.toInt();

	private ImageIcon animatedGif = null;
	private JLabel animatedLabel = null;
	private JPanel animatedPanel = null;
	// Idle marker: updateView enables Connect only while the options carry an EmptyIcon, and
	// Worker.done puts this icon back.
	private final Icon blank = new EmptyIcon();
	private JTextArea errorMessages = null;

	private HeaderPanel headerPanel = null;
	
	private JLabel lblLastErrorMessage = null;
	// Options of the profile now shown; replaced by updateModel and updateView, and read by
	// getProfileName, getToolBar, the listeners and Worker.
	private ProfileTerminalSessionOptions model = null;
	
	private SessionProfileModel profileModel = null;
	
	private Icon tn3270Icon = null;
	private Icon tn6530Icon = null;
	

	/**
	 * Creates a new instance of DefaultTerminalSessionEditor
	 */
	public DefaultTerminalSessionEditor(final MainModel model) {
		// The editor icon comes from the main model's resource map with no item name, while the
		// terminal icons below come from the application-wide map.
		super(model.getResourceMap().getIcon(
				ResourceIDs.getResourceID(GROUP_ID,
						ResourceTypeIDsSet.ICON.toInt(), null)), model);
		
		profileModel = model.getProfileModel();
		
		// updateView shows this icon when the session's terminal type is 2 and the next one for
		// every other type.
		tn3270Icon = AbstractUIApplication.RESOURCE_MAP.getIcon(
				ResourceIDs.getResourceID(GroupIDsSet.TS.toInt(), ResourceTypeIDsSet.ICON.toInt(), 
				"40x40.3270"));
		
		tn6530Icon = AbstractUIApplication.RESOURCE_MAP.getIcon(
				ResourceIDs.getResourceID(GroupIDsSet.TS.toInt(), ResourceTypeIDsSet.ICON.toInt(), 
				"40x40"));
	}

	@Override
	protected JComponent buildButtonBar() {
		// Uses the bar variant with connectButton, which the connect logic here enables and
		// disables.
		return super.buildButtonBarWithConnect();
	}

	@Override
	protected JComponent buildContent() {
		// Listeners and widgets are created here rather than in the constructor, so updateView and
		// showErrorMessage need buildContent to have run first.
		initEventHandling();
		initComponents();

		// One growing column; the message row keeps its preferred height and the animation row
		// takes the remaining space.
		final FormLayout layout = new FormLayout(
				"pref:grow", //$NON-NLS-1$
				
				"top:pref, center:pref:grow"); //$NON-NLS-1$

		// build the editor GUI
		final DefaultFormBuilder builder = new DefaultFormBuilder(layout);
		builder.setDefaultDialogBorder();
		final CellConstraints constraints = new CellConstraints();
		
		builder.add(buildMessagePanel(), constraints.xy(1, 1));
		builder.add(animatedPanel, constraints.xy(1, 2));
		
		return builder.getPanel();
	}

	@Override
	protected JComponent buildHeader() {
		// Built once and cached, because updateView sets the icon and description on this same
		// instance.
		if (null == headerPanel) {
			headerPanel = (HeaderPanel) buildHeader(GROUP_ID);
		}
		return headerPanel;
	}

	/**
	 * Create the error messages panel.
	 */
	private JComponent buildMessagePanel() {
		// The label column is right-aligned and at least 45dlu wide, followed by a 3dlu gap and a
		// fixed 200dlu column for the error text.
		final FormLayout messageLayout = new FormLayout(
				"right:max(45dlu;pref), 3dlu, 200dlu, fill:pref:grow", //$NON-NLS-1$
				"top:pref"); //$NON-NLS-1$
		final DefaultFormBuilder builder = new DefaultFormBuilder(messageLayout);

		builder.setDefaultDialogBorder();
		final CellConstraints cc = new CellConstraints();

		builder.add(lblLastErrorMessage, cc.xy(1, 1));
		builder.add(errorMessages, cc.xy(3, 1));

		return builder.getPanel();
	}

	@Override
	public void doApply() {
		doConnect();
	}

	private void doConnect() {
		// A connect that is already marked as running is not started again.
		if (model.isConnecting()) {
			return;
		}

		// reset messages
		resetErrorMessage();

		// Stays disabled until Worker.done or a non-empty error message enables it again.
		connectButton.setEnabled(false);

		final Worker worker = new Worker();
		worker.execute();
	}

	@Override
	public String getProfileName() {
		if (null != model) {
			return model.getProfileName();
		}
		return null;
	}

	@Override
	public ResourceMap getResourceMap() {
		return AbstractUIApplication.RESOURCE_MAP;
	}
	
	@Override
	public JToolBar getToolBar() {
		// Requires model to be set by updateModel or updateView.
		return getMainModel().getToolBar(model.getToolBarID(), model.getToolBarItems());
	}

	private void initComponents() {
		// Looks for the animation on the class path first and falls back to the "wait" action icon
		// from the resource map.
		URL url = getClass().getClassLoader().getResource("progressbar.gif");
		
		if (null == url) {
			this.animatedGif = getResourceMap().getImageIcon(ResourceIDs.getResourceID(GroupIDsSet.ACTION.toInt(), 
						ResourceTypeIDsSet.ICON.toInt(), "wait", false));
		} else {
			this.animatedGif = new ImageIcon(url);
		}
		
		// Starts idle with the blank icon; Worker swaps in animatedGif while connecting.
		animatedLabel = new JLabel(blank);
		animatedPanel = new JPanel();
		
		animatedPanel.setOpaque(true);
		animatedPanel.setLayout(new BorderLayout());
		animatedPanel.add(animatedLabel, BorderLayout.CENTER);

		// The red controlText default is in place only while the multiline label is created, then
		// set back to black so that later components see the normal value.
		UIManager.put("controlText", Color.RED); //$NON-NLS-1$
		errorMessages = UIFactory.createMultilineLabel(""); //$NON-NLS-1$
		lblLastErrorMessage = new JLabel("Last Error:"); //$NON-NLS-1$
		
		lblLastErrorMessage.setVisible(false);
		UIManager.put("controlText", Color.BLACK); //$NON-NLS-1$
	}

	private void initEventHandling() {
		// Two listener instances, one per property; both filter on the profile name carried as the
		// event's old value.
		profileModel.addPropertyChangeListener("connectAction",
				new HandleConnectionListener());
		
		profileModel.addPropertyChangeListener("errorMessage", 
				new HandleConnectionListener());
	}

	private void resetErrorMessage() {
		if (null != model) {
			model.setLastErrorMessage(""); //$NON-NLS-1$	
		}	
		
		errorMessages.setText(""); //$NON-NLS-1$
		lblLastErrorMessage.setVisible(false);
	}

	public void setModel(final ProfileTerminalSessionOptions model) {
		this.model = model;
	}

	private void showErrorMessage(final String message) {
		// Null and empty messages both mean no error, so the display and the stored message are
		// cleared instead.
		if (null == message) {
			resetErrorMessage();
			return;
		}
		if ("".equals(message)) { //$NON-NLS-1$
			resetErrorMessage();
			return;
		}
		lblLastErrorMessage.setVisible(true);
		// Storing the message in the options lets the next updateView show it again.
		model.setLastErrorMessage(message);
		errorMessages.setText(message);
		
		connectButton.setEnabled(true);
	}

	@Override
	public void updateModel(final Object obj) {
		setModel((ProfileTerminalSessionOptions) obj);
	}

	@Override
	public void requestFocus() {
		if (connectButton.isEnabled()) {
			// If the focus request is refused, the panel is focused first and the button is asked
			// twice more, the second time as a temporary request.
			if (!connectButton.requestFocusInWindow()) {
				getPanel().requestFocus();
				connectButton.requestFocus();
				connectButton.requestFocus(true);
			}	
		}
	}

	@Override
	public void updateView(final Object obj) {
		setModel((ProfileTerminalSessionOptions) obj);
		
		// terminal type 2 is TN3270
		if (model.getSession().getTerminalType().toInt() == 2) {
			headerPanel.setIcon(tn3270Icon);
		} else {
			headerPanel.setIcon(tn6530Icon);
		}
		
		headerPanel.setDescription(model.getDescription());
		
		Icon icon = model.getAnimatedGif();
		
		animatedLabel.setIcon(icon);
		
		// Example: while a Worker runs, the options hold animatedGif, so the button stays
		// disabled; after done they hold blank and connecting is false, so it is enabled.
		if (icon instanceof EmptyIcon && ! model.isConnecting()) {
			connectButton.setEnabled(true);
		} else {
			connectButton.setEnabled(false);
		}

		// Runs after the enable decision, so a stored non-empty error enables Connect again even
		// when the check above disabled it.
		showErrorMessage(model.getLastErrorMessage());

		errorMessages.validate();
		JComponent panel = getPanel();

		if (panel.isVisible()) {
			panel.validate();
			panel.repaint();
			// set focus on connect button or on the panel
			requestFocus();
		}
	}
	
	@Override
	public void activate() {
		requestFocus();
	}

	/**
	 * Deal with the connection result.
	 */
	private final class HandleConnectionListener implements
			PropertyChangeListener {

		public HandleConnectionListener() {
			super();
		}

		@Override
		public void propertyChange(final PropertyChangeEvent evt) {
			// Events for other profiles, or events that arrive before a model is set, are ignored.
			final String sessionName = (String) evt.getOldValue();

			if (null == sessionName || null == model) {
				return;
			}

			if (!sessionName.equals(model.getProfileName())) {
				return;
			}

			final String name = evt.getPropertyName();
			
			if (null == name) {
				return;
			}

			// Distinguish: connect and disconnect
			if ("connectAction".equals(name)) {
				final String action = (String) evt.getNewValue();
				// Any action value other than "connect", including null, disconnects the shown
				// profile.
				if ("connect".equals(action)) {
					DefaultTerminalSessionEditor.this.doConnect();
				} else {
					model.getModel().doDisconnect(getProfileName());
				}
			} else if ("errorMessage".equals(name)) {
				final String message = (String) evt.getNewValue();				
				showErrorMessage(message);
			}
		}
	}

	/**
	 * Connects in the background while the wait animation is shown.
	 */
	class Worker extends SwingWorker<Void, Void> {

		/**
		 * Captured when the worker is created, so done still resets the profile it started even if
		 * the editor has since switched to another.
		 */
		private final ProfileTerminalSessionOptions options = model;

		@Override
		protected Void doInBackground() {
			// Holding the animation in the options makes updateView keep Connect disabled during
			// the connect.
			options.setAnimatedGif(animatedGif);
			animatedLabel.setIcon(animatedGif);
			// The worker finishes, and done runs, only after this call returns.
			options.getModel().doConnect(options.getProfileName());
			return null;
		}

		// Update not only the fields but also the view.
		@Override
		public void done() {
			if (null == options) {
				return;
			}
			options.setConnecting(false);
			options.setAnimatedGif(blank);
			// When another profile is shown now, only the captured options are reset and the view
			// is left alone.
			if (options != model) {
				return;
			}
			animatedLabel.setIcon(blank);
			connectButton.setEnabled(true);
			updateView(model);
		}
	}
}
