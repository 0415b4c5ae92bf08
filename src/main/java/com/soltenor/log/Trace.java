package com.soltenor.log;

import java.io.PrintStream;
import java.io.PrintWriter;

/**
 * ILogger implementation writing to the default com.soltenor.util.Trace tracer.
 */
public class Trace implements ILogger {

	// Space for version string...
	String version = null;
	/**
	 * Category used by all output methods; the public constructor sets it to CSL_ROOT.
	 */
	String cat = null;
	/**
	 * <code>SECURITY_CONTEXT</code>category for trace messages
	 * layer 1
	 */
	public static final String SECURITY_CONTEXT = "CTXT";
	/**
	 * <code>SECURITY_FACTORY</code>category for trace messages
	 * layer 2
	 */
	public static final String SECURITY_FACTORY = "FACT";
	/**
	 * <code>SECURITY_URCK</code>category for trace messages
	 * layer 3
	 */
	public static final String SECURITY_URCK = "URCK";
	/**
	 * <code>CSL_IOPR</code>category for trace messages all related
	 * to the IO Handlers
	 */
	public static final String CSL_IOPR = "IOPR";
	/**
	 * <code>CSL_CORE</code>category for trace messages related
	 * to the Core classes
	 */
	public static final String CSL_CORE = "CORE";
	/**
	 * <code>CSL_CCI</code>category for trace messages related
	 * to the CCI interface
	 */
	public static final String CSL_CCI = "CCCI";
	/**
	 * <code>CSL_SPI</code>category for trace messages related
	 * to the SPI interface
	 */
	public static final String CSL_SPI = "CSPI";
	/**
	 * <code>CSL_ROOT</code>category to be used to switch on all 
	 * CSL tracing
	 */
	public static final String CSL_ROOT = "ROOT";
	/**
	 * <code>JsseServSocketFactory</code> category to be 
	 * used to trace the jsse ssl server socket factory in the
	 * jsse ssl server connector.
	 */
	public static final String JsseServSocketFactory = "JsseServSocketFactory";
	/**
	 * <code>ServerHandshake</code> category to be 
	 * used to trace the ServerHandshake in the
	 * jsse ssl server connector.
	 */
	public static final String ServerHandshake= "ServerHandshake";
	/**
	 * Constructor logging to the root category
	 */
	public Trace(String version) {
		this.version = version;
		// set the default to the root (for functions dumping to the default category)
		cat = CSL_ROOT;		
	}

	/**
	 * Constructor logging to the given category
	 */
	private Trace(String version, String cat) {
		this.version = version;
		this.cat = cat;
	}
	
	
	/**
	 * Constructor which makes the default tracer write to the given
	 * output and sets all default categories to the given level.
	 * 
	 * @param traceLevel -
	 *            level threshold for tracing
	 * @param traceOut -
	 *            output of the default tracer
	 */
	public Trace(String version, int traceLevel, PrintWriter traceOut) {
		// Sets up the process-wide default tracer. The lock is on the new instance only, so it
		// does not serialise concurrent constructors.
		this(version);
		synchronized (this) {
			if (com.soltenor.util.Trace.getDefault() == null) {
				com.soltenor.util.Trace.setDefault(new com.soltenor.util.Trace(traceOut));
			}
			// The output is replaced even when a default tracer already existed, so the last
			// constructor called decides where all tracing goes.
			com.soltenor.util.Trace.getDefault().setOut(traceOut);
			
			setTraceLevelAll(traceLevel);
		}
	}
	
	/**
	 * Wrapper to make the setting of all trace categoryed more convenient.
	 * This will set the tracelevel to the default tracer and will create 
	 * all default categories if not already exist.
	 * @param traceLevel - the tracelevel to use.
	 */
	private void setTraceLevelAll(int traceLevel) {
		setTraceLevel(Trace.SECURITY_CONTEXT, traceLevel);
		setTraceLevel(Trace.SECURITY_FACTORY, traceLevel);
		setTraceLevel(Trace.CSL_IOPR, traceLevel);
		setTraceLevel(Trace.CSL_CORE, traceLevel);
		setTraceLevel(Trace.CSL_CCI, traceLevel);
		setTraceLevel(Trace.CSL_SPI, traceLevel);
		setTraceLevel(Trace.CSL_ROOT, traceLevel);

		setTraceLevel(Trace.SECURITY_URCK, traceLevel);
		
		setTraceLevel(Trace.JsseServSocketFactory, traceLevel);
		setTraceLevel(Trace.ServerHandshake, traceLevel);
	}

	private void setTraceLevel(String category, int traceLevel){
		// Existing categories only have their level changed; missing ones are created. Failures in
		// either branch are silently ignored.
		if(com.soltenor.util.Trace.getDefault().hasCategory(category))
		{
			try
			{
				com.soltenor.util.Trace.getDefault().setLevel(category, traceLevel);
			} catch(Exception e)
			{
				// we no need to add the category here
			}
		}else
		{
			try
			{
				com.soltenor.util.Trace.getDefault().addCategory(category, traceLevel);
			} catch(Exception e)
			{}
		}
	}
		
	/**
	 * Same as the PrintWriter constructor, but for a PrintStream.
	 */
	public Trace(String version, int traceLevel, PrintStream traceOut) {
		this(version);
		synchronized (this) {
			if (com.soltenor.util.Trace.getDefault() == null) {
				com.soltenor.util.Trace.setDefault(new com.soltenor.util.Trace(traceOut));
			}
			com.soltenor.util.Trace.getDefault().setOut(traceOut);
			
			setTraceLevelAll(traceLevel);
		}
	}

	/**
	 * Return a sub logger
	 */
	public ILogger getLogger(String category) {
		// Null or empty category gives null rather than a logger, so callers must check the
		// result.
		if (category == null) {
			return null;
		}
		if ("".equals(category)) {
			return null;
		}
		
		// A child shares the version and the process-wide default tracer; only the category
		// differs.
		return new Trace(version, category);
	}

	public void fatal(String source, String message) {
		// The version string is appended to every message, e.g. "src: msg   1.0"; it prints "null"
		// when version is null.
		com.soltenor.util.Trace.log(cat, Level.FATAL_INT, source+": "+message+"   "+version);
	}

	public void fatal(String source, String message, Exception e) {
		com.soltenor.util.Trace.log(cat, Level.FATAL_INT, source+": "+message+"   "+version, e); 
	}

	public void error(String source, String message) {
		com.soltenor.util.Trace.log(cat, Level.ERROR_INT, source+": "+message+"   "+version);
	}

	public void error(String source, String message, Exception e) {
		com.soltenor.util.Trace.log(cat, Level.ERROR_INT, source+": "+message+"   "+version, e);
	}

	public void warning(String source, String message) {
		com.soltenor.util.Trace.log(cat, Level.WARN_INT, source+": "+message+"   "+version);
	}

	public void info(String source, String message) {
		com.soltenor.util.Trace.log(cat, Level.INFO_INT, source+": "+message+"   "+version);
	}

	public void debug(String source, String message) {
		com.soltenor.util.Trace.log(cat, Level.DEBUG_INT, source+": "+message+"   "+version);
	}

	public void trace(String source, String message) {
		com.soltenor.util.Trace.log(cat, Level.ALL_INT, source+": "+message+"   "+version);
	}

	public void trace(String source, String message, byte[] data) {
		// The data overload passes data to the tracer's log call; with no offset, the whole array
		// is used.
		com.soltenor.util.Trace.log(cat, Level.ALL_INT, source+": "+message+"   "+version, data);
	}

    /**
     * Ranged binary traces are dropped in this class.
     */
    public void trace(String source, String message, byte[] data, int offset, int len) {
    	// do nothing
    }
}
