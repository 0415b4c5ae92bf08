package com.soltenor.j6530.component;

import com.soltenor.j6530.application.I_ApplicationContext;
import com.soltenor.j6530.application.ResourceIDs;
import com.soltenor.j6530.base.set.GroupIDsSet;
import com.soltenor.j6530.base.set.ResourceTypeIDsSet;
import com.soltenor.j6530.view.AbstractView;
import com.soltenor.license.License;
import com.soltenor.util.ResourceMap;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.factories.Borders;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.uif.util.Resizer;
import com.jgoodies.uifextras.util.UIFactory;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.IOException;
import java.net.URL;

import javax.swing.JComponent;
import javax.swing.JLabel;

public class AboutDialogJ6530View extends AbstractView {

	//-------------------------------------------------------------
	// Resources.
	//-------------------------------------------------------------

	/** The resource map of text resources.  */
	private final ResourceMap resourceMap;

	//-------------------------------------------------------------
	// internal fields.
	//-------------------------------------------------------------

	/** The identifier for the about resource group */
	private final int GROUP_ID =GroupIDsSet.ABOUT.toInt();

	/** The identifier for a Label resource type */
	private final int LBL_ID =ResourceTypeIDsSet.LABEL.toInt();

	/** The identifier for a link resource type */
	private final int LINK_ID =ResourceTypeIDsSet.LINK.toInt();

	//-------------------------------------------------------------
	// Components.
	//-------------------------------------------------------------

	private JComponent productLabel;
	private JComponent versionLabel;

	/**
	 * The link labels stay null until initComponents runs, so initEventHandling and
	 * getProductInfoPanel only work after it.
	 */
	private JLabel productLink = null;
	private JLabel supportLink = null;
	private JLabel downloadLink = null;

	/**
	 * The application context
	 */
	private I_ApplicationContext applContext=null;

	/** The key to store the hyperlink property of clickable labels. */
	private static final String KEY_HYPERLINK = "HYPERLINK";

	//==============================================================
	// Constructors
	//==============================================================

	public AboutDialogJ6530View(I_ApplicationContext appContext)
	{
		// Save the application context
		this.applContext = appContext;
		// The context is dereferenced here, so it must be non-null, and every later build step
		// reads text from this map.
		this.resourceMap=applContext.getResourceMap();
	}

	//-------------------------------------------------------------
	// Building.
	//-------------------------------------------------------------

	/**
	 * Initializes all components of this view.
	 */
	protected void initComponents() {
		/**
		 * Application label component for specifying the name the application
		 */
		productLabel = UIFactory.createBoldLabel(resourceMap.getString(
				"application.name") + " " +
				resourceMap.getString("application.version") + " " +
				resourceMap.getString("application.build"));


		/**
		 * Product version label string holding the copyright statement
		 */
		versionLabel = UIFactory.createMultilineLabel(getVersionText());

		/**
		 * Product information URL
		 */
		String productLinkText=resourceMap.getString(ResourceIDs.getResourceID(
				GROUP_ID,
                LINK_ID,
                "information",
                false
        ));

		// The same resource text is used as both href and visible text, so it looks like a link,
		// but the JLabel does not follow it; HyperLinkHandler opens it instead.
		productLink = new JLabel("<HTML>" +
                "<BODY><A HREF=\"" +
                productLinkText +
                "\">" +
                productLinkText +
                "</A></BODY></HTML>");

		// The click handler reads the URL from this client property, not from the HTML, so the two
		// must hold the same text.
		productLink.putClientProperty(KEY_HYPERLINK, productLinkText);
		productLink.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));


		/**
		 * Product support URL
		 */
		String supportLinkText=resourceMap.getString(ResourceIDs.getResourceID(
				GROUP_ID,
                LINK_ID,
                "support",
                false
        ));

		supportLink = new JLabel("<HTML>" +
                "<BODY><A HREF=\"" + 
                supportLinkText +
                "\">" +
                supportLinkText +
                "</A></BODY></HTML>");

		supportLink.putClientProperty(KEY_HYPERLINK, supportLinkText);
		supportLink.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));

		/**
		 * Product download URL
		 */
		String downloadLinkText=resourceMap.getString(ResourceIDs.getResourceID(
				GROUP_ID,
                LINK_ID,
                "update",
                false
        ));

		downloadLink = new JLabel("<HTML>" +
                "<BODY><A HREF=\"" + 
                downloadLinkText +
                "\">" +
                downloadLinkText +
                "</A></BODY></HTML>");

		downloadLink.putClientProperty(KEY_HYPERLINK, downloadLinkText);
		downloadLink.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));

		// Listeners are attached only after all three link labels exist, because initEventHandling
		// dereferences each of them.
		initEventHandling();
	}


	private void initEventHandling() {
		MouseListener hyperlinkListener = new HyperLinkHandler();

		productLink.addMouseListener(hyperlinkListener);
		supportLink.addMouseListener(hyperlinkListener);
		downloadLink.addMouseListener(hyperlinkListener);
	}


	/**
	* Builds and returns the panel.
	* @return the panel
	*/
	@Override
	protected JComponent buildContentPane() {
		// The components must exist before layout because the builder adds the fields directly,
		// and each call creates new labels and listeners.
		initComponents();
		// Build the content pane panel with standard layout and border
		FormLayout layout = new FormLayout( "left:pref, pref:grow", "pref, pref, 10dlu, pref, 10dlu, pref, 10dlu, pref, 10dlu, pref");
		PanelBuilder builder = new PanelBuilder( layout );
		builder.setBorder(Borders.DLU14_BORDER);
		builder.setOpaque(false);
		// The preferred size is derived from a width of 410 pixels through the Resizer's default
		// ratio, the same helper AboutDialog uses for its system tab.
		builder.getPanel().setPreferredSize(Resizer.DEFAULT.fromWidth(410));
		CellConstraints cc = new CellConstraints();
		// Add all components to the panel
		builder.add(productLabel, cc.xy(1, 1));
		builder.add(versionLabel, cc.xyw(1,2, 2));
		builder.addSeparator("License", cc.xyw(1,4, 2));
		builder.add(getLicenseInfoPanel(), cc.xy(1,6));
		builder.addSeparator("Product Info", cc.xyw(1,8, 2));
		builder.add(getProductInfoPanel(), cc.xy(1,10));
		return builder.getPanel();
	}


	/**
	 * Obtain and return the copyright text.
	 * @return the copyright string
	 */
	private String getVersionText() {
		String copyright=resourceMap.getString("application.copyright");
		String vendor=resourceMap.getString("application.vendor");
		return "Copyright " + copyright +
		' ' +
		vendor;
	}


	/**
	 * Obtain and return the license information.
	 * @return the license information panel
	 */
	private JComponent getLicenseInfoPanel() {
		// The license is read again on every build, so the panel shows its state at the time the
		// tab is built, and the license must be non-null.
		License license=applContext.getLicense();
		FormLayout layout = new FormLayout( "left:pref, 10dlu, left:pref:grow", "pref, 2dlu, pref, 2dlu, pref, 2dlu, pref, 2dlu, pref, 2dlu, pref");
		PanelBuilder builder = new PanelBuilder( layout );
		builder.setOpaque(false);
		CellConstraints cc = new CellConstraints();

		// There are three cases. A license that is neither valid nor expired gets the invalid
		// message. An expired license gets the expired message whatever isValid returns. Only a
		// license that is valid and not expired shows the full details in odd rows 1 to 9.
		if (false == license.isValid() &&
				false == license.isExpired()	)
		{
			builder.addLabel(resourceMap.getString("license.customer"), cc.xy(1, 1));
			builder.add(UIFactory.createPlainLabel("License is invalid. J6530 runs in DEMO Mode!", Color.RED), cc.xy(3, 1));
		}
		else
		{
			if (license.isExpired())
			{
				builder.addLabel(resourceMap.getString("license.customer"), cc.xy(1, 1));
				builder.add(UIFactory.createPlainLabel("License is expired. J6530 runs in DEMO Mode!", Color.RED), cc.xy(3, 1));
			}
			else
			{

				builder.addLabel(resourceMap.getString("license.customer"), cc.xy(1, 1));
				builder.addLabel( license.getCustomer(), cc.xy(3,1));

				builder.addLabel(resourceMap.getString("license.users"), cc.xy(1, 3));
				builder.addLabel( license.getLicenses(), cc.xy(3,3));

				builder.addLabel(resourceMap.getString("license.valid_until"), cc.xy(1, 5));
				// String.valueOf turns a null expiry date into the text "null", and that text is
				// then replaced by "unlimited".
				String expiryDate=String.valueOf(license.getExpiryDate());
				if ("null".equals(expiryDate))
				{
					expiryDate="unlimited";
				}
				builder.addLabel( expiryDate, cc.xy(3,5));

				builder.addLabel(resourceMap.getString("license.serial_no"), cc.xy(1, 7));
				builder.addLabel( license.getSerialNo(), cc.xy(3,7));

				builder.addLabel(resourceMap.getString("license.run_mode"), cc.xy(1, 9));
				builder.addLabel( license.getVersion(), cc.xy(3,9));
			}
		}

		return builder.getPanel();
	}


	/**
	 * Obtain and return the product information links.
	 * @return the product information panel
	 */
	private JComponent getProductInfoPanel() {
		// Rows 1, 3 and 5 each hold a caption in column 1 and a link in column 3, with 2dlu gaps
		// between them and a 10dlu gap in column 2.
		FormLayout layout = new FormLayout( "left:pref, 10dlu, left:pref:grow", "pref, 2dlu, pref, 2dlu, pref:grow");
		PanelBuilder builder = new PanelBuilder( layout );
		builder.setOpaque(false);
		CellConstraints cc = new CellConstraints();
		builder.addLabel(resourceMap.getString(ResourceIDs.getResourceID(
				GROUP_ID,
                LBL_ID,
                "information",
                false
        )), cc.xy(1, 1));
		// These are the label instances created in initComponents, so they already carry the
		// hyperlink property and the shared listener.
		builder.add(productLink, cc.xy(3,1));

		builder.addLabel(resourceMap.getString(ResourceIDs.getResourceID(
				GROUP_ID,
                LBL_ID,
                "support",
                false
        )), cc.xy(1, 3));
		builder.add(supportLink, cc.xy(3,3));

		builder.addLabel(resourceMap.getString(ResourceIDs.getResourceID(
				GROUP_ID,
                LBL_ID,
                "update",
                false
        )), cc.xy(1, 5));
		builder.add(downloadLink, cc.xy(3,5));
		return builder.getPanel();
	}

	// The hyperlink listener ::::::::::::::::::::::::::::::::::::::::::::::::::::::
	//

	class HyperLinkHandler implements MouseListener {

		public void mouseClicked(MouseEvent e) {
			// Any click count qualifies, so single and double clicks both open the link. The
			// instanceof guard ignores components that are not labels.
			if (e.getClickCount() > 0 && e.getComponent() instanceof JLabel) {
				JLabel label = (JLabel) e.getComponent();
				String urlString = (String) label.getClientProperty(KEY_HYPERLINK);
				try {
					// Text that is not a well-formed URL makes the URL constructor throw
					// MalformedURLException, a subclass of IOException, so it lands in the catch
					// below.
					applContext.showURL(new URL(urlString));
				} catch (IOException ioexception) {
					// The failure is only printed to standard output, and the click has no other
					// effect.
					System.out.println(ioexception.getLocalizedMessage());
				}
			}
		}

		/**
		 * MouseListener requires these methods, and the handler ignores every event except clicks.
		 */
		public void mouseEntered(MouseEvent e) {
		}

		public void mouseExited(MouseEvent e) {
		}

		public void mousePressed(MouseEvent e) {
		}

		public void mouseReleased(MouseEvent e) {
		}
	}
}
