/*
 * Creates plain, unencrypted java.net.ServerSocket instances with no TLS layer, logging each
 * request under the FACT signature. The handshake flag, handshake handler and enabled cipher list
 * are only stored and returned; none of the createServerSocket variants reads them. Handshakes are
 * refused with an IOException, and no session cache is offered.
 */
package com.soltenor.security.ssl.net;

import com.soltenor.security.base.IServerSocketFactory;
import com.soltenor.security.base.SessionCache;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;

public class ServerSocketFactory implements IServerSocketFactory
{
  /**
   * Defaults to true, but it only changes what isHandShake returns, since doHandshake throws in
   * every case.
   */
  boolean    handShake = true;

  HandshakeHandler  handler = null;

  /**
   * Stays null until setEnabledCiphers is called; the array reference is kept as given.
   */
  String[] enabledCiphers = null;

  protected static final String LOG_SIGNATURE = "FACT";



  public ServerSocketFactory()
  {
    super();
  }

  public ServerSocket createServerSocket(int p_aPort) throws IOException
  {
    Context.logger.getLogger(LOG_SIGNATURE).debug( "server socket factory", "port: " + p_aPort);
    // Port 0 lets the system pick a free port, as java.net.ServerSocket does.
    return(new java.net.ServerSocket(p_aPort));
  }

  public ServerSocket createServerSocket( int p_aPort, int backlog ) throws IOException
  {
    Context.logger.getLogger(LOG_SIGNATURE).debug( "server socket factory", "port: " + p_aPort + " backlog: " + backlog );
    return(new java.net.ServerSocket( p_aPort, backlog));
  }

  public ServerSocket createServerSocket( int p_aPort, int p_aBacklog, InetAddress p_aInetAddress )
                throws IOException
  {
    Context.logger.getLogger(LOG_SIGNATURE).debug( "server socket factory", "port: " + p_aPort + " backlog: " + p_aBacklog + " bindAddr: " + p_aInetAddress );
    return(new java.net.ServerSocket( p_aPort, p_aBacklog, p_aInetAddress ));
  }

  /**
   * A plain server socket factory does not support handshakes.
   */
  public void doHandshake( java.net.Socket p_aSocket ) throws IOException
  {
    // Always throws, so a caller that tries a handshake on a plain factory gets an IOException
    // rather than a silent no-op.
    throw( new IOException("plain server socket factory"));
  }

public boolean isHandShake()
{
  return(this.handShake);  
}

public void setHandShake(boolean p_aHandShake)
{
  this.handShake = p_aHandShake;
}


public HandshakeHandler getHandshakeHandler()
{
  return(handler);
}

public void setHandshakeHandler(HandshakeHandler p_aHandshakeHandler)
{
  handler = p_aHandshakeHandler;
}

public SessionCache createSessionCache(int p_aCacheSize )
{
  // no session cache is provided by the plain server socket factory
  return(null);
}

public String[] getEnabledCiphers(){return(this.enabledCiphers);}

public void setEnabledCiphers(String[] p_aEnabledCiphers)
{
  this.enabledCiphers = p_aEnabledCiphers;
}



}
