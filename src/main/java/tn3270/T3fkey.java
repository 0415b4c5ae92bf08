/*
 * Builds a three-row on-screen keypad of twelve buttons per row: PF1 to PF12, PF13 to PF24, and a
 * row of PA, editing and control keys. Each button carries a DispatchingAction whose label doubles
 * as its id. On a click, the action maps that id to a numeric key code and passes it to the
 * session's cursor, but only while the session's UI is enabled. The whole bar starts visible or
 * hidden according to TnContxt.getKeypadRows. The session reference is set in the constructor and
 * dropped by cleanup, and every click reads it.
 */
package tn3270;

import com.soltenor.j6530.terminal.FKeyButtonBar;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;

import telnet.TnContxt;

final class T3fkey extends FKeyButtonBar
{
    /**
     * Buttons per row; each create helper fills exactly this many slots.
     */
    private static final int COLUMNS = 12;
    /**
     * Each constant serves as both the button text and the id that actionPerformed compares, so
     * changing its spelling changes the label without breaking the mapping.
     */
    private static final String PF1 =   "PF1";
    private static final String PF2 =   "PF2";
    private static final String PF3 =   "PF3";
    private static final String PF4 =   "PF4";
    private static final String PF5 =   "PF5";
    private static final String PF6 =   "PF6";
    private static final String PF7 =   "PF7";
    private static final String PF8 =   "PF8";
    private static final String PF9 =   "PF9";
    private static final String PF10 =  "PF10";
    private static final String PF11 =  "PF11";
    private static final String PF12 =  "PF12";
	private static final String PF13 =  "PF13";
	private static final String PF14 =  "PF14";
	private static final String PF15 =  "PF15";
	private static final String PF16 =  "PF16";
	private static final String PF17 =  "PF17";
	private static final String PF18 =  "PF18";
	private static final String PF19 =  "PF19";
	private static final String PF20 =  "PF20";
	private static final String PF21 =  "PF21";
	private static final String PF22 =  "PF22";
	private static final String PF23 =  "PF23";
	private static final String PF24 =  "PF24";
    private static final String PA1 =   "PA1";
    private static final String PA2 =   "PA2";
    private static final String PA3 =   "PA3";
    private static final String CLR  =  "CLR";
    private static final String ATTN =  "ATTN";
    private static final String RSET =  "RSET";
    private static final String INS  =  "INS";
    private static final String DEL =   "DEL";
    private static final String SYRQ =  "SYRQ";
    private static final String EEOF =  "EEOF";
    private static final String EINP =  "EINP";
    private static final String ENTR =  "ENTR";

    private static final long serialVersionUID = -3476960263561056457L;
    // -- Main Aggregate(s) --
    private JButton[] pfButtons;
    /**
     * Button rows are kept in fields so the create helpers can reuse an array that is already
     * allocated; a repeated call still replaces every button in it.
     */
    private JButton[] xPfKeyButtons;
    private JButton[] spKeyButtons;
    // -- Miscellaneous --
    private Tn3270 tn3270;

    // -- Construction --
    protected T3fkey(Tn3270 tn3270)
    {
        // -- Screen Construction --
        this.tn3270 = tn3270;
        // Rows are ordered top to bottom as standard PF keys, extra PF keys, then special keys.
        // The three arrays assigned below replace the inner arrays allocated here.
        JButton[][] kbLines = new JButton[3][COLUMNS];
        kbLines[0] = createPFKeys();
        kbLines[1] = createXtraPFKeys();
        kbLines[2] = createSpecial();

        super.setLayout(new BorderLayout());
        // The button bar that the superclass builds from the rows fills the center of a
        // BorderLayout.
        super.add("Center", createButtonBar(kbLines));
        // Visibility at start comes from the static keypad-rows setting, not from this session's
        // own context.
        super.setVisible(TnContxt.getKeypadRows());
    }


    /**
     * Drops the session reference. actionPerformed reads that reference, so this belongs to
     * teardown after the bar stops receiving clicks.
     */
    protected void cleanup()
    {
        tn3270 = null;
    }


    // -- Create Component Helpers --
    private JButton[] createPFKeys()
    {
        if (pfButtons == null)
        {
            pfButtons = new JButton[COLUMNS];
        }

        pfButtons[0] = createButton( new DispatchingAction(PF1) );
        pfButtons[1] = createButton( new DispatchingAction(PF2) );
        pfButtons[2] = createButton( new DispatchingAction(PF3) );
        pfButtons[3] = createButton( new DispatchingAction(PF4) );
        pfButtons[4] = createButton( new DispatchingAction(PF5) );
        pfButtons[5] = createButton( new DispatchingAction(PF6) );
        pfButtons[6] = createButton( new DispatchingAction(PF7) );
        pfButtons[7] = createButton( new DispatchingAction(PF8) );
        pfButtons[8] = createButton( new DispatchingAction(PF9) );
        pfButtons[9] = createButton( new DispatchingAction(PF10) );
        pfButtons[10] = createButton( new DispatchingAction(PF11) );
        pfButtons[11] = createButton( new DispatchingAction(PF12) );

        return pfButtons;
    }

    private JButton[] createXtraPFKeys()
    {
        if (xPfKeyButtons == null)
	    {
	        xPfKeyButtons = new JButton[COLUMNS];
	    }

    	xPfKeyButtons[0] = createButton( new DispatchingAction(PF13) );
    	xPfKeyButtons[1] = createButton( new DispatchingAction(PF14) );
    	xPfKeyButtons[2] = createButton( new DispatchingAction(PF15) );
    	xPfKeyButtons[3] = createButton( new DispatchingAction(PF16) );
    	xPfKeyButtons[4] = createButton( new DispatchingAction(PF17) );
    	xPfKeyButtons[5] = createButton( new DispatchingAction(PF18) );
    	xPfKeyButtons[6] = createButton( new DispatchingAction(PF19) );
    	xPfKeyButtons[7] = createButton( new DispatchingAction(PF20) );
    	xPfKeyButtons[8] = createButton( new DispatchingAction(PF21) );
    	xPfKeyButtons[9] = createButton( new DispatchingAction(PF22) );
    	xPfKeyButtons[10] = createButton( new DispatchingAction(PF23) );
    	xPfKeyButtons[11] = createButton( new DispatchingAction(PF24) );

        return xPfKeyButtons;
    }

    private JButton[] createSpecial()
    {
        if (spKeyButtons == null)
        {
            spKeyButtons = new JButton[COLUMNS];
        }

        // Slot order sets the left-to-right order of the special row. Each code this row produces
        // equals the one T3Contxt.getKeyMapping returns for the matching name; for example, CLR
        // and "clear" both give 109, and INS and "charins" both give 9.
        spKeyButtons[0] = createButton( new DispatchingAction(PA1) );
        spKeyButtons[1] = createButton( new DispatchingAction(PA2) );
        spKeyButtons[2] = createButton( new DispatchingAction(PA3) );
        spKeyButtons[3] = createButton( new DispatchingAction(CLR) );
        spKeyButtons[4] = createButton( new DispatchingAction(ATTN) );
        spKeyButtons[5] = createButton( new DispatchingAction(RSET) );
        spKeyButtons[6] = createButton( new DispatchingAction(INS) );
        spKeyButtons[7] = createButton( new DispatchingAction(DEL) );
        spKeyButtons[8] = createButton( new DispatchingAction(SYRQ) );
        spKeyButtons[9] = createButton( new DispatchingAction(EEOF) );
        spKeyButtons[10] = createButton( new DispatchingAction(EINP) );
        spKeyButtons[11] = createButton( new DispatchingAction(ENTR) );

        return spKeyButtons;
    }

    // -- Inner Class Helper(s) --
    private final class DispatchingAction
        extends AbstractAction
    {
        private static final long serialVersionUID = 1572007073811373468L;
        private final String id;

        private DispatchingAction(String id)
        {
            // AbstractAction stores the id as the action's name, which a button built from the
            // action uses as its text.
            super(id);
            this.id = id;
        }


        public void actionPerformed(ActionEvent e)
        {
            // -- Map the button id to its key code --
            int keyCode = 0;
            // Every id given to this action is one of the constants tested here, so a match is
            // always found and the initial 0 is never sent. The codes do not form one range: PF13
            // maps to 193, while PF10 to PF12 give 122 to 124 and PF22 to PF24 give 74 to 76.
            if ( PF1.equals(id) )
                keyCode = 241;
            else if ( PF2.equals(id) )
                keyCode = 242;
            else if ( PF3.equals(id) )
                keyCode = 243;
            else if ( PF4.equals(id) )
                keyCode = 244;
            else if ( PF5.equals(id) )
                keyCode = 245;
            else if ( PF6.equals(id) )
                keyCode = 246;
            else if ( PF7.equals(id) )
                keyCode = 247;
            else if ( PF8.equals(id) )
                keyCode = 248;
            else if ( PF9.equals(id) )
                keyCode = 249;
            else if ( PF10.equals(id) )
                keyCode = 122;
            else if ( PF11.equals(id) )
                keyCode = 123;
            else if ( PF12.equals(id) )
                keyCode = 124;
            else if ( PF13.equals(id) )
                keyCode = 193;
            else if ( PF14.equals(id) )
                keyCode = 194;
            else if ( PF15.equals(id) )
                keyCode = 195;
            else if ( PF16.equals(id) )
                keyCode = 196;
            else if ( PF17.equals(id) )
                keyCode = 197;
            else if ( PF18.equals(id) )
                keyCode = 198;
            else if ( PF19.equals(id) )
                keyCode = 199;
            else if ( PF20.equals(id) )
                keyCode = 200;
            else if ( PF21.equals(id) )
                keyCode = 201;
            else if ( PF22.equals(id) )
                keyCode = 74;
            else if ( PF23.equals(id) )
                keyCode = 75;
            else if ( PF24.equals(id) )
                keyCode = 76;
            else if ( PA1.equals(id) )
                keyCode = 108;
            else if ( PA2.equals(id) )
                keyCode = 110;
            else if ( PA3.equals(id) )
                keyCode = 107;
            else if ( CLR.equals(id) )
                keyCode = 109;
            else if ( ATTN.equals(id) )
                keyCode = 11;
            else if ( RSET.equals(id) )
                keyCode = 15;
            else if ( INS.equals(id) )
                keyCode = 9;
            else if ( DEL.equals(id) )
                keyCode = 10;
            else if ( SYRQ.equals(id) )
                keyCode = 16;
            else if ( EEOF.equals(id) )
                keyCode = 12;
            else if ( EINP.equals(id) )
                keyCode = 13;
            else if ( ENTR.equals(id) )
                keyCode = 125;
            
            // Focus moves to the session's paint component on every click, even when the input is
            // then ignored, so typing continues on the screen rather than on the button.
            tn3270.paint.transferFocus();
            // While the session UI is disabled, the click is dropped after the focus change and no
            // key code is sent.
            if ( ! tn3270.getUIEnabled() )
            {
                return;
            }

            // The mapped code reaches the session only through the cursor object's
            // keyFunctionInput.
            tn3270.cursor.keyFunctionInput(keyCode);
        } // actionPerformed
    }
}
