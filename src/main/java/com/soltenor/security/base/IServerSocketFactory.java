package com.soltenor.security.base;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Creates server sockets; implementations decide whether SSL is layered on top.
 */
public interface IServerSocketFactory
{
	/**
	 * The overloads add a listen backlog and a local interface to bind, as in
	 * java.net.ServerSocket.
	 */
	public ServerSocket createServerSocket( final int  localPort )
	throws IOException;
	
	public ServerSocket createServerSocket( final int  localPort, 
			                                final int  backlog )
	throws IOException;
	
	public ServerSocket createServerSocket( final int      localPort, 
			                                final int      backlog, 
			                                final InetAddress ifAddress ) 
	throws IOException;

	/**
	 * Perform the SSL-Handshake.
	 * 
	 * @param socket
	 * @throws IOException
	 *             if there are communication failures while running handshake
	 */
	public void doHandshake(Socket socket)
	throws IOException;

	/**
	 * Create a session instance for an optional client side cache of SSL
	 * sessions.
	 * 
	 * @param initialCapacity
	 *            size of the session cache
	 * @return the generated session cache instance
	 */
	public SessionCache createSessionCache(int initialCapacity);
}
