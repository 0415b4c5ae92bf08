/*
 * Answers security callbacks with Swing dialogs. Keyboard-interactive challenges go through
 * InteractiveDialog, which blocks until the user is done; its static cancel flag then decides
 * between returning the answers and throwing. Challenges without prompts only show an error or
 * information box. Confirmation requests choose a dialog by the runtime type of params: none gives
 * a warning option box, certificate arrays go to SwCertificateDialog, and strings are appended to
 * the message.
 */
package com.soltenor.security.callback.gui.swing;

import com.soltenor.security.base.ISecurityCallback;
import com.soltenor.security.callback.ActionInterruptedByUserException;
import com.soltenor.security.gui.swing.ssl.SwCertificateDialog;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;

import javax.security.cert.CertificateEncodingException;
import javax.security.cert.X509Certificate;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class SecurityGuiCallback implements ISecurityCallback {
	
	private int showWarningMessage(String title, String message, String[] options) throws IOException {
		// Returns the index of the chosen entry in options, or JOptionPane.CLOSED_OPTION (-1) when
		// the box is closed; options needs at least one entry because options[0] is the default.
		int ret = JOptionPane.showOptionDialog(new JFrame(), message, title, JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, null, options, options[0]);
		return ret;		
	}

	/* 
	 * (non-Javadoc)
	 * @see com.soltenor.security.base.ISecurityCallback#replyToChallenge(java.lang.String, java.lang.String, int, java.lang.String[], boolean[])
	 */
	@Override
	public String[] replyToChallenge(String _name, String _instruction, int _numPrompts, String[] _prompts, boolean[] _echo) throws Exception {
		String _profile;
		// A null name becomes an empty profile, so the trim and toLowerCase calls below never see
		// null.
		if ((_name==null)) {
			_profile="";
		} else {
			_profile=_name;
		}
		if (_numPrompts>0) {
			// Display textfields/password to read user/password
			if (_profile.trim().length()>0) {
				InteractiveDialog.setProfileName(_profile);
			}
			// The dialog is modal, so this returns only after it is hidden; results is null unless
			// Ok was pressed.
			String[] results = InteractiveDialog.createDialog(_profile, _instruction, _numPrompts, _prompts, _echo);
			// check if user canceled out
			if (InteractiveDialog.user_canceled()) {
				throw new ActionInterruptedByUserException("User canceled authentication process");
			} else {			
				return (results);
			}
		} else {
			// The word "error" in either text, in any case, selects the error icon; either way an
			// empty array, not null, is returned.
			if (_instruction.toLowerCase().contains("error")|| _profile.toLowerCase().contains("error"))  {
				doError(_profile, _instruction);
			} else {
				doInfo(_profile, _instruction);
			}
			String[] results = new String[0];
			return (results);
		}
	}
	
	private void doError(String title, String message) throws IOException {
		JOptionPane.showMessageDialog(new JFrame(), message, title, JOptionPane.ERROR_MESSAGE);
	}
	
	private void doInfo(String title, String message) {
		JOptionPane.showMessageDialog(new JFrame(), message, title, JOptionPane.INFORMATION_MESSAGE);		
	}
	
	@Override
	public int getConfirmationForObjects(String title, String message, Object[] params, String[] buttons, int method) throws IOException {
		if (params == null) {
			// in this case we just want a dialog showing the information
			return showWarningMessage(title, message, buttons);
		} 
		// The javax.security.cert certificates are re-encoded to DER and parsed by the
		// java.security.cert factory, because that is the type SwCertificateDialog takes.
		if (params instanceof X509Certificate[]) {
			// we need to convert the ssl-x509-cert to a pki-x509-cert
			X509Certificate[] _ssl_cert = (X509Certificate[])params;
			java.security.cert.X509Certificate[] _pki_cert = new java.security.cert.X509Certificate[_ssl_cert.length];
			int i=0;
			for (X509Certificate _cert : _ssl_cert) {
				try {
					byte[] _der = _cert.getEncoded();
					ByteArrayInputStream in = new ByteArrayInputStream(_der);
					CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
					_pki_cert[i] = (java.security.cert.X509Certificate) certFactory.generateCertificate(in);
					i++;
				} catch (CertificateEncodingException | CertificateException e) {
					_pki_cert[i] = null;
				}
			}
			return (new SwCertificateDialog(_pki_cert, buttons).askCert(message));
		} else if (params instanceof java.security.cert.X509Certificate[]) {
			// ready for inspection
			return (new SwCertificateDialog((java.security.cert.X509Certificate[])params, buttons).askCert(message));			
		} else if (params instanceof String[]) {
			// handle params as messages to be displayed
			int ret = 0;
			// The extra break leaves a blank line before the appended strings, one per line: "A"
			// with {"x","y"} becomes "A\n\nx\ny".
			message += "\n";
			// set the strings as additional lines to the message that will be appended to the Dialog
			for (int i = 0; i< params.length; i++) {
				message = message+"\n"+(String)params[i];
			}
			ret = showWarningMessage(title, message, buttons);
			return ret;
		} else {
			throw new IOException("getConfirmationForObjects() not yet implemented");
		}
	}
	
	/**
	 * Shows three prompts, the third as a password field, and prints each answer beside its label;
	 * on cancel it prints the exception message instead.
	 */
	public static void main(String[] args) {
		final String _prompt[] = new String[] { "label 1", "label 2", "Password" }; 
		boolean[] echo = new boolean[] {true, true, false};

		ISecurityCallback cb = new SecurityGuiCallback();
		
		try {
			String results[] = cb.replyToChallenge("Test", "That is only a test ...", 3, _prompt, echo);
			if (results!=null) {
				for (int i = 0; i< results.length; i++) {
					System.out.println(_prompt[i] + ":" + results[i]);
				}
			}
		} catch (Exception e) {
			System.out.println(e.getLocalizedMessage());
		}
	}
}
