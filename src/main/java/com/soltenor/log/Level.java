package com.soltenor.log;

import java.io.Serializable;

/**
 * Definition of logging levels.
 * <p>The logging level can be one of DEBUG < INFO < WARN < ERROR < FATAL.</P*/
public class Level implements Serializable {

  private static final long serialVersionUID = 0;

  /**
     The <code>ALL</code> level is intended to turn on all logging.
  */
  public static final int    ALL_INT  = 42;

  /**
   * Larger numbers are more verbose: FATAL -1 < ERROR 0 < WARN 10 < INFO 20 < DEBUG 30 < ALL 42. A
   * category level lets through messages whose number is at or below it.
   */
  public static final int DEBUG_INT 	= 30;
  public static final int INFO_INT 	= 20;
  public static final int WARN_INT 	= 10;
  public static final int ERROR_INT 	= 0;
  /**
   * FATAL_INT equals the unset default of levelInt, so a field that was never assigned would read
   * as FATAL.
   */
  public static final int FATAL_INT = - 1;

  public static final String ALL_STR 		= "ALL";
  public static final String DEBUG_STR 	= "DEBUG";
  public static final String INFO_STR 	= "INFO";
  public static final String WARN_STR 	= "WARN";
  public static final String ERROR_STR 	= "ERROR";
  public static final String FATAL_STR 	= "FATAL";

  /**
   * Declared before the other constants because static initializers run in text order; toLevel
   * relies on these being non-null.
   */
  public final static Level ALL = new Level(ALL_INT, ALL_STR);

  /**
	 The <code>DEBUG</code> Level designates fine-grained informational
     events that are most useful to debug an application.*/
  public static final Level DEBUG = new Level(DEBUG_INT, DEBUG_STR);

  /**
	 The <code>INFO</code> level designates informational messages
     that highlight the progress of the application at coarse-grained
     level.*/
  public static final Level INFO  = new Level(INFO_INT, INFO_STR);

  /**
	 The <code>WARN</code> level designates potentially harmful situations.*/
  public static final Level WARN  = new Level(WARN_INT, WARN_STR);

  /**
	 The <code>ERROR</code> level designates error events that might
     still allow the application to continue running.*/
  public static final Level ERROR = new Level(ERROR_INT, ERROR_STR);

  /**
	 The <code>FATAL</code> level designates very severe error events
     that will presumably lead the application to abort.*/
  public static final Level FATAL = new Level(FATAL_INT, FATAL_STR);

  /**
     Initialize the level to passed integer.
   @param level    An integer representing level priority.
   @param levelStr Human readable/printable level name.
	*/
  public Level(int level, String levelStr) {
    this.levelInt = level;
    this.levelString = levelStr;
  }

  /** the Integer representation of the trace level      */
  private int    levelInt = - 1;
  /** the String representation of the trace level      */
  private String levelString = null;

  /** Returns the Integer representation of this trace level       */
  public int toInt() {
    return levelInt;
  }

  public String toString() {
    return levelString;
  }

  /**
   * Convert the String to Level.  If the is not a valid Level, the
   * Level will be DEBUG.
  */
  public static Level toLevel(String s) {
	  // Unknown or null strings give DEBUG, not ALL.
	  return toLevel(s, DEBUG);
  }

  /**
     Convert an integer to a <code>Level</code> object. If the passed
     argument is not a valid level, it will be DEBUG
	*/
  public static Level toLevel(int i) {
	  return toLevel(i, DEBUG);
  }

  /**
     Convert an integer to a <code>Level</code> object.
  */
  public static Level toLevel(int i, Level defaultLevel) {
    // Only the six exact values match; 25, for example, falls through to defaultLevel instead of
    // rounding to a neighbour.
    switch (i) {
    case ALL_INT:
      return ALL;
    case FATAL_INT:
      return FATAL;
    case ERROR_INT:
      return ERROR;
    case WARN_INT:
      return WARN;
    case INFO_INT:
      return INFO;
    case DEBUG_INT:
      return DEBUG;
    }
    return defaultLevel;
  }

  /**
   Convert the String argument to a <code>Level</code>. If the conversion
   fails, then this method returns the provided <code>defaultLevel</code>.
	 */
  public static Level toLevel(String s, Level defaultLevel) {
	    if(s == null) {
	      return defaultLevel;
	    }
	    // Case-insensitive: "warn" and "Warn" both map to WARN. toUpperCase uses the default
	    // locale.
	    String upper = s.toUpperCase();
	    if(upper.equals(ALL_STR)) {
	      return ALL;
	    }
	    if(upper.equals(DEBUG_STR)) {
	      return DEBUG;
	    }
	    if(upper.equals(INFO_STR)) {
	      return INFO;
	    }
	    if(upper.equals(WARN_STR)) {
	      return WARN;
	    }
	    if(upper.equals(ERROR_STR)) {
	      return ERROR;
	    }
	    if(upper.equals(FATAL_STR)) {
	      return FATAL;
	    }
	    return defaultLevel;
	  }

  public static String[] getSupportedLevel(){
	  
	  // Order runs from most to least verbose and matches the strings accepted by toLevel(String).
	  String[] out = {ALL.toString(),DEBUG.toString(),INFO.toString(),WARN.toString(),ERROR.toString(),FATAL.toString()};
	  return out;
  }
}
