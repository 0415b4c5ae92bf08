/*
 * Shows a Swing dialog that asks for one input per prompt and hands the answers back as strings.
 * The nested Builder gathers parallel arrays of prompts, input components, default values and echo
 * flags, plus a title and icons preloaded from a resource map. build() constructs the editor,
 * which checks the component types, lays out one labelled row per prompt, and shows the dialog. OK
 * reads every component into the results array; Cancel sets a static flag that makes createDialog
 * return null. The cancel flag and the remembered user name are static, so all instances share
 * them.
 */
package com.soltenor.j6530.application.callback;

import com.soltenor.j6530.application.ResourceIDs;
import com.soltenor.j6530.base.set.GroupIDsSet;
import com.soltenor.j6530.base.set.ResourceTypeIDsSet;
import com.soltenor.j6530.component.HeaderPanel;
import com.soltenor.j6530.view.editor.AbstractEditor;
import com.soltenor.util.InvokeMethodHandler;
import com.soltenor.util.ResourceMap;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.InvalidObjectException;

import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

public class InteractiveDialogBuilder extends AbstractEditor implements
		KeyListener {

	/**
	 * Each setter returns the same builder so calls can be chained; prompts, components, defaults
	 * and echo flags are matched by array index.
	 */
	public static class Builder {
		private JComponent[] comps = null;
		private String[] defaulValues = null;
		private boolean[] echo = null;
		private Icon headerIcon = null;
		private String instruction = "";
		private boolean modal = true;
		private Component parent = null;
		private String[] prompt = null;
		private ResourceMap resourceMap = null;
		private String title = "";
		private Image titleIcon = null;

		/**
		 * A null resource map falls back to one bound to InteractiveDialog's class. The title
		 * icon, the 40x40 header icon and the title are preloaded from the map, and the
		 * null-ignoring setters below can override them.
		 */
		public Builder(ResourceMap resourceMap) {
			if (null != resourceMap) {
				this.resourceMap = resourceMap;
			} else {
				this.resourceMap = new ResourceMap(null,
						InteractiveDialog.class);
			}
			this.titleIcon = this.resourceMap.getImage(ResourceIDs
					.getResourceID(GroupIDsSet.DIALOG.toInt(),
							ResourceTypeIDsSet.ICON.toInt(), null, false));
			this.headerIcon = this.resourceMap.getIcon(ResourceIDs
					.getResourceID(GroupIDsSet.DIALOG.toInt(),
							ResourceTypeIDsSet.ICON.toInt(), "40x40", false));
			this.title = this.resourceMap.getString(ResourceIDs.getResourceID(
					GroupIDsSet.DIALOG.toInt(),
					ResourceTypeIDsSet.TITLE.toInt(), null, false));
		}

		/**
		 * Constructing the editor shows the dialog. When modal, showing blocks until OK or Cancel
		 * hides it, so the results are already set when createDialog runs; a non-modal dialog
		 * returns at once.
		 */
		public String[] build() {
			return new InteractiveDialogBuilder(this).createDialog(this);
		}

		public final JComponent[] getComps() {
			return this.comps;
		}

		public final String[] getDefaulValues() {
			return this.defaulValues;
		}

		public final boolean[] getEcho() {
			return this.echo;
		}

		public final Icon getHeaderIcon() {
			return this.headerIcon;
		}

		public final String getInstruction() {
			return this.instruction;
		}

		public final Component getParent() {
			return this.parent;
		}

		public final String[] getPrompt() {
			return this.prompt;
		}

		public final ResourceMap getResourceMap() {
			return this.resourceMap;
		}

		public final String getTitle() {
			return this.title;
		}

		public final Image getTitleIcon() {
			return this.titleIcon;
		}

		public final boolean isModal() {
			return this.modal;
		}

		/**
		 * Each entry must be a JTextField, JComboBox or JCheckBox, and there must be at least as
		 * many entries as prompts.
		 */
		public Builder setComponents(JComponent[] comps) {
			this.comps = comps;
			return this;
		}

		public Builder setDefaults(String[] defaulValues) {
			this.defaulValues = defaulValues;
			return this;
		}

		/**
		 * A false entry turns that prompt's text field into a masked password field; without an
		 * array, every prompt echoes.
		 */
		public Builder setEchos(boolean[] echo) {
			this.echo = echo;
			return this;
		}

		public Builder setHeaderIcon(Icon headerIcon) {
			if (null != headerIcon) {
				this.headerIcon = headerIcon;
			}
			return this;
		}

		public Builder setInstruction(String instruction) {
			if (null != instruction) {
				this.instruction = instruction;
			}
			return this;
		}

		public Builder setModal(boolean modal) {
			this.modal = modal;
			return this;
		}

		public Builder setParentComponent(Component parent) {
			this.parent = parent;
			return this;
		}

		public Builder setPrompts(String[] prompt) {
			this.prompt = prompt;
			return this;
		}

		public Builder setTitle(String title) {
			if (null != title) {
				this.title = title;
			}
			return this;
		}

		public Builder setTitleIcon(Image titleIcon) {
			if (null != titleIcon) {
				this.titleIcon = titleIcon;
			}
			return this;
		}
	}

	final class WindowHandler implements WindowListener {

		/**
		 * On every activation, focus is requested for the dialog and then passed on, the same two
		 * steps that setVisible(true) takes.
		 */
		public void windowActivated(WindowEvent e) {
			dialog.requestFocusInWindow();
			dialog.transferFocus();
		}

		public void windowClosed(WindowEvent e) {
			// nothing to do
		}

		public void windowClosing(WindowEvent e) {
			// nothing to do
		}

		public void windowDeactivated(WindowEvent e) {
			// nothing to do
		}

		public void windowDeiconified(WindowEvent e) {
			// nothing to do
		}

		public void windowIconified(WindowEvent e) {
			// nothing to do
		}

		public void windowOpened(WindowEvent e) {
			// nothing to do
		}

	}

	/**
	 * Used as the minimum, preferred and initial size of the dialog.
	 */
	private static final int MIN_WIDTH = 450;

	private static final int MIN_HEIGHT = 350;

	private String[] results = null;

	/**
	 * Static, so the user name and the cancel flag are shared by every dialog instance; the flag
	 * is cleared each time a dialog is shown.
	 */
	private static String user = "";

	private static boolean user_pressed_cancel = false;

	private static final String USERNAME = "Username";

	private Builder builder = null;

	private JComponent[] comps = null;

	private JDialog dialog = null;

	private HeaderPanel headerPanel = null;

	/**
	 * Zero when no prompts were set; the content is then an empty panel and OK collects nothing.
	 */
	private int numPrompts = 0;

	private String[] prompts = null;

	private WindowListener listener = null;

	/**
	 * Returns null when the shared cancel flag is set, otherwise whatever doApply stored, which is
	 * null if OK never ran or there were no prompts.
	 */
	public String[] createDialog(final Builder builder) {
		if (user_canceled()) {
			return null;
		}
		return this.results;
	}

	public static void setUserName(String userName) {
		user = userName;
	}

	public static void showLoginFailure(String text) {
		JOptionPane.showMessageDialog(null, text, "Login failed",
				JOptionPane.ERROR_MESSAGE);
	}

	public boolean user_canceled() {
		return user_pressed_cancel;
	}

	/**
	 * Order matters: numPrompts and comps must be settled before load builds the content from
	 * them. If a component type is unsupported, the message is printed and construction stops
	 * before load, so no dialog is shown.
	 */
	private InteractiveDialogBuilder(final Builder builder) {
		super(builder.getHeaderIcon(), null);
		this.builder = builder;
		// create the dialog
		this.dialog = new JDialog();
		Dimension dim = new Dimension(MIN_WIDTH, MIN_HEIGHT);
		this.dialog.setMinimumSize(dim);
		this.dialog.setPreferredSize(dim);
		this.dialog.setSize(dim);
		this.dialog.setModal(builder.isModal());
		this.listener = new WindowHandler();
		this.dialog.addWindowListener(listener);
		if (null == builder.getPrompt()) {
			this.numPrompts = 0;
		} else {
			this.numPrompts = builder.getPrompt().length;
		}
		try {
			validateComponents();
		} catch (InvalidObjectException e) {
			System.out.println(e.getLocalizedMessage());
			return;
		}
		this.dialog.setTitle(builder.getTitle());
		// setIconImage is called by name through InvokeMethodHandler, and only when a title icon
		// exists.
		if (null != builder.getTitleIcon()) {
			InvokeMethodHandler.invokeMethod("setIconImage", this.dialog,
					new Class<?>[] { Image.class },
					new Object[] { builder.getTitleIcon() });
		}
		this.dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		load(builder.getParent());
	}

	protected JComponent buildContent() {
		if (this.numPrompts > 0) {
			return buildInputPanel();
		} else {
			return new JPanel();
		}
	}

	protected JComponent buildButtonBar() {
		return super.buildButtonBarWithOKCancel();
	}

	protected JComponent buildHeader() {
		if (this.headerPanel == null) {
			String instruction = this.builder.getInstruction();
			if (null == instruction) {
				instruction = "";
			}
			this.headerPanel = new HeaderPanel(this.builder.getTitle(),
					instruction, this.builder.getHeaderIcon());
		}
		return this.headerPanel;
	}

	/**
	 * The row spec starts with a 10px gap, then adds a 25px field row and a 5px spacer per prompt.
	 * For 3 prompts it reads 10px,25px,5px,25px,5px,25px,5px, which puts the prompts in rows 2, 4
	 * and 6. Labels go in column 2 and components in the growing column 4.
	 */
	private JComponent buildInputPanel() {
		StringBuffer sb = new StringBuffer();
		sb.append("10px, 25px, 5px");
		for (int i = 1; i < this.numPrompts; i++) {
			sb.append(",25px, 5px");
		}
		// create the form layout
		final FormLayout inputPanelLayout = new FormLayout(
				"10px,pref,5px,pref:grow,10dlu",
				sb.toString());
		// create the panel builder
		final PanelBuilder inputPanelBuilder = new PanelBuilder(
				// add the layout
				inputPanelLayout);
		// create the cell constraints
		final CellConstraints cc = new CellConstraints();
		// add the content
		String[] defaulValues = this.builder.getDefaulValues();
		int row = 2;
		boolean[] echo = this.builder.getEcho();
		// Without echo flags, every prompt echoes its text.
		if (null == echo) {
			echo = new boolean[this.numPrompts];
			for (int i = 0; i < this.numPrompts; i++) {
				echo[i] = true;
			}
		}
		this.prompts = this.builder.getPrompt();
		for (int i = 0; i < this.numPrompts; i++) {
			inputPanelBuilder.add(new JLabel(this.prompts[i]), cc.xy(2, row));
			if (this.comps[i] instanceof JTextField) {
				if (null != defaulValues && null != defaulValues[i]) {
					((JTextField) this.comps[i]).setText(defaulValues[i]);
				}
				if (!echo[i]) {
					// The password field replaces the caller's component in comps, so getUserInput
					// later reads the masked field.
					this.comps[i] = new JPasswordField();
					((JPasswordField) this.comps[i]).setEchoChar('*');
				}
			} else if (this.comps[i] instanceof JComboBox) {
				if (null != defaulValues && null != defaulValues[i]) {
					((JComboBox<?>) this.comps[i]).setSelectedItem(defaulValues[i]);
				}
			} else if (this.comps[i] instanceof JCheckBox) {
				// parseBoolean is true only for "true", ignoring case; any other text leaves the
				// box unselected.
				if (null != defaulValues && null != defaulValues[i]) {
					((JCheckBox) this.comps[i]).setSelected(Boolean.parseBoolean(defaulValues[i]));
				}
			}
			// Each input forwards its keys to keyPressed, so Enter and Escape work from any field.
			this.comps[i].addKeyListener(this);
			inputPanelBuilder.add(this.comps[i], cc.xy(4, row));
			row = row + 2;
		}
		return inputPanelBuilder.getPanel();
	}

	/**
	 * Collects every input before hiding the dialog. When the first prompt reads Username,
	 * ignoring case, the first answer becomes the shared user name that getProfileName returns.
	 */
	public void doApply() {
		if (this.numPrompts > 0) {
			this.results = getUserInput();
			if (this.prompts[0].equalsIgnoreCase(USERNAME)) {
				setUserName(this.results[0]);
			}
		}
		this.setVisible(false);
	}

	/**
	 * Sets the shared flag that createDialog checks after the modal dialog closes.
	 */
	public void doCancel() {
		user_pressed_cancel = true;
		this.setVisible(false);
	}

	public String getProfileName() {
		return getUserName();
	}

	/**
	 * Text fields give their text, combo boxes the toString of the selected item, and check boxes
	 * "true" or "false", in prompt order.
	 */
	private String[] getUserInput() {
		String[] inputs = new String[this.numPrompts];
		for (int i = 0; i < this.numPrompts; i++) {
			if (this.comps[i] instanceof JTextField) {
				inputs[i] = ((JTextField) this.comps[i]).getText();
			} else if (this.comps[i] instanceof JComboBox) {
				inputs[i] = ((JComboBox) this.comps[i]).getSelectedItem()
						.toString();
			} else if (this.comps[i] instanceof JCheckBox) {
				inputs[i] = String
						.valueOf(((JCheckBox) this.comps[i]).isSelected());
			}
		}
		return inputs;
	}

	private String getUserName() {
		return user;
	}

	/**
	 * Cancel is tested first, so Escape, or any key pressed on the cancel button, clicks Cancel.
	 * Otherwise Enter, or any key on the OK button, clicks OK through the button's doClick.
	 */
	public void keyPressed(KeyEvent event) {
		if (event.getSource() == this.cancelButton
				|| event.getKeyCode() == KeyEvent.VK_ESCAPE) {
			this.cancelButton.doClick();
		} else if (event.getSource() == this.okButton
				|| event.getKeyCode() == KeyEvent.VK_ENTER) {
			this.okButton.doClick();
		}
	}

	public void keyReleased(KeyEvent event) {
		// nothing to do
	}

	public void keyTyped(KeyEvent event) {
		// nothing to do
	}

	/**
	 * Content is added before showing, and the dialog is centred only when there is a parent.
	 * setVisible(true) comes last because on a modal dialog it blocks.
	 */
	private void load(final Component parent) {
		this.dialog.add(buildContentPane());
		this.dialog.addKeyListener(this);
		if (parent != null) {
			setLocationRelativeToParent(parent);
		}
		setVisible(true);
	}

	/**
	 * Centres the dialog over the parent: a parent of 800x600 at (100,50) with a 450x350 dialog
	 * gives (100+175, 50+125) = (275,175). The parent must be showing for getLocationOnScreen to
	 * succeed.
	 */
	public void setLocationRelativeToParent(Component parent) {
		final Dimension parentSize = parent.getSize();
		final Point parentLoc = parent.getLocationOnScreen();
		final Point newLoc = new Point(parentLoc.x
				+ (parentSize.width - this.dialog.getSize().width) / 2,
				parentLoc.y
						+ (parentSize.height - this.dialog.getSize().height)
						/ 2);
		this.dialog.setLocation(newLoc);

	}

	/**
	 * Showing clears the shared cancel flag first, so an earlier Cancel does not carry over into
	 * this dialog's result.
	 */
	private void setVisible(boolean visible) {
		if (visible) {
			user_pressed_cancel = false;
			dialog.requestFocusInWindow();
			dialog.transferFocus();
		}
		this.dialog.setVisible(visible);
	}

	public void updateModel(Object model) {
		// nothing to do
	}

	public void updateView(Object view) {
		// nothing to do
	}

	/**
	 * Subclasses pass too, such as JPasswordField as a JTextField. The first unsupported entry
	 * raises the exception with its class name.
	 */
	private void validateComponents() throws InvalidObjectException {
		this.comps = this.builder.getComps();
		for (int i = 0; i < this.comps.length; i++) {
			if (this.comps[i] instanceof JTextField
					|| this.comps[i] instanceof JComboBox
					|| this.comps[i] instanceof JCheckBox) {
				// supported type
			} else {
				throw new InvalidObjectException(
						"The component is not supported at the moment! - "
								+ this.comps[i].getClass().getName());
			}
		}
	}

}
