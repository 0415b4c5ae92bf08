package com.soltenor.j6530.base.set;

import com.soltenor.j6530.application.J6530Application;
import com.soltenor.util.ResourceMap;

import java.io.Serializable;

/**
 * This class used to treat SCREENOFFSET Alignemnt.
 */

public class ScreenAlignmentsSet implements Serializable {
	
	/**
	 * The static initializers run top to bottom, so RESOURCE_MAP must stay above LEFT, CENTER and
	 * RIGHT. Their constructors look up localized labels through it.
	 */
	private static final long 	serialVersionUID 				= -2504806713593516284L;
    private static final ResourceMap RESOURCE_MAP               = new ResourceMap(null, J6530Application.class);
	private static final String	RESOURCE_ID_LEFT					= "alignment.left";
	private static final String	RESOURCE_ID_CENTER					= "alignment.center";
	private static final String	RESOURCE_ID_RIGHT					= "alignment.right";
	
	public static final int 	LEFT_INT 						= 0;
	public static final int 	CENTER_INT 						= 1;
	public static final int 	RIGHT_INT 						= 2;
	
	public static final String 	LEFT_STR 						= "Left";
	public static final String 	CENTER_STR 						= "Center";
	public static final String 	RIGHT_STR 						= "Right";

	/**
	 * LEFT is built before CENTER exists. It still resolves because "Left" matches its own branch
	 * and never reaches the CENTER fallback.
	 */
	public static final ScreenAlignmentsSet	LEFT 					= new ScreenAlignmentsSet(LEFT_INT, LEFT_STR);
	public static final	ScreenAlignmentsSet	CENTER 					= new ScreenAlignmentsSet(CENTER_INT, CENTER_STR);
	public static final ScreenAlignmentsSet	RIGHT 					= new ScreenAlignmentsSet(RIGHT_INT, RIGHT_STR);
	
	/**
	 * Data members
	 */
	private int							objInt 				= -1;		
	private String 						objString 			= null;
	private String 						localObjString 		= null;



	/**
	 * This is the constructor that will be used to initialize different Alignment set
	 *
	 */
	public ScreenAlignmentsSet(int intVal, String strVal)	{
		// strVal must be non-null, because the localized lookup below calls equalsIgnoreCase on
		// it.
		objInt = intVal;
		objString = strVal;

		// The localized label is resolved once, here, with whatever resource locale is active at
		// that moment. It is not looked up again later.
		localObjString = getLocalScreenAlignmentsSetString(objString);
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
	 * @return ScreenAlignmentsSet
	 */
	public static ScreenAlignmentsSet toScreenAlignmentsSet(String xString)	{
		// A null or unrecognized name falls back to CENTER.
		return toScreenAlignmentsSet(xString, CENTER);
	}


	/**
	 * This method returns the enum corresponding to the int passed
	 *
	 * @param xInt
	 *
	 * @return ScreenAlignmentsSet
	 */
	public static ScreenAlignmentsSet toScreenAlignmentsSet(int xInt)	{
		// Any int other than 0, 1 or 2 falls back to CENTER.
		return toScreenAlignmentsSet(xInt, CENTER);
	}


	/**
	 * This method returns the enum corresponding to the int passed
	 *
	 * @param xInt
	 * @param xDefaultVal
	 *
	 * @return ScreenAlignmentsSet
	 */
	public static ScreenAlignmentsSet toScreenAlignmentsSet(int xInt, ScreenAlignmentsSet xDefaultVal)	{
		switch(xInt)	{

			case LEFT_INT:	return LEFT;

			case CENTER_INT:	return CENTER;

			case RIGHT_INT:	return RIGHT;

			default:		return xDefaultVal;
		}
	}


	/**
	 * This method returns the enum corresponding to the string passed and accepts a default value as a second parameter
	 *
	 * @param xString
	 * @param xDefaultVal
	 *
	 * @return ScreenAlignmentsSet
	 */
	public static ScreenAlignmentsSet toScreenAlignmentsSet(String xString, ScreenAlignmentsSet xDefaultVal) 	{
		
		// A null name gives the caller's default instead of throwing.
		if (xString == null)
			return xDefaultVal;
		
		String xStringInUpperCase = xString.toUpperCase();

		// Matching ignores case and accepts either the canonical name or its localized label. For
		// example, "left", "LEFT" and the localized label all give LEFT. CENTER is tested first,
		// so it wins if a label collides with another name.
		if ( xStringInUpperCase.equalsIgnoreCase(CENTER.toString()) || 
			 xStringInUpperCase.equalsIgnoreCase(RESOURCE_MAP.getString(RESOURCE_ID_CENTER)) )
			return CENTER;

		else if ( xStringInUpperCase.equalsIgnoreCase(LEFT.toString()) || 
				  xStringInUpperCase.equalsIgnoreCase(RESOURCE_MAP.getString(RESOURCE_ID_LEFT)) )
			return LEFT;
			
		else if ( xStringInUpperCase.equalsIgnoreCase(RIGHT.toString()) || 
				  xStringInUpperCase.equalsIgnoreCase(RESOURCE_MAP.getString(RESOURCE_ID_RIGHT)) )
			return RIGHT;

		else					
			return xDefaultVal;
	}
	
	
	
	
	/**
	 * This method will return a String Array of supported Screen Alignments
	 * 
	 * @return String[]
	 */
	public static String[] getSupportedScreenAlignments()
	{
		// The order here is Center, Left, Right, which differs from the int order 0 Left, 1
		// Center, 2 Right. An index into this array is not a toInt value. A new array is built on
		// each call.
		String supportedAlignments[] =  new String[] { CENTER.toString(), 
											    	   LEFT.toString(),
											    	   RIGHT.toString() };
		
		return supportedAlignments;
	}
	
	
	/**
	 * This method will return a String Array of supported localized Screen Alignments
	 * 
	 * @return String[]
	 */
	public static String[] getSupportedLocalScreenAlignments()
	{
		// This uses the same Center, Left, Right order as getSupportedScreenAlignments, so the two
		// arrays line up index for index.
		String supportedLocalAlignments[] =  new String[] { CENTER.toLocalString(), 
											    	    LEFT.toLocalString(),
											    	    RIGHT.toLocalString() };
		
		return supportedLocalAlignments;
	}
	
	
	/**
	 * This method will return the localized string corresponding to the
	 * screen alignments set
	 * 
	 * @return String
	 */
	public String toLocalString()
	{
		return localObjString;
	}
	
	
	
	/**
	 * This method will return the localized string corresponding to a given string.
	 * The expectation is that a string may be invalid
	 * 
	 * @param xString
	 * 
	 * @return String 
	 */
	private String getLocalScreenAlignmentsSetString(String xString)
	{
		// A name matches on either the canonical string or the localized label. The result is
		// always the localized label.
		if ( xString.equalsIgnoreCase(CENTER_STR) || 
			 xString.equalsIgnoreCase(RESOURCE_MAP.getString(RESOURCE_ID_CENTER)) )
			return 	RESOURCE_MAP.getString(RESOURCE_ID_CENTER);

		else if ( xString.equalsIgnoreCase(LEFT_STR) || 
				  xString.equalsIgnoreCase(RESOURCE_MAP.getString(RESOURCE_ID_LEFT)) )
			return 	RESOURCE_MAP.getString(RESOURCE_ID_LEFT);
			
		else if ( xString.equalsIgnoreCase(RIGHT_STR) ||
				  xString.equalsIgnoreCase(RESOURCE_MAP.getString(RESOURCE_ID_RIGHT)) )
			return 	RESOURCE_MAP.getString(RESOURCE_ID_RIGHT);

		else 
			return CENTER.toLocalString();
	}
	
	
}
