/*
 * Maps three terminal emulation types between int codes 1 to 3, the names "6530", "3270" and
 * "VT100", and shared constant instances. Every lookup that does not recognize its input falls
 * back to a default: T6530, unless the caller supplies another.
 */
package com.soltenor.j6530.base.set;

import java.io.Serializable;

public class EmulationTypeSet implements Serializable {
    private static final long serialVersionUID = -3489940198993561273L;
    public static final int T6530_INT = 1;
    public static final int T3270_INT = 2;
    public static final int VT100_INT = 3;

    public static final EmulationTypeSet T6530 = new EmulationTypeSet(T6530_INT, "6530");
    public static final EmulationTypeSet T3270 = new EmulationTypeSet(T3270_INT, "3270");
    public static final EmulationTypeSet VT100 = new EmulationTypeSet(VT100_INT, "VT100");

    private int terminalTypeInt = -1;
    private String terminalTypeString = null;

    public EmulationTypeSet(int terminalTypeInt, String terminalTypeString) {
        this.terminalTypeInt = terminalTypeInt;
        this.terminalTypeString = terminalTypeString;
    }

    public int toInt() {
        return terminalTypeInt;
    }

    public String toString() {
        return terminalTypeString;
    }

    public static EmulationTypeSet toTerminalType(String str) {
        return toTerminalType(str, T6530);
    }

    public static EmulationTypeSet toTerminalType(int nr) {
        return toTerminalType(nr, T6530);
    }

    /**
     * For example, nr 0 or 4 reaches the default branch and returns defEmuType, which is null if
     * the caller passed null.
     */
    public static EmulationTypeSet toTerminalType(int nr, EmulationTypeSet defEmuType) {
        EmulationTypeSet emType = null;
        switch(nr) {
            case T6530_INT: emType = T6530; break;
            case T3270_INT: emType = T3270; break;
            case VT100_INT: emType = VT100; break;
            default: emType = defEmuType;
        }
        return emType;
    }

    public static EmulationTypeSet toTerminalType(String str, EmulationTypeSet defEmuType) {
        if (null == str)
            return defEmuType;
        // Uppercasing makes the match case-insensitive, so "vt100" returns VT100.
        str = str.toUpperCase();
        if (str.equals("6530"))
            return T6530;
        if (str.equals("3270"))
            return T3270;
        if (str.equals("VT100"))
            return VT100;
        return defEmuType;
    }

    /**
     * Lists only the names of T6530 and T3270. VT100 is accepted by toTerminalType but does not
     * appear in this list.
     */
    public static String[] getSupportedTerminalTypes() {
        return new String[] { T6530.toString(), T3270.toString() };
    }
}
