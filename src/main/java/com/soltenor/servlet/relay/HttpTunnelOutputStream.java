/*
 * Sends data for one relay session as separate HTTP POST requests to relay/sessionID, one for each
 * write call, and signals the end of the session with an empty POST carrying a close request
 * header. It shares the session with an HttpTunnelInputStream: each write resets that stream's
 * polling so replies are picked up quickly, and close also closes it.
 */
package com.soltenor.servlet.relay;

import com.soltenor.util.NotFoundException;
import com.soltenor.util.ParamParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpTunnelOutputStream extends OutputStream implements Options {
	protected volatile URL relay = null;
	protected volatile String sessionID = null;
	private HttpURLConnection connection = null;
	protected volatile HttpTunnelInputStream associate;

	public HttpTunnelOutputStream(URL relay, ParamParser params,
			HttpTunnelInputStream associate) throws NotFoundException {
		this.relay = relay;
		sessionID = params.getString(SESSIONID);
		this.associate = associate;
	}

	public void close() throws IOException {

		connection = (HttpURLConnection) new URL(relay.toString() + "/"
				+ sessionID).openConnection();
		connection.setUseCaches(false);
		connection.setDoOutput(true);
		connection.setDoInput(true);
		// This request differs from a data write only by this header and its empty body.
		connection.setRequestProperty("close", "true");
		InputStream response = null;

		if (connection != null) {
			OutputStream dummyStream = connection.getOutputStream();
			if (dummyStream != null)
				dummyStream.close();
			dummyStream = null;
			// A failing response read is only logged, so the associated input stream is still
			// closed below.
			try {
				response = connection.getInputStream();
				if (response != null) {
					response.close();
					response = null;
				}
			} catch (IOException ioe) {
				// Just a Warn, not an error, as we close the connection just
				// now.
				System.out
						.println("HttpTunnelOutputStream.close() - WARN: getInputStream() throws IOException ... "
								+ ioe.getMessage());
			}
		}
		associate.close();
		connection = null;
		super.close();
	}

	/*
	 * @see Object#toString()
	 */
	public String toString() {
		return "HttpTunnelOutputStream: " + relay + "/" + sessionID;
	}

	/*
	 * @see OutputStream#write(byte[], int, int)
	 */
	public synchronized void write(byte[] b, int off, int len)
			throws IOException {
		connection = (HttpURLConnection) new URL(relay.toString() + "/"
				+ sessionID).openConnection();
		connection.setUseCaches(false);
		connection.setDoInput(true);
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "application/octet-stream");
		connection.setRequestProperty("Content-Length", Integer.toString(len));
		connection.setRequestProperty("Keep-Alive", "timeout=5, max=5");
		OutputStream out = connection.getOutputStream();
		out.write(b, off, len);
		out.flush();
		out.close();
		// Reading the response completes the exchange; getInputStream throws IOException on an
		// error status, which reaches the caller and skips the polling reset.
		InputStream response = connection.getInputStream();
		response.close();
		// New data was sent, so the reader drops back to the short poll interval and stops any
		// current wait.
		associate.reinitializePolling();
	}

	/*
	 * @see OutputStream#write(int)
	 */
	public void write(int b) throws IOException {
		byte[] buf = new byte[1];
		buf[0] = (byte) b;

		write(buf, 0, 1);
	}

	public String getSessionID() {
		return sessionID;
	}

}
