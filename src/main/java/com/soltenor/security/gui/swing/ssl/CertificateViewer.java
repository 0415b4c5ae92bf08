/*
 * Shows an X.509 certificate chain in a modal dialog, with one tab of labelled, read-only fields
 * per certificate and a Close button that hides the window. The constructor stores the parent and
 * chain, then calls init, which builds the tabbed certificate panel and the button panel, sizes
 * and places the dialog and shows it. Because the dialog is modal, the constructor does not return
 * until Close hides it. getCertAsPanel lays out nine label and value rows, getTextArea builds each
 * value field, and getkeyUsage turns the key usage flags into names.
 */
package com.soltenor.security.gui.swing.ssl;

import com.soltenor.swing.layout.SpringUtilities;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.security.cert.X509Certificate;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.SpringLayout;

/**
 * Provides a dialog window for viewing certificate attributes.
 * 
 */
public class CertificateViewer extends JDialog implements ActionListener {
	
	/**
	 * Set on the Close button, but actionPerformed matches the button by event source, not by this
	 * command.
	 */
	public static final String OK_BUTTON_ACTION_COMMAND = "OkButtonActionCommand";

	private static final long serialVersionUID = 1L;
	/**
	 * Index i names flag i of the array from getKeyUsage, and getkeyUsage relies on that order.
	 */
	private static final String[] PURPOSES = {"digitalSignature", "nonRepudiation", "keyEncipherment",
	                               "dataEncipherment", "keyAgreement",
	                               "keyCertSign", "cRLSign", "encipherOnly", "decipherOnly"};
	
	private static final String LABEL_DIALOG_TITLE = "Certificate Viewer";
	private static final String LABEL_TAB_SERVER = "Server"; 
	private static final String LABEL_TAB_PREFIX = "Issuer ";  
	private static final String LABEL_OK = "Close";
	private static final String LABEL_VERSION = "Version";
	private static final String LABEL_VERSION_V = "V";
	private static final String LABEL_SERIAL_NUMBER = "Serial Number";
	private static final String LABEL_SIG_ALG = "Signature Algorithm";
	private static final String LABEL_ISSUER_DN = "Issuer DN";
	private static final String LABEL_VALIDITY = "Validity";
	private static final String LABEL_UNTIL	 = " UNTIL ";
	private static final String LABEL_PUBLIC_KEY = "Public Key";
	private static final String LABEL_SUBJECT_DN = "Subject DN";
	private static final String LABEL_TYPE = "Type";
	private static final String LABEL_PURPOSE = "Usage";
	
	/**
	 * Created in buildButtonPanel; actionPerformed compares the event source against this
	 * reference.
	 */
	private JButton okButton = null;
	private X509Certificate[] theChain = null;
	private Component parent = null;

	/**
	 * The chain must not be null, because buildCertPanel reads its length; an empty chain gives a
	 * dialog with no tabs.
	 */
	public CertificateViewer(Component parent, X509Certificate[] chain)
	{
		this.parent = parent;
		this.theChain = chain;
		init();
	}
	/**
	 * Builds the certificate panel.
	 * @return a <code>JComponent</code> representing the certificate panel.
	 */
	private JComponent buildCertPanel()
	{
		JTabbedPane pane = new JTabbedPane();
		pane.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);
		pane.setOpaque(true);
		// Walking from the last certificate down and inserting each tab at index 0 puts the
		// certificates in chain order: for a chain of three, Issuer 2 goes in first, then Issuer 1
		// before it, then Server before both, giving Server, Issuer 1, Issuer 2.
		for (int i = theChain.length - 1; i >= 0; i--)
		{
			String tabTitle = (i == 0) ? LABEL_TAB_SERVER : LABEL_TAB_PREFIX + i;
			pane.insertTab(tabTitle, null, getCertAsPanel(theChain[i]), tabTitle, 0);
		}
		return new JScrollPane(pane);
	}
	/**
	 * Builds the button panel. 
	 * @return a <code>JComponent</code> representing the button panel.
	 */
	private JComponent buildButtonPanel()
	{
		okButton = new JButton(LABEL_OK);
		okButton.setActionCommand(CertificateViewer.OK_BUTTON_ACTION_COMMAND);
		okButton.addActionListener(this);
		JPanel pnl = new JPanel();
		pnl.setLayout(new BoxLayout(pnl, BoxLayout.LINE_AXIS));
		// The empty border and the trailing rigid area keep the button off the window edges, and
		// the glue pushes it to the right.
		pnl.setBorder(BorderFactory.createEmptyBorder(0, 10, 10, 10));

		pnl.add(Box.createHorizontalGlue());
		pnl.add(okButton);
		pnl.add(Box.createRigidArea(new Dimension(10, 0)));
		return pnl;
	}
	/**
	 * Builds the raw certificate attributes panel.
	 * @param cert certificate whose attributes will be displayed.
	 * @return a <code>JComponent</code> representing certificate attributes panel.
	 */
	public JPanel getCertAsPanel(X509Certificate cert)
	{
		// Each row adds its label and then its value, and SpringLayout fills the grid in that
		// order, so the pairs must stay adjacent.
		JPanel pnl = new JPanel(new SpringLayout());
		JLabel lblType = new JLabel(LABEL_TYPE);
		pnl.add(lblType);
		JTextArea txtTypeVal = getTextArea(cert.getType().toString());
		lblType.setLabelFor(txtTypeVal);
		pnl.add(txtTypeVal);

		JLabel lblVersion = new JLabel(LABEL_VERSION);
		pnl.add(lblVersion);
		// A version of 3 is shown as "V3".
		JTextArea txtVersionVal = getTextArea(LABEL_VERSION_V + cert.getVersion());
		lblVersion.setLabelFor(txtVersionVal);
		pnl.add(txtVersionVal);

		JLabel lblSerial = new JLabel(LABEL_SERIAL_NUMBER);
		pnl.add(lblSerial);
		JTextArea txtSerialVal = getTextArea(cert.getSerialNumber().toString());
		lblSerial.setLabelFor(txtSerialVal);
		pnl.add(txtSerialVal);

		JLabel lblSigAlg = new JLabel(LABEL_SIG_ALG);
		pnl.add(lblSigAlg);
		JTextArea txtSigAlgVal = getTextArea(cert.getSigAlgName());
		lblSigAlg.setLabelFor(txtSigAlgVal);
		pnl.add(txtSigAlgVal);

		JLabel lblIssuerDN = new JLabel(LABEL_ISSUER_DN);
		pnl.add(lblIssuerDN);
		JTextArea txtIssuerDN = getTextArea(cert.getIssuerDN().toString());
		lblIssuerDN.setLabelFor(txtIssuerDN);
		pnl.add(txtIssuerDN);

		JLabel lblValidity = new JLabel(LABEL_VALIDITY);
		pnl.add(lblValidity);
		// Shown as the start date, " UNTIL ", then the end date.
		JTextArea txtValidity = getTextArea(cert.getNotBefore() + LABEL_UNTIL + 
				cert.getNotAfter().toString());
		lblValidity.setLabelFor(txtValidity);
		pnl.add(txtValidity);

		JLabel lblSubjectDN = new JLabel(LABEL_SUBJECT_DN);
		pnl.add(lblSubjectDN);
		JTextArea txtSubjectDN = getTextArea(cert.getSubjectDN().toString());
		lblSubjectDN.setLabelFor(txtSubjectDN);
		pnl.add(txtSubjectDN);

		JLabel lblPublicKey = new JLabel(LABEL_PUBLIC_KEY);
		pnl.add(lblPublicKey);
		JTextArea txtPublicKey = getTextArea(cert.getPublicKey().toString());
		lblPublicKey.setLabelFor(txtPublicKey);
		pnl.add(txtPublicKey);

		JLabel lblKeyUsage = new JLabel(LABEL_PURPOSE);
		pnl.add(lblKeyUsage);
		// If the certificate has no key usage, the field reads "Not Available"; if no flag is set,
		// the field is empty.
		JTextArea txtKeyUsage = getTextArea(getkeyUsage(cert.getKeyUsage()));
		lblKeyUsage.setLabelFor(txtKeyUsage);
		pnl.add(txtKeyUsage);

		// The 9 rows and 2 columns must match the label and value pairs added above, so adding a
		// field means raising the row count.
		SpringUtilities.makeCompactGrid(pnl, 9, 2, 6, 6, 6, 6);

		return pnl;
	}
	/**
	 * Returns a read only, line wrapping text area containing
	 * <tt>textValue</tt>.
	 */
	public JTextArea getTextArea(String textValue)
	{
		JTextArea txtArea = new JTextArea();
		txtArea.setEditable(false);
		txtArea.setLineWrap(true);
		// With word wrap off, long distinguished names and key text break at any character rather
		// than at spaces.
		txtArea.setWrapStyleWord(false);
		txtArea.setBackground(Color.white);
		txtArea.setBorder(BorderFactory.createLineBorder(Color.gray));
		txtArea.setText(textValue);

		return txtArea;
	}
	/**
	 * Initializes the dialog.
	 */
	private void init()
	{
		// Modal, so the setVisible(true) call at the end blocks the caller until the dialog is
		// hidden.
		this.setModal(true);
		this.setTitle(LABEL_DIALOG_TITLE);
		getContentPane().add(buildCertPanel(), BorderLayout.CENTER);
		getContentPane().add(buildButtonPanel(), BorderLayout.SOUTH);
		// A fixed 700 by 400 size is used instead of pack, and the tab contents scroll within it.
		this.setSize(new Dimension(700, 400));
		this.setLocationRelativeTo(parent);
		this.setVisible(true);
	}
	@Override
	public void actionPerformed(ActionEvent ae) {
		// The dialog is only hidden, not disposed, which is what lets the blocked constructor
		// return.
		if (ae.getSource() == okButton)
		{
			this.setVisible(false);
		}
	}
	/**
	 * Makes the key usage human readable.
	 * @param keyUsage boolean array containing key usage information.
	 * @return <code>String</code> containing printable version of key usage.
	 */
	private String getkeyUsage(boolean[] keyUsage)
	{
		if (keyUsage == null)
			return "Not Available";
		StringBuilder stBuilder = new StringBuilder();
		
		// Bounding by both lengths ignores flags past the nine known names and also accepts
		// shorter arrays. For example, {true, false, true} gives "digitalSignature,
		// keyEncipherment".
		for (int i = 0; i < keyUsage.length && i < PURPOSES.length; i++)
		{
			if (keyUsage[i])
			{
				// A separator is added only before the second and later names, so there is never a
				// leading comma.
				if (stBuilder.length() > 0)
					stBuilder.append(", ");
				stBuilder.append(PURPOSES[i]);
			}
		}
		return stBuilder.toString();
	}
}
