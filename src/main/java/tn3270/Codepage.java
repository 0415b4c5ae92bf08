/*
 * Contract for code pages: init fills the tables the getters return.
 */
package tn3270;

public interface Codepage {
    public void init();
    public short[] getEtoA();
    public short[] getAtoE();
    public void ibmEbcdic();
}
