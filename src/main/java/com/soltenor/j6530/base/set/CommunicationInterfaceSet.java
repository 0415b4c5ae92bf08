package com.soltenor.j6530.base.set;

import com.soltenor.j6530.application.AbstractUIApplication;
import com.soltenor.j6530.application.ResourceIDs;

import java.io.Serializable;

/**
 * Ids are not in declaration order: RELAY is 5, TMS is 4, SSH is 3. Stored ids must keep these
 * values.
 */
public class CommunicationInterfaceSet implements Serializable {


    // Version info
    private static final long serialVersionUID = 4476768135014399025L;

    // 0
    public static final int DUMMY_INT = 0;
    /**
     * DUMMY is the "please select" entry. The string lookup can return it, but the id lookup never
     * does, because id 0 falls to the default.
     */
    public static final String DUMMY_STR = AbstractUIApplication.RESOURCE_MAP.getString("please_select.label");
    public static final CommunicationInterfaceSet DUMMY =
            new CommunicationInterfaceSet(DUMMY_INT, DUMMY_STR);

    // 1
    public static final int TELNET_6530_INT = 1;
    /**
     * The display names come from the resource map, so string lookup depends on the current
     * localization; names saved under another language fall back to the default.
     */
    public static final String TELNET_6530_STR = AbstractUIApplication.RESOURCE_MAP.getString(
            ResourceIDs.getResourceID(
                    GroupIDsSet.CO.toInt(), ResourceTypeIDsSet.LABEL.toInt(), "telnet6530", false)
    );

    public static final CommunicationInterfaceSet TELNET_6530 =
            new CommunicationInterfaceSet(TELNET_6530_INT, TELNET_6530_STR);

    // 2
    public static final int TELNET_3270_INT = 2;
    public static final String TELNET_3270_STR = AbstractUIApplication.RESOURCE_MAP.getString(
            ResourceIDs.getResourceID(
                    GroupIDsSet.CO.toInt(), ResourceTypeIDsSet.LABEL.toInt(), "telnet3270", false)
    );

    public static final CommunicationInterfaceSet TELNET_3270 =
            new CommunicationInterfaceSet(TELNET_3270_INT, TELNET_3270_STR);
    // 5
    public static final int RELAY_INT = 5;
    public static final String RELAY_STR = AbstractUIApplication.RESOURCE_MAP.getString(
            ResourceIDs.getResourceID(
                    GroupIDsSet.CO.toInt(), ResourceTypeIDsSet.LABEL.toInt(), "relay", false)
    );

    public static final CommunicationInterfaceSet RELAY =
            new CommunicationInterfaceSet(RELAY_INT, RELAY_STR);

    // 4
    public static final int TMS_INT = 4;
    public static final String TMS_STR = AbstractUIApplication.RESOURCE_MAP.getString(
            ResourceIDs.getResourceID(
                    GroupIDsSet.CO.toInt(), ResourceTypeIDsSet.LABEL.toInt(), "tms", false)
    );

    public static final CommunicationInterfaceSet TMS =
            new CommunicationInterfaceSet(TMS_INT, TMS_STR);

    // 3
    public static final int SSH_INT = 3;
    public static final String SSH_STR = AbstractUIApplication.RESOURCE_MAP.getString(
            ResourceIDs.getResourceID(
                    GroupIDsSet.CO.toInt(), ResourceTypeIDsSet.LABEL.toInt(), "ssh", false)
    );

    public static final CommunicationInterfaceSet SSH =
            new CommunicationInterfaceSet(SSH_INT, SSH_STR);

    private int ciInt = -1;
    private String ciString = null;

    /**
     * Constructor receives integer ID and String variables
     */
    public CommunicationInterfaceSet(int ciInt, String ciString) {

        this.ciInt = ciInt;
        this.ciString = ciString;
    }

    /**
     * @return integer value
     */
    public int toInt() {

        return this.ciInt;
    }

    /**
     * Return communication interface name as string
     */
    public String toString() {
        return this.ciString;
    }

    /**
     * This method receives a String object and then tries to convert it into
     * a communication interface. Unknown values give TELNET_6530.
     *
     * @param ciString the communication interface name
     * @return communication interface object
     */
    public static CommunicationInterfaceSet toCommunicationInterface(
            String ciString) {

        // Unknown or null names give TELNET_6530, not DUMMY.
        return toCommunicationInterface(ciString, TELNET_6530);
    }

    /**
     * This method receives an integer representation of a communication
     * interface and then tries to convert it into a communication interface.
     * Unknown values give TELNET_6530.
     *
     * @param ciInt the communication interface id
     * @return communication interface object
     */
    public static CommunicationInterfaceSet toCommunicationInterface(
            int ciInt) {

        return toCommunicationInterface(ciInt, TELNET_6530);
    }

    /**
     * This method receives an integer representation of a communication
     * interface and then tries to convert it into a communication interface.
     * In the case of an invalid conversion request, the default value is returned.
     *
     * @param ciInt  the communication interface id
     * @param defalt the default value
     * @return communication interface object
     */
    public static CommunicationInterfaceSet toCommunicationInterface(
            int ciInt,
            CommunicationInterfaceSet defalt) {

        // There is no case for DUMMY_INT, so 0 returns defalt.
        switch (ciInt) {
            case TELNET_6530_INT:
                return TELNET_6530;
            case TELNET_3270_INT:
                return TELNET_3270;
            case SSH_INT:
                return SSH;
            case TMS_INT:
                return TMS;
            case RELAY_INT:
                return RELAY;
            default:
                return defalt;
        }
    }

    /**
     * This method receives a String object and then tries to convert it into
     * a communication interface. In the case of an invalid conversion request,
     * the default value is returned.
     *
     * @param ciString the communication interface name
     * @param defalt   the default value
     * @return communication interface object
     */
    public static CommunicationInterfaceSet toCommunicationInterface(
            String ciString,
            CommunicationInterfaceSet defalt) {

        if (ciString == null) {
            return defalt;
        }

        // Upper-casing is redundant here because every comparison below ignores case.
        String aux = ciString.toUpperCase();

        // The checks run in order, so if two localized labels were equal, the earlier one would
        // win.
        if (aux.equalsIgnoreCase(DUMMY_STR)) {
            return DUMMY;
        }

        if (aux.equalsIgnoreCase(TELNET_6530_STR)) {
            return TELNET_6530;
        }
        if (aux.equalsIgnoreCase(TELNET_3270_STR)) {
            return TELNET_3270;
        }
        if (aux.equalsIgnoreCase(RELAY_STR)) {
            return RELAY;
        }

        if (aux.equalsIgnoreCase(TMS_STR)) {
            return TMS;
        }

        if (aux.equalsIgnoreCase(SSH_STR)) {
            return SSH;
        }

        return defalt;
    }

    public static String[] getSupportedCommunicationInterface() {
        // The list order (DUMMY, 6530, 3270, SSH, RELAY, TMS) differs from the id order, so a list
        // index is not the id.
        return (new String[]{
                DUMMY.toString(),
                TELNET_6530.toString(),
                TELNET_3270.toString(),
                SSH.toString(),
                RELAY.toString(),
                TMS.toString(),
        });
    }
}
