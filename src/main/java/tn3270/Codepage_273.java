package tn3270;

public class Codepage_273 implements  Codepage {
    private short[] aToE = new short[256];
    private short[] eToA = new short[256];
    private char eToA(int _ebc) {
        return "".charAt(_ebc);
    }
    public void init() {
        int i;
        for (i = 0; i < 256; i++)
            aToE[i] = -1;
        for (i = 0; i < 256; i++) {
            eToA[i] = (short)eToA(i);
            if (aToE[eToA[i]] != -1)
                System.out.println("" + i + ""+eToA[i]);
            aToE[eToA[i]] = (short)i;
        }
        for (i = 0; i < 256; i++)
            if (aToE[i] == -1)
                System.out.println("" + i);
    }
    public short[] getEtoA() {
        return eToA;
    }
    public short[] getAtoE() {
        return aToE;
    }
    public void ibmEbcdic() {
    }
}
