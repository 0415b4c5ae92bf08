package com.soltenor.security.base;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.soltenor.util.ParamParser;

import java.io.DataInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Properties;

import org.junit.Test;

/**
 * Every terminal connection, security off included, takes its socket from the factory of the
 * SecurityContext (as telnet.Tcp does).
 */
public class SecurityContextFactoryTest {

  @Test(timeout = 20000)
  public void plainSocketCarriesBytesBothWays() throws Exception {
    Properties settings = new Properties();
    settings.setProperty("secure.security", "off");
    SecurityContext context = new SecurityContextFactory().setSecurityParams(new ParamParser(settings)).newInstance();
    assertEquals(SecurityContext.PLAIN, context.getSecurity());

    final ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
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
      assertEquals("the host closed after its reply", -1, in.read());
      socket.close();
      host.join();
      assertArrayEquals("ping".getBytes(), received[0]);
    } finally {
      server.close();
    }
  }

}
