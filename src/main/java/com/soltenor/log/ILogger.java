package com.soltenor.log;

/**
 * Logging facade; source is prefixed to each message by the implementations.
 */
public interface ILogger {

	  /**
	   * Returns a ILogger instance with category name = loggerCat
	  */
	  public abstract ILogger getLogger(String loggerCat);

	  ///////////////////////////////////////////////////////////////////////////
	  // cLASS SPECIFIC ILogger FUNCTIONS
	  ///////////////////////////////////////////////////////////////////////////

	  public abstract void fatal(String source, String message);  

	  /**
	   * Variants taking an Exception let the implementation output the exception along with the
	   * message.
	   */
	  public abstract void fatal(String source, String message, Exception e);  

	  public abstract void error(String source, String message);  

	  public abstract void error(String source, String message, Exception e);

	  public abstract void warning(String source, String message); 

	  public abstract void info(String source, String message); 

	  /**
	   * Trace is the finest level, below debug.
	   */
	  public abstract void debug(String source, String message); 
	  /**
      Request to output a trace.
	  */
	  public abstract void trace(String source, String message); 

	  /**
     Request to output a trace of binary data
	  */
	  public abstract void trace(String source, String message, byte[] data); 
	  /**
      Request to output a trace of binary data
	  */
	public abstract void trace(String source, String message, byte[] data, int offset, int len); 

}
