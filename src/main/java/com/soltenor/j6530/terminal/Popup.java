/*
 * Builds a right-click context menu with Copy and Paste entries, a separator and a Print Screen
 * entry, each forwarding to the I_ScreenActionManager given at construction. Each entry's Action
 * is a DispatchingAction created once by its lazy getter and labelled from the application
 * resource map. It also gets a key-code accelerator before ActionReader.readAndPutValues applies
 * the values stored under the same id. When an entry is chosen, DispatchingAction matches its id
 * against the three constants and calls doCopy, doPaste or doPrint.
 */
package com.soltenor.j6530.terminal;

import com.soltenor.j6530.application.AbstractUIApplication;
import com.soltenor.j6530.application.ResourceIDs;
import com.soltenor.j6530.base.set.GroupIDsSet;
import com.soltenor.j6530.base.set.ResourceTypeIDsSet;
import com.soltenor.swing.ActionReader;
import com.soltenor.util.ResourceMap;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * "Right Click/Copy/Paste/Print" popup menu item
 */
@SuppressWarnings("serial")
public class Popup extends JPopupMenu {

    private static final long serialVersionUID = -6673901015045307444L;
    private static final String COPY_ID = "copyAction";
    private static final String PASTE_ID = "pasteAction";
    private static final String PRINT_ID = "screenPrintAction";

    /**
     * Menu items used commonly by all the callers
     */
    private final JMenuItem                                                             miCopy;
    private final JMenuItem                                                             miPaste;
    private final JMenuItem                                                             miPrint;
    private Action                                                                      copyAction                  = null;
    private Action                                                                      pasteAction                 = null;
    private Action                                                                      printAction                 = null;
    /**
     * Shared application resource map; labels are looked up in it with the ACTION group and LABEL
     * type IDs below.
     */
    private final ResourceMap                                                           resourceMap                 = AbstractUIApplication.RESOURCE_MAP;

    private final int                                                                   actionID                    = GroupIDsSet.ACTION.toInt();
    private final int                                                                   lblID                       = ResourceTypeIDsSet.LABEL.toInt();

    /**
     * Receiver of all three menu actions.
     */
    private final I_ScreenActionManager                                                 screen;

    /**
     * @param name popup label
     * @param screen target of the menu actions
     */
    public Popup(final String name, final I_ScreenActionManager screen) {
        super(name);
        this.setLightWeightPopupEnabled(true);
        this.setOpaque(false);
        this.screen = screen;

        // Copy/Paste/PrintScreen
        this.miCopy = new JMenuItem(getCopyAction());
        // Items are added in order: Copy, Paste, separator, Print Screen.
        this.add(this.miCopy);

        this.miPaste = new JMenuItem(getPasteAction());
        this.add(this.miPaste);

        this.addSeparator();
        this.miPrint = new JMenuItem(getScreenPrintAction());
        this.add(this.miPrint);
    }

    private void doCopy() {
        this.screen.doCopy();
    }

    private void doPaste() {
        this.screen.doPaste();
    }

    private void doPrint() {
        this.screen.doScreenPrint();
    }

    private Action getCopyAction() {
        // Created on first call and reused afterwards; the constructor is the only caller in this
        // class.
        if (null == this.copyAction) {
            this.copyAction = new DispatchingAction(COPY_ID, this.resourceMap.getString(ResourceIDs.getResourceID(this.actionID, this.lblID, "copy", false)));
            // Put before readAndPutValues, so an ACCELERATOR_KEY read for COPY_ID would replace
            // this one.
            this.copyAction.putValue(Action.ACCELERATOR_KEY, new Integer(KeyEvent.VK_C));
            ActionReader.readAndPutValues(this.copyAction, this.resourceMap, COPY_ID);
        }

        return this.copyAction;
    }

    private Action getPasteAction() {
        if (null == this.pasteAction) {
            // Same lazy pattern as the copy action, with PASTE_ID and the "paste" label.
            this.pasteAction = new DispatchingAction(PASTE_ID, this.resourceMap.getString(ResourceIDs.getResourceID(this.actionID, this.lblID, "paste", false)));
            this.pasteAction.putValue(Action.ACCELERATOR_KEY, new Integer(KeyEvent.VK_V));
            ActionReader.readAndPutValues(this.pasteAction, this.resourceMap, PASTE_ID);
        }

        return this.pasteAction;
    }

    private Action getScreenPrintAction() {
        if (null == this.printAction) {
            // Same lazy pattern, with PRINT_ID and the "print_screen" label.
            this.printAction = new DispatchingAction(PRINT_ID, this.resourceMap.getString(ResourceIDs.getResourceID(this.actionID, this.lblID, "print_screen", false)));
            this.printAction.putValue(Action.ACCELERATOR_KEY, new Integer(KeyEvent.VK_P));
            ActionReader.readAndPutValues(this.printAction, this.resourceMap, PRINT_ID);
        }

        return this.printAction;
    }

    /**
     * One action class serves all three entries; the id given at creation selects the target
     * method.
     */
    private final class DispatchingAction extends AbstractAction {

        private static final long serialVersionUID = 2853852939161066647L;
        private final String id;

        /**
         * @param pID action id
         * @param name action label
         */
        private DispatchingAction(final String pID, final String name) {
            super(name);
            this.id = pID;
        }

        /**
         * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
         */
        public void actionPerformed(@SuppressWarnings("unused")
        final ActionEvent ae) {
            // Dispatch by id string; only the three constants are created in this class, so the
            // exception branch is not reached from here.
            if (this.id.equals(COPY_ID)) {
                doCopy();
            } else if (this.id.equals(PASTE_ID)) {
                doPaste();
            } else if (this.id.equals(PRINT_ID)) {
                doPrint();
            } else
                throw new IllegalStateException("Unknown action name" + this.id);
        }

        @Override
        public String toString() {
            // Appends the id to the default text, giving for example "...: copyAction".
            return super.toString() + ": " + this.id;
        }

    }

}
