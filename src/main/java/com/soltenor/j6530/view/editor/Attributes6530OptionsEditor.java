/*
 * Configures the shared attribute-colour editor for 6530 attributes. The constructor sets the
 * scheme and palette IDs and the default colour attribute names. initAttributeSet supplies the
 * attribute rows, localized column titles and row labels, and creates the video checkbox.
 * updateView and updateModel run the base copy, then move the attribute video flag between that
 * checkbox and the model.
 */
package com.soltenor.j6530.view.editor;

import com.soltenor.j6530.application.ResourceIDs;
import com.soltenor.j6530.base.Options;
import com.soltenor.j6530.base.set.ResourceTypeIDsSet;
import com.soltenor.j6530.domain.ProfileAttributesOptions;
import com.soltenor.j6530.model.MainModel;
import com.soltenor.validation.ValidationComponentUtils;

import javax.swing.JCheckBox;

public class Attributes6530OptionsEditor extends AttributesOptionsEditor
{
	protected static final String TITLE_ITEMS[] = {
		ResourceIDs.getResourceID(GROUP_ID, LBL_ID, "6530.attribute"),
		ResourceIDs.getResourceID(GROUP_ID, LBL_ID, "foreground"),
		ResourceIDs.getResourceID(GROUP_ID, LBL_ID, "background"),
		ResourceIDs.getResourceID(GROUP_ID, LBL_ID, "sample")
	};

	/**
	 * There are sixteen labels, one per row. The row count comes from Options.ATTRS_6530, so this
	 * list is expected to match it in length and order.
	 */
	private static final String LABEL[] = {
		"normal", "dim", "blink", "blink dim", "reverse", "reverse dim",
		"reverse blink", "reverse blink dim", "underline",
		"underline dim", "underline blink",	"underline blink dim",
		"underline reverse", "underline reverse dim",
		"underline reverse blink", "underline reverse blink dim"
	};
	
	/**
	 * Constructor
	 * @param mainModel
	 */
	public Attributes6530OptionsEditor(MainModel mainModel) {
		super(mainModel);
		colorSchemeId = "scheme.tn6530";
		colorPaletteId = "palette.tn6530";
		
		// Appends the suffix directly to the first attribute name, with no separator, to form the
		// default colour attribute names.
		defaultBackgroundColorAttrib = Options.ATTRS_6530[0] + "back";
		defaultForegroundColorAttrib = Options.ATTRS_6530[0] + "fore";
	}

	/**
	 * Init specific components.
	 */
	@Override
	protected void initAttributeSet()
	{
		attrs_count = Options.ATTRS_6530.length;
		attrs = Options.ATTRS_6530;

		titles = new String[TITLE_ITEMS.length];

		for (int i = 0; i < TITLE_ITEMS.length; i++) {
			titles[i] = getResourceMap().getString(TITLE_ITEMS[i]);
		}

		labels = LABEL;

		// The checkbox is created here, and initComponentAnnotations, updateView and updateModel
		// all dereference it, so those rely on this hook having run first.
		attribute_Video = new JCheckBox();
	}

	/**
	 * Define Annotations for Components
	 */
	@Override
	protected void initComponentAnnotations() {
		super.initComponentAnnotations();

		ValidationComponentUtils.setInputHint(attribute_Video, getResourceMap().getString(ResourceIDs.getResourceID(GROUP_ID, ResourceTypeIDsSet.HINT.toInt(), "attribute.video")));
	}

	/**
	 * Update the view from the model
	 *
	 * @param model - The Model
	 */
	@Override
	public void updateView(Object model)
	{
		super.updateView(model);

		// Casts to ProfileAttributesOptions, so a model of any other type throws
		// ClassCastException here.
		attribute_Video.setSelected(((ProfileAttributesOptions)model).getAttributeVideo());
	}

	/**
	 * Update the model from the view
	 *
	 * @param model - The Model
	 */
	@Override
	public void updateModel(Object model)
	{
		super.updateModel(model);

		((ProfileAttributesOptions)model).setAttributeVideo(attribute_Video.isSelected());
	}
}
