package com.soltenor.j6530.application.callback;

import com.soltenor.j6530.application.I_ApplicationContext;
import com.soltenor.j6530.base.I_Callback;
import com.soltenor.util.ParamParser;

import java.awt.Component;
import java.awt.Container;
import java.awt.Image;
import java.io.File;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.logging.Logger;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

/**
 * Routes I_Callback prompts to Swing dialogs; messages are wrapped as HTML by getFormattedMessage
 * before display.
 */
public class GuiCallback implements I_Callback {
	/** Max number of chars for one line in the gui */
	private static final int MAX_CHARS = 65;

	/**
	 * Default parent container for the dialog displays
	 */
	private Container	defaultParentContainer	= null;

	/**
	 * Input parameters
	 */
	private Properties 	paramsToGet				= new Properties();

	/** Title Icon for modal dialogs */
	private Image 		titleIcon				= null;
	
	/** Header Icon for modal dialogs */
	private Icon 	headerIcon				= null;
	
	/** Application Context */
	private I_ApplicationContext applContxt = null;

	/**
	 * Constructs a new GUI callback handler
	 * Note: 	parent container can be the main frame 
	 * 			of the application (class Container).
	 * 
	 * @param defaultParentContainer
	 * 			Default parent Container
	 * @param applContxt
	 * 			Application Context
	 */
	public GuiCallback(Container defaultParentContainer, I_ApplicationContext applContxt) {
		// The context is used only by the nine-argument doAsk, which reads its resource map; a
		// null context fails there, not here.
		this.applContxt 			= applContxt;
		// May be null; JOptionPane then centres dialogs on a default frame.
		this.defaultParentContainer	= defaultParentContainer;
	}

	public void createDialog(String title, String message, String[] options) {
	}

	/*
	 * (non-Javadoc)
	 * @see com.soltenor.j6530.base.I_Callback#doAsk()
	 */
	@Override
	public void doAsk() {
	}

	/*
	 * (non-Javadoc)
	 * @see com.soltenor.j6530.base.I_Callback#get()
	 */
	@Override
	public ParamParser get() {
		// report when there are no parameters to get
		if (paramsToGet.isEmpty()) {
			// An empty set is only reported; an empty parser is still returned.
			System.out.println(this.getClass().getName() + "... No Parameters to get");
		}
		
		// The parser is built from the live Properties, so a later reset or put can change what it
		// sees.
		ParamParser parser = new ParamParser(paramsToGet);
		
		// return
		return parser;
	}

	/*
	 * (non-Javadoc)
	 * @see com.soltenor.j6530.base.I_Callback#put(java.lang.String)
	 */
	@Override
	public void put(String message) {
		// Each message becomes a key with an empty value; putting the same message twice keeps a
		// single entry.
		paramsToGet.put(message, "");
	}

	/*
	 * (non-Javadoc)
	 * @see com.soltenor.j6530.base.I_Callback#reset()
	 */
	@Override
	public void reset() {
		paramsToGet.clear();
	}

	// ---------------------------------------------
	// 	Operations
	// ---------------------------------------------
	@Override
	public int doAsk(String title, String message, String[] options) {
		// options must hold at least one entry, because options[0] is the initial choice; returns
		// the index chosen or CLOSED_OPTION.
		return JOptionPane.showOptionDialog(
				defaultParentContainer,
				getFormattedMessage(message),
				title,
				JOptionPane.YES_NO_OPTION,
				JOptionPane.WARNING_MESSAGE,
				null,
				options,
				options[0]);
	}

    
    /*
     * (non-Javadoc)
     * @see com.soltenor.j6530.base.I_Callback#doAsk(java.lang.String, java.lang.String, int, java.lang.String[], boolean[])
     */
    @Override
	public String[] doAsk(String title, String message, int num_prompts,
	    String[] prompt, boolean[] echos) 
	{
    	// Every prompt gets a plain text field; num_prompts must not exceed the lengths of prompt
    	// and echos.
    	JTextField[] 		components	= new JTextField[num_prompts];
    	
    	for (int i = 0; i < num_prompts; i++) {
    		components[i] = new JTextField();
    	}
    	
		return doAsk(
				null,
				new JFrame(),
				title,
				message,
				num_prompts,
				prompt,
				echos,
				components);
	}

	/*
	 * (non-Javadoc)
	 * @see com.soltenor.j6530.base.I_Callback#doAsk(java.awt.Component, javax.swing.JFrame, java.lang.String, java.lang.String, int, java.lang.String[], boolean[], javax.swing.JComponent[])
	 */
	@Override
	public String[] doAsk(Component instance,
		JFrame 	frame,
		String 	title, 
		String 	message,
		int 	num_prompts, 
		String[] prompt,
		boolean[] echos, 
		JComponent[] components) 
	{
		// A new String array already holds nulls, so the loop only makes "no defaults" explicit.
		String[]	defaultValues = new String[num_prompts];
		
		for (int i = 0; i < num_prompts; i++) {
			defaultValues[i] = null;
		}
		
		// The given frame is ignored and a fresh JFrame is passed instead.
		return doAsk(instance, new JFrame(), title, message, num_prompts, prompt, echos, components, defaultValues);
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.soltenor.j6530.base.I_Callback#doAsk(java.awt.Component, javax.swing.JFrame, java.lang.String, java.lang.String, int, java.lang.String[], boolean[], javax.swing.JComponent[], java.lang.String[])
	 */
	@Override
	public String[] doAsk(Component instance,
		JFrame 	frame,
		String 	title, 
		String 	message,
		int 	num_prompts, 
		String[] prompt,
		boolean[] echos, 
		JComponent[] components,
		String[] defaultValues) 
	{
		// get title of dialog
		title  = title == null ? "" : title;

		// build dialog
		String[] dialog = new InteractiveDialogBuilder.Builder(applContxt.getResourceMap())
		        .setParentComponent(instance)
		        .setInstruction(message)
		        .setPrompts(prompt)
				.setEchos(echos)
				.setComponents(components)
				.setDefaults(defaultValues)
				.setTitleIcon(titleIcon)
				.setTitle(title)
				.setHeaderIcon(headerIcon)
				.build();
		
	    // The result comes straight from the builder, so null or cancel handling is decided there.
	    return dialog;
	}
    
	/*
	 * (non-Javadoc)
	 * @see com.soltenor.j6530.base.I_Callback#doError(java.lang.String, java.lang.String)
	 */
	@Override
	public void doError(String title, String message) {
		// Error, warning and message differ only in the JOptionPane message type.
		JOptionPane.showMessageDialog(
				defaultParentContainer,
				getFormattedMessage(message),
				title,
				JOptionPane.ERROR_MESSAGE);
	}

	/*
	 * (non-Javadoc)
	 * @see com.soltenor.j6530.base.I_Callback#doWarning(java.lang.String, java.lang.String)
	 */
	@Override
	public void doWarning(String title, String message) {
		JOptionPane.showMessageDialog(
				defaultParentContainer,
				getFormattedMessage(message),
				title,
				JOptionPane.WARNING_MESSAGE);
	}

	/*
	 * (non-Javadoc)
	 * @see com.soltenor.j6530.base.I_Callback#doMessage(java.lang.String, java.lang.String)
	 */
	@Override
	public void doMessage(String title, String message) {
		JOptionPane.showMessageDialog(
				defaultParentContainer,
				getFormattedMessage(message),
				title,
				JOptionPane.INFORMATION_MESSAGE);
	}

	/*
	 * (non-Javadoc)
	 * @see com.soltenor.j6530.base.I_Callback#doConfirm(java.lang.String, java.lang.String)
	 */
	@Override
	public int doConfirm(String title, String message) {
		// Returns YES_OPTION, NO_OPTION or CLOSED_OPTION when the dialog is closed.
		return 
			JOptionPane.showConfirmDialog(
				defaultParentContainer,
				getFormattedMessage(message),
				title,
				JOptionPane.YES_NO_OPTION);
	}

	/*
	 * (non-Javadoc)
	 * @see com.soltenor.j6530.base.I_Callback#doFileDialog(java.lang.String, int)
	 */
	@Override
	public String doFileDialog(String title, int flags) {
		String 		selectedFile = null;
		JFrame  	frame;
		
		// Creating a JFrame throws HeadlessException without a display; null is returned then.
		try {
			frame = new JFrame();
		}
		catch (Exception e) {
			return null;
		}
		
		JFileChooser 	dialog = new JFileChooser();
		
		dialog.setDialogTitle(title);
		// Reapplies the current look and feel to the chooser.
		dialog.updateUI();
		
		// Cancel or close leaves selectedFile as null.
		if (dialog.showOpenDialog(frame) == JFileChooser.APPROVE_OPTION) {
			File	f = dialog.getSelectedFile();
			
			if (null != f) {
				selectedFile = f.getAbsolutePath();
			}
		}
		
		return selectedFile;
	}
	
	/**
	 * Shows a save dialog preselecting the given path and asks before
	 * overwriting an existing file.
	 * 
	 * @param title
	 * 			not used, the dialog title is fixed
	 * @param path
	 * 			path of the preselected file
	 * @return
	 * 			absolute path of the chosen file or null
	 */
	public static String saveFileDialog(String title, String path){
		// Overrides approveSelection so an existing file is confirmed before the dialog closes.
		JFileChooser chooser = new JFileChooser() {
			private static final long	serialVersionUID	= -3179671999487345274L;// generated serial version id
			@Override
			public void approveSelection(){
				File f = getSelectedFile();
				// getSelectedFile is set when approve is pressed, so f is not expected to be null
				// here.
				if(f.exists()) {
					// show a confirmation dialog box to confirm the file overwriting
					final String NEW_LINE = System.getProperty("line.separator"); 
					int result = JOptionPane.showConfirmDialog(this,
						f.getName() + " exists." + NEW_LINE +
						"Overwrite this file if you will not rename it." + NEW_LINE +
						"Cancel will interrupt the saving process.",
						"Confirm Saving",
						JOptionPane.YES_NO_OPTION,
						JOptionPane.WARNING_MESSAGE
						);
					// the user choice is YES
					if(result == JOptionPane.YES_OPTION) {
						// Answering No leaves the chooser open, so the user can pick another name.
						super.approveSelection();
					}
				}
				else {
					super.approveSelection();
				}
			}
		};

		// The title parameter is not used; this text is always shown.
		chooser.setDialogTitle("Please choose a directory ...");
		chooser.setDialogType(JFileChooser.SAVE_DIALOG);
		chooser.setSelectedFile(new File(path));
		// A new owner frame is created for each call.
		int returnVal = chooser.showSaveDialog(new JFrame()); // show the dialog
		if(returnVal == JFileChooser.APPROVE_OPTION) { // if the user chooses YES
			return chooser.getSelectedFile().getAbsolutePath();
		}
		System.out.println("No Selection ...");
		return null;
	}
	
	// ---------------------------------------------
	// 	Helper functions
	// ---------------------------------------------
	
	/**
	 * Formats the dialog message
	 * 
	 * @param message
	 * 			Message to format
	 * @return
	 * 			Resulting message
	 */
	private String getFormattedMessage(String message) {
		// null becomes an empty string so dialogs never show the word "null".
		if (null == message) {
			return "";
		}
		
		final String CLASS = "com.soltenor.j6530.application.calback.GuiCallback";
		StringBuffer buffer 	= new StringBuffer();
		int 			len		= 0;
		
		// Init message
		buffer.append("<HTML>");
		
		// Check for carriage return
		if (message.indexOf("\r\n") > -1) {
			// Text that already has CRLF breaks keeps them as <BR> and gets no word wrapping; no
			// closing </HTML> is added on this path.
			message = message.replace("\r\n", "<BR>");
			
			// add message
			buffer.append(message);
			
			// log
			Logger.getLogger(CLASS).fine(buffer.toString());
			
			// return
			return buffer.toString();
		}
		
		// Parse message
		StringTokenizer tokenizer = new StringTokenizer(message);
		String			 s		= null;
		
		// Wraps on whitespace so no line exceeds MAX_CHARS including a trailing space; e.g. len 60
		// plus a 5-char word gives 66, so a break comes first.
		while (tokenizer.hasMoreElements()) {
			s = tokenizer.nextToken();
			
			// check if break into a new line
			if (len + s.length() + 1 > MAX_CHARS) {
				// A single word longer than MAX_CHARS still fills a line on its own, and the first
				// word can open with an empty line.
				buffer.append("<BR>");
				len = 0;
			}
			
			// add message and update len
			buffer.append(s + " ");
			len = len + s.length() + 1;
		}
		
		// close message
		buffer.append("</HTML>");

		// print message
		System.out.println(buffer.toString());

		// return message
		return buffer.toString();
	}

	/* (non-Javadoc)
	 * @see com.soltenor.j6530.base.I_Callback#setHeaderIcon(javax.swing.Icon)
	 */
	@Override
	public void setHeaderIcon(Icon headerIcon) {
		this.headerIcon = headerIcon;
	}

	/* (non-Javadoc)
	 * @see com.soltenor.j6530.base.I_Callback#setTitleIcon(java.awt.Image)
	 */
	@Override
	public void setTitleIcon(Image titleIcon) {
		this.titleIcon = titleIcon;
	}
}
