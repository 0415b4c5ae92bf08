package com.soltenor.security.ssl.jsse;

import com.soltenor.security.ssl.net.Context;
import com.soltenor.security.ssl.net.ServerSocketFactory;
import com.soltenor.security.ssl.util.SupportedSettings;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;

/**
 * Server socket factory for JSSE: SSL server sockets of the configured SSLContext with the
 * configured cipher suites; accepted sockets are handshaken through the handshake handler.
 */
public class JsseServerSocketFactory extends ServerSocketFactory
{
  private SSLContext sslContext = null;

  /** client certificates are asked for, but a client without one is still accepted */
  private boolean wantAuth = false;

  public JsseServerSocketFactory()
  {
    super();
  }

  public void setSslContext(SSLContext p_aSslContext)
  {
    this.sslContext = p_aSslContext;
  }

  public void setWantAuth(boolean p_aWantAuth)
  {
    this.wantAuth = p_aWantAuth;
  }

  public ServerSocket createServerSocket(int p_aPort) throws IOException
  {
    Context.logger.getLogger(LOG_SIGNATURE).debug( "server socket factory", "ssl port: " + p_aPort);
    return applySettingsTo((SSLServerSocket) sslContext.getServerSocketFactory().createServerSocket(p_aPort));
  }

  public ServerSocket createServerSocket(int p_aPort, int backlog) throws IOException
  {
    Context.logger.getLogger(LOG_SIGNATURE).debug( "server socket factory", "ssl port: " + p_aPort + " backlog: " + backlog );
    return applySettingsTo((SSLServerSocket) sslContext.getServerSocketFactory().createServerSocket(p_aPort, backlog));
  }

  public ServerSocket createServerSocket(int p_aPort, int p_aBacklog, InetAddress p_aInetAddress) throws IOException
  {
    Context.logger.getLogger(LOG_SIGNATURE).debug( "server socket factory", "ssl port: " + p_aPort + " backlog: " + p_aBacklog + " bindAddr: " + p_aInetAddress );
    return applySettingsTo((SSLServerSocket) sslContext.getServerSocketFactory().createServerSocket(p_aPort, p_aBacklog, p_aInetAddress));
  }

  /**
   * Runs the handshake of an accepted socket when isHandShake() is set.
   */
  public void doHandshake(Socket p_aSocket) throws IOException
  {
    if (isHandShake())
    {
      getHandshakeHandler().doHandshake(p_aSocket);
    }
  }

  private ServerSocket applySettingsTo(SSLServerSocket socket)
  {
    socket.setWantClientAuth(wantAuth);
    if (getEnabledCiphers() != null)
    {
      socket.setEnabledCipherSuites(new SupportedSettings().add(socket.getSupportedCipherSuites()).match(getEnabledCiphers()));
    }
    return socket;
  }
}
