package com.soltenor.servlet.relay;

import com.soltenor.util.NotFoundException;
import com.soltenor.util.ParamParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.Properties;

/**
 * Opens a relayed connection through the relay servlet, either tunnelled over HTTP or over a TCP
 * socket to the relay port.
 */
public class RelayClient implements Options {
	private static final String VERSION_STRING = "RelayClient version 4.3.3 Build 20121102RM";

	private InputStream in;
	private OutputStream out;
	private String service;
	private volatile boolean isClosed = false;
	private String sessionID = "<unknown>";

	public RelayClient(URL url, String host, int port) throws IOException {
		this(url, null, host, port);
	}

	public RelayClient(URL url, String application) throws IOException {
		this(url, application, null, 0);
	}

	/**
	 * Creates a new RelayClient.
	 * 
	 * @param url
	 *            the servlet URL of the relay server to connect to
	 * @param application
	 *            the name of the application to access
	 * @param host
	 *            the target host
	 * @param port
	 *            the target port
	 */
	private RelayClient(URL url, String application, String host, int port)
			throws IOException {
		try {
			// fill the properties template for the get request
			Properties template = new Properties();

			template.put(ACTION, ACTION_RELAY);

			if (application != null) {
				template.put(APPLICATION, application);
			}

			if (host != null) {
				template.put(HOST, host);
			}

			if (port != 0) {
				template.put(PORT, Integer.toString(port));
			}

			Properties properties = new Properties();
			// The connection is only built here; reading its input stream sends the request.
			HttpURLConnection connection = sendGetMessage(template, url);

			// Extract sessionID from response for enhanced information logging
			System.out.println(VERSION_STRING);
			// The relay answers with a properties document that holds the protocol, session id
			// and, for TCP, the relay port.
			properties.load(connection.getInputStream());
			ParamParser params = new ParamParser(properties);
			System.out.println("Response Params: " + params.toString());

			sessionID = params.getString(SESSIONID, "<unknown>");

			// get the relay infos
			// test http protocol:
			if (params.getString(PROTOCOL).equalsIgnoreCase(PROTOCOL_HTTP)) {
				// for HTTP-Tunneling the original URL shall be used:
				in = new HttpTunnelInputStream(url, params);
				out = new HttpTunnelOutputStream(url, params,
						(HttpTunnelInputStream) in);
				// test tcp protocol
			} else if (params.getString(PROTOCOL).equalsIgnoreCase(PROTOCOL_TCP)) {
				// The TCP relay runs on the same host as the servlet URL; the first line sent
				// names the session so the relay can pair the socket.
				Socket socket = new Socket(url.getHost(), params.getInt(RELAYPORT));

				PrintWriter tout = new PrintWriter(socket.getOutputStream());

				tout.println(params.getString(SESSIONID));
				tout.flush();

				in = socket.getInputStream();
				out = socket.getOutputStream();
			} else {
				System.out.println("Response Params: " + params.toString());
				throw new IOException("unsupported relay protocol");
			}
			service = params.getString(SERVICE, null);

		} catch (NumberFormatException nfe) {
			throw new IOException(
					"invalid response from relay server: relay port misformat");
		} catch (NotFoundException nfe) {
			throw new IOException(
					"invalid response from relay server: parameter missing");
		}
	}

	/**
	 * Gets an input stream connected to the target host:port.
	 */
	public InputStream getInputStream() throws IOException {
		return in;
	}

	/**
	 * Gets an output stream connected to the target host:port.
	 */
	public OutputStream getOutputStream() throws IOException {
		return out;
	}

	/**
	 * Gets the service on the other end of the relay.
	 * 
	 * @return the service, or <tt>null</tt> if no service is
	 *         using the relay.
	 */
	public String getService() {
		return service;
	}

	/**
	 * Closes this relay client.
	 * 
	 */
	public synchronized void close() throws IOException {
		// Repeated calls do nothing once the client is closed.
		if (isClosed) {
			return;
		}

		System.out.println(sessionID + " - Session is being closed.");
		// Output is closed first; for HTTP this sends the close request and also closes the input
		// stream.
		if (out != null) {
			out.close();
			out = null;
		}
		if (in != null) {
			in.close();
		}

		isClosed = true;

		System.out.println(sessionID + " - Session is closed.");
	}

	/**
	 * Gets a string representation of this object.
	 */
	public String toString() {
		return "RelayClient";
	}

	/**
	 * Returns an unconnected connection to the URL with the properties added as a query string.
	 */
	public HttpURLConnection sendGetMessage(Properties msg, URL url)
			throws IOException {
		String check = "";
		if (msg != null) {
			check = "?" + toEncodedString(msg);
		}

		URL urlNew = new URL(url.toExternalForm() + check);
		HttpURLConnection conn = (HttpURLConnection) urlNew.openConnection();
		conn.setUseCaches(false);

		return conn;
	}

	/**
	 * Returns the URL-encoded query string of a java.util.Properties instance.
	 * 
	 */

	private String toEncodedString(Properties properties) {
		StringBuffer buffer = new StringBuffer();
		Enumeration e = properties.propertyNames();
		while (e.hasMoreElements()) {
			String key = (String) e.nextElement();
			String value = properties.getProperty(key);
			try {
				buffer.append(URLEncoder.encode(key, "UTF-8") + "="
						+ URLEncoder.encode(value, "UTF-8"));
				// This should be happen in Computers, where JVM doesn't know
				// UTF-8 encoding.
			} catch (UnsupportedEncodingException uee) {
				System.out
						.println("JVM doesn't know UTF-8 encoding, we try it without a special character encoding: "
								+ uee.getLocalizedMessage());
				// Fallback that encodes with the platform default charset.
				buffer.append(URLEncoder.encode(key) + "="
						+ URLEncoder.encode(value));
			}

			// The separator is added only between pairs, so there is no trailing "&".
			if (e.hasMoreElements()) {
				buffer.append("&");
			}
		}
		return buffer.toString();
	}

}
