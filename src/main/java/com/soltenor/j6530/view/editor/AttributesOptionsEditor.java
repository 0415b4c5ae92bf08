/*
 * Provides an abstract Swing editor for per-attribute foreground and background colors of a
 * profile, plus background, hidden, input and IME colors, all held in a ProfileAttributesOptions
 * model. A subclass fills the attribute arrays in initAttributeSet; buildContent then creates the
 * buttons, a color table, a palette and a scheme combo box, and updateView copies the model's
 * color strings into them through getColor. The user picks a palette color and then clicks a
 * target button, a flow tracked in actionPerformed by the shared fields focussed, active and
 * color_value; choosing a scheme recolors all targets at once. doApply writes every color back as
 * "r,g,b" text and passes a packed array to the main model's profile model, while doReset reloads
 * the model's default colors.
 */
package com.soltenor.j6530.view.editor;

import com.soltenor.j6530.application.AbstractUIApplication;
import com.soltenor.j6530.application.ApplicationContext;
import com.soltenor.j6530.application.ResourceIDs;
import com.soltenor.j6530.base.set.GroupIDsSet;
import com.soltenor.j6530.base.set.ResourceTypeIDsSet;
import com.soltenor.j6530.component.HeaderPanel;
import com.soltenor.j6530.domain.ProfileAttributesOptions;
import com.soltenor.j6530.model.MainModel;
import com.soltenor.swing.FlatButton;
import com.soltenor.util.ResourceMap;
import com.soltenor.validation.ValidationComponentUtils;
import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.uifextras.util.UIFactory;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;

/**
 * Implements both listener interfaces itself: every button made by getNewButton reports to
 * actionPerformed, and the scheme combo box reports to itemStateChanged.
 */
abstract public class AttributesOptionsEditor extends AbstractEditor implements ActionListener,
		ItemListener {

	/**
	 * Group ID under which every resource key of this editor is looked up; LBL_ID selects the
	 * label resource type.
	 */
	protected static final int GROUP_ID = GroupIDsSet.AO.toInt();
	protected static final int LBL_ID = ResourceTypeIDsSet.LABEL.toInt();

	/**
	 * Built from the application-wide map and this class; getParameter also reads the palette and
	 * scheme definitions from it.
	 */
	private final static ResourceMap RESOURCE_MAP = new ResourceMap(
			AbstractUIApplication.RESOURCE_MAP, AttributesOptionsEditor.class);

	public ResourceMap getResourceMap() {
		return RESOURCE_MAP;
	}

	/**
	 * Placeholder for buttons not yet colored and for any color text getColor cannot parse, so
	 * orange on screen can mean either.
	 */
	private final static Color DEFAULT_ERROR_COLOR = Color.ORANGE;

	protected String profileName = null;

	protected static final String[] TITLE_ITEMS = null;

	/**
	 * Resource keys set by a subclass whose values are comma-separated lists: scheme names for
	 * colorSchemeId and palette color codes for colorPaletteId.
	 */
	protected String colorSchemeId = null;
	protected String colorPaletteId = null;

	/**
	 * Parallel arrays filled by initAttributeSet: titles head the color table columns, while
	 * labels and attrs are read for indices below attrs_count.
	 */
	protected String[] titles = null;
	protected String[] labels = null;
	protected String[] attrs = null;

	protected int attrs_count = 0;

	/**
	 * Keys of the form attrs[i] + "back" or attrs[i] + "fore" that must exist in backButtons and
	 * foreButtons once the table is built, because both listeners look them up without a null
	 * check.
	 */
	protected String defaultBackgroundColorAttrib = null;
	protected String defaultForegroundColorAttrib = null;

	/**
	 * Keyed by attrs[i] + "back" and attrs[i] + "fore"; sampleLabels is keyed by attrs[i] alone.
	 * All three are filled by getColorTable.
	 */
	protected HashMap<String, FlatButton> backButtons = null;
	protected HashMap<String, FlatButton> foreButtons = null;
	protected HashMap<String, JLabel> sampleLabels = null;
	/**
	 * Buttons built by getColorPalette; noOfPaletteButtons is the count that lostFocussed walks.
	 */
	private FlatButton[] palette = null;
	private int noOfPaletteButtons = 0;
	/**
	 * Extra color targets created by initColorButtons with empty names, so actionPerformed never
	 * takes them for attribute or palette buttons.
	 */
	protected FlatButton b_back = null;
	protected FlatButton b_hidden = null;
	protected FlatButton b_input = null;
	protected FlatButton b_back_ime = null;
	protected FlatButton b_fore_ime = null;
	/**
	 * Optional checkbox that only a subclass can create; while it stays null its cells are left
	 * out of the layout and doApply reports true.
	 */
	protected JCheckBox attribute_Video = null;
	private JComboBox schemeChoice = new JComboBox();
	/**
	 * Color taken from the last clicked palette button; applied to whichever target button is
	 * clicked next.
	 */
	private Color color_value = Color.WHITE;
	private final static Dimension dim = new Dimension(20, 20);

	boolean checked = false;

	/**
	 * Becomes true on the first palette click and is never reset, so from then on every target
	 * click applies color_value. active holds the action command of the palette button currently
	 * marked as selected.
	 */
	boolean focussed = false;
	private String active = "";

	Properties resources = null;

	private HeaderPanel headerPanel = null;

	private ProfileAttributesOptions model = null;

	/**
	 * Colors last loaded by updateView or doReset, one per attribute; index 0 is the fallback for
	 * the background and IME colors, so at least one attribute is needed.
	 */
	protected Color[] mapFore;
	protected Color[] mapBack;
	/**
	 * Background label text, reused for both the normal and the IME background rows.
	 */
	private String s_back = "";

	/**
	 * The header icon is looked up by group ID; the three maps are created here so they exist
	 * before buildContent fills them.
	 */
	public AttributesOptionsEditor(MainModel model) {
		super(AbstractUIApplication.RESOURCE_MAP.getIcon(ResourceIDs
				.getResourceID(GROUP_ID, ResourceTypeIDsSet.ICON.toInt(), null)),
				model);

		this.foreButtons = new HashMap<String, FlatButton>();
		this.backButtons = new HashMap<String, FlatButton>();
		this.sampleLabels = new HashMap<String, JLabel>();
	}

	@Override
	public void updateModel(Object object) {
		// Only keeps the reference; the buttons are not touched until updateView.
		model = (ProfileAttributesOptions) object;
	}

	@Override
	public void updateView(Object object) {
		// Needs buildContent to have run, since sample labels and the extra buttons are used
		// without null checks.
		model = (ProfileAttributesOptions) object;

		// Selecting a scheme fires itemStateChanged, which paints that scheme's colors; the steps
		// below then overwrite them with the model's stored colors, so this call has to stay first
		// for the stored colors to win. An unknown name leaves the selection unchanged.
		schemeChoice.setSelectedItem(model.getColorScheme());

		profileName = model.getProfileName();
		setTitleSuffix(getResourceMap()
				.getString(
						ResourceIDs.getResourceID(GROUP_ID,
								ResourceTypeIDsSet.TITLE.toInt(), null))
				+ " - " + profileName);

		FlatButton fb = null;
		String s_fore = null;
		String s_back = null;
		Color c = null;
		for (int i = 0; i < attrs_count; i++) {
			s_fore = attrs[i] + "fore";
			// A missing stored color becomes "orange", which getColor maps to Color.ORANGE, the
			// same as the placeholder. Background and foreground are set alike so each button
			// shows as a plain swatch.
			String colorName = null != model.getForeGroundColor(s_fore) ? model
					.getForeGroundColor(s_fore) : "orange";
			mapFore[i] = getColor(colorName);
			fb = foreButtons.get(s_fore);
			if (null != fb) {
				fb.setBackground(mapFore[i]);
				fb.setForeground(mapFore[i]);
			}
			sampleLabels.get(attrs[i]).setForeground(mapFore[i]);
			s_back = attrs[i] + "back";
			colorName = null != model.getBackGroundColor(s_back) ? model
					.getBackGroundColor(s_back) : "orange";
			mapBack[i] = getColor(colorName);
			fb = backButtons.get(s_back);
			if (null != fb) {
				fb.setBackground(mapBack[i]);
				fb.setForeground(mapBack[i]);
			}
			sampleLabels.get(attrs[i]).setBackground(mapBack[i]);
		}

		String hiddenColor = null;
		// The text "none" in any case shows the placeholder; a null hidden color leaves the button
		// as it was, possibly with a scheme color from the step above.
		if (null != (hiddenColor = model.getHiddenColor())) {
			if (hiddenColor.equalsIgnoreCase("none")) {
				b_hidden.setBackground(DEFAULT_ERROR_COLOR);
				b_hidden.setForeground(DEFAULT_ERROR_COLOR);
			} else {
				c = getColor(hiddenColor);
				b_hidden.setBackground(c);
				b_hidden.setForeground(c);
			}
		}

		String inputColor = null;
		if (null != (inputColor = model.getInputColor())) {
			c = getColor(inputColor);
			b_input.setBackground(c);
			b_input.setForeground(c);
		}

		// Null or empty text falls back to the first attribute's background; the IME colors below
		// follow the same rule with mapBack[0] and mapFore[0].
		String bgColor = null;
		if (null != (bgColor = model.getBackGroundColor())
				&& bgColor.length() > 0)
			c = getColor(bgColor);
		else
			c = mapBack[0];
		b_back.setBackground(c);
		b_back.setForeground(c);

		String ime_bgColor = null;
		if (null != (ime_bgColor = model.getImeBackGroundColor())
				&& ime_bgColor.length() > 0)
			c = getColor(ime_bgColor);
		else
			c = mapBack[0];
		b_back_ime.setBackground(c);
		b_back_ime.setForeground(c);

		String ime_fgColor = null;
		if (null != (ime_fgColor = model.getImeForeGroundColor())
				&& ime_fgColor.length() > 0)
			c = getColor(ime_fgColor);
		else
			c = mapFore[0];
		b_fore_ime.setBackground(c);
		b_fore_ime.setForeground(c);

		// Resets the header text to the editor's general description.
		setInfoMessage(getResourceMap().getString(
				ResourceIDs.getResourceID(GROUP_ID,
						ResourceTypeIDsSet.DESCRIPTION.toInt(), null)));
	}

	/**
	 * Subclass hook that runs first in buildContent; it sets the attribute arrays, attrs_count,
	 * the resource keys and the default attribute keys that every later build step reads.
	 */
	protected abstract void initAttributeSet();

	/**
	 * Sizes the color caches by attrs_count, so it has to follow initAttributeSet.
	 */
	private void initColorButtons() {
		this.mapFore = new Color[attrs_count];
		this.mapBack = new Color[attrs_count];

		this.b_back = getNewButton("", DEFAULT_ERROR_COLOR);
		this.b_hidden = getNewButton("", DEFAULT_ERROR_COLOR);
		this.b_input = getNewButton("", DEFAULT_ERROR_COLOR);
		this.b_back_ime = getNewButton("", DEFAULT_ERROR_COLOR);
		this.b_fore_ime = getNewButton("", DEFAULT_ERROR_COLOR);
	}

	private void initEventHandling() {
		// Listen for focus changes and adjust the displayed help text.
		KeyboardFocusManager.getCurrentKeyboardFocusManager()
				.addPropertyChangeListener(new FocusChangeHandler());
	}

	/**
	 * Attaches the input hints that FocusChangeHandler shows when one of these five buttons gets
	 * focus; the buttons must already exist.
	 */
	protected void initComponentAnnotations() {
		ValidationComponentUtils
				.setInputHint(
						b_back,
						getResourceMap().getString(
								ResourceIDs.getResourceID(GROUP_ID,
										ResourceTypeIDsSet.HINT.toInt(),
										"background.color")));
		ValidationComponentUtils
				.setInputHint(
						b_hidden,
						getResourceMap().getString(
								ResourceIDs.getResourceID(GROUP_ID,
										ResourceTypeIDsSet.HINT.toInt(),
										"hidden.color")));
		ValidationComponentUtils
				.setInputHint(
						b_input,
						getResourceMap().getString(
								ResourceIDs.getResourceID(GROUP_ID,
										ResourceTypeIDsSet.HINT.toInt(),
										"input.color")));
		ValidationComponentUtils
				.setInputHint(
						b_back_ime,
						getResourceMap().getString(
								ResourceIDs.getResourceID(GROUP_ID,
										ResourceTypeIDsSet.HINT.toInt(),
										"background.ime_color")));
		ValidationComponentUtils
				.setInputHint(
						b_fore_ime,
						getResourceMap().getString(
								ResourceIDs.getResourceID(GROUP_ID,
										ResourceTypeIDsSet.HINT.toInt(),
										"foreground.ime_color")));
	}

	@Override
	protected JComponent buildHeader() {
		// Built once and cached because setInfoMessage and actionPerformed write to this same
		// panel.
		if (headerPanel == null)
			headerPanel = (HeaderPanel) buildHeader(GROUP_ID);
		return headerPanel;
	}

	@Override
	protected JComponent buildButtonBar() {
		return super.buildButtonBarWithOKResetCancel();
	}

	@Override
	protected JComponent buildContent() {
		// Steps run in dependency order: attribute data, then buttons and caches sized from it,
		// then hints on those buttons, then focus tracking.
		initAttributeSet();
		initColorButtons();
		initComponentAnnotations();
		initEventHandling();

		// Color table, separator and additional colors are stacked in column 1; the palette and
		// scheme chooser span rows 1 and 2 of column 3.
		FormLayout layout = new FormLayout(
				"pref, 20dlu, pref, fill:pref:grow",
				"pref, 20dlu, pref, fill:pref:grow");
		DefaultFormBuilder builder = new DefaultFormBuilder(layout);
		builder.setDefaultDialogBorder();

		CellConstraints cc = new CellConstraints();

		builder.add(getColorTable(), cc.xy(1, 1));
		builder.addSeparator("Additional", cc.xyw(1, 2, 1));
		builder.add(getAdditionalAttributes(), cc.xy(1, 3));

		// Added after the color table because adding the first scheme item already fires
		// itemStateChanged, which reads backButtons.
		builder.add(getColorSchemes(), cc.xywh(3, 1, 1, 2));

		return builder.getPanel();
	}

	protected JPanel getAdditionalAttributes() {
		// Label and button pairs sit in columns 1-3, 5-7, 9-11 and 13-15; row 3 holds the IME
		// separator spanning all 15 columns and row 4 the IME colors.
		FormLayout layout = new FormLayout(
				"right:pref,10px,center:pref,20px,right:pref,10px,center:pref,20px,right:pref,10px,center:pref,20px,right:pref,10px,center:pref",
				"pref,3dlu,20dlu,pref,20px");
		PanelBuilder builder = new PanelBuilder(layout);

		CellConstraints cc = new CellConstraints();

		this.s_back = getResourceMap().getString(
				ResourceIDs.getResourceID(GROUP_ID, LBL_ID, "background.color"));
		builder.add(new JLabel(s_back), cc.xy(1, 1));
		builder.add(b_back, cc.xy(3, 1));

		String s = getResourceMap().getString(
				ResourceIDs.getResourceID(GROUP_ID, LBL_ID, "hidden.color"));
		builder.add(new JLabel(s), cc.xy(5, 1));
		builder.add(b_hidden, cc.xy(7, 1));

		s = getResourceMap().getString(
				ResourceIDs.getResourceID(GROUP_ID, LBL_ID, "input.color"));
		builder.add(new JLabel(s), cc.xy(9, 1));
		builder.add(b_input, cc.xy(11, 1));

		// The video cells in columns 13 and 15 appear only when a subclass created the checkbox.
		if (null != attribute_Video) {
			builder.addLabel(
					getResourceMap().getString(
							ResourceIDs.getResourceID(GROUP_ID, LBL_ID,
									"attribute.video")), cc.xy(13, 1));
			builder.add(attribute_Video, cc.xy(15, 1));
		}

		builder.addSeparator(
				getResourceMap().getString(
						ResourceIDs.getResourceID(GROUP_ID,
								ResourceTypeIDsSet.SEPARATOR.toInt(), "ime")),
				cc.xyw(1, 3, 15));

		// The IME background row reuses the background label read above.
		builder.addLabel(this.s_back, cc.xy(1, 4));
		builder.add(b_back_ime, cc.xy(3, 4));

		s = getResourceMap().getString(
				ResourceIDs.getResourceID(GROUP_ID, LBL_ID,
						"foreground.ime_color"));
		builder.addLabel(s, cc.xy(5, 4));
		builder.add(b_fore_ime, cc.xy(7, 4));

		return builder.getPanel();
	}

	protected JComponent getColorTable() {
		// Eleven columns take titles at 1, 3, ..., 11, so at most six titles fit. Rows 1 and 2
		// hold titles and separator, then 16 pref rows at 3, 5, ..., 33 split by 1px gaps, which
		// limits the table to 16 attributes.
		FormLayout layout = new FormLayout(
				"right:pref,10px,center:pref,10px,center:pref,10px,center:pref,10px,center:pref,10px,center:pref",
				"pref"
						+
						",center:5dlu"
						+
						",pref,1px,pref,1px,pref,1px,pref,1px,pref,1px,pref,1px,pref,1px,pref,1px,pref,1px,pref,1px,pref,1px,pref,1px,pref,1px,pref,1px,pref,1px,pref");

		PanelBuilder builder = new PanelBuilder(layout);
		CellConstraints cc = new CellConstraints();

		JLabel title = null;
		int c = 1;
		for (int i = 0; i < titles.length; i++) {
			title = UIFactory.createBoldLabel(titles[i]);
			title.setAlignmentX(Component.LEFT_ALIGNMENT);
			title.setHorizontalAlignment(SwingConstants.CENTER);

			builder.add(title, cc.xy(c, 1));
			c = c + 2;
		}
		builder.addSeparator("", cc.xyw(1, 2, 11));

		/********************************** Foreground & Background **/
		String s_fore = null;
		String s_back = null;

		int r = 3;
		JLabel sample = null;
		FlatButton fb = null;
		Color c_back = null;

		// Attribute i goes on row r = 3 + 2i, so attribute 0 is on row 3 and attribute 1 on row 5;
		// each row holds the label, foreground button, background button and sample in columns 1,
		// 3, 5 and 7.
		for (int i = 0; i < attrs_count; i++, r += 2) {
			sample = new JLabel(getResourceMap().getString(
					ResourceIDs.getResourceID(GROUP_ID, LBL_ID, "sample.text")), SwingConstants.CENTER);
			// Opaque so its background is painted and the sample previews both colors.
			sample.setOpaque(true);
			sample.setPreferredSize(new Dimension(160, 18));
			builder.addLabel(labels[i], cc.xy(1, r));

			s_fore = attrs[i] + "fore";
			// The button name doubles as its action command and map key, so updateView,
			// itemStateChanged and doApply find it by attrs[i] plus the suffix.
			fb = getNewButton(s_fore, DEFAULT_ERROR_COLOR);
			foreButtons.put(s_fore, fb);
			builder.add(fb, cc.xy(3, r));

			sample.setForeground(DEFAULT_ERROR_COLOR);

			s_back = attrs[i] + "back";
			c_back = DEFAULT_ERROR_COLOR;
			fb = getNewButton(s_back, c_back);
			backButtons.put(s_back, fb);
			builder.add(fb, cc.xy(5, r));

			sample.setBackground(c_back);
			sampleLabels.put(attrs[i], sample);
			builder.add(sample, cc.xy(7, r));
		}

		return builder.getPanel();
	}

	/**
	 * Reads the palette as a comma list and lays the buttons out five per row. Rows are declared
	 * as one "pref, 1px" pair plus one pair per full five: 12 codes give r = 2 and three button
	 * rows (1, 3, 5) holding 5, 5 and 2 buttons, while 10 codes also declare three rows but fill
	 * only two.
	 */
	public JPanel getColorPalette() {
		Color c = null;
		String name = null;
		String s = getParameter(this.colorPaletteId);
		StringTokenizer st = new StringTokenizer(s, ",");
		noOfPaletteButtons = st.countTokens();
		palette = new FlatButton[noOfPaletteButtons];
		int r = (noOfPaletteButtons / 5);
		StringBuffer keys = new StringBuffer();
		if (noOfPaletteButtons > 0) {
			keys.append("pref, 1px");
		}
		for (int i = 0; i < r; i++) {
			keys.append(",pref, 1px");
		}

		FormLayout layout = new FormLayout(
				"2px, pref, 2px, pref, 2px, pref, 2px, pref, 2px, pref, 2px",
				keys.toString());
		PanelBuilder builder = new PanelBuilder(layout);
		builder.getPanel().setOpaque(false);

		CellConstraints cc = new CellConstraints();

		r = 1;
		// c_r counts positions 1 to 5 in a row and maps to layout columns 2, 4, ..., 10 between
		// the 2px gaps; after the fifth button it wraps and r moves down two rows.
		for (int i = 1, c_r = 1; i <= noOfPaletteButtons; i++) {
			s = st.nextToken();
			// Palette names contain "palette", which actionPerformed relies on to tell palette
			// clicks from target clicks.
			name = "palette" + (i - 1);
			// Tokens are not trimmed, so each has to be text Color.decode accepts, such as
			// 0xRRGGBB; otherwise NumberFormatException propagates out of this method.
			c = Color.decode(s);
			palette[i - 1] = getNewButton(name, c);
			if (c_r > 5) {
				c_r = 1;
				r += 2;
			}
			builder.add(palette[i - 1], cc.xy(c_r * 2, r));
			c_r++;
		}

		return builder.getPanel();
	}

	/**
	 * Item 0 is a resource placeholder, not a scheme; the rest are scheme names, each of which is
	 * also the resource key of the color list itemStateChanged reads.
	 */
	private JPanel getColorSchemes() {
		int schemes = 0;
		String s = getParameter(this.colorSchemeId);
		StringTokenizer st = new StringTokenizer(s, ",");
		schemes = st.countTokens();

		// Registered before the items are added, so adding the first item fires itemStateChanged
		// at index 0, where it returns early.
		schemeChoice.addItemListener((ItemListener) this);
		schemeChoice.addItem(getResourceMap().getString(
				ResourceIDs.getResourceID(GROUP_ID, LBL_ID,
						"combobox.color.schemes")));

		for (int i = 0; i < schemes; i++) {
			s = st.nextToken();
			schemeChoice.addItem(s);
		}
		schemeChoice.setSelectedIndex(0);

		FormLayout layout = new FormLayout("0px, pref, 3px", "20dlu, pref, 20dlu, pref");
		PanelBuilder builder = new PanelBuilder(layout);

		CellConstraints cc = new CellConstraints();

		builder.addSeparator(
				getResourceMap().getString(
						ResourceIDs.getResourceID(GROUP_ID, LBL_ID,
								"color.palette")),
				cc.xyw(1, 1, 3));
		builder.add(getColorPalette(),
				cc.xy(2, 2));
		builder.addSeparator(
				getResourceMap().getString(
						ResourceIDs.getResourceID(GROUP_ID, LBL_ID,
								"color.schemes")),
				cc.xyw(1, 3, 3));
		builder.add(schemeChoice, cc.xy(2, 4));
		
		JPanel jp = new JPanel();
		jp.add(builder.getPanel());

		return builder.getPanel();
	}

	/**
	 * Background and foreground start equal, which is the unselected look; a palette button gets a
	 * contrasting foreground only while selected, and lostFocussed sets it back.
	 */
	protected FlatButton getNewButton(String name, Color color) {
		FlatButton fb = new FlatButton();
		fb.setName(name);
		fb.setMinimumSize(dim);
		fb.setPreferredSize(dim);
		fb.setActionCommand(name);
		fb.setBackground(color);
		fb.setForeground(color);
		fb.getUI().uninstallUI(fb);
		fb.addActionListener(this);

		return fb;
	}

	/**
	 * name is a resource key; its value is returned unchanged.
	 */
	private String getParameter(String name) {
		return getResourceMap().getString(name);
	}

	public String getValue(String id) {
		return getParameter(id);
	}

	/**
	 * Both overloads leave a component that is neither a JButton nor a JLabel, null included,
	 * untouched.
	 */
	private void setComp(Component comp, String colorName) {
		Color c = getColor(colorName);
		setComp(comp, c);
	}

	private void setComp(Component comp, Color c) {
		if (comp instanceof JButton || comp instanceof JLabel) {
			comp.setBackground(c);
			comp.setForeground(c);
		}
	}

	/**
	 * Accepts one of twelve color names in any case, a hex code starting with "0x" for
	 * Color.decode, or three decimal components separated by commas or spaces. Anything else, such
	 * as "#FF0000", "0XFF0000" or two components, yields DEFAULT_ERROR_COLOR. A null name throws
	 * NullPointerException at trim, which is why callers substitute "orange".
	 */
	public Color getColor(String colorName) {
		int r = -1;
		int g = -1;
		int b = -1;

		colorName = colorName.trim();
		if ("green".equalsIgnoreCase(colorName)) {
			return Color.GREEN;
		} else if ("blue".equalsIgnoreCase(colorName)) {
			return Color.BLUE;
		} else if ("red".equalsIgnoreCase(colorName)) {
			return Color.RED;
		} else if ("white".equalsIgnoreCase(colorName)) {
			return Color.WHITE;
		} else if ("black".equalsIgnoreCase(colorName)) {
			return Color.BLACK;
		} else if ("cyan".equalsIgnoreCase(colorName)) {
			return Color.CYAN;
		} else if ("pink".equalsIgnoreCase(colorName)) {
			return Color.PINK;
		} else if ("yellow".equalsIgnoreCase(colorName)) {
			return Color.YELLOW;
		} else if ("gray".equalsIgnoreCase(colorName)) {
			return Color.GRAY;
		} else if ("magenta".equalsIgnoreCase(colorName)) {
			return Color.MAGENTA;
		} else if ("orange".equalsIgnoreCase(colorName)) {
			return Color.ORANGE;
		} else if ("turquoise".equalsIgnoreCase(colorName)) {
			try {
				return Color.decode("0x40E0D0");
			} catch (NumberFormatException nfex) {
				return DEFAULT_ERROR_COLOR;
			}
		} else if (colorName.startsWith("0x")) {
			try {
				return Color.decode(colorName);
			} catch (NumberFormatException nfex) {
				return DEFAULT_ERROR_COLOR;
			}
		}

		// Spaces become commas and StringTokenizer skips empty tokens, so "10 20 30" and "10, 20,
		// 30" both give three tokens and Color(10, 20, 30).
		colorName = colorName.replace(' ', ',');
		StringTokenizer st = new StringTokenizer(colorName, ",");
		int st_tokens = st.countTokens();
		if (st_tokens == 3) {
			// A component that fails to parse stays -1 and the range check below rejects it;
			// "300,0,0" is rejected the same way.
			try {
				r = Integer.parseInt(st.nextToken());
			} catch (Exception ex) {
			}
			try {
				g = Integer.parseInt(st.nextToken());
			} catch (Exception ex) {
			}
			try {
				b = Integer.parseInt(st.nextToken());
			} catch (Exception ex) {
			}

			if (!(r > -1 && r < 256 && g > -1 && g < 256 && b > -1 && b < 256))
				return DEFAULT_ERROR_COLOR;

			return new Color(r, g, b);
		} else
			return DEFAULT_ERROR_COLOR;
	}

	/**
	 * Produces the "r,g,b" text that getColor parses back; Color.ORANGE becomes "255,200,0" and
	 * alpha is dropped.
	 */
	private String getRGB(Color c) {
		return c.getRed() + ","
				+ c.getGreen() + ","
				+ c.getBlue();
	}

	/**
	 * Restores the palette button whose action command matches, ignoring case, to the unselected
	 * look; the initial empty active value matches none.
	 */
	private void lostFocussed(String actionCommand) {
		for (int i = 0; i < this.noOfPaletteButtons; i++) {
			if (actionCommand.equalsIgnoreCase(palette[i].getActionCommand())) {
				palette[i].setForeground(palette[i].getBackground());
				palette[i].setSelected(false);
			}
		}
	}

	/*
	 * Called each time the user presses a color-palette-button or one of the
	 * attribute color buttons. Pressing a palette button selects its color as
	 * the current 'color_value'; pressing an attribute button afterwards
	 * applies that color to the button and its sample label. If no palette
	 * color has been selected yet, an error description is shown.
	 */

	public void actionPerformed(ActionEvent actionEvents) {

		Object source = actionEvents.getSource();
		String actionCommand = actionEvents.getActionCommand();

		if (null == actionCommand)
			return;

		int palette_buttons = 0;
		// A palette click is any command containing "palette"; attribute buttons carry their map
		// key and the extra buttons an empty command, so both give -1.
		palette_buttons = actionCommand.indexOf("palette");

		Color bg_OLD = null;
		// Remembered so that a change of the default attribute's background can be copied to
		// b_back at the end.
		bg_OLD = backButtons.get(defaultBackgroundColorAttrib).getBackground();

		/*
		 * no palette color selected yet and no palette-button was pressed
		 */
		if (!focussed && palette_buttons == -1) {
			headerPanel.setDescription(
					getResourceMap().getString(
							ResourceIDs.getResourceID(GROUP_ID,
									ResourceTypeIDsSet.DESCRIPTION.toInt(),
									"error")), true);

		} else if (focussed && palette_buttons == -1
				&& source instanceof FlatButton) {
			// Sets both colors of the clicked button to color_value, so its foreground is the
			// picked color used for the sample below.
			setComp((Component) source, color_value);

			String name = ((FlatButton) source).getName();
			// The sample label is found by the name up to and including its last underscore; the
			// extra buttons have empty names and skip this step. A name containing "fore" recolors
			// the label's text, any other name its background.
			int lastUnderscore = name.lastIndexOf('_');
			if (lastUnderscore > -1) {
				if (name.indexOf("fore") > -1)
					sampleLabels.get(name.substring(0, lastUnderscore + 1))
							.setForeground(
									((FlatButton) source).getForeground());
				else
					sampleLabels.get(name.substring(0, lastUnderscore + 1))
							.setBackground(
									((FlatButton) source).getForeground());

			}

			if (source == b_back) {
				setComp(b_back, color_value);
			} else if (source == b_hidden) {
				setComp(b_hidden, color_value);
			} else if (source == b_input) {
				setComp(b_input, color_value);
			}
		}
		/*
		 * do the handling for a pressed color-palette-button
		 */
		else if (palette_buttons != -1 && source instanceof FlatButton) {
			for (int i = 0; i < this.palette.length; i++) {

				if (source == this.palette[i]) {
					if (actionCommand != null) {
						// Unmarks the previously selected palette button before this one is
						// marked.
						this.lostFocussed(active);
					}

					color_value = ((FlatButton) source).getBackground();
					// mark the selected palette button with a contrasting
					// foreground
					if ((color_value.getRed() + color_value.getGreen() + color_value
							.getBlue()) < 265)
						palette[i].setForeground(Color.WHITE);
					else
						palette[i].setForeground(Color.BLACK);
					palette[i].setSelected(true);

					active = actionCommand;
					focussed = true;
					break;
				}
			}
		}

		// Runs after every branch, so any click that changed the default attribute's background
		// also updates b_back.
		if (!bg_OLD.equals(backButtons.get(defaultBackgroundColorAttrib)
				.getBackground())) {
			// the background color must be set accordingly to the terminal
			// background color
			Color bg = backButtons.get(defaultBackgroundColorAttrib)
					.getBackground();
			b_back.setBackground(bg);
			b_back.setForeground(bg);
		}
	}

	/*
	 * Handles a selection in the color scheme combo box: the colors of the
	 * selected scheme are applied to the attribute buttons and sample labels.
	 */

	@SuppressWarnings("unchecked")
	public void itemStateChanged(ItemEvent e) {

		Object source = e.getSource();
		Color bg_OLD = null;
		// Read before the scheme is applied so a change of the default background can be detected.
		bg_OLD = backButtons.get(defaultBackgroundColorAttrib).getBackground();

		if (source instanceof JComboBox) {

			/*
			 * if the 'Description'-entry is set, the event is closed, no
			 * scheme's values are set
			 */
			if (this.schemeChoice.getSelectedIndex() == 0)
				return;

			String s = null;
			String scheme = null;
			FlatButton fb = null;
			JLabel text = null;
			Color c = null;
			String colorName = null;
			String attr = null;
			scheme = (String) schemeChoice.getSelectedItem();
			// The selected item is itself the resource key of the scheme's color list.
			s = getParameter(scheme);

			StringTokenizer st = new StringTokenizer(s, ",");

			/*
			 * The scheme lists, for each attribute in turn, a foreground color
			 * followed by a background color.
			 */
			for (int i = 0; i < this.attrs_count && st.hasMoreElements();) {
				// With attrs_count 2, "white,black,green,black" gives attribute 0 white on black
				// and attribute 1 green on black; an odd token count leaves the last attribute's
				// background unchanged, and extra tokens are ignored.
				colorName = st.nextToken().trim();
				attr = attrs[i];

				fb = foreButtons.get(attr + "fore");
				setComp(fb, colorName);
				sampleLabels.get(attr).setForeground(getColor(colorName));

				if (!st.hasMoreElements())
					break;

				colorName = st.nextToken().trim();
				fb = backButtons.get(attr + "back");
				setComp(fb, colorName);
				sampleLabels.get(attr).setBackground(getColor(colorName));

				// i advances only after a full pair, so each attribute takes two tokens.
				i++;
			}
		}

		// Runs whatever the event source: hidden and IME background follow the default background,
		// input and IME foreground follow the default foreground, and b_back changes only when the
		// default background did.
		Color bg = backButtons.get(defaultBackgroundColorAttrib)
				.getBackground();
		Color fg = foreButtons.get(defaultForegroundColorAttrib)
				.getBackground();
		if (!bg_OLD.equals(backButtons.get(defaultBackgroundColorAttrib)
				.getBackground())) {
			b_back.setBackground(bg);
			b_back.setForeground(bg);
		}
		b_hidden.setBackground(bg);
		b_hidden.setForeground(bg);
		b_input.setBackground(fg);
		b_input.setForeground(fg);
		b_back_ime.setBackground(bg);
		b_back_ime.setForeground(bg);
		b_fore_ime.setBackground(fg);
		b_fore_ime.setForeground(fg);

	}

	@Override
	public void doApply() {
		// Packs colors as [fore 0..n-1, back n..2n-1, hidden, background, input]; with two
		// attributes the array has 7 entries, hidden at 4, background at 5 and input at 6.
		int lc = this.attrs_count;
		int colorCount = lc * 2 + 3;
		Color[] c = new Color[colorCount];
		FlatButton fb = null;
		for (int i = 0; i < lc; i++) {
			fb = foreButtons.get(attrs[i] + "fore");
			// A missing button stores the placeholder color instead of failing.
			if (null != fb)
				c[i] = fb.getBackground();
			else
				c[i] = DEFAULT_ERROR_COLOR;

			fb = backButtons.get(attrs[i] + "back");
			if (null != fb)
				c[i + attrs_count] = fb.getBackground();
			else
				c[i + attrs_count] = DEFAULT_ERROR_COLOR;
			model.setForeGroundColor(attrs[i] + "fore", getRGB(c[i]));
			model.setBackGroundColor(attrs[i] + "back",
					getRGB(c[i + attrs_count]));
		}

		c[colorCount - 3] = b_hidden.getBackground();
		c[colorCount - 2] = b_back.getBackground();
		c[colorCount - 1] = b_input.getBackground();
		model.setHiddenColor(getRGB(b_hidden.getBackground()));
		model.setInputColor(getRGB(b_input.getBackground()));
		model.setBackGroundColor(getRGB(b_back.getBackground()));

		// Without the checkbox, attribute video is reported as enabled.
		boolean attributeVideo = true;
		if (null != attribute_Video) {
			attributeVideo = this.attribute_Video.isSelected();
		}
		model.setAttributeVideo(attributeVideo);

		// doChangeAttributes receives the packed array; the IME colors are not part of it and
		// reach only the model below.
		if (null != getMainModel()) {
			getMainModel().getProfileModel().doChangeAttributes(profileName, c,
					attributeVideo);
		} else {
			ApplicationContext.getLogger().info(
					"ERROR: There is no MainModel!");
		}

		// Stores the combo box text even when it is the placeholder at index 0.
		model.setColorScheme((String) schemeChoice.getSelectedItem());
		model.setImeBackGroundColor(getRGB(b_back_ime.getBackground()));
		model.setImeForeGroundColor(getRGB(b_fore_ime.getBackground()));

		jumpToTerminalSession();
	}

	@Override
	public void doReset() {
		// Mirrors updateView but reads the model's default colors; it does nothing until a model
		// has been set and leaves the scheme choice, title and header text as they are.
		if (model == null)
			return;

		FlatButton fb = null;
		String s_fore = null;
		String s_back = null;
		Color c = null;
		for (int i = 0; i < attrs_count; i++) {
			s_fore = attrs[i] + "fore";
			String colorName = null != model.getDefForeGroundColor(s_fore) ? model
					.getDefForeGroundColor(s_fore) : "orange";
			mapFore[i] = getColor(colorName);
			fb = foreButtons.get(s_fore);
			if (null != fb) {
				fb.setBackground(mapFore[i]);
				fb.setForeground(mapFore[i]);
			}
			sampleLabels.get(attrs[i]).setForeground(mapFore[i]);
			s_back = attrs[i] + "back";
			colorName = null != model.getDefBackGroundColor(s_back) ? model
					.getDefBackGroundColor(s_back) : "orange";
			mapBack[i] = getColor(colorName);
			fb = backButtons.get(s_back);
			if (null != fb) {
				fb.setBackground(mapBack[i]);
				fb.setForeground(mapBack[i]);
			}
			sampleLabels.get(attrs[i]).setBackground(mapBack[i]);
		}

		String hiddenColor = null;
		if (null != (hiddenColor = model.getDefHiddenColor())) {
			if (hiddenColor.equalsIgnoreCase("none")) {
				b_hidden.setBackground(DEFAULT_ERROR_COLOR);
				b_hidden.setForeground(DEFAULT_ERROR_COLOR);
			} else {
				c = getColor(hiddenColor);
				b_hidden.setBackground(c);
				b_hidden.setForeground(c);
			}
		}

		String inputColor = null;
		if (null != (inputColor = model.getDefInputColor())) {
			c = getColor(inputColor);
			b_input.setBackground(c);
			b_input.setForeground(c);
		}

		String bgColor = null;
		if (null != (bgColor = model.getDefBackGroundColor())
				&& bgColor.length() > 0)
			c = getColor(bgColor);
		else
			c = mapBack[0];
		b_back.setBackground(c);
		b_back.setForeground(c);

		String ime_bgColor = null;
		if (null != (ime_bgColor = model.getDefImeBackGroundColor())
				&& ime_bgColor.length() > 0)
			c = getColor(ime_bgColor);
		else
			c = mapBack[0];
		b_back_ime.setBackground(c);
		b_back_ime.setForeground(c);

		String ime_fgColor = null;
		if (null != (ime_fgColor = model.getDefImeForeGroundColor())
				&& ime_fgColor.length() > 0)
			c = getColor(ime_fgColor);
		else
			c = mapFore[0];
		b_fore_ime.setBackground(c);
		b_fore_ime.setForeground(c);
	}

	@Override
	public void doCancel() {
		// The model keeps its last applied values; edits stay only in the buttons.
		jumpToTerminalSession();
	}

	@Override
	public JToolBar getToolBar() {
		// Uses the model, so it needs updateModel or updateView to have run first.
		return this.getMainModel().getToolBar(model.getToolBarID(),
				model.getToolBarItems());
	}

	@Override
	public String getProfileName() {
		return this.profileName;
	}

	/**
	 * Does nothing until buildHeader has created the panel; false is the flag used for normal
	 * text, while actionPerformed passes true for its error text.
	 */
	public void setInfoMessage(String msg) {
		if (null != this.headerPanel)
			this.headerPanel.setDescription(msg, false);
	}

	// ////////////////////////////////////////
	// Private Classes Providing Support //
	// ////////////////////////////////////////

	/**
	 * Reacts to relevant property changes in the current keyboard focus manager
	 * and updates the info message to help the user filling out this editor.
	 */
	private final class FocusChangeHandler implements PropertyChangeListener {
		/**
		 * Gets called whenever the currently focused component changes. When
		 * the user moves the cursor to a particular component, the associated
		 * description explains the component's role and valid values, if any.
		 */
		public void propertyChange(PropertyChangeEvent evt) {
			// Any property change that is not about the permanent focus owner
			// resets the info message to the default description.
			if (!"permanentFocusOwner".equals(evt.getPropertyName())) {
				setInfoMessage(getResourceMap().getString(
						ResourceIDs.getResourceID(GROUP_ID,
								ResourceTypeIDsSet.DESCRIPTION.toInt(), null)));
				return;
			}

			// Show the input hint of the focus owner, if it has one.
			Component focusOwner = KeyboardFocusManager
					.getCurrentKeyboardFocusManager().getFocusOwner();

			// Only the five extra buttons receive hints in initComponentAnnotations; focus on
			// anything else falls back to the general description.
			String inputHint = focusOwner instanceof JComponent ? (String) ValidationComponentUtils
					.getInputHint((JComponent) focusOwner) : null;

			if (null == inputHint)
				inputHint = getResourceMap().getString(
						ResourceIDs.getResourceID(GROUP_ID,
								ResourceTypeIDsSet.DESCRIPTION.toInt(), null));

			setInfoMessage(inputHint);
		}
	}
}
