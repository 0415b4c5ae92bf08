package com.soltenor.j6530.base.set;

import com.soltenor.j6530.application.J6530Application;
import com.soltenor.util.ResourceMap;

import java.io.Serializable;

/**
 * This class defines the screen locations supported by J6530.
 */

public class ScreenLocationsSet implements Serializable {

	private static final long	serialVersionUID 					= -2504806713593516284L;
    /**
     * RESOURCE_MAP must be declared before NORTH and SOUTH, because their constructors read it
     * while the class initializes.
     */
    private static final ResourceMap RESOURCE_MAP                   = new ResourceMap(null, J6530Application.class);
	/**
	 * Data members
	 */
	private int							objInt 				= -1;		
	private String 						objString 			= null;
	private String 						localObjString 		= null;
	
	
	/**
	 * The ids start at 1. The value 0, like any other unknown id, maps to the default.
	 */
	public static final int 	NORTH_INT 						= 1;
	public static final String 	NORTH_STR 						= "North";
	public static final ScreenLocationsSet	NORTH 					= new ScreenLocationsSet(NORTH_INT, NORTH_STR);
	
	public static final int 	SOUTH_INT 						= 2;
	public static final String 	SOUTH_STR 						= "South";
	public static final ScreenLocationsSet	SOUTH 					= new ScreenLocationsSet(SOUTH_INT, SOUTH_STR);
	

	/**
	 * This is the constructor that will be used to initialize different locations 
	 *
	 */
	public ScreenLocationsSet(int locationID, String location)	{
		// location must be non-null, because the localized lookup below calls equalsIgnoreCase on
		// it.
		objInt = locationID;
		objString = location;

		localObjString = getLocalScreenLocationsSetString(objString);
	}
	
	
	/**
	 * This method will return the integer value corrsponding to current enum variable
	 *
	 * @return objInt
	 */
	public int toInt() {
		return objInt;
	}


	/**
	 * This method returns the string value of the current enum variable
	 *
	 * @return objString
	 */
	public String toString()	{
		return objString;
	}


	/**
	 * This method returns the enum corresponding to the string passed
	 *
	 * @param xString
	 *
	 * @return ScreenLocationsSet
	 */
	public static ScreenLocationsSet toScreenLocationsSet(String xString) {
		// A null or unrecognized name falls back to NORTH.
		return toScreenLocationsSet(xString, NORTH);
	}


	/**
	 * This method returns the enum corresponding to the int passed
	 *
	 * @param xInt
	 *
	 * @return ScreenLocationsSet
	 */
	public static ScreenLocationsSet toScreenLocationsSet(int xInt) {
		// Any int other than 1 or 2 falls back to NORTH.
		return toScreenLocationsSet(xInt, NORTH);
	}



	/**
	 * This method returns the enum corresponding to the int passed
	 *
	 * @param xInt
	 * @param xDefaultVal
	 *
	 * @return ScreenLocationsSet
	 */
	public static ScreenLocationsSet toScreenLocationsSet(int xInt, ScreenLocationsSet xDefaultVal) {
		switch(xInt)	{

			case NORTH_INT:	return NORTH;

			case SOUTH_INT:	return SOUTH;

			default:		return xDefaultVal;
		}
	}


	/**
	 * This method returns the enum corresponding to the string passed and accepts a default value as a second parameter
	 *
	 * @param xString
	 * @param xDefaultVal
	 *
	 * @return ScreenLocationsSet
	 */
	public static ScreenLocationsSet toScreenLocationsSet(String xString, ScreenLocationsSet xDefaultVal)	{
		if( xString == null )
			return xDefaultVal;
		String xStringInUpperCase = xString.toUpperCase();
		// Matching ignores case and accepts the canonical name or the localized label, so "south"
		// and "SOUTH" both give SOUTH.
		if( xStringInUpperCase.equalsIgnoreCase(NORTH.toString()) || xStringInUpperCase.equalsIgnoreCase(RESOURCE_MAP.getString("location.north")) )
			return NORTH;
		else if( xStringInUpperCase.equalsIgnoreCase(SOUTH.toString()) || xStringInUpperCase.equalsIgnoreCase(RESOURCE_MAP.getString("location.south")) )
			return SOUTH;
		else
			return xDefaultVal;
	}
	
	
	/**
	 * This method will return the supported Screen Locations.
	 *
	 * @return String[]
	 */
	public static String[] getSupportedScreenLocations() {
		
		// The array order is North, South, which matches the id order 1, 2 shifted down by one. A
		// new array is built on each call.
		String locationList[] = new String[] { NORTH.toString(),
											   SOUTH.toString() } ;
		return locationList;
	}
	
	
	/**
	 * This method will return the supported localized Screen Locations.
	 *
	 * @return String[]
	 */
	public static String[] getSupportedLocalScreenLocations() {
		String locationList[] = new String[] { NORTH.toLocalString(),
											   SOUTH.toLocalString() } ;
		return locationList;
	}
	
	
	/**
	 * This method will return the localized string corresponding to the
	 * screen location
	 * 
	 * @return String
	 */
	public String toLocalString() {
		return localObjString;
	}
	
	
	/**
	 * This method will be used to return the Screen Location Name
	 * corresponding to a given name or localized name, e.g. "North".
	 * 
	 * @param resID
	 * 
	 * @return String
	 */
	protected String getScreenLocationsSetString(String resID) {
		
		// This maps either a canonical or a localized name back to the canonical name. Anything
		// unrecognized becomes "North".
		if ( resID.equalsIgnoreCase(NORTH_STR) || resID.equalsIgnoreCase(RESOURCE_MAP.getString("location.north")) )
			return 	NORTH.toString();

		else if ( resID.equalsIgnoreCase(SOUTH_STR) || resID.equalsIgnoreCase(RESOURCE_MAP.getString("location.south")) )
			return 	SOUTH.toString();
			
		else 
			return NORTH.toString();
		
	}
	
	
	/**
	 * This method will return the localized string corresponding to a given string.
	 * The expectation is that a string may be invalid
	 * 
	 * @param xString
	 * 
	 * @return String
	 */
	private String getLocalScreenLocationsSetString(String xString) {
		// The result is always a localized label. Unknown input takes NORTH's label, so this must
		// not run for unknown names before NORTH is initialized.
		if ( xString.equalsIgnoreCase(NORTH_STR) || xString.equalsIgnoreCase(RESOURCE_MAP.getString("location.north")) )
			return 	RESOURCE_MAP.getString("location.north");

		else if ( xString.equalsIgnoreCase(SOUTH_STR) || xString.equalsIgnoreCase(RESOURCE_MAP.getString("location.south")) )
			return 	RESOURCE_MAP.getString("location.south");
			
		else 
			return NORTH.toLocalString();
		
	}
	

}
