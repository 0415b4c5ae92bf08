package com.soltenor.j6530.base.set;

import java.io.Serializable;

/**
 * This class contents all by plyer application used resource IDs for form the resource IDs, 
 * that means all what after menubar or statusbar or any other. Note if you are changing here 
 * anything it will across the version incompatible.
 * 
 * resourceIDs = <40 index namer>.<20 index data types>.<entry name in the label file>
 * 
 */
public class ResourceTypeIDsSet implements Serializable
{
	/**
	 * serial
	 */
	private static final long serialVersionUID = -3917599173345389876L;

	// definitions of data types and resource IDs
	// note that all of them has to be lower case, otherwise the process wont functional
	//compatible
	private static final int ACCELERATOR_INT = 0;
	/**
	 * Codes run from 0 to 10. Changing any of them changes which type a stored int selects.
	 */
	private static final int DESCRIPTION_INT = ACCELERATOR_INT + 1;
	private static final int HEAD_INT = ACCELERATOR_INT + 2;
	private static final int HINT_INT = ACCELERATOR_INT + 3;
	private static final int ICON_INT = ACCELERATOR_INT + 4;
	private static final int LABEL_INT = ACCELERATOR_INT + 5;
	private static final int LINK_INT = ACCELERATOR_INT + 6;
	private static final int TITLE_INT = ACCELERATOR_INT + 7;
	private static final int TOOLTIP_INT = ACCELERATOR_INT + 8;
	private static final int SEPARATOR_INT = ACCELERATOR_INT + 9;
	private static final int LARGE_ICON_INT = ACCELERATOR_INT + 10;
	/**
	 * These must stay lower case: toResourceTypeID(String) lowercases its input and compares with
	 * equals().
	 */
	private static final String ACCELERATOR_STRING = "accelerator";
	private static final String DESCRIPTION_STRING = "description";
	private static final String ICON_STRING = "icon";
	private static final String LARGE_ICON_STRING = "icon_large";
	private static final String HEAD_STRING = "head";
	private static final String HINT_STRING = "hint";
	private static final String LABEL_STRING = "label";
	private static final String LINK_STRING = "link";
	private static final String TITLE_STRING = "title";
	private static final String TOOLTIP_STRING = "tooltip";
	private static final String SEPARATOR_STRING = "separator";

	// mapped objects:
	public static final ResourceTypeIDsSet ACCELERATOR = new ResourceTypeIDsSet(
			ACCELERATOR_INT, ACCELERATOR_STRING);
	public static final ResourceTypeIDsSet DESCRIPTION = new ResourceTypeIDsSet(
			DESCRIPTION_INT, DESCRIPTION_STRING);
	public static final ResourceTypeIDsSet ICON = new ResourceTypeIDsSet(
			ICON_INT, ICON_STRING);
	public static final ResourceTypeIDsSet LARGE_ICON = new ResourceTypeIDsSet(
			LARGE_ICON_INT, LARGE_ICON_STRING);
	public static final ResourceTypeIDsSet HEAD = new ResourceTypeIDsSet(
			HEAD_INT, HEAD_STRING);
	public static final ResourceTypeIDsSet HINT = new ResourceTypeIDsSet(
			HINT_INT, HINT_STRING);
	public static final ResourceTypeIDsSet LABEL = new ResourceTypeIDsSet(
			LABEL_INT, LABEL_STRING);
	public static final ResourceTypeIDsSet LINK = new ResourceTypeIDsSet(
			LINK_INT, LINK_STRING);
	public static final ResourceTypeIDsSet TITLE = new ResourceTypeIDsSet(
			TITLE_INT, TITLE_STRING);
	public static final ResourceTypeIDsSet TOOLTIP = new ResourceTypeIDsSet(
			TOOLTIP_INT, TOOLTIP_STRING);
	public static final ResourceTypeIDsSet SEPARATOR = new ResourceTypeIDsSet(
			SEPARATOR_INT, SEPARATOR_STRING);

	// fields
	private int objInt = -1;
	private String objString = null;

	/**
	 * Constructor. If requested this switch as a subset it also has to be
	 * added into the ResourceIDs class.
	 */
	public ResourceTypeIDsSet(int objInt, String objString)
	{
		this.objInt = objInt;
		this.objString = objString;
	}

	/**
	 * To receive the int value
	 * 
	 * @return int
	 */
	public int toInt()
	{
		return this.objInt;
	}

	/**
	 * To receive the String value
	 * 
	 * @return String
	 */
	public String toString()
	{
		return this.objString;
	}

	/**
	 * To setup the ResourceTypeIDsSet object using the String parameter
	 * @param objParam - String
	 * @return ResourceTypeIDsSet
	 */
	public static ResourceTypeIDsSet toResourceTypeID(String objParam)
	{
		if (objParam == null)
		{
			// Unknown or null input gives a new instance with -1 and a null string, not a shared
			// constant. Callers detect it through toInt() == -1 or toString() == null, never
			// through ==.
			return new ResourceTypeIDsSet(-1, null);
		}
		// Lower-casing makes the match case-insensitive, so "Label" selects LABEL.
		String objParamToMap = objParam.toLowerCase();
		if (objParamToMap.equals(ACCELERATOR_STRING))
		{
			return ACCELERATOR;
		}
		else if (objParamToMap.equals(DESCRIPTION_STRING))
		{
			return DESCRIPTION;
		}
		else if (objParamToMap.equals(ICON_STRING))
		{
			return ICON;
		}
		else if (objParamToMap.equals(LARGE_ICON_STRING))
		{
			return LARGE_ICON;
		}
		else if (objParamToMap.equals(HEAD_STRING))
		{
			return HEAD;
		}
		else if (objParamToMap.equals(HINT_STRING))
		{
			return HINT;
		}
		else if (objParamToMap.equals(LABEL_STRING))
		{
			return LABEL;
		}
		else if (objParamToMap.equals(LINK_STRING))
		{
			return LINK;
		}
		else if (objParamToMap.equals(TITLE_STRING))
		{
			return TITLE;
		}
		else if (objParamToMap.equals(TOOLTIP_STRING))
		{
			return TOOLTIP;
		}
		else if (objParamToMap.equals(SEPARATOR_STRING))
		{
			return SEPARATOR;
		}
		else
		{
			return new ResourceTypeIDsSet(-1, null);
		}

	}

	/**
	 * To setup the ResourceTypeIDsSet object using the int parameter
	 * 
	 * @param objParam
	 * @return ResourceTypeIDsSet
	 */
	public static ResourceTypeIDsSet toResourceTypeID(int objParam)
	{
		// Case labels must be distinct compile-time constants, so each code above must stay
		// unique.
		switch (objParam)
		{
		case ACCELERATOR_INT:
			return ACCELERATOR;
		case DESCRIPTION_INT:
			return DESCRIPTION;
		case HEAD_INT:
			return HEAD;
		case HINT_INT:
			return HINT;
		case ICON_INT:
			return ICON;
		case LARGE_ICON_INT:
			return LARGE_ICON;
		case LABEL_INT:
			return LABEL;
		case LINK_INT:
			return LINK;
		case TITLE_INT:
			return TITLE;
		case TOOLTIP_INT:
			return TOOLTIP;
		case SEPARATOR_INT:
			return SEPARATOR;
		default:
		{
			return new ResourceTypeIDsSet(-1, null);
		}
		}
	}

	/**
	 * Returns the String values of the resource types.
	 */
	public static String[] getSupportedResourceTypes()
	{
		// Listed in int-code order (0..10), which differs from the order of the string constants.
		return new String[]
		{ ACCELERATOR.toString(), DESCRIPTION.toString(), HEAD.toString(),
				HINT.toString(), ICON.toString(), LARGE_ICON.toString(),
				LABEL.toString(), LINK.toString(), TITLE.toString(),
				TOOLTIP.toString(), SEPARATOR.toString() };
	}
}
