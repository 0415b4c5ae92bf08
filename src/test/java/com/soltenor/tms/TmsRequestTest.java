package com.soltenor.tms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assume.assumeTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.DatagramSocket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * A lookup against the resolver stand-in. TmsRequest binds its socket to the resolver's port, so
 * the resolver runs in a network namespace of its own (stubs/tms-netns.sh, at 10.213.0.2): the
 * test is skipped unless it runs as root with iproute2's ip.
 */
public class TmsRequestTest {

  private static final String SCRIPT = "stubs/tms-netns.sh";

  private Process resolver;
  private int port;

  @Before
  public void startResolver() throws Exception {
    assumeTrue("needs root", "root".equals(System.getProperty("user.name")));
    assumeTrue("needs ip (iproute2)",
        new File("/usr/sbin/ip").exists() || new File("/sbin/ip").exists());
    // A free UDP port is found by binding and closing a throwaway socket.
    DatagramSocket free = new DatagramSocket(0);
    port = free.getLocalPort();
    free.close();
    resolver = new ProcessBuilder("sh", SCRIPT, "start", System.getProperty("java.class.path"),
        Integer.toString(port), "TACL=127.0.0.1:6530:TACLSVC;127.0.0.1:6531")
        .redirectErrorStream(true).start();
    String line = new BufferedReader(new InputStreamReader(resolver.getInputStream())).readLine();
    assertEquals("TMS resolver on port " + port, line);
  }

  @After
  public void stopResolver() throws Exception {
    // Null when an assumption skipped setup before the process started.
    if (resolver != null) {
      resolver.destroy();
      resolver.waitFor();
      new ProcessBuilder("sh", SCRIPT, "stop").start().waitFor();
    }
  }

  @Test(timeout = 30000)
  public void resolvesServiceToPrimaryAndBackup() throws Exception {
    TmsRequest tms = new TmsRequest("TACL", "10.213.0.2", port, 5000);

    assertEquals("127.0.0.1", tms.getPrimaryHost());
    assertEquals("6530", tms.getPrimaryPort());
    assertEquals("TACLSVC", tms.getPrimaryService());
    assertEquals("127.0.0.1", tms.getBackupHost());
    assertEquals("6531", tms.getBackupPort());
    // The backup entry names no service, so it comes back as an empty string.
    assertEquals("", tms.getBackupService());
  }

  @Test(timeout = 30000, expected = IOException.class)
  public void unknownServiceIsAnError() throws Exception {
    new TmsRequest("NONE", "10.213.0.2", port, 5000).resolve();
  }
}
