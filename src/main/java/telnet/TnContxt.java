package telnet;

import com.soltenor.j6530.base.Options;
import com.soltenor.j6530.base.set.FontStyleSet;
import com.soltenor.j6530.base.set.ScreenAlignmentsSet;
import com.soltenor.j6530.config.ConfigurationContext;
import com.soltenor.j6530.license.LicenseOption;
import com.soltenor.log.ILogger;
import com.soltenor.log.Level;
import com.soltenor.log.ToTraceLogger;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.Locale;
import java.util.StringTokenizer;

/**
 * <code>TnContxt</code> is the parameter access shared by the 6530 and 3270 contexts.
 * Every value is read from the configuration of one profile with
 * <code>configurationContext.getValue(profileName, key)</code>; an empty value counts as
 * not set. The static settings are process-wide and hold the values of the context built last.
 */
public abstract class TnContxt
{
	/** Default telnet port. */
	private static final int PORT_D = 23;

	/** Default receive buffer size. */
	private static final int BUFFER_SIZE_D = 4096;

	/** Encoding that passes every byte through unchanged. */
	private static final String CHARACTER_SET_D = "8859_1";

	/**
	 * getParam reads through this field on every call, so the profile's values are fetched fresh
	 * each time.
	 */
	public ConfigurationContext configurationContext;

	// process-wide settings of the context built last
	private static boolean debug;
	/**
	 * The constructor never sets this. It stays black until setBackColor is called.
	 */
	private static Color backColor = Color.black;
	private static String script;
	private static Font printFont;
	/**
	 * 7 is the mask with all three keypad rows visible.
	 */
	private static int keypadRows = 7;
	private static boolean keypad;
	private static int screenAlignment = FlowLayout.CENTER;
	private static String clientName = "unknown";
	private static int languageCode;
	private static boolean connectionBanner;
	private static boolean controlEnter;
	private static String codepage = "tdm";
	/**
	 * Built once on first use and shared by every context.
	 */
	private static char[] arabicTable;
	private static int localPort = -1;
	private static String relay;
	private static URL myCodeBase;
	private static String tmsApplication;
	private static String tmsResolvers;
	private static int tmsPort = 5000;
	private static int tmsTimeout = 5000;

	private final String profileName;
	private Color imeBackColor;
	private Color imeForeColor;
	private Font font;
	private boolean attrVideo;
	private boolean cursorPosition;
	private boolean copyText;
	private boolean siso;
	private boolean katakana;
	/**
	 * Each table has 256 entries indexed by byte value.
	 */
	private short[] to8859;
	private short[] from8859;
	private ILogger logger;

	/**
	 * Reads the settings of the profile and makes its process-wide settings current.
	 * @param cfg the configuration holding the profile
	 * @param profileName name of the profile collection
	 * @exception InvalidE thrown if a parameter cannot be parsed into the required form
	 */
	public TnContxt(ConfigurationContext cfg, String profileName) throws InvalidE
	{
		// Both fields have to be set before the first getParam below, because every read goes
		// through them.
		this.configurationContext = cfg;
		this.profileName = profileName;

		String s;
		// Each new context overwrites all the static settings, so code holding an older context
		// sees the newest context's values.
		debug = Options.getBoolean(getParam("terminal.debug"));
		script = getParam("terminal.script");
		keypad = Options.getBoolean(getParam("terminal.keypad"));
		// The default "1_2_3" gives mask 7.
		keypadRows = rowsMask(getParam("terminal.keypad_rows", "1_2_3"));
		screenAlignment = ScreenAlignmentsSet.toScreenAlignmentsSet(getParam("terminal.alignment"), ScreenAlignmentsSet.CENTER).toInt();
		clientName = getParam("terminal.clientname", "unknown");
		languageCode = getInt("communication.telnet.language_code", Integer.parseInt(Options.DEFAULT_LANGUAGE_CODE));
		connectionBanner = Options.getBoolean(getParam("terminal.connection_banner"));
		controlEnter = Options.getBoolean(getParam("keyboard.control_enter"));
		codepage = getParam("terminal.codepage", "tdm");
		// -1, meaning any local port, also applies when the value is not a number.
		localPort = getInt("communication.telnet.local_port", -1);
		relay = getParam("communication.telnet.relay");
		myCodeBase = cfg.getApplicationContext().getCodeBase();
		tmsApplication = getParam("communication.telnet.tms_application");
		tmsResolvers = getParam("communication.telnet.tms_resolvers");
		// Without tms_resolvers, the primary and backup resolvers are joined with a space. With
		// neither set, the result is " " rather than null.
		if (null == tmsResolvers)
			tmsResolvers = getParam("communication.telnet.tms_primary_resolver", "") + " "
					+ getParam("communication.telnet.tms_backup_resolver", "");
		tmsPort = getInt("communication.telnet.tms_port", 5000);
		tmsTimeout = getInt("communication.telnet.tms_timeout", 5000);
		// Reads font.print_font_name, _style and _size. The name defaults to Monospaced and the
		// size to 12.
		printFont = readFont("font.print_font_");
		font = readFont("font.font_");

		// The colour stays null when the key is unset or getColor cannot parse its value.
		if (null != (s = getParam("attributes.ime_background_color")))
			imeBackColor = getColor(s);
		if (null != (s = getParam("attributes.ime_foreground_color")))
			imeForeColor = getColor(s);

		attrVideo = Options.getBoolean(getParam("terminal.attribute_video"));
		cursorPosition = Options.getBoolean(getParam("terminal.cursor_position"));
		// This is the only display switch that defaults to on.
		copyText = Options.getBoolean(getParam("terminal.copy_text", "true"));
		siso = Options.getBoolean(getParam("terminal.siso"));
		katakana = Options.getBoolean(getParam("terminal.katakana"));

		// Latin-1 passes through; an Arabic session shows the upper half as ISO 8859-6.
		to8859 = new short[256];
		from8859 = new short[256];
		// Every byte starts mapped to itself, so codes the Arabic table leaves alone keep their
		// value.
		for (int i = 0; i < 256; i++)
		{
			to8859[i] = (short)i;
			from8859[i] = (short)i;
		}
		if (getArabic())
		{
			char[] arabic = getArabicTable();
			// Only the upper half, 160 to 255, is replaced in to8859. Lower codes keep their own
			// value.
			for (int i = 160; i < 256; i++)
				to8859[i] = (short)arabic[i];
		}
	}

	// ---------------------------------------------------------------------------------------
	// parameters
	// ---------------------------------------------------------------------------------------

	/**
	 * Returns the value of the key in this profile, or null if it is not set or empty.
	 */
	public String getParam(String key)
	{
		String value = configurationContext.getValue(profileName, key);
		// An empty value counts as unset, so storing "" cannot override a default.
		if (null == value || value.length() == 0)
			return null;
		return value;
	}

	/**
	 * Returns the value of the key in this profile, or dflt if it is not set or empty.
	 */
	public String getParam(String key, String dflt)
	{
		String value = getParam(key);
		return (null == value) ? dflt : value;
	}

	/**
	 * Stores the value for the key in this profile.
	 */
	public void setParam(String key, String value)
	{
		configurationContext.setValue(profileName, key, value, false);
	}

	private int getInt(String key, int dflt)
	{
		try
		{
			// The value is trimmed, so " 23 " parses. A value that is not a number, or is outside
			// the int range, gives dflt just as an unset key does.
			return Integer.parseInt(getParam(key, String.valueOf(dflt)).trim());
		}
		catch (NumberFormatException nfe)
		{
			return dflt;
		}
	}

	private Font readFont(String prefix)
	{
		return new Font(getParam(prefix + "name", "Monospaced"),
				FontStyleSet.toFontStyle(getParam(prefix + "style")).toInt(),
				getInt(prefix + "size", 12));
	}

	/**
	 * Keypad rows "1_2_3" as the bit mask of FKeyButtonBar.setVisible: row 1 = 4, row 2 = 2,
	 * row 3 = 1.
	 */
	private static int rowsMask(String rows)
	{
		int mask = 0;
		// A digit counts wherever it appears, so "1_3" and "13" both give 4 | 1 = 5.
		if (rows.indexOf('1') > -1)
			mask |= 4;
		if (rows.indexOf('2') > -1)
			mask |= 2;
		if (rows.indexOf('3') > -1)
			mask |= 1;
		// A mask of zero would hide every row, so text naming no row falls back to 7, all rows.
		return (0 == mask) ? 7 : mask;
	}

	/**
	 * Parses a color: a name, "0x" hex, or "r,g,b" (spaces also separate). Returns null for
	 * anything else.
	 */
	public Color getColor(String colorName)
	{
		// colorName must not be null.
		String name = colorName.trim();
		String[] names = { "green", "blue", "red", "white", "black", "cyan", "pink", "yellow", "gray", "magenta", "orange" };
		Color[] colors = { Color.green, Color.blue, Color.red, Color.white, Color.black, Color.cyan, Color.pink, Color.yellow, Color.gray, Color.magenta, Color.orange };
		for (int i = 0; i < names.length; i++)
		{
			// Names match regardless of case, so "Red" gives Color.red.
			if (names[i].equalsIgnoreCase(name))
				return colors[i];
		}
		try
		{
			// java.awt.Color has no turquoise constant, so it is decoded from hex.
			if ("turquoise".equalsIgnoreCase(name))
				return Color.decode("0x40E0D0");
			// Only a lowercase "0x" prefix reaches decode. "0X40E0D0" and "#40E0D0" end up
			// returning null.
			if (name.startsWith("0x"))
				return Color.decode(name);
			// Spaces become commas, and StringTokenizer skips empty tokens, so "64 224 208" and
			// "64, 224, 208" both give three parts.
			StringTokenizer st = new StringTokenizer(name.replace(' ', ','), ",");
			if (st.countTokens() == 3)
				return new Color(Integer.parseInt(st.nextToken()), Integer.parseInt(st.nextToken()), Integer.parseInt(st.nextToken()));
		}
		catch (IllegalArgumentException iae)
		{
			// NumberFormatException or a component outside 0..255
		}
		return null;
	}

	// ---------------------------------------------------------------------------------------
	// colors
	// ---------------------------------------------------------------------------------------

	public abstract Color getForeColor(int index);

	public abstract Color getBackColor(int index);

	public abstract void setColors(Color[] foreMap, Color[] backMap, Color hidden, Color input);

	public static Color getBackColor()
	{
		return backColor;
	}

	public static void setBackColor(Color color)
	{
		backColor = color;
	}

	public Color getIMEBackColor()
	{
		return imeBackColor;
	}

	public void setIMEBackColor(Color color)
	{
		imeBackColor = color;
	}

	public Color getIMEForeColor()
	{
		return imeForeColor;
	}

	public void setIMEForeColor(Color color)
	{
		imeForeColor = color;
	}

	// ---------------------------------------------------------------------------------------
	// connection
	// ---------------------------------------------------------------------------------------

	public String getProfileName()
	{
		return profileName;
	}

	public String getHost()
	{
		// Returns "" when unset, never null.
		return getParam("communication.host_name", "");
	}

	public int getPort()
	{
		return getInt("communication.port", PORT_D);
	}

	public int getBufferSize()
	{
		return getInt("communication.telnet.buffer_size", BUFFER_SIZE_D);
	}

	/** Java encoding of the connection streams. */
	public String getCharacterSet()
	{
		return getParam("communication.telnet.character_set", CHARACTER_SET_D);
	}

	/**
	 * Language and country of the profile; without a language the default locale.
	 */
	public Locale getLocale()
	{
		// The "" defaults keep trim and case conversion away from null. An unset country gives a
		// locale with the language only.
		String language = getParam("communication.telnet.language", "").trim().toLowerCase();
		if (language.length() == 0)
			return Locale.getDefault();
		return new Locale(language, getParam("communication.telnet.country", "").trim().toUpperCase());
	}

	public Font getFont()
	{
		return font;
	}

	public void setFont(Font f)
	{
		font = f;
	}

	/** On-the-spot IME input, if set and licensed. */
	public boolean isOnTheSpotEnabled()
	{
		// Needs both the profile switch and the IME licence.
		return Options.getBoolean(getParam("terminal.onthespot_ime"))
				&& configurationContext.isOptionLicensed(LicenseOption.IME.toChar());
	}

	/**
	 * The profile has one trace setting, so every session index reads the same one.
	 */
	public boolean getTrace(int index)
	{
		return Options.getBoolean(getParam("terminal.trace"));
	}

	public String getTraceFile(int index)
	{
		return getParam("terminal.trace_file");
	}

	public boolean getLog()
	{
		return Options.getBoolean(getParam("terminal.log"));
	}

	public String getLogFile()
	{
		return getParam("terminal.log_file");
	}

	// ---------------------------------------------------------------------------------------
	// character tables
	// ---------------------------------------------------------------------------------------

	/** Terminal code to display character. */
	public short[] getTo8859()
	{
		return to8859;
	}

	/** Display character (0..255) to terminal code. */
	public short[] getFrom8859()
	{
		return from8859;
	}

	/** The 256 codes of ISO 8859-6 (Arabic). */
	public static synchronized char[] getArabicTable()
	{
		if (null == arabicTable)
		{
			// Each byte value is decoded once. Bytes that ISO 8859-6 leaves undefined come out as
			// the replacement character U+FFFD, and the table keeps one char per byte.
			byte[] codes = new byte[256];
			for (int i = 0; i < 256; i++)
				codes[i] = (byte)i;
			arabicTable = new String(codes, Charset.forName("ISO-8859-6")).toCharArray();
		}
		return arabicTable;
	}

	/** Arabic screen, if the profile language is Arabic and the option is licensed. */
	public boolean getArabic()
	{
		// getLocale lowercases the language, so "AR" matches too. With no language set, a default
		// locale whose language is "ar" also qualifies.
		return "ar".equals(getLocale().getLanguage())
				&& configurationContext.isOptionLicensed(LicenseOption.ARABIC.toChar());
	}

	public boolean getRtoL()
	{
		return Options.getBoolean(getParam("communication.telnet.right2left"));
	}

	// ---------------------------------------------------------------------------------------
	// display and keyboard switches
	// ---------------------------------------------------------------------------------------

	public boolean isAttrVideo()
	{
		return attrVideo;
	}

	public void setAttrVideo(boolean on)
	{
		attrVideo = on;
	}

	public boolean getCursorPosition()
	{
		return cursorPosition;
	}

	public void setCursorPosition(boolean on)
	{
		cursorPosition = on;
	}

	public boolean getCursorBlink()
	{
		return Options.getBoolean(getParam("terminal.cursor_blink"));
	}

	public boolean getCopyText()
	{
		return copyText;
	}

	public void setCopyText(boolean on)
	{
		copyText = on;
	}

	public boolean getBlockTypeahead()
	{
		return Options.getBoolean(getParam("keyboard.block_typeahead"));
	}

	public boolean getSiso()
	{
		return siso;
	}

	public void setSiso(boolean on)
	{
		siso = on;
	}

	public boolean getKatakana()
	{
		return katakana;
	}

	public void setKatakana(boolean on)
	{
		katakana = on;
	}

	public boolean getIbmEbcdic()
	{
		return Options.getBoolean(getParam("terminal.ibm_ebcdic"));
	}

	// ---------------------------------------------------------------------------------------
	// host identification
	// ---------------------------------------------------------------------------------------

	public String getEBossCredential()
	{
		return getParam("terminal.credential");
	}

	/** The three characters of the revision level, e.g. "G21". */
	public short[] getRevisionLevel()
	{
		// Three spaces of padding keep charAt in range. "G2" gives 'G', '2', ' ', and longer
		// levels are cut to three characters.
		String level = getParam("communication.telnet.revisionlevel", Options.DEFAULT_REVISION_LEVEL) + "   ";
		short[] revision = new short[3];
		for (int i = 0; i < 3; i++)
			revision[i] = (short)level.charAt(i);
		return revision;
	}

	/** Double byte character set code, single byte by default. */
	public short getCharacterSetCode()
	{
		return (short)getInt("communication.telnet.dbcs", Options.DEFAULT_DBCS_SINGLE_BYTE);
	}

	/** Logger of this profile; debug output when terminal.debug is on. */
	public ILogger getLogger()
	{
		// Built on the first call with the debug flag current at that moment. A later context that
		// changes debug does not change this logger.
		if (null == logger)
			logger = new ToTraceLogger(profileName, debug ? Level.DEBUG : Level.ERROR);
		return logger;
	}

	// ---------------------------------------------------------------------------------------
	// process-wide settings
	// ---------------------------------------------------------------------------------------

	public static boolean getDebug()
	{
		return debug;
	}

	/** Key input run after logon; '|' is an Enter key. */
	public static String getScript()
	{
		return script;
	}

	public static void setScript(String s)
	{
		script = s;
	}

	public static Font getPrintFont()
	{
		return printFont;
	}

	public static void setPrintFont(Font f)
	{
		printFont = f;
	}

	public static int getKeypadRows()
	{
		return keypadRows;
	}

	public static boolean getKeypad()
	{
		return keypad;
	}

	/** A FlowLayout alignment constant (ScreenAlignmentsSet numbers them the same way). */
	public static int getScreenAlignment()
	{
		return screenAlignment;
	}

	public static String getClientName()
	{
		return clientName;
	}

	public static int getLanguageCode()
	{
		return languageCode;
	}

	public static boolean getConnectionBanner()
	{
		return connectionBanner;
	}

	public static boolean getControlEnter()
	{
		return controlEnter;
	}

	/** Suffix of the tn3270.Codepage_ class. */
	public static String getCodepage()
	{
		return codepage;
	}

	/** Local port to bind, -1 for any. */
	public static int getLocalPort()
	{
		return localPort;
	}

	public static String getRelay()
	{
		return relay;
	}

	public static URL getMyCodeBase()
	{
		return myCodeBase;
	}

	public static String getTmsApplication()
	{
		return tmsApplication;
	}

	public static String getTmsResolvers()
	{
		return tmsResolvers;
	}

	public static int getTmsPort()
	{
		return tmsPort;
	}

	public static int getTmsTimeout()
	{
		return tmsTimeout;
	}

	/**
	 * One line describing the context for the debug log.
	 */
	public static String dump(TnContxt context)
	{
		if (null == context)
			return "null";
		// codepage and debug are the static values of the context built last, which need not be
		// this one.
		return "profile=" + context.getProfileName() + " host=" + context.getHost() + " port=" + context.getPort()
				+ " buffer=" + context.getBufferSize() + " charset=" + context.getCharacterSet()
				+ " locale=" + context.getLocale() + " codepage=" + codepage + " debug=" + debug;
	}
}
