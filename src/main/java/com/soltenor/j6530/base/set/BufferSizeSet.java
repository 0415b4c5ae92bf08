package com.soltenor.j6530.base.set;

import java.io.Serializable;

/**
 * <p>Description:  Values for Buffer size</p>
 *
 **/

public class BufferSizeSet implements Serializable {

    // Version info
    private static final long serialVersionUID = -5036341778036285864L;

    // 1024
    public static final int BS1024_INT = 1024;
    /**
     * Each constant's string is the decimal form of its size, for example "1024", so toString and
     * the string lookup agree.
     */
    public static final BufferSizeSet BS1024 = new BufferSizeSet(BS1024_INT, String.valueOf(BS1024_INT));
    // 2048
    public static final int BS2048_INT = 2048;
    public static final BufferSizeSet BS2048 = new BufferSizeSet(BS2048_INT, String.valueOf(BS2048_INT));
    // 4096
    public static final int BS4096_INT = 4096;
    public static final BufferSizeSet BS4096 = new BufferSizeSet(BS4096_INT, String.valueOf(BS4096_INT));
    //8192
    public static final int BS8192_INT = 8192;
    public static final BufferSizeSet BS8192 = new BufferSizeSet(BS8192_INT, String.valueOf(BS8192_INT));

    /**
     * The -1 and null defaults are overwritten by the only constructor and never seen on a
     * constructed instance.
     */
    private int objInt = -1;
    private String objString = null;

    /**
     * Constructor receives integer ID and String variables
     *
     * @param value  a value for the buffer size set
     * @param string the different choice of the buffer size
     *
     */
    public BufferSizeSet(int value, String string) {

        objInt = value;
        objString = string;
    }

    /**
     * @return integer value
     */
    public int toInt() {

        return objInt;
    }

    /**
     * Return buffer size as string
     *
     * @return buffer size choice
     */
    public String toString() {

        return objString;
    }

    /**
     * This method receives a String object and then tries to convert it into
     * a buffer size set. Unknown values give the 4096 buffer size.
     *
     * @param string the buffer size string
     * @return buffer size choice
     */
    public static BufferSizeSet toBufferSizeValue(String string) {
        // Unknown or null strings fall back to BS4096.
        return toBufferSizeValue(string, BS4096);
    }

    /**
     * This method receives an integer representation of a buffer size
     * and then tries to convert it into a buffer size set.
     * Unknown values give the 4096 buffer size.
     *
     * @param value the buffer size value
     * @return buffer size choice type
     */
    public static BufferSizeSet toBufferSizeValue(int value) {
        return toBufferSizeValue(value, BS4096);
    }

    /**
     * This method receives an integer representation of a buffer size
     * and then tries to convert it into a buffer size set. In the
     * case of an invalid conversion request, the default value is returned.
     *
     * @param value  buffer size choice
     * @param defalt buffer size set's default value
     * @return buffer size choice value
     */
    public static BufferSizeSet toBufferSizeValue(
            int value,
            BufferSizeSet defalt) {

        // Only the four exact sizes match; a value such as 3000 is not rounded and gives defalt.
        switch (value) {

            case BS1024_INT:
                return BS1024;

            case BS2048_INT:
                return BS2048;

            case BS4096_INT:
                return BS4096;

            case BS8192_INT:
                return BS8192;

            default:
                return defalt;
        }
    }

    /**
     * This method receives a String object and then tries to convert it into
     * a buffer size set. The result is returned as buffer size value. In the
     * case of an invalid conversion request, the default value is returned.
     *
     * @param string buffer size string
     * @param defalt buffer size set's default value
     * @return buffer size value
     */
    public static BufferSizeSet toBufferSizeValue(
            String string,
            BufferSizeSet defalt) {
        // Null gives defalt instead of a NullPointerException.
        if (string == null) {
            return defalt;
        }
        // Upper-casing does not change digit strings, so only exact digit strings such as "2048"
        // match; " 2048" or "2048 " gives defalt.
        string = string.toUpperCase();

        if (string.equals(String.valueOf(BS1024_INT))) {
            return BS1024;
        }
        if (string.equals(String.valueOf(BS2048_INT))) {
            return BS2048;
        }
        if (string.equals(String.valueOf(BS4096_INT))) {
            return BS4096;
        }
        if (string.equals(String.valueOf(BS8192_INT))) {
            return BS8192;
        }
        return defalt;
    }

    /**
     * Method to access all BufferSizeSet in the class in form of an array
     * of their string values.
     *
     * @return an array: all the BufferSizeSet in the class in form of an String Array.
     */
    public static String[] getSupportedBufferSizes() {
        // Order is ascending and matches the lists built from this array in Constants.
        return (new String[]{
                BS1024.toString(),
                BS2048.toString(),
                BS4096.toString(),
                BS8192.toString(),
        });
    }

}//end-class
