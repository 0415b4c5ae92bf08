package com.soltenor.security.ssl.jsse;

import com.soltenor.security.ssl.net.ServerSocketFactory;

import javax.net.ssl.SSLContext;

/**
 * Server socket factory for JSSE: keeps the SSLContext and the client authentication setting
 * that SecurityFactory configures. Nothing asks it for server sockets.
 */
public class JsseServerSocketFactory extends ServerSocketFactory
{
  private SSLContext sslContext = null;

  /** client certificates are asked for, but a client without one is still accepted */
  private boolean wantAuth = false;

  /**
   * Until SecurityFactory sets them there is no SSLContext and client certificates are not asked
   * for.
   */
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
}
