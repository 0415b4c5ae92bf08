/*
 * Defines nine fixed conversion-set constants, each pairing an int code from 0 to 8 with a
 * canonical name such as "German_7" and a localized label resolved once in the constructor. Labels
 * are read through RESOURCE_MAP using keys built from the CO group code and the LABEL resource
 * type. getLocalConversionSetString maps a canonical name to its label and getConversionSetString
 * maps a label back. A value picked from the getSupportedConversionSets list can therefore be
 * turned back into the canonical name.
 */
package com.soltenor.j6530.base.set;

import com.soltenor.j6530.application.J6530Application;
import com.soltenor.j6530.application.ResourceIDs;
import com.soltenor.util.ResourceMap;

import java.io.Serializable;

public class ConversionSet implements Serializable {
    private static final long serialVersionUID = -5613633816937063849L;
    /**
     * RESOURCE_MAP, GROUP_ID and LABEL_ID must stay declared above the constants. Static fields
     * initialize in text order, and each constant's constructor calls getLocalConversionSetString,
     * which reads all three. If they were declared below, that call would see a null map and zero
     * ids.
     */
    private static final ResourceMap RESOURCE_MAP = new ResourceMap(null, J6530Application.class);
    /**
     * Resolves to 5, the code of GroupIDsSet.CO.
     */
    private static final int GROUP_ID = GroupIDsSet.CO.toInt();
    private static final int LABEL_ID = ResourceTypeIDsSet.LABEL.toInt();
    /**
     * Codes run densely from 0 to 8 in the same order as getSupportedConversionSets, so an index
     * into that array equals the code.
     */
    public static final int BELGIUM_7_INT = 0;
    public static final int DANISH_7_INT  = 1;
    public static final int FRENCH_7_INT  = 2;
    public static final int GERMAN_7_INT  = 3;
    public static final int NORWEGIAN_7_INT = 4;
    public static final int SPANISH_7_INT = 5;
    public static final int SWEDISH_7_INT = 6;
    public static final int UK_7_INT = 7;
    public static final int NONE_7_INT = 8;

    public static final String BELGIUM_7_STR = "Belgium_7";
    public static final String DANISH_7_STR = "Danish_7";
    public static final String FRENCH_7_STR = "French_7";
    public static final String GERMAN_7_STR = "German_7";
    public static final String NORWEGIAN_7_STR = "Norwegian_7";
    public static final String SPANISH_7_STR = "Spanish_7";
    public static final String SWEDISH_7_STR = "Swedish_7";
    public static final String UK_7_STR = "UK_7";
    /**
     * The no-conversion entry is named "None", without the "_7" suffix the other names carry.
     */
    public static final String NONE_7_STR = "None";

    public static final ConversionSet BELGIUM_7 = new ConversionSet(BELGIUM_7_INT, BELGIUM_7_STR);
    public static final ConversionSet DANISH_7  = new ConversionSet(DANISH_7_INT,  DANISH_7_STR);
    public static final ConversionSet FRENCH_7  = new ConversionSet(FRENCH_7_INT,  FRENCH_7_STR);
    public static final ConversionSet GERMAN_7  = new ConversionSet(GERMAN_7_INT,  GERMAN_7_STR);
    public static final ConversionSet NORWEGIAN_7 = new ConversionSet(NORWEGIAN_7_INT, NORWEGIAN_7_STR);
    public static final ConversionSet SPANISH_7 = new ConversionSet(SPANISH_7_INT, SPANISH_7_STR);
    public static final ConversionSet SWEDISH_7 = new ConversionSet(SWEDISH_7_INT, SWEDISH_7_STR);
    public static final ConversionSet UK_7 = new ConversionSet(UK_7_INT, UK_7_STR);
    public static final ConversionSet NONE_7 = new ConversionSet(NONE_7_INT, NONE_7_STR);

    /**
     * The only constructor overwrites these defaults. The label is computed once and never
     * refreshed, so toLocalString returns the label as resolved when the constant was built.
     */
    private int conversionSetInt = -1;
    private String conversionSetString = null;
    private String localConversionSetString = null;

    public ConversionSet(int conversionSetInt, String conversionSetString) {
        this.conversionSetInt = conversionSetInt;
        this.conversionSetString = conversionSetString;
        this.localConversionSetString = getLocalConversionSetString(conversionSetString);
    }

    public int toInt() {
        return conversionSetInt;
    }

    public String toString() {
        return conversionSetString;
    }

    public static String[] getSupportedConversionSets() {
        // Returns localized labels rather than canonical names, in code order 0 to 8. Pass a
        // chosen entry through getConversionSetString to get the canonical name back.
        return new String[] { BELGIUM_7.toLocalString(), DANISH_7.toLocalString(), FRENCH_7.toLocalString(), GERMAN_7.toLocalString(), NORWEGIAN_7.toLocalString(), SPANISH_7.toLocalString(), SWEDISH_7.toLocalString(), UK_7.toLocalString(), NONE_7.toLocalString() };
    }

    /**
     * Matches str case-insensitively, so "german_7" also yields the German label. An unmatched str
     * is handed to RESOURCE_MAP as a raw key. A null str throws NullPointerException at the first
     * equalsIgnoreCase call.
     */
    public static String getLocalConversionSetString(String str) {
        if (str.equalsIgnoreCase(BELGIUM_7_STR))
            return RESOURCE_MAP.getString(ResourceIDs.getResourceID(GROUP_ID, LABEL_ID, "conversionset.belgium", false));
        if (str.equalsIgnoreCase(DANISH_7_STR))
            return RESOURCE_MAP.getString(ResourceIDs.getResourceID(GROUP_ID, LABEL_ID, "conversionset.danish", false));
        if (str.equalsIgnoreCase(FRENCH_7_STR))
            return RESOURCE_MAP.getString(ResourceIDs.getResourceID(GROUP_ID, LABEL_ID, "conversionset.french", false));
        if (str.equalsIgnoreCase(GERMAN_7_STR))
            return RESOURCE_MAP.getString(ResourceIDs.getResourceID(GROUP_ID, LABEL_ID, "conversionset.german", false));
        if (str.equalsIgnoreCase(NORWEGIAN_7_STR))
            return RESOURCE_MAP.getString(ResourceIDs.getResourceID(GROUP_ID, LABEL_ID, "conversionset.norwegian", false));
        if (str.equalsIgnoreCase(SPANISH_7_STR))
            return RESOURCE_MAP.getString(ResourceIDs.getResourceID(GROUP_ID, LABEL_ID, "conversionset.spanish", false));
        if (str.equalsIgnoreCase(SWEDISH_7_STR))
            return RESOURCE_MAP.getString(ResourceIDs.getResourceID(GROUP_ID, LABEL_ID, "conversionset.swedish", false));
        if (str.equalsIgnoreCase(UK_7_STR))
            return RESOURCE_MAP.getString(ResourceIDs.getResourceID(GROUP_ID, LABEL_ID, "conversionset.uk", false));
        if (str.equalsIgnoreCase(NONE_7_STR))
            return RESOURCE_MAP.getString(ResourceIDs.getResourceID(GROUP_ID, LABEL_ID, "conversionset.none", false));
        return RESOURCE_MAP.getString(str);
    }

    /**
     * Reverse of getLocalConversionSetString. Each label is looked up again on every call and
     * compared case-insensitively with str, and the first match wins, with Belgium checked first.
     * For example, passing the German label returns "German_7". An unmatched string, including a
     * canonical name that differs from its label, is returned unchanged. A null str throws
     * NullPointerException.
     */
    public static String getConversionSetString(String str) {
        if (str.equalsIgnoreCase(RESOURCE_MAP.getString(ResourceIDs.getResourceID(GROUP_ID, LABEL_ID, "conversionset.belgium", false))))
            return BELGIUM_7_STR;
        if (str.equalsIgnoreCase(RESOURCE_MAP.getString(ResourceIDs.getResourceID(GROUP_ID, LABEL_ID, "conversionset.danish", false))))
            return DANISH_7_STR;
        if (str.equalsIgnoreCase(RESOURCE_MAP.getString(ResourceIDs.getResourceID(GROUP_ID, LABEL_ID, "conversionset.french", false))))
            return FRENCH_7_STR;
        if (str.equalsIgnoreCase(RESOURCE_MAP.getString(ResourceIDs.getResourceID(GROUP_ID, LABEL_ID, "conversionset.german", false))))
            return GERMAN_7_STR;
        if (str.equalsIgnoreCase(RESOURCE_MAP.getString(ResourceIDs.getResourceID(GROUP_ID, LABEL_ID, "conversionset.norwegian", false))))
            return NORWEGIAN_7_STR;
        if (str.equalsIgnoreCase(RESOURCE_MAP.getString(ResourceIDs.getResourceID(GROUP_ID, LABEL_ID, "conversionset.spanish", false))))
            return SPANISH_7_STR;
        if (str.equalsIgnoreCase(RESOURCE_MAP.getString(ResourceIDs.getResourceID(GROUP_ID, LABEL_ID, "conversionset.swedish", false))))
            return SWEDISH_7_STR;
        if (str.equalsIgnoreCase(RESOURCE_MAP.getString(ResourceIDs.getResourceID(GROUP_ID, LABEL_ID, "conversionset.uk", false))))
            return UK_7_STR;
        if (str.equalsIgnoreCase(RESOURCE_MAP.getString(ResourceIDs.getResourceID(GROUP_ID, LABEL_ID, "conversionset.none", false))))
            return NONE_7_STR;
        return str;
    }


    /**
     * Returns the label cached by the constructor, without a new lookup.
     */
    public String toLocalString() {
        return localConversionSetString;
    }

}
