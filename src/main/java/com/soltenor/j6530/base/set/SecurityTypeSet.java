package com.soltenor.j6530.base.set;

import java.io.Serializable;

/**
 * This class defines all the security types supported by J6530.
 */

public class SecurityTypeSet implements Serializable {
	
	private static final long 	serialVersionUID 				= -4821057742766605021L;
	
	/**
	 * These ids are the values the int overloads switch on. Changing them changes what the stored
	 * ints decode to.
	 */
	public static final int 	OFF_INT 						= 0;
	public static final int 	SSL_INT 						= 1;
	public static final int 	SSH_INT 						= 2;
	
	public static final String 	OFF_STR 						= "off";
	public static final String 	SSL_STR 						= "ssl";
	public static final String 	SSH_STR 						= "ssh";
	
	public static final SecurityTypeSet	OFF 					= new SecurityTypeSet(OFF_INT, OFF_STR);
	public static final SecurityTypeSet	SSL 					= new SecurityTypeSet(SSL_INT, SSL_STR);
	public static final SecurityTypeSet	SSH 					= new SecurityTypeSet(SSH_INT, SSH_STR);
	
	/**
	 * Data members
	 */
	private int							objInt 				= -1;		
	private String 						objString 			= null;
	


	/**
	 * This is the constructor that will be used to initialize different security types 
	 *
	 */
	public SecurityTypeSet(int communicationIntefaceID, String communicationInterface)	{
		objInt = communicationIntefaceID;
		objString = communicationInterface;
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
	 * @return SecurityTypeSet
	 */
	public static SecurityTypeSet toSecurityType(String xString)	{
		// A null or unrecognized name gives SSL, not OFF.
		return toSecurityType(xString, SSL);
	}


	/**
	 * This method returns the enum corresponding to the int passed
	 *
	 * @param xInt
	 *
	 * @return SecurityTypeSet
	 */
	public static SecurityTypeSet toSecurityType(int xInt)	{
		// Any int other than 0, 1 or 2 gives SSL.
		return toSecurityType(xInt, SSL);
	}


	/**
	 * This method returns the enum corresponding to the int passed
	 *
	 * @param xInt
	 * @param xDefaultVal
	 *
	 * @return SecurityTypeSet
	 */
	public static SecurityTypeSet toSecurityType(int xInt, SecurityTypeSet xDefaultVal)	{
		switch(xInt)	{

			case OFF_INT:	return OFF;

			case SSL_INT:	return SSL;
			
			case SSH_INT:	return SSH;


			default:		return xDefaultVal;
		}
	}


	/**
	 * This method returns the enum corresponding to the string passed and accepts a default value as a second parameter
	 *
	 * @param xString
	 * @param xDefaultVal
	 *
	 * @return SecurityTypeSet
	 */
	public static SecurityTypeSet toSecurityType(String xString, SecurityTypeSet xDefaultVal)	{
		// A null name returns the caller's default rather than throwing.
		if( xString == null )
			return xDefaultVal;
		String xStringInUpperCase = xString.toUpperCase();
		// Matching ignores case, so "SSL", "Ssl" and "ssl" all give SSL. There is no localized
		// alternative, unlike the screen sets.
		if( xStringInUpperCase.equalsIgnoreCase(SSL_STR) )
			return SSL;
		else if( xStringInUpperCase.equalsIgnoreCase(SSH_STR) ) {
			return SSH;
		}
		else if( xStringInUpperCase.equalsIgnoreCase(OFF_STR) ) {
			return OFF;
		}
		else
			return xDefaultVal;
	}
	
	
	/**
	 * This method will return the supported security types.
	 *
	 * @return String[]
	 */
	public static String[] getSupportedCommunicationInterface() {

		// The order off, ssl, ssh equals the ids 0, 1, 2, so an array index doubles as the toInt
		// value. A new array is built on each call.
		String communicationInterfaceList[] = new String[] { OFF.toString(), 
														     SSL.toString(),
														     SSH.toString() } ;
		return communicationInterfaceList;
	}
	

}
