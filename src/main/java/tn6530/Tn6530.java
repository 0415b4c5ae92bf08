/*
 * Drives a terminal emulation session on top of the shared Model. It owns the screen geometry, the
 * locale-dependent character conversion, the debug trace and log files, and the keyboard
 * translation table, and hands protocol and screen work to helper objects. start wires those
 * helpers together (T6line25, T6stream, T6tcp and a conversational T6cursC) and starts negotiation
 * on the socket, so it must run before input, painting or cleanup. Host data enters through
 * serverInput and goes to the tcp helper, and listeners are told when it reports true; user keys
 * enter through userInput and become either AID codes looked up in map or converted characters for
 * the current cursor. modeSwitch swaps that cursor between conversational and block variants,
 * string6530 and message6530 turn screen text and attributes into paint calls, and print renders
 * the current screen for java.awt.print.
 */
package tn6530;

import com.soltenor.j6530.application.AbstractUIApplication;
import com.soltenor.j6530.application.ApplicationContext;
import com.soltenor.j6530.base.Options;
import com.soltenor.j6530.base.set.EmulationTypeSet;
import com.soltenor.j6530.domain.Model;
import com.soltenor.j6530.terminal.FKeyButtonBar;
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
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.nio.charset.UnsupportedCharsetException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Vector;
import java.util.logging.Level;

import telnet.ITcp;
import telnet.J6530Listener;
import telnet.Paint;
import telnet.Tn;
import telnet.TnContxt;

import utility.Trace;

/**
 * Implements both Tn and Printable. The helper objects are created in start, not in the
 * constructor, so a new instance has no cursor, tcp helper or paint target until start runs.
 */
public final class Tn6530 extends Model implements Tn, Printable {
    private static final long serialVersionUID = -1165755902710668227L;
    /**
     * Shared application resources; openTrace reads the application name and version keys from it
     * for the trace header.
     */
    private static final ResourceMap RESOURCE_MAP = AbstractUIApplication.RESOURCE_MAP;

    // ---AID keys---
    // Non-shift keys
    protected static final int HOME = 1;
    protected static final int END = 2;
    protected static final int UP = 5;
    protected static final int DOWN = 6;
    protected static final int LEFT = 7;
    protected static final int RIGHT = 8;
    protected static final int ENTER = 10;
    protected static final int TAB = 11;
    protected static final int BACKTAB = 12;
    protected static final int CHARINS = 13;
    protected static final int CHARDEL = 14;
    protected static final int TABSET = 15;
    protected static final int TABCLEAR = 16;
    protected static final int TABCLALL = 17;
    protected static final int LINERASE = 18;
    protected static final int MEMERASE = 19;
    protected static final int BREAK = 20;
    protected static final int HARDRESET = 21;
    protected static final int SOFTRESET = 22;
    protected static final int F1 = 64;
    protected static final int F2 = 65;
    protected static final int F3 = 66;
    protected static final int F4 = 67;
    protected static final int F5 = 68;
    protected static final int F6 = 69;
    protected static final int F7 = 70;
    protected static final int F8 = 71;
    protected static final int F9 = 72;
    protected static final int F10 = 73;
    protected static final int F11 = 74;
    protected static final int F12 = 75;
    protected static final int F13 = 76;
    protected static final int F14 = 77;
    protected static final int F15 = 78;
    protected static final int F16 = 79;
    protected static final int RLUP = 80;
    protected static final int RLDN = 81;
    protected static final int PGDN = 82;
    protected static final int PGUP = 83;
    protected static final int LINEINS = 84;
    protected static final int RETURN = 86;
    // Shifted keys
    protected static final int SF1 = 96;
    protected static final int SF2 = 97;
    protected static final int SF3 = 98;
    protected static final int SF4 = 99;
    protected static final int SF5 = 100;
    protected static final int SF6 = 101;
    protected static final int SF7 = 102;
    protected static final int SF8 = 103;
    protected static final int SF9 = 104;
    protected static final int SF10 = 105;
    protected static final int SF11 = 106;
    protected static final int SF12 = 107;
    protected static final int SF13 = 108;
    protected static final int SF14 = 109;
    protected static final int SF15 = 110;
    protected static final int SF16 = 111;
    protected static final int SRLUP = 112;
    protected static final int SRLDN = 113;
    protected static final int SPGDN = 114;
    protected static final int SPGUP = 115;
    protected static final int LINEDEL = 116;
    protected static final int SRETURN = 118;
    protected static final int CRETURN = 129;
    protected static final int CEND = 130;
    protected static final int SCHARINS = 132;
    protected static final int NEWLINE = 133;
    /**
     * Marks a map slot with no function. userInput checks for -1 only in the numpad and Backspace
     * slots, where it sends the typed character instead; other keys pass the slot value to
     * keyFunctionInput as it is.
     */
    protected static final int NO_MAP = -1;

    /**
     * Placed in map for Alt+Shift+F7 and Ctrl+Shift+F7 by default, and passed to keyFunctionInput
     * like the AID codes even though it lies outside their range.
     */
    protected static final int DUMP = 1000;

    // EQ storage indexes
    // F keys
    public static final int I_F1 = 0;
    /**
     * Each I_ index selects a row of six consecutive map slots starting at index * 6, so I_F2
     * covers map[6] through map[11].
     */
    public static final int I_F2 = 1;
    public static final int I_F3 = 2;
    public static final int I_F4 = 3;
    public static final int I_F5 = 4;
    public static final int I_F6 = 5;
    public static final int I_F7 = 6;
    public static final int I_F8 = 7;
    public static final int I_F9 = 8;
    public static final int I_F10 = 9;
    public static final int I_F11 = 10;
    public static final int I_F12 = 11;
    // non-F
    public static final int I_INSERT = 12;
    public static final int I_DELETE = 13;
    public static final int I_PGDN = 14;
    public static final int I_PGUP = 15;
    public static final int I_HOME = 16;
    public static final int I_END = 17;
    public static final int I_BREAK = 18;
    public static final int I_SCRLLOCK = 19;
    public static final int I_ENTER = 20;
    public static final int I_ESC = 21;
    public static final int I_NUMPAD_LOCK = 22;
    public static final int I_NUMPAD_PL = 23; // storage for numeric-oriented keys
    public static final int I_NUMPAD_MN = 24;
    public static final int I_NUMPAD_AS = 25;
    public static final int I_NUMPAD_SL = 26;
    public static final int I_BACKSPACE = 27;
    /**
     * Last slot index; map holds (I_TAB + 1) * 6 = 174 entries, six per key, and initFKeyMapping
     * and userInput both rely on that layout.
     */
    public static final int I_TAB = 28;

    // F keys + nums
    public int[] map = { F1, SF1, F11, SF11, F11, SF11, F2, SF2, F12, SF12, F12, SF12, F3, SF3, F13, SF13, F13, SF13,
            F4, SF4, F14, SF14, F14, SF14, F5, SF5, F15, SF15, F15, SF15, F6, SF6, F16, SF16, F16, SF16, F7, SF7,
            TABSET, DUMP, TABSET, DUMP, F8, SF8, TABCLEAR, TABCLALL, TABCLEAR, TABCLALL, F9, SF9, LINERASE, MEMERASE,
            LINERASE, MEMERASE, F10, SF10, NO_MAP, NO_MAP, NO_MAP, NO_MAP, F11, SF11, NO_MAP, NO_MAP, NO_MAP, NO_MAP,
            F12, SF12, NO_MAP, NO_MAP, NO_MAP, NO_MAP, CHARINS, SCHARINS, SCHARINS, NO_MAP, LINEINS, NO_MAP, CHARDEL,
            NO_MAP, NO_MAP, NO_MAP, LINEDEL, NO_MAP, PGDN, SPGDN, NO_MAP, NO_MAP, NO_MAP, NO_MAP, PGUP, SPGUP, NO_MAP,
            NO_MAP, NO_MAP, NO_MAP, HOME, NO_MAP, NO_MAP, NO_MAP, NO_MAP, NO_MAP, END, CEND, NO_MAP, NO_MAP, CEND,
            NO_MAP, BREAK, BREAK, NO_MAP, NO_MAP, BREAK, BREAK, NO_MAP, NO_MAP, NO_MAP, NO_MAP, NO_MAP, NO_MAP, ENTER,
            SRETURN, NEWLINE, NO_MAP, CRETURN, NO_MAP,
            NO_MAP, NO_MAP, NO_MAP, NO_MAP, NO_MAP, NO_MAP,
            NO_MAP, NO_MAP, NO_MAP, NO_MAP, NO_MAP, NO_MAP,
            NO_MAP, NO_MAP, NO_MAP, NO_MAP, NO_MAP, NO_MAP,
            NO_MAP, NO_MAP, NO_MAP, NO_MAP, NO_MAP, NO_MAP,
            NO_MAP, NO_MAP, NO_MAP, NO_MAP, NO_MAP, NO_MAP,
            NO_MAP, NO_MAP, NO_MAP, NO_MAP, NO_MAP, NO_MAP,
            NO_MAP, NO_MAP, HARDRESET, NO_MAP, SOFTRESET, NO_MAP,
            TAB, BACKTAB, NO_MAP, NO_MAP, NO_MAP, NO_MAP };
    // virtual key codes of the numpad keys
    public static final int NUMPAD_PLUS = 107;
    /**
     * These equal the AWT virtual key codes of the numpad keys (VK_SUBTRACT is 109, VK_NUM_LOCK is
     * 144); userInput keeps the one for the pressed key in cr.
     */
    public static final int NUMPAD_MINUS = 109;
    public static final int NUMPAD_ASTERISK = 106;
    public static final int NUMPAD_SLASH = 111;
    public static final int NUMPAD_LOCK = 144;

    // struct
    protected static final int COLUMNS = 80;
    /**
     * Default 24x80 geometry. getRowsNon and getColumnsNon always report these values, while rows
     * and columns follow the context or the 27x132 wide size.
     */
    protected static final int ROWS = 24;

    static final short NORMAL = 0;
    static final short SHIFTED_OUT = 1;

    // ---ASCII control characters---
    protected static final short ASCII_NUL = 0x00;
    protected static final short ASCII_SOH = 0x01;
    protected static final short ASCII_STX = 0x02;
    protected static final short ASCII_ETX = 0x03;
    protected static final short ASCII_EOT = 0x04;
    protected static final short ASCII_ENQ = 0x05;
    protected static final short ASCII_ACK = 0x06;
    protected static final short ASCII_BEL = 0x07;
    protected static final short ASCII_BS = 0x08;
    protected static final short ASCII_HT = 0x09;
    protected static final short ASCII_LF = 0x0A;
    protected static final short ASCII_VT = 0x0B;
    protected static final short ASCII_FF = 0x0C;
    protected static final short ASCII_CR = 0x0D;
    protected static final short ASCII_SO = 0x0E;
    protected static final short ASCII_SI = 0x0F;

    protected static final short ASCII_DLE = 0x10;
    protected static final short ASCII_DC1 = 0x11;
    protected static final short ASCII_DC2 = 0x12;
    protected static final short ASCII_DC3 = 0x13;
    protected static final short ASCII_DC4 = 0x14;
    protected static final short ASCII_NAK = 0x15;
    protected static final short ASCII_SYN = 0x16;
    protected static final short ASCII_ETB = 0x17;
    protected static final short ASCII_CAN = 0x18;
    protected static final short ASCII_EM = 0x19;
    protected static final short ASCII_SUB = 0x1A;
    protected static final short ASCII_ESC = 0x1B;
    protected static final short ASCII_FS = 0x1C;
    protected static final short ASCII_GS = 0x1D;
    protected static final short ASCII_RS = 0x1E;
    protected static final short ASCII_US = 0x1F;

    protected static final short ASCII_SP = 0x20;
    protected static final short ASCII_DEL = 0x7F;

    // External states
    public static final int MODE_CONV = 0;
    /**
     * Values of modeState, reported through getMode and the Tn6530_Mode property change.
     */
    public static final int MODE_BLOCK = 1;

    protected static final Locale TURKEY = new Locale("tr", "TR");

    protected boolean specialTermMode;
    protected boolean intCharEnable;
    protected boolean echoMode;
    protected boolean autoLf;
    protected short[] intChars;
    protected short specialTerm;
    protected int readCount;

    protected boolean readState;

    // SPECIAL FLAGS FOR DEBUGS
    private boolean trace; // INPUT stream tracer option - for debug only
    /**
     * After openTrace runs, this holds the configured name with a timestamp suffix appended, so
     * each trace session writes a new file.
     */
    private String traceFile; // trace output file
    /**
     * Set from the same Date that names the trace file, and exposed through getTrcStart.
     */
    private long traceStart; // trace start time in ms
    private DataOutputStream traceDos; // stream for output of trace
    private boolean log; // log option
    private String logFile; // log output file
    private DataOutputStream logFileStream; // stream for output of log
    /**
     * Holds the lock taken in openLog for as long as logging is on; setLog(null) closes it.
     */
    private FileChannel logFileChannel;

    // API MEMBER LISTS AND VARIABLES
    private Vector<J6530Listener> listeners = new Vector<J6530Listener>(); // J6530Events receivers list
    private boolean UIEnabled = true;
    private boolean arabic;
    /**
     * Holds MODE_CONV or MODE_BLOCK. Change it only through setMode so that listeners receive the
     * property change with old and new values.
     */
    protected int modeState;

    public boolean charMode = false;

    /**
     * While true, userInput drops every key except mode-13 cursor positioning requests.
     */
    public boolean blocked = false;

    // SERVICE FAIL FLAG
    public boolean serviceFail = false;

    // SOME PUBLIC FLAGS
    protected boolean protectSm = true; // allows getUnproteced();

    protected boolean clipboard = false; // allow clipboard using

    protected boolean returnFKey = false;

    // DOUBLE BYTE SUPPORT AND "REPLACEMENT CHAR" FOR NON-DOUBLE-BYTE OPERATIONS IS
    // DETERMINED BY THE LOCALE
    protected boolean doubleByte = false;
    /**
     * Decoder for double-byte screen text. It is set only for the Japan, Taiwan and China locales
     * and is read by cvtToUnicode, which the methods here call only when doubleByte is true.
     */
    private Charset charset;
    String replacementChars = "?";
    /**
     * One-char scratch buffer that userInput fills with the typed character before encoding it in
     * double-byte mode.
     */
    char[] uni = new char[] { '?' };

    // ESC-z state, only used when the context manages ESC-z
    private boolean isEsc_z = true;

    // observed variables
    protected int columns = COLUMNS;
    /**
     * rows and columns start at 24x80. initialize replaces them with the context sizes, and
     * resetScreenSize(true) replaces them with 27x132.
     */
    protected int rows = ROWS;
    protected int pages;

    /**
     * modeSwitch replaces this with a T6cursC or a T6cursB, so the API getters below always
     * delegate to whichever cursor is current.
     */
    protected T6curs cursor;
    protected T6tcp tcp;
    public T6line25 line25;
    protected T6stream stream;
    protected T6Contxt context;
    private T6fkey fkey;

    /**
     * Kept from start so that restart can renegotiate on the same connection.
     */
    protected ITcp socket;
    /**
     * Drawing target; it is null until start runs and again after cleanup.
     */
    public Paint paint;

    /**
     * Read from the context once; twoByte and cvtFromUnicode compare against it on every call.
     */
    protected Locale locale;

    // local color and style attributes unpack - to a little save memory and
    // performance
    private Color fore;
    /**
     * fore, back and under are scratch results of colorsSet, read immediately afterwards by
     * string6530 and message6530. They are shared fields, not per-call values.
     */
    private Color back;
    private int under;
    /**
     * Passed to context.getTrace and getTraceFile; the constructor sets it to 1 before initialize
     * reads it.
     */
    private int index;

    ////////////////////////////////////////////////////////////////////////////
    // G E N E R A L
    ////////////////////////////////////////////////////////////////////////////
    public Tn6530(T6Contxt context) {
        // context must be set first, because initFKeyMapping and initialize both read
        // configuration from it.
        this.context = context;

        index = 1;

        // EQ storage initialization
        initFKeyMapping();
        initialize();
    }

    /**
     * Resets the session flags to conversational defaults, then reads geometry, Arabic mode and
     * locale from the context. For the Japan, Taiwan and China locales it turns on double-byte
     * mode with the matching charset, and it falls back to single-byte if the runtime lacks that
     * charset. Trace and log files are opened last, and only when the context asks for them. If
     * the log fails to open, the message is printed to standard output and the log file name is
     * cleared.
     */
    private void initialize() {
        setMode(MODE_CONV);
        specialTermMode = false;
        blocked = false;
        intCharEnable = true;
        echoMode = false;
        autoLf = true;
        intChars = new short[4];
        intChars[0] = ASCII_BS;
        intChars[1] = ASCII_CAN;
        intChars[2] = ASCII_EM;
        intChars[3] = ASCII_CR;
        readCount = 9;
        readState = false;
        resetScreenSize(false);
        this.rows = context.getRows();
        this.columns = context.getColumns();
        pages = context.getPages();

        // optional arabic screen
        arabic = context.getArabic();

        // locale logic
        locale = context.getLocale();
        // Locale.JAPAN, TAIWAN and CHINA are ja_JP, zh_TW and zh_CN. equals needs an exact match,
        // so a plain ja locale without a country stays single-byte.
        if (locale.equals(Locale.JAPAN)) {
            doubleByte = true;
            try {
                charset = Charset.forName("SJIS");
            } catch (UnsupportedCharsetException e) {
                ApplicationContext.getLogger().severe("Unicode convert error: " + e.getMessage());
                doubleByte = false;
            }
        } else if (locale.equals(Locale.TAIWAN)) {
            doubleByte = true;
            try {
                charset = Charset.forName("Big5");
            } catch (UnsupportedCharsetException e) {
                ApplicationContext.getLogger().severe("Unicode convert error: " + e.getMessage());
                doubleByte = false;
            }
        } else if (locale.equals(Locale.CHINA)) {
            doubleByte = true;
            try {
                charset = Charset.forName("GB2312");
            } catch (UnsupportedCharsetException e) {
                ApplicationContext.getLogger().severe("Unicode convert error: " + e.getMessage());
                doubleByte = false;
            }
        }

        // debuger setup and initial open
        trace = context.getTrace(index);
        if (trace) {
            traceFile = context.getTraceFile(index);
            openTrace();
        }

        // Log setup
        log = context.getLog();
        if (log) {
            logFile = context.getLogFile();
            try {
                openLog();
            } catch (IOException e) {
                logFile = null;
                System.out.println(e.getLocalizedMessage());
            }
        }
    }

    /**
     * Overrides map from configuration. For each key slot from 0 to I_TAB, and for each of six
     * modifier variants in the order plain, Shift, Alt, Alt+Shift, Ctrl, Ctrl+Shift, it builds a
     * parameter name. If the context has a value for that name, it stores
     * context.getKeyMapping(value) at map[key * 6 + variant]. For example, slot I_F3 (2) with
     * variant 3 looks up keyboard.Tn6530_A_S_F3 and writes map[15]. Slots with no parameter keep
     * their built-in value, and the variant order must match the kcode values userInput computes.
     */
    protected void initFKeyMapping() {
        String keyName = " ";
        String param;
        for (int key = 0; key <= I_TAB; key++) {
            for (int variant = 0; variant <= 5; variant++) {
                switch (variant) {
                case 0:
                    keyName = "Tn6530_";
                    break;
                case 1:
                    keyName = "Tn6530_S_";
                    break;
                case 2:
                    keyName = "Tn6530_A_";
                    break;
                case 3:
                    keyName = "Tn6530_A_S_";
                    break;
                case 4:
                    keyName = "Tn6530_C_";
                    break;
                case 5:
                    keyName = "Tn6530_C_S_";
                    break;
                }
                // F-key slots are named by number, so slot 0 becomes F1 and slot 11 becomes F12.
                if (key <= (I_F12)) {
                    keyName += "F" + (key + 1);
                } else {
                    switch (key) {
                    case I_INSERT:
                        keyName += "Insert";
                        break;
                    case I_DELETE:
                        keyName += "Delete";
                        break;
                    case I_PGDN:
                        keyName += "Pgdn";
                        break;
                    case I_PGUP:
                        keyName += "Pgup";
                        break;
                    case I_HOME:
                        keyName += "Home";
                        break;
                    case I_END:
                        keyName += "End";
                        break;
                    case I_BREAK:
                        keyName += "Break";
                        break;
                    case I_SCRLLOCK:
                        keyName += "Scroll_Lock";
                        break;
                    case I_ENTER:
                        keyName += "Enter";
                        break;
                    case I_ESC:
                        keyName += "Esc";
                        break;
                    case I_NUMPAD_LOCK:
                        keyName += "Numpad_Lock";
                        break;
                    case I_NUMPAD_PL:
                        keyName += "Numpad_Plus";
                        break;
                    case I_NUMPAD_MN:
                        keyName += "Numpad_Minus";
                        break;
                    case I_NUMPAD_AS:
                        keyName += "Numpad_Asterisk";
                        break;
                    case I_NUMPAD_SL:
                        keyName += "Numpad_Slash";
                        break;
                    case I_BACKSPACE:
                        keyName += "Backspace";
                        break;
                    case I_TAB:
                        keyName += "Tab";
                        break;
                    }
                }
                param = context.getParam("keyboard." + keyName);
                if (null != param) {
                    map[key * 6 + variant] = context.getKeyMapping(param);
                }
            }
        }
    }

    /**
     * Replaces map entries by flat index, so keys[i] lands at map[i] and the caller must already
     * use the key * 6 + variant layout. A null or empty string leaves its entry unchanged. keys
     * must not be longer than the 174 entries of map, or indexing throws.
     */
    @Override
    public void setFkeyMapping(String[] keys) {
        for (int i = 0; i < keys.length; i++) {
            if (null != keys[i] && !"".equalsIgnoreCase(keys[i])) {
                map[i] = context.getKeyMapping(keys[i]);
            }
        }
    }

    /**
     * Closes the trace and log files, then calls cleanup on each helper and nulls map and the
     * helper references, so no other method may run afterwards. It calls cleanup on cursor, tcp,
     * line25, stream and fkey, so both start and createKeyboard must have run first.
     */
    @Override
    public void cleanup() {
        // debug and log streams
        setTrace(null);
        try {
            setLog(null);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // value objects (no listeners)
        map = null;
        intChars = null;
        replacementChars = null;
        uni = null;

        // primary strm (by input)
        cursor.cleanup();
        cursor = null;
        tcp.cleanup();
        tcp = null;

        // third level returnint params
        this.line25.cleanup();
        this.line25 = null;
        stream.cleanup();
        stream = null;

        // etc.
        context.cleanup();
        context = null;
        fkey.cleanup();
        fkey = null;
        socket = null;
        paint = null;
    }

    /**
     * Switches between conversational and block screen handling. tcp.asyncState is cleared on
     * every call, even when the mode is unchanged. On a real change, the old cursor's state is
     * captured first and only the block cursor is built from it, so conversational mode starts
     * with fresh cursor state and protectSm is turned off. setMode announces the new mode before
     * the screen is resized and repainted.
     */
    protected void modeSwitch(int mode) {
        tcp.asyncState = 0;
        if (modeState != mode) {
            short[] state = cursor.modeSwitch();
            switch (mode) {
            case MODE_CONV:
                resetScreenSize(false);
                cursor = new T6cursC(this);
                setMode(MODE_CONV);
                protectSm = false;
                break;
            case MODE_BLOCK:
                resetScreenSize(false);
                cursor = new T6cursB(this, state);
                setMode(MODE_BLOCK);
            }
            resizeScreen();
            redisplay();
        }
    }

    /**
     * Wide mode is fixed at 27 rows by 132 columns; otherwise the sizes are read back from the
     * context. Only the fields change, so callers such as modeSwitch must call resizeScreen
     * themselves.
     */
    protected void resetScreenSize(boolean wide) {
        if (wide) {
            this.rows = 27;
            this.columns = 132;
        } else {
            this.rows = context.getRows();
            this.columns = context.getColumns();
        }
    }

    protected short[] getTo8859() {
        return context.getTo8859();
    }

    protected char[] getArabicTable() {
        return TnContxt.getArabicTable();
    }

    /**
     * Maps a typed character to the terminal code using the context tables. Codes up to 255 (or up
     * to 159 when the Arabic screen is on) index getFrom8859 directly. Higher codes are searched
     * in reverse in entries 128 to 255 of getTo8859, and the first matching index is returned, or
     * space (0x20) if none matches. The 0xffff mask undoes the sign extension that userInput's
     * (short) cast gives values above 0x7FFF. With Arabic on, 0xE9 (233) is above 159 and so takes
     * the reverse search.
     */
    protected short cvtFrom8859(int ch) {
        int limit = 255;
        if (arabic) {
            limit = 159;
        }
        int code = ch & 0xffff;
        if (code > limit) {
            // search for arabic char if code from (128 to 255) not containing arabic chars
            for (int k = 128; k < 256; k++) {
                if (code == (getTo8859()[k] & 0xffff)) {
                    return (short) k;
                }
            }
            return 0x20; // as default code (SPACE) <all off-table characters temporary not being
                         // translated to 6530>
        } else {
            return context.getFrom8859()[code];
        }
    }

    /**
     * @return true in case emulation works in double byte (Kanji) operation mode.
     */
    @Override
    public boolean getDoublebyte() {
        return doubleByte;
    }

    /**
     * Tests whether a byte starts a double-byte pair for the current locale, looking only at its
     * low 8 bits. Lead bytes are 0x81 to 0x9F and 0xE0 to 0xFC for Japan, and 0xA1 to 0xFE for
     * Taiwan and China; every other locale gives false. For example, 0x88 is a lead byte under
     * Japan but not under China.
     */
    protected boolean twoByte(int b) {
        int value = b & 0xff;
        if (locale.equals(Locale.JAPAN)) {
            // Japanese support
            if (value >= 0x81 && value <= 0x9f || value >= 0xe0 && value <= 0xfc) {
                return true;
            }
        } else if (locale.equals(Locale.TAIWAN) || locale.equals(Locale.CHINA)) {
            // Taiwan and China support
            if (value >= 0xa1 && value <= 0xfe) {
                return true;
            }
        }

        return false;
    }

    // converts strings of screen chars to single string under unicode - shrink row
    // if convertion exist with length more than one byte
    protected int cvtToUnicode(char[] chars, int length) {
        // Works in place: j reads the raw buffer of one byte per char, allBytes writes converted
        // chars behind it, and the return value is the compacted length. ASCII below 128 is copied
        // unchanged. A lead byte plus its trail byte decode to one char through charset, and a
        // high byte that is not a lead decodes alone. A lead byte in the last position is copied
        // raw because it has no partner. Under Japan, [0x41, 0x88, 0x9F] yields 'A' plus one
        // decoded char and returns 2; chars from the returned length onward are left as they were.
        int charsNum = 1;
        int allBytes = 0;
        byte[] twoBytes = new byte[2];
        // This local uni shadows the field of the same name, and the String conversion below
        // replaces it with a fresh array each time the charset decodes.
        char[] uni = new char[2];
        for (int j = 0; j < length; j++) {
            char c = (char) (chars[j] & 0xff);
            if (twoByte(c)) {
                charsNum = 2;
            } else {
                charsNum = 1;
            }

            if ((int) c < 128 || charsNum == 2 && j == length - 1) {
                chars[allBytes++] = chars[j];
            } else {
                twoBytes[0] = (byte) chars[j];
                if (charsNum == 2) {
                    // Translate [non-arab char|2 bytes] location
                    twoBytes[1] = (byte) chars[j + 1];
                }

                // Lead 0x87 with a trail byte from 0x40 to 0x5D is mapped by arithmetic instead of
                // the charset. Trail 0x40 gives 0x2460, and trail bytes from 0x54 use the second
                // offset, so 0x54 gives 0x2160; cvtFromUnicode inverts both ranges. Because
                // twoBytes holds signed bytes, trail values of 0x80 and above never match here.
                if (charsNum == 2 && (int) c == 0x87 && twoBytes[1] >= 0x40 && twoBytes[1] <= 0x5D) {
                    if (twoBytes[1] < 0x54) {
                        uni[0] = (char) (0x2420 + twoBytes[1]);
                    } else {
                        uni[0] = (char) (0x210C + twoBytes[1]);
                    }
                } else {
                    // charsNum sets how many bytes of twoBytes are decoded, so a single high byte
                    // ignores whatever an earlier pair left in twoBytes[1].
                    uni = new String(twoBytes, 0, charsNum, charset).toCharArray();
                    ApplicationContext.getLogger(Level.FINEST).finest(
                            twoBytes[0] + " " + twoBytes[1] + " => " + Integer.toHexString((int) uni[0]));
                }
                chars[allBytes++] = uni[0];
                if (twoByte(c)) {
                    j++;
                }
            }
        }
        return allBytes;
    }

    /**
     * Encodes one typed character to bytes for double-byte input. The ranges 9312 to 9331 and 8544
     * to 8553, plus five single code points in the 0xFF00 block, get fixed two-byte pairs starting
     * with 0x87 or 0x81. For example, 9312 gives 0x87 0x40 and 8544 gives 0x87 0x54, which matches
     * the decoding in cvtToUnicode. Anything else is encoded from text with the locale's charset,
     * and every locale other than Japan and China uses Big5. An encoding error is reported through
     * Trace.debug and the result is null.
     */
    private byte[] cvtFromUnicode(String text, int code) {
        byte[] result = null;

        if (code >= 9312 && code <= 9331) {
            byte[] sjisByte = new byte[2];
            sjisByte[0] = (byte) (0x87);
            sjisByte[1] = (byte) (code - 9248);
            return sjisByte;
        } else if (code >= 8544 && code <= 8553) {
            byte[] sjisByte = new byte[2];
            sjisByte[0] = (byte) (0x87);
            sjisByte[1] = (byte) (code - 8460);
            return sjisByte;
        } else if (code == 0xff06) {
            byte[] sjisByte = new byte[2];
            sjisByte[0] = (byte) (0x81);
            sjisByte[1] = (byte) (0x95);
            return sjisByte;
        } else if (code == 0xff0d) {
            byte[] sjisByte = new byte[2];
            sjisByte[0] = (byte) (0x81);
            sjisByte[1] = (byte) (0x7c);
            return sjisByte;
        } else if (code == 0xff1d) {
            byte[] sjisByte = new byte[2];
            sjisByte[0] = (byte) (0x81);
            sjisByte[1] = (byte) (0x81);
            return sjisByte;
        } else if (code == 0xff3f) {
            byte[] sjisByte = new byte[2];
            sjisByte[0] = (byte) (0x81);
            sjisByte[1] = (byte) (0x51);
            return sjisByte;
        } else if (code == 0xff5e) {
            byte[] sjisByte = new byte[2];
            sjisByte[0] = (byte) (0x81);
            sjisByte[1] = (byte) (0x60);
            return sjisByte;
        }
        try {
            if (locale.equals(Locale.JAPAN)) {
                result = text.getBytes("SJIS");
            } else if (locale.equals(Locale.CHINA)) {
                result = text.getBytes("GB2312");
            } else {
                result = text.getBytes("Big5");
            }
        } catch (UnsupportedEncodingException e) {
            Trace.debug("Unicode convert error: " + e.getMessage(), this);
        }

        return result;
    }

    // clipBoard using key allow select dialog
    @Override
    public void setClipSwitch(boolean clipboard) {
        this.clipboard = clipboard;
    }

    ////////////////////////////////////////////////////////////////////////////
    // P A I N T
    ////////////////////////////////////////////////////////////////////////////
    // Translate the characters from specified TERM location to X,Y location
    protected void string6530(int row, int col, short attr, char[] chars, int length) {
        // paint.screen receives both the raw length and outLength. With double-byte on, chars has
        // been compacted in place to outLength converted chars, so the caller's buffer is changed.
        // colorsSet must run first because it fills fore, back and under.
        int outLength = length;
        colorsSet(attr);
        if (doubleByte) {
            outLength = cvtToUnicode(chars, length);
        }
        paint.screen(row, col, chars, length, fore, back, under, outLength);
    }

    // cursor represents blinking character at specified TERM location
    protected void cursor6530(int row, int col, char c, boolean blink) {
        paint.cursor(row, col, c, blink, context.inputColor, context.mapBack[0]);
    }

    // turns the cursor off
    protected void cursorOff() {
        paint.cursorOff();
    }

    // shows the TERM status at "status screen" bottom location
    protected void status6530(String text) {
        paint.status(text, context.mapBack[0], context.mapFore[0]);
    }

    // translate the characters from specified TERM location to X,Y message buffer
    protected void message6530(int row, short attr, char[] chars, int length) {
        // Does the same conversion as string6530, but paint.message receives no underline value
        // and no column.
        int outLength = length;
        colorsSet(attr);
        if (doubleByte) {
            outLength = cvtToUnicode(chars, length);
        }
        paint.message(row, chars, length, fore, back, outLength);
    }

    // set internal local color and style attributes using current attributte.
    private void colorsSet(short attr) {
        // Bits 9 to 12 move down to bits 0 to 3, and bit 4 is ORed in both at bit 0 and in place.
        // For attr 0x0013, under becomes 0 | 1 | 0x10 = 0x11.
        under = ((attr & 0x1e00) >> 9) | ((attr & 0x10) >> 4) | (attr & 0x10);
        // The palette index is the low three bits plus 8 when bit 4 is set, giving a range of 0 to
        // 15. attr 0x0013 picks entry 3 + 8 = 11.
        int ix = (attr & 7) + ((attr & 0x10) >> 1);
        fore = context.mapFore[ix];
        back = context.mapBack[ix];

        // Colore work
        if ((attr & 0xe1c0) != 0) {
            switch ((attr & 0xe000) >> 13) {
            case 000:
                fore = Options.BLACK;
                break;
            case 001:
                fore = Options.BLUE;
                break;
            case 002:
                fore = Options.GREEN;
                break;
            case 003:
                fore = Options.CYAN;
                break;
            case 004:
                fore = Options.RED;
                break;
            case 005:
                fore = Options.MAGENTA;
                break;
            case 006:
                fore = Options.YELLOW;
                break;
            case 007:
                fore = Options.WHITE;
                break;
            default:
                break;
            }
            switch ((attr & 0x01c0) >> 6) {
            case 000:
                back = Options.BLACK;
                break;
            case 001:
                back = Options.BLUE;
                break;
            case 002:
                back = Options.GREEN;
                break;
            case 003:
                back = Options.CYAN;
                break;
            case 004:
                back = Options.RED;
                break;
            case 005:
                back = Options.MAGENTA;
                break;
            case 006:
                back = Options.YELLOW;
                break;
            case 007:
                back = Options.WHITE;
                break;
            default:
                break;
            }
            if ((attr & 0x0004) == 0x0004) {
                Color temp;
                temp = fore;
                fore = back;
                back = temp;
            }
        }
        // important for "store screen to disk" char state (underlined or not)
        if ((attr & 0x00000020) == 0x00000020) {
            under = 0;
        }
        // Bit 3 hides the text: depending on hiddenDisabled, either the text takes the background
        // color or both colors become context.hiddenColor. This step runs last, so it overrides
        // explicit colors and the bit 2 swap.
        if ((attr & 0x00000008) != 0) {
            if (context.hiddenDisabled) {
                fore = back;
            } else {
                fore = context.hiddenColor;
                back = context.hiddenColor;
            }
        }
    }

    ////////////////////////////////////////////////////////////////////////////
    // D E B U G
    ////////////////////////////////////////////////////////////////////////////
    private void openTrace() {
        // A single Date both names the file and sets traceStart, so the two always agree.
        Date date = new Date();

        // Build day related trace file name
        if (traceFile != null && traceFile.length() > 0) {
            // The hh pattern is a 12-hour clock with no AM/PM marker in the name.
            SimpleDateFormat format = new SimpleDateFormat("_yyyy.MM.dd__hh_mm_ss");
            traceFile = traceFile.trim() + format.format(date);
        }

        // open trace output file
        try {
            // A null or empty name reaches FileOutputStream unchanged and fails; the error is
            // printed and traceDos is not replaced.
            traceDos = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(traceFile)));
        } catch (Exception ex) {
            System.out.println("Trace file open error " + ex);
        }

        // Both callers set trace before calling, so this header line is written on every open.
        if (trace) {
            traceStart = date.getTime();
            Trace.strStream(RESOURCE_MAP.getString("application.name") + ' '
                    + RESOURCE_MAP.getString("application.version") + ": " + date.toString() + " JTRED1", 4, this);
        }
    }

    private void openLog() throws IOException {
        // The RandomAccessFile serves only as a probe. tryLock returns null when another process
        // holds a lock on the file, and then logging is switched off and an IOException is thrown.
        RandomAccessFile logFileAccess = new RandomAccessFile(logFile, "rw");
        logFileChannel = logFileAccess.getChannel();
        if (null == logFileChannel.tryLock()) {
            logFileStream = null;
            logFileChannel.close();
            String e = "Cannot write log, because " + logFile + " is locked!";
            logFile = null;
            log = false;
            throw new IOException(e);
        }
        // Closing the probe channel releases its lock. The file is then reopened for writing,
        // which truncates it, and locked again through the new stream's channel.
        logFileChannel.close();
        FileOutputStream fos = new FileOutputStream(logFile);
        logFileChannel = fos.getChannel();
        logFileChannel.tryLock();
        // The stream is buffered, so log text reaches the file only on flush or close.
        logFileStream = new DataOutputStream(new BufferedOutputStream(fos));
    }

    @Override
    public boolean getTrace() {
        return trace;
    }

    /**
     * A name starts a fresh trace file through openTrace. null switches tracing off and closes the
     * stream, ignoring any close error.
     */
    @Override
    public void setTrace(String traceFile) {
        if (null != traceFile) {
            trace = true;
            this.traceFile = traceFile;
            openTrace();
        } else {
            trace = false;
            if (null != traceDos) {
                try {
                    traceDos.close();
                } catch (Exception ex) {
                }
            }
            traceDos = null;
        }
    }

    @Override
    public boolean getLog() {
        return log;
    }

    /**
     * A name opens and locks the log through openLog and propagates its IOException. null turns
     * logging off and closes both the buffered stream, which flushes it, and the locked channel.
     */
    @Override
    public void setLog(String logFile) throws IOException {
        if (null != logFile) {
            log = true;
            this.logFile = logFile;
            openLog();
        } else {
            log = false;
            this.logFile = null;
            if (null != logFileStream) {
                try {
                    logFileStream.close();
                    if (logFileChannel.isOpen()) {
                        logFileChannel.close();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            logFileStream = null;
        }

    }

    @Override
    public DataOutputStream getTraceDos() {
        return traceDos;
    }

    /**
     * Each call returns a new DataOutputStream over the same buffered stream. Writes through any
     * of them go to the one log file, and closing one closes that shared stream.
     */
    @Override
    public DataOutputStream getLogDos() {
        if (logFileStream == null) {
            return null;
        }
        return new DataOutputStream(logFileStream);
    }

    @Override
    public long getTrcStart() {
        return this.traceStart;
    }

    ////////////////////////////////////////////////////////////////////////////
    // K E Y B O A R D
    ////////////////////////////////////////////////////////////////////////////
    @Override
    public FKeyButtonBar createKeyboard() {
        // The bar is kept in fkey so that cleanup can release it; calling this method again
        // replaces the reference.
        fkey = new T6fkey(this);
        fkey.setBackground(TnContxt.getBackColor());
        return fkey;
    }

    ////////////////////////////////////////////////////////////////////////////
    // A P I
    ////////////////////////////////////////////////////////////////////////////
    @Override
    public boolean getProtectSm() {
        return protectSm;
    }

    @Override
    public void setProtectSm(boolean protectSm) {
        this.protectSm = protectSm;
    }

    @Override
    public int getCursorAddr() {
        return cursor.getCursorAddr();
    }

    @Override
    public void setCursorAddr(int oldCursPos) {
        cursor.cursorSet(oldCursPos);
    }

    @Override
    public void tabWord(boolean dir) {
        cursor.tabWord(dir);
    }

    /*
     * allows get unprotected fields. pay attention - protectSm should be set and
     * the emulation should be in block mode, otherwise an empty buffer is
     * returned.
     */
    @Override
    public StringBuffer getUnprotected() {
        if (modeState == MODE_CONV || !protectSm) {
            return new StringBuffer("");
        }
        return cursor.getUnprotected();
    }

    @Override
    public int getMode() {
        return modeState;
    }

    /**
     * oldState is read before modeState is overwritten, so the property change carries both the
     * old and the new value.
     */
    private void setMode(int newState) {
        int oldState = getMode();
        modeState = newState;
        firePropertyChange("Tn6530_Mode", oldState, newState);
    }

    @Override
    public int getRtoLAddr(int addr) {
        return cursor.getRtoLAddr(addr);
    }

    /**
     * Getter for readLock property
     * 
     * @return is emulation takes part in the read operation
     */
    @Override
    public boolean getReadActive() {
        return readState;
    }

    @Override
    public boolean getKeyboardLock() {
        return cursor.getKeyboardLock();
    }

    @Override
    public boolean getUIEnabled() {
        return UIEnabled;
    }

    @Override
    public void setUIEnabled(boolean enabled) {
        UIEnabled = enabled;
    }

    @Override
    public void addListener(J6530Listener listener) {
        // Vector allows duplicates, so a listener added twice is notified twice for each data
        // event, and removeListener takes out one occurrence at a time.
        listeners.addElement(listener);
    }

    @Override
    public void removeListener(J6530Listener listener) {
        listeners.removeElement(listener);
    }

    @Override
    public short[] getDataPlane() {
        return cursor.getDataPlane();
    }

    @Override
    public short[] getAttributePlane() {
        return cursor.getAttributePlane();
    }

    @Override
    public short[] getVideoPlane() {
        return cursor.getVideoPlane();
    }

    @Override
    public int getVideoPrior() {
        return cursor.getVideoPrior();
    }

    @Override
    public void transferFocus() {
        paint.transferFocus();
    }

    @Override
    public void sendAIDKey(int aid) {
        // Goes straight to the cursor, skipping the blocked check and the map lookup that
        // userInput applies.
        cursor.keyFunctionInput(aid);
    }

    @Override
    public char getCharacter(int addr) {
        return cursor.getChar(addr);
    }

    @Override
    public TnContxt getContext() {
        return context;
    }

    ////////////////////////////////////////////////////////////////////////////
    // * * * * * I n t e r f a c e - S p e c i f i c * * * * *
    ////////////////////////////////////////////////////////////////////////////
    /**
     * Getter for the emulation info text.
     * 
     * @return emulation info text.
     */
    @Override
    public String getInfo() {
        return "solteNor TN6530";
    }

    @Override
    public Color getFore() {
        return context.mapFore[0];
    }

    @Override
    public Color getBack() {
        return context.mapBack[0];
    }

    @Override
    public int getRows() {
        return rows;
    }

    @Override
    public int getRowsNon() {
        // Reports the fixed 24 rather than rows, so the value stays 24 after a switch to wide
        // mode.
        return ROWS;
    }

    @Override
    public int getColumns() {
        return columns;
    }

    @Override
    public int getColumnsNon() {
        return COLUMNS;
    }

    @Override
    public EmulationTypeSet getType() {
        return EmulationTypeSet.T6530;
    }

    @Override
    public boolean getServiceFail() {
        return this.serviceFail;
    }

    @Override
    public void resetServiceFail() {
        this.serviceFail = false;
    }

    /**
     * @return the isEsc_z
     */
    public boolean isEsc_z() {
        // The stored flag matters only when the context manages ESC-z; otherwise true is returned
        // whatever setEsc_z stored.
        if (context.isManagedEsc_z()) {
            return this.isEsc_z;
        }
        return true;// if unmanaged esc_z - support all
    }

    /**
     * @param isEsc_z
     *            the isEsc_z to set
     */
    public void setEsc_z(boolean isEsc_z) {
        this.isEsc_z = isEsc_z;
    }

    @Override
    public String getVersion() {
        return "3.00 (1.1.5)";
    }

    ////////////////////////////////////////////////////////////////////////////
    // * * * * * I n t e r f a c e - S p e c i f i c * * * * *
    ////////////////////////////////////////////////////////////////////////////
    /**
     * Performs TN6530 specific data receive processing
     * 
     * @param data
     *            characters buffer adress parameter
     * @param length
     *            data characters length parameter
     * @return inited or not parameter
     */
    @Override
    public synchronized boolean serverInput(char[] data, int length) {
        // Synchronized with userInput on this instance, so host data and key handling never run at
        // the same time.
        boolean init = false;
        // ---MESSAGE---
        init = tcp.receive(data, length);
        if (init) {
            // inited. fire event
            for (int i = 0, n = listeners.size(); i < n; i++) {
                listeners.elementAt(i).dataReceived();
            }
        }
        return init;
    }

    ////////////////////////////////////////////////////////////////////////////
    // * * * * * I n t e r f a c e - S p e c i f i c * * * * *
    ////////////////////////////////////////////////////////////////////////////
    @Override
    public void paint() {
        cursor.paint();
    }

    @Override
    public void getScreen(Graphics g) {
        cursor.getScreen(g);
    }

    // called to redisplay emulation according to cursor (logical cursor)
    // position changes
    @Override
    public void redisplay() {
        // paint is null until start runs, so an early call only prints a console message.
        if (null == paint) {
            System.out.println(this.getClass().getName() + ".redisplay() - ERROR: paint is NULL!!");
            return;
        }
        paint.setColors(context.mapFore[0], context.mapBack[0]);
        // cursor and line25 are also null before start and after cleanup.
        if (null != cursor) {
            cursor.displayPaint();
            cursor.statusPaint();
        }
        if (null != line25) {
            line25.display();
        }
    }

    // called to display emulation at first time and when window size changed
    @Override
    public void resizeScreen() {
        paint.resizeScreen();
    }

    // populate emulation under different contexts
    @Override
    public void start(Paint paint, ITcp socket) {
        // paint and socket are stored before the helpers are built. Each helper is constructed
        // with this instance, and negotiation starts only once all four helpers exist.
        this.paint = paint;
        this.socket = socket;
        this.line25 = new T6line25(this);
        this.stream = new T6stream(this);
        this.tcp = new T6tcp(this);
        this.cursor = new T6cursC(this);
        tcp.initNegotiation(socket);
        paint.setColors(context.mapFore[0], context.mapBack[0]);
    }

    @Override
    public void restart() {
        // Reuses the socket stored by start, and resets the stream helper after negotiation begins
        // again.
        tcp.initNegotiation(socket);
        stream.reset();
    }

    /**
     * Setting the service TN6530Props
     *
     * @param name
     *            Name of the service to use
     */
    @Override
    public void setService(String name) {
        context.setServiceName(name);
    }

    @Override
    public void block(boolean blocked) {
        this.blocked = blocked;
    }

    /**
     * Casts cursor to T6cursC, which start and a switch to MODE_CONV install; in block mode the
     * cursor is built as a T6cursB.
     */
    @Override
    public void setCRLF() {
        ((T6cursC) cursor).carriageReturn();
    }

    /**
     * Classifies a char by code ranges: 0x00FF to 0xFF60, 0xFFE0 to 0xFFE6, 0xFFEF to 0xFFFF,
     * 0x00A2 to 0x00B6, and also × and ÷ count as wide. For example, 'A' (0x41) is not wide, while
     * 0x3042 falls in the first range.
     */
    @Override
    public boolean isWideChar(char wideChar) {
        if (wideChar >= 0x00ff && wideChar <= 0xff60
                || wideChar >= 0xffe0 && wideChar <= 0xffe6 || wideChar >= 0xffef && wideChar <= 0xffff
                || wideChar >= 0x00a2 && wideChar <= 0x00b6
                || wideChar == '\u00d7' || wideChar == '\u00f7') {
            return true;
        }
        return false;
    }

    // main entry point for processing incoming user actions
    @Override
    public synchronized void userInput(int mode, int code, boolean shift, boolean ctrl, boolean alt, int c) {
        // cr and dr stay -1 until a numpad case sets them, and the fall-through chain below relies
        // on that.
        int cr = -1;
        int dr = -1;
        byte[] bytes;

        // cursor positioning request without any key flags check
        if (13 == mode) {
            cursor.cursorSet(code);
            return;
        }

        // not handle user keys in case of transaction on-fly
        if (blocked) {
            return;
        }

        // control characters of typed keys
        if (ctrl && 12 == mode) {
            // Codes 10, 8, 3 and 127 (Enter, Backspace, Cancel and Delete) leave this switch and
            // are handled as ordinary keys with Ctrl held.
            switch (code) {
            case 10:
            case 8:
            case 3:
            case 127:
                break;
            case 73: // CTRL-I - TAB
                cursor.keyFunctionInput(TAB);
                return;
            case 67: // CTRL-C ("BREAK")
                cursor.keyBoardInput(3);
                return;
            case 72: // CTRL-H - BACKSPACE
                cursor.keyBoardInput(8);
                return;
            case 71: // CTRL-G - BEEP
                Toolkit.getDefaultToolkit().beep();
                return;
            // Ctrl-X and Ctrl-Y send 24 and 25, the CAN and EM values that initialize puts in
            // intChars.
            case 88:
                cursor.keyBoardInput(24);
                return;
            case 89:
                cursor.keyBoardInput(25);
                return;
            // Other Ctrl combinations are swallowed, unless Alt is also held, in which case they
            // go on to the Alt filter below.
            default:
                if (alt) {
                    break;
                }
                return;
            }
        }

        // Non-digit grey keypad keys to avoid system processing
        if (12 == mode && alt && code != 8 && code != 107 && code != 109 && code != 106 && code != 111) {
            return;
        }

        // In double-byte mode, a character above 127 is encoded through the field uni and
        // cvtFromUnicode and sent as raw bytes, bypassing map entirely.
        if (doubleByte && 12 == mode && c > 127) {
            uni[0] = (char) c;
            bytes = cvtFromUnicode(new String(uni), c);
            cursor.keyBoardInputDbl(bytes);
            return;
        }

        // Map to PC keyboard
        int kcode;
        // The order decides combined modifiers: Alt+Shift wins over Ctrl, so Ctrl+Alt+Shift gives
        // 3 and Ctrl+Alt gives 2. The values match the six variant slots per key, from plain at 0
        // to Ctrl+Shift at 5.
        if (alt && shift) {
            kcode = 3;
        } else if (ctrl && shift) {
            kcode = 5;
        } else if (alt) {
            kcode = 2;
        } else if (ctrl) {
            kcode = 4;
        } else if (shift) {
            kcode = 1;
        } else {
            kcode = 0;
        }

        // key codes processing to terminal IDs
        switch (code) {
        // The case values are the AWT codes VK_F1 to VK_F12. For example, Alt+F1 gives kcode 2,
        // map[0 * 6 + 2] holds F11 by default, and so F11 is sent.
        case 112: // F1
            cursor.keyFunctionInput(map[I_F1 * 6 + kcode]);
            break;
        case 113: // F2
            cursor.keyFunctionInput(map[I_F2 * 6 + kcode]);
            break;
        case 114: // F3
            cursor.keyFunctionInput(map[I_F3 * 6 + kcode]);
            break;
        case 115: // F4
            cursor.keyFunctionInput(map[I_F4 * 6 + kcode]);
            break;
        case 116: // F5
            cursor.keyFunctionInput(map[I_F5 * 6 + kcode]);
            break;
        case 117: // F6
            cursor.keyFunctionInput(map[I_F6 * 6 + kcode]);
            break;
        case 118: // F7
            cursor.keyFunctionInput(map[I_F7 * 6 + kcode]);
            break;
        case 119: // F8
            cursor.keyFunctionInput(map[I_F8 * 6 + kcode]);
            break;
        case 120: // F9
            cursor.keyFunctionInput(map[I_F9 * 6 + kcode]);
            break;
        case 121: // F10
            cursor.keyFunctionInput(map[I_F10 * 6 + kcode]);
            break;
        case 122: // F11
            cursor.keyFunctionInput(map[I_F11 * 6 + kcode]);
            break;
        case 123: // F12
            cursor.keyFunctionInput(map[I_F12 * 6 + kcode]);
            break;
        // By default, Shift+Ins and Alt+Ins both give SCHARINS, and Ctrl+Ins gives LINEINS.
        case KeyEvent.VK_INSERT: // Ins
            cursor.keyFunctionInput(map[I_INSERT * 6 + kcode]);
            break;
        case KeyEvent.VK_DELETE: // Del
            cursor.keyFunctionInput(map[I_DELETE * 6 + kcode]);
            break;
        case KeyEvent.VK_PAGE_DOWN: // Page Down
            cursor.keyFunctionInput(map[I_PGDN * 6 + kcode]);
            break;
        case KeyEvent.VK_PAGE_UP: // Page Up
            cursor.keyFunctionInput(map[I_PGUP * 6 + kcode]);
            break;
        case KeyEvent.VK_HOME: // HOME
            cursor.keyFunctionInput(map[I_HOME * 6 + kcode]);
            break;
        case KeyEvent.VK_END: // END
            cursor.keyFunctionInput(map[I_END * 6 + kcode]);
            break;
        // Pause and Cancel share the break slot. By default it holds BREAK for plain, Shift, Ctrl
        // and Ctrl+Shift, and NO_MAP for the two Alt variants.
        case KeyEvent.VK_PAUSE: // Pause
        case KeyEvent.VK_CANCEL:
            cursor.keyFunctionInput(map[I_BREAK * 6 + kcode]);
            break;
        case KeyEvent.VK_SCROLL_LOCK: // Scroll Lock
            cursor.keyFunctionInput(map[I_SCRLLOCK * 6 + kcode]);
            break;
        case KeyEvent.VK_ENTER: // ENTER
            // A c of 0 sends plain ENTER whatever the modifiers. Otherwise the slot decides, so by
            // default Shift+Enter gives SRETURN, Alt+Enter gives NEWLINE and Ctrl+Enter gives
            // CRETURN.
            if (c == 0) {
                cursor.keyFunctionInput(ENTER);
            } else {
                cursor.keyFunctionInput(map[I_ENTER * 6 + kcode]);
            }
            break;
        case KeyEvent.VK_ESCAPE: // ESC
            cursor.keyFunctionInput(map[I_ESC * 6 + kcode]);
            break;
        case KeyEvent.VK_CAPS_LOCK: // ignored keys
        case KeyEvent.VK_PRINTSCREEN:
        case KeyEvent.VK_WINDOWS:
            break;

        // Left and Right ignore modifiers. Up and Down become roll codes when Alt or Ctrl is held,
        // and the shifted roll codes when Shift is held as well.
        case KeyEvent.VK_LEFT: // Arrow keys
            cursor.keyFunctionInput(LEFT);
            break;
        case KeyEvent.VK_UP:
            if (alt || ctrl) {
                if (!shift) {
                    cursor.keyFunctionInput(RLUP);
                } else {
                    cursor.keyFunctionInput(SRLUP);
                }
            } else {
                cursor.keyFunctionInput(UP);
            }
            break;
        case KeyEvent.VK_RIGHT:
            cursor.keyFunctionInput(RIGHT);
            break;
        case KeyEvent.VK_DOWN:
            if (alt || ctrl) {
                if (!shift) {
                    cursor.keyFunctionInput(RLDN);
                } else {
                    cursor.keyFunctionInput(SRLDN);
                }
            } else {
                cursor.keyFunctionInput(DOWN);
            }
            break;
        // The keypad cases fall through: the first case reached sets cr and dr, and each later
        // case fills them only if dr is still -1. For example, plain keypad minus gives dr = 24 *
        // 6 + 0 = 144. map[144] is NO_MAP by default, and cr is not VK_NUM_LOCK, so the typed '-'
        // is sent as a character.
        case KeyEvent.VK_ADD: // numeric keypad
            cr = NUMPAD_PLUS;
            dr = I_NUMPAD_PL * 6 + kcode;
        case KeyEvent.VK_SUBTRACT:
            if (-1 == dr) {
                cr = NUMPAD_MINUS;
                dr = I_NUMPAD_MN * 6 + kcode;
            }
        case KeyEvent.VK_MULTIPLY:
            if (-1 == dr) {
                cr = NUMPAD_ASTERISK;
                dr = I_NUMPAD_AS * 6 + kcode;
            }
        case KeyEvent.VK_DIVIDE:
            if (-1 == dr) {
                cr = NUMPAD_SLASH;
                dr = I_NUMPAD_SL * 6 + kcode;
            }
        case KeyEvent.VK_NUM_LOCK:
            if (-1 == dr) {
                cr = NUMPAD_LOCK;
                dr = I_NUMPAD_LOCK * 6 + kcode;
            }
            // dr is reused to hold the mapped code; Num Lock with no mapping sends nothing.
            if ((dr = map[dr]) != -1) {
                cursor.keyFunctionInput(dr);
            } else if (KeyEvent.VK_NUM_LOCK != cr) {
                cursor.keyBoardInput(cvtFrom8859((short) c));
            }
            break;
        // By default, plain and Shift Backspace send the typed character, Alt+Backspace sends
        // HARDRESET and Ctrl+Backspace sends SOFTRESET.
        case KeyEvent.VK_BACK_SPACE:
            if ((dr = map[I_BACKSPACE * 6 + kcode]) != -1) {
                cursor.keyFunctionInput(dr);
            } else {
                cursor.keyBoardInput(cvtFrom8859((short) c));
            }
            break;
        case KeyEvent.VK_TAB: // TAB
            // By default, Tab gives TAB and Shift+Tab gives BACKTAB. The other variants hold
            // NO_MAP, which is passed on as -1.
            cursor.keyFunctionInput(map[I_TAB * 6 + kcode]);
            break;
        default:
            // Character processing
            if (c == 0) {
                return;
            }
            cursor.keyBoardInput(cvtFrom8859((short) c));
            break;
        }
    }

    //////////////////////////////////////////////////////////////////////////////
    // @ P R I N T A B L E
    //////////////////////////////////////////////////////////////////////////////

    public int print(Graphics g, PageFormat pf, int pi) throws PrinterException {
        // Only page index 0 exists, so a print job produces a single page showing the screen as it
        // is now.
        if (pi > 0) {
            return NO_SUCH_PAGE;
        } else {
            // Print only current page
            Graphics2D g2 = (Graphics2D) g;
            g2.translate(pf.getImageableX(), pf.getImageableY());

            // setFontSize scales the print font so that rows by columns cells fit the imageable
            // area.
            g2.setFont(setFontSize(TnContxt.getPrintFont(),
                    new Dimension((int) pf.getImageableWidth(), (int) pf.getImageableHeight()), g));

            FontMetrics fm = g2.getFontMetrics(g2.getFont());

            int charHeight, charAscent, charWidth;
            char[] chars;
            // rows and columns are read once, so the page follows the current size, which is
            // 27x132 in wide mode.
            int rs = rows;
            int cs = columns;
            charWidth = fm.charWidth(' ');
            charHeight = fm.getHeight();
            charAscent = fm.getMaxAscent();

            int len;
            for (int row = 0; row < rs; row++) {
                len = cs;
                // With double-byte on, cvtToUnicode compacts this buffer in place before it is
                // drawn.
                chars = cursor.getScreenLineBuffer(row);
                // Each row's baseline is the row's top plus the ascent. With a height of 12
                // and an ascent of 10, row 0 is drawn at y=10.
                int hpos = row * charHeight + charAscent;
                // Each row gets a white band first and then black text, so the printed page
                // ignores screen colors and attributes.
                g2.setColor(Color.white);
                g2.fillRect(0, hpos - charAscent, charWidth * cs, charHeight);
                g2.setColor(Color.black);
                if (doubleByte) {
                    len = cvtToUnicode(chars, len);
                }
                g2.drawChars(chars, 0, len, 0, hpos);
            }
            return PAGE_EXISTS;
        }
    }

    /**
     * Derives a font that fits one screen cell. rh and cw are the per-row height and per-column
     * width of the area. Starting at size rh, it derives smaller sizes one point at a time until
     * the line height is at most rh and the average width of ten capitals is at most cw. A 468x648
     * area at 24x80 gives rh 27 and cw 5, so the search starts at 27 points and stops at the first
     * size averaging 5 pixels or less. If either cell size is 0, the font is returned unchanged.
     */
    private Font setFontSize(Font f, Dimension dim, Graphics g) {
        int cs = columns;
        int rs = rows;
        int rh = dim.height / rs;
        int cw = dim.width / cs;
        float fontSize = (float) rh;
        FontMetrics fm = g.getFontMetrics(f);

        if (rh > 0 && cw > 0) {
            do {
                f = f.deriveFont(fontSize);
                fm = g.getFontMetrics(f);
                fontSize--;
            } while ((fm.getHeight() > rh) || (fm.stringWidth("ABCDEFGHIJ") / 10 > cw));
        }
        return f;
    }
}
