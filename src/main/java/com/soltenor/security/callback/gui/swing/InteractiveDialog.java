package com.soltenor.security.callback.gui.swing;

import com.soltenor.swing.layout.SpringUtilities;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.InvalidObjectException;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.SpringLayout;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

/**
 * Modal dialog that collects keyboard-interactive authentication input. Results, cancel state,
 * profile, user name and parent frame are static, so they are shared by every instance and the
 * last dialog shown overwrites them.
 */
public class InteractiveDialog extends JDialog implements KeyListener, WindowListener {

	public static final long serialVersionUID = 1L;
	public static final String OK_BUTTON_ACTION_COMMAND = "OkButtonActionCommand";
	public static final String CANCEL_BUTTON_ACTION_COMMAND = "CancelButtonActionCommand";
	private static final String OK_TEXT = "Ok";
	private static final String CANCEL_TEXT = "Cancel";
	private static final String USERNAME = "Username";
	/**
	 * Set only when Ok is pressed with at least one prompt; cleared before every dialog is
	 * created, so a cancelled dialog returns null.
	 */
	private static String[] results = null;
	// Labels
	private static final String DEFAULT_HEADER = "Keyboard Interactive Dialog";
	private static final Border DIALOG_BORDER = BorderFactory.createEmptyBorder(5, 7, 5, 7);
	private static JFrame frame = null;
	// Labels
	private JLabel titleLabel = null;
	private JLabel msgLabel = null;
	// Components
	private int numPrompts = 1;
	/**
	 * Static and only replaced by a non-blank name, so a blank profile keeps the title of the
	 * previous dialog.
	 */
	private static String profile = "";
	/**
	 * Filled from the first field when its prompt is "Username", and shown as the header of every
	 * later dialog.
	 */
	private static String user = "";
	private String instruction = "";
	private String[] prompt = null;
	private boolean[] echo = null;
	private JButton okButton = null;
	private JButton cancelButton = null;
	private JComponent[] components = null;

	/**
	 * Cleared each time the dialog becomes visible and set by Cancel or by closing the window.
	 */
	private static boolean user_pressed_cancel = false;

	/**
	 * Creates an interactive Dialog that can be used to obtain some keyboard-interactive authentication input from the user
	 * 
	 * @param _parent
	 *            parent frame of the dialog
	 * @param _modal
	 *            if true the constructor blocks until the dialog is hidden again
	 * @param _profile
	 *            a non-blank string is used as the dialog title
	 * @param _instruction
	 *            instruction text, separated by line separators if more than one text line is required
	 * @param _numPrompts
	 *            number of input fields to be displayed
	 * @param _prompt
	 *            labels for the input fields
	 * @param _echo
	 *            per input field, whether the input is shown as clear text; text fields with false become password fields
	 * @param _components
	 *            input components (JTextField, JComboBox or JCheckBox)
	 */
	public InteractiveDialog(JFrame _parent, boolean _modal, String _profile, String _instruction, int _numPrompts, String[] _prompt, boolean[] _echo, JComponent[] _components) {
		super(_parent, _modal);
		this.addWindowListener(this);
		
		// Prompt count must be set before setPrompt, which reads it to decide whether to keep the
		// labels.
		setNumPrompts(_numPrompts);
		setProfileName(_profile);
		setPrompt(_prompt);
		setEcho(_echo);
		setInstruction(_instruction);
		setComponents(_components);

		try {
			// On an unsupported component the constructor returns without showing anything, so a
			// modal caller gets back the previous static results.
			validateComponents();
		} catch (InvalidObjectException e) {
			System.out.println(e.getLocalizedMessage());
			return;
		}
		// Define Dialog -Size and -Title
		setSize(new Dimension(650, 510));
		// Profile must already be set here, since the title is read from the static profile.
		setTitle(getTitleLabel());
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		// Load and display Dialog
		reload();
	}

	/**
	 * Builds one plain text field per prompt. Fields whose echo flag is false are swapped for
	 * password fields when the input panel is built.
	 */
	public static String[] createDialog(String _profile, String _instruction, int _numPrompts, String[] _prompt, boolean[] _echo) {
		JTextField[] _components = new JTextField[_numPrompts];
		for(int i = 0; i < _numPrompts; i++) {
			_components[i] = new JTextField();
		}
		return (createDialog(_profile, _instruction, _numPrompts, _prompt, _echo, _components));
	}

	/**
	 * Returns only after the dialog is hidden, because the dialog is modal and reload shows it
	 * from inside the constructor.
	 */
	public static String[] createDialog(String _profile, String _instruction, int _numPrompts, String[] _prompt, boolean[] _echo, JComponent[] _components) {
		results = null;
		new InteractiveDialog(new JFrame(), true, _profile, _instruction, _numPrompts, _prompt, _echo, _components);
		return (results);
	}

	public static String[] createDialog(JFrame _parent, String _profile, String _instruction, int _numPrompts, String[] _prompt, boolean[] _echo, JComponent[] _components) {
		results = null;
		InteractiveDialog.frame = _parent;
		// The passed frame now exits the application when it is closed.
		InteractiveDialog.frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		new InteractiveDialog(_parent, true, _profile, _instruction, _numPrompts, _prompt, _echo, _components);
		return (results);
	}

	private JComponent buildContentPane() {
		JPanel pane = new JPanel(new BorderLayout());

		pane.add(buildInstructionPanel(), BorderLayout.PAGE_START);
		// If no prompts are defined, don't add the panel
		if(getNumPrompts()>0) {
			pane.add(buildInputPanel(), BorderLayout.CENTER);
		}
		pane.add(buildButtonPanel(), BorderLayout.PAGE_END);

		return (pane);
	}

	@Override
	public void setVisible(boolean visible) {
		// is the dialog is going to be opened, reset status variable
		if (visible) { user_pressed_cancel=false; }
		// The reset happens before the modal show blocks, so the state read afterwards reflects
		// only this showing.
		super.setVisible(visible);
	}

	/**
	 * Returns one entry per component in component order. A combo box with no selection throws,
	 * and an unsupported type leaves its entry null.
	 */
	public String[] getUserInput() {
		String[] _input = new String[components.length];
		for(int i = 0; i < components.length; i++) {
			if(components[i] instanceof JTextField) {
				_input[i] = ((JTextField) components[i]).getText();
			} else if(components[i] instanceof JComboBox) {
				_input[i] = ((JComboBox<?>) components[i]).getSelectedItem().toString();
			} else if(components[i] instanceof JCheckBox) {
				_input[i] = String.valueOf(((JCheckBox) components[i]).isSelected());
			}
		}
		return (_input);
	}

	/**
	 * Returns the status of the dialog. true: user closed the dialog by clicking the close-button (x) or cancel-button false: user clicked the Ok-Button or did not yet touch the dialog
	 */
	public static boolean user_canceled() {
		return (user_pressed_cancel);
	}

	@Override
	public void keyPressed(KeyEvent e) {
		// Registered on the buttons, the fields and the dialog, so Escape and Enter act anywhere,
		// and Enter pressed while a button has focus clicks that button.
		if(((e.getSource() == cancelButton) && (e.getKeyCode() == KeyEvent.VK_ENTER)) || (e.getKeyCode() == KeyEvent.VK_ESCAPE)) {
			cancelButton.doClick();
		} else if(e.getKeyCode() == KeyEvent.VK_ENTER) {
			okButton.doClick();
		}
	}

	@Override
	public void keyReleased(KeyEvent arg0) {
	}

	@Override
	public void keyTyped(KeyEvent arg0) {
	}

	@Override
	public void windowActivated(WindowEvent arg0) {
	}

	@Override
	public void windowClosed(WindowEvent arg0) {
		// Also fires after Ok disposes the dialog, so user_canceled can report true after Ok has
		// been pressed.
		user_pressed_cancel = true;		
	}

	@Override
	public void windowClosing(WindowEvent arg0) {
		user_pressed_cancel = true;		
	}

	@Override
	public void windowDeactivated(WindowEvent arg0) {
	}

	@Override
	public void windowDeiconified(WindowEvent arg0) {
	}

	@Override
	public void windowIconified(WindowEvent arg0) {
	}

	@Override
	public void windowOpened(WindowEvent arg0) {
	}

	private class ActionHandler implements ActionListener {

		@Override
		public void actionPerformed(ActionEvent _actionEvent) {
			String _cmd = _actionEvent.getActionCommand();

			if(CANCEL_BUTTON_ACTION_COMMAND.equals(_cmd)) {
				user_pressed_cancel = true;
				setVisible(false);
			} else {
				// Get user-input from different components
				if(getNumPrompts()>0) {
					results = getUserInput();
					// If this Dialog was created with a "Username"-Input_Field, set the username for the window-title/headerlabel
					if(prompt[0].equalsIgnoreCase(USERNAME)) {
						setUserName(results[0]);
					}
				}
				setVisible(false);
			}
		}
	}

	public void locateOnScreen(Component c) {
		final Dimension componentSize = c.getSize();
		final Dimension screenSize = c.getToolkit().getScreenSize();
		// Centers the component on the primary screen. For a 650x510 component on 1920x1080 the
		// result is (635, 285).
		final int x = (screenSize.width - componentSize.width) / 2;
		final int y = (screenSize.height - componentSize.height) / 2;
		c.setLocation(x, y);
	}

	public static void main(String[] args) {
		final String _prompt[] = new String[] { "label 1", "label 2", "Password" };
		boolean[] echo = new boolean[] { true, true, false };
		String[] results = InteractiveDialog.createDialog("Test", "That is only a test ...", 3, _prompt, echo);
		if(results != null) {
			for(int i = 0; i < results.length; i++) {
				System.out.println(_prompt[i] + ":" + results[i]);
			}
		}
	}

	private JComponent buildInstructionPanel() {
		titleLabel = new JLabel(getHeaderLabel());
		titleLabel.setFont(new Font("Tahoma", Font.BOLD, 14));
		titleLabel.setForeground(Color.BLACK);

		msgLabel = new JLabel(getInstruction());
		msgLabel.setFont(new Font("Tahoma", Font.PLAIN, 12));
		msgLabel.setForeground(Color.BLACK);

		JPanel panel = new JPanel(new BorderLayout());
		panel.add(titleLabel, BorderLayout.NORTH);
		panel.add(msgLabel, BorderLayout.SOUTH);
		panel.setBorder(DIALOG_BORDER);
		// Add separator to lower part of panel
		JPanel panel2 = new JPanel(new BorderLayout());
		JSeparator separator = new JSeparator(SwingConstants.HORIZONTAL);
		panel2.add(separator, BorderLayout.PAGE_END);
		panel2.add(panel, BorderLayout.CENTER);

		return (panel2);
	}

	private JComponent buildInputPanel() {
		final int numPrompts = getNumPrompts();
		JLabel label;
		JPanel panel = new JPanel(new SpringLayout());

		for(int i = 0; i < numPrompts; i++) {
			// Prompt labels are right-aligned in the left column of a two-column grid.
			label = new JLabel(prompt[i], SwingConstants.TRAILING);
			panel.add(label);
			if((components[i] instanceof JTextField) && !echo[i]) {
				// Replaces the caller's text field in the array, so getUserInput reads the
				// password field and not the original.
				components[i] = new JPasswordField();
				((JPasswordField) components[i]).setEchoChar('*');
			}
			components[i].addKeyListener(this);
			components[i].setPreferredSize(new Dimension(150, 22));
			label.setLabelFor(components[i]);
			panel.add(components[i]);
		}
		// Lays the panel out as numPrompts rows by 2 columns, with 6 px initial offset and 6 px
		// gaps.
		SpringUtilities.makeCompactGrid(panel, numPrompts, 2, 6, 6, 6, 6);
		panel.setBorder(DIALOG_BORDER);

		return (panel);
	}

	private Component buildButtonPanel() {
		// Define Button-Objects
		okButton = new JButton(OK_TEXT);
		cancelButton = new JButton(CANCEL_TEXT);
		// Set the action commands for each button
		okButton.setActionCommand(OK_BUTTON_ACTION_COMMAND);
		cancelButton.setActionCommand(CANCEL_BUTTON_ACTION_COMMAND);
		// Register button events
		ActionHandler actionHandler = new ActionHandler();
		okButton.addActionListener(actionHandler);
		cancelButton.addActionListener(actionHandler);
		// Add keylistener to react on keyevents if user does not use the mouse
		okButton.addKeyListener(this);
		cancelButton.addKeyListener(this);
		// Match buttonsize
		Dimension buttonSize = new Dimension(80, 25);
		okButton.setMinimumSize(buttonSize);
		cancelButton.setMinimumSize(buttonSize);
		okButton.setPreferredSize(buttonSize);
		cancelButton.setPreferredSize(buttonSize);
		// Add components to panel
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.LINE_AXIS));
		panel.setBorder(DIALOG_BORDER);
		panel.add(Box.createHorizontalGlue());
		panel.add(okButton);
		panel.add(Box.createRigidArea(new Dimension(10, 0)));
		panel.add(cancelButton);
		JPanel panel2 = new JPanel(new BorderLayout());
		JSeparator separator = new JSeparator(SwingConstants.HORIZONTAL);
		panel2.add(separator, BorderLayout.PAGE_START);
		panel2.add(panel, BorderLayout.CENTER);

		return (panel2);
	}

	private void reload() {
		// Add content-pane
		getContentPane().add(buildContentPane());
		// Handle keyevents
		addKeyListener(this);
		// Set sizing of dialogs
		pack();
		// Now select one screen depending on where the parent lives
		setLocationRelativeTo(frame);
		// Show dialog
		setVisible(true);
	}

	private String getInstruction() {
		return (instruction);
	}

	private void setInstruction(String _instruction) {
		String newLine = System.getProperty("line.separator");
		// Each separator character is a delimiter, so empty lines are dropped. "a\n\nb" becomes
		// <HTML>a<BR>b<BR></HTML>.
		StringTokenizer st = new StringTokenizer(_instruction, newLine);

		instruction = "<HTML>";

		while (st.hasMoreTokens()) {
			instruction += st.nextToken() + "<BR>";
		}

		instruction += "</HTML>";
	}

	private void setEcho(boolean[] _echo) {
		echo = _echo;
	}

	private String getTitleLabel() {
		String profile = getProfileName();
		if(profile.length() > 0) {
			return (profile);
		} else {
			return (DEFAULT_HEADER);
		}
	}

	private int getNumPrompts() {
		return (numPrompts);
	}

	private void setNumPrompts(int _numPrompts) {
		numPrompts = _numPrompts;
	}

	private String getProfileName() {
		return (profile);
	}

	public static void setProfileName(String _profile) {
		// A null profile throws here, and a blank one leaves the previous profile unchanged.
		if(_profile.trim().length() > 0) {
			profile = _profile;
		}
	}

	private void setPrompt(String[] _prompt) {
		// With no prompts the labels are dropped, so prompt may be null even if an array was
		// passed in.
		if(numPrompts < 1) {
			prompt = null;
		} else {
			prompt = _prompt;
		}
	}

	private String getUserName() {
		return (user);
	}

	public static void setUserName(String _username) {
		user = _username;
	}

	private String getHeaderLabel() {
		String username = getUserName();
		if(username.length() > 0) {
			return (USERNAME + ": " + username);
		} else {
			return ("");
		}
	}

	private void setComponents(JComponent[] _components) {
		this.components = _components;
	}

	private void validateComponents() throws InvalidObjectException {
		for(int i = 0; i < components.length; i++) {
			// Only these three types can be read by getUserInput. A null entry throws
			// NullPointerException here instead.
			if(!(components[i] instanceof JTextField) && !(components[i] instanceof JComboBox) && !(components[i] instanceof JCheckBox)) {
				throw new InvalidObjectException("The component is not supported at the moment! - " + components[i].getClass().getName());
			}
		}
	}
}
