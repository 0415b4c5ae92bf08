package tn3270;

import java.util.Arrays;

import telnet.ITcp;

import utility.Trace;

/**
 * T3tcp deals with the TN3270E negotiations, and response processing between the
 * host and the terminal emulator. The T3tcp socket for 3270 data transfer from the host
 * and to the host along with TN3270E protocol negotiation with the host.
 * 
 */

public class T3tcp
{

    /*
     * Option table and suboption buffer sizes
     */
    private static final int MAXOPTIONSIZE = 256;
    private static final int MAXSUBOPTSIZE = 64;

    /*
     * Options private class constants
     */
    private static final short TELOPT_BINARY = 0; /* 8-bit data path */
    private static final short TELOPT_ECHO = 1; /* echo */
    private static final short TELOPT_SGA = 3; /* suppress go ahead */
    private static final short TELOPT_NAMS = 4;
    private static final short TELOPT_TM = 6; /* timing mark */
    private static final short TELOPT_TTYPE = 24; /* terminal type */
    private static final short TELOPT_EOR = 25; /* end of record */
    private static final short TELOPT_WINDOW = 31; /* NAWS Negotiate About Window Size */
    private static final short TELOPT_LINEMODE = 34; /* linemode option */
    private static final short TELOPT_TN3270E = 40;
    /*
     * Linemode private class constants
     */
    private static final short LM_MODE = 1;
    /*
     * TN3270E - command codes class constants
     */
    private static final short CMD_ASSOCIATE = 0;
    private static final short CMD_CONNECT = 1;
    private static final short CMD_DEVICE_TYPE = 2;
    private static final short CMD_FUNCTIONS = 3;
    private static final short CMD_IS = 4;
    private static final short CMD_REASON = 5;
    private static final short CMD_REJECT = 6;
    private static final short CMD_REQUEST = 7;
    private static final short CMD_SEND = 8;
    /*
     * TN3270E error codes constants
     */
    private static final short ERR_CONN_PARTNER = 0;
    private static final short ERR_DEV_IN_USE = 1;
    private static final short ERR_INV_ASSOC = 2;
    private static final short ERR_INV_NAME = 3;
    private static final short ERR_INV_DEVTYPE = 4;
    private static final short ERR_TYPE_NAME = 5;
    private static final short ERR_UNK_ERROR = 6;
    private static final short ERR_UNSUPP_REQ = 7;
    /*
     * TN3270E Responses class constants
     */
    private static final short NO_RESPONSE = 0;
    private static final short ERROR_RESPONSE = 1;
    private static final short ALWAYS_RESPONSE = 2;
    /*
     * TN3270E Data Types class constants
     */
    private static final short TN3270_DATA = 0;
    private static final short SCS_DATA = 1;
    private static final short RESPONSE = 2;
    private static final short BIND_IMAGE = 3;
    private static final short UNBIND = 4;
    private static final short NVT_DATA = 5;
    private static final short REQUEST = 6;
    private static final short SSCP_LU_DATA = 7;
    /*
     * TN3270E Functions class constants
     */
    private static final short FUNC_BIND = 0;
    private static final short FUNC_DATA = 1;
    private static final short FUNC_RESPONSE = 2;
    private static final short FUNC_SYS_CTL = 3;
    private static final short FUNC_SYSREQ = 4;
    /*
     * Terminal Type private class constants
     */
    private static final short TELQUAL_IS = 0;
    private static final short TELQUAL_SEND = 1;
    /*
     * private class constants for telnet protocol parser states
     */
    private static final short TS_DATA = 0;
    private static final short TS_IAC = 1;
    private static final short TS_WILL = 2;
    private static final short TS_WONT = 3;
    private static final short TS_DO = 4;
    private static final short TS_DONT = 5;
    private static final short TS_SB = 6;
    private static final short TS_SE = 7;
    private static final short TS_HEADER = 8;
    // The constants below are created to save
    // garbage from being created...
    private short nop[] = new short[] { '\377', '\361' };
    private short do_opt[] = new short[] { '\377', '\375', '?', 'c', 0 };
    private short dont_opt[] = new short[] { '\377', '\376', '?', 'c', 0 };
    private short will_opt[] = new short[] { '\377', '\373', '?', 'c', 0 };
    private short wont_opt[] = new short[] { '\377', '\374', '?', 'c', 0 };
    private short ttype_opt[] = new short[] { '\377', '\372', TELOPT_TTYPE, 0, 'I', 'B', 'M', '-', '3', '2', '7', '8', '-', '2', '-', 'E', '\377', '\360' };
    private short ttype_ext[] = new short[] { '\377', '\372', '(', 2, 7, 'I', 'B', 'M', '-', '3', '2', '7', '8', '-', '2', '-', 'E', 1, 0, 0, 0, 0, 0, 0, 0, 0, '\377', '\360' };
    private short funcs[] = new short[] { 255, 250, TELOPT_TN3270E, CMD_FUNCTIONS, 7, 0, 2, 4, 255, 240 };
    private short rsp_msg[] = { 2, 0, 0, 0, 0, 0, '\377', '\357', '\357', '\357' };
    private short break_msg[] = new short[] { '\377', '\363' };
    private Tn3270 tn3270;
    private boolean trace;
    private short[] inbuf; /* input buffer */
    private int buflen;
    private short[] myopts; /* my options */
    private short[] hisopts; /* host options */
    private short[] sbuf; /* suboption buffer */
    private int isbuf; /* suboption buffer index */
    private short[] hbuf; /* header buffer */
    private int ihbuf; /* header buffer index */
    private boolean[] functions; /*
                                  * functions agreed with the host, indexed by FUNC_* code
                                  */
    private int state;
    private int lastState;
    private boolean ttypeSent;
    private short[] eToA;
    private short[] aToE;
    private ITcp socket;

    /**
     * Construct a TELNET/TN3270 client.
     * <P>
     * Creates a line mode character based input buffer
     * 
     * @param session
     *            The reference to the Tn3270 client
     */
    protected T3tcp(Tn3270 session)
    {
        tn3270 = session;
        eToA = session.cp.getEtoA();
        aToE = session.cp.getAtoE();
        inbuf = new short[session.context.getBufferSize()];
        myopts = new short[MAXOPTIONSIZE];
        hisopts = new short[MAXOPTIONSIZE];
        sbuf = new short[MAXSUBOPTSIZE];
        hbuf = new short[5];
        ihbuf = 0;
        buflen = 0;
        isbuf = 0;
        state = TS_DATA;
        lastState = TS_DATA;
        ttypeSent = false;
        trace = session.getTrace();
        functions = new boolean[] { false, false, false, false, false };
    }

    protected void initNegotiation(ITcp socket)
    {
        this.socket = socket;
    }


    /**
     * Receive a series of bytes from the server.
     * <P>
     * Each byte is processed differently depending on what it represents: EBCDIC/3270 data,
     * NVT ASCII data, TELNET command code, or TELNET option.
     * 
     * @param chars
     *            Array of bytes to be received
     * @param length
     *            The number of bytes in the array to be received
     * @return True if a complete 3270 data stream was received
     */
    protected boolean receive(char[] chars, int length)
    {
        int i;
        int k = 0;
        boolean result = false;
        short c;

        trace = tn3270.getTrace();

        if (trace)
            Trace.charStream(chars, length, 1, tn3270);
        // Parse the stream looking for telnet commands, and negotiations.
        for (i = 0; i < length; i++)
        {
            c = (short) chars[i];
            if (c < 0)
                c = (short) (c + 256);

            // Telnet protocol state machine
            switch (state)
            {
                case TS_DATA:
                    if (c == ITcp.IAC)
                    {
                        lastState = state;
                        state = TS_IAC;
                        break;
                    }
                    appendInput(eToA[c]);
                    break;
                case TS_WILL:
                    switch (c)
                    {
                        case TELOPT_TM:
                            break;
                        case TELOPT_EOR:
                        case TELOPT_BINARY:
                        case TELOPT_TN3270E:

                            if (hisopts[c] == 0)
                            {
                                hisopts[c] = 1;
                                do_opt[2] = c;
                                sendData(do_opt, 3);
                            }
                            break;
                        default:
                            if (hisopts[c] == 0)
                            {
                                dont_opt[2] = c;
                                sendData(dont_opt, 3);
                            }
                            break;
                    }
                    state = lastState;
                    break;
                case TS_WONT:
                    switch (c)
                    {
                        case TELOPT_EOR:
                        case TELOPT_TM:
                        case TELOPT_BINARY:
                            break;
                        case TELOPT_ECHO:
                        case TELOPT_SGA:
                            if (hisopts[c] == 0)
                                break;
                            hisopts[c] = 0;

							/*
							 * intended to fall through to reply DONT.
							 */

                        default:
                            dont_opt[2] = c;
                            sendData(dont_opt, 3);
                            break;
                    }
                    state = lastState;
                    break;
                case TS_DO:
                    switch (c)
                    {
                        case TELOPT_BINARY:
                        case TELOPT_TTYPE:
                        case TELOPT_EOR:
                        case TELOPT_LINEMODE:
                            if (myopts[c] == 0)
                            {
                                myopts[c] = 1;
                                will_opt[2] = c;
                                sendData(will_opt, 3);
                            }
                            break;
                        case TELOPT_TM:
                        case TELOPT_TN3270E:
                            myopts[c] = 1;
                            will_opt[2] = c;
                            sendData(will_opt, 3);
                            break;
                        default:
                            wont_opt[2] = c;
                            sendData(wont_opt, 3);
                            break;
                    }
                    state = lastState;
                    break;
                case TS_DONT:
                    switch (c)
                    {
                        case TELOPT_TM:
                            break;
                        default:
                            if (myopts[c] == 1)
                            {
                                myopts[c] = 0;
                                wont_opt[2] = c;
                                sendData(wont_opt, 3);
                            }
                            if ((c == TELOPT_BINARY) || (c == TELOPT_EOR))
                                socket.close();
                            break;
                    }
                    state = lastState;
                    break;
                case TS_IAC:
                    switch (c)
                    {
                        case ITcp.EOR: // a complete record has been received
                            if (hbuf[2] == ALWAYS_RESPONSE)
                            {
                                int n = 3;
                                rsp_msg[n++] = hbuf[3];
                                if (hbuf[3] == ITcp.IAC)
                                    rsp_msg[n++] = ITcp.IAC;
                                rsp_msg[n++] = hbuf[4];
                                if (hbuf[4] == ITcp.IAC)
                                    rsp_msg[n++] = ITcp.IAC;
                                rsp_msg[n++] = 0;
                                rsp_msg[n++] = ITcp.IAC;
                                rsp_msg[n++] = ITcp.EOR;
                                sendData(rsp_msg, n);
                            }
                            if (hbuf[0] == TN3270_DATA)
                            {
                                tn3270.sessionState = 1;
                                if (tn3270.getLog())
                                    Trace.logShort(inbuf, buflen, tn3270);
                                result = tn3270.stream.stream3270Process(inbuf, buflen);
                            } else if (hbuf[0] == SSCP_LU_DATA)
                            {
                                result = tn3270.stream.streamSscpLuProcess(inbuf, buflen);
                            } else if (hbuf[0] == BIND_IMAGE)
                            {
                                tn3270.sessionState = 1;
                                // choose the model from the BIND image
                                switch (aToE[inbuf[22]])
                                {
                                    case 24:
                                        tn3270.context.model = 2;
                                        break;
                                    case 27:
                                        tn3270.context.model = 5;
                                        break;
                                    case 32:
                                        tn3270.context.model = 3;
                                        break;
                                    case 43:
                                        tn3270.context.model = 4;
                                        break;
                                }
                            } else if (hbuf[0] == UNBIND)
                            {
                                tn3270.sessionState = 0;
                                inbuf[0] = 53;
                                inbuf[1] = 66;
                                result = tn3270.stream.stream3270Process(inbuf, 2);
                                if (trace)
                                    shortTrace(inbuf, 2);
                            }
                            if (trace)
                                shortTrace(inbuf, buflen);
                            buflen = 0;
                            ihbuf = 0;
                            if (myopts[TELOPT_TN3270E] == 1)
                                state = TS_HEADER;
                            else
                                state = TS_DATA;
                            break;

                        case ITcp.NOP:
                            sendData(nop, 2);
                            state = lastState;
                            break;

                        case ITcp.DM:
                        case ITcp.GA:
                            state = lastState;
                            break;

                        case ITcp.SB:
                            isbuf = 0;
                            for (k = 0; k < MAXSUBOPTSIZE; k++)
                                sbuf[k] = '\u0000';
                            state = TS_SB;
                            break;

                        case ITcp.WILL:
                            state = TS_WILL;
                            break;

                        case ITcp.WONT:
                            state = TS_WONT;
                            break;

                        case ITcp.DO:
                            state = TS_DO;
                            break;

                        case ITcp.DONT:
                            state = TS_DONT;
                            break;

                        case '\u00ff':
                            if (TS_DATA == lastState)
                                appendInput(eToA['\u00ff']);
                            else
                            {
                                hbuf[ihbuf++] = '\u00ff';
                                if (ihbuf > 4)
                                    lastState = TS_DATA;
                            }
                            state = lastState;
                            break;

                        default:
                            state = lastState;
                            if (TS_DATA == state)
                            {
                                appendInput((short) '\u00ff');
                                appendInput(eToA[c]);
                            } else
                            {
                                hbuf[ihbuf++] = '\u00ff';
                                if (ihbuf < hbuf.length)
                                    hbuf[ihbuf++] = c;
                                if (ihbuf > 4)
                                    state = TS_DATA;
                            }
                            break;
                    }
                    break;
                case TS_SB:
                    if (c == '\u00ff')
                        state = TS_SE;
                    else
                    {
                        sbuf[isbuf++] = c;
                        if (MAXSUBOPTSIZE <= isbuf)
                            isbuf = 0;
                    }
                    break;
                case TS_SE:

                    if (c == ITcp.SE)
                    {
                        state = lastState;
                        suboption();
                    } else
                    {
						/* Oops...not a sub-negotiation termination sequence */

                        if (c != ITcp.IAC)
                        {
                            sbuf[isbuf++] = ITcp.IAC;
                            if (MAXSUBOPTSIZE <= isbuf)
                                isbuf = 0;
                        }
                        sbuf[isbuf++] = c;
                        if (MAXSUBOPTSIZE <= isbuf)
                            isbuf = 0;

                        state = TS_SB;
                    }
                    break;
                case TS_HEADER:
                    if (c == ITcp.IAC)
                    {
                        lastState = state;
                        state = TS_IAC;
                    } else
                    {
                        hbuf[ihbuf++] = c;
                        if (ihbuf > 4)
                            state = TS_DATA;
                    }
                    break;
            }
        } // end processing characters in buffer if any

        if ((!ttypeSent) && (0 < buflen))
        {
			/*
			 * NVT data: Add an implied "DATA" TN3270E command. Insert a fake 3270
			 * command at the beginning of the buffer.
			 */
            if (buflen > inbuf.length - 3)
                buflen = Math.max(0, inbuf.length - 3);
            for (i = buflen - 1; i >= 0; i--)
                inbuf[i + 3] = aToE[inbuf[i]];
            inbuf[0] = 53;
            inbuf[1] = 66;
            inbuf[2] = 32;
            tn3270.stream.stream3270Process(inbuf, buflen + 3);
            if (trace)
                shortTrace(inbuf, buflen + 3);
            buflen = 0;
            result = true;
        }
        return result;
    }

    private void appendInput(short value)
    {
        if (buflen < inbuf.length)
            inbuf[buflen++] = value;
    }

    private void shortTrace(short[] data, int length)
    {
        char[] chars = new char[length];
        if (0 == length)
            return;
        for (int i = 0; i < length; i++)
            chars[i] = (char) data[i];
        Trace.charStream(chars, length, 1, tn3270);
    }

    /**
     * Send a TELNET <code>break</code> command to the server.
     */
    protected void sendAttn()
    {
        sendData(break_msg, 2);
    }

    /**
     * Send raw data to the server.
     */
    protected void send(short[] data, int length)
    {
        sendData(data, length);
    }

    protected void sendDataEbcdic(short[] data, int length)
    {
        char[] chars = new char[length + 7];
        int i = 0;
        int j = 0;
        trace = tn3270.getTrace();
        if (trace)
        {
            for (; j < length; j++)
                chars[j] = (char) data[j];
            Trace.charStream(chars, length, 2, tn3270);
        }
        j = 0;
        if (myopts[TELOPT_TN3270E] == 1)
        {
            for (j = 0; j < 5; j++)
                chars[i++] = '\u0000';
            if (tn3270.sessionState == 0)
                chars[i - 5] = '\007';
        }
        for (j = 0; j < length; j++)
        {
            chars[i++] = (char) aToE[data[j]];
        }
        chars[i++] = '\u00ff';
        chars[i++] = '\u00ef';
        if (trace)
            Trace.charStream(chars, i, 2, tn3270);
        socket.send(chars, i);
    }

    protected void sendDataEOR(short[] data, int length)
    {
        char[] chars = new char[length + 7];
        int i = 0;
        int j = 0;
        trace = tn3270.getTrace();
        if (myopts[TELOPT_TN3270E] == 1)
        {
            for (j = 0; j < 5; j++)
                chars[i++] = '\u0000';
        }
        for (j = 0; j < length; j++)
        {
            chars[i++] = (char) data[j];
        }
        chars[i++] = '\u00ff';
        chars[i++] = '\u00ef';
        if (trace)
            Trace.charStream(chars, i, 2, tn3270);
        socket.send(chars, i);
    }

    /**
     * Send data to the server as is.
     * 
     * @param data
     *            Array of bytes to be sent
     * @param length
     *            The number of bytes in the array to be sent
     */
    protected void sendData(short[] data, int length)
    {
        char[] chars = new char[length];
        trace = tn3270.getTrace();
        for (int i = 0; i < length; i++)
            chars[i] = (char) data[i];
        if (trace)
            Trace.charStream(chars, length, 2, tn3270);
        socket.send(chars, length);
    }

    /**
     * Process TELNET negotiation sub-commands.
     */
    private void suboption()
    {
        switch (sbuf[0] & 0xFF)
        {
            case TELOPT_TTYPE:
                if ((sbuf[1] & 0xFF) == TELQUAL_SEND)
                {
                    switch (tn3270.context.model)
                    {
                        case 2:
                            ttype_opt[13] = '2';
                            break;
                        case 3:
                            ttype_opt[13] = '3';
                            break;
                        case 4:
                            ttype_opt[13] = '4';
                            break;
                        case 5:
                            ttype_opt[13] = '5';
                            break;
                    }
                    sendData(ttype_opt, 18);
                }
                ttypeSent = true;
                break;

            case TELOPT_TN3270E:
                switch (sbuf[1] & 0xFF)
                {
                    case CMD_DEVICE_TYPE:
                        if ((sbuf[2] & 0xFF) == CMD_REJECT && (sbuf[3] & 0xFF) == CMD_REASON)
                        {
                            String message = "TN3270E negotiation error - ";
                            switch (sbuf[4] & 0xFF)
                            {
                                case ERR_CONN_PARTNER:
                                case ERR_INV_ASSOC:
                                case ERR_TYPE_NAME:
                                    message += "Device is not a terminal";
                                    Trace.debug(message, tn3270);
                                    break;
                                case ERR_DEV_IN_USE:
                                    message += "Device is in use";
                                    Trace.debug(message, tn3270);
                                    break;
                                case ERR_INV_NAME:
                                case ERR_UNSUPP_REQ:
                                    message += "Device/resource not found";
                                    Trace.debug(message, tn3270);
                                    break;
                                case ERR_INV_DEVTYPE:
                                    message += "Device type invalid";
                                    Trace.debug(message, tn3270);
                                    break;
                                default:
                                    message += "Unknown error occurred";
                                    Trace.debug(message, tn3270);
                            }
                            break;
                        }
                        if ((sbuf[2] & 0xFF) == CMD_IS)
                        {
                            funcs[4] = 7;
                            sendData(funcs, funcs.length);
                        }
                        break;
                    case CMD_FUNCTIONS:
                        if ((sbuf[2] & 0xFF) == CMD_REQUEST)
                        {
                            short[] reply = funcs;
                            if (reply.length < isbuf + 4)
                                reply = Arrays.copyOf(funcs, isbuf + 4);
                            for (int i = 2; i < isbuf; i++)
                                reply[i + 2] = sbuf[i];
                            reply[(isbuf + 2)] = 255;
                            reply[(isbuf + 3)] = 240;
                            sendData(reply, isbuf + 4);
                            break;
                        }
                        if ((sbuf[2] & 0xFF) == CMD_IS)
                        {
                            state = TS_HEADER;
                            for (int i = 3; i < isbuf; i++)
                                if (sbuf[i] >= 0 && sbuf[i] < functions.length)
                                    functions[sbuf[i]] = true;
                            if (functions[0])
                                tn3270.sessionState = 0;
                        }
                        break;
                    case CMD_SEND:
                        if ((sbuf[2] & 0xFF) == CMD_DEVICE_TYPE)
                        {
                            String resource = tn3270.context.getResource();
                            int n = ttype_ext.length;
                            switch (tn3270.context.model)
                            {
                                case 2:
                                    ttype_ext[(n - 14)] = '2';
                                    break;
                                case 3:
                                    ttype_ext[(n - 14)] = '3';
                                    break;
                                case 4:
                                    ttype_ext[(n - 14)] = '4';
                                    break;
                                case 5:
                                    ttype_ext[(n - 14)] = '5';
                                    break;
                            }
                            if (null == resource)
                            {
                                ttype_ext[(n - 11)] = 255;
                                ttype_ext[(n - 10)] = 240;
                                sendData(ttype_ext, n - 9);
                            } else
                            {
                                int len = resource.length();
                                for (int i = 0; i < len; i++)
                                    ttype_ext[(n - 10 + i)] = (short) resource
                                            .charAt(i);
                                ttype_ext[(n - 10 + len)] = 255;
                                ttype_ext[(n - 9 + len)] = 240;
                                sendData(ttype_ext, n - 8 + len);
                            }
                        }
                        ttypeSent = true;
                        break;
                }
                break;
        }
    }
}
