/*
 * Builds a bar of three rows of 16 buttons (shifted function keys, unshifted function keys, and
 * roll, page, edit, home, end, break and enter keys) through FKeyButtonBar's createButton and
 * createButtonBar. Each button holds a DispatchingAction keyed by its label. On a click, the
 * action maps the label to a numeric key code, calls transferFocus on terminal.paint, and, if the
 * terminal UI is enabled, hands the code to terminal.cursor: break as keyboard input, every other
 * key as function-key input. The bar's visibility comes from TnContxt.getKeypadRows().
 */
package tn6530;

import com.soltenor.j6530.terminal.FKeyButtonBar;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;

import telnet.TnContxt;

/**
 * <p>A panel of buttons, laid out in the form of a keypad.
 * Each button is associated with a 6530 function or special key.
 */
final class T6fkey extends FKeyButtonBar
{
	private static final long serialVersionUID = -1830608011673445271L;

	/**
	 * Width of each row; each create method fills exactly this many slots.
	 */
	private static final int COLUMNS = 16;

	/**
	 * Each label is both the Action name given to AbstractAction and the key that actionPerformed
	 * matches on, so renaming a label changes its mapping as well.
	 */
	private static final String F1 = "F1";
	private static final String F2 = "F2";
	private static final String F3 = "F3";
	private static final String F4 = "F4";
	private static final String F5 = "F5";
	private static final String F6 = "F6";
	private static final String F7 = "F7";
	private static final String F8 = "F8";
	private static final String F9 = "F9";
	private static final String F10 = "F10";
	private static final String F11 = "F11";
	private static final String F12 = "F12";
	private static final String F13 = "F13";
	private static final String F14 = "F14";
	private static final String F15 = "F15";
	private static final String F16 = "F16";
	
	private static final String SF1 = "SF1";
	private static final String SF2 = "SF2";
	private static final String SF3 = "SF3";
	private static final String SF4 = "SF4";
	private static final String SF5 = "SF5";
	private static final String SF6 = "SF6";
	private static final String SF7 = "SF7";
	private static final String SF8 = "SF8";
	private static final String SF9 = "SF9";
	private static final String SF10 = "SF10";
	private static final String SF11 = "SF11";
	private static final String SF12 = "SF12";
	private static final String SF13 = "SF13";
	private static final String SF14 = "SF14";
	private static final String SF15 = "SF15";
	private static final String SF16 = "SF16";

	private static final String RLUP = "RLUP";
	private static final String RLDN = "RLDN";
	private static final String SRUP = "SRUP";
	private static final String SRDN = "SRDN";
	private static final String PGUP = "PGUP";
	private static final String PGDN = "PGDN";
	private static final String SPUP = "SPUP";
	private static final String SPDN = "SPDN";
	
	private static final String CINS = "CINS";
	private static final String CDEL = "CDEL";
	private static final String LINS = "LINS";
	private static final String LDEL = "LDEL";
	
	private static final String HOME = "HOME";
	private static final String END = "END";
	private static final String BRK = "BRK";

	private static final String ENTR = "ENTR";
	
	/**
	 * Used on every click. After cleanup nulls it, a click throws NullPointerException inside
	 * actionPerformed's try block, and the click is dropped silently.
	 */
	private Tn6530 terminal; // back pointer to the owning terminal
	
	/**
	 * Allocated lazily by the create methods and kept on the instance, so a repeated call reuses
	 * the array but fills it with new buttons.
	 */
	JButton[] unshiftButtons, shiftButtons, specialButtons;

    protected T6fkey(Tn6530 terminal)
    {
    	this.terminal = terminal;
       	// Rows are ordered shifted keys first, then unshifted, then special; the inner arrays
       	// allocated here are replaced by the arrays the create methods return.
       	JButton[][] buttons = new JButton[3][COLUMNS];            
       	
       	//Construct the first row of buttons 
       	buttons[0] = createShift();
       	buttons[1] = createUnshift();
		buttons[2] = createSpecial();
	    setLayout(new BorderLayout());
	    add ("Center", createButtonBar(buttons));
		// setVisible takes the keypad-rows setting from the static TnContxt accessor.
		setVisible(TnContxt.getKeypadRows());
    }
    
    /**
     * Releases the reference to the terminal to support garbage collection.
     */
    protected void cleanup()
   	{
   		terminal = null;
   	}

   	/**
    * Creates the unshifted function keys F1-F16.
    * @return the unshifted function keys.
    */
   	private JButton[] createUnshift()
	{            
    	if (unshiftButtons == null)
    	{
        	unshiftButtons = new JButton[COLUMNS];
    	}

    	// Index i holds F(i+1); for example, index 9 is F10.
    	unshiftButtons[0] = createButton(new DispatchingAction(F1)); 
    	unshiftButtons[1] = createButton(new DispatchingAction(F2));	
    	unshiftButtons[2] = createButton(new DispatchingAction(F3));
    	unshiftButtons[3] = createButton(new DispatchingAction(F4));
    	unshiftButtons[4] = createButton(new DispatchingAction(F5));
    	unshiftButtons[5] = createButton(new DispatchingAction(F6));
    	unshiftButtons[6] = createButton(new DispatchingAction(F7));
    	unshiftButtons[7] = createButton(new DispatchingAction(F8));
    	unshiftButtons[8] = createButton(new DispatchingAction(F9));
    	unshiftButtons[9] = createButton(new DispatchingAction(F10));
    	unshiftButtons[10] = createButton(new DispatchingAction(F11));
    	unshiftButtons[11] = createButton(new DispatchingAction(F12));
    	unshiftButtons[12] = createButton(new DispatchingAction(F13));
    	unshiftButtons[13] = createButton(new DispatchingAction(F14));
    	unshiftButtons[14] = createButton(new DispatchingAction(F15));
    	unshiftButtons[15] = createButton(new DispatchingAction(F16));
		
		return unshiftButtons;
   	}

   	/**
    * Creates the 16 shifted function keys SF1-SF16.
    * @return the shifted function keys.
    */
   	private JButton[] createShift()
	{   	
		if (shiftButtons == null)
        {
            shiftButtons = new JButton[COLUMNS];
        }

    	// Index i holds SF(i+1); this row sits above the unshifted row.
    	shiftButtons[0] = createButton(new DispatchingAction(SF1)); 
    	shiftButtons[1] = createButton(new DispatchingAction(SF2));	
    	shiftButtons[2] = createButton(new DispatchingAction(SF3));
    	shiftButtons[3] = createButton(new DispatchingAction(SF4));
    	shiftButtons[4] = createButton(new DispatchingAction(SF5));
    	shiftButtons[5] = createButton(new DispatchingAction(SF6));
    	shiftButtons[6] = createButton(new DispatchingAction(SF7));
    	shiftButtons[7] = createButton(new DispatchingAction(SF8));
    	shiftButtons[8] = createButton(new DispatchingAction(SF9));
    	shiftButtons[9] = createButton(new DispatchingAction(SF10));
    	shiftButtons[10] = createButton(new DispatchingAction(SF11));
    	shiftButtons[11] = createButton(new DispatchingAction(SF12));
    	shiftButtons[12] = createButton(new DispatchingAction(SF13));
    	shiftButtons[13] = createButton(new DispatchingAction(SF14));
    	shiftButtons[14] = createButton(new DispatchingAction(SF15));
    	shiftButtons[15] = createButton(new DispatchingAction(SF16));
        return shiftButtons;
    }
    
   	/**
    * Creates the 16 special keys (roll, page, insert, delete, home, end, break, enter).
    * @return the special keys.
    */
   	private JButton[] createSpecial()
   	{
	   	if (specialButtons == null)
	   	{
	   		specialButtons = new JButton[COLUMNS];
	   	}
	   	
	   
        // Each plain roll or page key is followed by its shifted form, and these are followed by
        // character insert and delete, then line insert and delete.
        specialButtons[0] = createButton(new DispatchingAction(RLUP));
	   	specialButtons[1] = createButton(new DispatchingAction(RLDN));
	   	specialButtons[2] = createButton(new DispatchingAction(SRUP));
	   	specialButtons[3] = createButton(new DispatchingAction(SRDN));
	   	specialButtons[4] = createButton(new DispatchingAction(PGUP));
	   	specialButtons[5] = createButton(new DispatchingAction(PGDN));
	   	specialButtons[6] = createButton(new DispatchingAction(SPUP));
	   	specialButtons[7] = createButton(new DispatchingAction(SPDN)); 
	   	specialButtons[8] = createButton(new DispatchingAction(CINS));
	   	specialButtons[9] = createButton(new DispatchingAction(CDEL));
	   	specialButtons[10] = createButton(new DispatchingAction(LINS));
	   	specialButtons[11] = createButton(new DispatchingAction(LDEL));

        specialButtons[12] = createButton(new DispatchingAction(HOME));
	   	specialButtons[13] = createButton(new DispatchingAction(END));
	   	specialButtons[14] = createButton(new DispatchingAction(BRK));
	   	specialButtons[15] = createButton(new DispatchingAction(ENTR));
		
		return specialButtons;
   	}
       
    /**
     * The local dispatching action class.  The constructor makes the button's
     * name available to the <code>actionPerformed</code> method, which maps it
     * to a key code and passes it to the terminal's cursor.
     */
	private final class DispatchingAction extends AbstractAction 
	{
		private static final long serialVersionUID = -2122139762805855629L;
			
	    /**
	     * Label kept so that actionPerformed can match on it directly.
	     */
	    private final String id;
		
	    private DispatchingAction(String id) 
	    {
	    		super(id);
	    		this.id = id;
	    }
		
	    @Override
	    public void actionPerformed(ActionEvent event) 
	    { 
	   		// Stays 0 for an unknown label, and after the error message 0 is still passed on as a
	   		// function key if the UI is enabled.
	   		int value = 0;
	   		
	   		// F1..F16 give 64..79 and SF1..SF16 give 96..111, 32 higher; for example, SF5 gives 68
	   		// + 32 = 100.
	   		if (F1.equals(id))
	   			value = 64;

	   		else if (F2.equals(id))
	   			value = 65;
	   		
	   		else if (F3.equals(id))
	   			value = 66;
	   		
	   		else if (F4.equals(id))
	   			value = 67;
	   		
	   		else if (F5.equals(id))
	   			value = 68;
	   		
	   		else if (F6.equals(id))
	   			value = 69;
	   		
	   		else if (F7.equals(id))
	   			value = 70;
	   		
	   		else if (F8.equals(id))
	   			value = 71;
	   		
	   		else if (F9.equals(id))
	   			value = 72;
	   		
	   		else if (F10.equals(id))
	   			value = 73;
	   		
	   		else if (F11.equals(id))
	   			value = 74;
	   		
	   		else if (F12.equals(id))
	   			value = 75;
	   		
	   		else if (F13.equals(id))
	   			value = 76;
	   		
	   		else if (F14.equals(id))
	   			value = 77;
	   		
	   		else if (F15.equals(id))
	   			value = 78;
	   		
	   		else if (F16.equals(id))
	   			value = 79;

	   		else if (SF1.equals(id))
	   			value = 96;

	   		else if (SF2.equals(id))
	   			value = 97;
	   		
	   		else if (SF3.equals(id))
	   			value = 98;
	   		
	   		else if (SF4.equals(id))
	   			value = 99;
	   		
	   		else if (SF5.equals(id))
	   			value = 100;
	   		
	   		else if (SF6.equals(id))
	   			value = 101;
	   		
	   		else if (SF7.equals(id))
	   			value = 102;
	   		
	   		else if (SF8.equals(id))
	   			value = 103;
	   		
	   		else if (SF9.equals(id))
	   			value = 104;
	   		
	   		else if (SF10.equals(id))
	   			value = 105;
	   		
	   		else if (SF11.equals(id))
	   			value = 106;
	   		
	   		else if (SF12.equals(id))
	   			value = 107;
	   		
	   		else if (SF13.equals(id))
	   			value = 108;
	   		
	   		else if (SF14.equals(id))
	   			value = 109;
	   		
	   		else if (SF15.equals(id))
	   			value = 110;
	   		
	   		else if (SF16.equals(id))
	   			value = 111;

	   		else if (RLUP.equals(id))
	   			value = 80;
	   		
	   		else if (RLDN.equals(id))
	   			value = 81;

	   		else if (SRUP.equals(id))
	   			value = 112;
	   		
	   		else if (SRDN.equals(id))
	   			value = 113;

	   		else if (PGUP.equals(id))
	   			value = 83;
	   		
	   		else if (PGDN.equals(id))
	   			value = 82;

	   		else if (SPUP.equals(id))
	   			value = 115;
	   		
	   		else if (SPDN.equals(id))
	   			value = 114;

	   		else if (CINS.equals(id))
	   			value = 13;
	   		
	   		else if (CDEL.equals(id))
	   			value = 14;

	   		else if (LINS.equals(id))
	   			value = 84;
	   		
	   		else if (LDEL.equals(id))
	   			value = 116;
	   		
	   		else if (HOME.equals(id))
	   			value = 1;

	   		else if (END.equals(id))
	   			value = 2;

	   		else if (BRK.equals(id))
	   			value = 3;

	   		else if (ENTR.equals(id))
	   			value = 10;

	   		else
	   			System.err.println(this.getClass().getName() + 
					  " - Error: unknown function key: " + id);

	   		// Any exception here, including a null terminal or paint, ends the click before any
	   		// code is dispatched.
	   		try
	   		{
	   			terminal.paint.transferFocus();
	   		}
	   		catch(Exception e)
	   		{ 	
	   			return;
	   		}
			// With the UI disabled the key is discarded, though focus has already been
			// transferred; otherwise value 3 goes to keyBoardInput and every other value goes to
			// keyFunctionInput.
			if (!terminal.getUIEnabled())
				return;

	   		// break is sent as keyboard input, all other keys as function keys
	   		if (value == 3)
	   			terminal.cursor.keyBoardInput( value );
	   		else
	   			terminal.cursor.keyFunctionInput( value );

	    }	  
	}
}
