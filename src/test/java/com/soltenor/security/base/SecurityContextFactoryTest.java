package com.soltenor.security.base;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.soltenor.util.ParamParser;

import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.TlsHostStandIn;

/**
 * Every terminal connection, security off included, takes its socket from the factory of the
 * SecurityContext (as telnet.Tcp does). With secure.security=ssl the socket speaks TLS to the 6530
 * host stand-in; a certificate problem is put to the security callback, whose answer decides.
 */
public class SecurityContextFactoryTest {

  /** the answers, in the order of the buttons the certificate checks offer */
  private static final int ACCEPT = 0, REJECT = 1;

  private static TlsHostStandIn host;
  private static File clientKeystore;

  @BeforeClass
  public static void startTlsHost() throws Exception {
    host = new TlsHostStandIn(0, null, "changeit");
    host.start();
    // the client has no key of its own; an empty store keeps the default ~/.keystore untouched
    clientKeystore = File.createTempFile("client", ".keystore");
    // The empty temporary file created above is the client key store that each SSL profile names;
    // it is removed when the JVM exits.
    clientKeystore.deleteOnExit();
  }

  @AfterClass
  public static void stopTlsHost() throws Exception {
    host.close();
  }

  /** an SSL profile with strict checking of the host's fingerprint */
  private static Properties sslProfile(String fingerprint) {
    Properties settings = new Properties();
    settings.setProperty("secure.security", "ssl");
    settings.setProperty("secure.strict_checking", "true");
    settings.setProperty("secure.ssl.fingerprint", fingerprint);
    settings.setProperty("secure.ssl.keystore_file", clientKeystore.getPath());
    return settings;
  }

  /** connects to the TLS host; the callback keeps each question and gives the answer */
  private static Socket connect(Properties settings, final int answer, final List<String> asked) throws Exception {
    // Every confirmation is answered with the given index, and its message is appended to asked;
    // callers reuse the list across connections to count questions. Challenge prompts get an empty
    // reply.
    SecurityContext context = new SecurityContextFactory().setSecurityParams(new ParamParser(settings))
        .setSecurityCallback(new ISecurityCallback() {
          public String[] replyToChallenge(String destination, String instruction, int numPrompts, String[] prompt, boolean[] echo) {
            return new String[0];
          }

          public int getConfirmationForObjects(String destination, String message, Object[] objects, String[] buttons, int defaultOption) {
            asked.add(message);
            return answer;
          }
        }).newInstance();
    assertEquals(SecurityContext.SSL, context.getSecurity());
    return context.getSocketFactory().createSocket("127.0.0.1", host.getPort());
  }

  @Test(timeout = 30000)
  public void sslProfileCarriesTheTelnetSessionWhenTheFingerprintMatches() throws Exception {
    // Only the bare digest goes into the profile, so the algorithm is given separately as
    // WHIRLPOOL, the one Fingerprint.from(certificate) uses.
    Properties settings = sslProfile(Fingerprint.from(host.getCertificate()).value());
    settings.setProperty("secure.ssl.fingerprint_alg", "WHIRLPOOL");
    List<String> asked = new ArrayList<String>();
    // REJECT would refuse any certificate question, so the session gets this far only if the
    // fingerprint check passes without asking; the assertion on asked below confirms that.
    Socket socket = connect(settings, REJECT, asked);
    DataInputStream in = new DataInputStream(socket.getInputStream());
    byte[] negotiation = new byte[3];
    in.readFully(negotiation);
    // IAC DO TERMINAL-TYPE
    assertArrayEquals(new byte[] { (byte) 255, (byte) 253, 24 }, negotiation);
    // IAC SB TERMINAL-TYPE IS "T6530" IAC SE
    OutputStream out = socket.getOutputStream();
    out.write(new byte[] { (byte) 255, (byte) 250, 24, 0, 'T', '6', '5', '3', '0', (byte) 255, (byte) 240 });
    out.flush();
    StringBuilder text = new StringBuilder();
    int c;
    // Reads one byte at a time until the marker appears or the stream ends; the assertion after
    // the loop reports everything read.
    while (text.indexOf("host (T6530)") < 0 && (c = in.read()) >= 0) {
      text.append((char) c);
    }
    assertTrue(text.toString(), text.toString().contains("6530 stand-in host (T6530)"));
    assertTrue(asked.toString(), asked.isEmpty());
    socket.close();
  }

  @Test(timeout = 30000)
  public void theUserDecidesOnAFingerprintThatDoesNotMatch() throws Exception {
    // A 40-digit SHA1 value that is not the host's, so strict checking fails and the user is
    // asked.
    Properties settings = sslProfile("SHA1:00112233445566778899AABBCCDDEEFF00112233");
    List<String> asked = new ArrayList<String>();
    try {
      // Rejecting must end in an IOException after exactly one question whose message begins as
      // asserted.
      connect(settings, REJECT, asked).close();
      fail("connected although the user refused the certificate");
    } catch (IOException expected) {
      assertEquals(1, asked.size());
      assertTrue(asked.get(0), asked.get(0).startsWith("The Fingerprint check failed."));
    }
    // Accepting the same mismatch connects; asked still holds the first question, so there are two
    // in all.
    connect(settings, ACCEPT, asked).close();
    assertEquals(2, asked.size());
  }

  @Test(timeout = 30000)
  public void theUserDecidesOnAHostNameThatDoesNotMatch() throws Exception {
    // the host's certificate is made out to localhost
    Properties settings = sslProfile(Fingerprint.from(host.getCertificate()).toString());
    // The full fingerprint with its algorithm prefix matches, so only the host name is left to
    // fail: the certificate names localhost while the socket goes to 127.0.0.1.
    settings.setProperty("secure.verifyHostName", "true");
    List<String> asked = new ArrayList<String>();
    try {
      connect(settings, REJECT, asked).close();
      fail("connected although the user refused the host name");
    } catch (IOException expected) {
      assertEquals(1, asked.size());
      assertTrue(asked.get(0), asked.get(0).contains("'localhost' != '127.0.0.1'"));
    }
  }

  @Test(timeout = 20000)
  public void plainSocketCarriesBytesBothWays() throws Exception {
    Properties settings = new Properties();
    settings.setProperty("secure.security", "off");
    SecurityContext context = new SecurityContextFactory().setSecurityParams(new ParamParser(settings)).newInstance();
    assertEquals(SecurityContext.PLAIN, context.getSecurity());

    // A free loopback port with a backlog of one; the test connects to it once.
    final ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
    // A one-element array lets the host thread hand back what it read; it is read only after join.
    final byte[][] received = new byte[1][];
    Thread host = new Thread() {
      public void run() {
        try {
          Socket peer = server.accept();
          byte[] request = new byte[4];
          new DataInputStream(peer.getInputStream()).readFully(request);
          received[0] = request;
          peer.getOutputStream().write(new byte[] { 'p', 'o', 'n', 'g' });
          peer.getOutputStream().flush();
          peer.close();
        } catch (Exception e) {
          // On any failure an empty array is stored, so the final comparison fails instead of
          // meeting null.
          received[0] = new byte[0];
        }
      }
    };
    host.start();
    try {
      Socket socket = context.getSocketFactory().createSocket("127.0.0.1", server.getLocalPort());
      OutputStream out = socket.getOutputStream();
      out.write(new byte[] { 'p', 'i', 'n', 'g' });
      out.flush();
      byte[] reply = new byte[4];
      InputStream in = socket.getInputStream();
      new DataInputStream(in).readFully(reply);
      assertArrayEquals("pong".getBytes(), reply);
      // The host closes after its reply, so the next read returns -1.
      assertEquals("the host closed after its reply", -1, in.read());
      socket.close();
      host.join();
      assertArrayEquals("ping".getBytes(), received[0]);
    } finally {
      server.close();
    }
  }

}
