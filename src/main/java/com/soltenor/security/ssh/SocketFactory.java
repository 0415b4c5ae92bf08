package com.soltenor.security.ssh;

import com.soltenor.security.base.ISocketFactory;
import com.soltenor.security.base.SessionCache;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Class SocketFactory, implements ISocketFactory for SSH sockets
 *
 */
public class SocketFactory implements ISocketFactory {

  protected static final String SIGNATURE = "Socket Factory";

  protected static final String LOG_SIGNATURE = "FACT";

  /**
   * When set, this context is installed as the static initial context of Socket before each
   * creation, which affects all later sockets too.
   */
  private Context initialContext = null;

  /**
   * public Constructor
   */
  public SocketFactory() {
	Context.getLogger().getLogger(LOG_SIGNATURE).debug(SIGNATURE, "socket factory created");
  }

  /**
   * public constructor that takes a context object
   * @param context
   */
  public SocketFactory(Context context) {
    this.initialContext = context;
	Context.getLogger().getLogger(LOG_SIGNATURE).debug(SIGNATURE, "socket factory with initial context created");
  }

  /**
   * createSocket() not available for ssh Socket
   * @return java.net.Socket
   * @throws IOException
   */
  public java.net.Socket createSocket() throws IOException {
	  Context.getLogger().getLogger(LOG_SIGNATURE).warning(SIGNATURE, "create Socket() not available for ssh Socket");
    // Returns a plain unconnected java.net.Socket with no SSH layer.
    return new java.net.Socket();
  }

  /**
   * Creates the ssh Socket
   * @param address java.net.InetAddress, the target server
   * @param port the TCP port, default is 22 (SSH_PORT)
   * @param localAddress java.net.InetAddress
   * @param localPort int, local port to forward if not 0
   * @return java.net.Socket
   * @throws IOException
   */
  public java.net.Socket createSocket(InetAddress address, int port,
      InetAddress localAddress, int localPort) throws IOException {
	  Context.getLogger().getLogger(LOG_SIGNATURE).debug(SIGNATURE, "createSocket(" + address + ", " + port + ", " + localAddress + ", " + localPort + ")");
    if (initialContext != null) {
      Socket.initContext(initialContext);
    }
    return new Socket(address, port, localAddress, localPort);

  }

  /**
   * createSocket()
   * @param address java.net.InetAddress, target host
   * @param port int, the TCP port, default is 22 (SSH_PORT)
   * @return java.net.Socket
   * @throws IOException
   */
  public java.net.Socket createSocket(InetAddress address, int port) throws IOException {
	  Context.getLogger().getLogger(LOG_SIGNATURE).debug(SIGNATURE, "createSocket(" + address + ", " + port + ")");
    if (initialContext != null) {
      Socket.initContext(initialContext);
    }
    return new Socket(address, port);
  }

  /**
   * createSocket()
   * @param host String
   * @param port int
   * @param localHost java.net.InetAddress
   * @param localPort int
   * @return java.net.Socket 
   * @throws IOException
   * @throws UnknownHostException
   */
  public java.net.Socket createSocket(String host, int port, InetAddress localHost,
      int localPort) throws IOException, UnknownHostException {
	  Context.getLogger().getLogger(LOG_SIGNATURE).debug(SIGNATURE, "createSocket(" + host + ", " + port + ", " + localHost + ", " + localPort + ")");
    if (initialContext != null) {
      Socket.initContext(initialContext);
    }
    return new Socket(host, port, localHost, localPort);

  }

  /**
   * createSocket()
   * @param host String
   * @param port int
   * @return java.net.Socket 
   * @throws IOException
   * @throws UnknownHostException
   */
  public java.net.Socket createSocket(String host, int port) throws IOException,
      UnknownHostException {
	Context.getLogger().getLogger(LOG_SIGNATURE).debug(SIGNATURE, "createSocket(" + host + ", " + port + ")");
    if (initialContext != null) {
      Socket.initContext(initialContext);
    }

    return new Socket(host, port);

  }

  /**
   * doHandshake(), not implemented -> nothing
   * @param socket java.net.Socket
   * @throws IOException
   */
  public void doHandshake(java.net.Socket socket) throws IOException {
    // nothing

  }

  /**
   * createSocket()
   * @param transportSocket java.net.Socket, only logged
   * @param hostname String
   * @param port int
   * @return Socket 
   * @throws IOException
   * @throws UnknownHostException
   */
  public java.net.Socket createSocket(java.net.Socket transportSocket,
      String hostname, int port) throws IOException, UnknownHostException {
	// The transport socket is only logged; a new SSH connection to hostname and port is opened
	// instead of layering over it.
	Context.getLogger().getLogger(LOG_SIGNATURE).debug(SIGNATURE, "createSocket(" + transportSocket.toString() + ", " + hostname + ", " + port + ")");
    if (initialContext != null) {
      Socket.initContext(initialContext);
    }

    return new Socket(hostname, port);

  }

  /**
   * @return Returns the context.
   */
  public Context getInitialContext() {
    return initialContext;
  }

  /**
   * @param context The context to set.
   */
  public void setInitialContext(Context context) {
    this.initialContext = context;
  }

/**
 * Session caching is not supported; callers receive null instead of a socket.
 */
public java.net.Socket createSocket(String host, int port, SessionCache cache)
		throws IOException, UnknownHostException {
	
	// session caching is not supported
	
	return null;
}

public java.net.Socket createSocket(String host, int port, InetAddress localAddress,
		int localPort, SessionCache cache) throws IOException, UnknownHostException {
	
	// session caching is not supported
		
	return null;
}

}
