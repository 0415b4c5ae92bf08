/*
 * Translates trace level names to and from localized labels. The label for each level is looked up
 * in one shared resource map under a key built from the same group, resource type and
 * "tracelevel." suffix. getLocalTraceLevelString goes from name to label, and getTraceLevelString
 * maps a name or label back to a level name. getSupportedTraceLevels builds its list by calling
 * getLocalTraceLevelString once per level.
 */
package com.soltenor.j6530.base.set;

import com.soltenor.j6530.application.J6530Application;
import com.soltenor.j6530.application.ResourceIDs;
import com.soltenor.log.Level;
import com.soltenor.util.ResourceMap;

/**
 * This class refers to changed tracelevel names and strings for the application
 */

public class TraceLevel extends Level 
{
    private static final long serialVersionUID = -5613633816937063849L;
    
    /**
     * Shared by all three lookup methods, so a label resolves the same way in both directions.
     */
    private static final ResourceMap RESOURCE_MAP = new ResourceMap(null, J6530Application.class);
    /**
     * Computed once at class load and combined with LABEL_ID into every trace level resource ID.
     */
    private static final int GROUP_ID = GroupIDsSet.CO.toInt();
    private static final int LABEL_ID = ResourceTypeIDsSet.LABEL.toInt();
 
	/**
	 * Adds no state of its own; the level number and name go to Level unchanged.
	 */
	public TraceLevel(int level, String levelStr)
    {
        super(level,levelStr);
    }
    
    
    /**
     * This method will return the localized string corresponding to the  
     * String translation of the given TraceLevel String 
     * 
     * @param xString
     * 
     * @return String
     */
    public static String getLocalTraceLevelString(String xString)
    {
    	// The name match ignores case. A string that matches no level is used directly as a
    	// resource key. A null xString throws NullPointerException.
    	if ( xString.equalsIgnoreCase(ALL.toString()) ) 
			return RESOURCE_MAP.getString(ResourceIDs.getResourceID(GROUP_ID, LABEL_ID, "tracelevel.all", false));
		else if ( xString.equalsIgnoreCase(DEBUG.toString()) ) 
			return RESOURCE_MAP.getString(ResourceIDs.getResourceID(GROUP_ID, LABEL_ID, "tracelevel.debug", false));
		else if ( xString.equalsIgnoreCase(INFO.toString()) ) 
			return RESOURCE_MAP.getString(ResourceIDs.getResourceID(GROUP_ID, LABEL_ID, "tracelevel.info", false));
		else if ( xString.equalsIgnoreCase(WARN.toString()) ) 
			return RESOURCE_MAP.getString(ResourceIDs.getResourceID(GROUP_ID, LABEL_ID, "tracelevel.warn", false));
		else if ( xString.equalsIgnoreCase(ERROR.toString()) ) 
			return RESOURCE_MAP.getString(ResourceIDs.getResourceID(GROUP_ID, LABEL_ID, "tracelevel.error", false));
		else if ( xString.equalsIgnoreCase(FATAL.toString()) ) 
			return RESOURCE_MAP.getString(ResourceIDs.getResourceID(GROUP_ID, LABEL_ID, "tracelevel.fatal", false));
		else
			return RESOURCE_MAP.getString(xString);
    }
    
    
    /**
     * This method will return the correct string corresponding to a given string.
     * The expectation is that a string may be invalid
     * 
     * @param xString
     * 
     * @return String 
     */
    public static String getTraceLevelString(String xString)
    {
    	// The English names must match exactly in upper case, while the localized labels match in
    	// any case. So "debug" resolves only if it equals the localized label. Any unmatched input
    	// falls back to ERROR rather than failing.
    	if ( xString.equals("ALL") || xString.equalsIgnoreCase(RESOURCE_MAP.getString(ResourceIDs.getResourceID(GROUP_ID, LABEL_ID, "tracelevel.all", false))) )
			return 	ALL.toString();

		else if ( xString.equals("DEBUG") || xString.equalsIgnoreCase(RESOURCE_MAP.getString(ResourceIDs.getResourceID(GROUP_ID, LABEL_ID, "tracelevel.debug", false)) )) 
			return 	DEBUG.toString();
			
		else if ( xString.equals("INFO") || xString.equalsIgnoreCase( RESOURCE_MAP.getString(ResourceIDs.getResourceID(GROUP_ID, LABEL_ID, "tracelevel.info", false))) )
			return 	INFO.toString();
			
		else if ( xString.equals("WARN") || xString.equalsIgnoreCase(RESOURCE_MAP.getString(ResourceIDs.getResourceID(GROUP_ID, LABEL_ID, "tracelevel.warn", false))) )
			return WARN.toString();
		
		else if ( xString.equals("ERROR") || xString.equalsIgnoreCase(RESOURCE_MAP.getString(ResourceIDs.getResourceID(GROUP_ID, LABEL_ID, "tracelevel.error", false))) )
			return ERROR.toString();
		
		else if ( xString.equals("FATAL") || xString.equalsIgnoreCase(RESOURCE_MAP.getString(ResourceIDs.getResourceID(GROUP_ID, LABEL_ID, "tracelevel.fatal", false))) )
			return FATAL.toString();
			
		else 
			return ERROR.toString();
    }
    
    
    /**
	 * This method will return a String Array of supported TraceLevel
	 * 
	 * @return String[]
	 */
	public static String[] getSupportedTraceLevels()
	{
		// Labels come in order ALL, DEBUG, INFO, WARN, ERROR, FATAL. Passing any of them to
		// getTraceLevelString returns the matching level name.
		String supportedTraceLevel[] =  new String[] 
		{ 
			getLocalTraceLevelString(ALL.toString()), 
		    getLocalTraceLevelString(DEBUG.toString()),
		    getLocalTraceLevelString(INFO.toString()),
		    getLocalTraceLevelString(WARN.toString()),
		    getLocalTraceLevelString(ERROR.toString()),
		    getLocalTraceLevelString(FATAL.toString()),
		};
		
		// A new array is built on each call, so a caller may change it without touching later
		// results.
		return supportedTraceLevel;
	}
	
	
}
