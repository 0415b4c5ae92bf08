/*
 * Gathers the choice lists of the set classes into public constants, each built once at class load
 * by calling that class's supported-values method. Several arrays also get a read-only List view,
 * and print font sizes are generated locally.
 */
package com.soltenor.j6530.base.set;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class Constants {

    public static final String[] SCREEN_ALIGNMENTS_ARRAY = ScreenAlignmentsSet.getSupportedLocalScreenAlignments();

    public static final String[] BUFFER_SIZES_ARRAY = BufferSizeSet.getSupportedBufferSizes();

    /**
     * Holds the localized character set names, not the ISO8859_x codes, so a value picked from it
     * maps back through CharacterSet's comparison against those names.
     */
    public static final String[] CHARACTER_SETS_ARRAY = CharacterSet.getSupportedCharacterSets();
    /**
     * Arrays.asList gives a fixed-size view backed by the array, and the wrapper blocks changes
     * through the list; the array above must already be set, since static fields initialize in
     * order.
     */
    public static final List<String> CHARACTER_SETS_LIST = Collections.unmodifiableList(
            Arrays.asList(Constants.CHARACTER_SETS_ARRAY));

    public static final String[] IBM_EBCDI_CODEPAGE_SETS_ARRAY = IBM_EBCDICpageSet.getSupportedCodepageSets();

    /**
     * The first entry is the localized please-select placeholder with id 0, followed by the
     * interfaces with ids 1, 2, 3, 5 and 4 in that order.
     */
    public static final String[] COMMUNICATION_INTERFACES_ARRAY = CommunicationInterfaceSet.getSupportedCommunicationInterface();
    public static final List<String> COMMUNICATION_INTERFACES_LIST = Collections.unmodifiableList(
            Arrays.asList(Constants.COMMUNICATION_INTERFACES_ARRAY));

    public static final String[] CONVERSION_ARRAY = ConversionSet.getSupportedConversionSets();
    public static final List<String> CONVERSION_LIST = Collections.unmodifiableList(
            Arrays.asList(Constants.CONVERSION_ARRAY));

    public static final String[] EMULATION_TYPE_ARRAY = EmulationTypeSet.getSupportedTerminalTypes();
    public static final List<String> EMULATION_TYPE_LIST = Collections.unmodifiableList(
            Arrays.asList(Constants.EMULATION_TYPE_ARRAY));

    public static final String[] KEYPAD_ROWS_ARRAY = KeypadRowsSet.getSupportedLocalKeypadRows();

    public static final String[] SCREEN_LOCATIONS_ARRAY = ScreenLocationsSet.getSupportedLocalScreenLocations();

    public static final String[] NAVIGATIONBAR_SETS_ARRAY = NavigationBarSet.getSupportedLocalNavigationBarSets();

    /**
     * getIntegerArray(6, 36) builds 36 - 6 + 1 = 31 values, with 6 at index 0 through 36 at index
     * 30.
     */
    public static final Integer[] PRINTFONT_SIZES = getIntegerArray(6, 36);
    public static final List<Integer> PRINTFONT_SIZES_LIST = Collections.unmodifiableList(
            Arrays.asList(Constants.PRINTFONT_SIZES));

    public static final String[] SECURITY_TYPE_ARRAY = SecurityTypeSet.getSupportedCommunicationInterface();
    public static final List<String> SECURITY_TYPE_LIST = Collections.unmodifiableList(
            Arrays.asList(Constants.SECURITY_TYPE_ARRAY));

    public static final String[] TRACE_LEVELS_ARRAY = TraceLevel.getSupportedTraceLevels();
    public static final List<String> TRACE_LEVELS_LIST = Collections.unmodifiableList(
            Arrays.asList(Constants.TRACE_LEVELS_ARRAY));

    public static final String[] HASH_ALGORITHMS = HashAlgorithms.getSupportedHashAlgorithms();

    public static final String[] SSL_CONTEXT_ALGORITHMS = SSLContextProtocols.getSupportedSSLContextAlgorithms();

    // Returns the integers from min to max, both inclusive
    private static Integer[] getIntegerArray(int min, int max) {

        // A max one below min gives an empty array; any lower max makes the size negative, and the
        // allocation throws.
        Integer[] integers = new Integer[max - min + 1];
        for (int i = min; i <= max; i++) {
            integers[i - min] = Integer.valueOf(i);
        }
        return integers;
    }
}
