/*
 * Holds the 6530 terminal's settings, read from configuration parameters: service name, hidden and
 * input colors, 16-entry foreground and background attribute color maps, screen size, page count
 * and an escape-z flag. The constructor hands the configuration to the parent context, then init
 * reads each parameter through getParam and either validates it or falls back to a default, and
 * derives rows and columns from the chosen screen size. setColors replaces the colors and writes
 * them back as "r,g,b" parameters using getRGB. getKeyMapping turns key function names into
 * numeric key codes.
 */
package tn6530;

import com.soltenor.j6530.base.Options;
import com.soltenor.j6530.config.ConfigurationContext;

import java.applet.Applet;
import java.awt.Color;

import telnet.InvalidE;
import telnet.TnContxt;

/**
 * <code>T6Contxt</code> is responsible for providing access to all
 * services on behalf of the <code>Tn6530</code> object.
 * The context is a central location for parameter access.
 */
public final class T6Contxt extends TnContxt implements Cloneable
{
	private static final long serialVersionUID = -5153182746335603990L;
	/**
	 * Used only when the hidden color parameter is absent; a value of "none" disables the hidden
	 * color instead.
	 */
	private static final Color HIDDEN_COLOR_D = Color.white;
	
	private static final Color INPUT_COLOR_D = Color.gray;
	
	public static final int PAGES_D = 16;
	
	/**
	 * Default screen size, and one of the four sizes that init accepts and setScreenSize
	 * recognizes.
	 */
	public static final String SCREEN_SIZE_D = "80x24";

	/**
	 * Set by init from the input color parameter or INPUT_COLOR_D, and replaced by setColors.
	 */
	public Color inputColor;
	
	/**
	 * Stays null when the parameter is "none", because init then sets hiddenDisabled instead.
	 */
	public Color hiddenColor;
	
	/**
	 * Default foreground per attribute index 0..15, where entries 8..15 repeat 0..7; init
	 * overrides entry i from the parameter named Options.ATTRS_6530[i] + "fore", and entry 0 also
	 * seeds the IME foreground.
	 */
	public Color[] mapFore = { 
		Options.GREEN, Options.RED,
		Options.CYAN, Options.YELLOW,
		Options.BLACK, Options.BLACK,
		Options.BLACK, Options.BLACK,
		Options.GREEN, Options.RED,
		Options.CYAN, Options.YELLOW,
		Options.BLACK, Options.BLACK,
		Options.BLACK, Options.BLACK };

	/**
	 * Mirrors mapFore: indexes 4..7 and 12..15 hold the colors that mapFore has at 0..3 and 8..11,
	 * with black in the other slots; entry 0 is the fallback screen background.
	 */
	public Color[] mapBack = { 
		Options.BLACK, Options.BLACK,
		Options.BLACK, Options.BLACK,
		Options.GREEN, Options.RED,
		Options.CYAN, Options.YELLOW,
		Options.BLACK, Options.BLACK,
		Options.BLACK, Options.BLACK,
		Options.GREEN, Options.RED,
		Options.CYAN, Options.YELLOW };

	/**
	 * Tn6530 service name.  A null value indicates no service.
	 */
	public String serviceName;
	
	/**
	 * Released by cleanup; this class never assigns it.
	 */
	protected Applet applet;
	
	/**
	 * Is the hidden field color disabled?
	 */
	protected boolean hiddenDisabled = false;
	
	/**
	 * rows and columns keep these starting values until setScreenSize overwrites them from
	 * screenSize.
	 */
	private int rows = 24;
	
	private int columns = 80;
	
	/**
	 * Always 10..60 once init has run verifyPages.
	 */
	private int pages;
	
	private String screenSize;

	/**
	 * Stays false unless the manage-esc-z parameter parses as true.
	 */
	private boolean isManaged_Esc_z = false;
		
   	/**
	 * Constructs a T6Contxt.
	 * @param configuration the configuration to associate with this context
	 * <p>
	 * @exception InvalidE thrown if the parameter cannot be parsed into the required form
	 */
	public T6Contxt(ConfigurationContext configuration, String callBacks) throws InvalidE
	{
		// The parent constructor runs first, so the inherited getParam, getColor and setBackColor
		// calls in init are available.
		super(configuration, callBacks);
		init();
	} 
	
	/**
 	 * Initializes the context.
	 */
	private void init() throws InvalidE
	{
		String tempStr;

		// Names longer than 8 characters throw InvalidE; for example "ABCDEFGH" is kept and
		// "ABCDEFGHI" is rejected. A missing parameter leaves serviceName null.
		tempStr = getParam("communication.tn6530_service_name");
		if (null != tempStr)
			if (tempStr.length() > 8)
				throw new InvalidE("communication.tn6530_service_name", tempStr );
			else
				serviceName = tempStr;

		tempStr = getParam("attributes.tn6530_hidden_color");
		if (null != tempStr)
		{
			// "none" is matched in any case.
			if (tempStr.equalsIgnoreCase("none"))
				hiddenDisabled = true;
			else
				hiddenColor = getColor(tempStr);
		}
		else
			hiddenColor = HIDDEN_COLOR_D;

		tempStr = getParam("attributes.tn6530_input_color");
		if (null != tempStr)
			inputColor = getColor(tempStr);
		else
			inputColor = INPUT_COLOR_D;

		// Covers all 16 attribute indexes. Only the parameters that are present override defaults,
		// so a partial configuration keeps the remaining default colors.
		for (int i = 0; i <= 15 ; i++)
		{
		   tempStr = getParam(Options.ATTRS_6530[i]+ "fore");
		   if (null != tempStr)
		      mapFore[i] = getColor(tempStr);
		      
		   tempStr = getParam(Options.ATTRS_6530[i]+ "back");
		   if (null != tempStr)
		      mapBack[i] = getColor(tempStr);
		}

		// Must run after the loop, because the fallback is attribute 0's background, and that
		// entry may have just been overridden.
		tempStr = getParam("attributes.background_color");
		if (null != tempStr)
		   setBackColor(getColor(tempStr));
			
		else
			setBackColor(mapBack[0]);

		// The IME colors are filled from attribute 0 only when the parent has not already set
		// them.
		if (null == super.getIMEBackColor())
		      super.setIMEBackColor(mapBack[0]);
		
		if (null == super.getIMEForeColor())
		      super.setIMEForeColor(mapFore[0]);

		tempStr = getParam("terminal.tn6530_screen_size");
		if (null != tempStr)
		{
			// Only these four sizes are accepted, compared case-insensitively; any other value,
			// such as "100x30", throws InvalidE instead of falling back to the default.
			if ( !(tempStr.equalsIgnoreCase(T6Contxt.SCREEN_SIZE_D)   ||
				   tempStr.equalsIgnoreCase("80x48")||
				   tempStr.equalsIgnoreCase("132x27")||
				   tempStr.equalsIgnoreCase("132x54"))  )
				throw new InvalidE("terminal.tn6530_screen_size", tempStr);

			else
				screenSize = tempStr;
		}
		else
		{
			screenSize = SCREEN_SIZE_D;
		}
		// Must follow the screenSize assignment, because it converts that string into columns and
		// rows.
		setScreenSize();

		/* The number of pages of memory defaults to 60; values outside 10..60
		 * also fall back to 60.
		 */
	
		verifyPages(getParam("terminal.tn6530_pages", String.valueOf(60)));

		// A missing parameter and a value that Options.getBoolean rejects with
		// NumberFormatException both leave the flag false.
		tempStr = getParam("terminal.tn6530_manage_esc_z");
		if (null != tempStr)
		{
			try
			{
				setManagedEsc_z(Options.getBoolean(tempStr));
			}
			catch(NumberFormatException nfe)
			{
				setManagedEsc_z(false);
			}
		}
		else
		{
			setManagedEsc_z(false);
		}
	}
	
	/**
	 * Keeps values from 10 to 60 inclusive; for example "10" and "60" are kept, while "9", "61",
	 * "abc" or null all become 60, since parseInt throws NumberFormatException on null and on
	 * non-numbers.
	 */
	private void verifyPages(String pagesStr)
	{
		try
		{
			pages = Integer.parseInt(pagesStr);
			// The double negation reads as 10 <= pages <= 60.
			if ( (!(pages < 10)) && (( !(pages > 60))) )
				return;
			else
				pages = 60;
		}
		catch(NumberFormatException nfe)
		{
			pages = 60;
		}	
	}

	public int getPages()
	{
		return pages;
	}
	
	protected void cleanup()
	{
		applet = null;
	}
	
	private void setScreenSize()
	{
		// Matches case-insensitively, so "132X27" gives 132 columns and 27 rows; an unmatched
		// value leaves the previous dimensions, and init rules that out by validating first.
		if (SCREEN_SIZE_D.equalsIgnoreCase(screenSize))
		{
			columns = 80;
			rows = 24;
		}
		else if ("80x48".equalsIgnoreCase(screenSize))
		{
			columns = 80;
			rows = 48;
		}
		else if ("132x27".equalsIgnoreCase(screenSize))
		{
			columns = 132;
			rows = 27;
		}
		else if ("132x54".equalsIgnoreCase(screenSize))
		{
		    columns = 132;
			rows = 54;
		}

	}

	/**
	 * Returns the 6530 key code for the named key function, or -1 if the
	 * name is not recognized.
	 */
	protected int getKeyMapping(String keyFunction)
	{
		// Names are tested in order and the first match returns. f1..f16 give 64..79 and sf1..sf16
		// give 96..111, 32 higher; for example "SF3" gives 98.
		if ("f1".equalsIgnoreCase(keyFunction)) 
			return(64);
			
		if ("f2".equalsIgnoreCase(keyFunction)) 
			return(65);

		if ("f3".equalsIgnoreCase(keyFunction)) 
			return(66);

		if ("f4".equalsIgnoreCase(keyFunction)) 
			return(67);

		if ("f5".equalsIgnoreCase(keyFunction)) 
			return(68);

		if ("f6".equalsIgnoreCase(keyFunction)) 
			return(69);

		if ("f7".equalsIgnoreCase(keyFunction)) 
			return(70);

		if ("f8".equalsIgnoreCase(keyFunction)) 
			return(71);

		if ("f9".equalsIgnoreCase(keyFunction)) 
			return(72);

		if ("f10".equalsIgnoreCase(keyFunction)) 
			return(73);			

		if ("f11".equalsIgnoreCase(keyFunction)) 
			return(74);

		if ("f12".equalsIgnoreCase(keyFunction)) 
			return(75);

		if ("f13".equalsIgnoreCase(keyFunction)) 
			return(76);

		if ("f14".equalsIgnoreCase(keyFunction)) 
			return(77);

		if ("f15".equalsIgnoreCase(keyFunction)) 
			return(78);

		if ("f16".equalsIgnoreCase(keyFunction)) 
			return(79);

		if ("sf1".equalsIgnoreCase(keyFunction)) 
			return(96);
			
		if ("sf2".equalsIgnoreCase(keyFunction)) 
			return(97);

		if ("sf3".equalsIgnoreCase(keyFunction)) 
			return(98);

		if ("sf4".equalsIgnoreCase(keyFunction)) 
			return(99);

		if ("sf5".equalsIgnoreCase(keyFunction)) 
			return(100);

		if ("sf6".equalsIgnoreCase(keyFunction)) 
			return(101);

		if ("sf7".equalsIgnoreCase(keyFunction)) 
			return(102);

		if ("sf8".equalsIgnoreCase(keyFunction)) 
			return(103);

		if ("sf9".equalsIgnoreCase(keyFunction)) 
			return(104);

		if ("sf10".equalsIgnoreCase(keyFunction)) 
			return(105);			

		if ("sf11".equalsIgnoreCase(keyFunction)) 
			return(106);

		if ("sf12".equalsIgnoreCase(keyFunction)) 
			return(107);

		if ("sf13".equalsIgnoreCase(keyFunction)) 
			return(108);

		if ("sf14".equalsIgnoreCase(keyFunction)) 
			return(109);

		if ("sf15".equalsIgnoreCase(keyFunction)) 
			return(110);

		if ("sf16".equalsIgnoreCase(keyFunction)) 
			return(111);
	
		if ("lineins".equalsIgnoreCase(keyFunction)) 
			return(84);

		if ("linedel".equalsIgnoreCase(keyFunction)) 
			return(116);

		if ("charins".equalsIgnoreCase(keyFunction)) 
			return(13);

		if ("scharins".equalsIgnoreCase(keyFunction)) 
			return(132);
		
		if ("tabset".equalsIgnoreCase(keyFunction)) 
			return(15);

		if ("tabclear".equalsIgnoreCase(keyFunction)) 
			return(16);

		if ("tabclall".equalsIgnoreCase(keyFunction)) 
			return(17);

		if ("linerase".equalsIgnoreCase(keyFunction)) 
			return(18);
			
		if ("memerase".equalsIgnoreCase(keyFunction)) 
			return(19);

		if ("pgup".equalsIgnoreCase(keyFunction)) 
			return(83);
			
		if ("pgdn".equalsIgnoreCase(keyFunction)) 
			return(82);

		if ("rlup".equalsIgnoreCase(keyFunction)) 
			return(80);
			
		if ("rldn".equalsIgnoreCase(keyFunction)) 
			return(81);

		if ("spgup".equalsIgnoreCase(keyFunction)) 
			return(115);
			
		if ("spgdn".equalsIgnoreCase(keyFunction)) 
			return(114);

		if ("srlup".equalsIgnoreCase(keyFunction)) 
			return(112);
			
		if ("srldn".equalsIgnoreCase(keyFunction)) 
			return(113);

		if ("return".equalsIgnoreCase(keyFunction)) 
			return(86);

		if ("sreturn".equalsIgnoreCase(keyFunction)) 
			return(118);
		
		if ("creturn".equalsIgnoreCase(keyFunction)) 
			return(129);

		if ("home".equalsIgnoreCase(keyFunction)) 
			return(1);
			
		if ("end".equalsIgnoreCase(keyFunction)) 
			return(2);

		if ("cend".equalsIgnoreCase(keyFunction)) 
			return(130);

		if ("tab".equalsIgnoreCase(keyFunction)) 
			return(11);
		
		if ("backtab".equalsIgnoreCase(keyFunction)) 
			return(12);

		if ("enter".equalsIgnoreCase(keyFunction)) 
			return(10);

		if ("break".equalsIgnoreCase(keyFunction)) 
			return(20);
		
		if ("chardel".equalsIgnoreCase(keyFunction)) 
			return(14);

		if ("newline".equalsIgnoreCase(keyFunction)) 
			return(133);
		
		
		// The else belongs to this last test only, so any unmatched name, null included, prints
		// the message and falls through to -1.
		if ("dump".equalsIgnoreCase(keyFunction)) 
			return(1000);				
		

		else				
			System.out.println("Unrecognized key mapping parameter: " + keyFunction);

		return(-1);
		}
	
	/**
	 * Sets the color parameters.
	 */
	@Override
	public void setColors(Color[] foreMap, Color[] backMap, Color hidden, Color input)
	{
		// foreMap and backMap need at least 16 entries; a shorter array throws
		// ArrayIndexOutOfBoundsException after the earlier entries have already been copied and
		// written.
		hiddenColor = hidden;
		inputColor = input;

		// hidden and input must be non-null, because getRGB reads their components.
		setParam("attributes.tn6530_hidden_color", getRGB(hiddenColor));
		setParam("attributes.tn6530_input_color", getRGB(inputColor));

		for (int i = 0; i < 16; i++)
		{
			mapFore[i] = foreMap[i];
			mapBack[i] = backMap[i];
			setParam(Options.ATTRS_6530[i]+ "fore", getRGB(mapFore[i]));
			setParam(Options.ATTRS_6530[i]+ "back", getRGB(mapBack[i]));
		}
		// The background parameter follows attribute 0's background, matching init's fallback.
		setParam("attributes.background_color", getRGB(mapBack[0]));


	}
	
	/**
	 * Retrieves a text representation of the <code>Color</code> value.
	 * @param color the color to convert to text
	 * @return the string representation of the RGB color values (without color name).
	 */
	public String getRGB(Color color)
	{
		// For example, a Color of 255,128,0 gives "255,128,0"; alpha is dropped.
		return color.getRed() + "," +
		   	color.getGreen() + "," +
		   	color.getBlue();
	}

	public String getServiceName()
	{
		return serviceName;
	}
	
	public void setServiceName( String service ) 
	{
		this.serviceName = service;
	}

	public void clearServiceName() 
	{
		serviceName = null;
	}

	
	public int getRows() 
	{
		return rows;
	}
	

	public int getColumns() 
	{
		return columns;
	}
    
	/**
	 * Returns the color from the foreground color map identified by the index provided.
	 * @throws IllegalArgumentException
	 * @return the desired foreground color
	 */
	@Override
	public Color getForeColor(int index)
	{
		// Valid indexes are 0 to length-1, which is 0..15 for the default maps; any other index
		// throws IllegalArgumentException with no message.
		if ((index > (mapFore.length - 1)) || (index < 0))
			throw new IllegalArgumentException();
		
		return mapFore[index];
	}
	
	/**
	 * Returns the color from the background color map identified by the index provided.
	 * @throws IllegalArgumentException
	 * @return the desired background color
	 */
	@Override
	public Color getBackColor(int index)
	{
		if ((index > (mapBack.length - 1)) || (index < 0))
			throw new IllegalArgumentException();
		
		return mapBack[index];
	}

	private void setManagedEsc_z(boolean esc_z_bool)
	{
		this.isManaged_Esc_z = esc_z_bool;
	}

	public boolean isManagedEsc_z()
	{
		return isManaged_Esc_z;
	}
}
