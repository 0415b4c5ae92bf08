package com.soltenor.servlet.relay;

import static org.junit.Assert.assertArrayEquals;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import standin.RelayServer;

/**
 * A session through the relay stand-in in http mode, to an echo server on 127.0.0.1.
 */
public class RelayClientTest {

  private ServerSocket echo;
  private HttpServer relay;

  @Before
  public void setUp() throws Exception {
    // Accepts a single connection and copies everything back until the client closes its side.
    echo = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
    new Thread("echo") {
      public void run() {
        try {
          Socket s = echo.accept();
          InputStream in = s.getInputStream();
          OutputStream out = s.getOutputStream();
          byte[] buf = new byte[1024];
          for (int n; (n = in.read(buf)) != -1; ) {
            out.write(buf, 0, n);
          }
          s.close();
        } catch (IOException e) {
          // closed
        }
      }
    }.start();
    // A port is found by opening and closing a throwaway socket, then handed to the relay as text.
    ServerSocket free = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
    int port = free.getLocalPort();
    free.close();
    relay = RelayServer.start(new String[] {Integer.toString(port), "http"});
  }

  @After
  public void tearDown() throws Exception {
    relay.stop(0);
    echo.close();
  }

  @Test(timeout = 30000)
  public void httpSessionEchoesBytesBack() throws Exception {
    // The relay's URL, with the echo server as target host and port.
    RelayClient client = new RelayClient(
        new URL("http://127.0.0.1:" + relay.getAddress().getPort() + "/relay"),
        "127.0.0.1", echo.getLocalPort());
    // The pattern i * 7 makes each byte's position visible in the comparison.
    final byte[] sent = new byte[600];
    for (int i = 0; i < sent.length; i++) {
      sent[i] = (byte) (i * 7);
    }
    final OutputStream out = client.getOutputStream();
    out.write(sent, 0, 300);
    // the second half comes while the reader polls and gets empty answers
    new Thread("writer") {
      public void run() {
        try {
          Thread.sleep(1000);
          out.write(sent, 300, 300);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }.start();
    byte[] got = new byte[sent.length];
    InputStream in = client.getInputStream();
    // Reads into got at offset n until all 600 bytes have arrived, however they are split across
    // reads.
    for (int n = 0; n < sent.length; ) {
      n += in.read(got, n, sent.length - n);
    }
    client.close();

    assertArrayEquals(sent, got);
  }
}
