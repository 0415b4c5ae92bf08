/*
 * Declares five conversions, each from an int code to a char.
 */
package tn3270;

public interface Maps {
    public char asciiToKana(int _in);
    public char ebcdicToKana(int _in);
    public char toIBMKanji(int _buf1);
    public char fromIBMKanji(int _buf1);
    public char map(int _in);
}
