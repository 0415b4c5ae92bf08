/*
 * Defines four font styles, each with an int code from 0 to 3, a fixed English name and a
 * localized label read from RESOURCE_MAP when the constant is built. toFontStyle turns a code or a
 * name back into one of the shared constants. It accepts either the English name or the localized
 * label and falls back to PLAIN or to a caller-given default. Unlike ConversionSet,
 * EmulationTypeSet and GroupIDsSet, this class does not implement Serializable.
 */
package com.soltenor.j6530.base.set;

import com.soltenor.j6530.application.J6530Application;
import com.soltenor.util.ResourceMap;

public class FontStyleSet {
    /**
     * Must stay declared above PLAIN through BOLDITALIC. Their constructors call
     * getLocalFontStyleString, which would see a null map if this field were initialized later.
     */
    private static final ResourceMap RESOURCE_MAP = new ResourceMap(null, J6530Application.class);
    public static final String RESOURCE_ID_FONT_STYLE_PLAIN      = "fontstyle.plain";
    public static final String RESOURCE_ID_FONT_STYLE_BOLD       = "fontstyle.bold";
    public static final String RESOURCE_ID_FONT_STYLE_ITALIC     = "fontstyle.italic";
    public static final String RESOURCE_ID_FONT_STYLE_BOLDITALIC = "fontstyle.bolditalic";
    public static final int PLAIN_INT  = 0;
    public static final int BOLD_INT   = 1;
    public static final int ITALIC_INT = 2;
    public static final int BOLDITALIC_INT = 3;
    public static final FontStyleSet PLAIN = new FontStyleSet(PLAIN_INT, "Plain");
    public static final FontStyleSet BOLD = new FontStyleSet(BOLD_INT, "Bold");
    public static final FontStyleSet ITALIC = new FontStyleSet(ITALIC_INT, "Italic");
    public static final FontStyleSet BOLDITALIC = new FontStyleSet(BOLDITALIC_INT, "Bolditalic");
    private int fontStyleInt = PLAIN_INT;
    private String fontStyleString = null;
    private String localFontStyleString = null;

    public FontStyleSet(int fontStyleInt, String fontStyleString) {
        this.fontStyleInt    = fontStyleInt;
        this.fontStyleString = fontStyleString;
        // The label is resolved once here, and toLocalString returns this cached value.
        this.localFontStyleString = getLocalFontStyleString(fontStyleString);
    }

    public static FontStyleSet[] getSupportedFontStyles() {
        return new FontStyleSet[] { PLAIN, BOLD, ITALIC, BOLDITALIC };
    }

    public int toInt() {
        return fontStyleInt;
    }

    public String toString() {
        return fontStyleString;
    }

    public String toLocalString() {
        return localFontStyleString;
    }

    public static FontStyleSet toFontStyle(String str) {
        return toFontStyle(str, PLAIN);
    }

    public static FontStyleSet toFontStyle(int nr) {
        return toFontStyle(nr, PLAIN);
    }

    /**
     * Codes outside 0 to 3, such as -1 or 4, return defFontStyle as given.
     */
    public static FontStyleSet toFontStyle(int nr, FontStyleSet defFontStyle) {
        FontStyleSet fontStyle = null;
        switch(nr) {
            case PLAIN_INT:      fontStyle = PLAIN; break;
            case BOLD_INT:       fontStyle = BOLD; break;
            case ITALIC_INT:     fontStyle = ITALIC; break;
            case BOLDITALIC_INT: fontStyle = BOLDITALIC; break;
            default:             fontStyle = defFontStyle;
        }
        return fontStyle;
    }

    /**
     * Tries each style in the order PLAIN, BOLD, ITALIC, BOLDITALIC. Each is compared
     * case-insensitively, first against its label and then against its English name. So "bold",
     * "BOLD" and the localized bold label all return BOLD, while null or unmatched input returns
     * defFontStyle.
     */
    public static FontStyleSet toFontStyle(String str, FontStyleSet defFontStyle) {
        if (null == str)
            return defFontStyle;
        str = str.toUpperCase();
        if (str.equalsIgnoreCase(PLAIN.toLocalString()) || str.equalsIgnoreCase(PLAIN.toString()))
            return PLAIN;
        if (str.equalsIgnoreCase(BOLD.toLocalString()) || str.equalsIgnoreCase(BOLD.toString()))
            return BOLD;
        if (str.equalsIgnoreCase(ITALIC.toLocalString()) || str.equalsIgnoreCase(ITALIC.toString()))
            return ITALIC;
        if (str.equalsIgnoreCase(BOLDITALIC.toLocalString()) || str.equalsIgnoreCase(BOLDITALIC.toString()))
            return BOLDITALIC;
        return defFontStyle;
    }

    /**
     * Chooses a resource key by case-insensitive match on the English name. Any other name,
     * including an unknown one, gets the plain label. A null str throws NullPointerException.
     */
    private String getLocalFontStyleString(String str) {
        if (str.equalsIgnoreCase("plain"))
            return RESOURCE_MAP.getString(RESOURCE_ID_FONT_STYLE_PLAIN);
        if (str.equalsIgnoreCase("bold"))
            return RESOURCE_MAP.getString(RESOURCE_ID_FONT_STYLE_BOLD);
        if (str.equalsIgnoreCase("italic"))
            return RESOURCE_MAP.getString(RESOURCE_ID_FONT_STYLE_ITALIC);
        if (str.equalsIgnoreCase("bolditalic"))
            return RESOURCE_MAP.getString(RESOURCE_ID_FONT_STYLE_BOLDITALIC);
        return RESOURCE_MAP.getString(RESOURCE_ID_FONT_STYLE_PLAIN);
    }
}
