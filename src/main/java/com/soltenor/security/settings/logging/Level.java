package com.soltenor.security.settings.logging;

/**
 * Enumeration type defining the logging level used by the soltenor# security library
 */
public enum Level {
	
	/** Deactivates logging */
	OFF(-2),

	/** Logging only if a fatal error occurs */
	FATAL(-1),

	/** sets the logging level to ERROR */
	ERROR(0),

	/** sets the logging level to WARNING */
	WARNING(10),

	/** sets the logging level to INFORMATION */
	INFO(20),
	
	/** sets the logging level to DEBUG */
	DEBUG(30),

	/** sets the logging level to TRACE */
	TRACE(42),

	/** sets the logging level to ALL in decreasing order TRACE, DEBUG, INFO, WARNING, ERROR, FATAL */
	ALL(42);

	/**
	 * TRACE and ALL both map to 42, so the library cannot tell that pair apart; OFF lies below
	 * FATAL, the lowest message level, so nothing is traced.
	 */
	private int _M_cf_trace_value = 0;


	/** Maps the level to the trace value needed by the soltenor# security library */
	Level(int traceLevel) {
		_M_cf_trace_value = traceLevel;
	}


	/** Returns the level as an int needed by the soltenor# security library */
	public int cfTraceLevel() {
		// Values from -2 to 42, shared by several constants, so the result cannot be mapped back
		// to a single constant.
		return _M_cf_trace_value;
	}

}
