/*
 * Asks the user what to do about a file name through a modal dialog that wraps a JOptionPane
 * offering Rename, Overwrite and Cancel. Rename keeps the dialog open and switches the same pane
 * to an editable name field with OK and Cancel. propertyChange reacts to the pane's value changes
 * and hides the dialog on each final choice. Afterwards getValidatedText gives the typed name,
 * null for Overwrite or an empty name, or "-1" for Cancel or closing the window. Each showing
 * starts again at the first stage.
 */
package com.soltenor.swing.dialogs;

import com.soltenor.util.InvokeMethodHandler;
import com.soltenor.util.ResourceMap;

import java.awt.Container;
import java.awt.Frame;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

public class RenameFileDialog extends JDialog
	implements ActionListener, PropertyChangeListener {
	
	private static final long serialVersionUID = 858431242610317884L;
	
	/**
	 * Set as the pane value when the window is closed; its string form "-1" becomes the cancel
	 * result.
	 */
	public static final Integer CANCEL_OPTION = -1;
	
	private static final String CMD_RENAME = "Rename";
	private static final String CMD_OVERWRITE = "Overwrite";
	private static final String CMD_CANCEL = "Cancel";
	
	/**
	 * Buttons for the first stage, with Rename as the default.
	 */
	private static final Object[] BUTTONBAR_1 = { CMD_RENAME, CMD_OVERWRITE, CMD_CANCEL };
	
	private static final String CMD_OK = "OK";
	
	private static final Object[] BUTTONBAR_2 = { CMD_OK, CMD_CANCEL };
	
	private static final String KEY_TITLE = "title";
	
	private static final String KEY_LABEL_1 = "label.1";
	private static final String KEY_LABEL_2 = "label.2";
	private static final String KEY_LABEL_3 = "label.3";
	private static final String KEY_LABEL_4 = "label.4";
	private static final String KEY_ICON_16x16 = "icon.16x16";
	
	private Object[] initialComponents;
	/**
	 * Both message arrays hold the same text field, so the name carries over when the dialog
	 * switches to the rename stage.
	 */
	private Object[] renamingComponents;
	
	private JTextField fileNameField = null;
	private JOptionPane optionPane = null;
	
	private String typedText = null;
	
	private static final ResourceMap RESOURCE_MAP = new ResourceMap(RenameFileDialog.class);
	
	public RenameFileDialog(Frame parent, Container container) {
		// Modal, so setVisible(true) blocks until one of the hide paths runs; main depends on this
		// to read the result afterwards.
		super(parent, true);
		setTitle(RESOURCE_MAP.getString(KEY_TITLE));
		InvokeMethodHandler.invokeMethod("setIconImage", this, new Class[] { Image.class }, new Object[] { RESOURCE_MAP.getImage(KEY_ICON_16x16) });
		
		initComponents();
				
		setLocationRelativeTo(container);
		
		optionPane.addPropertyChangeListener(this);		
		
		setContentPane(optionPane);
		// The close button is routed through the pane value, so propertyChange handles it like
		// Cancel.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent we) {
				optionPane.setValue(CANCEL_OPTION);
			}
		});
		addComponentListener(new ComponentAdapter() {
			public void componentShown(ComponentEvent ce) {
			}
		});
	}
	
	/**
	 * Builds the field and pane only once. On each later call it reloads the labels and returns to
	 * the first stage: a read-only field, the first message and three buttons.
	 */
	private void initComponents() {		
		if (null == fileNameField) {
			fileNameField = new JTextField(25);
			fileNameField.addActionListener(this);
		}
		fileNameField.setEditable(false);	
		
		String lbl_1 = RESOURCE_MAP.getString(KEY_LABEL_1);
		String lbl_2 = RESOURCE_MAP.getString(KEY_LABEL_2);	
		initialComponents = new Object[] {lbl_1, lbl_2, fileNameField, " "};
	    
		String lbl_3 = RESOURCE_MAP.getString(KEY_LABEL_3);
		String lbl_4 = RESOURCE_MAP.getString(KEY_LABEL_4);
		renamingComponents = new Object[] {lbl_3, lbl_4, fileNameField, " "};
		
		if (null == optionPane) {
			// The custom options array replaces the YES_NO buttons.
			optionPane = new JOptionPane(initialComponents, JOptionPane.ERROR_MESSAGE,
					JOptionPane.YES_NO_OPTION, null, BUTTONBAR_1, BUTTONBAR_1[0]);
		}
		else {
			optionPane.setMessage(initialComponents);
			optionPane.setOptions(BUTTONBAR_1);
		}
	}
	
	public void setFileName(String txt) {
		fileNameField.setText(txt);
	}
	
	/**
	 * Enter in the field submits the dialog the same way as clicking OK.
	 */
	public void actionPerformed(ActionEvent aE) {
		optionPane.setValue(CMD_OK);
	}
	
	/**
	 * Resets to the first stage before the blocking super call, so a dialog that ended in rename
	 * mode opens fresh.
	 */
	public void setVisible(boolean b) {
		if(b) {
			initComponents();
		}
		super.setVisible(b);
	}
	
	public void clearAndHide() {
		fileNameField.setText(null);
		super.setVisible(false);
	}
	
	public String getValidatedText() {
		return typedText;
	}

	/**
	 * Acts only on value events from its own pane while the dialog is visible.
	 */
	public void propertyChange(PropertyChangeEvent pE) {
		
		String prop = pE.getPropertyName();
		
		if (isVisible() && (pE.getSource() == optionPane)
			    && (JOptionPane.VALUE_PROPERTY.equals(prop) ||
			        JOptionPane.INPUT_VALUE_PROPERTY.equals(prop))) {
			     Object value = optionPane.getValue();

			     if (value == JOptionPane.UNINITIALIZED_VALUE) {
			        //ignore reset
			        return;
			     }

			     //Reset the JOptionPane's value.
			     //If you don't do this, then if the user
			     //presses the same button next time, no
			     //property change event will be fired.
			     optionPane.setValue(
			                JOptionPane.UNINITIALIZED_VALUE);

			     // Matches both the Integer from the window close and the Cancel button string.
			     if (value.equals(CANCEL_OPTION) || value.equals(CMD_CANCEL)) {
			    	 typedText = CANCEL_OPTION.toString();
			    	 clearAndHide();
			     }
			     else if (value.equals(CMD_RENAME)) {
			    	 // Does not close the dialog. It makes the field editable, keeps the current
			    	 // name as starting text and swaps in the OK/Cancel stage.
			    	 fileNameField.setEditable(true);
			    	 optionPane.setMessage(renamingComponents);
			    	 optionPane.setOptions(BUTTONBAR_2);
			    	 fileNameField.requestFocusInWindow();			    	 
			     }
			     else if (value.equals(CMD_OVERWRITE)) {
		    		 // Gives the same null result as an empty typed name.
		    		 typedText = null;
		    		 clearAndHide();		    		 
		    	 }
		         else {
		            // Reached by OK or by Enter. Empty text yields null instead of an empty
		            // string.
		            String str = fileNameField.getText();
		            if ((str.length() > 0)) {
		                typedText = str;		                
		            } else {
		                typedText = null; 		                
		            }		            
		            clearAndHide();
		        }
			 }
	}
	
	/**
	 * Shows the dialog with a sample name, then prints the choice once the modal call returns.
	 */
	public static void main(String[] args) {
		RenameFileDialog dialog = new RenameFileDialog(new Frame(), null);
		dialog.setFileName("test.prop");		
	
		dialog.validate();		
		dialog.pack();
		dialog.setVisible(true);		
		System.out.println("Antwort=" + dialog.getValidatedText());
	}
}
