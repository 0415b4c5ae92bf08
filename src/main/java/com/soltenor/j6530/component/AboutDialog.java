package com.soltenor.j6530.component;

import com.soltenor.j6530.application.I_ApplicationContext;
import com.soltenor.j6530.application.ResourceIDs;
import com.soltenor.j6530.base.set.GroupIDsSet;
import com.soltenor.j6530.base.set.ResourceTypeIDsSet;
import com.soltenor.util.ResourceMap;
import com.jgoodies.forms.factories.Borders;
import com.jgoodies.forms.factories.ButtonBarFactory;
import com.jgoodies.forms.layout.Sizes;
import com.jgoodies.looks.LookUtils;
import com.jgoodies.uif.component.UIFButton;
import com.jgoodies.uif.util.Resizer;
import com.jgoodies.uif.util.SystemUtils;
import com.jgoodies.uif_lite.component.Factory;
import com.jgoodies.uifextras.convenience.SystemTable;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.MissingResourceException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

/**
* Displays general information on the application and
* provides a tab with information about the system.
*/
public class AboutDialog extends JDialog {
private static final long serialVersionUID = -1893731035704048392L;

	/**
	 * The application context
	 */
	I_ApplicationContext applContext=null;

	/**
	 * The resource map of text resources.
	 */
	private ResourceMap resourceMap;

	/** The preferred dialog size */
	public static final Dimension PREFERRED_SIZE =
			LookUtils.IS_LOW_RESOLUTION
	? new Dimension(550, 510)
	: new Dimension(600, 560);

	/**
	 * Empty insets of 12 on top and 10 on the left, bottom and right, applied around everything
	 * except the header.
	 */
	protected static final Border DIALOG_BORDER = new EmptyBorder(12, 10, 10, 10);

	/** Cached dispatching action. */
	private Action closeAction;

	/** Name of the close action - set to <code>close</code>*/
	private static final String CLOSE_ID = "close";

	private final JComponent toolTab;
	//-------------------------------------------------------------
	// Constructors.

	/**
	* Constructs an AboutDialog on the given frame.
	*
	* @param frame  the owner of the dialog
	* @param appContext  the application context providing resources and context
	*/
	public AboutDialog(Frame frame, I_ApplicationContext appContext) {
		this(frame, appContext, null);
	}

	/**
	* Constructs an AboutDialog on the given frame with the specified application tool tab.
	*
	* @param frame  the owner of the dialog
	* @param appContext  the application context providing resources and context
	* @param toolTab  the tab with specific tool status information
	*/
	public AboutDialog(Frame frame, I_ApplicationContext appContext, JComponent toolTab) {
		super(frame);
		// Save the application context
		this.applContext = appContext;
		// The resource map is fetched here because buildContentPane and getCloseAction both need
		// it before the constructor returns; a null context fails right here.
		this.resourceMap=applContext.getResourceMap();		

		// Must run before buildContentPane, because buildTabbedPane reads this field to fill the
		// first tab.
		this.toolTab = (toolTab != null ? toolTab : buildDefaultToolTab());
		JComponent contentPane = buildContentPane();

		// Make the dialog's background consistent with the components
		if (SystemUtils.IS_JAVA_5) {
			setBackground(contentPane.getBackground());
		}

		// Resizing is applied to the content before it becomes the content pane and before
		// setSize, so the fixed preferred size below wins.
		resizeHook(contentPane);
		setContentPane(contentPane);
		setModal(true);
		// The fixed size overrides any packed size; a low-resolution screen gets 550x510 instead
		// of 600x560.
		setSize(PREFERRED_SIZE);
		setResizable();
		locateOnScreen();
		// The dialog is modal, so this call blocks until the dialog is closed; any code placed
		// after it runs only once the dialog has gone.
		setVisible(true);
	}


	/**
	* Builds and returns the first non-system tab in the tabbed pane.
	* The built panel contains detailed information about this application.
	*
	* @return the default panel with information about this application
	*/
	protected JComponent buildDefaultToolTab() {
		return new AboutDialogJ6530View(applContext).getPanel();
	}


	/**
	 * Builds and returns the content part of this about dialog. The returned
	 * component comprises a tabbed pane with the application information
	 * and system information, and a button bar.
	 *
	 *@return the dialog's content
	 */
	protected JComponent buildContent() {
		JPanel contentPanel = new JPanel(new BorderLayout());
		contentPanel.add(
				Factory.createStrippedScrollPane(
						buildTabbedPane()),
						BorderLayout.CENTER);
		contentPanel.add(buildButtonBar(), BorderLayout.SOUTH);
	return contentPanel;
	}

	/**
	* Builds and returns the content pane of this about dialog. The returned
	* component comprises a header panel and the dialog's content. If the header
	* is <code>null</code> the content is returned solely.
	*
	* @return the dialog's content pane
	*/
	protected JComponent buildContentPane() {
		JComponent content=buildContent();
		content.setBorder(getDialogBorder());
		JComponent header = buildHeader();
		// A subclass that returns no header gets the bordered content as the whole pane, with no
		// wrapping panel.
		if (header == null) return content;
		JPanel contentPane = new JPanel(new BorderLayout());
		contentPane.add(header, BorderLayout.NORTH);
		contentPane.add(content, BorderLayout.CENTER);
	return contentPane;
	}

	/**
	 * The border around the dialog widgets except the header panel.
	 * Can be overwritten to customize the dialog's border.
	 *
	 * @return the border around the dialog content (except the header)
	 */
	protected Border getDialogBorder() {
		return DIALOG_BORDER;
	}

	/**
	 * Builds and returns the about dialog's header with general information.
	 *
	 * @return the header panel
	 */
	protected JComponent buildHeader() {
		return new HeaderPanel(
				"About " +  resourceMap.getString("application.name"),
				"You can click on the tabs below to see information\n" +
				"about the tool's version and the system's state.",
				resourceMap.getIcon("aboutDialog.icon") );
	}


	/**
	* Builds and returns a tabbed pane with the tool tab and a system information panel
	*/
	protected JComponent buildTabbedPane() {
		JTabbedPane tabbedPane = new JTabbedPane();

		tabbedPane.add(resourceMap.getString("application.name"), toolTab);

		tabbedPane.add("System", buildSystemTab());
		return tabbedPane;
	}

	/**
	* Builds a button bar with a Close button.
	*
	* @return a close button bar
	*/
	protected JComponent buildButtonBar() {
		// Passing true makes this button the root pane's default button, so Enter closes the
		// dialog.
		return ButtonBarFactory.buildCloseBar(createCloseButton(true));
	}

	/**
	 * The close action is built lazily, once, and then cached, so every close button shares the
	 * same action instance.
	 */
	public Action getCloseAction() {
		if (closeAction == null) {
			// The label comes from the button resource group; if the resource lookup fails, the
			// exception propagates to the caller.
			closeAction = new DispatchingAction(CLOSE_ID, resourceMap.getString( ResourceIDs.getResourceID(
			            		     GroupIDsSet.BUTTON.toInt(),
			                     ResourceTypeIDsSet.LABEL.toInt(),
			                     "close",
			                     false
			             )));

		}
	return closeAction;
	}

	protected UIFButton createCloseButton(boolean defaultButton) {
		UIFButton closeButton = new UIFButton(getCloseAction());
		if (defaultButton) {
			setDefaultButton(closeButton);
		}
	return closeButton;
	}

	protected void setDefaultButton(JButton closeButton) {
		getRootPane().setDefaultButton(closeButton);
	}

	protected void resizeHook(JComponent contents) {
		Resizer.ONE2ONE.resizeDialogContent(contents);
	}

	protected JComponent buildSystemTab() {
		JPanel componentPane = new SystemTable();
		// 100 horizontal dialog units are converted to pixels for this panel's font, and the
		// preferred size is derived from that width.
		int width = Sizes.dialogUnitXAsPixel(100, componentPane);
		componentPane.setPreferredSize(Resizer.DEFAULT.fromWidth(width));
		componentPane.setBorder(Borders.DIALOG_BORDER);
		componentPane.setOpaque(false);
	return componentPane;
	}


	/**
	 * A new action is created on each call; it only calls doShowLicense, which does nothing unless
	 * overridden.
	 */
	protected Action getShowLicenseAction() {
		return new ShowLicenseAction();
	}

	private final class ShowLicenseAction extends AbstractAction {

	    private static final long serialVersionUID = -5494374803238426865L;

	    private ShowLicenseAction() {
			super ("Show License");
			// The S key serves as the mnemonic for this action.
			this.putValue("MnemonicKey", Integer.valueOf(KeyEvent.VK_S));
		}
		public void actionPerformed(ActionEvent evt)
		{
			doShowLicense();
		}
	}

	protected void doShowLicense() {
	}

	/**
	 * Only the close id is accepted; any other id throws when the action fires.
	 */
	private final class DispatchingAction extends AbstractAction {

		private static final long serialVersionUID = -7552374072376289594L;
		private final String id;
		private DispatchingAction(String id, String name) {
				super(name);
				this.id = id;
			}
			public void actionPerformed(ActionEvent evt) {
				if (id.equals(CLOSE_ID)) {
					doClose();
				} else {
					throw new IllegalStateException("Unknown action name" + id);
				}
			}
			@Override
			public String toString() {
				return super.toString() + ": " + id;
			}
	}

	/**
	 * Falls back to the key itself when the resource is missing, and logs a warning, so callers
	 * never get null from a missing key.
	 */
	protected String getString(String key) {
		String result = null;
		try {
			result = resourceMap.getString(key);
		} catch (MissingResourceException e) {
			Logger logger = Logger.getLogger(getClass().getName()); //$NON-NLS-1$
			logger.log(Level.WARNING, "DefaultAboutDialog", e); //$NON-NLS-1$
			result = key;
		}
	return result;
	}

	protected void setResizable() {
		this.setResizable(true);
	}

	/**
	 * Disposing releases the native window resources; the modal block in the constructor ends
	 * here.
	 */
	public void close() {
		this.dispose();
	}

	public void doClose() {
		this.close();
	}

	/**
	 * Centers the dialog on its owner frame, or on the screen when there is no owner.
	 */
	protected void locateOnScreen() {
		setLocationRelativeTo(getParent());
	}

}
