package tn6530;

import com.soltenor.j6530.base.Options;

import java.util.Enumeration;
import java.util.Hashtable;

/**
*
* This class contains the functionality needed
* to generate the parsed 2D array necessary
* to map key definitions from the preferences into
* our keyboard panel.
*
*/
public class Tn6530KeyMapping {

    /**
     * The layout is a flat ROWS-by-COLS table with one row per key and one column per modifier
     * prefix.
     */
    private final static int COLS = Options.KEY_PREFIX.length;
    private final static int ROWS = Options.KEYS.length;

    // ---------------------------------------------------------------------------
    /**
    * This method returns the row index for the key (without any modifiers)
    * for the current keyboard layout.
    *
    * @param name  - the name of the key to search for,
    *
    * @return      - an integer for the row index or -1 if the key was not found.
    *
    */
    // ---------------------------------------------------------------------------
    public static int getRowIndex(String name) {
        int result = -1;

        for (int i = 0; i < Options.KEYS.length; i++) {
            // Case-insensitive; the first match wins.
            if (Options.KEYS[i].equalsIgnoreCase(name)) {
                result = i;
                break;
            }
        }

        return result;
    }

    // ---------------------------------------------------------------------------
    /**
    * This method returns the col index for the modifier prefix
    * for the current keyboard layout.
    *
    * @param name  - the modifier prefix to search for,
    *
    * @return      - an integer for the col index or -1 if the prefix was not found.
    *
    */
    // ---------------------------------------------------------------------------
    public static int getColIndex(String name) {
        int result = -1;

        for (int i = 0; i < Options.KEY_PREFIX.length; i++) {
            // getIndex() passes the prefix with its trailing underscore, such as "SHIFT_" for
            // SHIFT_ENTER.
            if (Options.KEY_PREFIX[i].equalsIgnoreCase(name)) {
                result = i;
                break;
            }
        }

        return result;
    }

    // ---------------------------------------------------------------------------
    /**
    * This method returns the index into the expected
    * key value positions for the current keyboard layout
    * based upon the key name.
    *
    * @param name  - the name of the key to search for,
    *                e.g. SHIFT_ENTER.
    *
    * @return      - an integer for the index.
    *
    */
    // ---------------------------------------------------------------------------
    public static int getIndex(String name) {
        int result = 0;
        String modifiers = "";

        String tmpName = name;

        // fix any names with numpad_ as they conflict with the modifier separator
        if (name.indexOf("numpad_") > -1) {
            name = name.replace("pad_", "pad-");
        }

        // The name splits at the last underscore, so stacked modifiers stay together. Example:
        // "CTRL_SHIFT_F1" gives prefix "CTRL_SHIFT_" and key "F1".
        int idx = name.lastIndexOf('_');
        if (idx > -1) {
            tmpName = name.substring(idx + 1);
            modifiers = name.substring(0, idx + 1);
        }

        int col = getColIndex(modifiers);
        int row = getRowIndex(tmpName);

        // Row-major index. Example: with COLS 4, row 2 and column 1 give 9. If either part is not
        // found, the result is -1.
        result = (col < 0 || row < 0) ? -1 : col + (row * Tn6530KeyMapping.COLS);

        return result;
    }

    // ---------------------------------------------------------------------------
    /**
    * Maps the key definitions of the user into their expected positions
    * within the layout.  Keys with an invalid index are reported and skipped.
    *
    */
    // ---------------------------------------------------------------------------
    public static String[] convertIntoExpectedPositions(Hashtable<String, String> userKeyDefinitions) {
        // Slots with no user definition stay null.
        String result[] = new String[(Tn6530KeyMapping.COLS * Tn6530KeyMapping.ROWS)];
        Object searchKey = null;
        Object foundKey = null;

        Enumeration keys = userKeyDefinitions.keys();
        int i = 0;
        while (keys.hasMoreElements()) {
            searchKey = keys.nextElement();
            foundKey = userKeyDefinitions.get((String) searchKey);

            int index = getIndex((String) searchKey);
            if (index >= (COLS * ROWS)) {
                System.out.println("ERROR: Tn6530KeyMapping.convertIntoExpectedPositions() - index for " + searchKey + " is too large! " + index);
                continue;
            }
            else if (index < 0) {
                System.out.println("ERROR: Tn6530KeyMapping.convertIntoExpectedPositions() - index for " + searchKey + " is less than zero! " + index);
                continue;
            }

            // Hashtable enumeration order is unspecified, so if two names map to the same index,
            // which one is kept is not determined.
            result[index] = (String) foundKey;

        }

        return result;
    }

}
