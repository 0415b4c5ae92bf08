package tn3270;

import com.soltenor.j6530.application.AbstractUIApplication;
import com.soltenor.j6530.application.ApplicationContext;
import com.soltenor.j6530.base.set.EmulationTypeSet;
import com.soltenor.j6530.terminal.FKeyButtonBar;
import com.soltenor.log.DebugLogger;
import com.soltenor.util.ResourceMap;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.nio.charset.UnsupportedCharsetException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Vector;

import telnet.ITcp;
import telnet.J6530Listener;
import telnet.Paint;
import telnet.Tn;
import telnet.TnContxt;

import utility.Trace;

/*******************************************************************
 * tn3270: 3270 Emulator logic.
 * <p>
 * This class is a top-level class of 3270 Emulator.
 *******************************************************************/
public final class Tn3270 implements Tn, Printable {
	private static final ResourceMap RESOURCE_MAP = AbstractUIApplication.RESOURCE_MAP;
	/**
	 * keyboard function
	 */
	protected static final int HOME          = 0x01;
	protected static final int END           = 0x02;
	protected static final int UP            = 0x03;
	protected static final int DOWN          = 0x04;
	protected static final int LEFT          = 0x05;
	protected static final int RIGHT         = 0x06;
	protected static final int TAB           = 0x07;
	protected static final int BTAB          = 0x08;
	protected static final int CHARINS       = 0x09;
	protected static final int CHARDEL       = 0x0a;
	protected static final int ATTN          = 0x0b;
	protected static final int ERSEOF        = 0x0c;
	protected static final int ERSINPUT      = 0x0d;
	protected static final int NEWLINE       = 0x0e;
	protected static final int RESET         = 0x0f;
	protected static final int SYSREQ        = 0x10;
	protected static final int CLEAR         = 0x6d;
	protected static final int DUP           = 0x1c;
	protected static final int FM            = 0x1e;

	protected static final int ENTER         = 0x7d;
	protected static final int PA1           = 0x6c;
	protected static final int PA2           = 0x6e;
	protected static final int PA3           = 0x6b;
	protected static final int PA4           = 0x84;
	protected static final int PA5           = 0x85;
	protected static final int PA6           = 0x86;
	protected static final int PA7           = 0x87;
	protected static final int PA8           = 0x88;
	protected static final int PA9           = 0x89;
	protected static final int PA10          = 0x91;
	protected static final int NO_AID_PTR    = 0xe8;
	protected static final int NO_AID_CRT    = 0x60;
	
	protected static final int PF1           = 0xf1;
	protected static final int PF2           = 0xf2;
	protected static final int PF3           = 0xf3;
	protected static final int PF4           = 0xf4;
	protected static final int PF5           = 0xf5;
	protected static final int PF6           = 0xf6;
	protected static final int PF7           = 0xf7;
	protected static final int PF8           = 0xf8;
	protected static final int PF9           = 0xf9;
	protected static final int PF10          = 0x7a;
	protected static final int PF11          = 0x7b;
	protected static final int PF12          = 0x7c;
	protected static final int PF13          = 0xc1;
	protected static final int PF14          = 0xc2;
	protected static final int PF15          = 0xc3;
	protected static final int PF16          = 0xc4;
	protected static final int PF17          = 0xc5;
	protected static final int PF18          = 0xc6;
	protected static final int PF19          = 0xc7;
	protected static final int PF20          = 0xc8;
	protected static final int PF21          = 0xc9;
	protected static final int PF22          = 0x4a;
	protected static final int PF23          = 0x4b;
	protected static final int PF24          = 0x4c;

	protected static final int DUMP = 1000;
	// FKEY_MAP parameter constant
	static final short NORMAL              = 0x00;
	// profile key
	protected static final int I_F1             = 0x00;
	protected static final int I_F2             = 0x01;
	protected static final int I_F3             = 0x02;
	protected static final int I_F4             = 0x03;
	protected static final int I_F5             = 0x04;
	protected static final int I_F6             = 0x05;
	protected static final int I_F7             = 0x06;
	protected static final int I_F8             = 0x07;
	protected static final int I_F9             = 0x08;
	protected static final int I_F10            = 0x09;
	protected static final int I_F11            = 0x0a;
	protected static final int I_F12            = 0x0b;
	protected static final int I_INSERT         = 0x0c;
	protected static final int I_DELETE         = 0x0d;
	protected static final int I_PGDN           = 0x0e;
	protected static final int I_PGUP           = 0x0f;
	protected static final int I_HOME           = 0x10;
	protected static final int I_END            = 0x11;
	protected static final int I_BREAK          = 0x12;
	protected static final int I_SCRLLOCK       = 0x13;
	protected static final int I_ENTER          = 0x14;
	protected static final int I_ESC            = 0x15;
	protected static final int I_NUMPAD_PL      = 0x16;
	protected static final int I_NUMPAD_MN      = 0x17;
	protected static final int I_NUMPAD_AS      = 0x18;
	protected static final int I_NUMPAD_SL      = 0x19;
	protected static final int I_BACKSPACE      = 0x1a;
	protected static final int NO_MAP           = -1;
	// one row of six entries per profile key:
	// none, shift, alt, alt+shift, ctrl, ctrl+shift
	public int[] map = {
		PF1,     PF13, SYSREQ,   -1,   SYSREQ,   -1,
		PF2,     PF14, CLEAR,    -1,   CLEAR,    -1,
		PF3,     PF15, -1,       -1,   -1,       -1,
		PF4,     PF16, -1,       -1,   -1,       -1,
		PF5,     PF17, -1,       -1,   -1,       -1,
		PF6,     PF18, -1,       -1,   -1,       -1,
		PF7,     PF19, -1,       -1,   -1,       -1,
		PF8,     PF20, DUP,      -1,   DUP,      -1,
		PF9,     PF21, FM,       -1,   FM,       -1,
		PF10,    PF22, RESET,    -1,   RESET,    -1,
		PF11,    PF23, -1,       -1,   -1,       -1,
		PF12,    PF24, -1,       -1,   -1,       -1,
		CHARINS, -1,   -1,       -1,   -1,       -1,
		CHARDEL, -1,   -1,       -1,   -1,       -1,
		PA2,     -1,   -1,       -1,   -1,       -1,
		PA1,     PA3,  -1,       -1,   -1,       -1,
		HOME,    -1,   -1,       -1,   -1,       -1,
		ERSEOF,  -1,   ERSINPUT, -1,   ERSINPUT, -1,
		-1,      -1,   -1,       -1,   -1,       -1,
		-1,      -1,   -1,       -1,   -1,       -1,
		ENTER,   -1,   NEWLINE,  -1,   NEWLINE,  -1,
		ATTN,    -1,   -1,       -1,   -1,       -1,
		-1,      -1,   -1,       -1,   -1,       -1,
		-1,      -1,   -1,       -1,   -1,       -1,
		-1,      -1,   -1,       -1,   -1,       -1,
		-1,      -1,   -1,       -1,   -1,       -1,
		BTAB,    -1,   -1,       -1,   -1,       -1,
		TAB,     BTAB, -1,       -1,   -1,       -1
	};
	// Candidates
	protected static final int NUMPAD_PLUS      = 0x6b;
	protected static final int NUMPAD_MINUS     = 0x6d;
	protected static final int NUMPAD_ASTERISK  = 0x6a;
	protected static final int NUMPAD_SLASH     = 0x6f;
	//
	// Low order controls
	//
	protected static final short ASCII_NUL =	0X00;
	protected static final short ASCII_SOH =	0X01;
	protected static final short ASCII_STX =	0X02;
	protected static final short ASCII_ETX =	0X03;
	protected static final short ASCII_EOT =	0X04;
	protected static final short ASCII_ENQ =	0X05;
	protected static final short ASCII_ACK =	0X06;
	protected static final short ASCII_BEL =	0X07;
	protected static final short ASCII_BS  =	0X08;
	protected static final short ASCII_HT  =	0X09;
	protected static final short ASCII_LF  =	0X0A;
	protected static final short ASCII_VT  =	0X0B;
	protected static final short ASCII_FF  =	0X0C;
	protected static final short ASCII_CR  =	0X0D;
	protected static final short ASCII_SO  =	0X0E;
	protected static final short ASCII_SI  =	0X0F;
	protected static final short ASCII_DLE =	0X10;
	protected static final short ASCII_DC1 =	0X11;
	protected static final short ASCII_DC2 =	0X12;
	protected static final short ASCII_DC3 =	0X13;
	protected static final short ASCII_DC4 =	0X14;
	protected static final short ASCII_NAK =	0X15;
	protected static final short ASCII_SYN =	0X16;
	protected static final short ASCII_ETB =	0X17;
	protected static final short ASCII_CAN =	0X18;
	protected static final short ASCII_EM  =	0X19;
	protected static final short ASCII_SUB =	0X1A;
	protected static final short ASCII_ESC =	0X1B;
	protected static final short ASCII_FS  =	0X1C;
	protected static final short ASCII_GS  =	0X1D;
	protected static final short ASCII_RS  =	0X1E;
	protected static final short ASCII_US  =	0X1F;
	protected static final short ASCII_SP  =	0X20;
	protected static final short ASCII_DEL	=	0X7F;

	// low order
	protected static final short S_3270DS    = 0x40;
	protected static final short S_RP_QUERY  = 0x01;
	protected static final short S_ERS_RESET = 0x03;
	protected static final short S_LPS       = 0x06;
	protected static final short S_SCS       = 0xa0;
	protected static final short S_SET_REPLY = 0x09;
	//
	// low order 1 controls
	//
	protected static final short C_COPY      = 0xf7;
	protected static final short C_EAU       = 0x3f;
	protected static final short C_EAUL      = 0x6f;
	protected static final short C_E_WRITE   = 0xf5;
	protected static final short C_E_WRITEL  = 0x05;
	protected static final short C_E_WRITEA  = 0x7e;
	protected static final short C_E_WRITEAL = 0x0d;
	protected static final short C_READ_BUFF = 0xf2;
	protected static final short C_READ_BUFFL= 0x02;
	protected static final short C_READ_MOD  = 0xf6;
	protected static final short C_READ_MODL = 0x06;
	protected static final short C_READMODALL = 0x6e;
	protected static final short C_WRITE     = 0xf1;
	protected static final short C_WRITEL    = 0x01;
	protected static final short C_WSF       = 0xf3;
	protected static final short C_WSFL      = 0x11;
	//
	// low order1  orders
	//
	protected static final short O_SF         = 0x1d;
	protected static final short O_SBA        = 0x11;
	protected static final short O_IC         = 0x13;
	protected static final short O_PT         = 0x05;
	protected static final short O_RA         = 0x3C;
	protected static final short O_EUA        = 0x12;
	protected static final short O_SFE        = 0x29;
	protected static final short O_MF         = 0x2c;
	protected static final short O_SA         = 0x28;
	protected static final short O_NL         = 0x15;
	protected static final short O_EM         = 0x19;
	protected static final short O_FF         = 0x0c;
	protected static final short O_SI         = 0x0f;
	protected static final short O_SO         = 0x0e;
	// FUJITSU ORDER
	protected static final short O_KS         = 0x28;	// Katakana Shift
	protected static final short O_AS         = 0x29;	// Alphanumeric Shift
	protected static final short O_CR         = 0x0d;
	protected static final short O_SFE_FUJI   = 0x0f;
	protected static final short O_SFEF_FUJI  = 0x0f;
	protected static final short O_SA_FUJI    = 0x0e;

	//
	// low order extended field attributes
	//
	protected static final short EC_ATTRIBUTES = 0xc0;
	protected static final short EC_EXT_HILITE = 0x41;
	protected static final short EC_COLOR      = 0x42;
	protected static final short EC_COLOR_BACK = 0x45;
	protected static final short EC_OUTLINING  = 0xc2;
	protected static final short EC_CHAR_SET = 0x43;
	protected static final short EC_SISO = 0xfe;
	protected static final short EC_RESET      = 0x00;
	// FUJITSU ATTRIBUTE
	protected static final short EC_ATTR1_FUJI  = 0xa9;
	// low order extended  highlight attributes
	protected static final short E_SINGLE_BYTE = 0x00;
	protected static final short E_MBCS_CODED = 0xf8;
	// FUJITSU SI/SO MODE
	protected static final short E_SISO_DISABLE = 0x00;
	protected static final short E_SISO_ENABLE  = 0x01;
	protected static final short E_DEFAULT     = 0x00;
	protected static final short E_BLINK       = 0xf1;
	protected static final short E_REVERSE     = 0xf2;
	protected static final short E_UNDERSCORE  = 0xf4;
	// low order write control character
	protected static final short WCC_RESET  = 0x40;
	protected static final short RESET_MDT  = 0x01;
	protected static final short KBD_RESTORE= 0x02;
	protected static final short ALARM      = 0x04;
	protected static final short START_PRINT= 0x08;
	protected static final short PRINT_BITS = 0x30;
	protected static final short PRINT_40   = 0x10;
	protected static final short PRINT_64   = 0x20;
	protected static final short PRINT_80   = 0x30;
	protected static final short PRINT_132  = 0x00;
	// low order  attributes
	protected static final short A_PROT    = 0x20;
	protected static final short A_NUM     = 0x10;
	protected static final short A_NONDISP = 0x0c;
	protected static final short A_INT_SPD = 0x08;
	protected static final short A_NORM_SPD= 0x04;
	protected static final short A_MDT     = 0x01;
	// middle end code bit meaning in a buffer byte
	private static final short CHAR_DBCS = 0x02;
	private static final short OUTST     = 0x03;
	private static final short OUTND     = 0x06;
	private static final short BLANK     = 0x07;
	private static final short PROTECTEDX= 0x08;
	private static final short BRIGHT    = 0x09;
	private static final short UNDER     = 0x0a;
	private static final short REV       = 0x0b;
	private static final short BLINK     = 0x0c;
	private static final short COLST     = 0x0d;
	private static final short COLND     = 0x0f;
	// field modes
	private static final short FIELD_MODE      = 0x0;
	private static final short EXT_FIELD_MODE  = 0x1;
	private static final short CHARACTER_MODE  = 0x2;
	//
	// Messages
	//
	protected static final String STATUS_BLOCK = "     ";
	protected static final String STATUS_KBDLOCK = "X SYSTEM";
	protected static final String STATUS_INSERT = "INSERT MODE";
	protected static final String MESSAGE_INPUT_INHIBIT = "X <-o->";
	protected static final int MESSAGE_SIZE  = 50;
	// terminal types
	protected static final int SSCP_SLU  = 0;
	protected static final int PLU_SLU   = 1;
	protected static final int NVT_DATA  = 2;
	// design constant
	protected static final Locale TURKEY = new Locale("tr", "TR");
	// special state
	protected boolean specialTermMode;
	// interrupt character enabled
	protected boolean intCharEnable;
	protected boolean echoMode;
	// New line convention(on off)
	protected boolean  autoLf;
	protected short specialTerm;
	protected int modeState = 1;
	// screen(computed from rows and columns)
	protected int  columns;
	protected int  rows;
	protected int  screenSize;

	// trace
	private boolean trace;
	private String  traceFile;
	private long    traceStart;
	private DataOutputStream traceDos;
	// log
	private boolean log;
	private String logFile;
	private DataOutputStream logDos;

	// Listener
	private Vector listeners = new Vector();

	// UI operation enabled indicator
	public boolean UIEnabled = true;

	// Keyboard locked in case of system input(event)
	public boolean blocked = false;

	public boolean serviceFail = false;	// service failed previously

	// protect mode
	protected boolean protectSm = true;
	// session state
	protected int sessionState = 1;
	
	// clip board provoked by userInput
	protected boolean clipboard = false;

	// cursor body
	public T3cursor  cursor;
	//  internal negotiation
	protected T3tcp  tcp;
	protected boolean doubleByte = false;
	private Charset charset;
	char[] subChars = {'?'};
	char[] uni = {'?'};
	private Maps mapE;
	protected Codepage cp;
	private Class cls;

	/**
	 * helper
	 */
	protected T3stream   stream;
	protected T3Contxt  context;
	// Function key panel handler
	private T3fkey fkey;
	// socket
	protected ITcp socket;
	// terminal
	protected Paint paint;
    private Color fore;
    private Color back;
    private int under;
    private Locale locale;
    // trace profile index
    private int index = 1;

/**
 * Constructor
 * @param context T3Contxt
 */
	public Tn3270(T3Contxt context) {
		this.context = context;
		initFKeyMapping();
		locale = context.getLocale();
		initialize();
		initKanji();
	}

	/**
 * Emulator initialization
 */
	private void initialize()
	{
		specialTermMode=false;
		blocked = false;

		intCharEnable=true;
		echoMode = true;
		autoLf = true;

		// set screen row,col
		rows=24;
		columns=80;
		screenSize=rows*columns;

		try
		{ 
			 cls=Class.forName("tn3270.Codepage_" + TnContxt.getCodepage()); 
		}
		catch (ClassNotFoundException e)
		{ 
			 System.out.println("Class not found:"+e.getMessage()); 
		}

		cp = null;

		try
		{ 
			 cp = (Codepage) cls.newInstance(); 
		}
		catch (InstantiationException e)
		{
			 System.out.println("Instantiation failure:"+e.getMessage()); 
		}
		catch (IllegalAccessException e)
		{ 
			 System.out.println("Illegal Access failure:"+e.getMessage()); 
		}

		if(cp != null) {
			cp.init();
			if (context.getIbmEbcdic()) {
				cp.ibmEbcdic();
			}
		}

		// trace
		trace = context.getTrace(index);
		if (trace) {
			traceFile = context.getTraceFile(index);
			openTrace();
		}
		// log
		log = context.getLog();
		if (log) {
			logFile = context.getLogFile();
			openLog();
		}
	}


	protected void initFKeyMapping() {
		String prefix = " ";
		for (int i = 0; i <= 0x1a; i++){
			for (int j = 0; j <= 0x05; j++) {
				// shift etc
				switch (j) {
					case 0:
						prefix = "Tn3270_";
						break;
					case 1:
						prefix = "Tn3270_S_";
						break;
					case 2:
						prefix = "Tn3270_A_";
						break;
					case 3:
						prefix = "Tn3270_A_S_";
						break;
					case 4:
						prefix = "Tn3270_C_";
						break;
					case 5:
						prefix = "Tn3270_C_S_";
						break;
					default :
						break;
				}
				if (i <= I_F12) {
					prefix += ("F" + (i + 1));
				} else {
					switch (i) {
						case I_INSERT:
							prefix += "Insert";
							break;
						case I_DELETE:
							prefix += "Delete";
							break;
						case I_PGDN:
							prefix += "Pgdn";
							break;
						case I_PGUP:
							prefix += "Pgup";
							break;
						case I_HOME:
							prefix += "Home";
							break;
						case I_END:
							prefix += "End";
							break;
						case I_BREAK:
							prefix += "Break";
							break;
						case I_SCRLLOCK:
							prefix += "Scroll_Lock";
							break;
						case I_ENTER:
							prefix += "Enter";
							break;
						case I_ESC:
							prefix += "Esc";
							break;
						case I_NUMPAD_PL:
							prefix += "Numpad_Plus";
							break;
						case I_NUMPAD_MN:
							prefix += "Numpad_Minus";
							break;
						case I_NUMPAD_AS:
							prefix += "Numpad_Asterisk";
							break;
						case I_NUMPAD_SL:
							prefix += "Numpad_Slash";
							break;
						case I_BACKSPACE:
							prefix += "Backspace";
							break;
						default :
							break;
					}
				}
				
				String wrk;
				if (null != (wrk = context.getParam("keyboard." + prefix))) {
					map[i*6+j] = context.getKeyMapping(wrk);
				}
			}
		}
	}

	public void setFkeyMapping(String[] wrk) {
		// wrk follows Options.KEYS, whose numpad_lock row (22) this map does not have: that row
		// is skipped and the rows after it move up one.
		for (int i = 0; i < wrk.length; i++) {
			if (null == wrk[i] || "".equalsIgnoreCase(wrk[i]) || i / 6 == 22) {
				continue;
			}
			map[i < 22 * 6 ? i : i - 6] = context.getKeyMapping(wrk[i]);
		}
		return;
	}

	public void cleanup() {
		listeners = null;
		cursor = null;
		tcp = null;
		stream = null;
		context = null;
		fkey = null;
		socket = null;
		paint = null;
	}

	/**
 * Japanese Kanji mapping initialization
 */
	private void initKanji()
	{
    	Class c = null;
		if (locale.equals(Locale.JAPAN)) {
			doubleByte = true;
			try {
				charset = Charset.forName("SJIS");
			} catch (UnsupportedCharsetException e) {
				ApplicationContext.getLogger().severe("Unicode convert error: " + e.getMessage());
				doubleByte = false;
			}
			try
			{ 
				 c=Class.forName("tn3270.MapEbc"); 
			}
			catch (ClassNotFoundException e)
			{ 
				 System.out.println("Class not found:"+e.getMessage()); 
			}
			mapE=null;
			try
			{ 
				 mapE=(Maps) c.newInstance(); 
			}
			catch (InstantiationException e)
			{
				 System.out.println("Instantiation failure:"+e.getMessage()); 
			}
			catch (IllegalAccessException e)
			{ 
				 System.out.println("Access failure:"+e.getMessage()); 
			}
		}
	}

	/**
	 * @return table to ISO 8859-1
	 */
	protected short[] getTo8859() {
		return context.getTo8859();
	}

	/**
 * Character code set conversion (send)
 */
	protected short cvtFrom8859(int c)
	{
		int c2=c & 0xffff;
		// search extended code set(A0-FF),rest(00-9f) are ASCII-2
		if (c2>255){
			for (int i=128; i<256; i++) {
				if (c2==(getTo8859()[i]&0xffff)){
					return (short)i;
				}
			}
			return ' ';
		}
		else {
			return context.getFrom8859()[c2];
		}
	}

	public boolean getDoublebyte(){
		return doubleByte;
	}

	/**
 * Character code set conversion
 * @param src char[] : source
 * @param si : start index
 * @param el : element length
 * @return number of characters consumed or written
 */
	protected int cvtToUnicode(char[] src, int si, int el)
	{
		int ret=si;
		char a='\0'; 
		char b='\0'; 
		byte[] hostBytes=new byte[2];
    	char[] cx=new char[2];
		
		
		if (el == 1) {
			if (!context.getKatakana()) {
				return 1;
			}
			a=mapE.ebcdicToKana(src[si]);
			if (a<0xa0 || a>0xdf) {
				// not a half-width katakana
				return 1;
			}
			hostBytes[0]=(byte)a;
			cx = new String(hostBytes,0,1,charset).toCharArray();
			src[ret++]=cx[0];		
			return 1;
		}

		for (int i=0; i<el; i+=2) {
			a=src[i+si];
			b=src[i+1+si];

			char ibm;
			
			// spcl sngl bytes
			if ((a=='\u0000' & b=='\u0000') || (a=='\u0020' & b=='\u0020')) {
				ibm = 33088;
			}
			// kanji
			else {
				int index=(mapE.map(a))*222+b-33;
				if (index>56576 || b < 33 || b > 254) {
					ibm = 64507;	// 0xFCFB substitute
				} else {
					ibm=mapE.fromIBMKanji(index);
				}
			}
			
			hostBytes[0]=(byte)(ibm>>8);
			hostBytes[1]=(byte)(ibm&0xFF);
			cx = new String(hostBytes,0,2,charset).toCharArray();
			ApplicationContext.getLogger().finest(new StringBuilder()
				.append(hostBytes[0])
				.append(" ")
				.append(hostBytes[1])
				.append(" => ")
				.append(Integer.toHexString((int)cx[0])).toString());
			src[ret++]=cx[0];
		}
		return ret-si;
	}
	
	/**
 * Character code set conversion (paste)
 */
	private byte[] cvtFromUnicode(String s, int c) {
		byte[] b = null;
		
		if (c == 65286) {
			b = new byte[2];
   			b[0] = (byte)0x81; b[1] = (byte)0x95;
		} else if (c == 65293) {
			b = new byte[2];
   			b[0] = (byte)0x81; b[1] = (byte)0x7c;
		} else if (c == 65309) {
			b = new byte[2];
   			b[0] = (byte)0x81; b[1] = (byte)0x81;
		} else if (c == 65343) {
			b = new byte[2];
   			b[0] = (byte)0x81; b[1] = (byte)0x51;
		} else if (c == 65374) {
			b = new byte[2];
   			b[0] = (byte)0x81; b[1] = (byte)0x60;
		} else {
   			try {
				b = s.getBytes("SJIS");
			} catch (UnsupportedEncodingException ee) {
				Trace.debug("Unicode convert error: " + ee.getMessage(), this);
			}
		}

		int i1 =(b[0] & 0xff);
		if (b.length == 1) {
			b[0] = (byte)mapE.asciiToKana(i1);
		} else {
			int i2 = (b[1] & 0xff);
			// Shift-JIS lead byte to table row
			int ix=Math.max(i1-129,0);
			if (ix > 30) {
				ix -= 64;
			}
			ix=Math.min(ix * 189 + i2-64, 11339);
			try {
				ix=mapE.toIBMKanji(ix);
			} catch (ArrayIndexOutOfBoundsException e) {
				// Not in table
				System.out.println("OB toIBMKanji index="+ix);
				ix = 64507;	// 0xFCFB substitute
			}

			b[0] = (byte)(ix>>8);
			b[1] = (byte)(ix&0xFF);
		}
		return b;
	}

	/**
 * Application property change (for clip used only now)
 * @param clipboard boolean
 */
	public void setClipSwitch(boolean clipboard) {
		this.clipboard = clipboard;
	}

	/**
 * Screen validate
 */
	protected void validate() {
		paint.validate();
	}

/**
 * Screen painter
 * @param row int
 * @param col int
 * @param pa short
 * @param data char[]
 * @param ds int
 * @param n int
 */
	protected void string3270(int row, int col, short pa, char[] data, int ds, int n) {
		this.colorsSet(pa);
		paint.screen(row, col, data, ds, this.fore, this.back, this.under, n);
	}

	/**
	 * Cursor painter
	 * @param row int
	 * @param col int
	 * @param data char
	 * @param insertSw boolean
	 */
	protected void cursor3270(int row, int col, char data, boolean insertSw) {
		paint.cursor(row, col, data, insertSw, context.inputColor, context.mapBack[0]);
	}

	/**
	 * Status area painter
	 */
	protected void status3270(String msg) {
		paint.status(msg, context.mapBack[0], context.mapFore[0]);
	}

	/**
	 * Message area painter
	 */
	protected void message3270(int row, char[] data, int ds, Color fore, Color back) {
		paint.message(row, data, ds, fore, back, ds);
	}

/**
 * set colors
 * @param pa short
 */
	private void colorsSet(short pa) {
		fore = context.mapFore[0];
		back = context.mapBack[0];
		// blank (non-display)
		if (1 == BitOp.bitGet(pa, BLANK)) {
			this.fore = context.hiddenColor;
			back = context.hiddenColor;
			return;
		}
		short color;
		if (0 < (color = BitOp.bitGet(pa, COLST, COLND))) {
			this.fore = context.mapFore[color + 4];
			back = context.mapBack[color + 4];
		} else {
			short intensity = BitOp.bitGet(pa, 0x08, 0x09);
			this.fore = context.mapFore[intensity + 1];
			back = context.mapBack[intensity + 1];
		}

		if (1 == BitOp.bitGet(pa, REV)) {
			Color tmpc = this.fore;
			this.fore = back;
			back = tmpc;
		}

		under = BitOp.bitGet(pa, UNDER) | BitOp.bitGet(pa, OUTST, OUTND) | BitOp.bitGet(pa, UNDER) << 4;
	}

	/**
 * Trace file open
 */
	private void openTrace()
	{
		Date now = new Date();
        // timed
		if (null != traceFile && traceFile.length() > 0 ) {
			SimpleDateFormat fmt = new SimpleDateFormat("_yyyy.MM.dd__hh_mm_ss");
			traceFile = traceFile.trim() + fmt.format(now);
		}
		try {
		  traceDos = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(traceFile)));
		} catch (Exception e) {
			System.out.println("Trace file open error "+e); 
		}
		if (trace) {
			traceStart=now.getTime();
			Trace.strStream(RESOURCE_MAP.getString("application.name") + ' '
				+ RESOURCE_MAP.getString("application.version") + ": " 
				+ now.toString() + " J6530",4,this);
		}
	}

	/**
 * Log file open
 */
	private void openLog()
	{
		try {
		  logDos = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(logFile)));
		} catch (Exception e) {
			System.out.println("Log file open error "+e); 
		}
	}


	public boolean getTrace() {
		return trace;
	}

	public void setTrace(String s) {
		if (null != s) {
			trace=true;
    		traceFile = s;
    		openTrace();
		} else {
	  		trace=false;
    		if (null != traceDos) {
				try {
    				traceDos.close();
				} catch (Exception e) {
				}
    		}
    		traceDos = null;
		}
	}

	public boolean getLog() {
		return log;
	}

	public void setLog(String s) {

		if (null != s) {
			log = true;
    		logFile = s;
    		openLog();
		} else {
	  		log = false;
    		if (null != logDos) {
       			try {
    				logDos.close();
       			} catch (Exception e) {
       			}
    		}
    		logDos = null;
		}
	}

	public DataOutputStream getTraceDos() {
		return traceDos;
	}

	public DataOutputStream getLogDos() {
		return logDos;
	}

	public long getTrcStart() {
		return traceStart;
	}

/**
 * Protect mode
 */
	public boolean getProtectSm()	{
		return protectSm;
	}

	public void setProtectSm(boolean arg) {
		protectSm = arg;
	}

	/**
	 * @return cursor address
	 */
	public int getCursorAddr() {
		return cursor.cursorAddrGet();
	}

	/**
	 * @param i
	 */
	public void setCursorAddr(int i) {
		cursor.cursorAddressSet(i);
	}

	/**
	 * @param back
	 */
	public void tabWord(boolean back) {
		cursor.tabWord(back);
	}

	/**
	 * @return unprotected text
	 */
	public StringBuffer getUnprotected() {
		return cursor.getUnprotected();
	}

/**
* Accessor
* Create function key keyboard
*/
public FKeyButtonBar createKeyboard() {
  fkey = new T3fkey(this);
  fkey.setBackground(T3Contxt.getBackColor());
  return fkey;
}

	/**
	 * @param b address
	 * @return character at the address
	 */
	public char getCharacter(int b) {
		return cursor.getChar(b);
	}

	/**
	 * @return default foreground color
	 */
	public java.awt.Color getFore() {
		return context.mapFore[0];
	}

	/**
	 * @return default background color
	 */
	public java.awt.Color getBack() {
		return context.mapBack[0];
	}

	public TnContxt getContext() {
		return context;
	}

	public String getInfo() {
		return "Examplesoft " + "TN3270";
	}

	public int getRows() {
		return rows;
	}

	public int getRowsNon() {
		return rows;
	}

	public int getColumns() {
		return columns;
	}

	public int getColumnsNon() {
		return columns;
	}

	public boolean getServiceFail() {
		return serviceFail;
	}

	public void resetServiceFail() {
		serviceFail = false;
	}

	public EmulationTypeSet getType() {
		return EmulationTypeSet.T3270;
	}

	public String getVersion() {
			return "3.00 (1.1.5)";
	}

/**
 * Server input; notifies the listeners when new data was received
 * @param buf char[]
 * @param arrived int
 */
	public synchronized boolean serverInput(char[] buf, int arrived) {
		boolean newData = tcp.receive(buf, arrived);
		if (newData) {
			int sz = listeners.size();
			for (int i = 0; i < sz; i++) {
				((J6530Listener)listeners.elementAt(i)).dataReceived();
			}
		}
		return newData;
	}

	/**
	 * @see telnet.Tn#paint
	 */
	public void paint() {
		cursor.paint();
	}

/**
 * Accessor
 * Create copy of screen to display in new window later
 * @param g java.awt.Graphics
 */
	public void getScreen(Graphics g) {
		cursor.getScreen(g);
	}

/**
 * Method redisplay
 */
	public void redisplay() {
		paint.setColors(context.mapFore[0], context.mapBack[0]);
		cursor.displayPaint();
		cursor.statusPaint();
		if (cursor.inputInhibited) {
			cursor.inputInhibit();
		}
	}

/**
 * New screen size adjustment
 */
	public void resizeScreen() {
		paint.resizeScreen();
	}

	/* (non-Javadoc)
	 * @see telnet.Tn#start(telnet.Paint, telnet.ITcp)
	 */
	public void start(Paint a, ITcp s) {
		paint = a;
		socket = s;
		stream = new T3stream(this);
		tcp = new T3tcp(this);
		cursor = new T3cursor(this);
		//Start TCP/IP
		tcp.initNegotiation(socket);
		paint.setColors(context.mapFore[0], context.mapBack[0]);
	}

	/* (non-Javadoc)
	 * @see telnet.Tn#restart()
	 */
	public void restart() {
		tcp.initNegotiation(socket);

	}

	public void setService(String service) {
		context.resource=service;		
	}

public void block(boolean sw){
 blocked = sw;
}
	public void setCRLF() {
		// not used in 3270
	}

	/* (non-Javadoc)
	 * @see telnet.Tn#isWideChar(char)
	 */
	public boolean isWideChar(char c) {
		// unicode
		if (c >= 255 && c <= 65376) {
			// double byte
			return true;
		} else if (c >= 65504 && c <= 65510) {
			return true;
		} else if (c >= 65519 && c <= 65535) {
			return true;
		} else if (c >= 162 && c <= 182) {
			return true;
		} else if (c == 215 || c == 247) {
			return true;
		}
		return false;
	}


	/* (non-Javadoc)
	 * @see telnet.Tn#getDataPlane()
	 */
	public short[] getDataPlane() {
		return cursor.getDataPlane();
	}


	/* (non-Javadoc)
	 * @see telnet.Tn#getAttributePlane()
	 */
	public short[] getAttributePlane() {
		return cursor.getAttributePlane();
	}

	/* (non-Javadoc)
	 * @see telnet.Tn#getVideoPlane()
	 */
	public short[] getVideoPlane() {
		return cursor.getVideoPlane();
	}

	public int getVideoPrior() {
		int wkAddr = cursor.getCursorAddr();
		return cursor.getVideoPlane()[wkAddr];
	}

	public int getMode() {
		return modeState;
	}


	/* (non-Javadoc)
	 * @see telnet.Tn#getRtoLAddr(int)
	 */
	public int getRtoLAddr(int foreAddr) {
		return foreAddr;
	}


/* (non-Javadoc)
 * @see telnet.Tn#getReadActive()
 */
public boolean getReadActive() {
	return true;
}

	/**
	 * @see telnet.Tn#getUIEnabled()
	 */
	public boolean getUIEnabled() {
		return UIEnabled;
	}

	/**
	 * @see telnet.Tn#setUIEnabled(boolean)
	 */
	public void setUIEnabled(boolean wd) {
		UIEnabled = wd;
	}

/* (non-Javadoc)
 * @see telnet.Tn#getKeyboardLock()
 */
 public boolean getKeyboardLock() {
	return cursor.getKeyboardLock();
 }

	/**
	 * @see telnet.Tn#transferFocus()
	 */
	public void transferFocus() {
		paint.transferFocus();
	}

	/**
	 * @see telnet.Tn#addListener(telnet.J6530Listener)
	 */
	public void addListener(J6530Listener listener)
	{
		listeners.addElement(listener);
	}

	public void removeListener(J6530Listener listener) {
		listeners.removeElement(listener);
	}

/**
* send AID key
* To use in program to program function
* @param key int : key value
*/
public void sendAIDKey(int key) {
	if (TnContxt.getDebug()) {
		DebugLogger.printMessage(getContext().getProfileName() + getClass().getCanonicalName() +
			" / sendAIDKey / " +
			"key=" + key);
	}
	cursor.keyFunctionInput(key);
}
/**
 * Keyboard input
 * @param event int
 * @param code int
 * @param shift boolean
 * @param ctrl boolean
 * @param alt boolean
 * @param theKey int
 * 
 */
	public synchronized void userInput(int event, int code, boolean shift, boolean ctrl, boolean alt, int theKey) {
		if (TnContxt.getDebug()) {
			DebugLogger.printMessage(getContext().getProfileName() + getClass().getCanonicalName() +
				" / userInput / " +
				"event=" + event +
				" / code=" + code +
				" / shift:" + shift +
				" / ctrl:" + ctrl +
				" / alt:" + alt +
				" / theKey:" + theKey);
		}

		if (13 == event) {
			cursor.cursorSet(code);
			return;
		}

		if (blocked) {
			return;
		}

		// ctrl combinations
		if ((12 == event) && ctrl) {
			switch (code) {
				case KeyEvent.VK_ENTER :
				case KeyEvent.VK_DELETE :
					break;
				case KeyEvent.VK_G :
					Toolkit.getDefaultToolkit().beep();
					return;
				case KeyEvent.VK_H :	/* Ctrl key_h   : backspace */
					cursor.keyBoardInput(ASCII_BS);
					return;
				case KeyEvent.VK_I :	/* Ctrl key_i   : tab */
					cursor.keyFunctionInput(TAB);
					return;
				default :
					if (!alt) {
						return;
					}				
			}
		}

		if (12 == event
			&& alt
			&& code != KeyEvent.VK_BACK_SPACE
			&& code != KeyEvent.VK_SUBTRACT
			&& code != KeyEvent.VK_ADD
			&& code != KeyEvent.VK_MULTIPLY
			&& code != KeyEvent.VK_DIVIDE
			) {
			return;
		}

		if (doubleByte && (12 == event) && theKey > 0x7F) {
			uni[0] = (char)theKey;
			String s;
			s = new String(uni);

			byte[] hostBytes = cvtFromUnicode(s, theKey);
			if (hostBytes.length == 1) {
				cursor.keyBoardInput(0x0ff & hostBytes[0]);
			} else {
				cursor.keyBoardInputDbl(hostBytes);
			}
			return;
		}

		int mod;

		if (alt && shift) {
			mod = 3;
		} else if (ctrl && shift) {
			mod = 5;
		} else if (alt) {
			mod = 2;
		} else if (ctrl) {
			mod = 4;
		} else if (shift) {
			mod = 1;
		} else {
			mod = 0;
		}

		switch (code) {
			case KeyEvent.VK_CAPS_LOCK :
			case KeyEvent.VK_NUM_LOCK :
			case KeyEvent.VK_PRINTSCREEN :
				break;
			case KeyEvent.VK_UP :
				cursor.keyFunctionInput(UP);
				break;
			case KeyEvent.VK_DOWN :
				cursor.keyFunctionInput(DOWN);
				break;
			case KeyEvent.VK_LEFT :
				cursor.keyFunctionInput(LEFT);
				break;
			case KeyEvent.VK_RIGHT :
				cursor.keyFunctionInput(RIGHT);
				break;
			case KeyEvent.VK_CANCEL :
			case KeyEvent.VK_PAUSE :
				cursor.keyFunctionInput(map[I_BREAK * 6 + mod]);
				break;
			case KeyEvent.VK_ESCAPE :
				cursor.keyFunctionInput(map[I_ESC * 6 + mod]);
				break;
			case KeyEvent.VK_PAGE_UP :
				cursor.keyFunctionInput(map[I_PGUP * 6 + mod]);
				break;
			case KeyEvent.VK_PAGE_DOWN :
				cursor.keyFunctionInput(map[I_PGDN * 6 + mod]);
				break;
			case KeyEvent.VK_HOME :
				cursor.keyFunctionInput(map[I_HOME * 6 + mod]);
				break;
			case KeyEvent.VK_END :
				cursor.keyFunctionInput(map[I_END * 6 + mod]);
				break;
			case KeyEvent.VK_F1 :
				cursor.keyFunctionInput(map[I_F1 * 6 + mod]);
				break;
			case KeyEvent.VK_F2 :
				cursor.keyFunctionInput(map[I_F2 * 6 + mod]);
				break;
			case KeyEvent.VK_F3 :
				cursor.keyFunctionInput(map[I_F3 * 6 + mod]);
				break;
			case KeyEvent.VK_F4 :
				cursor.keyFunctionInput(map[I_F4 * 6 + mod]);
				break;
			case KeyEvent.VK_F5 :
				cursor.keyFunctionInput(map[I_F5 * 6 + mod]);
				break;
			case KeyEvent.VK_F6 :
				cursor.keyFunctionInput(map[I_F6 * 6 + mod]);
				break;
			case KeyEvent.VK_F7 :
				cursor.keyFunctionInput(map[I_F7 * 6 + mod]);
				break;
			case KeyEvent.VK_F8 :
				cursor.keyFunctionInput(map[I_F8 * 6 + mod]);
				break;
			case KeyEvent.VK_F9 :
				cursor.keyFunctionInput(map[I_F9 * 6 + mod]);
				break;
			case KeyEvent.VK_F10 :
				cursor.keyFunctionInput(map[I_F10 * 6 + mod]);
				break;
			case KeyEvent.VK_F11 :
				cursor.keyFunctionInput(map[I_F11 * 6 + mod]);
				break;
			case KeyEvent.VK_F12 :
				cursor.keyFunctionInput(map[I_F12 * 6 + mod]);
				break;
			case KeyEvent.VK_INSERT :
				cursor.keyFunctionInput(map[I_INSERT * 6 + mod]);
				break;
			case KeyEvent.VK_DELETE :
				cursor.keyFunctionInput(map[I_DELETE * 6 + mod]);
				break;
			case KeyEvent.VK_ENTER :
				if (0 == theKey) {
					cursor.keyFunctionInput(ENTER);
				} else {
					cursor.keyFunctionInput(map[I_ENTER * 6 + mod]);
				}
				break;
			case KeyEvent.VK_BACK_SPACE :
			{
				int i1=map[I_BACKSPACE * 6 + mod];
				if (i1 != NO_MAP) {
					cursor.keyFunctionInput (i1);
				} else {
					cursor.keyBoardInput(cvtFrom8859((short)theKey));
				}
				break;
			}
			case KeyEvent.VK_TAB :
				if (!shift) {
					cursor.keyFunctionInput(TAB);
				} else {
					cursor.keyFunctionInput(BTAB);
				}
				break;
			case KeyEvent.VK_SCROLL_LOCK :
     			cursor.keyFunctionInput(map[I_SCRLLOCK * 6 + mod]);
				break;
			case KeyEvent.VK_ADD :
			{
				int i1=map[I_NUMPAD_PL * 6 + mod];
				if (i1 != NO_MAP) {
					cursor.keyFunctionInput (i1);
				} else {
					cursor.keyBoardInput(cvtFrom8859((short)theKey));
				}
				break;
			}
			case KeyEvent.VK_SUBTRACT :
			{
				int i1=map[I_NUMPAD_MN * 6 + mod];
				if (i1 != NO_MAP) {
					cursor.keyFunctionInput (i1);
				} else {
					cursor.keyBoardInput(cvtFrom8859((short)theKey));
				}
				break;
			}
			
			case KeyEvent.VK_MULTIPLY :
			{
				int i1=map[I_NUMPAD_AS * 6 + mod];
				if (i1 != NO_MAP) {
					cursor.keyFunctionInput (i1);
				} else {
					cursor.keyBoardInput(cvtFrom8859((short)theKey));
				}
				break;
			}
			case KeyEvent.VK_DIVIDE :
			{
				int i1=map[I_NUMPAD_SL * 6 + mod];
				if (i1 != NO_MAP) {
					cursor.keyFunctionInput (i1);
				} else {
					cursor.keyBoardInput(cvtFrom8859((short)theKey));
				}
				break;
			}
			default :
				if (0 == theKey) {
					break;
				} else {
					cursor.keyBoardInput(cvtFrom8859((short)theKey));
				}
				break;
		}
	}

public int print(Graphics g, PageFormat pf, int pi) throws PrinterException {
       if (pi > 0) {
       	   return Printable.NO_SUCH_PAGE;
       }
       System.out.println(this.getClass().getName() + ".print");
       Graphics2D g2 = (Graphics2D)g;
       g2.translate(pf.getImageableX(), pf.getImageableY());
       Font font = TnContxt.getPrintFont();
       Dimension d = new Dimension((int)pf.getImageableWidth(), (int)pf.getImageableHeight());
       font = setFontSize(font, d, g);
       g2.setFont(font);
		FontMetrics fm = g2.getFontMetrics(g2.getFont());
		
		final int rows = this.rows;
		final int columns = this.columns;
		final int f_width = fm.charWidth(' ');
		final int f_height = fm.getHeight();
		final int f_ascent = fm.getMaxAscent();

		for (int i = 0; i < rows; i ++) {
		  char[] chars = null;
		  chars = cursor.getScreenLineBuffer(i);
		  final int length = chars.length;
		  final int row_y = (i * f_height) + f_ascent;
		  // line background
		  g2.setColor(Color.white);
		  g2.fillRect(0, row_y - f_ascent, f_width * length, f_height);
		  g2.setColor(Color.black);
		  g2.drawChars(chars, 0, length, 0, row_y);
		}
		
		return Printable.PAGE_EXISTS;
}

	private Font setFontSize(Font font, Dimension d, Graphics g) {
		final int rows = this.rows;
		final int columns = this.columns;

		final int f_height = d.height / rows;
		final int f_width = d.width / columns;

		float size = f_height;

		FontMetrics fm = g.getFontMetrics(font);

		if (f_height > 0 && f_width > 0) {
			do {
				font = font.deriveFont(size);
				fm = g.getFontMetrics(font);
				size--;
			} while (fm.getHeight() > f_height ||
			fm.stringWidth("ABCDEFGHIJ") / 10 > f_width);
		}

		return font;
	}

}
