/*
 * Shows a modal Swing dialog with a header, one labelled input row per prompt and Ok/Cancel
 * buttons, and hands back what the user entered. The static createDialog overloads fill in missing
 * arguments and all end in the last one, which clears the static results and constructs the
 * dialog. The constructor builds the content and calls setVisible(true), which blocks for a modal
 * dialog, so construction returns only after the user has answered. actionPerformed stores the
 * input in static results or sets the static cancel flag, and createDialog reads both afterwards.
 * Because results, frame, profile, user and the cancel flag are static, every dialog shares them,
 * and two dialogs open at once would overwrite each other's answers.
 */
package com.soltenor.j6530.application.callback;

import com.soltenor.j6530.application.ResourceIDs;
import com.soltenor.j6530.base.set.GroupIDsSet;
import com.soltenor.j6530.base.set.ResourceTypeIDsSet;
import com.soltenor.j6530.component.HeaderPanel;
import com.soltenor.util.InvokeMethodHandler;
import com.soltenor.util.ResourceMap;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.factories.ButtonBarFactory;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.InvalidObjectException;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * Acts as its own listener: button actions, key presses from the dialog, every input and both
 * buttons, and window events all come back into this instance.
 */
public class InteractiveDialog extends JDialog implements
                                                          ActionListener,
                                                          KeyListener, 
                                                          WindowListener {
	public static final	long serialVersionUID					= 1L;
	
	public static final String OK_BUTTON_ACTION_COMMAND			= "OkButtonActionCommand";
	public static final String CANCEL_BUTTON_ACTION_COMMAND		= "CancelButtonActionCommand";
	
	/**
	 * Used as the minimum, preferred and initial size together, so the dialog always opens at 450
	 * by 800.
	 */
	private static final int MIN_WIDTH							= 450;
	private static final int MIN_HEIGHT							= 800;
	
	private static final String OK_TEXT							= "Ok"; 
	private static final String CANCEL_TEXT						= "Cancel"; 
	private static final String USERNAME						= "Username";
	
	/**
	 * Set only on OK with prompts; cleared before each dialog, so otherwise null is returned.
	 */
	private static String[] results								= null;
	/**
	 * Window title whenever no profile name has been set.
	 */
	private static final String DEFAULT_HEADER					= "J6530 Keyboard Interactive Dialog";
	
	/**
	 * Shared owner frame, replaced by each createDialog call and reused by showLoginFailure; it is
	 * null until the first dialog is created.
	 */
	private static JFrame frame 								= null;

	private int numPrompts										= 1;
	/**
	 * Static and only ever replaced by a non-blank name, so once set it keeps supplying the title
	 * of every later dialog.
	 */
	private static String profile								= "";
	private static String user									= "";
	
	private String instruction			= "";
	private String[] prompt				= null;
	private boolean[] echo				= null;
	
	private JButton okButton			= null;
	private JButton cancelButton		= null;
	private JComponent[] components		= null;
	private String[]     defaultValues  = null;
	/**
	 * Static, cleared each time a dialog is shown and set only by the Cancel action.
	 */
	private static boolean user_pressed_cancel = false;
	private HeaderPanel headerPanel = null;
	private static final ResourceMap RESOURCE_MAP =
									new ResourceMap(null, InteractiveDialog.class);
	
	/**
	 * Stores the configuration, then validates, titles, builds and shows the dialog; with modal
	 * true the call blocks inside reload until the dialog is hidden.
	 */
	private InteractiveDialog(Component instance, JFrame 	frame,   boolean modal, 
							  String profileName,  String instruction, 
							  int numPrompts, String[] prompts, boolean[] echos, 
							  JComponent[] components, String[] defaultValues) {
		super(frame, modal);
		
		this.setMinimumSize(new Dimension(MIN_WIDTH, MIN_HEIGHT));
		this.setPreferredSize(new Dimension(MIN_WIDTH, MIN_HEIGHT));
		this.setSize(new Dimension(MIN_WIDTH, MIN_HEIGHT));
		addWindowListener(this);
		
		// Must precede setPrompt, which reads numPrompts to decide whether to keep the prompt
		// array.
		setNumPrompts(numPrompts);
		// A null name throws NullPointerException from trim inside setProfileName.
		setProfileName(profileName);
		setPrompt(prompts);
		setEcho(echos);
		setInstruction(instruction);
		setComponents(components);
		// Sets the window icon through a reflective call to setIconImage, using the dialog icon
		// image looked up in the resource map.
		InvokeMethodHandler.invokeMethod("setIconImage",
		this,
		new Class< ? >[]{Image.class},
		new Object[]{RESOURCE_MAP.getImage(ResourceIDs.getResourceID(GroupIDsSet.DIALOG.toInt(), ResourceTypeIDsSet.ICON.toInt(), null, false))});
		
		setDefaultValues(defaultValues);
		
		try {
			// An unsupported component type skips the build and display; the caller then gets
			// null.
			validateComponents();
			setTitle(this.getTitleLabel());
			
			reload(instance);
		}
		catch (InvalidObjectException e) {
			System.out.println(e.getLocalizedMessage());
		}
	}
	
	/**
	 * Supplies one JTextField per prompt, so every input is a text field, or a password field when
	 * its echo flag is false.
	 */
	public static String[] createDialog(String name, String instruction, 
										 int numPrompts, String[] prompts, boolean[] echos) {
		
    	JTextField[] 		components	= new JTextField[numPrompts];
    	
    	for (int i = 0; i < numPrompts; i++) {
    		components[i] = new JTextField();
    	}
    	
		return createDialog(name, instruction, numPrompts, prompts, echos, components);
	}
	
	public static String[] createDialog(String name, String instruction, 
										 int numPrompts, String[] prompts, boolean[] echos,
										 JComponent[] components) {
		
		return createDialog(new JFrame(), name, instruction, numPrompts, prompts, echos, components);
	}
	
	public static String[] createDialog(JFrame frame, String name, String instruction, 
									int numPrompts, String[] prompts, boolean[] echos,
									JComponent[] components) {

	    // EXIT_ON_CLOSE means closing this frame ends the whole JVM, not just the dialog.
	    InteractiveDialog.frame = frame;
		InteractiveDialog.frame.setDefaultCloseOperation(javax.swing.JFrame.EXIT_ON_CLOSE);
		
		// A null instance makes reload center the dialog on the frame instead of on a component.
		return createDialog(null, InteractiveDialog.frame, name, instruction, numPrompts, prompts, echos, components);
	}

	public static String[] createDialog(Component instance, JFrame frame, String name, String instruction, 
			int numPrompts, String[] prompts, boolean[] echos,
			JComponent[] components) {

		// uses the given frame
		return createDialog(instance, frame, name, instruction, numPrompts, prompts, echos, components, null);
    }

	public static String[] createDialog(Component instance, JFrame frame, String name, String instruction, 
			int numPrompts, String[] prompts, boolean[] echos,
			JComponent[] components, 
			String[] defaultValues) {

		// init frame
		InteractiveDialog.frame = frame;
		InteractiveDialog.frame.setDefaultCloseOperation(javax.swing.JFrame.EXIT_ON_CLOSE);

		results = null;
		// The instance is not kept; by the time the constructor returns the dialog has been
		// answered and hidden.
		new InteractiveDialog(instance, InteractiveDialog.frame, true, name, instruction, numPrompts, prompts, echos, components, defaultValues);
		
	    // Cancel by button, Escape or closing the window yields null.
	    if ( user_canceled() ) return null;
	    
	    return results;
    }

	/**
	 * Rows are header, 1dlu gap, growing input panel, 1dlu separator row, buttons, 5px bottom
	 * margin; with zero prompts rows 3 and 4 stay empty and only header and buttons appear.
	 */
	private JComponent buildContentPane() {
		FormLayout layout = new FormLayout(
				"pref:grow",
				"pref, 1dlu, fill:pref:grow, 1dlu, pref, 5px");// show header, input panel, buttons
		final PanelBuilder builder = new PanelBuilder(layout);
		final CellConstraints cc = new CellConstraints();
		builder.add(buildHeader(), cc.xy(1, 1));
		if (numPrompts > 0) {
			builder.add(buildInputPanel(), cc.xy(1, 3));
			builder.addSeparator("", cc.xy(1, 4));
		}
		builder.add(buildButtonPanel(), cc.xy(1, 5));
		return builder.getPanel();	
	}

	/**
	 * Built once per instance with the fixed heading "New Profile" and the instruction as its
	 * text.
	 */
	protected JComponent buildHeader() {
		if(headerPanel==null){
			headerPanel = new HeaderPanel(
					"New Profile",
					getInstruction(),
					RESOURCE_MAP.getIcon("dialog.header.icon"));
		}
		return headerPanel;
	}
	
	/**
	 * Showing clears the shared cancel flag so a previous dialog's Cancel does not make this one
	 * look canceled.
	 */
	@Override
	public void setVisible( boolean val ) 
	{
		if ( val ) user_pressed_cancel = false;
		super.setVisible(val);
	}
	
	/**
	 * Ok collects input only when there are prompts; if the first prompt is "Username" in any
	 * case, the first answer also becomes the static user name.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		if (CANCEL_BUTTON_ACTION_COMMAND.equals(e.getActionCommand())) {
			user_pressed_cancel = true;
			this.setVisible(false);
		} else {
			if (numPrompts > 0) {
				results = getUserInput();
				if (prompt[0].equalsIgnoreCase(USERNAME)) {
					setUserName(results[0]);
				}
			} 
			this.setVisible(false);
		}
	}
	
	/**
	 * Returns one entry per component in order: text for text and password fields, the selected
	 * item's string for combo boxes, and "true" or "false" for check boxes. It reads the array
	 * after buildInputPanel may have swapped in password fields, so hidden entries come from
	 * those.
	 */
	public String[] getUserInput() {
		String[] results = new String[components.length];
		for (int i=0; i < components.length; i++) {
			if (components[i] instanceof JTextField) {
				results[i] = ((JTextField)components[i]).getText();
			} else if (components[i] instanceof JComboBox) {
				results[i] = ((JComboBox)components[i]).getSelectedItem().toString();
			} else if (components[i] instanceof JCheckBox) {
			    results[i] = String.valueOf(((JCheckBox)components[i]).isSelected());
			}
		}
		return results;
	}
	
	/**
	 * Reports the cancel flag of the most recently shown dialog.
	 */
	public static boolean user_canceled()
	{
	    return user_pressed_cancel;
	}
	
	/**
	 * Parents the message on the frame given to the last createDialog; with a null frame
	 * JOptionPane falls back to its default frame.
	 */
	public static void showLoginFailure(String error) {
	    JOptionPane.showMessageDialog(frame,
	        error,
	        "Login failed",
	        JOptionPane.ERROR_MESSAGE);
	}


	public static void main(String[] args) {
	}

	/**
	 * Escape anywhere cancels, Enter on the Cancel button cancels, and Enter anywhere else clicks
	 * Ok; okButton and cancelButton exist only after buildButtonPanel has run.
	 */
	@Override
	public void keyPressed(KeyEvent e) {
		if (e.getKeyCode() == KeyEvent.VK_ESCAPE
				|| (e.getSource() == cancelButton && e.getKeyCode() == KeyEvent.VK_ENTER)) {
			cancelButton.doClick();
		}
		else if (e.getKeyCode() == KeyEvent.VK_ENTER) {
			okButton.doClick();
		}
	}
	@Override
	public void keyReleased(KeyEvent e) {}
	@Override
	public void keyTyped(KeyEvent e) {}
	@Override
	public void windowActivated(WindowEvent e) {}
	
	/**
	 * Closing the window is treated like pressing Cancel.
	 */
	@Override
	public void windowClosed(WindowEvent e) {
		cancelButton.doClick();
	}
	
	@Override
	public void windowClosing(WindowEvent e) {
		cancelButton.doClick();
	}
	
	@Override
	public void windowDeactivated(WindowEvent e) {}
	@Override
	public void windowDeiconified(WindowEvent e) {}
	@Override
	public void windowIconified(WindowEvent e) {}
	@Override
	public void windowOpened(WindowEvent e) {}
	
    /**
     * Centers this dialog over c. Example: c at (100,100) sized 800x600 and the dialog 450x800
     * gives x = 100 + (800-450)/2 = 275 and y = 100 + (600-800)/2 = 0. getLocationOnScreen
     * requires c to be showing.
     */
    public void setLocationRelativeToParent(Component c) {
		Dimension cSize = c	.getSize();
		Point cLoc = c	.getLocationOnScreen();
		setLocation(new Point(
					  cLoc.x + (cSize.width - this.getSize().width) / 2,
					  cLoc.y + (cSize.height - this.getSize().height) / 2
					  )
				);
    }

	/**
	 * Columns are a 10px margin, the label, a 5px gap, the growing input and a 10dlu margin. Rows
	 * start with a 10px margin, then a 25px row and a 5px gap per prompt, so prompt i sits in row
	 * 2 + 2i. Example: three prompts give "10px, 25px, 5px,25px, 5px,25px, 5px" and rows 2, 4 and
	 * 6.
	 */
	private JComponent buildInputPanel() {
		String columnSpecs = "10px,pref,5px,pref:grow,10dlu";// column widths
		StringBuffer rowSpecs = new StringBuffer();
		rowSpecs.append("10px, 25px, 5px");// row heights
		// Starts at 1 because the first 25px/5px pair is already in the spec.
		for (int i=1; i<getNumPrompts();i++) {
			rowSpecs.append(",25px, 5px");
		}
		
		FormLayout layout = new FormLayout( columnSpecs, rowSpecs.toString());
		PanelBuilder builder = new PanelBuilder(layout);
		CellConstraints cc = new CellConstraints();
		String[] defaults = getDefaultValues();
		int row = 2;
		// prompt, echo and components each need at least numPrompts entries.
		for (int i=0; i<getNumPrompts(); i++) {
			builder.add(new JLabel(prompt[i]), cc.xy(2, row));
			if (components[i] instanceof JTextField) {
				if (null != defaults && null != defaults[i]) {
					((JTextField)components[i]).setText(defaults[i]);
				}
				// The replacement is a new, empty field, so default text set just above does not
				// carry over to hidden prompts.
				if (!echo[i]) {
					// Written back into the array the caller passed in, so getUserInput and the
					// caller both see the password field.
					components[i] = new JPasswordField();
					((JPasswordField)components[i]).setEchoChar('*');
				}
			} else if (components[i] instanceof JComboBox) {
				if (null != defaults && null != defaults[i]) {
					((JComboBox)components[i]).setSelectedItem(defaults[i]);
				}
			} else if (components[i] instanceof JCheckBox) {
				// Boolean.parseBoolean selects the box only for "true" in any case; any other
				// default clears it.
				if (null != defaults && null != defaults[i]) {
					((JCheckBox)components[i]).setSelected(Boolean.parseBoolean(defaults[i]));
				}
			}

			// Lets Enter and Escape work while focus is in an input.
			components[i].addKeyListener(this);
			builder.add(components[i], cc.xy(4, row));
			row += 2;
		}
		
		return builder.getPanel();
	}
	
	/**
	 * Creates the buttons here, so they are null until the content pane is built.
	 */
	private Component buildButtonPanel() {
		okButton = new JButton(OK_TEXT);
		cancelButton = new JButton(CANCEL_TEXT);
		okButton.setActionCommand(OK_BUTTON_ACTION_COMMAND);
		cancelButton.setActionCommand(CANCEL_BUTTON_ACTION_COMMAND);
		okButton.addActionListener(this);
		cancelButton.addActionListener(this);

		// add key listeners for escape and enter
		okButton.addKeyListener(this);
		cancelButton.addKeyListener(this);

		FormLayout layout = new FormLayout(
				"fill:pref:grow,pref,5px",// columns
				"5px, pref, 5px ");// row heights
		PanelBuilder builder = new PanelBuilder(layout);
		CellConstraints cc = new CellConstraints();
		// The empty label fills the growing first column, pushing the button bar to the right.
		builder.add(new JLabel(""), cc.xy(1,2));
		builder.add(ButtonBarFactory.buildRightAlignedBar(new JButton[] { okButton, cancelButton }), cc.xy(2, 2));
		return builder.getPanel();
	}
	
	/**
	 * Content is added before showing; setVisible(true) is last because it blocks until the dialog
	 * is hidden.
	 */
	private void reload(Component instance)
	{
		this.getContentPane().add(buildContentPane());
		addKeyListener(this);
		if (instance != null) {
			setLocationRelativeToParent(instance);
		} else {
			this.setLocationRelativeTo(frame);
		}
        this.setVisible(true);
	}
	
	private String getInstruction() {
		return instruction;
	}

	private void setInstruction(String instruction) {
		this.instruction = instruction;
	}

	private void setEcho(boolean[] echo) {
		this.echo = echo;
	}

	/**
	 * A non-empty profile name becomes the window title; otherwise the default header is used.
	 */
	private String getTitleLabel() {
		String profile = getProfileName();
		if (profile.length() > 0) {return profile;}
		else {return DEFAULT_HEADER;}
	}

	private int getNumPrompts() {
		return numPrompts;
	}

	private void setNumPrompts(int numPrompts) {
		this.numPrompts = numPrompts;
	}

	private String getProfileName() {
		return profile;
	}

	/**
	 * Blank names are ignored, so an earlier profile name stays in effect.
	 */
	public static void setProfileName(String name) {
		if (name.trim().length() > 0){profile = name;}
	}
	
	private void setPrompt(String[] prompt) {
		// With no prompts the prompt array is dropped, so it is never read.
		if (numPrompts < 1) {
			this.prompt = null;
		} else {
			this.prompt = prompt;
		}
	}

	public String getUserName() {
		return user;
	}
	
	public static void setUserName(String username) {
		user = username;
	}

	public void setComponents(JComponent[] components) {
		this.components = components;
	}

	private String[] getDefaultValues() {
		return defaultValues;
	}

	private void setDefaultValues(String[] defaultValues) {
		this.defaultValues = defaultValues;
	}

	/**
	 * Checks every element of the components array, not only the first numPrompts, and throws on
	 * the first type other than text field, combo box or check box.
	 */
	private void validateComponents() throws InvalidObjectException {
		for (int i=0; i<components.length; i++) {
			if (!(components[i] instanceof JTextField ||
				  components[i] instanceof JComboBox  ||
				  components[i] instanceof JCheckBox)) {
				throw new InvalidObjectException("The component is not supported at the moment! - "+components[i].getClass().getName());
			}
		}
	}

}
