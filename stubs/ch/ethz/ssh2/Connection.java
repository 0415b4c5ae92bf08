/*
 * Stands in for ch.ethz.ssh2.Connection of the modified ganymed-ssh2 the project was built
 * against. Beyond 262's Connection it has getSocket(), getServerWelcome(), the static
 * softwareversion and authenticate(IAuthenticationData), which runs gssapi-with-mic through the
 * project's own GSSContextCreator and ssh/gssapi/packets classes. As it shadows 262's class of
 * the same name it carries every member the project and 262's own classes call (openSession);
 * the SSH work is done by 262's public transport, authentication and channel classes.
 */
package ch.ethz.ssh2;

import ch.ethz.ssh2.auth.AuthenticationManager;
import ch.ethz.ssh2.auth.IAuthenticationData;
import ch.ethz.ssh2.channel.ChannelManager;
import ch.ethz.ssh2.crypto.CryptoWishList;
import ch.ethz.ssh2.log.Logger;
import ch.ethz.ssh2.packets.PacketUserauthFailure;
import ch.ethz.ssh2.packets.Packets;
import ch.ethz.ssh2.packets.TypesReader;
import ch.ethz.ssh2.transport.ClientKexManager;
import ch.ethz.ssh2.transport.ClientServerHello;
import ch.ethz.ssh2.transport.ClientTransportManager;
import ch.ethz.ssh2.transport.KexManager;
import ch.ethz.ssh2.transport.MessageHandler;
import ch.ethz.ssh2.transport.TransportConnection;
import ch.ethz.ssh2.util.TimeoutService;

import com.soltenor.security.gssapi.GSSContextCreator;
import com.soltenor.security.gssapi.IGSSMessageReceiver;
import com.soltenor.security.gssapi.IGSSMessageSender;
import com.soltenor.security.ssh.gssapi.packets.GSSPackets;
import com.soltenor.security.ssh.gssapi.packets.PacketUserauthGssapiError;
import com.soltenor.security.ssh.gssapi.packets.PacketUserauthGssapiExchangeComplete;
import com.soltenor.security.ssh.gssapi.packets.PacketUserauthGssapiMic;
import com.soltenor.security.ssh.gssapi.packets.PacketUserauthGssapiToken;
import com.soltenor.security.ssh.gssapi.packets.PacketUserauthRequestGssapi;
import com.soltenor.security.ssh.gssapi.packets.SSHMicBase;

import java.io.CharArrayWriter;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.ietf.jgss.GSSException;

/**
 * A client connection to an SSH-2 server: connect, authenticate, then open sessions.
 */
public class Connection
{
	/**
	 * The software version in the identification string ("SSH-2.0-" + softwareversion) of the
	 * connections made after it is set. It must contain no '-' or spaces.
	 */
	public static String softwareversion = "Ganymed_" + Version.getSpecification();

	private static final Logger log = Logger.getLogger(Connection.class);

	private static final String SERVICE = "ssh-connection";

	/** the order of the methods tried when the data names none */
	private static final String[] DEFAULT_AUTH_MECHS = { "gssapi-with-mic", "publickey", "keyboard-interactive", "password" };

	private final String hostname;
	private final int port;
	private final List<ConnectionMonitor> connectionMonitors = new ArrayList<ConnectionMonitor>();
	private final SecureRandom rnd = new SecureRandom();

	private Transport tm = null;
	private AuthenticationManager am = null;
	private ChannelManager cm = null;
	private boolean authenticated = false;

	public Connection(String hostname, int port)
	{
		this.hostname = hostname;
		this.port = port;
	}

	public synchronized void addConnectionMonitor(ConnectionMonitor monitor)
	{
		// A null monitor is added here; ganymed-ssh2 throws IllegalArgumentException for it.
		connectionMonitors.add(monitor);
	}

	/**
	 * Connects and runs the first key exchange, in which the verifier checks the server's host
	 * key.
	 * 
	 * @param connectTimeout milliseconds for the TCP connect and the server's identification, 0
	 *        for none
	 * @param kexTimeout milliseconds for the whole key exchange, 0 for none; when it runs out a
	 *        SocketTimeoutException is thrown
	 */
	public synchronized ConnectionInfo connect(ServerHostKeyVerifier verifier, int connectTimeout, int kexTimeout)
			throws IOException
	{
		// This stub throws neither on a negative timeout nor on a second connect, unlike
		// ganymed-ssh2, which throws on both; a negative kexTimeout here sets no timer.
		final Transport transport = new Transport();
		tm = transport;
		transport.setSoTimeout(connectTimeout);
		transport.setConnectionMonitors(connectionMonitors);

		final SocketTimeoutException timeout = new SocketTimeoutException("The key exchange did not finish within "
				+ kexTimeout + " milliseconds");
		TimeoutService.TimeoutToken token = null;
		if (kexTimeout > 0)
		{
			token = TimeoutService.addTimeoutHandler(System.currentTimeMillis() + kexTimeout, new Runnable()
			{
				public void run()
				{
					transport.close(timeout, false);
				}
			});
		}
		try
		{
			transport.connect(hostname, port, softwareversion, new CryptoWishList(), verifier, new DHGexParameters(),
					connectTimeout, rnd);
			ConnectionInfo info = transport.getConnectionInfo(1);
			if (token != null)
			{
				TimeoutService.cancelTimeoutHandler(token);
			}
			return info;
		}
		catch (IOException e)
		{
			if (token != null)
			{
				TimeoutService.cancelTimeoutHandler(token);
			}
			close(e);
			if (transport.getReasonClosedCause() == timeout)
			{
				throw timeout;
			}
			throw e;
		}
	}

	/**
	 * The identification string the server sent, e.g. "SSH-2.0-OpenSSH_9.2p1".
	 */
	public synchronized String getServerWelcome()
	{
		return tm.serverWelcome;
	}

	/**
	 * The TCP socket under the connection; null before connect and after close.
	 */
	public synchronized Socket getSocket()
	{
		return (tm == null) ? null : tm.socket();
	}

	public synchronized int getPort()
	{
		return port;
	}

	/**
	 * Logs in with the methods data allows (getAllowedAuthMechs, in that order) that the
	 * server offers, until one succeeds: "gssapi-with-mic" with the user's Kerberos credentials,
	 * "publickey" with the private key file, "keyboard-interactive" with the interactive
	 * callback, "password" with the password. A method whose data is not set is skipped, and a
	 * method that fails on the client side (unreadable key, no Kerberos ticket) counts as failed.
	 * 
	 * @return true when authenticated, as isAuthenticationComplete()
	 */
	public synchronized boolean authenticate(IAuthenticationData data) throws IOException
	{
		String user = data.getUsername(null);
		if (user == null)
		{
			throw new IllegalArgumentException("user argument is null");
		}
		am = new AuthenticationManager(tm);
		cm = new ChannelManager(tm);

		// "none" starts the user authentication and brings the list of methods the server offers
		authenticated = am.authenticateNone(user);
		String[] offered = am.getRemainingMethods(user);

		String[] mechs = data.getAllowedAuthMechs(DEFAULT_AUTH_MECHS);
		for (int i = 0; (i < mechs.length) && !authenticated; i++)
		{
			String mech = mechs[i];
			if (!contains(offered, mech))
			{
				log.debug("Authentication method " + mech + " is not offered by the server, skipped");
				continue;
			}
			if ("gssapi-with-mic".equals(mech))
			{
				offered = authenticateGssapi(user, data, offered);
				continue;
			}
			if ("publickey".equals(mech))
			{
				String keyFile = data.getPrivateKeyFile(null);
				if ((keyFile == null) || !new File(keyFile).isFile())
				{
					continue;
				}
				try
				{
					authenticated = am.authenticatePublicKey(user, readKey(keyFile), data.getPrivateKeyPassword(null), rnd);
				}
				catch (IOException e)
				{
					log.warning("publickey with " + keyFile + " failed: " + e.getMessage());
				}
			}
			else if ("keyboard-interactive".equals(mech))
			{
				InteractiveCallback callback = data.getInteractiveCallback(null);
				if (callback == null)
				{
					continue;
				}
				authenticated = am.authenticateInteractive(user, data.getKbdInteractiveSubmethods(null), callback);
			}
			else if ("password".equals(mech))
			{
				String password = data.getPassword(null);
				if (password == null)
				{
					continue;
				}
				authenticated = am.authenticatePassword(user, password);
			}
			if (!authenticated)
			{
				offered = am.getRemainingMethods(user);
			}
		}
		return authenticated;
	}

	public synchronized boolean isAuthenticationComplete()
	{
		return authenticated;
	}

	public synchronized Session openSession() throws IOException
	{
		// There is no state check in this stub; ganymed-ssh2 throws IllegalStateException before
		// connect or authentication.
		return new Session(cm, rnd);
	}

	public synchronized LocalPortForwarder createLocalPortForwarder(int localPort, String hostToConnect, int portToConnect)
			throws IOException
	{
		// As with openSession, there is no state check here, unlike ganymed-ssh2, which throws
		// IllegalStateException.
		return new LocalPortForwarder(cm, localPort, hostToConnect, portToConnect);
	}

	public synchronized void close()
	{
		close(new Throwable("Closed due to user request."));
	}

	private void close(Throwable reason)
	{
		if (cm != null)
		{
			cm.closeAllChannels();
		}
		if (tm != null)
		{
			tm.close(reason, true);
		}
		tm = null;
		am = null;
		cm = null;
		authenticated = false;
	}

	/**
	 * gssapi-with-mic (RFC 4462): while it runs, its own handler takes the user authentication
	 * messages in place of the AuthenticationManager.
	 * 
	 * @return the methods the server offers after a failure
	 */
	private String[] authenticateGssapi(String user, IAuthenticationData data, String[] offered) throws IOException
	{
		GssapiExchange exchange = new GssapiExchange();
		GSSContextCreator creator = null;
		tm.removeMessageHandler(am, 0, 255);
		tm.registerMessageHandler(exchange, 0, 255);
		try
		{
			exchange.sendGSSMessage(new PacketUserauthRequestGssapi(SERVICE, user, GSSContextCreator.getPossibleMechsInDER())
					.getPayload());
			byte[] reply = exchange.receiveGSSMessage();
			if (reply[0] == GSSPackets.SSH_MSG_USERAUTH_GSSAPI_RESPONSE)
			{
				byte[] mech = new TypesReader(reply, 1, reply.length - 1).readByteString();
				creator = new GSSContextCreator(mech, user, data.getUserPrincipal(user), servicePrincipal(data),
						Boolean.valueOf(data.getCredentialDelegation("false")).booleanValue(), true,
						Boolean.valueOf(data.getMutualAuth("false")).booleanValue());
				creator.establishContext(exchange, exchange, new SSHMicBase(tm.getSessionIdentifier(), user, SERVICE),
						new PacketUserauthGssapiMic(null), new PacketUserauthGssapiToken(null),
						PacketUserauthGssapiExchangeComplete.getPayload());
				reply = exchange.receiveGSSMessage();
			}
			if (reply[0] == Packets.SSH_MSG_USERAUTH_SUCCESS)
			{
				authenticated = true;
				return offered;
			}
			if (reply[0] == Packets.SSH_MSG_USERAUTH_FAILURE)
			{
				return new PacketUserauthFailure(reply, 0, reply.length).getAuthThatCanContinue();
			}
			throw new IOException("Unexpected SSH message " + reply[0] + " in gssapi-with-mic");
		}
		catch (GSSException e)
		{
			log.warning("gssapi-with-mic failed: " + e.getMessage());
			return offered;
		}
		catch (IOException e)
		{
			// a refusal by the server ends the method; anything else is a broken transport
			if (exchange.failure == null)
			{
				throw e;
			}
			log.warning("gssapi-with-mic refused by the server: " + e.getMessage());
			return new PacketUserauthFailure(exchange.failure, 0, exchange.failure.length).getAuthThatCanContinue();
		}
		finally
		{
			if (creator != null)
			{
				creator.destroyContext();
			}
			tm.removeMessageHandler(exchange, 0, 255);
			if (!authenticated)
			{
				tm.registerMessageHandler(am, 0, 255);
			}
		}
	}

	/**
	 * A host based service name "service@host"; without a host part the host connected to,
	 * without a service principal "host".
	 */
	private String servicePrincipal(IAuthenticationData data)
	{
		String spn = data.getServicePrincipal(null);
		if ((spn == null) || (spn.length() == 0))
		{
			spn = "host";
		}
		if (spn.indexOf('@') < 0)
		{
			spn = spn + "@" + hostname;
		}
		return spn;
	}

	private static boolean contains(String[] list, String entry)
	{
		for (int i = 0; (list != null) && (i < list.length); i++)
		{
			if (entry.equals(list[i]))
			{
				return true;
			}
		}
		return false;
	}

	private static char[] readKey(String keyFile) throws IOException
	{
		CharArrayWriter chars = new CharArrayWriter();
		Reader in = new FileReader(keyFile);
		try
		{
			char[] buffer = new char[1024];
			int n;
			while ((n = in.read(buffer)) != -1)
			{
				chars.write(buffer, 0, n);
			}
		}
		finally
		{
			in.close();
		}
		return chars.toCharArray();
	}

	/**
	 * 262's client transport, connected as 262 does it, keeping the server's identification
	 * string and giving out the socket.
	 */
	private static class Transport extends ClientTransportManager
	{
		String serverWelcome = null;

		Socket socket()
		{
			return sock;
		}

		public void connect(String host, int hostPort, String version, CryptoWishList cwl, ServerHostKeyVerifier verifier,
				DHGexParameters dhgex, int connectTimeout, SecureRandom random) throws IOException
		{
			connect(host, hostPort, connectTimeout);
			ClientServerHello csh = ClientServerHello.clientHello(version, sock.getInputStream(), sock.getOutputStream());
			serverWelcome = new String(csh.getServerString(), "ISO-8859-1");
			TransportConnection tc = new TransportConnection(sock.getInputStream(), sock.getOutputStream(), random);
			KexManager km = new ClientKexManager(this, csh, cwl, host, hostPort, verifier, random);
			init(tc, km);
			km.initiateKEX(cwl, dhgex, null, null);
			startReceiver();
		}
	}

	/**
	 * Carries the gssapi-with-mic messages: sends over the transport and queues what the server
	 * sends back. Banners are skipped and GSSAPI error messages logged.
	 */
	private class GssapiExchange implements MessageHandler, IGSSMessageSender, IGSSMessageReceiver
	{
		private final LinkedList<byte[]> queue = new LinkedList<byte[]>();
		private boolean closed = false;

		/** the user authentication failure the server answered with, if any */
		byte[] failure = null;

		public void handleMessage(byte[] msg, int msglen) throws IOException
		{
			synchronized (queue)
			{
				if (msg == null)
				{
					closed = true;
				}
				else
				{
					byte[] copy = new byte[msglen];
					System.arraycopy(msg, 0, copy, 0, msglen);
					queue.add(copy);
				}
				queue.notifyAll();
			}
		}

		public void sendGSSMessage(byte[] message) throws IOException
		{
			tm.sendMessage(message);
		}

		public byte[] receiveGSSMessage() throws IOException
		{
			while (true)
			{
				byte[] msg;
				synchronized (queue)
				{
					while (queue.isEmpty())
					{
						if (closed)
						{
							throw new IOException("The connection closed during gssapi-with-mic");
						}
						try
						{
							queue.wait();
						}
						catch (InterruptedException e)
						{
							throw new IOException("Interrupted during gssapi-with-mic");
						}
					}
					msg = queue.removeFirst();
				}
				if (msg[0] == Packets.SSH_MSG_USERAUTH_BANNER)
				{
					continue;
				}
				if (msg[0] == GSSPackets.SSH_MSG_USERAUTH_GSSAPI_ERROR)
				{
					log.warning("gssapi-with-mic: " + new PacketUserauthGssapiError(msg, 0, msg.length).getMessage());
					continue;
				}
				if (msg[0] == Packets.SSH_MSG_USERAUTH_FAILURE)
				{
					failure = msg;
				}
				return msg;
			}
		}
	}
}
