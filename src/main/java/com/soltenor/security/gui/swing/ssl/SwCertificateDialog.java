/*
 * Asks the user, in a modal warning dialog, to pick one of the caller's options for a certificate.
 * The constructor builds a JOptionPane with one button per option plus a View Certificate button,
 * all handled by actionPerformed. askCert puts the warning text in the scrolling area, packs the
 * dialog and shows it, blocking until an option button hides it, then returns that option's index.
 * View Certificate opens a CertificateViewer on the chain and leaves this dialog open.
 */
package com.soltenor.security.gui.swing.ssl;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.security.cert.X509Certificate;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.WindowConstants;

/**
 * Provides a dialog window for accepting or rejecting a certificate 
 * with warning(s).
 * 
 */
public class SwCertificateDialog extends JDialog implements ActionListener {

	private static final long serialVersionUID = 6117581310155715289L;
	private static final String LABEL_DIALOG_TITLE = "Certificate Warning"; 
	private static final String LABEL_INTRO = "The certificate had the following warning(s):";
	private static final String LABEL_WARNING = "Accepting this certificate might compromise security!";
	private static final String LABEL_VIEW_CERT = "View Certificate";
	private static final String ACTION_VIEW_CERT = "viewCertificate";
	
    public static final int CERT_REJECT = 0;
    public static final int CERT_SESSIONACCEPT = 1;
    public static final int CERT_ALWAYSACCEPT = 2;

	private JTextArea textArea = null;
	/**
	 * Stays -1 until an option button is pressed, and askCert does not reset it, so it keeps the
	 * last choice across calls.
	 */
	private int choice = -1;
	private X509Certificate[] theChain = null;
	private String[] options = null;
	private JOptionPane optionPane = null;
	/**
	 * Holds options.length + 1 buttons, the last one being View Certificate.
	 */
	private JButton[] buttons = null;
	/**
	 * Public constructor
	 * @param chain X509Certificate[] containing the certificate chain to be displayed.
	 * @param opts options to be displayed to the user on the dialog window.
	 */
	public SwCertificateDialog(X509Certificate[] chain, String[] opts)
	{
		this.options = opts;
		this.theChain = chain;
		init();
	}
	/**
	 * Initializes the dialog window. 
	 */
	private void init()
	{
		this.setModal(true);
		this.setTitle(LABEL_DIALOG_TITLE);
        // Closing the window does nothing, so only an option button can end the wait in askCert.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		
		textArea = new JTextArea();
		textArea.setEditable(false);
		textArea.setLineWrap(true);
		textArea.setWrapStyleWord(true);
		textArea.setBackground(Color.white);
		textArea.setBorder(BorderFactory.createEmptyBorder());

		JScrollPane scrollPane = new JScrollPane (textArea);
		scrollPane.setVerticalScrollBarPolicy
             (JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		// Keeps the warning area small; longer text scrolls vertically.
		scrollPane.setPreferredSize(new Dimension(250, 50));

		int i = 0;
		// The opts array must not be null, because its length sizes the button array.
		buttons = new JButton[options.length + 1];
		for (; i < options.length; i++) {
			buttons[i] = new JButton(options[i]);
			buttons[i].setActionCommand(options[i]);
			buttons[i].addActionListener(this);
		}
		buttons[i] = new JButton(LABEL_VIEW_CERT);
		buttons[i].setActionCommand(ACTION_VIEW_CERT);
		buttons[i].addActionListener(this);

		// Passing these buttons as the option objects replaces the pane's own yes, no and cancel
		// buttons, so clicks reach this dialog's listener; the " " entry adds a blank line below
		// the warning.
		optionPane = new JOptionPane(new Object[] {LABEL_INTRO, scrollPane, LABEL_WARNING, " "}, 
									JOptionPane.WARNING_MESSAGE, 
									JOptionPane.YES_NO_CANCEL_OPTION,  
									null,
 									buttons);
		this.getContentPane().add(optionPane);
		Container cnt = this.getParent();
		if (cnt != null)
		{
			this.setLocationRelativeTo(cnt);
		}
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		String actionRq = e.getActionCommand();
		if (null == actionRq)
			return; 

		// Opens a nested modal viewer parented to this dialog and returns without hiding, so the
		// user comes back to the choice; a null chain makes the button do nothing.
		if (ACTION_VIEW_CERT.equals(actionRq))
		{
			if (null != this.theChain)
				new CertificateViewer(this, theChain);
			return;
		}

		// Matches the command against the option labels, so duplicate labels resolve to the first
		// index. With {"Accept for this session", "Reject"}, pressing Reject sets choice to 1.
		for (int i = 0; i < options.length; i++) {
			if (options[i].equals(actionRq)) {
				choice = i;
				break;
			}
		}

		// Hiding ends the modal setVisible call in askCert, which then returns choice.
		this.setVisible(false);
	}
	/**
	 * Shows the window with the given warning and returns the index of the
	 * chosen option, or -1 if none was chosen.
	 */
	public int askCert(String warning)
	{
		// The text is set before pack so the dialog is sized around it.
		this.textArea.setText(warning);
        this.validate();
        this.pack();
        this.setResizable(false);
        this.setVisible(true);
        return choice;
	}

	/**
	 * Passes a null chain, so View Certificate does nothing here.
	 */
	public static void main(String[] args){
		SwCertificateDialog swc = new SwCertificateDialog(null, new String[] {"Accept for this session", "Reject"});
        swc.validate();
        swc.pack();
        swc.setVisible(true);
	}
}
