/*
 * Modal dialog with one text field that asks for a hexadecimal Unicode character, kept as a single
 * shared instance. getUnicodeDialog creates the dialog on first use, and closeDialog clears the
 * reference so the next call builds a fresh one. Clicking OK, or pressing any key while the OK
 * button has focus, copies the field text into param. The base class then disposes the window and
 * hands param to the client.
 */
package dialogs;

import java.awt.BorderLayout;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.Border;

public class Unicode extends JDialog implements KeyListener {

	private static final long serialVersionUID = -6191716870737716840L;
	private static Unicode UNICODEDIALOG = null;
	private JTextField codeT;
	private JButton okButton, cancelButton;

	/**
	 * Returns the cached dialog; title and client are ignored when one already exists.
	 */
	public static Unicode getUnicodeDialog(JFrame f, String title, JDClient client) {
		if (null == UNICODEDIALOG)
			UNICODEDIALOG = new Unicode(f, title, client);
		return UNICODEDIALOG;
	}
	
	private Unicode(JFrame f, String title, JDClient client) {
		super(f, title, client, true);
		JPanel tmp = new JPanel();
		tmp.setSize(300, 300);
	
		codeT = new JTextField(20);
		Border blackLine = BorderFactory.createTitledBorder("Enter Hex Unicode Character");
		codeT.setBorder(blackLine);
	
		JPanel buttonPane = new JPanel();
		buttonPane.setLayout(new BorderLayout());
		okButton = new JButton(OK);
		okButton.setName(OK);
		okButton.addKeyListener(this);
		okButton.addActionListener(this);
		buttonPane.add(okButton, BorderLayout.EAST);
		setLayout(new BorderLayout());

		add(tmp, BorderLayout.NORTH);
		add(codeT, BorderLayout.CENTER);
		add(buttonPane, BorderLayout.SOUTH);
		addWindowListener(this);
		setResizable(false);
		pack();
	}

	protected void closeDialog() {
		UNICODEDIALOG = null;
	}

	protected void performOk() {
		// The text is captured before super.performOk, which passes param to the client.
		param = codeT.getText();
		super.performOk();
	}

	/**
	 * Launch the application.
	 */
	public static void main(String args[]) {
		JFrame j= new JFrame();
		Unicode sample = Unicode.getUnicodeDialog(j,"Unicode Dialog",null);
		sample.setVisible(true);
	}

	public void keyPressed(KeyEvent e) {
		// Any key pressed while the OK button has focus acts as an OK click.
		okButton.doClick();
	}

	public void keyReleased(KeyEvent e) { }

	public void keyTyped(KeyEvent e) { }
}
