package com.soltenor.security.base;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;

/**
 * Client socket creation; the overloads follow javax.net.SocketFactory, plus variants that carry a
 * session cache.
 */
public interface ISocketFactory
{
	/**
	 * Create an unconnected socket.
	 * 
	 * @return the created socket instance
	 */
	public Socket createSocket() 
	throws IOException;

	/**
	 * Connects to host:port from the given local address and port.
	 */
	public Socket createSocket( final InetAddress host, 
			                    final int         port, 
			                    final InetAddress localAddress, 
			                    final int         localPort )
	throws IOException, 
	       UnknownHostException;
	
	public Socket createSocket( final InetAddress host, 
                                final int         port ) 
	throws IOException, 
	       UnknownHostException;
	
	public Socket createSocket( final String host, 
			                    final int    port, 
			                    final InetAddress localAddress, 
			                    final int         localPort )
	throws IOException, 
	       UnknownHostException;
	
	/**
	 * Reuse session cache from client socket.
	 * 
	 * @param host
	 *            host name
	 * @param port
	 *            port number
	 * @param localAddress
	 *            local address
	 * @param localPort
	 *            local port number
	 * @param cache
	 *            client session cache
	 * @return client socket instance
	 * @throws IOException
	 * @throws UnknownHostException
	 */
	public Socket createSocket( final String       host, 
			                    final int          port, 
			                    final InetAddress  localAddress, 
			                    final int          localPort, 
			                    final SessionCache cache )
	throws IOException, UnknownHostException;
	
	/**
	 * Create a connected socket to {@code host}:{@code port}.
	 * 
	 * @param host
	 *            host name
	 * @param port
	 *            port number
	 */
	public Socket createSocket( final String host, 
			                    final int    port )
	throws IOException, UnknownHostException;
	
	/**
	 * Create a connected socket to {@code host}:{@code port} with a client
	 * session cache.
	 * 
	 * @param host
	 *            host name
	 * @param port
	 *            port number
	 * @param clientCache
	 *            client session cache
	 */
	public Socket createSocket( final String       host, 
			                    final int          port, 
			                    final SessionCache clientCache )
		throws IOException, UnknownHostException;
	
	/**
	 * Layers a new socket over an already connected proxy socket, with host and port naming the
	 * final target.
	 */
	public Socket createSocket( final Socket proxySocket,
			                    final String host, 
			                    final int    port )
		throws IOException, UnknownHostException;
	
	/**
	 * Perform the SSL-Handshake.
	 * 
	 * @param socket
	 * @throws IOException
	 *             if there are communication failures while running handshake
	 */
	public void doHandshake(Socket socket)
		throws IOException;
}
