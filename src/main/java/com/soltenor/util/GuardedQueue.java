/*
 * Wraps Queue as a bounded buffer shared between threads. put() blocks while the size has reached
 * capacity, and get() blocks while the queue is empty; each change calls notifyAll() so waiting
 * threads recheck. Once close() marks the queue closed, put() throws at once and get() drains the
 * remaining items before throwing. A close carrying an exception also makes peek() throw while
 * items remain.
 */
package com.soltenor.util;

@SuppressWarnings("unchecked")
public class GuardedQueue extends Queue {
	
	private static final long serialVersionUID = -3263234441962106347L;
	
	boolean closed = false;
	Exception ex;

	public GuardedQueue(int sz) {
		super(sz);
	}
	

	public synchronized Object put(Object o) {
		checkClosed(false);
		// block while there is no room left in the queue
		while (size() >= capacity()) {
			checkClosed(false);
			try {
				wait();
			} catch (InterruptedException e) {
			}
		}
		super.put(o);
		notifyAll();
		return o;
	}

	public synchronized Object get() {
		while (empty()) {
			checkClosed(true);
			try {
				wait();
			} catch (InterruptedException ie) {
			} catch (IllegalMonitorStateException ime) {
				System.out.println(this.getClass().getName() + "get() - ERROR: " + ime.getMessage());
			}
		}
		Object o = super.get();
		notifyAll();
		return o;
	}

	public synchronized Object peek() {
		checkClosed(true);
		if (empty())
			return null;
		else
			return super.peek();
	}

	public synchronized boolean empty() {
		return super.empty();
	}

	public synchronized int search(Object o) {
		return super.search(o);
	}

	public synchronized void close() {
		closed = true;
		notifyAll();
	}

	public synchronized void close(Exception ex) {
		closed = true;
		this.ex = ex;
		notifyAll();
	}

	/**
	 * Producers (consuming false) are refused as soon as the queue is closed. Consumers are
	 * refused only once it is empty, unless an exception was given to close(), which refuses them
	 * at once.
	 */
	private void checkClosed(boolean consuming) {
		if (closed) {
			if (ex != null)
				throw new QueueClosedException(ex);
			if (consuming == false)
				throw new QueueClosedException(ex);
			if (consuming == true && empty())
				throw new QueueClosedException(ex);
		}
		return;
	}

	public static void main(String[] args) {
		final GuardedQueue gq = new GuardedQueue(5);
		new Thread() {
			public void run() {
				for (;;) {
					try {
						sleep(20);
					} catch (InterruptedException e) {
					}
					while (!gq.empty())
						System.out.println(gq.get());
				}
			}
		}.start();
		for (;;) {
			try {
				gq.put(System.in.read());
			} catch (Exception e) {
			}
		}
	}
}
