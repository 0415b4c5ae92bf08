package com.telnono.util.security;

import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Lets you encrypt text using a Swing dialog.
 *
 */
@SuppressWarnings("serial")
public class SwingStringEncrypter extends JDialog implements ActionListener, KeyListener, WindowListener {

	private JTextField plainTextField = null;
	private JPanel panel = null;
	private JButton encryptButton = null;
	private JButton leaveButton = null;
	private JTextField encryptedTextField = null;
	private JPanel buttonPanel = null;
	private Securer securer = null;

	/**
	 * @param frame - the owner frame
	 * @param modal - true for modal
	 */
	public SwingStringEncrypter(final JFrame frame, final boolean modal) {
		super(frame, modal);
		this.addWindowListener(this);
		this.securer = SecureFactory.getSecurer(new KeyHolder());
		// create text field for input
		this.plainTextField = new JTextField(10);
		JLabel label = new JLabel("Please enter your plain text here: ");
		label.setLabelFor(plainTextField);

		// create text field for output
		this.encryptedTextField = new JTextField(15);
		this.encryptedTextField.setVisible(false);

		// panel for input and output
		this.panel = new JPanel(new GridLayout(0, 1));
		this.panel.add(label);
		this.panel.add(plainTextField);
		this.panel.add(encryptedTextField);

		getContentPane().add(panel);

		this.plainTextField.setActionCommand("Encrypt");
		this.plainTextField.addActionListener(this);

		// panel for button
		this.buttonPanel = new JPanel(new FlowLayout(5, 60, 5));

		// add the encrypt buttton
		this.encryptButton = new JButton("Encrypt");
		this.encryptButton.addActionListener(this);
		this.encryptButton.addKeyListener(this);
		buttonPanel.add(encryptButton);
		
		// add the leave button
		this.leaveButton = new JButton("Leave");
		this.leaveButton.addActionListener(this);
		this.leaveButton.addKeyListener(this);
		this.buttonPanel.add(leaveButton);
		
		// add the buttons to the panel for layout
		this.panel.add(buttonPanel);

		// additional settings
		setTitle("Acmeware String Encryter");
		pack();
		setLocationRelativeTo(frame);
		setSize(350, 150);
		setResizable(false);
		setVisible(true);
	}

	/**
	 * Main program entry point to run the class. Builds the frame for the
	 * dialog, and sets to the default close operation, then launches the
	 * dialog.
	 */
	public static void main(final String[] args) {
		JFrame frame = new JFrame();
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		@SuppressWarnings("unused")
		SwingStringEncrypter encrypter = new SwingStringEncrypter(frame,true);
		// The modal dialog returns here once Leave hides it; the frame and its dialog go, so the tool ends.
		frame.dispose();
	}

	/*
	 * Handles both the Encrypt button and the Enter key in the plain text
	 * field, whose action command is "Encrypt": the plain text is encrypted
	 * and shown in the output field. Any other action hides the dialog.
	 */
	public void actionPerformed(final ActionEvent event) {
		if (event.getActionCommand().equals("Encrypt")) {
			this.encryptedTextField.setText(this.securer.encrypt(this.plainTextField.getText()));
			this.encryptedTextField.setVisible(true);
		} else {
			this.setVisible(false);
		}
	}

	/*
	 * A key pressed on the Encrypt button clicks it; a key pressed on any
	 * other source clicks the Leave button.
	 */
	public void keyPressed(final KeyEvent event) {
		if (event.getSource().equals(this.encryptButton)) {
			this.encryptButton.doClick();
		} else {
			this.leaveButton.doClick();
		}
	}

	/*
	 * Defined here solely to meet the implementation requirements of the
	 * KeyListener interface.
	 */
	public void keyReleased(final KeyEvent event) {
	}

	/*
	 * Defined here solely to meet the implementation requirements of the
	 * KeyListener interface.
	 */
	public void keyTyped(final KeyEvent event) {
	}

	/*
	 * Defined here solely to meet the implementation requirements of the
	 * WindowListener interface.
	 */
	public void windowActivated(final WindowEvent event) {

	}

	/*
	 * Closing the window follows the same path as the Leave button.
	 */
	public void windowClosed(final WindowEvent event) {
		this.leaveButton.doClick();
	}

	/*
	 * Defined here solely to meet the implementation requirements of the
	 * WindowListener interface.
	 */
	public void windowClosing(final WindowEvent event) {
	}

	/*
	 * Defined here solely to meet the implementation requirements of the
	 * WindowListener interface.
	 */
	public void windowDeactivated(final WindowEvent event) {
	}

	/*
	 * Defined here solely to meet the implementation requirements of the
	 * WindowListener interface.
	 */
	public void windowDeiconified(final WindowEvent event) {
	}

	/*
	 * Defined here solely to meet the implementation requirements of the
	 * WindowListener interface.
	 */
	public void windowIconified(final WindowEvent event) {
	}

	/*
	 * Defined here solely to meet the implementation requirements of the
	 * WindowListener interface.
	 */
	public void windowOpened(final WindowEvent event) {
	}
}
