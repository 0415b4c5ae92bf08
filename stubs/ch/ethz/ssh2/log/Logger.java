/*
 * Stands in for ch.ethz.ssh2.log.Logger of the modified ganymed-ssh2 the project was built
 * against. It adds to 262's Logger the static DebugLogger "logger" that receives all output.
 * As it shadows 262's class of the same name, it also keeps the members 262's own classes call
 * (getLogger, debug, info, warning, isDebugEnabled, isInfoEnabled, enabled).
 */
package ch.ethz.ssh2.log;

/**
 * Log output of the SSH classes: passed on to Logger.logger while Logger.enabled is set,
 * dropped otherwise.
 */
public class Logger
{
	private static final int WARNING = 5;
	private static final int INFO = 10;
	private static final int DEBUG = 15;

	/** switches all output of the SSH classes on or off */
	public static volatile boolean enabled = false;

	/** receives the output; null drops it */
	public static volatile DebugLogger logger = null;

	private final String className;

	private Logger(Class<?> c)
	{
		this.className = c.getName();
	}

	public static Logger getLogger(Class<?> c)
	{
		return new Logger(c);
	}

	public boolean isDebugEnabled()
	{
		return enabled && (logger != null);
	}

	public boolean isInfoEnabled()
	{
		return enabled && (logger != null);
	}

	public void debug(String message)
	{
		log(DEBUG, message);
	}

	public void info(String message)
	{
		log(INFO, message);
	}

	public void warning(String message)
	{
		log(WARNING, message);
	}

	private void log(int level, String message)
	{
		DebugLogger target = logger;
		if (enabled && (target != null))
		{
			target.log(level, className, message);
		}
	}
}
