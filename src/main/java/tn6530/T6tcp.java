package tn6530;

import telnet.ITcp;

import utility.Trace;

/**
*
* This class contains the Telnet TCP/IP Virtual Communications Access Method (VCAM) for a 6530.
*
*/
public class T6tcp
{
    //  T E L N E T   D E F I N I T I O N S
    //  -----------------------------------
    //
    private static final int MAXOPTIONSIZE = 256;                   // Telnet options array.
    private static final int MAXSUBOPTSIZE = 64;                    // Telnet sub-options array.

    private static final int FKEYSIZE = 7;
    private static final int ASYNC_BLKSIZE = 256;

    //
    // Telnet protocol parameters.
    //
    private static final short TELOPT_BINARY = 0; // 8-bit data path.
    private static final short TELOPT_ECHO = 1; // Echo.
    private static final short TELOPT_SGA = 3; // Suppress go ahead.
    private static final short TELOPT_NAMS = 4; // Negotiate message size.
    private static final short TELOPT_TM = 6; // Timing mark.
    private static final short TELOPT_TTYPE = 24; // Terminal type.
    private static final short TELOPT_EOR = 25; // End of record.
    private static final short TELOPT_LINEMODE = 34; // Line mode option.
    private static final short LM_MODE = 1; // Operating mode.
    private static final short LM_MODE_EDIT = 1; // Line editing enabled.
    private static final short LM_MODE_TRAPSIG = 2; // Trap signals.
    private static final short LM_MODE_MODEACK = 4; // Mode acknowledge.
    private static final short LM_READ_SPEC = 4; // Read special.
    private static final short LM_READ_Auto_LF = 128; // Auto LF on CR.
    private static final short LM_READ_Echo = 64; // Enable echo.
    private static final short LM_READ_Enable_Int = 32; // Enable interrupts.
    private static final short LM_READ_Special_Terminator = 16; // Special terminator enabled.
    private static final short TELQUAL_IS = 0; // Option is...
    private static final short TELQUAL_SEND = 1; // Send option.

    //
    // TELNET suboption receive state.
    //
    private static final short TS_DATA = 0; // Base state.
    private static final short TS_IAC = 1; // Interpret as command.
    private static final short TS_WILL = 2; // Will support.
    private static final short TS_WONT = 3; // Will not support.
    private static final short TS_DO = 4; // Do an operation.
    private static final short TS_DONT = 5; // Don't perform an operation.
    private static final short TS_CR = 6; // Look for LF following CR.
    private static final short TS_SB = 7; // Suboption begin.
    private static final short TS_SE = 8; // Suboption end.

    //
    // Asynchronous state.
    //
    protected static final short AS_IDLE = 0;
    private static final short AS_READ = 1;
    protected static final short AS_WAITACK = 2;
    private static final short AS_WAITACK1 = 3;
    private static final short AS_WREAD = 4;
    private static final short AS_WRITE = 5;



    //
    //  D E F I N I T I O N S
    //  ---------------------
    private short dont_opt[] = { 0xff, 0xfe, 0x3f, 0x63, 0x00 };       // DON'T command mask.
    /**
     * In these Telnet command arrays, index 2 is overwritten with the option code before every
     * send, and only the first three elements are sent. The arrays are shared, so each overwrite
     * and its send must stay together.
     */
    private short will_opt[] = { 0xff, 0xfb, 0x3f, 0x63, 0x00 };       // WILL command mask.
    private short wont_opt[] = { 0xff, 0xfc, 0x3f, 0x63, 0x00 };       // WON'T command mask.
    /**
     * Starts with IAC SB, option 24 and TELQUAL_IS, and ends with IAC SE. All 14 elements are sent
     * as-is in reply to a terminal type SEND.
     */
    private short ttype_opt[] =
    { 0xff, 0xfa, 0x18, 0x00, 0x54, 0x4e, 0x36, 0x35, 0x33, 0x30, 0x2d, 0x38, 0xff, 0xf0 };        // Terminal identification.
    /**
     * IAC SB LINEMODE, LM_MODE, LM_MODE_EDIT, IAC SE. All 7 elements are sent once the host
     * accepts LINEMODE.
     */
    private short linemode_opt[] =
    { 0xff, 0xfa, 0x22, 0x01, 0x01, 0xff, 0xf0 };       // Initial linemode command mask.
    /**
     * IAC DO TIMING-MARK followed by IAC BRK. The host's WILL or WONT TIMING-MARK reply clears
     * breakFlush.
     */
    private short break_msg[] = { 0xff, 0xfd, 0x06, 0xff, 0xf3 };      // Telnet "break" command.



    private Tn6530 tn6530;
    /**
     * While set, received records are parsed for Telnet commands but never handed to the stream
     * processor.
     */
    private boolean breakFlush;                                     // Indicates whether we are flushing after a break call.

    //
    // TN-VCAM processing.
    //
    private short[] inbuf;                                          // VCAM input buffer array.
    private int buflen;                                             // TN-VCAM input buffer length.
    private short[] myopts;                                         // Local Telnet options array.
    private short[] hisopts;                                        // Remote Telnet options array.
    private short[] sbuf;                                           // Telnet Suboption receive buffer area.
    /**
     * Write index into sbuf. It wraps to 0 at MAXSUBOPTSIZE, so an oversized suboption overwrites
     * its own start instead of throwing.
     */
    private int isbuf;                                              // TN-VCAM Suboption input buffer.
    private int state;                                              // Telnet suboption processing state.
    private int crmod;                                              // TN-VCAM CR/NL processing mode.

    //
    // Telnet item under negotiation.
    //
    protected boolean spMode;                                       // Special input mode flag.
    protected short asyncState;                                     // Special mode input stream run state.

    //
    // Async specific.
    //
    private int outLen;                                             // Output data buffer length.
    private int outPos;                                             // Position in buffer.
    /**
     * Start of the block most recently sent, so a NAK can resend it.
     */
    private int outPosLast;                                         // Last block position in buffer (for NAK).
    /**
     * Starts at 0x20 for each sendDataB() call and advances by one per block sent.
     */
    private short outSeq;                                           // Sequence number of last block sent.
    private short[] outBuf;                                         // Output data buffer (async).
    private short[] fkeyBuf;

    private ITcp socket;                                            // Connection to the telnet client.

    //-----------------------------------------------------------
    //  Constructor
    //-----------------------------------------------------------
    /**
    * Creates a T6tcp instance.
    * <p>
    * This method instantiates a connection method for VCAM in the 6530 Server component.
    *
    * @param mtn6530 - instance to the Tn6530 (6530 Server component).
    *
    */
    protected T6tcp(Tn6530 mtn6530)
    {
        tn6530 = mtn6530;

        // Initial size only; inbufAdd() grows it as needed.
        inbuf = new short[tn6530.context.getBufferSize()];
        myopts = new short[MAXOPTIONSIZE];                                      // Local Telnet options array.
        hisopts = new short[MAXOPTIONSIZE];                                     // Remote Telnet options array.
        sbuf = new short[MAXSUBOPTSIZE];                                        // Telnet Suboption receive buffer area.
        fkeyBuf = new short[FKEYSIZE];
        // A zero first element means no function key is cached. A cached key always starts with
        // 0x01.
        fkeyBuf[0] = 0x00;

        buflen = 0;                                                             // TN-VCAM input buffer length.
        isbuf = 0;                                                              // TN-VCAM Suboption input buffer.
        crmod = 0;                                                              // TN-VCAM CR/NL processing mode.
        state = TS_DATA;                                                        // Telnet suboption processing state.

        breakFlush = false;                                                     // Indicates whether we are flushing after a break call.
        // Stays on unless the host accepts LINEMODE on a port other than 301 or 303.
        spMode = true;                                                          // Special input mode on.
    }

    //-----------------------------------------------------------
    //  initNegotiation()
    //-----------------------------------------------------------
    /**
    * Initializes the 6530 TN-VCAM negotiation with remote TCP/IP client.
    *
    */
    protected void initNegotiation(ITcp itcp)
    {
        int i;

        // Must be set before any send, since sendData() writes to this socket.
        socket = itcp;

        // Clearing both tables means a reused instance negotiates from scratch.
        for (i = 0; i < MAXOPTIONSIZE; ++i)
        {                                                   // Clear my and hisopts array.
            myopts[i] = hisopts[i] = 0x00;                  // Initialize TN-VCAM negotiation arrays.
        }

        will_opt[2] = TELOPT_SGA;                           //Suppress go ahead.
        sendData(will_opt, 3);
        // Recording our own offers here makes the host's later DO for SGA, TTYPE or LINEMODE count
        // as an acknowledgment, so no second WILL is sent and no negotiation loop starts.
        myopts[TELOPT_SGA] = 1;

        will_opt[2] = TELOPT_TTYPE;                         // Set terminal type.
        sendData(will_opt, 3);
        myopts[TELOPT_TTYPE] = 1;

        will_opt[2] = TELOPT_LINEMODE;                      // Send linemode negotiation.
        sendData(will_opt, 3);
        myopts[TELOPT_LINEMODE] = 1;
    }

    //-----------------------------------------------------------
    //  cleanup()
    //-----------------------------------------------------------
    /**
    * Cleanup.
    *
    */
    protected void cleanup()
    {
        dont_opt = null;
        will_opt = null;
        wont_opt = null;
        ttype_opt = null;
        linemode_opt = null;
        break_msg = null;

        inbuf = null;
        myopts = null;
        hisopts = null;
        sbuf = null;
        outBuf = null;
        fkeyBuf = null;

        tn6530 = null;
        socket = null;
    }

    //--------------------------------------------------------
    // receive()
    //--------------------------------------------------------
    /**
    * Receive input TN stream from the telnet client.
    * <p>
    * The input stream is processed and passed to the stream processor.
    *
    */
    protected boolean receive (char[] buffer, int count)
    {
        int i = 0;
        int n = 0;
        int strBeg = 0;
        int skip = 0;
        int arg = 0;
        boolean startSession = false;
        // Bounds the look-ahead reads done through charAt() in the async scan below.
        int avail = Math.min(count, buffer.length);

        if (tn6530.getTrace())
        {
            Trace.charStream (buffer, count, 1, tn6530);
        }

        // Async pre-pass: this scan decides which part of the buffer, if any, goes on to the
        // Telnet parser below.
        if (spMode && tn6530.modeState == 1)                        // Read mode.
        {
            n = 0;
            while (n < count)
            {
                i = (short)buffer[n++];
                switch (asyncState)
                {
                    case AS_IDLE:
                        if (i == 0x04)
                        {
                            break;
                        }

                        if (i == 0x05)
                        {
                            // This releases a key that sendFunctionKey() cached while the host was
                            // not reading. It is sent now, and the ACK is then awaited.
                            if (fkeyBuf[0] != 0)
                            {
                                sendData (fkeyBuf, FKEYSIZE);
                                fkeyBuf[0] = 0x00;
                                asyncState = AS_WAITACK;
                                break;
                            }
                            asyncState = AS_READ;
                            break;
                        }

                        if (i == 0x02)
                        {
                            // Skips the byte after 0x02, which is the sequence position in the
                            // block layout that sendBlock() produces. The last two bytes (0x03 and
                            // the checksum) are then dropped from count. Example: count 10 with
                            // 0x02 at index 0 gives strBeg 2 and count 6.
                            n++;
                            strBeg = n;
                            count = count - strBeg - 2;
                            skip = 1;
                            i = charAt(buffer, n++, avail);
                            asyncState = AS_WRITE;

                            // A payload starting with 0x1b is checked against the listed two-byte
                            // sequences. A match moves to AS_WREAD and sends no ACK; every other
                            // block is acknowledged at once.
                            if (i == 0x1b)
                            {
                                int sca1 = charAt(buffer, n++, avail);
                                int sca2 = charAt(buffer, n++, avail);

                                if (sca1 == 0x3f ||
                                    sca1 == 0x5e ||
                                    sca1 == 0x5f ||
                                    sca1 == 0x3c ||
                                    sca1 == 0x3d ||
                                    sca1 == 0x5d ||
                                    sca1 == 0x61 ||
                                    sca1 == 0x51 ||
                                    sca1 == 0x59 ||
                                        (sca1 == 0x2d && (sca2 == 0x4a || sca2 == 0x4b)))
                                {
                                    asyncState = AS_WREAD;
                                }
                            }

                            if (asyncState == AS_WRITE)
                            {
                                sendAck();
                            }
                        }
                        else
                        if (i == 0x01)
                        {
                            strBeg = n - 1;
                            count = Math.min(4, avail - strBeg);
                        }
                        else
                        {
                            // Any other leading byte ends the scan. strBeg stays 0, so the whole
                            // buffer goes unshifted to the Telnet parser.
                            n = count;
                            skip = 1;
                        }
                        break;

                    case AS_READ:
                        if (i == 0x04)
                        {
                            asyncState = AS_IDLE;
                        }
                        break;

                    case AS_WREAD:
                        if (i == 0x04)
                        {
                            asyncState = AS_IDLE;
                        }
                        break;

                    case AS_WRITE:
                        if (i == 0x04)
                        {
                            asyncState = AS_IDLE;
                        }
                        if (i == 0x02)
                        {
                            // A further block start in the same buffer is acknowledged, and the
                            // payload start moves to it.
                            n++;
                            strBeg = n;
                            count = count - strBeg - 2;
                            skip = 1;
                            sendAck();
                        }
                        break;

                    case AS_WAITACK:
                        if (i == 0x04)
                        {
                            asyncState = AS_IDLE;
                        }
                        if (i == 0x06)
                        {
                            sendEOT();
                            asyncState = AS_IDLE;
                        }
                        break;

                    case AS_WAITACK1:
                        if (i == 0x04)
                        {
                            asyncState = AS_IDLE;
                        }
                        if (i == 0x15)
                        {
                            // A NAK replays the last block. outSeq is stepped back because
                            // sendBlock() post-increments it, so the resend carries the same
                            // sequence number.
                            outPos = outPosLast;
                            outSeq--;
                            sendBlock();
                        }
                        if (i == 0x06)
                        {
                            // Each ACK releases the next block. After the last block, EOT is sent
                            // instead.
                            if (outPos < outLen)
                            {
                                sendBlock();
                            }
                            else
                            {
                                sendEOT();
                                asyncState = AS_IDLE;
                            }
                        }
                        break;
                }
            } // while

            // Only control bytes were seen, so there is nothing to parse and the stream processor
            // is not called.
            if (skip == 0)
            {
                return false;
            }

            // Move the data starting at strBeg to the front of the buffer.
            {
                // Copying forward is correct because the source index is never behind the target.
                int save = strBeg;
                for (i = 0; i < count; i++)
                {
                    buffer[i] = buffer[save++];
                }
            }
        } // if async

        for (int pos = 0; pos < count; pos++)
        {
            short c = (short)buffer[pos];

            // Chars from 0x8000 up become negative shorts. Adding 256 maps, for example, -1 (from
            // 0xFFFF) to 255.
            if (c < 0)
            {
                c += 256;
            }

            switch (state)
            {
                case TS_CR:
                    state = TS_DATA;
                    // After a CR, a NUL is dropped, and an LF is kept only with remote echo on and
                    // crmod 0. Any other byte falls through and is treated as data.
                    if (c == 0)
                    {
                        break;
                    }

                    if (c == '\n')
                    {
                        if (hisopts[TELOPT_ECHO] == 1 && crmod == 0)
                        {
                            inbufAdd(c);
                            break;
                        }

                        break;
                    }

                    // Fall through...
                case TS_DATA:
                    // NUL data bytes are always dropped.
                    if (c == ITcp.IAC)
                    {
                        state = TS_IAC;
                    }
                    else
                    if (c != 0)
                    {
                        inbufAdd(c);
                    }
                    break;

                case TS_IAC:
                    switch (c)
                    {
                        // IAC IAC stands for one literal 0xFF data byte.
                        case ITcp.IAC:
                            inbufAdd(c);
                            state = TS_DATA;
                            break;

                        case ITcp.NOP:
                        case ITcp.GA:
                            state = TS_DATA;
                            break;

                        case ITcp.DO:
                            state = TS_DO;
                            break;

                        case ITcp.DONT:
                            state = TS_DONT;
                            break;

                        case ITcp.WILL:
                            state = TS_WILL;
                            break;

                        case ITcp.WONT:
                            state = TS_WONT;
                            break;

                        case ITcp.SB:
                            state = TS_SB;
                            isbuf = 0;
                            break;

                        // Each EOR hands the record collected so far to the stream processor, so
                        // one read can deliver several records.
                        case ITcp.EOR:
                            state = TS_DATA;
                            if (tn6530.getLog())
                                Trace.logShort (inbuf, buflen, tn6530);

                            if (!breakFlush)
                            {
                                if (tn6530.stream.stream6530Process (inbuf, buflen))
                                {
                                    startSession = true;
                                }
                            }
                            buflen = 0;                             // The record is done; do not show it again below.
                            break;

                        case ITcp.DM:
                            state = TS_DATA;
                            break;

                        // Unknown commands are passed through as two data bytes.
                        default:
                            inbufAdd(ITcp.IAC);
                            inbufAdd(c);
                            state = TS_DATA;
                            break;

                    } // switch
                    break;

                case TS_WILL:
                    // Process option negotiation...
                    switch (c)
                    {
                        default:
                            // A WILL for any option not already accepted is refused with DONT.
                            // WILL TIMING-MARK gets no reply and only ends the break flush.
                            if (hisopts[c] != 0)
                            {
                                break;                              // Option already accepted.
                            }
                            dont_opt[2] = c;                        // DON'T with appropriate option returned.
                            sendData (dont_opt, 3);                 // Send the "don't" command.
                            break;

                        case TELOPT_TM:
                            breakFlush = false;                     // Reset the flushing flag for break sequence.

                    } // fall through.
                    state = TS_DATA;
                    break;

                case TS_WONT:
                    // Process option refusal...
                    switch (c)
                    {
                        case TELOPT_ECHO:
                        case TELOPT_SGA:
                            // If the option is already off, no DONT is sent; answering would keep
                            // the negotiation going.
                            if (hisopts[c] == 0)
                            {
                                break;                              // Option already off.
                            }

                            hisopts[c] = 0;

                            // Fall through to bottom below.

                        default:
                            dont_opt[2] = c;
                            sendData (dont_opt, 3);                 // Send the "don't" command.
                            break;

                        case TELOPT_TM:
                            breakFlush = false;                     // Reset the command flushing flag for break sequence.
                    } // fall through.
                    state = TS_DATA;
                    break;

                case TS_DO:
                    // Process option set requests...
                    switch (c)
                    {
                        default:
                            wont_opt[2] = c;                        // WON'T with appropriate option returned.
                            sendData (wont_opt, 3);                 // Send the WON'T  command.
                            break;

                        // For options offered in initNegotiation(), a DO is the acknowledgment and
                        // gets no second WILL. ECHO is always accepted and answered with WILL.
                        case TELOPT_SGA:
                        case TELOPT_TTYPE:
                        case TELOPT_LINEMODE:
                            if (myopts[c] != 0)
                            {
                                break;                              // Acknowledge to previous command.
                            }

                            // Fall through.

                        case TELOPT_ECHO:
                            myopts[c] = 1;                          // Set "Will" for the option.
                            will_opt[2] = c;
                            sendData (will_opt, 3);                 // Send the "will" command.
                            break;
                    } // fall through.

                    // If it is an echo on negotiate, let the terminal emulator know.
                    // Turn on by the host is "do echo", turn off by host is "dont echo".
                    if (c == TELOPT_ECHO && myopts[c] == 1)         // Check if echo did occur.
                    {
                        tn6530.echoMode = true;
                    }

                    // Once negotiated, display the screen and await host response.
                    if (c == TELOPT_LINEMODE && myopts[c] == 1)
                    {
                        tn6530.charMode = false;
                        sendData (linemode_opt, 7);                 // Send the initial linemode suboption.

                        if (tn6530.context.getPort() != 301 && tn6530.context.getPort() != 303)
                        {
                            spMode = false;
                        }
                    }
                    state = TS_DATA;
                    break;

                case TS_DONT:
                    // Process negotiation...
                    if (myopts[c] == 1)
                    {
                        myopts[c] = 0;
                        wont_opt[2] = c;                            // WON'T with appropriate option returned.
                        sendData (wont_opt, 3);
                    }

                    // See above.
                    if (c == TELOPT_ECHO && myopts[c] == 0)
                    {
                        tn6530.echoMode = false;
                    }

                    // SPECIAL CASE.
                    if (c == TELOPT_LINEMODE)
                    {
                        tn6530.charMode = true;
                        tn6530.intCharEnable = true;
                        tn6530.autoLf = false;
                        tn6530.readState = true;
                        tn6530.readCount = 200;                     // Default to 200 chars read.
                    }

                    state = TS_DATA;
                    break;

                case TS_SB:
                    // Process Telnet Subpacket...
                    if (c == ITcp.IAC)
                    {
                        state = TS_SE;
                    }
                    else
                    {
                        sbuf[isbuf++] = c;
                        if (MAXSUBOPTSIZE <= isbuf)
                        {
                            isbuf = 0;
                        }
                    }
                    break;

                // IAC SE ends the suboption. IAC IAC stores one 0xFF. IAC followed by any other
                // byte stores both bytes and stays in the suboption.
                case TS_SE:
                    if (c != ITcp.SE)                                   // closes suboption.
                    {
                        if (c != ITcp.IAC)                               // IAC cannot be escaped.
                        {
                            sbuf[isbuf++] = ITcp.IAC;
                            if (MAXSUBOPTSIZE <= isbuf)
                            {
                                isbuf = 0;
                            }
                        }
                        sbuf[isbuf++] = c;
                        if (MAXSUBOPTSIZE <= isbuf)
                        {
                            isbuf = 0;
                        }
                        state = TS_SB;
                    }
                    else
                    {
                        // suboption() reads fixed indices of sbuf and does not look at isbuf.
                        suboption();                                // Adjust the correct data transmission attributes.
                        state = TS_DATA;
                    }
                    break;

            } // switch

        } // i loop

        // Bytes after the last EOR (or the whole buffer if there was none) are handed over on
        // every call. Data is not held back for a later read.
        if (tn6530.getLog())
        {
            Trace.logShort (inbuf, buflen, tn6530);
        }
        if (!breakFlush)
        {
            if (tn6530.stream.stream6530Process (inbuf, buflen))
            {
                startSession = true;
            }
        }
        buflen = 0;

        // True if any stream6530Process() call during this receive returned true.
        return startSession;
    }


    private void inbufAdd(short c)
    {
        if (buflen >= inbuf.length)
        {
            // Capacity doubles. Math.max keeps a zero-length buffer from staying at 0 (0 * 2 = 0,
            // so it grows to 1).
            inbuf = java.util.Arrays.copyOf(inbuf, Math.max(buflen + 1, inbuf.length * 2));
        }
        inbuf[buflen++] = c;
    }

    private static short charAt(char[] buffer, int pos, int limit)
    {
        // Reads past the limit yield 0, so a short block is read as zeros instead of throwing.
        return (pos >= 0 && pos < limit) ? (short)buffer[pos] : 0;
    }

    //--------------------------------------------------------
    // sendAck()
    //--------------------------------------------------------
    /**
    * Send transmission block acknowledge.
    *
    */
    protected void sendAck()
    {
        // Two elements are allocated, but only the first is sent.
        short[] aStr = new short[2];
        aStr[0] = 0x06;
        sendData (aStr, 1);
    }

    //--------------------------------------------------------
    // sendNak()
    //--------------------------------------------------------
    /**
    * Send transmission block not acknowledged.
    *
    */
    protected void sendNak()
    {
        short[] aStr = new short[2];
        aStr[0] = 0x15;
        sendData (aStr, 1);
    }

    //--------------------------------------------------------
    // sendEOT()
    //--------------------------------------------------------
    /**
    * Send transmission block end of transmission.
    *
    */
    protected void sendEOT()
    {
        short[] aStr = new short[2];
        aStr[0] = 0x04;
        sendData (aStr, 1);
    }

    //--------------------------------------------------------
    // sendReset()
    //--------------------------------------------------------
    /**
    * Send transmission block reset line mode.
    *
    */
    protected void sendReset()
    {
        short[] aStr = new short[2];
        aStr[0] = 0x05;
        aStr[1] = 0x0d;
        sendData (aStr, 2);
    }

    //--------------------------------------------------------
    // sendCharmode()
    //--------------------------------------------------------
    /**
    * Send request to switch to char mode.
    *
    */
    protected void sendCharmode()
    {
        // myopts is not changed here; only the WONT commands are sent.
        wont_opt[2] = TELOPT_LINEMODE;
        sendData (wont_opt, 3);                 // Send the "won't" command.
        wont_opt[2] = TELOPT_ECHO;
        sendData (wont_opt, 3);                 // Send the "won't" command.
    }

    //--------------------------------------------------------
    // sendFunctionKey()
    //--------------------------------------------------------
    /**
    * Send function key.  If "spMode" is set and "asyncState" is
    * not currently "READ", the function key is cached.
    *
    */
    protected void sendFunctionKey(int fkey, int row, int beg, int end)
    {
        short[] aStr = new short[16];
        int pos = 0;
        // Positions are sent offset by 0x20, and values below 0x20 are raised to 0x20. Example:
        // end 5 gives 0x25, and end -3 gives 0x1D, which is raised to 0x20. The row is not
        // clamped.
        short cursorEnd = (short)(end + 0x20);
        short cursorBeg = (short)(beg + 0x20);

        if (0x20 > cursorEnd)
            cursorEnd = 0x20;

        if (0x20 > cursorBeg)
            cursorBeg = 0x20;


        if (tn6530.modeState == 1)                  // Read mode.
        {
            // Type 20 (PF1).
            aStr[pos++] = 0x01;
            aStr[pos++] = (short)fkey;
            // 2F (1391).
            aStr[pos++] = (short)(row + 0x20);
            // 2D (1402).
            aStr[pos++] = cursorEnd;
            // 30 (1380).
            aStr[pos++] = cursorBeg;
            // 03.
            aStr[pos++] = 0x03;
            // 00.
            aStr[pos++] = 0x00;

            if (spMode)
            {
                // XOR of indices 1 to 5, excluding the leading 0x01. Example: 0x21, 0x20, 0x25,
                // 0x20, 0x03 give 0x07. Without spMode the checksum byte stays 0 but is still
                // sent.
                for (int i = 1; i < 6; i++)             // Calculate checksum for block.
                {
                    aStr[6] = (short)(aStr[6] ^ aStr[i]);
                }
            }

            // The key is held until the host sends 0x05 (see receive()). A newer key replaces a
            // held one.
            if (spMode && asyncState != AS_READ)
            {
                for (int i = 0; i < FKEYSIZE; i++)
                {
                    fkeyBuf[i] = aStr[i];
                }
                return;
            }

            if (spMode)
            {
                asyncState = AS_WAITACK;
            }
            else
            {
                tn6530.stream.returnEOT = true;
            }
        }
        else
        {
            aStr[pos++] = 0x01;
            aStr[pos++] = (short)fkey;
            aStr[pos++] = cursorEnd;
            aStr[pos++] = cursorBeg;
            // Outside read mode there is no row, checksum or 0x03, only a trailing CR.
            aStr[pos++] = 0x0d;
        }

        sendData (aStr, pos);
    }

    //--------------------------------------------------------
    // sendBreak()
    //--------------------------------------------------------
    /**
    * Send an interrupt character ("Break" key).
    *
    */
    protected void sendBreak()
    {
        sendData (break_msg, 5);
        // Set after the send. From now on, incoming records are dropped until the host answers the
        // timing mark.
        breakFlush = true;
    }

    //--------------------------------------------------------
    // send()
    //--------------------------------------------------------
    /**
    * Added CR on end of outgoing message.
    *
    */
    protected void send(short[] str, int len)
    {
        // The caller's array must have room at index len, and it is modified.
        str[len++] = 0x0d;
        sendData (str, len);
    }

    //--------------------------------------------------------
    // sendBlock()
    //--------------------------------------------------------
    /**
    * Block added for async mode operation.  Data was too
    * large for async transfer and is chunked/blocked up.
    *
    */
    private void sendBlock()
    {
        int pos = 0;
        // 0x02, sequence, up to ASYNC_BLKSIZE data bytes, 0x03 and checksum, so 4 bytes of
        // framing.
        short[] rStr = new short[ASYNC_BLKSIZE + 4];

        // Saved before outPos advances, so a NAK can rewind to this block.
        outPosLast = outPos;
        rStr[pos++] = 0x02;                         // Block begin.
        rStr[pos++] = outSeq++;              // Sequence number.
        for (int i = 0; i < ASYNC_BLKSIZE && outPos < outLen; i++)
        {
            rStr[pos++] = outBuf[outPos++];
        }
        rStr[pos++] = 0x03;                         // Block end.
        rStr[pos++] = 0x00;                         // Checksum (default to zero).
        // XOR of everything from the sequence byte through 0x03, excluding the leading 0x02.
        for (int i = 1; i < pos - 1; i++)           // Calculate checksums.
        {
            rStr[pos - 1] = (short)(rStr[pos - 1] ^ rStr[i]);
        }

        sendData (rStr, pos);

    }

    //--------------------------------------------------------
    // sendDataB()
    //--------------------------------------------------------
    /**
    * Send block data.
    * <p>
    * Sends the first "len" characters of "aStr", in blocks when in special mode.
    *
    */
    protected void sendDataB(short[] aStr, int len)
    {
        if (spMode)
        {
            int i = 0;
            outBuf = new short[len + 1];
            // len must be at least 1. A trailing 0x04 is not sent as data; EOT is sent after the
            // last block is acknowledged.
            if (aStr[len - 1] == 0x04)
            {
                len--;
            }
            for (i = 0; i < len; i++)
            {
                outBuf[i] = aStr[i];
            }
            outLen = len;
            outPos = 0;
            outSeq = 0x20;
            sendBlock();
            // Later blocks are sent from receive() as each ACK arrives.
            asyncState = AS_WAITACK1;
        }
        else
        {
            sendData (aStr, len);
        }
    }

    //--------------------------------------------------------
    // sendData()
    //--------------------------------------------------------
    /**
    * Send input data to the telnet client.
    *
    */
    protected void sendData(short[] aStr, int len)
    {
        //
        // Transmit to the client.
        //
        char buf[] = new char[len];
        for (int i = 0; i < len; i++)
        {
            // Each short is narrowed to a char unchanged; values are expected to be byte-sized.
            buf[i] = (char)aStr[i];
        }
        if (tn6530.getTrace())
            Trace.charStream (buf, len, 2, tn6530);

        socket.send (buf, len);
    }

    //--------------------------------------------------------
    // suboption()
    //--------------------------------------------------------
    /**
    * Handle suboption sent in Telnet negotiation.
    * <p>
    * The suboption is executed based on the sent value
    * in the first position of the "sbuf[]" array.
    *
    */
    private void suboption()
    {
        switch ((sbuf[0] & 0xff))
        {
            case TELOPT_TTYPE:
                // Only a terminal type SEND reaches the reply at the end.
                if (((sbuf[1] & 0xff)) != TELQUAL_SEND)
                {
                    return;
                }
                break;

            case TELOPT_LINEMODE:
                if (((sbuf[1] & 0xff)) == LM_READ_SPEC)
                {
                    // These four features are reset first, so a flag bit that is absent in sbuf[8]
                    // turns its feature off.
                    tn6530.specialTermMode = false;
                    tn6530.intCharEnable = false;
                    tn6530.echoMode = false;
                    tn6530.autoLf = false;
                    tn6530.intChars[0] = (short)(sbuf[2] & 0xff);
                    tn6530.intChars[1] = (short)(sbuf[3] & 0xff);
                    tn6530.intChars[2] = (short)(sbuf[4] & 0xff);
                    tn6530.intChars[3] = (short)(sbuf[5] & 0xff);
                    // Big-endian count. Example: bytes 0x01, 0x2C give 300.
                    tn6530.readCount = (((sbuf[6] & 0xff)) << 8) + ((sbuf[7] & 0xff));
                    tn6530.readState = true;

                    if (((((sbuf[8] & 0xff)) & LM_READ_Special_Terminator) != 0))
                    {
                        tn6530.specialTermMode = true;
                        tn6530.specialTerm = (short)(sbuf[9] & 0xff);
                    }

                    if (((((sbuf[8] & 0xff)) & LM_READ_Enable_Int) != 0))
                    {
                        tn6530.intCharEnable = true;
                    }

                    if (((((sbuf[8] & 0xff)) & LM_READ_Echo) != 0))
                    {
                        tn6530.echoMode = true;
                    }

                    if (((((sbuf[8] & 0xff)) & LM_READ_Auto_LF) != 0))
                    {
                        tn6530.autoLf = true;
                    }
                }
                else
                if (((sbuf[1] & 0xff)) == TELQUAL_SEND)
                {
                    // LM_MODE has the same value as TELQUAL_SEND, so mode suboptions end here
                    // without a reply.
                    return;
                }
                break;

            default:
                return;
        }

        // Only a terminal type SEND request arrives here with TELQUAL_SEND. A LINEMODE read
        // request falls through without a match.
        switch (((sbuf[1] & 0xff)))
        {
            case TELQUAL_SEND:
                sendData (ttype_opt, 14);
                tn6530.readState = false;
                break;
        }

    }

} // T6tcp
