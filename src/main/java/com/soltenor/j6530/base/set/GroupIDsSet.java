/*
 * Defines seventeen resource groups, each pairing an int code from 1 to 17 with a short string
 * key, and converts either form back to the shared constant. ConversionSet, for example, takes
 * CO's code 5 to build its label keys. A lookup that matches nothing returns a fresh instance with
 * code -1 and a null string rather than null. Callers can therefore test toInt() for -1 to detect
 * an unknown group.
 */
package com.soltenor.j6530.base.set;

import java.io.Serializable;

public class GroupIDsSet implements Serializable {
    private static final long serialVersionUID = 3933277042980984580L;
    /**
     * Codes must stay unique because toGroupID(int) switches on them. A duplicate value would
     * become a repeated case label, which does not compile.
     */
    private static final int ABOUT_INT   =  1;
    private static final int AO_INT      =  2;
    private static final int ACTION_INT  =  3;
    private static final int BUTTON_INT  =  4;
    private static final int CO_INT      =  5;
    private static final int DIALOG_INT  =  6;
    private static final int FO_INT      =  7;
    private static final int IO_INT      =  8;
    private static final int KO_INT      =  9;
    private static final int PROGRESS_MONITOR_INT  =  10;
    private static final int SAVE_INT    =  11;
    private static final int TS_INT      =  12;
    private static final int TO_INT      =  13;
    private static final int VO_INT      =  14;
    private static final int WO_INT      =  15;
    private static final int WE_INT      =  16;
    private static final int SO_INT =  17;

    /**
     * Keys must stay distinct because toGroupID(String) returns the first constant whose key
     * matches. WO's key is "workspace" and PROGRESS_MONITOR's is "pm", so keys do not follow the
     * constant names.
     */
    private static final String ABOUT_STRING  = "aboutDialog";
    private static final String AO_STRING     = "ao";
    private static final String ACTION_STRING = "action";
    private static final String BUTTON_STRING = "button";
    private static final String CO_STRING     = "co";
    private static final String DIALOG_STRING = "dialog";
    private static final String FO_STRING     = "fo";
    private static final String IO_STRING     = "io";
    private static final String KO_STRING     = "ko";
    private static final String PROGRESS_MONITOR_STRING     = "pm";
    private static final String SAVE_STRING   = "save";
    private static final String SO_STRING = "so";
    private static final String TS_STRING     = "ts";
    private static final String TO_STRING     = "to";
    private static final String VO_STRING     = "vo";
    private static final String WE_STRING     = "we";
    private static final String WO_STRING     = "workspace";
    public static final GroupIDsSet ABOUT  = new GroupIDsSet(ABOUT_INT,  ABOUT_STRING);
    public static final GroupIDsSet AO     = new GroupIDsSet(AO_INT,     AO_STRING);
    public static final GroupIDsSet ACTION = new GroupIDsSet(ACTION_INT, ACTION_STRING);
    public static final GroupIDsSet BUTTON = new GroupIDsSet(BUTTON_INT, BUTTON_STRING);
    public static final GroupIDsSet CO     = new GroupIDsSet(CO_INT,     CO_STRING);
    public static final GroupIDsSet DIALOG = new GroupIDsSet(DIALOG_INT, DIALOG_STRING);
    public static final GroupIDsSet FO     = new GroupIDsSet(FO_INT,     FO_STRING);
    public static final GroupIDsSet IO     = new GroupIDsSet(IO_INT,     IO_STRING);
    public static final GroupIDsSet KO     = new GroupIDsSet(KO_INT,     KO_STRING);
    public static final GroupIDsSet PROGRESS_MONITOR = new GroupIDsSet(PROGRESS_MONITOR_INT, PROGRESS_MONITOR_STRING);
    public static final GroupIDsSet SAVE   = new GroupIDsSet(SAVE_INT,   SAVE_STRING);
    public static final GroupIDsSet TS     = new GroupIDsSet(TS_INT,     TS_STRING);
    public static final GroupIDsSet TO     = new GroupIDsSet(TO_INT,     TO_STRING);
    public static final GroupIDsSet VO     = new GroupIDsSet(VO_INT,     VO_STRING);
    public static final GroupIDsSet SO = new GroupIDsSet(SO_INT, SO_STRING);
    public static final GroupIDsSet WE     = new GroupIDsSet(WE_INT,     WE_STRING);
    public static final GroupIDsSet WO     = new GroupIDsSet(WO_INT,     WO_STRING);

    /**
     * The pair -1 and null marks an unknown group. The public constructor accepts any pair, so it
     * can build such a marker too.
     */
    private int objInt = -1;
    private String objString = null;

    public GroupIDsSet(int objInt, String objString) {
        this.objInt = objInt;
        this.objString = objString;
    }

    public int toInt() {
        return objInt;
    }

    public String toString() {
        return objString;
    }

    /**
     * Matching is exact and case-sensitive: "co" returns CO, while "CO" or " co" yields the
     * unknown marker. Null input also yields the marker instead of throwing. Each miss allocates a
     * new marker, so two failed lookups return different objects.
     */
    public static GroupIDsSet toGroupID(String str) {
        if (null == str)
            return new GroupIDsSet(-1, null);
        if (str.equals(ABOUT_STRING))
            return ABOUT;
        if (str.equals(AO_STRING))
            return AO;
        if (str.equals(ACTION_STRING))
            return ACTION;
        if (str.equals(BUTTON_STRING))
            return BUTTON;
        if (str.equals(CO_STRING))
            return CO;
        if (str.equals(DIALOG_STRING))
            return DIALOG;
        if (str.equals(FO_STRING))
            return FO;
        if (str.equals(IO_STRING))
            return IO;
        if (str.equals(KO_STRING))
            return KO;
        if (str.equals(PROGRESS_MONITOR_STRING))
            return PROGRESS_MONITOR;
        if (str.equals(SAVE_STRING))
            return SAVE;
        if (str.equals(SO_STRING))
            return SO;
        if (str.equals(TS_STRING))
            return TS;
        if (str.equals(TO_STRING))
            return TO;
        if (str.equals(VO_STRING))
            return VO;
        // WE_STRING maps to WE, matching toGroupID(16).
        if (str.equals(WE_STRING))
            return WE;
        if (str.equals(WO_STRING))
            return WO;
        return new GroupIDsSet(-1, null);
    }

    /**
     * For example, 12 returns TS and 17 returns SO, while 0, 18 or any negative value returns a
     * new unknown marker.
     */
    public static GroupIDsSet toGroupID(int nr) {
        GroupIDsSet gID = null;
        switch(nr) {
            case ABOUT_INT:  gID = ABOUT; break;
            case AO_INT:     gID = AO; break;
            case ACTION_INT: gID = ACTION; break;
            case BUTTON_INT: gID = BUTTON; break;
            case CO_INT:     gID = CO; break;
            case DIALOG_INT: gID = DIALOG; break;
            case FO_INT:     gID = FO; break;
            case IO_INT:     gID = IO; break;
            case KO_INT:     gID = KO; break;
            case PROGRESS_MONITOR_INT:     gID = PROGRESS_MONITOR; break;
            case SAVE_INT:   gID = SAVE; break;
            case SO_INT: gID = SO; break;
            case TS_INT:     gID = TS; break;
            case TO_INT:     gID = TO; break;
            case VO_INT:     gID = VO; break;
            case WO_INT:     gID = WO; break;
            case WE_INT:     gID = WE; break;
            default: gID = new GroupIDsSet(-1, null);
        }
        return gID;
    }

    /**
     * Lists group strings; ACTION, PROGRESS_MONITOR and WE are not included.
     */
    public static String[] getSupportedGroupIDs() {
        // The result has fourteen entries in the order written here, with SO placed after SAVE as
        // in the test order of toGroupID(String).
        return new String[] { ABOUT.toString(), AO.toString(), BUTTON.toString(), CO.toString(),
                              DIALOG.toString(), FO.toString(), IO.toString(), KO.toString(),
                              SAVE.toString(), SO.toString(), TS.toString(), TO.toString(),
                              VO.toString(), WO.toString() };

    }
}
