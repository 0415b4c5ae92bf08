/*
 * Performs the server side of a TLS handshake on an existing SSLSocket: doHandshake(Socket) puts
 * it in server mode, applies the client-certificate setting from wantAuth, registers this object
 * as completion listener and waits; the variant taking a host name always throws.
 */
package com.soltenor.security.ssl.jsse;

import com.soltenor.security.ssl.net.Context;

import java.io.IOException;
import java.net.Socket;

import javax.net.ssl.SSLSocket;

public class ServerHandshakeImpl extends HandshakeImpl
{
  boolean wantAuth = false;
  protected final String LOG_SIGNATURE = "ServerHandshake";

  public ServerHandshakeImpl()
  {
  }


  @Override
  public void doHandshake( Socket socket, String hostname ) throws IOException
  {
    throw new IOException( "ServerHandshakeImpl.doHandshake(Socket, Peername) not implemented" );
  }


  @Override
  public void doHandshake( Socket socket ) throws IOException
  {
    // Any socket that is not an SSLSocket is rejected before the cast.
    if ( socket instanceof SSLSocket )
    {
    } else throw new IOException( "not a javax.net.ssl.SSLSocket" );

    SSLSocket sslsocket = (SSLSocket) socket;

    // A true wantAuth makes client certificates required, not merely requested.
    sslsocket.setNeedClientAuth( isWantAuth() );
    sslsocket.setUseClientMode( false );
    sslsocket.addHandshakeCompletedListener( this );
    waitForHandshakeCompleted( sslsocket );
  }

  public boolean isWantAuth()
  {
    return wantAuth;
  }

  public void setWantAuth( boolean wantAuth )
  {
    final String FN="request client certificates";
    Context.getLogger().getLogger(LOG_SIGNATURE).trace(FN,
    		" begin" );
    this.wantAuth = wantAuth;
    Context.getLogger().getLogger(LOG_SIGNATURE).trace(FN,
    		" end (is " + this.wantAuth + ")" );
  }
}
