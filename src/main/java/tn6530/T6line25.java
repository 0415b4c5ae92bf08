package tn6530;

/**
 * Keeps the application's program status line shown at SIZE positions, each held as a data value
 * plus an attribute, and pushes it to the terminal through message6530.
 */
public final class T6line25 {

    private static final short
            SIZE = 64,
            ESCAPE6 = 0;
    /**
     * ESCAPE6 and NORMAL are both zero, so a zero data value always marks an escape 6 position and
     * never a printable character.
     */
    private static final short NORMAL = 0;

    // The current terminal.
    private Tn6530 tn6530;

    // Applications program status line
    private short line25Data[];

    // Applications program status line
    private short line25Attr[];

    // Applications program status line
    private char line25Byte[];

    // Control 6 and 7 progstat bytes
    private int length;

    // Control 6 and 7 progstat bytes
    private int start= 0;

    // Control 6 and 7 progstat bytes
    private int size= SIZE;

    // Translation table from 6530 to 8859
    private short to8859[];

    /**
     * The to8859 table is taken once here; the three arrays are sized from size, so 64 positions
     * with nothing held yet.
     */
    protected T6line25 (Tn6530 terminal) {
        tn6530= terminal;
        to8859= terminal.getTo8859();
        line25Data= new short[size];
        line25Attr= new short[size];
        line25Byte= new char[size];
        length= 0;
    }

    /**
     * After this the object is unusable; any further add, display or lineBlank would dereference
     * null.
     */
    protected void cleanup() {
        tn6530= null;
        line25Data= null;
        line25Attr= null;
        line25Byte= null;
        to8859= null;
    }

    /**
     * Each call replaces the whole line rather than appending. Input past 64 stored positions is
     * dropped. ESC followed by '6' takes one more byte as attribute, masked to 0..31, and stores
     * it as a zero data position. An ESC or ESC 6 at the very end of the buffer is dropped. Any
     * other escape sequence discards the ESC and the byte after it.
     */
    protected void add(short buffer[], int length) {
        this.length= 0;
        for (int i= 0; i < length && this.length < size; i++)
            switch (buffer[i]) {

            case 27: // Escape
                if (i + 1 >= length)
                    break;
                switch (buffer[++i]) {
                case 54: // Control 6
                    if (i + 1 < length) {
                        line25Data[this.length]= ESCAPE6;
                        line25Attr[this.length++]= (short)(buffer[++i] & 0x1f);
                    }
                    break;
                }
                break;

            // A 13 also swallows the byte that follows it.
            case 13: // RC
                i++;
                break;

            default:
                line25Data[this.length]= buffer[i];
                line25Attr[this.length++]= NORMAL;
                break;
            }

        display();
    }

    /**
     * Empties the line and blanks all 64 positions on screen.
     */
    protected void reset() {
        length= 0;
        lineBlank();
    }

    /**
     * The line is sent one message per attribute segment. The escape position itself shows as a blank.
     */
    protected void display() {
        int address, length, index;
        short attributes;

        attributes= NORMAL;
        // A change of attributes starts a new segment at the current offset
        for (address= start, length= 0, lineBlank(), index= 0;
            index < this.length; index++) {
            if (ESCAPE6 == line25Data[index] &&
                attributes != line25Attr[index]) {
                // For example, text "AB" then an escape 6 with attribute 1 gives address start+3
                // and length 1. A fresh segment writes its text from the start of line25Byte, so
                // earlier text is sent before it is overwritten there.
                if (length > 0)
                    tn6530.message6530(address, attributes, line25Byte, length);
                address+= length;
                length= 0; // Strip these two bytes
                attributes= line25Attr[index];
            }
            if (ESCAPE6 != line25Data[index])
                    // Translate to 8859
                line25Byte[length++]= (char) to8859[line25Data[index] & 0xFF];
            else // Blank the escape6 position
                line25Byte[length++]= ' ';
        }

        // The last segment is sent here, with the last attribute in effect.
        tn6530.message6530(address, attributes, line25Byte, length);
    }

    private void lineBlank() {
        // Blank the line
        for (int i= 0; i < size; i++)
             line25Byte[i]= ' ';
        // Always blanks the full 64 positions from start with NORMAL, whatever the current length.
        tn6530.message6530(start, NORMAL, line25Byte, size);
    }

    public int getLine25Length() {
        return length;
    }

    /**
     * The arrays are 2 by 64. Row 0 holds data and row 1 holds attributes. Entries past length
     * stay zero.
     */
    protected short[][] getLine25Data() {
        short line[][]= new short[2][SIZE];

        for (int i= 0; i < length; i++) {
            line[0][i]= line25Data[i];
            line[1][i]= line25Attr[i];
        }
        return line;
    }

    /**
     * Position must be below 64, otherwise it throws. Stale values past length are still read.
     * Zero, or negative values, show as a blank.
     */
    public char getLine25Char(int position) {
        if (line25Data[position] > 0) {
            return (char) to8859[line25Data[position] & 0xFF];
        }
        else {
            return ' ';
        }
    }
}
