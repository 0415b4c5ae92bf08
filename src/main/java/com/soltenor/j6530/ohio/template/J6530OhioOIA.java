/*
 * Reports the terminal's input-inhibit state through the OHIO operator-information interface, and
 * relays terminal data events to registered OIA listeners. The object registers itself on the Tn
 * only while it has OIA listeners. Adding the first listener attaches it, and removing the last
 * one detaches it. Each dataReceived call from the Tn is passed to every listener as onOIAChanged
 * with this object as the source. getInputInhibited reads the live Tn state on every call.
 */
package com.soltenor.j6530.ohio.template;

import com.soltenor.j6530.ohio.IOhio;

import java.util.Vector;

import org.ohio.iOhioOIA;
import org.ohio.iOhioOIAListener;

import telnet.J6530Listener;
import telnet.Tn;

public class J6530OhioOIA implements iOhioOIA, IOhio, J6530Listener {
    
    private Tn tn = null;

    private Vector<iOhioOIAListener> myListeners = new Vector<iOhioOIAListener>();

	private boolean connected = false;

    public J6530OhioOIA(Tn telnet) {
        tn = telnet;
    }

    @Override
    public int getCommCheckCode() {

        return 0;
    }

    @Override
    public int getInputInhibited() {

        // The keyboard lock is checked first, so a locked keyboard returns 6 even when no read is
        // active. The method returns 0 only when the keyboard is unlocked and a read is active.
        if (tn.getKeyboardLock())
            return 6;
        if (!tn.getReadActive())
            return 7;
        return 0;
    }

    @Override
    public int getMachineCheckCode() {

        return 0;
    }

    @Override
    public int getOwner() {

        return 0;
    }

    @Override
    public int getProgCheckCode() {

        return 0;
    }

    @Override
    public boolean isAlphanumeric() {

        return false;
    }

    @Override
    public boolean isNumeric() {

        return false;
    }

    // --------------------- Interface iOhioOIA ---------------------
    @Override
    public void addOIAListener(iOhioOIAListener listener) {
        // The connected flag makes sure this object is added to the Tn only once, however many OIA
        // listeners are registered.
        if (!connected) {
            tn.addListener(this);
            connected = true;
        }

        myListeners.addElement(listener);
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
    public void removeOIAListener(iOhioOIAListener listener) {
        myListeners.removeElement(listener);
        // This detaches from the Tn only when the list becomes empty. Removing a listener that was
        // never added still runs this check.
        if (connected && myListeners.size() == 0) {
            tn.removeListener(this);
            connected = false;
        }
    }

    @Override
    public void dataReceived() {
        // The count is taken once before the loop, and every listener gets the same OIA object.
        int count = myListeners.size();
        for (int i = 0; i < count; i++) {
            myListeners.elementAt(i).onOIAChanged(this);
        }
    }

    @Override
    public Object getVendorObject() {

        return null;
    }

}
