package com.soltenor.j6530.base.set;

import com.soltenor.j6530.application.J6530Application;
import com.soltenor.util.ResourceMap;

/**
 * Content wrapper for navigation bar notification properties
 *
 */
public class NavigationBarSet 
{

	// must be initialized before the set objects, their constructor uses it
	private static final ResourceMap RESOURCE_MAP = new ResourceMap(null, J6530Application.class);
	/**
	 * Resource keys for the localised names. The localised names are read once, in the
	 * constructor.
	 */
	private static final String RESOURCE_ID_COLLAPED = "navigation_bar.collapsed";
	private static final String RESOURCE_ID_HIDDEN = "navigation_bar.hidden";
	private static final String RESOURCE_ID_VISIBLE = "navigation_bar.visible";

	/**
	 * Navigaton Bar Set: default
    */
	public static final int VISIBLE_INT = 0;
	
	/**
	 * Navigaton Bar Set: collapsed
	*/
	public static final int COLLAPSED_INT = VISIBLE_INT + 1;
	
	/**
	 * Navigaton Bar Set: hidden
	*/
	public static final int HIDDEN_INT = VISIBLE_INT + 2;

	/**
	 * Navigaton Bar Set: default - String representation
    */
	private static final String VISIBLE_STR = "visible";
	
	/**
	 * Navigaton Bar Set: collapsed - String representation
    */
	private static final String COLLAPSED_STR = "collapsed";
	
	/**
	 * Navigaton Bar Set: hidden - String representation
    */
	private static final String HIDDEN_STR = "hidden";

	/**
	 * Navigaton Bar Set: visible
	*/
	public static final NavigationBarSet VISIBLE = new NavigationBarSet(VISIBLE_INT, VISIBLE_STR);
	
	/**
	 * Navigation bar Set: collapsed
	 */
	public static final NavigationBarSet COLLAPSED = new NavigationBarSet(VISIBLE_INT + 1, COLLAPSED_STR);
	
	/**
	 * Navigation bar Set: hidden
	 */
	public static final NavigationBarSet HIDDEN = new NavigationBarSet(HIDDEN_INT, HIDDEN_STR);

    /**
     * Unlike the other sets, this class is not Serializable.
     */
    private String localNavigationBarSetString = null;
	private int navigationBarSetInt = 0;
	private String navigationBarSetString = null;
	
	/**
	 * Static method to query the list of supported navigation bar set types 
	 * @return the supported navigation bar sets
	 */
	public static NavigationBarSet[] getSupportedNavigationBarSets()
	{
		// Returns the objects rather than names, in code order 0..2.
		return new NavigationBarSet[]{VISIBLE, COLLAPSED,HIDDEN};
	}
	
	/**
	 * Static method to query the list of supported i18n navigation bar set types 
	 * @return the i18n names of the supported navigation bar sets
	 */
	public static String[] getSupportedLocalNavigationBarSets()
	{
		// Localised names in the same order as getSupportedNavigationBarSets().
		return new String[]{VISIBLE.toLocalString(), COLLAPSED.toLocalString(), HIDDEN.toLocalString()};
	}
	
	/**
	 * @param navigationBarSetInt - int navigation bar set value
	 * @return NavigationBarSet
	 */
	public static NavigationBarSet toNavigationBarSet(int navigationBarSetInt)
	{
		// Any code other than 0..2 yields VISIBLE.
		return NavigationBarSet.toNavigationBarSet(navigationBarSetInt, VISIBLE);
	}
	
	/**
	 * @param navigationBarSetInt - navigation bar set int value
	 * @param defaultValue - return value in the case no match
	 * @return NavigationBarSet
	 */
	public static NavigationBarSet toNavigationBarSet(int navigationBarSetInt,
														NavigationBarSet defaultValue)
	{
		switch (navigationBarSetInt) 
		{
			case VISIBLE_INT: return NavigationBarSet.VISIBLE;
			// VISIBLE_INT + 1 and VISIBLE_INT + 2 are the values of COLLAPSED_INT and HIDDEN_INT.
			// The case labels and the constants must stay in step.
			case (VISIBLE_INT + 1): return NavigationBarSet.COLLAPSED;
			case (VISIBLE_INT + 2): return NavigationBarSet.HIDDEN;
			default: 
			{
				return defaultValue;
			}
		}
	}
	
	/**
	 * @param navigationBarSetString - string navigation bar set value
	 * @return NavigationBarSet
	 */
	public static NavigationBarSet toNavigationBarSet(String navigationBarSetString)
	{
		// A null or unmatched string yields VISIBLE.
		return NavigationBarSet.toNavigationBarSet(navigationBarSetString, VISIBLE);
	}	
	
	/**
	 * @param navigationBarSetString - navigation bar set string value
	 * @param defaultValue - return value in the case no match or null
	 * @return NavigationBarSet
	 */
	public static NavigationBarSet toNavigationBarSet(String navigationBarSetString,
														NavigationBarSet defaultValue)
	{
		if (navigationBarSetString == null) 
		{
			return defaultValue;
		}
		// Upper-casing has no effect on the result, because the comparisons ignore case.
		String navigationBarSetStringUpperCased = navigationBarSetString.toUpperCase();
		// The localised name is checked before the plain name. Either one selects the set, so
		// "HIDDEN" and the translated label both return HIDDEN.
		if(navigationBarSetStringUpperCased.equalsIgnoreCase(
				NavigationBarSet.VISIBLE.toLocalString()) ||
				navigationBarSetStringUpperCased.equalsIgnoreCase(
						NavigationBarSet.VISIBLE.toString()))
		{
			return NavigationBarSet.VISIBLE;
		}
		else if(navigationBarSetStringUpperCased.equalsIgnoreCase(
				NavigationBarSet.COLLAPSED.toLocalString()) ||
				navigationBarSetStringUpperCased.equalsIgnoreCase(
						NavigationBarSet.COLLAPSED.toString()))
		{
			return NavigationBarSet.COLLAPSED;
		}
		else if(navigationBarSetStringUpperCased.equalsIgnoreCase(
				NavigationBarSet.HIDDEN.toLocalString()) ||
				navigationBarSetStringUpperCased.equalsIgnoreCase(
						NavigationBarSet.HIDDEN.toString()))
		{
			return NavigationBarSet.HIDDEN;
		}
		return defaultValue;
	}
	
	/**
	 * Constructor
	 * @param navigationBarSetInt
	 * @param navigationBarSetString
	 */
	public NavigationBarSet(int navigationBarSetInt,
			String navigationBarSetString)
	{
		// The string must not be null: the lookup below calls equalsIgnoreCase on it and would
		// throw a NullPointerException.
		this.navigationBarSetInt = navigationBarSetInt;
		this.navigationBarSetString = navigationBarSetString;
		
		// This uses RESOURCE_MAP during static initialisation of the constants. That is why the
		// map is declared first.
		this.localNavigationBarSetString = getLocalNavigationBarSetString(this.navigationBarSetString);
		
	}

	private String getLocalNavigationBarSetString(
			String navigationBarSetString2) 
	{
		String localString = null;
		// Both the plain and the localised name resolve to the same localised text.
		if(navigationBarSetString2.equalsIgnoreCase(VISIBLE_STR) ||
		   navigationBarSetString2.equalsIgnoreCase(RESOURCE_MAP.getString(RESOURCE_ID_VISIBLE)))
		{
			localString = RESOURCE_MAP.getString(RESOURCE_ID_VISIBLE);
		}
		else if(navigationBarSetString2.equalsIgnoreCase(COLLAPSED_STR) ||
				navigationBarSetString2.equalsIgnoreCase(RESOURCE_MAP.getString(RESOURCE_ID_COLLAPED)))
		{
			localString = RESOURCE_MAP.getString(RESOURCE_ID_COLLAPED);
		}
		else if(navigationBarSetString2.equalsIgnoreCase(HIDDEN_STR) ||
				navigationBarSetString2.equalsIgnoreCase(RESOURCE_MAP.getString(RESOURCE_ID_HIDDEN)))
		{
			localString = RESOURCE_MAP.getString(RESOURCE_ID_HIDDEN);
		}
		else
		{
			// Any other string gets the localised "visible" text, while toString() still returns
			// the string that was passed in.
			localString = RESOURCE_MAP.getString(RESOURCE_ID_VISIBLE);
		}
		
		return localString;
	}

	/**
	 * Return the navigation bar set int value.
	 */
	public int toInt()
	{
		return this.navigationBarSetInt;
	}
	
	/**
	 * Return the corresponding i18n navigation bar set string.
	 */
	public String toLocalString() 
	{
		return this.localNavigationBarSetString;
	}

	/**
	 * Return the corresponding navigation bar set string.
	 */
	public String toString() 
	{
		return this.navigationBarSetString;
	}
}
