/*
 * Runs SSH sessions against an external sshd and KDC whose settings come from ssh.properties; the
 * class is skipped when that file or the server port is missing. Each test copies the settings
 * into a profile and overrides the authentication method and other keys. It then builds a context
 * through SecurityContextFactory with a callback that answers login prompts and host-key
 * questions, and drives the socket: a shell command, an SFTP round trip, or a refused login.
 * user.home points at a temporary directory for the whole class, and Socket's static host-key
 * verifier is cleared whenever known_hosts changes.
 */
package com.soltenor.security.ssh;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import ch.ethz.ssh2.KnownHosts;
import ch.ethz.ssh2.SFTPv3Client;
import ch.ethz.ssh2.SFTPv3FileHandle;
import ch.ethz.ssh2.signature.RSAPublicKey;
import ch.ethz.ssh2.signature.RSASHA1Verify;

import com.soltenor.security.base.ISecurityCallback;
import com.soltenor.security.base.SecurityContext;
import com.soltenor.security.base.SecurityContextFactory;
import com.soltenor.security.ssh.sftp.SFTPInputStream;
import com.soltenor.security.ssh.sftp.SFTPOutputStream;
import com.soltenor.util.ParamParser;
import com.telnono.util.security.KeyHolder;
import com.telnono.util.security.SecureFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * SSH sessions through SecurityContextFactory (secure.security=ssh) against the sshd and KDC of
 * stubs/ssh-kdc.sh; skipped when that script has not been started. The profile settings come from
 * its ssh.properties; known_hosts goes to a temporary user.home.
 */
public class SshSessionTest {

  /**
   * The running servers' properties; the tests take the port, password and user principal from
   * them.
   */
  private static Properties server;
  private static String home;
  /**
   * Stays null when setup is skipped before user.home changes, which tells restoreHome there is
   * nothing to undo.
   */
  private static String savedHome;

  /** the titles of the host key questions asked, and the answer given (1 = YES) */
  private final List<String> asked = new ArrayList<String>();
  /**
   * JUnit makes a new instance for each test, so asked starts empty and the answer starts at YES
   * in every test.
   */
  private int hostKeyAnswer = 1;

  private final ISecurityCallback callback = new ISecurityCallback() {
    /** names are answered with the user principal, hidden prompts with the password */
    public String[] replyToChallenge(String name, String instruction, int n, String[] prompt, boolean[] echo) {
      // One reply per prompt: prompts shown with echo get the user principal and hidden ones get
      // the password; n = 0 gives an empty array.
      String[] replies = new String[n];
      for (int i = 0; i < n; i++)
        replies[i] = echo[i] ? server.getProperty("secure.ssh.user_principal") : server.getProperty("terminal.password");
      return replies;
    }

    public int getConfirmationForObjects(String title, String message, Object[] objects, String[] buttons, int dflt) {
      asked.add(title);
      return hostKeyAnswer;
    }
  };

  @BeforeClass
  public static void servers() throws Exception {
    String dir = System.getenv("J6530_SSH_DIR") != null ? System.getenv("J6530_SSH_DIR") : "/tmp/j6530-ssh";
    File settings = new File(dir, "ssh.properties");
    Assume.assumeTrue("stubs/ssh-kdc.sh start has not run", settings.isFile());
    server = new Properties();
    InputStream in = new FileInputStream(settings);
    server.load(in);
    in.close();
    java.net.Socket probe = new java.net.Socket();
    try {
      // A plain TCP probe with a 2000 ms timeout; if the connection fails, the class is skipped
      // rather than failed.
      probe.connect(new InetSocketAddress("127.0.0.1", Integer.parseInt(server.getProperty("communication.port"))), 2000);
    } catch (IOException e) {
      Assume.assumeNoException("the sshd of stubs/ssh-kdc.sh is not running", e);
    } finally {
      probe.close();
    }
    savedHome = System.getProperty("user.home");
    home = Files.createTempDirectory("j6530-ssh-home").toString();
    // Moving user.home puts the known_hosts that the tests inspect under the temporary directory.
    System.setProperty("user.home", home);
    Socket.hostkeyVerifier = null;
    // the client names itself as TerminalSession.createSecurityContext makes it
    SecurityContext.setSSH2ProductIdentifier("J6530 1.0 snapshot");
  }

  @AfterClass
  public static void restoreHome() {
    if (savedHome == null)
      return;
    System.setProperty("user.home", savedHome);
    Socket.hostkeyVerifier = null;
    // Deleted innermost first, because File.delete removes a directory only when it is empty.
    new File(home, ".ssh/known_hosts").delete();
    new File(home, ".ssh").delete();
    new File(home).delete();
  }

  /** A socket from the SSH context made of the server's profile and these settings (key, value, ...); null drops a key. */
  private java.net.Socket connect(String... settings) throws Exception {
    Properties profile = new Properties();
    profile.putAll(server);
    profile.setProperty("secure.security", "ssh");
    // Settings come in key, value pairs; a null value removes the key from the copy, as the tests
    // do to drop the password or the krb5.conf path.
    for (int i = 0; i < settings.length; i += 2) {
      if (settings[i + 1] == null)
        profile.remove(settings[i]);
      else
        profile.setProperty(settings[i], settings[i + 1]);
    }
    SecurityContext context = new SecurityContextFactory().setSecurityParams(new ParamParser(profile)).setSecurityCallback(callback).newInstance();
    assertEquals(SecurityContext.SSH, context.getSecurity());
    return context.getSocketFactory().createSocket("127.0.0.1", Integer.parseInt(server.getProperty("communication.port")));
  }

  /** Types a command into the shell, waits for its output and closes the socket. */
  private static void assertShellAnswers(java.net.Socket socket) throws IOException {
    socket.getOutputStream().write("echo j6530-$((6*7))\n".getBytes("ISO-8859-1"));
    socket.getOutputStream().flush();
    // the typed line comes back as "echo j6530-$((6*7))", its output as "j6530-42"
    StringBuilder output = new StringBuilder();
    byte[] buffer = new byte[4096];
    int n;
    // Reads until the marker appears or a read returns no bytes; the assertion then shows all
    // output collected.
    while (output.indexOf("j6530-42") < 0 && (n = socket.getInputStream().read(buffer)) > 0)
      output.append(new String(buffer, 0, n, "ISO-8859-1"));
    assertTrue(output.toString(), output.indexOf("j6530-42") >= 0);
    socket.close();
  }

  @Test(timeout = 30000)
  public void passwordLoginRunsAShell() throws Exception {
    // the password as the profile editor stores it, encrypted
    String stored = SecureFactory.getSecurer(new KeyHolder()).encrypt(server.getProperty("terminal.password"));
    assertShellAnswers(connect("secure.ssh.allowed_auth_mech", "password", "terminal.password", stored));
  }

  @Test(timeout = 30000)
  public void keyboardInteractiveAndPublicKeyLogins() throws Exception {
    // With no password in the profile, keyboard-interactive prompts are left to the callback,
    // which answers from the server's properties.
    assertShellAnswers(connect("secure.ssh.allowed_auth_mech", "keyboard-interactive", "terminal.password", null));
    assertShellAnswers(connect("secure.ssh.allowed_auth_mech", "publickey", "terminal.password", null));
    try {
      // The plain text "wrong" stands as the password; the failure surfaces as an IOException with
      // exactly this message.
      connect("secure.ssh.allowed_auth_mech", "password", "terminal.password", "wrong");
      fail("a wrong password logged in");
    } catch (IOException e) {
      assertEquals("Authentication failed", e.getMessage());
    }
  }

  @Test(timeout = 30000)
  public void newHostKeyIsAskedAndStoredChangedOneRefused() throws Exception {
    File knownHosts = new File(home, ".ssh/known_hosts");
    knownHosts.delete();
    Socket.hostkeyVerifier = null;
    connect("secure.ssh.allowed_auth_mech", "password").close();
    // The callback saw exactly one question, with the new-key title, and answered YES by default.
    assertEquals("[WARNING: Hostkey is *NEW*]", asked.toString());
    // Waits up to 50 × 100 ms = 5 s for known_hosts to begin with the host's RSA entry before
    // asserting it.
    for (int i = 0; i < 50 && !(knownHosts.isFile() && new String(Files.readAllBytes(knownHosts.toPath())).startsWith("127.0.0.1 ssh-rsa ")); i++)
      Thread.sleep(100);
    assertTrue("known_hosts: " + knownHosts, new String(Files.readAllBytes(knownHosts.toPath())).startsWith("127.0.0.1 ssh-rsa "));

    // another key for the host in known_hosts: the user is asked, says NO, and the login is refused
    knownHosts.delete();
    KnownHosts.addHostkeyToFile(knownHosts, new String[] { "127.0.0.1" }, "ssh-rsa",
        RSASHA1Verify.encodeSSHRSAPublicKey(new RSAPublicKey(BigInteger.valueOf(65537), BigInteger.ONE.shiftLeft(1023).add(BigInteger.ONE))));
    Socket.hostkeyVerifier = null;
    asked.clear();
    // 0 is NO, so the changed key must be refused.
    hostKeyAnswer = 0;
    try {
      connect("secure.ssh.allowed_auth_mech", "password");
      fail("a changed host key was accepted");
    } catch (IOException e) {
      assertEquals("[WARNING: Hostkey has changed]", asked.toString());
    } finally {
      // Removed in any case, so later tests start with no known_hosts entry and no verifier.
      knownHosts.delete();
      Socket.hostkeyVerifier = null;
    }
  }

  @Test(timeout = 30000)
  public void sftpStreamsReadTheFileWritten() throws Exception {
    // The cast gives access to the SFTP client of the session opened with the sftp subsystem.
    Socket socket = (Socket) connect("secure.ssh.allowed_auth_mech", "password", "secure.ssh.subsystem", "sftp");
    SFTPv3Client sftp = socket.getSftpClient();
    // 70000 bytes span several 8192-byte reads, and the pattern i * 31 makes a lost or repeated
    // block show in the comparison.
    byte[] data = new byte[70000];
    for (int i = 0; i < data.length; i++)
      data[i] = (byte) (i * 31);
    SFTPv3FileHandle file = sftp.createFile("j6530-sftp.bin");
    new SFTPOutputStream(file).write(data);
    sftp.closeFile(file);

    file = sftp.openFileRO("j6530-sftp.bin");
    InputStream in = new SFTPInputStream(file);
    ByteArrayOutputStream read = new ByteArrayOutputStream();
    byte[] buffer = new byte[8192];
    int n;
    while ((n = in.read(buffer, 0, buffer.length)) > 0)
      read.write(buffer, 0, n);
    sftp.closeFile(file);
    assertArrayEquals(data, read.toByteArray());
    socket.close();
  }

  /**
   * A longer timeout than the other tests, for the Kerberos login.
   */
  @Test(timeout = 60000)
  public void kerberosLoginThroughGssapiWithMic() throws Exception {
    // the code writes krb5.conf from realm and kdc, and gets the ticket through its JAAS
    // configuration, the prompts answered by the callback
    assertShellAnswers(connect("secure.ssh.allowed_auth_mech", "gssapi-with-mic", "secure.ssh.krb5conf", null));
  }
}
