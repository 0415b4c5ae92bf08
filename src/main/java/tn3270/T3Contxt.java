/*
 * Holds the 3270 terminal settings for one session on top of the generic telnet context: the
 * screen model, an optional resource name, input and hidden text colors, and a pair of
 * twelve-entry foreground and background color tables. The constructor hands the configuration to
 * the superclass and then calls init. init reads each setting through getParam, checks it, and
 * falls back to built-in defaults when the setting is absent. Later changes made through
 * setModelNumber and setColors are written back with setParam, so the stored parameters stay in
 * step with the live fields. getKeyMapping turns a configured key name into the same numeric key
 * codes that the T3fkey button actions send.
 */
package tn3270;

import com.soltenor.j6530.base.Options;
import com.soltenor.j6530.config.ConfigurationContext;

import java.applet.Applet;
import java.awt.Color;

import telnet.InvalidE;
import telnet.TnContxt;

public final class T3Contxt extends TnContxt implements Cloneable
{
    private static final long serialVersionUID = 1L;
    public Tn3270 tn3270;
    protected Applet applet;
    public Color inputColor;
    public Color hiddenColor;
    /**
     * Raw model text as configured, such as "mod3". It stays null when no model parameter is
     * given, even though model then defaults to 2.
     */
    protected String modelNumber;
    /**
     * Screen model, 2 through 5, derived from modelNumber by setModelNumber.
     */
    protected int model;
    /**
     * Resource name, at most eight characters when it comes from init. It is null when none is
     * configured or after clearResource, and setResource stores any value without the length
     * check.
     */
    public java.lang.String resource;
    protected String resources;
    private static final Color INPUT_COLOR_D = Color.gray;
    private static final Color HIDDEN_COLOR_D = Color.white;

    /**
     * Foreground color per 3270 attribute slot. Index i pairs with Options.ATTRS_3270[i] for
     * parameter names and with mapBack[i], and entry 0 also supplies the default IME foreground.
     * The arrays belong to each instance, and init and setColors overwrite entries in place.
     */
    public Color [] mapFore =
    {
        Options.WHITE,
        Options.GREEN,
        Options.RED,
        Options.CYAN,
        Options.WHITE,
        Options.BLUE,
        Options.RED,
        Options.PINK,
        Options.GREEN,
        Options.TURQUISE,
        Options.YELLOW,
        Options.WHITE
    };

    /**
     * Background per attribute slot, all black until configured. Entry 0 becomes the panel
     * background when attributes.background_color is absent, and it is also the default IME
     * background.
     */
    public Color [] mapBack =
    {
        Options.BLACK,
        Options.BLACK,
        Options.BLACK,
        Options.BLACK,
        Options.BLACK,
        Options.BLACK,
        Options.BLACK,
        Options.BLACK,
        Options.BLACK,
        Options.BLACK,
        Options.BLACK,
        Options.BLACK
    };

    public T3Contxt(ConfigurationContext configuration, String str) throws InvalidE
    {
        super(configuration, str);
        // init runs after the superclass constructor, so a bad model number or resource surfaces
        // as an InvalidE thrown from construction.
        init();
    }

    public void init() throws InvalidE
    {
        String s;
        // A configured model is validated and may throw. Without one, only the numeric model is
        // set to 2, and modelNumber stays null.
        if (null != (s = getParam("terminal.tn3270_model_number")))
        {
            setModelNumber(s);
        }
        else
        {
            model = 2;
        }
        
        resources = new String();
        if (null != (s = getParam("communication.tn3270_resource")))
        {
        	// Names of nine or more characters are rejected, so a stored resource is at most eight
        	// characters long; a twelve-character value, for example, throws InvalidE.
        	if ( s.length() >= 9 )
            {
                throw new InvalidE("communication.tn3270_resource",s);
        	}
        	resource = s;
        }
	    if (null != (s = getParam("attributes.tn3270_input_color")))
        {
	        inputColor = getColor(s);
	    }
        else 
        {
            inputColor = INPUT_COLOR_D;
        }
	    if (null != (s = getParam("attributes.tn3270_hidden_color")))
	    {
            hiddenColor = getColor(s);
        }
        else
        {
            hiddenColor = HIDDEN_COLOR_D;
        }

        // Each slot looks up two parameters built from its attribute prefix, such as
        // Options.ATTRS_3270[0] + "fore". An absent parameter keeps the array's built-in default
        // for that slot.
        for (int i = 0; i < mapFore.length; i++)
        {
            if (null != (s = getParam(Options.ATTRS_3270[i] + "fore")))
            {
                mapFore[i] = getColor(s);
            }

            if (null != (s = getParam(Options.ATTRS_3270[i] + "back")))
            {
                mapBack[i] = getColor(s);
            }
	    }

        // An explicit background color wins; otherwise the background of attribute slot 0 is used.
        if (null != (s = getParam("attributes.background_color")))
        {
            setBackColor(getColor(s));
        }
        else
        {
            setBackColor(mapBack[0]);
        }
        
        // IME colors are filled in only when the superclass has none yet, so values set earlier
        // are not overwritten.
        if (null == super.getIMEBackColor())
        {
            super.setIMEBackColor(mapBack[0]);
        }
        if (null == super.getIMEForeColor())
        {
            super.setIMEForeColor(mapFore[0]);
        }
    }

    public Color getForeColor(int i)
    {
        // Valid indexes are 0 through 11. Anything outside, such as 12 or -1, throws
        // IllegalArgumentException instead of an array bounds error.
        if (i > mapFore.length - 1 || i < 0)
        {
            throw new IllegalArgumentException();
        }
        return mapFore[i];
    }

    public Color getBackColor(int i)
    {
        if (i > mapBack.length - 1 || i < 0)
        {
            throw new IllegalArgumentException();
        }
        return mapBack[i];
    }

    /**
     * Matching is case-insensitive and checked in order. An unknown or null name prints a message
     * to standard output and returns -1. The codes equal those that T3fkey's button actions
     * produce, for example "pf10" gives 122 and "enter" gives 125, so both places must be changed
     * together.
     */
    int getKeyMapping(String s)
    {
        if ("pf1".equalsIgnoreCase(s))
        {
            return 241;
        }
        if ("pf2".equalsIgnoreCase(s))
        {
            return 242;
        }
        if ("pf3".equalsIgnoreCase(s))
        {
            return 243;
        }
        if ("pf4".equalsIgnoreCase(s))
        {
            return 244;
        }
        if ("pf5".equalsIgnoreCase(s))
        {
            return 245;
        }
        if ("pf6".equalsIgnoreCase(s))
        {
            return 246;
        }
        if ("pf7".equalsIgnoreCase(s))
        {
            return 247;
        }
        if ("pf8".equalsIgnoreCase(s))
        {
            return 248;
        }
        if ("pf9".equalsIgnoreCase(s))
        {
            return 249;
        }
        if ("pf10".equalsIgnoreCase(s))
        {
            return 122;
        }
        if ("pf11".equalsIgnoreCase(s))
        {
            return 123;
        }
        if ("pf12".equalsIgnoreCase(s))
        {
            return 124;
        }
        if ("pf13".equalsIgnoreCase(s))
        {
            return 193;
        }
        if ("pf14".equalsIgnoreCase(s))
        {
            return 194;
        }
        if ("pf15".equalsIgnoreCase(s))
        {
            return 195;
        }
        if ("pf16".equalsIgnoreCase(s))
        {
            return 196;
        }
        if ("pf17".equalsIgnoreCase(s))
        {
            return 197;
        }
        if ("pf18".equalsIgnoreCase(s))
        {
            return 198;
        }
        if ("pf19".equalsIgnoreCase(s))
        {
            return 199;
        }
        if ("pf20".equalsIgnoreCase(s))
        {
            return 200;
        }
        if ("pf21".equalsIgnoreCase(s))
        {
            return 201;
        }
        if ("pf22".equalsIgnoreCase(s))
        {
            return 74;
        }
        if ("pf23".equalsIgnoreCase(s))
        {
            return 75;
        }
        if ("pf24".equalsIgnoreCase(s))
        {
            return 76;
        }
        if ("pa1".equalsIgnoreCase(s))
        {
            return 108;
        }
        if ("pa2".equalsIgnoreCase(s))
        {
            return 110;
        }
        if ("pa3".equalsIgnoreCase(s))
        {
            return 107;
        }
        if ("clear".equalsIgnoreCase(s))
        {
            return 109;
        }
        if ("enter".equalsIgnoreCase(s))
        {
            return 125;
        }
        if ("dup".equalsIgnoreCase(s))
        {
            return 28;
        }
        if ("fm".equalsIgnoreCase(s))
        {
            return 30;
        }
        if ("charins".equalsIgnoreCase(s))
        {
            return 9;
        }
        if ("chardel".equalsIgnoreCase(s))
        {
            return 10;
        }
        if ("attn".equalsIgnoreCase(s))
        {
            return 11;
        }
        if ("erseof".equalsIgnoreCase(s))
        {
            return 12;
        }
        if ("newline".equalsIgnoreCase(s))
        {
            return 14;
        }
        if ("reset".equalsIgnoreCase(s))
        {
            return 15;
        }
        if ("sysreq".equalsIgnoreCase(s))
        {
            return 16;
        }
        if ("home".equalsIgnoreCase(s))
        {
            return 1;
        }
        if ("end".equalsIgnoreCase(s))
        {
            return 2;
        }
        if ("ersinput".equalsIgnoreCase(s))
        {
            return 13;
        }
        if ("tab".equalsIgnoreCase(s))
        {
            return 7;
        }
        if ("backtab".equalsIgnoreCase(s))
        {
            return 8;
        } 
        
        System.out.println("Unrecognized key mapping parameter: " + s);
        return -1;
    }

    public String getModelNumber()
    {
        return modelNumber;
    }

    public void setModelNumber(String s) throws InvalidE
    {
        // Only four-character values reach the name checks. "MOD3" passes as model 3, while "mod9"
        // or "model2" throw InvalidE.
        if (s.length() == 4)
        {
            modelNumber = s;
            if ("mod2".equalsIgnoreCase(modelNumber))
            {
                model = 2;
            }
            else if ("mod3".equalsIgnoreCase(modelNumber))
            {
                model = 3;
            }
            else if ("mod4".equalsIgnoreCase(modelNumber))
            {
                model = 4;
            }
            else if ("mod5".equalsIgnoreCase(modelNumber))
            {
                model = 5;
            }
            else
            {
                throw new InvalidE("terminal.tn3270_model_number",s);
            }
            // The accepted text is written back as the configuration parameter, keeping its
            // original case.
            setParam("terminal.tn3270_model_number", modelNumber);
            return;
        }
        else
        {
            throw new InvalidE("terminal.tn3270_model_number",s);
        }
    }

    public String getResource()
    {
    	if ( null == resource )
    	{
	    return null;
    	}	    
    	return resource;
    }	

    /**
     * Both arrays must hold at least twelve entries, since the loop copies a fixed twelve slots.
     */
    public void setColors(Color[] cf, Color[] cb, Color ch, Color ci)
    {
        final String fs = " ";
        hiddenColor = ch;
        inputColor = ci;
        // Each color is saved in the "r,g,b" form from getRGB, so Color.gray is stored as
        // "128,128,128".
        setParam("attributes.tn3270_hidden_color", getRGB(hiddenColor));
        setParam("attributes.tn3270_input_color", getRGB(inputColor));
        for (int i = 0; i < 12; i++)
        {
            mapFore[i] = cf[i];
            mapBack[i] = cb[i];
            setParam(Options.ATTRS_3270[i] + "fore", getRGB(cf[i]));
            setParam(Options.ATTRS_3270[i] + "back", getRGB(cb[i]));
        }
        // The panel background follows slot 0 here, replacing any separate
        // attributes.background_color chosen in init.
        setBackColor(mapBack[0]);
    }

    /**
     * Alpha is dropped; only the three channels are joined, with commas and no spaces.
     */
    public String getRGB(Color color)
    {
        return color.getRed()   + "," + 
               color.getGreen() + "," +
               color.getBlue();
    }

    public void setResource(String rc)
    {
        resource = rc;
    }

	public void clearResource ()
	{
		resource = null;
	}
}
