/*
 * Stands in for the interface ch.ethz.ssh2.log.DebugLogger of the modified ganymed-ssh2 the
 * project was built against; ganymed-ssh2 262 has no such type. See ch.ethz.ssh2.log.Logger.
 */
package ch.ethz.ssh2.log;

/**
 * Receives the log output of the SSH classes once it is set as Logger.logger.
 */
public interface DebugLogger
{
	/**
	 * @param level 5 for warnings, 10 for information, 15 for debug output
	 * @param className name of the class that logs
	 * @param message the message
	 */
	public void log(int level, String className, String message);
}
