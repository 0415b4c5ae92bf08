package com.soltenor.log;

/**
 * Logger that discards all messages.
 */
public class NullLogger implements ILogger {

    /**
     * Every method is intentionally empty, so this can stand in wherever an ILogger is required.
     */
    public void debug(String source, String message) {
        // do nothing
    }

    public void error(String source, String message) {
        // do nothing
    }

    public void error(String source, String message, Exception e) {
    	// do nothing
    }
  
    public void fatal(String source, String message) {
        // do nothing
    }

    public void fatal(String source, String message, Exception e) {
    	// do nothing
    }

    public ILogger getLogger(String loggerCat) {
        // Categories are ignored; the same instance is always returned.
        return this;
    }

    public void info(String source, String message) {
        // do nothing
    }

    public void trace(String source, String message) {
        // do nothing
    }
    
    public void trace(String source, String message, byte[] data) {
        // do nothing
    }
    
    public void warning(String source, String message) {
        // do nothing
    }

    public void trace(String source, String message, byte[] data, int offset, int len) {
    	// do nothing
    }

}
