/*
 * Exercises IXF file transfers end to end over a loopback TCP connection. setUp binds a server
 * socket, startHost runs IxfHost.serve on a background thread against the host folder, and connect
 * builds an IXF on the client socket's streams with a Tn proxy that returns a configured T6Contxt.
 * An observer copies each status into lastStatus, so a test can check the final status once put or
 * get returns. The last three tests use no socket and check packet parsing, Pack and PCHandshake
 * encoding directly.
 */
package com.soltenor.ixf;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.soltenor.j6530.application.I_ApplicationContext;
import com.soltenor.j6530.application.I_LocalUserSettings;
import com.soltenor.j6530.config.ConfigurationContext;
import com.soltenor.swing.ProgressMeter;
import com.soltenor.util.ParamParser;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Observable;
import java.util.Observer;
import java.util.Properties;
import java.util.Random;

import javax.swing.JPanel;
import javax.swing.JProgressBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import standin.IxfHost;
import telnet.Tn;
import tn6530.T6Contxt;

/**
 * IXF transfers over a loopback socket against the host side of the stand-in, handed to IXF the
 * way IXFTransferWorker hands it the session's streams.
 */
public class IXFTest {

  /**
   * Gives each test fresh host and pc folders, which are deleted afterwards.
   */
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /**
   * IxfHost reads and writes files here under their host names, such as UPFILE.
   */
  private File hostDir;
  private File pcDir;
  private ServerSocket server;
  /**
   * Set only by connect, so it stays null in tests that never connect.
   */
  private Socket pc;
  /**
   * Written on whichever thread notifies the observers.
   */
  private Properties lastStatus;

  /** Answers every call with the type's default value, or the given result for one method. */
  private static Object stub(Class<?> type, final String method, final Object result) {
    // A method whose name matches method returns result, a boolean method returns false, and every
    // other method returns null. With method null, as for the settings proxy, no name matches and
    // every call gets its default.
    return Proxy.newProxyInstance(IXFTest.class.getClassLoader(), new Class<?>[] {type},
        new InvocationHandler() {
          public Object invoke(Object proxy, Method m, Object[] args) {
            if (m.getName().equals(method)) {
              return result;
            }
            return m.getReturnType() == boolean.class ? Boolean.FALSE : null;
          }
        });
  }

  @Before
  public void setUp() throws Exception {
    hostDir = tmp.newFolder("host");
    pcDir = tmp.newFolder("pc");
    server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
  }

  @After
  public void tearDown() throws Exception {
    if (pc != null) {
      pc.close();
    }
    // Closing the server also makes an accept still blocked in the host thread throw, and that
    // thread catches and prints the exception.
    server.close();
  }

  /**
   * Starts the host side, which serves one transfer (host-initiated when command is set) and
   * closes the connection when it ends or fails.
   */
  private void startHost(final String command) {
    new Thread("IXF host") {
      public void run() {
        try {
          Socket s = server.accept();
          try {
            InputStream in = s.getInputStream();
            // For a transfer the PC starts, every byte up to the first CR the PC sends is consumed
            // before the protocol begins.
            if (command == null) {
              while (in.read() != '\r') {
              }
            }
            IxfHost.serve(in, s.getOutputStream(), hostDir, command);
          } finally {
            // Closing the socket when serve ends or throws gives the PC side end of stream, which
            // the failure tests expect to surface as an IOException.
            s.close();
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }.start();
  }

  private IXF connect() throws Exception {
    // The application context answers only getLocalUserSettings, with a settings proxy that
    // answers every call with its default.
    ConfigurationContext cfg = new ConfigurationContext((I_ApplicationContext) stub(
        I_ApplicationContext.class, "getLocalUserSettings",
        stub(I_LocalUserSettings.class, null, null)));
    // An empty profile under the name that T6Contxt is given just below.
    cfg.addProfile("ixf", new Properties());
    Tn tn = (Tn) stub(Tn.class, "getContext", new T6Contxt(cfg, "ixf"));
    // The connection waits in the backlog until the host thread accepts it, so connect may run
    // before or after startHost's accept.
    pc = new Socket("127.0.0.1", server.getLocalPort());
    // ISO-8859-1 maps each byte 0 to 255 to one char and back, so binary packet bytes cross the
    // Reader and Writer unchanged.
    IXF ixf = new IXF(new InputStreamReader(pc.getInputStream(), "ISO-8859-1"),
        new OutputStreamWriter(pc.getOutputStream(), "ISO-8859-1"), tn);
    ixf.addStatusObserver(new Observer() {
      public void update(Observable o, Object status) {
        // Cloned, so later changes to the object the observer receives cannot alter what the test
        // reads.
        lastStatus = (Properties) ((Properties) status).clone();
      }
    });
    return ixf;
  }

  private static byte[] randomFile(File f, int size) throws Exception {
    byte[] data = new byte[size];
    // Seeding with the size makes the content the same on every run, for example the same 6000
    // bytes each time.
    new Random(size).nextBytes(data);
    FileOutputStream out = new FileOutputStream(f);
    out.write(data);
    out.close();
    return data;
  }

  private static byte[] read(File f) throws Exception {
    ByteArrayOutputStream b = new ByteArrayOutputStream();
    FileInputStream in = new FileInputStream(f);
    byte[] buf = new byte[4096];
    for (int n; (n = in.read(buf)) != -1; ) {
      b.write(buf, 0, n);
    }
    in.close();
    return b.toByteArray();
  }

  private static ParamParser binary() {
    Properties p = new Properties();
    p.put(IXF.BINARY, "true");
    return new ParamParser(p);
  }

  @Test(timeout = 30000)
  public void uploadsBinaryFileInSeveralBlocks() throws Exception {
    startHost(null);
    File local = new File(pcDir, "up.bin");
    byte[] data = randomFile(local, 6000);
    IXF ixf = connect();
    // the meter's form: source and destination rows, then the bar
    JProgressBar bar = (JProgressBar) ((JPanel) new ProgressMeter(ixf).getComponent(0)).getComponent(4);
    ixf.put(local.getPath(), "UPFILE", binary());

    assertArrayEquals(data, read(new File(hostDir, "UPFILE")));
    // put returns once the transfer has ended and its last status was sent
    Properties status = lastStatus;
    assertEquals("true", status.getProperty(IXF.STATUS_COMPLETE));
    assertEquals(IXF.XFRCPL, status.getProperty(IXF.STATUS_ERROR));
    assertEquals("UPFILE", status.getProperty(IXF.STATUS_TO));
    // Counts bytes: all 6000 of the local file.
    assertEquals("6000", status.getProperty(IXF.STATUS_TRANSFERRED));
    assertEquals("the progress meter is full", 100, bar.getValue());
  }

  @Test(timeout = 30000)
  public void downloadsBinaryFileInSeveralBlocks() throws Exception {
    startHost(null);
    byte[] data = randomFile(new File(hostDir, "DOWNFILE"), 7000);
    File local = new File(pcDir, "down.bin");
    connect().get("DOWNFILE", local.getPath(), binary());

    assertArrayEquals(data, read(local));
    // get returns once the host has acknowledged the QUIT, so closing the stream aborts nothing
    Properties status = lastStatus;
    assertEquals("true", status.getProperty(IXF.STATUS_COMPLETE));
    assertEquals(IXF.XFRCPL, status.getProperty(IXF.STATUS_ERROR));
    // The size reported is that of the host file, and the destination is the local path.
    assertEquals("7000", status.getProperty(IXF.STATUS_SIZE));
    assertEquals(local.getPath(), status.getProperty(IXF.STATUS_TO));
  }

  @Test(timeout = 30000, expected = IOException.class)
  public void uploadThatTheHostCannotStoreFails() throws Exception {
    // the host cannot write a file where a folder stands, and its side of the session breaks
    new File(hostDir, "UPDIR").mkdir();
    startHost(null);
    File local = new File(pcDir, "up.bin");
    randomFile(local, 100);
    // The host's failure closes its socket, and put surfaces this as the expected IOException.
    connect().put(local.getPath(), "UPDIR", binary());
  }

  @Test(timeout = 30000, expected = IOException.class)
  public void downloadOfAMissingHostFileFails() throws Exception {
    startHost(null);
    // No file named NOFILE exists in hostDir.
    connect().get("NOFILE", new File(pcDir, "none.bin").getPath(), binary());
  }

  @Test(timeout = 30000)
  public void commandEndingWithTabsOptionRuns() throws Exception {
    startHost(null);
    byte[] data = randomFile(new File(hostDir, "TFILE"), 300);
    File local = new File(pcDir, "t.bin");
    // The options sit in parentheses after the local path, with TABS EVERY 8 as the last one.
    connect().execute("GET TFILE " + local.getPath() + " (BINARY, TABS EVERY 8)");

    assertArrayEquals(data, read(local));
  }

  @Test(timeout = 30000)
  public void hostInitiatedCommandWithTabsOptionRuns() throws Exception {
    File local = new File(pcDir, "h.bin");
    String command = "GET HFILE " + local.getPath() + " (BINARY, TABS EVERY 8, CRLF)";
    startHost(command);
    byte[] data = randomFile(new File(hostDir, "HFILE"), 500);
    IXF ixf = connect();
    // what T6stream.execIXF takes from ESC - V ixf.exe <command> CR
    ByteArrayOutputStream line = new ByteArrayOutputStream();
    // Read from the raw socket before IXF reads anything, so this line is consumed and IXF starts
    // at the first packet.
    for (int c; (c = pc.getInputStream().read()) != '\r'; ) {
      line.write(c);
    }
    // \033 is ESC; the line holds the host's command unchanged.
    assertEquals("\033-Vixf.exe " + command, line.toString("ISO-8859-1"));
    ixf.execute(command);

    assertArrayEquals(data, read(local));
  }

  /** A packet of the type whose data are the given bytes, as it arrives from the host. */
  private static IXFPacket packet(byte type, byte[] data) throws IOException {
    IXFPacket packet = new IXFPacket(type);
    OutputStream out = packet.getOutputStream();
    out.write(data);
    out.close();
    return packet;
  }

  @Test(timeout = 10000)
  public void hostPacketsCutBeforeTheirNulEndTheirReading() throws Exception {
    // The first data byte is the error number, 11, and the text "no" runs to the packet's end
    // without a NUL.
    HostError error = new HostError(packet(IXFPacket.ERROR, new byte[] {11, 'n', 'o'}));
    assertEquals(11, error.error);
    assertEquals("no", error.text);
    try {
      // The banner bytes end without a NUL, so the reader runs out of data and throws
      // EOFException.
      new HostHandshake(packet(IXFPacket.HANDSHAKE, new byte[] {0, 0, 'I', 'X'}));
      fail("a handshake without its banner's end was read");
    } catch (EOFException e) {
    }
    try {
      // The name byte F is the last byte and has no NUL after it, so reading the header throws
      // EOFException.
      new FileHeader(packet(IXFPacket.FHDR, new byte[] {'Y', 0, 0, 0, 0, 0, 0, 0, '1', 0,
          0, 0, 0, 0, 0, 0, 0, 0, 'F'}));
      fail("a file header without its name's end was read");
    } catch (EOFException e) {
    }
  }

  @Test
  public void completePackPacksEveryByte() {
    byte[] data = {-128, -120, -112, 5, -7};
    byte[] packed = Pack.pack(data);
    // Three bytes pack into four and the remaining two into three, so 3 + 2 input bytes give 4 + 3
    // = 7.
    assertEquals(7, packed.length);
    assertArrayEquals(new byte[] {-128, -120, -112}, Pack.unpack43(packed, 0));
    // The second group starts at offset 4, right after the first group's four bytes.
    assertArrayEquals(new byte[] {5, -7}, Pack.unpack32(packed, 4));
    assertEquals(0, Pack.pack(new byte[0]).length);
  }

  @Test
  public void tabsEveryCrlfAndExtentsReachTheHandshake() throws Exception {
    Properties p = new Properties();
    p.put("tabsevery", "8");
    p.put("crlf", "true");
    p.put("extents", "10,20");
    DataInputStream d = new DataInputStream(
        new PCHandshake(IXFPacket.PUT, "F", new ParamParser(p)).toPacket().getInputStream());
    // The tab count is at offset 26. TABS EVERY 8 is sent as -8.
    d.skipBytes(26);
    assertEquals("tab count", -8, d.readShort());
    d.skipBytes(2);
    // After 2 more skipped bytes, the extents are at offsets 30 and 32.
    assertEquals("primary extent", 10, d.readShort());
    assertEquals("secondary extent", 20, d.readShort());
    d.skipBytes(18);
    // After 18 more bytes, offset 52 holds the terminator length, here 2, followed by CR (13) and
    // LF (10).
    assertEquals("record terminator length", 2, d.readByte());
    assertEquals(13, d.readByte());
    assertEquals(10, d.readByte());
  }
}
