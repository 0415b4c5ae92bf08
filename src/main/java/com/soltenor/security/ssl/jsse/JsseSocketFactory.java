package com.soltenor.security.ssl.jsse;

import com.soltenor.security.ssl.net.Context;
import com.soltenor.security.ssl.net.IKeyMonitor;
import com.soltenor.security.ssl.net.SSLParamBean;
import com.soltenor.security.ssl.net.SocketFactory;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

/**
 * Client socket factory for JSSE: the TCP connection is made by the plain factory (timeout,
 * buffer sizes, keep-alive), then an SSLSocket of the configured SSLContext is layered over it,
 * with the configured protocols and cipher suites, and the handshake is run through the
 * handshake handler when isHandShake() is set.
 */
public class JsseSocketFactory extends SocketFactory
{
  /**
   * setSslContext must be called before any createSocket; layer uses the context without a null
   * check.
   */
  private SSLContext sslContext = null;

  public JsseSocketFactory(IKeyMonitor p_aIKeyMonitor, SSLParamBean p_aBean)
  {
    super(p_aIKeyMonitor, p_aBean);
  }

  public void setSslContext(SSLContext p_aSslContext)
  {
    this.sslContext = p_aSslContext;
  }

  public Socket createSocket(String p_aHost, int p_aPort, InetAddress p_aInetAddress, int p_aPort1)
    throws IOException, UnknownHostException
  {
    // The local address and port go only to the plain connection; the SSL layer needs just the
    // remote host and port.
    return layer(super.createSocket(p_aHost, p_aPort, p_aInetAddress, p_aPort1), p_aHost, p_aPort);
  }

  public Socket createSocket(String p_aHost, int p_aPort) throws IOException, UnknownHostException
  {
    return layer(super.createSocket(p_aHost, p_aPort), p_aHost, p_aPort);
  }

  /**
   * The handshake handler checks the certificate against host.
   */
  private Socket layer(Socket plain, String host, int port) throws IOException
  {
    // autoClose true: closing the SSL socket also closes the plain one. host goes to JSSE for
    // server name indication and session reuse.
    SSLSocket socket = (SSLSocket) sslContext.getSocketFactory().createSocket(plain, host, port, true);
    // Protocols and cipher suites must be set before the handshake, which fixes them for the
    // session.
    applySettingsTo(socket);
    // Without an explicit handshake, JSSE runs it on the first read or write, bypassing the
    // handshake handler.
    if (isHandShake())
    {
      Context.getLogger().getLogger(LOG_SIGNATURE).debug("socket factory", "handshake with " + host + ":" + port);
      getHandshakeHandler().doHandshake(socket, host);
    }
    return socket;
  }

  /**
   * Only the configured protocols and cipher suites that this runtime supports are enabled;
   * without a configuration the runtime's defaults stay.
   */
  private void applySettingsTo(SSLSocket socket)
  {
    if (getEnabledProtocols() != null)
    {
      socket.setEnabledProtocols(getEnabledProtocols(socket.getSupportedProtocols()));
    }
    if (getEnabledCiphers() != null)
    {
      socket.setEnabledCipherSuites(getEnabledCiphers(socket.getSupportedCipherSuites()));
    }
  }
}
