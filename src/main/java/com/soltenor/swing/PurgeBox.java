/*
 * Asks in a JOptionPane-based dialog whether an existing file should be replaced, and reports the
 * answer through the IXF object's replace and done fields. Yes sets replace to true and No sets it
 * to false; closing the window also sets it to false. Each of these paths then sets done and
 * disposes the dialog. The button labels, message and title come from the application's resource
 * map, and the constructor shows the dialog itself.
 */
package com.soltenor.swing;

import com.soltenor.ixf.IXF;
import com.soltenor.j6530.application.AbstractUIApplication;
import com.soltenor.j6530.base.set.GroupIDsSet;
import com.soltenor.j6530.base.set.ResourceTypeIDsSet;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

public class PurgeBox implements ActionListener, WindowListener {

    private JButton yesButton;
    private JButton noButton;

    private static final String YES = "Yes";
    private static final String NO = "No";
    private static final String FILEERROR= "FileCreErr";
    private IXF ixf;
    private JDialog myDialog = null;

    public PurgeBox(IXF ixf, String tempfile){
    	this.ixf = ixf;
    	yesButton = new JButton(AbstractUIApplication.RESOURCE_MAP.getString(com.soltenor.j6530.application.ResourceIDs.getResourceID(GroupIDsSet.IO.toInt(), ResourceTypeIDsSet.LABEL.toInt(), "yes")));
    	noButton = new JButton(AbstractUIApplication.RESOURCE_MAP.getString(com.soltenor.j6530.application.ResourceIDs.getResourceID(GroupIDsSet.IO.toInt(), ResourceTypeIDsSet.LABEL.toInt(), "no")));
    	// actionPerformed tells the choice from these names, not from the localized button texts.
    	yesButton.setName(YES);
    	noButton.setName(NO);

    	yesButton.addActionListener(this);
    	noButton.addActionListener(this);


    	Object[] options = {yesButton, noButton};
    	// Wrapping the message in HTML tags lets the label render any markup in the resource text.
    	JOptionPane dialog = new JOptionPane(new StringBuilder().append("<HTML>").append(AbstractUIApplication.RESOURCE_MAP.getString(com.soltenor.j6530.application.ResourceIDs.getResourceID(GroupIDsSet.IO.toInt(), ResourceTypeIDsSet.LABEL.toInt(), "FileExists"))).append("</HTML>").toString(),
    			JOptionPane.QUESTION_MESSAGE,
    			JOptionPane.YES_NO_OPTION);

    	// With custom buttons as options, a click does not close the dialog, so actionPerformed
    	// hides and disposes it.
    	dialog.setOptions(options);

    	myDialog  = dialog.createDialog(null,AbstractUIApplication.RESOURCE_MAP.getString(com.soltenor.j6530.application.ResourceIDs.getResourceID(GroupIDsSet.IO.toInt(), ResourceTypeIDsSet.LABEL.toInt(), "FileCreErr")));
    	myDialog.addWindowListener(this);
    	// createDialog returns a modal dialog, so this call blocks until a listener hides it.
    	myDialog.setVisible(true);

    }

	public void actionPerformed(ActionEvent arg0) {
		Object source = arg0.getSource();
		if (source instanceof JButton){
			String name = ((JButton)source).getName();
			if (name.equals(YES)){
				ixf.replace = true;
			} else if (name.equals(NO)){
				ixf.replace = false;
			}
			
			// replace is assigned before done, so done only turns true once the answer is in
			// place.
			ixf.done = true;
			myDialog.setVisible(false);
			myDialog.dispose();
		}
		
	}

	public void windowOpened(WindowEvent e) {
	}

	/**
	 * Closing the window from its frame counts as No.
	 */
	public void windowClosing(WindowEvent e) {
		ixf.replace = false;
		ixf.done = true;
		myDialog.setVisible(false);
		myDialog.dispose();
		
	}

	public void windowClosed(WindowEvent e) {
	}

	public void windowIconified(WindowEvent e) {
	}

	public void windowDeiconified(WindowEvent e) {
	}

	public void windowActivated(WindowEvent e) {
	}

	public void windowDeactivated(WindowEvent e) {
	}
}
