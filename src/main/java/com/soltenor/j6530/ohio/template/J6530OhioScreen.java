/*
 * Adapts a Tn terminal to the OHIO screen interface. Positions are converted between 1-based row
 * and column values and a zero-based linear buffer address, computed as row times columns plus
 * column. Reads come straight from the Tn data, video and attribute planes. Input goes out through
 * Tn.userInput and sendAIDKey. The constructor creates one J6530OhioOIA on the same Tn, and getOIA
 * returns that object.
 */
package com.soltenor.j6530.ohio.template;

import org.ohio.iOhioFields;
import org.ohio.iOhioOIA;
import org.ohio.iOhioPosition;
import org.ohio.iOhioScreen;
import org.ohio.iOhioScreenListener;

import telnet.Tn;

public class J6530OhioScreen implements iOhioScreen {

    private Tn tn = null;

    private J6530OhioOIA oia = null;

    public J6530OhioScreen(Tn telnet) {
        tn = telnet;
        oia = new J6530OhioOIA(telnet);
    }

    @Override
    public iOhioPosition getCursor() {
        // The linear address is split into zero-based row and column, then shifted to 1-based.
        // With 80 columns, address 165 gives row 2 and column 5, returned as (3, 6).
        int buffAddr = this.tn.getCursorAddr();
        int row = buffAddr / this.tn.getColumns();
        int col = buffAddr - (row * this.tn.getColumns());
        return new iOhioPosition(row + 1, col + 1);
    }

    @Override
    public void setCursor(iOhioPosition p) {
        // This is the inverse of getCursor. With 80 columns, position (3, 6) becomes 2*80+5 = 165.
        int r = p.getRow() - 1;
        int c = p.getColumn() - 1;
        int addr = (r * this.tn.getColumns()) + c;
        this.tn.setCursorAddr(addr);
    }

    @Override
    public iOhioOIA getOIA() {
        return this.oia;
    }

    public iOhioFields getFields() {
        return null;
    }

    @Override
    public int getRows() {
        return this.tn.getRows();
    }

    @Override
    public int getColumns() {
        return this.tn.getColumns();
    }

    @Override
    public String getString() {
        // The whole screen comes back as one string of rows times columns characters with no line
        // breaks. Any plane value below 32 is shown as a space.
        int size = getRows() * getColumns();
        char[] buff = new char[size];
        short[] plane = tn.getDataPlane();
        for (int ix = 0; ix < size; ix++) {
            if (plane[ix] < 32)
                buff[ix] = ' ';
            else
                buff[ix] = (char) plane[ix];
        }
        return new String(buff);
    }

    @Override
    public char[] getData(iOhioPosition start, iOhioPosition end, int dataType) {
        int maxCols = tn.getColumns();
        int max = maxCols * tn.getRows();
        // Start and end are turned into inclusive linear offsets, so a range can wrap across rows.
        // On 80 columns, (1, 79) to (2, 2) gives offsets 78 through 81, which is four values.
        int oStart = ((start.getRow() - 1) * maxCols) + start.getColumn() - 1;
        int oEnd = ((end.getRow() - 1) * maxCols) + end.getColumn() - 1;

        // Returns null when start lies after end, or when either offset is past the last buffer
        // cell.
        if ((oStart > oEnd) || (oStart >= max) || (oEnd >= max))
            return null;

        // 1 = data, 2 = video, 4 = attribute plane
        short[] plane;
        switch (dataType) {
        case 1:
            plane = tn.getDataPlane();
            break;

        case 2:
            plane = tn.getVideoPlane();
            break;

        case 4:
            plane = tn.getAttributePlane();
            break;

        default:
            return null;
        }

        char[] data = new char[oEnd - oStart + 1];
        int ix = 0;
        for (int offset = oStart; offset <= oEnd; offset++)
            data[ix++] = (char) plane[offset];
        // Only the data plane has its zero values turned into spaces. Video and attribute plane
        // values are returned unchanged, cast to char.
        if (dataType == 1) {
            for (int i = 0; i < ix; i++)
                if (data[i] == 0)
                    data[i] = ' ';
        }
        return data;
    }

    @Override
    public void setString(String s, iOhioPosition point) {
        // this is a dummy method!
    }

    @Override
    public iOhioPosition findString(String searchString, iOhioPosition start, int direction, int dataType,
            boolean ignoreCase) {

        return null;
    }

    @Override
    public void sendKeys(String keyCodes, iOhioPosition pos) {
        char[] arr = keyCodes.toCharArray();
        int num = keyCodes.length();
        // Send cursor sequence first
        if (pos != null) {
            // The cursor is positioned first, so the characters sent afterwards land starting at
            // that address.
            int r = pos.getRow() - 1;
            int c = pos.getColumn() - 1;
            int addr = (r * this.tn.getColumns()) + c;
            this.tn.userInput(13, addr, false, false, false, 0x20);
        }

        // Send Ascii data then
        for (int ix = 0; ix < num; ix++) {
            // Each character goes to the terminal in its own userInput call, in string order.
            this.tn.userInput(12, 0x41, false, false, false, arr[ix]);
        }

    }

    @Override
    public void sendAid(int keyCode) {
        tn.sendAIDKey(keyCode);
    }

    @Override
    public void addScreenListener(iOhioScreenListener aListener) {
        // This is dummy method
    }

    @Override
    public void removeScreenListener(iOhioScreenListener aListener) {
        // This is dummy method
    }

    @Override
    public String getOhioVersion() {
        return "OHIO 1.00";
    }

    @Override
    public String getVendorName() {
        return "solteNor 21 GmbH";
    }

    @Override
    public String getVendorProductVersion() {
        return "J6530";
    }

    @Override
    public Object getVendorObject() {
        return null;
    }

    public void setUserInput(boolean state) {
        this.tn.setUIEnabled(state);
    }

}
