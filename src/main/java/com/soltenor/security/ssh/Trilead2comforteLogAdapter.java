package com.soltenor.security.ssh;

import ch.ethz.ssh2.log.DebugLogger;

import com.soltenor.log.Level;

/**
 * Forwards Trilead SSH log output to the solteNor logger.
 *
 */
public class Trilead2comforteLogAdapter implements DebugLogger {

	public void log(int trileadLevel, String category, String message) {
	    // Trilead levels are doubled to reach the solteNor scale, e.g. level 5 becomes 10 and is
	    // logged as a warning. Branches are checked in ascending order, so the first threshold the
	    // value meets wins.
	    int level = trileadLevel * 2;
	    
	    // FATAL
	    if (level <= Level.FATAL.toInt()) {
	        Context.getLogger().fatal(category, message);
	    }
	    // ERROR
	    else if (level <= 0) {
	        Context.getLogger().error(category, message);
	    }
	    // WARNING
	    else if (level <= 10) {
	        Context.getLogger().warning(category, message);
	    }
	    // INFO
	    else if (level <= 20) {
	        Context.getLogger().info(category, message);
	    }
	    // DEBUG
	    else if (level <= 30) {
	        Context.getLogger().debug(category, message);
	    }
	    // TRACE
	    else {
	        Context.getLogger().trace(category, message);
	    }
	}

}
