package com.soltenor.log;

import com.soltenor.util.Trace;
import com.soltenor.util.Trace.TraceException;

/**
 * ILogger implementation writing to a com.soltenor.util.Trace tracer.
 */
public class ToTraceLogger implements ILogger {

	/** Category name of this logger*/
	private String loggerCat;
	/** DEBUG Level for this Logger
	@see Level
	*/
	private int traceLevel;
	/** Tracer used for logging output*/
	private Trace tracer;
	
	/**
	 * Constructor using the default tracer
	 * @param loggerCat - the category name of this logger
	 * @param debugLevel - the trace level of this logger
	 */
	public ToTraceLogger(String loggerCat, int debugLevel){
		 // The int constructors install the shared default tracer unless told otherwise.
		 this(loggerCat, debugLevel, true);
	} 

	/**
	 * Constructor using the default tracer
	 * @param loggerCat - the category name of this logger
	 * @param debugLevel - the trace level of this logger
	 */
	public ToTraceLogger(String loggerCat, Level debugLevel){
		 this(loggerCat, debugLevel.toInt());
	} 

	/**
	 * Constructor with one argument
	 * @param loggerCat - the category name of this logger
	 */
	public ToTraceLogger(String loggerCat){
		 // With no level given, the category is opened at ALL, the most verbose level.
		 this(loggerCat, Level.ALL.toInt());
	} 
	    
    
    /**
     * Constructor
     * @param loggerCat - the category name of this logger
     * @param debugLevel - the trace level of this logger
     * @param initDeafaultTrace - use the default tracer instead of a new one
     */
    public ToTraceLogger(String loggerCat, int debugLevel, boolean initDeafaultTrace){
    	this.loggerCat = loggerCat;
    	traceLevel = debugLevel;
    	if(initDeafaultTrace)	{
    		try
    		{
    			// Exceptions from init are ignored, which allows init to be called again when a
    			// default tracer may already exist; getDefault is then used whatever init did.
    			Trace.init(System.out);
    		} catch(Exception e)
    		{}
    		tracer = Trace.getDefault();
    	}else
    		tracer = new Trace();
    	try
    	{
    		// A TraceException here is swallowed; the category keeps whatever level it already had
    		// in the tracer.
    		tracer.addCategory(loggerCat, debugLevel);
    	}catch(TraceException e)
    	{}
    }
    public ToTraceLogger(String loggerCat, Level debugLevel, boolean initDeafaultTrace){
    	this(loggerCat, debugLevel.toInt(), initDeafaultTrace);
    }
   
	/**  
	 * Print an error level message 
	 */
	public void error(String source, String message) {
		tracer.trace(loggerCat, Level.ERROR_INT, source+": "+message);
	}

	/**  
	 * Print an fatal level message
	 */
	public void fatal(String source, String message) {
		tracer.trace(loggerCat, Level.FATAL_INT, source+": "+message);
	}
  
	/**  
	 * Print an fatal level message
	 */
	public void fatal(String source, String message, Exception e) {
		tracer.trace(loggerCat, Level.FATAL_INT, source+": "+message, e);
	}

	/**  
	 * Print an info level message
	 */
	public void info(String source, String message) {
		tracer.trace(loggerCat, Level.INFO_INT, source+": "+message);
	}

	/**  
	 * Print an debug level message
	 */
	public void debug(String source, String message) {
		tracer.trace(loggerCat, Level.DEBUG_INT, source+": "+message);
	}

	/**  
	 * Print an trace level message
	 */
	public void trace(String source, String message) {
		// Trace output uses ALL_INT, so it only appears when the category level is ALL.
		tracer.trace(loggerCat, Level.ALL_INT, source+": "+message);
	}

	/**  
	 * Return a sub logger
	 */
	public ILogger getLogger(String category) {
		// The category argument is ignored; all output stays in this logger's category.
		return this;
	}

	/**  
	 * Print an error level message with an exception
	 */
	public void error(String source, String message, Exception e) {
		tracer.trace(loggerCat, Level.ERROR_INT, source+": "+message, e);
	}

	/**  
	 * Print an warning(warn) level message
	 */
	public void warning(String source, String message) {
		tracer.trace(loggerCat, Level.WARN_INT, source+": "+message);
	}
	
	/**  
	 * Print an trace level message
	 */
	public void trace(String source, String message, byte[] data) {
		try
		{
			// Throws NullPointerException on null data, which the empty catch swallows, so nothing
			// is logged.
			tracer.dumpBytes(loggerCat, Level.ALL_INT, source+": "+message, data, data.length);
		} catch(Exception e)
		{}
	}
	
	
	/**  
	 * @return String – Returns the category name of this logger.
	 */
	public String getLoggerCategory(){
		return loggerCat;
	}
	
	/** 
	 * Set the logging level of this logger
	 * @param level - the new level
	 */
	public void setLoglevel(int level){
		setLoglevel(Level.toLevel(level));
	}

	/** 
	 * Set the logging level of this logger
	 * @param level - the new level
	 * @see Level
	 */
	public void setLoglevel(Level level){
		try
		{
			// traceLevel is updated only after the tracer accepts the new level, so the two stay
			// consistent when it fails.
			tracer.setLevel(loggerCat, level.toInt());
			traceLevel = level.toInt();
		} catch(Exception e)
		{
			// The ERROR message reports the old level as a number and the new one by name.
			tracer.trace(loggerCat, Level.ERROR_INT, "Setting the Loglevel from "+traceLevel+" to "+level+" failed!");
		}
	}

    /**
     * Ranged binary traces are dropped in this class.
     */
    public void trace(String source, String message, byte[] data, int offset, int len) {
    	// do nothing
    }
	

}
