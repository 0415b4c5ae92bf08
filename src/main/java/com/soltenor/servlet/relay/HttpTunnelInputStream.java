/*
 * Reads relay data for one session by polling relay/sessionID with HTTP GET requests. An empty
 * response means no data yet, so read waits for the poll interval and polls again. The interval
 * grows by pollIncreaseFactor up to maxPollInterval. The paired output stream calls
 * reinitializePolling after each write, which resets the interval and wakes a waiting reader.
 * close may run on another thread: it sets closed, disconnects, then resets polling under the
 * lock.
 */
package com.soltenor.servlet.relay;

import com.soltenor.util.NotFoundException;
import com.soltenor.util.ParamParser;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class HttpTunnelInputStream extends InputStream implements Options {
	protected volatile URL relay;
	protected volatile String sessionID;
	private volatile InputStream in = null;
	private volatile HttpURLConnection connection;
	/**
	 * Deadline of the current poll wait in milliseconds since the epoch; 0 means no wait is
	 * active, which ends the loop in waitForNextPoll.
	 */
	protected volatile long waitUntil = 0;
	protected volatile int pollInterval = 500;
	protected int maxPollInterval;
	protected int pollIncreaseFactor;
	protected volatile boolean closed = false;

	private boolean checkServletResponse = false;
	private boolean isDebug = false;

	/*
	 * @param relay the relay URL
	 */
	public HttpTunnelInputStream(URL relay, ParamParser params)
			throws NotFoundException {
		this.relay = relay;
		sessionID = params.getString(SESSIONID);
		// If the parameters are absent, the poll cap falls back to 60000 ms and the growth factor
		// to 4.
		maxPollInterval = params.getInt(MAXPOLLINTERVAL, 60000);
		pollIncreaseFactor = params.getInt(POLLINCREASEFACTOR, 4);
		checkServletResponse = params.getBoolean(STRICT_CHECKING, false);

	}

	/*
	 * @see InputStream#close()
	 */
	public void close() throws IOException {
		closed = true;
		// Disconnect first without the lock, so a poll blocked in read() is aborted.
		HttpURLConnection c = connection;
		if (null != c) {
			c.disconnect();
		}
		synchronized (this) {
			connection = null;
			if (null != in) {
				in.close();
				in = null;
			}
			// Clears waitUntil and wakes a reader parked in waitForNextPoll, so it sees closed and
			// returns -1.
			reinitializePolling();
		}
		super.close();
	}

	/*
	 * @see InputStream#read()
	 */
	public synchronized int read() throws IOException {
		byte[] b = new byte[1];
		int n = read(b, 0, 1);
		if (n == -1) {
			return -1;
		}
		// Masks the signed byte into the 0 to 255 range, so a byte holding -1 is not mistaken for
		// end of stream.
		return b[0] & 0xff;
	}

	/*
	 * @see InputStream#read(byte[], int, int);
	 */
	public synchronized int read(byte[] b, int off, int len) throws IOException {
		// Counts attempts for responses carrying 400 Bad Request: the first try plus up to three
		// retries, after which read returns -1.
		int tryMax = 1;
		while (true) {
			if (in == null) {
				try {
					URL pollUrl = new URL(relay.toString() + "/" + sessionID);
					connection = (HttpURLConnection) pollUrl.openConnection();
					connection.setUseCaches(false);
					connection.setDoInput(true);
					connection.connect();
					// A zero content length is treated as no pending data: the reader waits out
					// the poll interval and polls again, unless the stream was closed meanwhile.
					if (connection.getContentLength() == 0) {
						if (in != null) {
							in.close();
							in = null;
						}

						waitForNextPoll();
						if (closed) {
							if (null != connection) {
								connection.disconnect();
							}
							return -1;
						}
						continue;
					}
					in = connection.getInputStream();
					reinitializePolling();
				} catch (FileNotFoundException fe) {
					throw new IOException(fe.getLocalizedMessage());
				} catch (IOException ioe) {
					System.out.println(this.toString() + " - EXCEPTION!!! "
							+ ioe.getLocalizedMessage());
					if (ioe.getLocalizedMessage().indexOf("400 Bad Request") > -1
							&& tryMax < 4) {
						tryMax++;
						continue;
					}
					if (in != null) {
						in.close();
						in = null;
					}
					return -1;
				}
			}
			// DEBUG
			if (isDebug) {
				Map<String, List<String>> headerFields = connection.getHeaderFields();
				String headerValue;
				for (String key : headerFields.keySet()) {
					headerValue = headerFields.get(key).toString();
					if (null != headerValue) {
						System.out.println("Response-Header[" + key + "]:"
								+ headerValue);
					} else {
						System.out.println("Response-Header[" + key + "]: NULL!!!");
					}
				}
			}
			// Detect unsupported response
			String servletResponse = connection
					.getHeaderField(KEY_SERVLET_IDENTIFIER);
			// With strict checking on, a response without the expected identifier header ends the
			// stream after a warning dialog.
			if (checkServletResponse
					&& (null == servletResponse || !servletResponse
							.equalsIgnoreCase(SERVLET_IDENTIFIER))) {

				if (null != connection) {
					connection.disconnect();
				}

				// Alert the user !
				// Unsupported servlet response!
				JOptionPane
						.showMessageDialog(
								new JFrame(),
								"<HTML>Unsupported response from Server!<BR> Session will be closed.</HTML>",
								"ERROR", JOptionPane.WARNING_MESSAGE);

				return -1;
			}

			int i = 0;

			// Copies byte by byte until len bytes are filled or the body ends. At the end the body
			// is closed, so the next call polls anew, and an empty body loops back to poll.
			while (i < len) {
				int c = in.read();

				if (c == -1) {
					in.close();
					in = null;
					break;
				}

				b[off + i++] = (byte) c;
			}

			if (i > 0) {
				return i;
			}
		}
	}

	// resets the polling interval to its default value
	// and cancels any active polling interval
	synchronized void reinitializePolling() {
		pollInterval = 500;
		waitUntil = 0;
		notifyAll();
	}

	/*
	 * @see Object#toString()
	 */
	public String toString() {
		return "HttpTunnelInputStream: " + relay + "/" + sessionID;
	}

	// increments the polling interval
	void updatePolling() {
		// Example with defaults: 500 becomes 2000, then 8000, then 32000, then 128000, which is
		// clamped to 60000, where growth stops.
		if (pollInterval < maxPollInterval) {
			pollInterval *= pollIncreaseFactor;
			if (pollInterval > maxPollInterval) {
				pollInterval = maxPollInterval;
			}
		}
	}

	// waits (at most) for the polling interval
	private synchronized void waitForNextPoll() {
		waitUntil = System.currentTimeMillis() + pollInterval;
		long time;

		// wait releases the monitor, so the writer's reinitializePolling can get in, zero
		// waitUntil and end this loop early. A timed-out wait leaves waitUntil set and grows the
		// interval for the next poll.
		while ((time = System.currentTimeMillis()) < waitUntil) {
			try {
				wait(waitUntil - time);
				if (waitUntil > 0) {
					// Polling wasn't reinitialized, increase polling interval
					updatePolling();
				}
			} catch (InterruptedException ie) {
				// keep waiting until the polling interval has passed
			}
		}
	}

}
