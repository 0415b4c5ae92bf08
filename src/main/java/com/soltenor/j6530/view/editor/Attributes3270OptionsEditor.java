package com.soltenor.j6530.view.editor;

import com.soltenor.j6530.application.ResourceIDs;
import com.soltenor.j6530.base.Options;
import com.soltenor.j6530.model.MainModel;

/**
 * Color attribute editor for the 3270 attribute set; it supplies the labels, titles and scheme ids
 * to the shared attributes editor.
 */
public class Attributes3270OptionsEditor extends AttributesOptionsEditor {
	protected static final String TITLE_ITEMS[] = {
		ResourceIDs.getResourceID(GROUP_ID, LBL_ID, "3270.attribute"),
		ResourceIDs.getResourceID(GROUP_ID, LBL_ID, "foreground"),
		ResourceIDs.getResourceID(GROUP_ID, LBL_ID, "background"),
		ResourceIDs.getResourceID(GROUP_ID, LBL_ID, "sample")
	};

	/**
	 * There is one label per attribute row; initAttributeSet takes the row count from
	 * Options.ATTRS_3270, so both must have the same length and order.
	 */
	private static final String LABEL[] = {
		"unformatted", "unprotected dim", "unprotected bright",
		"protected dim", "protected bright", "blue", "red", "pink",
		"green", "turquoise", "yellow", "white"
	};

	/**
	 * Constructor
	 * @param mainModel
	 */
	public Attributes3270OptionsEditor(MainModel mainModel)
	{
		super(mainModel);
		// These ids pick the tn3270 color scheme and palette resources.
		colorSchemeId = "scheme.tn3270";
		colorPaletteId = "palette.tn3270";
		
		// The default colors are keyed by the first 3270 attribute name with a "back" or "fore"
		// suffix.
		defaultBackgroundColorAttrib = Options.ATTRS_3270[0] + "back";
		defaultForegroundColorAttrib = Options.ATTRS_3270[0] + "fore";
	}

	/**
	 * Init specific components.
	 */
	@Override
	protected void initAttributeSet()
	{
		attrs_count = Options.ATTRS_3270.length;
		attrs = Options.ATTRS_3270;

		// Titles are resolved at this point, through the resource map, from the keys in
		// TITLE_ITEMS.
		titles = new String[TITLE_ITEMS.length];
		
		for (int i = 0; i < TITLE_ITEMS.length; i++) {
			titles[i] = getResourceMap().getString(TITLE_ITEMS[i]);
		}

		labels = LABEL;
	}

}
