package standin;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for the host side of IXF on a 6530 host: answers the PC's IXF packets on a session's
 * streams, keeping and serving files in one folder. Packets are
 * SOH xmit rcv type cntHi cntLo STX data crc1 crc2 crc3 ETX|ETB, a block ends with CR; data bytes
 * go in binary mode (code 20) packed 3 to 4 in characters 63..126.
 * <p>
 * The 6530 stand-in calls {@link #serve} with command null when the PC sends the line
 * "IXF REMOTE", or with an IXF command to start a host-initiated transfer.
 */
public class IxfHost {

    static final int ACK = 32, DATA = 33, EOD = 34, ERROR = 36, FHDR = 37, QUIT = 38, HANDSHAKE = 39;
    static final int GET = 0;

    private final InputStream in;
    private final OutputStream out;
    private int xmit = 32;
    private int rcv = ACK;

    private IxfHost(InputStream in, OutputStream out) {
        this.in = in;
        this.out = out;
    }

    /**
     * Runs one IXF transfer. With a command (e.g. "GET host.bin pc.bin (BINARY)") the host starts
     * it by sending ESC - V ixf.exe command CR and waits for the PC's "IXF REMOTE" line (a
     * HOSTEXEC option means the PC sends none); without one the PC has just sent "IXF REMOTE".
     */
    public static void serve(InputStream in, OutputStream out, File folder, String command)
            throws IOException {
        IxfHost host = new IxfHost(in, out);
        if (command != null) {
            out.write(("\033-Vixf.exe " + command + "\r").getBytes("ISO-8859-1"));
            out.flush();
            if (command.toUpperCase().matches(".*\\bH(OSTEXEC|EX)\\b.*")) {
                sleep(1000);
            } else {
                int c;
                while ((c = host.readByte()) != '\r' && c != -1) {
                }
            }
        }
        host.transfer(folder);
        // the PC reads its session again only after a pause
        sleep(1000);
    }

    private void transfer(File folder) throws IOException {
        ByteArrayOutputStream hs = new ByteArrayOutputStream();
        hs.write(0);
        hs.write(0);
        hs.write("IXF host stand-in".getBytes("ISO-8859-1"));
        hs.write(new byte[] {0, 1, 16, 0, 0});
        send(new byte[][] {packet(HANDSHAKE, hs.toByteArray())});

        byte[][] block = readBlock();
        if (block == null || block[0][3] != HANDSHAKE) {
            return;
        }
        byte[] h = data(block[0]);
        int cmd = (h[2] & 0xff) << 8 | (h[3] & 0xff);
        boolean binary = h[7] != 0;
        int depth = Math.max(2, (h[36] & 0xff) << 8 | (h[37] & 0xff));
        int end = 56;
        while (h[end] != 0) {
            end++;
        }
        String name = new String(h, 56, end - 56, "ISO-8859-1").trim();
        if (cmd == GET) {
            download(new File(folder, new File(name).getName()), binary, depth);
        } else {
            upload(folder, name);
        }
    }

    private void download(File file, boolean binary, int depth) throws IOException {
        if (!file.isFile()) {
            ByteArrayOutputStream e = new ByteArrayOutputStream();
            e.write(11);
            e.write(("file not found: " + file.getName()).getBytes("ISO-8859-1"));
            e.write(0);
            send(new byte[][] {packet(ERROR, e.toByteArray())});
            return;
        }
        ByteArrayOutputStream fh = new ByteArrayOutputStream();
        fh.write(binary ? 'Y' : 0);
        fh.write(new byte[7]);
        byte[] size = Long.toString(file.length()).getBytes("ISO-8859-1");
        fh.write(size);
        fh.write(new byte[10 - size.length]);
        fh.write(file.getName().getBytes("ISO-8859-1"));
        fh.write(0);

        InputStream f = new FileInputStream(file);
        try {
            byte[][] block = new byte[depth][];
            int n = 0;
            block[n++] = packet(FHDR, fh.toByteArray());
            byte[] buf = new byte[180];
            while (true) {
                int len = f.read(buf);
                byte[] chunk = new byte[Math.max(len, 0)];
                System.arraycopy(buf, 0, chunk, 0, chunk.length);
                block[n++] = packet(len == -1 ? EOD : DATA, chunk);
                if (len == -1 || n == depth) {
                    byte[][] b = new byte[n][];
                    System.arraycopy(block, 0, b, 0, n);
                    send(b);
                    n = 0;
                    byte[][] reply = readBlock();
                    int type = reply == null ? ERROR : reply[reply.length - 1][3];
                    if (type != ACK || len == -1) {
                        if (type == QUIT || type == ERROR) {
                            send(new byte[][] {packet(ACK, new byte[0])});
                        }
                        return;
                    }
                }
            }
        } finally {
            f.close();
        }
    }

    private void upload(File folder, String name) throws IOException {
        send(new byte[][] {packet(ACK, new byte[0])});
        OutputStream f = null;
        try {
            while (true) {
                byte[][] block = readBlock();
                if (block == null) {
                    return;
                }
                for (int i = 0; i < block.length; i++) {
                    int type = block[i][3];
                    if (type == FHDR && f == null) {
                        byte[] fh = data(block[i]);
                        int p = 18;
                        while (fh[p] != 0) {
                            p++;
                        }
                        if (name.length() == 0 || name.equals("*")) {
                            name = new String(fh, 18, p - 18, "ISO-8859-1");
                        }
                        f = new FileOutputStream(new File(folder, new File(name).getName()));
                    } else if (type == DATA && f != null) {
                        f.write(data(block[i]));
                    } else if (type == QUIT || type == ERROR) {
                        send(new byte[][] {packet(ACK, new byte[0])});
                        return;
                    }
                }
                send(new byte[][] {packet(ACK, new byte[0])});
            }
        } finally {
            if (f != null) {
                f.close();
            }
        }
    }

    /** Builds one packet; data bytes go in binary mode, 3 bytes in 4 characters. */
    private byte[] packet(int type, byte[] d) {
        ByteArrayOutputStream p = new ByteArrayOutputStream();
        p.write(1);
        p.write(0);
        p.write(0);
        p.write(type);
        p.write(0);
        p.write(0);
        p.write(2);
        if (d.length > 0) {
            p.write(20);
        }
        for (int i = 0; i < d.length; i += 3) {
            int n = Math.min(3, d.length - i);
            int v = 0;
            for (int j = 0; j < n; j++) {
                v = v << 8 | (d[i + j] & 0xff);
            }
            for (int j = n; j >= 0; j--) {
                p.write((v >> (6 * j) & 0x3f) + 63);
            }
        }
        p.write(new byte[4], 0, 4);
        return p.toByteArray();
    }

    /** Numbers, counts and checks the packets of a block and sends it, ended by CR. */
    private void send(byte[][] block) throws IOException {
        for (int i = 0; i < block.length; i++) {
            byte[] p = block[i];
            int len = p.length - 11;
            xmit = xmit >= 126 ? 32 : xmit + 1;
            p[1] = (byte) xmit;
            p[2] = (byte) rcv;
            p[4] = (byte) ((len >> 6 & 0x3f) + 63);
            p[5] = (byte) ((len & 0x3f) + 63);
            int crc = crc(p, 7 + len);
            p[7 + len] = (byte) ((crc >> 12) + 63);
            p[8 + len] = (byte) ((crc >> 6 & 0x3f) + 63);
            p[9 + len] = (byte) ((crc & 0x3f) + 63);
            p[10 + len] = (byte) (i == block.length - 1 ? 23 : 3);
            out.write(p);
        }
        out.write('\r');
        out.flush();
    }

    /**
     * Reads packets up to the CR that ends a block; null when the stream ends, a packet is
     * damaged or a CR cuts a packet short (the PC's return code after it gave up).
     */
    private byte[][] readBlock() throws IOException {
        java.util.List<byte[]> block = new java.util.ArrayList<byte[]>();
        ByteArrayOutputStream p = null;
        while (true) {
            int c = readByte();
            if (c == -1) {
                return null;
            } else if (c == 1) {
                p = new ByteArrayOutputStream();
                p.write(c);
            } else if (c == '\r' && p != null) {
                return null;
            } else if (c == '\r' && !block.isEmpty()) {
                return block.toArray(new byte[block.size()][]);
            } else if (p != null) {
                p.write(c);
                if (c == 3 || c == 23) {
                    byte[] b = p.toByteArray();
                    int len = count(b);
                    int crc = crc(b, 7 + len);
                    if (b.length != len + 11 || crc != ((b[7 + len] - 63) << 12
                            | (b[8 + len] - 63) << 6 | (b[9 + len] - 63))) {
                        return null;
                    }
                    rcv = b[1];
                    block.add(b);
                    p = null;
                }
            }
        }
    }

    /** Reads a byte, answering a telnet DO TIMING-MARK and skipping other telnet commands. */
    private int readByte() throws IOException {
        int c = in.read();
        while (c == 255) {
            int cmd = in.read();
            if (cmd == 255) {
                return 255;
            }
            if (cmd >= 251 && cmd <= 254) {
                int opt = in.read();
                if (cmd == 253 && opt == 6) {
                    out.write(new byte[] {(byte) 255, (byte) 251, 6});
                    out.flush();
                }
            }
            c = in.read();
        }
        return c;
    }

    private static int count(byte[] p) {
        return (p[4] - 63) << 6 | (p[5] - 63);
    }

    /** Decodes a packet's data: 20 binary, 27 text, 29 repeat (count, byte), packed groups. */
    private static byte[] data(byte[] p) {
        ByteArrayOutputStream d = new ByteArrayOutputStream();
        int end = 7 + count(p);
        boolean binary = false;
        int i = 7;
        while (i < end) {
            int c = p[i++] & 0xff;
            if (c == 20) {
                binary = true;
            } else if (c == 27) {
                binary = false;
            } else if (c == 29) {
                int n = (p[i] - 63) << 6 | (p[i + 1] - 63);
                int b = binary ? ((p[i + 2] - 63) << 6 | (p[i + 3] - 63)) & 0xff : p[i + 2];
                i += binary ? 4 : 3;
                while (n-- > 0) {
                    d.write(b);
                }
            } else if (!binary) {
                d.write(c);
            } else {
                i--;
                int n = 2;
                while (n < 4 && n < end - i && p[i + n] != 27 && p[i + n] != 29) {
                    n++;
                }
                int v = 0;
                for (int j = 0; j < n; j++) {
                    v = v << 6 | (p[i + j] - 63);
                }
                for (int j = n - 2; j >= 0; j--) {
                    d.write(v >> (8 * j));
                }
                i += n;
            }
        }
        return d.toByteArray();
    }

    /** CRC-16, polynomial 0xA001 reflected, initial value 0. */
    private static int crc(byte[] b, int len) {
        int crc = 0;
        for (int i = 0; i < len; i++) {
            crc ^= b[i] & 0xff;
            for (int k = 0; k < 8; k++) {
                crc = (crc & 1) != 0 ? crc >>> 1 ^ 0xA001 : crc >>> 1;
            }
        }
        return crc;
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
        }
    }
}
