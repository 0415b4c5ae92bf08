package com.soltenor.j6530.base.set;

import com.soltenor.j6530.application.J6530Application;
import com.soltenor.j6530.application.ResourceIDs;
import com.soltenor.util.ResourceMap;

import java.io.Serializable;
import java.nio.charset.Charset;
import java.nio.charset.UnsupportedCharsetException;

/**
 * Each set has a fixed id 0 to 4, a Java-style name and a localized display name; lookups by id or
 * name return the shared static instances.
 */
public class CharacterSet implements Serializable {


    // Version info
    private static final long serialVersionUID = -5613633816937063849L;

    /**
     * The localized names below are read when the class loads and must be initialized before the
     * CharacterSet constants, because each constructor reads them through
     * getLocalCharacterSetString.
     */
    private static final ResourceMap RESOURCE_MAP = new ResourceMap(null, J6530Application.class);

    private static final int GROUP_ID = GroupIDsSet.CO.toInt();
    private static final int LABEL_ID = ResourceTypeIDsSet.LABEL.toInt();

    // Localized names of the character sets
    private static final String ISO_8859_1_RESOURCE = RESOURCE_MAP.getString(
            ResourceIDs.getResourceID(GROUP_ID, LABEL_ID, "characterset.iso88591"));

    private static final String ISO_8859_2_RESOURCE = RESOURCE_MAP.getString(
            ResourceIDs.getResourceID(GROUP_ID, LABEL_ID, "characterset.iso88592"));

    private static final String ISO_8859_6_RESOURCE = RESOURCE_MAP.getString(
            ResourceIDs.getResourceID(GROUP_ID, LABEL_ID, "characterset.iso88596"));

    private static final String NON_8859_6_RESOURCE = RESOURCE_MAP.getString(
            ResourceIDs.getResourceID(GROUP_ID, LABEL_ID, "characterset.non88596"));

    private static final String ISO_8859_7_RESOURCE = RESOURCE_MAP.getString(
            ResourceIDs.getResourceID(GROUP_ID, LABEL_ID, "characterset.iso88597"));

    // 0
    public static final int ISO_8859_1_INT = 0;
    public static final String ISO_8859_1_STRG = "ISO8859_1";
    /**
     * Declaration order matters: moving these above the resource strings would make the
     * constructor see null resources.
     */
    public static final CharacterSet ISO_8859_1 = new CharacterSet(ISO_8859_1_INT,
            ISO_8859_1_STRG);
    // 1
    public static final int ISO_8859_2_INT = 1;
    public static final String ISO_8859_2_STRG = "ISO8859_2";
    public static final CharacterSet ISO_8859_2 = new CharacterSet(ISO_8859_2_INT,
            ISO_8859_2_STRG);
    // 2
    public static final int ISO_8859_6_INT = 2;
    public static final String ISO_8859_6_STRG = "ISO8859_6";
    public static final CharacterSet ISO_8859_6 = new CharacterSet(ISO_8859_6_INT,
            ISO_8859_6_STRG);
    // 3
    public static final int NON_8859_6_INT = 3;
    public static final String NON_8859_6_STRG = "8859_6";
    public static final CharacterSet NON_8859_6 = new CharacterSet(NON_8859_6_INT,
            NON_8859_6_STRG);
    // 4
    public static final int ISO_8859_7_INT = 4;
    public static final String ISO_8859_7_STRG = "ISO8859_7";
    public static final CharacterSet ISO_8859_7 = new CharacterSet(ISO_8859_7_INT,
            ISO_8859_7_STRG);

    /**
     * SJIS, Big5 and GB2312 have names but no CharacterSet instance or id; only getCharset accepts
     * them.
     */
    public static final String SJIS_STRG = "SJIS";
    public static final String BIG5_STRG = "Big5";
    public static final String GB2312_STRG = "GB2312";

    private int characterSetInt = -1;
    private String characterSetString = null;
    private String characterSetLocalString = null;

    /**
     * Constructor receives integer ID and String variables
     *
     * @param characterSetInt    the character set id
     * @param characterSetString the character set name
     */
    public CharacterSet(int characterSetInt, String characterSetString) {

        this.characterSetInt = characterSetInt;
        this.characterSetString = characterSetString;
        // The localized name is fixed at construction; an unknown name silently gets the ISO8859_1
        // display name.
        this.characterSetLocalString = this.getLocalCharacterSetString(this.characterSetString);
    }

    /**
     * @return integer value
     */
    public int toInt() {

        return this.characterSetInt;
    }

    /**
     * Return character set name as string
     */
    public String toString() {
        return this.characterSetString;
    }

    public String toLocalString() {
        return this.characterSetLocalString;
    }

    /**
     * This method receives a String object and then tries to convert it into
     * a character set. Unknown values give ISO8859_1.
     *
     * @param characterSetString the character set name or its localized name
     * @return Character set object
     */
    public static CharacterSet toCharacterSet(
            String characterSetString) {

        return toCharacterSet(characterSetString, ISO_8859_1);
    }

    /**
     * This method receives an integer representation of a character set
     * and then tries to convert it into a character set.
     * Unknown values give ISO8859_1.
     *
     * @param characterSetInt the character set id
     * @return Character set object
     */
    public static CharacterSet toCharacterSet(
            int characterSetInt) {

        return toCharacterSet(characterSetInt, ISO_8859_1);
    }

    /**
     * This method receives an integer representation of a character set
     * and then tries to convert it into a character set. In the
     * case of an invalid conversion request, the default value is returned.
     *
     * @param characterSetInt the character set id
     * @param defalt          the default value
     * @return Character set object
     */
    public static CharacterSet toCharacterSet(
            int characterSetInt,
            CharacterSet defalt) {

        switch (characterSetInt) {

            case ISO_8859_1_INT:
                return ISO_8859_1;

            case ISO_8859_2_INT:
                return ISO_8859_2;

            case ISO_8859_6_INT:
                return ISO_8859_6;

            case NON_8859_6_INT:
                return NON_8859_6;

            case ISO_8859_7_INT:
                return ISO_8859_7;

            default:
                return defalt;
        }
    }

    /**
     * This method receives a String object and then tries to convert it into
     * a character set. In the case of an invalid conversion request, the
     * default value is returned.
     *
     * @param characterSetString the character set name or its localized name
     * @param defalt             the default value
     * @return Character set object
     */
    public static CharacterSet toCharacterSet(
            String characterSetString,
            CharacterSet defalt) {

        if (characterSetString == null) {
            return defalt;
        }

        // The upper-cased text must equal the Java-style name exactly, for example "iso8859_1"
        // becomes "ISO8859_1", while the localized name is compared ignoring case.
        String aux = characterSetString.toUpperCase();

        if ((aux.equals(ISO_8859_1_STRG) || (aux.equalsIgnoreCase(ISO_8859_1_RESOURCE)))) {
            return ISO_8859_1;
        }

        if (aux.equals(ISO_8859_2_STRG) || (aux.equalsIgnoreCase(ISO_8859_2_RESOURCE))) {
            return ISO_8859_2;
        }

        if (aux.equals(ISO_8859_6_STRG) || (aux.equalsIgnoreCase(ISO_8859_6_RESOURCE))) {
            return ISO_8859_6;
        }

        // "8859_6" without the ISO prefix is a distinct set with id 3, not an alias of ISO_8859_6.
        if (aux.equals(NON_8859_6_STRG) || (aux.equalsIgnoreCase(NON_8859_6_RESOURCE))) {
            return NON_8859_6;
        }

        if (aux.equals(ISO_8859_7_STRG) || (aux.equalsIgnoreCase(ISO_8859_7_RESOURCE))) {
            return ISO_8859_7;
        }

        return defalt;
    }

    private String getLocalCharacterSetString(String characterSet) {

        if ((characterSet.equalsIgnoreCase(ISO_8859_1_STRG)) ||
                (characterSet.equalsIgnoreCase(ISO_8859_1_RESOURCE))) {
            return ISO_8859_1_RESOURCE;
        }
        if ((characterSet.equalsIgnoreCase(ISO_8859_2_STRG)) ||
                (characterSet.equalsIgnoreCase(ISO_8859_2_RESOURCE))) {
            return ISO_8859_2_RESOURCE;
        }
        if ((characterSet.equalsIgnoreCase(ISO_8859_6_STRG)) ||
                (characterSet.equalsIgnoreCase(ISO_8859_6_RESOURCE))) {
            return ISO_8859_6_RESOURCE;
        }
        if ((characterSet.equalsIgnoreCase(NON_8859_6_STRG)) ||
                (characterSet.equalsIgnoreCase(NON_8859_6_RESOURCE))) {
            return NON_8859_6_RESOURCE;
        }
        if ((characterSet.equalsIgnoreCase(ISO_8859_7_STRG)) ||
                (characterSet.equalsIgnoreCase(ISO_8859_7_RESOURCE))) {
            return ISO_8859_7_RESOURCE;
        }

        // Any unmatched name falls back to the ISO8859_1 display name.
        return ISO_8859_1_RESOURCE;
    }

    /**
     * Maps a Java-style or localized name to a JVM Charset. If the JVM lacks the charset, the
     * method falls through to the later checks and ends in UnsupportedCharsetException.
     */
    public static Charset getCharset(String encoding) throws UnsupportedCharsetException {

        if (null == encoding) {
            throw new UnsupportedCharsetException("Charset is NULL!");
        }

        if ((encoding.equalsIgnoreCase(CharacterSet.ISO_8859_1_STRG)) ||
                (encoding.equalsIgnoreCase(ISO_8859_1_RESOURCE))) {
            // encoding is reassigned here, so the failure message names the JVM alias, for example
            // "ISO_8859-1", not the text that was passed in.
            encoding = "ISO_8859-1";
            if (Charset.isSupported(encoding)) {
                return Charset.forName(encoding);
            }
        }
        if ((encoding.equalsIgnoreCase(CharacterSet.ISO_8859_2_STRG)) ||
                (encoding.equalsIgnoreCase(ISO_8859_2_RESOURCE))) {
            encoding = "ISO_8859-2";
            if (Charset.isSupported(encoding)) {
                return Charset.forName(encoding);
            }
        }
        if ((encoding.equalsIgnoreCase(CharacterSet.ISO_8859_6_STRG)) ||
                (encoding.equalsIgnoreCase(ISO_8859_6_RESOURCE))) {
            encoding = "ISO_8859-6";
            if (Charset.isSupported(encoding)) {
                return Charset.forName(encoding);
            }
        }
        // The non-ISO 8859_6 set has no Java charset
        if ((encoding.equalsIgnoreCase(CharacterSet.NON_8859_6_STRG)) ||
                (encoding.equalsIgnoreCase(NON_8859_6_RESOURCE))) {
            // The non-ISO 8859_6 set throws IllegalArgumentException rather than
            // UnsupportedCharsetException, so callers that catch only the latter will not catch
            // it.
            throw new IllegalArgumentException("Charset is not supported: " + encoding);
        }
        if ((encoding.equalsIgnoreCase(CharacterSet.ISO_8859_7_STRG)) ||
                (encoding.equalsIgnoreCase(ISO_8859_7_RESOURCE))) {
            encoding = "ISO_8859-7";
            if (Charset.isSupported(encoding)) {
                return Charset.forName(encoding);
            }
        }

        // These three names are passed to the JVM unchanged.
        if (encoding.equalsIgnoreCase(CharacterSet.SJIS_STRG)) {
            if (Charset.isSupported(encoding)) {
                return Charset.forName(encoding);
            }
        }
        if (encoding.equalsIgnoreCase(CharacterSet.BIG5_STRG)) {
            if (Charset.isSupported(encoding)) {
                return Charset.forName(encoding);
            }
        }
        if (encoding.equalsIgnoreCase(CharacterSet.GB2312_STRG)) {
            if (Charset.isSupported(encoding)) {
                return Charset.forName(encoding);
            }
        }
        throw new UnsupportedCharsetException("Charset is not supported: " + encoding);
    }

    /**
     * This method should return a list as a String array of all Character sets supported
     * in the program
     *
     * @return an array: the localized names of all Character sets in the class in form of an String Array.
     */
    public static String[] getSupportedCharacterSets() {
        // Returns localized names, not the Java-style names, in id order 0 to 4.
        return (new String[]{
                ISO_8859_1_RESOURCE,
                ISO_8859_2_RESOURCE,
                ISO_8859_6_RESOURCE,
                NON_8859_6_RESOURCE,
                ISO_8859_7_RESOURCE,

        });
    }
}
