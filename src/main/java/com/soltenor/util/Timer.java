package com.soltenor.util;

import java.util.Date;

public class Timer {
	Date DateStart = null;
	Date DateStop = null;
	long timeout = 0;

	public Timer() {
		
	}
	
	/**
	 * 
	 * @param timeout if set to zero, the {@code exceeded()} method always returns true;
	 * if negative, the {@code exceeded()} method always returns false, meaning it is never exceeded.
	 */
	public Timer(int timeout) {
		setTimeoutValue(timeout);
	}

	public Timer start() {
		DateStart = new Date();
		return this;
	}

	public Timer stop() {
		this.DateStop = new Date();
		return this;
	}

	/**
	 * Both start() and stop() must have been called, or the null date throws NullPointerException.
	 */
	public long get() {
		return DateStop.getTime() - DateStart.getTime();
	}
	
	public Timer setTimeoutValue(long timeout) {
		this.timeout = timeout;
		return this;
	}

	/**
	 * The timeout is in milliseconds. Zero is exceeded at once because elapsed time is never
	 * negative, and before start() elapsed time is 0.
	 */
	public boolean exceeded() {
		if (timeout < 0L) {
			return false;
		}
		 return elapsedTime() >= this.timeout; 
	}
	
	public boolean isActive() {
		if (DateStart == null) {
			return false;
		}
		return DateStop == null;
	}
	
	public long elapsedTime() {
		if (DateStart == null) {
			return 0L;
		}
		Date d = (DateStop != null) ? this.DateStop : new Date();
		return d.getTime() - this.DateStart.getTime(); 
	}
	
	/**
	 * Goes negative once the timeout has passed; a negative timeout gives 0.
	 */
	public long remainingTime() {
		if (timeout < 0L) {
			return 0L;
		}
		 return timeout - elapsedTime(); 
	}
	
	public Timer reset() {
		DateStart = null;
		DateStop = null;
		return this;
	}

}
