/*
 * Shows a dialog with a progress bar above a read-only log of status messages, which a property
 * change listener fills in. The listener appends each non-null "newStatMessage" value. A value
 * starting with "ERROR" or "Error" switches the dialog into error state, which swaps the header
 * icon, the header description and the window icon. stopProgressBar fills the bar, and in error
 * state turns it red with error text. Hiding through setMonitorVisible(false), or calling dispose,
 * clears the log and the error state.
 */
package com.soltenor.swing;

import com.soltenor.j6530.application.AbstractUIApplication;
import com.soltenor.j6530.application.ResourceIDs;
import com.soltenor.j6530.base.Messages;
import com.soltenor.j6530.base.set.GroupIDsSet;
import com.soltenor.j6530.base.set.ResourceTypeIDsSet;
import com.soltenor.j6530.component.HeaderPanel;
import com.soltenor.util.InvokeMethodHandler;
import com.soltenor.util.ResourceMap;
import com.jgoodies.forms.layout.Sizes;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Insets;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class TaskProgressMonitor extends JDialog {
	
	private static final long serialVersionUID = 824175376351786235L;
	
	protected static final int ONE_SECOND = 1000;		
	private static final String NEW_LINE = "\n";
	
	private JTextArea taskOutputArea = null;
	private JProgressBar progressBar = null;
	private boolean isError = false;
	private HeaderPanel headerPanel = null;
		
	/**
	 * Set as preferred size in the constructor, before pack, so it becomes the initial dialog
	 * size.
	 */
	private Dimension prefDim = new Dimension(500, 400);
	
	private static final ResourceMap RESOURCE_MAP = AbstractUIApplication.RESOURCE_MAP;
	private final int groupID = GroupIDsSet.PROGRESS_MONITOR.toInt();
	
	/**
	 * Foreground captured before the first reset, so resetProgressBar can undo the red colour set
	 * by stopProgressBar after an error.
	 */
	private Color origin = null;
	private TaskMessagePropertyChangeListener listener = null;
	
	public TaskProgressMonitor() {
		// The owner is a new frame created here, not any existing application window.
		super(new JFrame());
		// Both calls keep the dialog from taking keyboard focus when it appears.
		setFocusable(false);
		setFocusableWindowState(false);
		initComponents();
		setPreferredSize(prefDim);
		setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
		pack();
	}
	
	private void initComponents() {
		buildContentPane();
		setTitle(RESOURCE_MAP.getString(ResourceIDs.getResourceID(groupID, ResourceTypeIDsSet.TITLE.toInt(), null)));
		InvokeMethodHandler.invokeMethod("setIconImage", this, new Class[] { Image.class },
	    		new Object[] { RESOURCE_MAP.getImage(ResourceIDs.getResourceID(groupID, ResourceTypeIDsSet.ICON.toInt(), null))});
	}
	
	private void buildContentPane() {
		JPanel container = new JPanel();
		container.setLayout(new BorderLayout());		
		container.add(buildHeader(), BorderLayout.PAGE_START);		
		container.add(buildMonitor(), BorderLayout.CENTER);
		getContentPane().add(container);
	}
	
	private JComponent buildMonitor() {
		JPanel outputPanel = new JPanel();
		outputPanel.setLayout(new BorderLayout());		
		outputPanel.setBorder(BorderFactory.createEmptyBorder(20, 20, 20, 20));
		
		taskOutputArea = new JTextArea(5, 20);
		taskOutputArea.setMargin(new Insets(5, 5, 5, 5));
		taskOutputArea.setEditable(false);
		
		// Range 0 to 100; stopProgressBar jumps straight to the maximum instead of stepping.
		progressBar = new JProgressBar(0, 100);
		origin = progressBar.getForeground();
		// Runs after origin is captured, so the colour restore inside reset has a value to use.
		resetProgressBar();	
		
		outputPanel.add(progressBar, BorderLayout.PAGE_START);
		outputPanel.add(new JScrollPane(taskOutputArea), BorderLayout.CENTER);
		
		return outputPanel;
	}
	
	/**
	 * Puts the bar back into animated indeterminate mode with fixed text, ready for the next load.
	 */
	private void resetProgressBar() {
		progressBar.setValue(0);
		progressBar.setStringPainted(true);
		progressBar.setIndeterminate(true);
		progressBar.setString("Load Workspace");
		if (null != origin) {
			progressBar.setForeground(origin);
		}
	}
	
	private JComponent buildHeader() {
		headerPanel = new HeaderPanel(
				RESOURCE_MAP.getString(ResourceIDs.getResourceID(groupID, ResourceTypeIDsSet.HEAD.toInt(), null)),
				RESOURCE_MAP.getString(ResourceIDs.getResourceID(groupID, ResourceTypeIDsSet.DESCRIPTION.toInt(), null)),
				RESOURCE_MAP.getIcon(ResourceIDs.getResourceID(groupID, ResourceTypeIDsSet.ICON.toInt(), "40x40")),
				HeaderPanel.DEFAULT_MINIMUM_WIDTH, Sizes.pixel(60));
		
		return headerPanel;
	}

	/**
	 * Clearing runs even when the dialog is not displayable. After dispose the dialog is no longer
	 * displayable, so setVisible is then skipped for both showing and hiding.
	 */
	public void setMonitorVisible(boolean b) {
		if (!b) {
			taskOutputArea.setText("");
			setError(false);
			resetProgressBar();
		}
		if (isDisplayable()) {
			validate();
			setVisible(b);
		}
	}
	
	/**
	 * Without an error the bar ends full and keeps the "Load Workspace" text; with an error it
	 * shows the error message in red.
	 */
	public void stopProgressBar() {				
		progressBar.setIndeterminate(false);
		progressBar.setValue(progressBar.getMaximum());
		if (isError) {
			progressBar.setString(Messages.ERROR_LOADING_WORKSPACE);
			progressBar.setForeground(Color.RED);
		}
	}
	
	/**
	 * Created lazily and then reused, so every caller gets the same listener instance.
	 */
	public PropertyChangeListener getPropertyChangeListener() {		
		if (null == listener) {
			listener = new TaskMessagePropertyChangeListener();
		}
		return listener;
	}
	
	public boolean isError() {
		return isError;
	}
	
	public void dispose() {
		setError(false);
		// The log is cleared before super.dispose, matching what hiding through
		// setMonitorVisible(false) does.
		taskOutputArea.setText("");
		super.dispose();
	}
	
	/**
	 * True loads the "40x40.error" and "error" icon variants plus the error description. False
	 * restores the normal icons and an empty description. Only the error branch repaints the
	 * header.
	 */
	public void setError(boolean b) {		
		isError = b;
		if (isError && null != headerPanel) {			
			headerPanel.setIcon(RESOURCE_MAP.getIcon(ResourceIDs.getResourceID(groupID, ResourceTypeIDsSet.ICON.toInt(), "40x40.error")));
			headerPanel.setDescription(Messages.ERROR_LOADING_WORKSPACE);
			InvokeMethodHandler.invokeMethod("setIconImage", this, new Class[] { Image.class },
					new Object[] { RESOURCE_MAP.getImage(ResourceIDs.getResourceID(groupID, ResourceTypeIDsSet.ICON.toInt(), "error"))});
			headerPanel.repaint();						
		}
		else {
			headerPanel.setIcon(RESOURCE_MAP.getIcon(ResourceIDs.getResourceID(groupID, ResourceTypeIDsSet.ICON.toInt(), "40x40")));
			headerPanel.setDescription("");	
			InvokeMethodHandler.invokeMethod("setIconImage", this, new Class[] { Image.class },
					new Object[] { RESOURCE_MAP.getImage(ResourceIDs.getResourceID(groupID, ResourceTypeIDsSet.ICON.toInt(), null))});
		}
	}
	
	/**
	 * Non-static inner class, because it writes to the enclosing dialog's text area and error
	 * state.
	 */
	class TaskMessagePropertyChangeListener implements PropertyChangeListener {
	   
		public void propertyChange(PropertyChangeEvent event) {
			
			if (!event.getPropertyName().equals("newStatMessage")) return;		
			
			String s = (String)event.getNewValue(); 
			if (null == s)
				return;
			// The case-sensitive prefix check matches only these two spellings, so "error" in
			// lower case does not trigger it. Error lines are still appended to the log.
			if (s.startsWith("ERROR") || s.startsWith("Error")) {
				TaskProgressMonitor.this.setError(true);
			}
		
			taskOutputArea.append(s + NEW_LINE);
		
			// Moving the caret to the end makes the scroll pane follow the newest line.
			taskOutputArea.setCaretPosition(taskOutputArea.getDocument().getLength());
		}
	}
}
