package standin;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Stand-in for a Tandem 6530 host and an IBM 3270 host, over telnet on 127.0.0.1.
 * <p>
 * 6530: asks the terminal type and linemode, shows a greeting in conversational mode and opens a
 * read (SB LINEMODE read-special). A line typed with Enter, or a function key, is answered with
 * what came in. The command "block" shows a block-mode screen with one input field; a function
 * key there reads the fields back (ESC &lt;) and shows them, F16 returns to conversational mode;
 * "bye" ends the session.
 * <p>
 * 3270: asks the terminal type, turns on EOR and BINARY and sends a formatted screen (a protected
 * label and an unprotected field); an AID is answered with a screen showing the field data and
 * the key.
 * <p>
 * Both answer IAC DO TIMING-MARK with IAC WILL TIMING-MARK.
 * <p>
 * Usage: HostStandIn [6530port [3270port [ixfFolder]]] (default 6530, 3270 and the current folder).
 * At the 6530 prompt, "IXF REMOTE" starts the IXF host side for a transfer begun on the PC, and
 * "ixf GET|PUT ..." a transfer begun by the host.
 */
public class HostStandIn implements Runnable {

    static final int IAC = 255, DONT = 254, DO = 253, WONT = 252, WILL = 251, SB = 250, SE = 240, EOR = 239;
    static final int BINARY = 0, TM = 6, TTYPE = 24, OPT_EOR = 25, LINEMODE = 34;

    private final ServerSocket server;
    private final boolean ibm;

    /**
     * Listens on 127.0.0.1:port (0 picks a free port) as a 3270 host if ibm, else a 6530 host.
     */
    public HostStandIn(int port, boolean ibm) throws IOException {
        this(new ServerSocket(port, 5, InetAddress.getByName("127.0.0.1")), ibm);
    }

    /** Serves the host on a server socket made by the caller, e.g. one that speaks TLS. */
    protected HostStandIn(ServerSocket server, boolean ibm) {
        this.server = server;
        this.ibm = ibm;
    }

    public int getPort() {
        return server.getLocalPort();
    }

    /** Starts accepting on a daemon thread. */
    public HostStandIn start() {
        Thread t = new Thread(this, "HostStandIn-" + getPort());
        t.setDaemon(true);
        t.start();
        return this;
    }

    public void close() throws IOException {
        server.close();
    }

    public void run() {
        try {
            while (true) {
                final Socket socket = server.accept();
                Thread t = new Thread(new Runnable() {
                    public void run() {
                        try {
                            Session s = ibm ? new Host3270(socket) : new Host6530(socket);
                            s.serve();
                        } catch (IOException e) {
                            // connection ended
                        } finally {
                            try {
                                socket.close();
                            } catch (IOException e) {
                            }
                        }
                    }
                });
                t.setDaemon(true);
                t.start();
            }
        } catch (IOException e) {
            // server closed
        }
    }

    /** Folder whose files the IXF host side keeps and serves. */
    static File ixfFolder = new File(".");

    public static void main(String[] args) throws Exception {
        int p6530 = args.length > 0 ? Integer.parseInt(args[0]) : 6530;
        int p3270 = args.length > 1 ? Integer.parseInt(args[1]) : 3270;
        ixfFolder = new File(args.length > 2 ? args[2] : ".");
        new HostStandIn(p6530, false).start();
        HostStandIn h3270 = new HostStandIn(p3270, true);
        System.out.println("6530 host on 127.0.0.1:" + p6530 + ", 3270 host on 127.0.0.1:" + p3270);
        h3270.run();
    }

    /**
     * One telnet connection: reads data bytes with the telnet commands taken out.
     */
    abstract static class Session {
        final InputStream in;
        final OutputStream out;
        /** Terminal type the client answered, null until then. */
        String ttype;

        Session(Socket socket) throws IOException {
            in = socket.getInputStream();
            out = socket.getOutputStream();
        }

        abstract void serve() throws IOException;

        void send(int... bytes) throws IOException {
            byte[] b = new byte[bytes.length];
            for (int i = 0; i < bytes.length; i++)
                b[i] = (byte) bytes[i];
            send(b);
        }

        void send(byte[] bytes) throws IOException {
            out.write(bytes);
            out.flush();
        }

        /** Next data byte; -2 at the end of a record (IAC EOR), -1 after another telnet command. */
        int read() throws IOException {
            int c = in.read();
            if (c < 0)
                throw new IOException("closed");
            if (c != IAC)
                return c;
            c = in.read();
            if (c == IAC)
                return c;
            if (c == EOR)
                return -2;
            // Unlike a telnet peer, this never answers WILL, WONT or DONT, so the client's offers
            // are neither accepted nor refused.
            if (c == WILL || c == WONT || c == DONT) {
                in.read();
            } else if (c == DO) {
                // Only DO TIMING-MARK is answered; any other DO gets no reply, where a telnet peer
                // would refuse it with WONT.
                if (in.read() == TM)
                    send(IAC, WILL, TM);
            } else if (c == SB) {
                subnegotiation();
            } else if (c < 0) {
                throw new IOException("closed");
            }
            return -1;
        }

        private void subnegotiation() throws IOException {
            ByteArrayOutputStream sb = new ByteArrayOutputStream();
            int c;
            while ((c = in.read()) >= 0) {
                if (c == IAC) {
                    c = in.read();
                    if (c == SE)
                        break;
                }
                sb.write(c);
            }
            byte[] b = sb.toByteArray();
            if (b.length > 2 && b[0] == TTYPE && b[1] == 0)
                ttype = new String(b, 2, b.length - 2, "ISO-8859-1");
        }

        /** Reads on until the client has told its terminal type. */
        void awaitTtype() throws IOException {
            while (ttype == null)
                read();
        }
    }

    /**
     * 6530 host: conversational lines, and a block-mode screen on "block".
     */
    static class Host6530 extends Session {
        private boolean block;

        Host6530(Socket socket) throws IOException {
            super(socket);
        }

        void serve() throws IOException {
            send(IAC, DO, TTYPE, IAC, SB, TTYPE, 1, IAC, SE, IAC, DO, LINEMODE);
            awaitTtype();
            write("6530 stand-in host (" + ttype + ")\r\nType a word, or \"block\" for a block-mode screen.\r\n");
            prompt();
            while (true) {
                StringBuilder text = new StringBuilder();
                String key = readInput(text);
                if (block) {
                    blockKey(key);
                } else if (!command(text.toString().trim(), key)) {
                    return;
                }
            }
        }

        /**
         * Handles a line typed at the prompt; false ends the session. New commands go here.
         */
        boolean command(String line, String key) throws IOException {
            if ("IXF REMOTE".equalsIgnoreCase(line)) {
                IxfHost.serve(in, out, ixfFolder, null);
                prompt();
                return true;
            }
            if (line.toLowerCase().startsWith("ixf ")) {
                IxfHost.serve(in, out, ixfFolder, line.substring(4).trim());
                prompt();
                return true;
            }
            if ("bye".equalsIgnoreCase(line)) {
                write("Goodbye.\r\n");
                return false;
            }
            if ("block".equalsIgnoreCase(line) && "ENTER".equals(key)) {
                block = true;
                send(0x01, 'B', 0x03);
                blockScreen("Type a name and press a function key (F16 ends block mode).");
                return true;
            }
            write("You typed '" + line + "' with " + key + "\r\n");
            prompt();
            return true;
        }

        /** A function key in block mode: read the fields back and show them. */
        void blockKey(String key) throws IOException {
            send(0x1B, '<');
            StringBuilder fields = new StringBuilder();
            int c;
            while ((c = read()) != 0x04) {
                if (c == 0x11) {
                    read();
                    read();
                    if (fields.length() > 0)
                        fields.append('|');
                } else if (c >= 0x20) {
                    fields.append((char) c);
                }
            }
            if ("F16".equals(key)) {
                block = false;
                send(0x01, 'C', 0x03);
                write("Back in conversational mode.\r\n");
                prompt();
                return;
            }
            blockScreen("Field read: '" + fields.toString().trim() + "' with " + key);
        }

        /**
         * A fresh protected-submode page (ESC W): row 0 a protected message, row 2 a label and a
         * 20-character input field.
         */
        void blockScreen(String message) throws IOException {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            b.write(new byte[] { 0x1B, 'W', 0x11, 0x20, 0x20, 0x1B, '[', ' ', '`', ' ' });
            b.write(message.getBytes("ISO-8859-1"));
            b.write(new byte[] { 0x11, 0x22, 0x20, 0x1B, '[', ' ', '`', ' ' });
            b.write("Name:".getBytes("ISO-8859-1"));
            b.write(new byte[] { 0x1B, '[', ' ', '@', ' ' });
            for (int i = 0; i < 20; i++)
                b.write(' ');
            b.write(new byte[] { 0x1B, '[', ' ', '`', ' ' });
            // cursor into the field, unlock the keyboard
            b.write(new byte[] { 0x13, 0x22, 0x26, 0x1B, 'b', (byte) IAC, (byte) EOR });
            send(b.toByteArray());
        }

        void prompt() throws IOException {
            write(">");
            // read special: interrupt characters BS CAN EM CR, 80 characters, echo, auto LF
            send(IAC, SB, LINEMODE, 4, 0x08, 0x18, 0x19, 0x0D, 0x00, 0x50, 0xE0, IAC, SE);
        }

        /** Text and IAC EOR in one write. */
        void write(String text) throws IOException {
            send((text + "\u00ff\u00ef").getBytes("ISO-8859-1"));
        }

        /**
         * Reads a line up to CR ("ENTER") or a function key, SOH key ... CR or ETX LRC; returns
         * the key name. F1..F16 are 0x40..0x4F, shifted F1..F16 0x60..0x6F.
         */
        String readInput(StringBuilder text) throws IOException {
            while (true) {
                int c = read();
                if (c == 0x0D)
                    return "ENTER";
                if (c == 0x01) {
                    int k = read();
                    while ((c = read()) != 0x0D && c != 0x03) {
                    }
                    if (c == 0x03)
                        read();
                    if (k >= 0x40 && k <= 0x4F)
                        return "F" + (k - 0x3F);
                    if (k >= 0x60 && k <= 0x6F)
                        return "SF" + (k - 0x5F);
                    return "key 0x" + Integer.toHexString(k);
                }
                if (c >= 0x20)
                    text.append((char) c);
            }
        }
    }

    /**
     * 3270 host: a formatted screen, answered for every AID.
     */
    static class Host3270 extends Session {
        private static final String CODE = "IBM037";
        private static final int[] CODES = { 0x40, 0xC1, 0xC2, 0xC3, 0xC4, 0xC5, 0xC6, 0xC7, 0xC8, 0xC9, 0x4A, 0x4B,
            0x4C, 0x4D, 0x4E, 0x4F, 0x50, 0xD1, 0xD2, 0xD3, 0xD4, 0xD5, 0xD6, 0xD7, 0xD8, 0xD9, 0x5A, 0x5B, 0x5C,
            0x5D, 0x5E, 0x5F, 0x60, 0x61, 0xE2, 0xE3, 0xE4, 0xE5, 0xE6, 0xE7, 0xE8, 0xE9, 0x6A, 0x6B, 0x6C, 0x6D,
            0x6E, 0x6F, 0xF0, 0xF1, 0xF2, 0xF3, 0xF4, 0xF5, 0xF6, 0xF7, 0xF8, 0xF9, 0x7A, 0x7B, 0x7C, 0x7D, 0x7E,
            0x7F };

        Host3270(Socket socket) throws IOException {
            super(socket);
        }

        void serve() throws IOException {
            send(IAC, DO, TTYPE, IAC, SB, TTYPE, 1, IAC, SE);
            awaitTtype();
            // The screen follows at once, without waiting for the client's replies, though under
            // telnet an option is in effect only once both sides have agreed it.
            send(IAC, DO, OPT_EOR, IAC, WILL, OPT_EOR, IAC, DO, BINARY, IAC, WILL, BINARY);
            screen("3270 stand-in host (" + ttype + "). Type a word and press Enter.");
            while (true) {
                ByteArrayOutputStream record = new ByteArrayOutputStream();
                int c;
                while ((c = read()) != -2) {
                    if (c >= 0)
                        record.write(c);
                }
                byte[] r = record.toByteArray();
                if (r.length == 0)
                    continue;
                screen("You typed '" + fields(r) + "' with " + aid(r[0] & 0xFF));
            }
        }

        /** Field data of an inbound record: AID cursor (SBA addr data)... */
        String fields(byte[] r) throws IOException {
            StringBuilder text = new StringBuilder();
            for (int i = 3; i < r.length; i++) {
                if (r[i] == 0x11) {
                    i += 2;
                    if (text.length() > 0)
                        text.append('|');
                } else {
                    text.append(new String(r, i, 1, CODE));
                }
            }
            return text.toString().trim();
        }

        static String aid(int aid) {
            if (aid == 0x7D)
                return "ENTER";
            if (aid >= 0xF1 && aid <= 0xF9)
                return "PF" + (aid - 0xF0);
            if (aid >= 0x7A && aid <= 0x7C)
                return "PF" + (aid - 0x70);
            if (aid >= 0xC1 && aid <= 0xC9)
                return "PF" + (aid - 0xB4);
            if (aid >= 0x4A && aid <= 0x4C)
                return "PF" + (aid - 0x34);
            if (aid == 0x6C || aid == 0x6E || aid == 0x6B)
                return "PA" + (aid == 0x6C ? 1 : aid == 0x6E ? 2 : 3);
            if (aid == 0x6D)
                return "CLEAR";
            return "AID 0x" + Integer.toHexString(aid);
        }

        /** 12-bit buffer address of row r, column c on an 80-column screen. */
        static byte[] address(int r, int c) {
            int a = r * 80 + c;
            return new byte[] { (byte) CODES[a >> 6], (byte) CODES[a & 0x3F] };
        }

        /** Erase/write: row 0 the message, row 2 a label and a 20-character input field. */
        void screen(String message) throws IOException {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            b.write(new byte[] { (byte) 0xF5, (byte) 0xC3, 0x11 });
            b.write(address(0, 0));
            b.write(new byte[] { 0x1D, 0x60 });
            b.write(message.getBytes(CODE));
            b.write(0x11);
            b.write(address(2, 0));
            b.write(new byte[] { 0x1D, 0x60 });
            b.write("Name:".getBytes(CODE));
            b.write(new byte[] { 0x1D, 0x40, 0x13, 0x11 });
            b.write(address(2, 27));
            b.write(new byte[] { 0x1D, 0x60, (byte) IAC, (byte) EOR });
            send(b.toByteArray());
        }
    }
}
