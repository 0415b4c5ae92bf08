/*
 * Builds plain, unencrypted java.net.Socket connections configured from an SSLParamBean. The
 * constructor reads the connection timeout and the minimum socket buffer sizes from the bean once.
 * Each createSocket variant then makes a new Socket, applies the buffer sizes, binds to a local
 * address if one is given, and connects through connect(), which uses the timeout only when one is
 * set. Keep-alive is copied onto the socket afterwards. Cipher, protocol and handshake settings
 * are only stored for callers, and doHandshake throws.
 */
package com.soltenor.security.ssl.net;

import com.soltenor.security.base.ISocketFactory;
import com.soltenor.security.base.SessionCache;
import com.soltenor.security.base.SocketConfiguration;
import com.soltenor.security.base.SocketConnectionTimeout;
import com.soltenor.security.ssl.util.SupportedSettings;
import com.soltenor.util.NotFoundException;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.UnknownHostException;
import java.util.Collection;

public class SocketFactory implements ISocketFactory
{
  boolean                 handShake = true;

  /**
   * Defaults to false; each createSocket copies the current value onto its socket, so a change
   * affects only sockets created afterwards.
   */
  boolean                 keepAlive = false;

  IKeyMonitor        keyMonitor = null;

  /**
   * Starts unset, so connect() falls back to a blocking connect with no timeout until the bean or
   * setSoTimeout supplies a value.
   */
  SocketConnectionTimeout     connectionTimeout = new SocketConnectionTimeout();

  /**
   * Stays -1 when the bean gives no value; it is passed unchanged to SocketConfiguration for every
   * socket, so that class decides what -1 means.
   */
  int     bufferSizes = -1;
  
  HandshakeHandler                 handler = null;

  /**
   * Null until set; getEnabledCiphers(String[]) matches the caller's defaults against this list.
   */
  String[]                enabledCiphers = null;
  String[]                enabledProtocols = null;

  /**
   * Static, so the logger signature is shared by every SocketFactory instance.
   */
  protected static String LOG_SIGNATURE = "FACT";

  /**
   * A null bean is accepted: both init methods then only log, leaving the timeout unset and the
   * buffer sizes at -1. The key monitor may be null as well.
   */
  public SocketFactory(IKeyMonitor p_aIKeyMonitor, SSLParamBean p_aBean)
  {
    keyMonitor = p_aIKeyMonitor;
    initSoTimeoutFrom( p_aBean );
    initSoBufSizesFrom( p_aBean );
    Context.logger.getLogger(LOG_SIGNATURE).debug( "socket factory", "socket factory created" );
  }
  
  /**
   * Reads the connection timeout from the bean.
   * 
   * @param p_aBean
   */
  private void initSoTimeoutFrom( SSLParamBean p_aBean )
  {
    try
    {
      if( p_aBean != null )
      {
        // A bean value of 5000 makes every later connect() wait at most 5000 ms; a
        // NotFoundException from the bean skips this and leaves the timeout unset.
        setSoTimeout(Integer.valueOf(p_aBean.getConnectionTimeout()));
        Context.logger.getLogger(LOG_SIGNATURE).debug( "socket factory", "socket timeout of "+connectionTimeout.value()+" ms requested" );
      }
      else
      {
        Context.logger.getLogger(LOG_SIGNATURE).debug( "socket factory", "no socket timeout requested" );
      }
    }
    catch( NotFoundException nfe )
    {
      Context.logger.getLogger(LOG_SIGNATURE).debug( "socket factory", "no socket timeout requested" );
    }
  }
  
//-------------------------------------------------------------------------
  private void initSoBufSizesFrom( SSLParamBean p_aBean )
  {
    try
    {
      if( p_aBean != null )
      {
    	// If the bean throws NotFoundException the field keeps -1.
    	bufferSizes = p_aBean.getSocketBufferSizes(); 
        Context.logger.getLogger(LOG_SIGNATURE).debug( "socket factory", "min socket buffer sizes of "+bufferSizes+" bytes requested" );
      }
      else
      {
        Context.logger.getLogger(LOG_SIGNATURE).debug( "socket factory", "no socket buffer size requested" );
      }
    }
    catch( NotFoundException nfe )
    {
      Context.logger.getLogger(LOG_SIGNATURE).debug( "socket factory", "no socket buffer size requested" );
    }
  }



  public Socket createSocket() throws IOException
  {
    Context.logger.getLogger(LOG_SIGNATURE).warning( "socket factory", "createSocket() NOT IMPLEMENTED YET" );
    
    // The socket is returned unconnected, so a caller that connects it directly does not go
    // through connect() and its timeout. Keep-alive is set here before any connection.
    Socket socket = new java.net.Socket();

    applySocketOptionsTo(  socket );
    try
    {
      socket.setKeepAlive(this.isKeepAlive());
      Context.getLogger().getLogger(LOG_SIGNATURE).debug("socket factory", "setKeepAlive("+socket.getKeepAlive()+")");

    // ignore it if the method is not implemented
    }
    catch (java.lang.NoSuchMethodError nsme) {}
    return( socket );
  }
  
//-------------------------------------------------------------------------
  public Socket createSocket(InetAddress p_aInetAddress, int p_aPort, InetAddress p_aInetAddress1, int p_aPort1) throws IOException
  {
    Context.logger.getLogger(LOG_SIGNATURE).debug( "socket factory", "arg0: "+p_aInetAddress+" arg1: "+p_aPort+" arg2: "+p_aInetAddress1);
	Socket socket = new java.net.Socket();
    
	applySocketOptionsTo(  socket );
	
    // Binding must come before connecting, because connect would otherwise bind to an automatic
    // local address. A local port of 0 lets the system choose one, and a null address means the
    // wildcard address.
    socket.bind(new InetSocketAddress( p_aInetAddress1, p_aPort1 ));
    // Going through connect() applies the configured timeout to this connection.
    connect( socket, new InetSocketAddress( p_aInetAddress, p_aPort ) );

    try{
      // Keep-alive is applied only after connect() returns, so it is never reached if the
      // connection fails.
      socket.setKeepAlive(this.isKeepAlive());
      Context.getLogger().getLogger(LOG_SIGNATURE).debug("socket factory", "setKeepAlive("+socket.getKeepAlive()+")");

    } catch (java.lang.NoSuchMethodError nsme){
    // ignore it if the method is not implemented
    }
    return socket;
  }

  public Socket createSocket( InetAddress p_aInetAddress, int p_aPort) throws IOException
  {
    Context.logger.getLogger(LOG_SIGNATURE).debug( "socket factory", "arg0: "+p_aInetAddress+" arg1: "+p_aPort);

    Socket socket = new java.net.Socket();

    applySocketOptionsTo(  socket );
	connect( socket, new InetSocketAddress( p_aInetAddress, p_aPort ) );


    try{
      socket.setKeepAlive(this.isKeepAlive());
      Context.getLogger().getLogger(LOG_SIGNATURE).debug("socket factory", "setKeepAlive("+socket.getKeepAlive()+")");

    }
    catch (java.lang.NoSuchMethodError nsme){
     // ignore it if the method is not implemented
    }
    return( socket );
  }

  public Socket createSocket( String p_aHost, int p_aPort, InetAddress p_aInetAddress, int p_aPort1)
                throws IOException, UnknownHostException
  {
    Context.logger.getLogger(LOG_SIGNATURE).debug( "socket factory", "arg0: "+p_aHost+" arg1: "+p_aPort+" arg2: "+p_aInetAddress+" arg3: "+p_aPort1);
    Socket socket = new java.net.Socket();

    applySocketOptionsTo(  socket );
    socket.bind(new InetSocketAddress( p_aInetAddress, p_aPort1 ));

    // InetSocketAddress resolves the host name when it is built; if the name cannot be resolved,
    // Socket.connect throws UnknownHostException.
    connect( socket, new InetSocketAddress( p_aHost, p_aPort ) );


    try{
      socket.setKeepAlive(this.isKeepAlive());
      Context.getLogger().getLogger(LOG_SIGNATURE).debug("socket factory", "setKeepAlive("+socket.getKeepAlive()+")");

    }
    catch (java.lang.NoSuchMethodError nsme){
    // ignore it if the method is not implemented
    }
    return( socket );
  }
//-------------------------------------------------------------------------
  public Socket createSocket( String p_aHost, int p_aPort )
                throws IOException, UnknownHostException
  {
    Context.logger.getLogger(LOG_SIGNATURE).debug( "socket factory", "arg0: "+p_aHost+" arg1: "+p_aPort);
    Socket socket = new java.net.Socket();
    applySocketOptionsTo(  socket );

    connect( socket, new InetSocketAddress( p_aHost, p_aPort ) );


    try{
      socket.setKeepAlive(this.isKeepAlive());
      Context.getLogger().getLogger(LOG_SIGNATURE).debug("socket factory", "setKeepAlive("+socket.getKeepAlive()+")");

    }
    catch (java.lang.NoSuchMethodError nsme){
    // ignore it if the method is not implemented
    }
    return( socket );
  }

//-------------------------------------------------------------------------
  public Socket createSocket( String p_aHost, int p_aPort, SessionCache cache )
    throws IOException, UnknownHostException
  {
    // The session cache is not used by plain sockets; the call is the same as the two-argument
    // host and port variant.
    return(createSocket( p_aHost, p_aPort));
  }

//-------------------------------------------------------------------------
  public  Socket createSocket( Socket socket, String host, int port )
    throws IOException, UnknownHostException
  {
    // The given socket is returned as it is; host and port are not used and nothing is layered
    // over the connection.
    return(socket);
  }

//-------------------------------------------------------------------------
  public void doHandshake( Socket p_aSocket ) throws IOException
  {
    // Plain sockets have no handshake, so any handshake request fails with an IOException.
    throw( new IOException("plain socket factory"));
  }

  //-------------------------------------------------------------------------
  protected void addCAFingerprints(Collection<String> p_aFingerprintCollection)
  {
	// Only logs a warning; the collection is not read or stored.
	Context.logger.getLogger(LOG_SIGNATURE).warning( "socket factory", "adding of fingerprints not allowed: security is off" );
  }
  
  //-------------------------------------------------------------------------
  public boolean isHandShake()
  {
    return(this.handShake);
  }

  //-------------------------------------------------------------------------
  public void setHandShake(boolean p_aHandShake)
  {
    this.handShake = p_aHandShake;
  }

  //-------------------------------------------------------------------------
  public boolean isKeepAlive()
  {
    return keepAlive;
  }

  //-------------------------------------------------------------------------
  public void setKeepAlive(boolean keepAlive)
  {
    this.keepAlive = keepAlive;
  }

  //-------------------------------------------------------------------------
  public IKeyMonitor getKeyMonitor()
  {
    return(this.keyMonitor);
  }

  //-------------------------------------------------------------------------
  public void setKeyMonitor(IKeyMonitor p_aKeyMonitor)
  {
    this.keyMonitor = p_aKeyMonitor;
  }

  //-------------------------------------------------------------------------
  public HandshakeHandler getHandshakeHandler()
  {
    return(this.handler);
  }

  //-------------------------------------------------------------------------
  public void setHandshakeHandler(HandshakeHandler p_aHandshakeHandler)
  {
    this.handler = p_aHandshakeHandler;
  }

  //-------------------------------------------------------------------------
  public Socket createSocket(String p_aHost, int p_aPort, InetAddress p_aInetAddress, int p_aPort1, SessionCache p_aCache) throws IOException, UnknownHostException
  {
    return(createSocket( p_aHost, p_aPort, p_aInetAddress, p_aPort1 ));
  }

//-------------------------------------------------------------------------
  public String[] getEnabledCiphers()
  {
    return(this.enabledCiphers);
  }

  //-------------------------------------------------------------------------
  public String[] getEnabledProtocols()
  {
    return(this.enabledProtocols);
  }

  //-------------------------------------------------------------------------
  public String[] getEnabledCiphers(String[] p_aDefaultCipherArray)
  {
    // Loads the caller's default ciphers into a SupportedSettings and returns its match against
    // the configured list. How a null configured list is handled is left to SupportedSettings.
    SupportedSettings pref = new SupportedSettings();
    pref.add(p_aDefaultCipherArray);
    return(pref.match(this.enabledCiphers));
  }

  //-------------------------------------------------------------------------
  public String[] getEnabledProtocols(String[] p_aDefaultProtocolArray)
  {
    // Works the same way as the cipher version, using the caller's default protocols and the
    // configured protocol list.
    SupportedSettings pref = new SupportedSettings();
    pref.add(p_aDefaultProtocolArray);
    return(pref.match(this.enabledProtocols));
  }

  //-------------------------------------------------------------------------
  public void setEnabledCiphers(String[] p_aEnabledCiphers)
  {
    this.enabledCiphers = p_aEnabledCiphers;
  }

  //-------------------------------------------------------------------------
  public void setEnabledProtocols(String[] p_aEnabledProtocols)
  {
    this.enabledProtocols = p_aEnabledProtocols;
  }
  
  //-------------------------------------------------------------------------
  public void setSoTimeout(int p_aValue)
  {
    // Can be called after construction to replace the bean's value, for example
    // setSoTimeout(3000), which then applies to every later connect().
    connectionTimeout.setTimeoutValue(p_aValue);
  }
  //-------------------------------------------------------------------------
  private void applySoTimeoutTo(Socket socket)
  {
    // the connection timeout is applied in connect()
  }
//-------------------------------------------------------------------------
  private void applySocketOptionsTo(Socket socket)
  {
	// Runs before any bind or connect, so the options are in place for the whole connection.
	applySoTimeoutTo( socket );
	applyBufferSizesTo( socket );
  }
  
  //-------------------------------------------------------------------------
  private void applyBufferSizesTo(Socket socket)
  {
	SocketConfiguration  conf = new SocketConfiguration();
	// A new SocketConfiguration is made for each socket and given the factory-wide minimum buffer
	// size.
	conf.requestMinBufferSizesFor(socket, this.bufferSizes);
  }
//-------------------------------------------------------------------------
  /**
   * Connects the socket, using the connection timeout if one is set.
   */
  protected void connect(Socket socket, SocketAddress socketAddress) throws IOException
  {
    // When a timeout is set, for example 3000, the connect call gives up after 3000 ms with a
    // SocketTimeoutException. Otherwise the plain connect blocks until it succeeds or fails.
    if(connectionTimeout.isSet())
    {
      socket.connect(socketAddress, connectionTimeout.value());
    }
    else
    {
      socket.connect(socketAddress);
    }
  }
}
