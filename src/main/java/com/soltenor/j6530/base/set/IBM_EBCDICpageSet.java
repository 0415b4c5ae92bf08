package com.soltenor.j6530.base.set;

import java.io.Serializable;

/**
 *
 * <p>Object for the IBM EBCDIC codepage set. In this wrapper the supported codepage sets will mapped
 * to a global defined internal int value and a String value. The String value will be used
 * for displaying in GUI.
 * </p>
 * Example for using this class:
 * <p><CODE>
TN3270Session session = TN3270Helper.getTN3270SessionByBookmark(1, openme, "IPAddress", 8025, "IBM-3278-2-E", "utf-8",
				false, IBM_EBCDICpageSet.EBCDIC_1047);
TN3270Session session = TN3270Helper.getTN3270SessionByBookmark(1, openme, "IPAddress", 8025, "IBM-3278-2-E", "utf-8",
				false, IBM_EBCDICpageSet.toCodepageSet("1047"));
 * </CODE></p>

 */
public class IBM_EBCDICpageSet implements Serializable
{
	/**
	 * Changing this value makes instances serialized by earlier builds unreadable.
	 */
	private static final long serialVersionUID = 1255114229781721653L;

	// define codepages
	// int
	public static final int EBCDIC_TDM_INT = 0;
	/**
	 * Codes run from 0 (tdm) to 8 (1047), one apart. The int switch below needs each code to be a
	 * distinct compile-time constant, so a new codepage takes the next free offset.
	 */
	public static final int EBCDIC_037_INT = EBCDIC_TDM_INT + 1;
	public static final int EBCDIC_237_INT = EBCDIC_TDM_INT + 2;
	public static final int EBCDIC_277_INT = EBCDIC_TDM_INT + 3;
	public static final int EBCDIC_278_INT = EBCDIC_TDM_INT + 4;
	public static final int EBCDIC_285_INT = EBCDIC_TDM_INT + 5;
	public static final int EBCDIC_297_INT = EBCDIC_TDM_INT + 6;
	public static final int EBCDIC_500_INT = EBCDIC_TDM_INT + 7;
	public static final int EBCDIC_1047_INT = EBCDIC_TDM_INT + 8;
	
	/**
	 * These strings are what toCodepageSet(String) matches against, ignoring case, so "TDM" and
	 * "tdm" both select EBCDIC_TDM.
	 */
	public static final String EBCDIC_TDM_STR = "tdm";
	public static final String EBCDIC_037_STR = "037";
	public static final String EBCDIC_237_STR = "273";
	public static final String EBCDIC_277_STR = "277";
	public static final String EBCDIC_278_STR = "278";
	public static final String EBCDIC_285_STR = "285";
	public static final String EBCDIC_297_STR = "297";
	public static final String EBCDIC_500_STR = "500";
	public static final String EBCDIC_1047_STR = "1047";

	/**
	 * Shared instances handed out by every lookup. A value produced in this class can be checked
	 * with ==, but one built with the public constructor or read back by deserialization is a
	 * different object.
	 */
	public static final IBM_EBCDICpageSet EBCDIC_TDM =
		new IBM_EBCDICpageSet(EBCDIC_TDM_INT, EBCDIC_TDM_STR);
	public static final IBM_EBCDICpageSet EBCDIC_037  =
		new IBM_EBCDICpageSet(EBCDIC_037_INT, EBCDIC_037_STR );
	public static final IBM_EBCDICpageSet EBCDIC_237  =
		new IBM_EBCDICpageSet(EBCDIC_237_INT, EBCDIC_237_STR );
	public static final IBM_EBCDICpageSet EBCDIC_277 =
		new IBM_EBCDICpageSet(EBCDIC_277_INT, EBCDIC_277_STR );
	public static final IBM_EBCDICpageSet EBCDIC_278 =
		new IBM_EBCDICpageSet(EBCDIC_278_INT, EBCDIC_278_STR );
	public static final IBM_EBCDICpageSet EBCDIC_285 =
		new IBM_EBCDICpageSet(EBCDIC_285_INT, EBCDIC_285_STR );
	public static final IBM_EBCDICpageSet EBCDIC_297 =
		new IBM_EBCDICpageSet(EBCDIC_297_INT, EBCDIC_297_STR );
	public static final IBM_EBCDICpageSet EBCDIC_500 =
		new IBM_EBCDICpageSet(EBCDIC_500_INT, EBCDIC_500_STR );
	public static final IBM_EBCDICpageSet EBCDIC_1047 =
		new IBM_EBCDICpageSet(EBCDIC_1047_INT, EBCDIC_1047_STR );
	
	// fields
	private int codepageSetInt = -1;
	private String codepageSetString = null;
	
	/**
	 * Constructor.
	 * 
	 * @param codepageSetInt the int value of the codepage
	 * @param codepageSetString the name of the codepage
	 */
	public IBM_EBCDICpageSet(int codepageSetInt, 
			String codepageSetString)
	{
		// No check is made that the pair matches one of the constants, so a caller-built instance
		// can carry any code and name.
		this.codepageSetInt = codepageSetInt;
		this.codepageSetString = codepageSetString;
	}
	
	/**
	 * @return the int value of the element
	 */
	public int toInt() 
	{
		return this.codepageSetInt;
	}
	
	/**
	 * @return the String value of the element
	 */
	public String toString() 
	{
		return this.codepageSetString;
	}
	
	
	/**
	 * To initialize the type of the codepage directly out of the stored parameter in the
	 * IBMResource. This method allows only temporary using of tdm in the case of 
	 * no valid style can found.
	 * 
	 * @param codepageString - parameter for selecting the codepage
	 * @return IBM_EBCDICpageSet - codepage
	 */
	public static IBM_EBCDICpageSet toCodepageSet(String codepageString) 
	{
		// A null or unknown name yields EBCDIC_TDM, not null.
		return IBM_EBCDICpageSet.toCodepageSet(codepageString, IBM_EBCDICpageSet.EBCDIC_TDM);
	}
	
	/**
	 * To initialize the type of the codepage directly out of the stored parameter in the
	 * IBMResource. This method allows only temporary using of tdm in the case of 
	 * no valid style can found.
	 * 
	 * @param codepageInt - parameter for selecting the codepage
	 * @return IBM_EBCDICpageSet - codepage
	 */
	public static IBM_EBCDICpageSet toCodepageSet(int codepageInt) 
	{
		// An unknown code, for example 9 or -1, yields EBCDIC_TDM.
		return IBM_EBCDICpageSet.toCodepageSet(codepageInt, IBM_EBCDICpageSet.EBCDIC_TDM);
	}
	
	/**
	 * To initialize the type of the codepage directly out of the stored parameter in the 
	 * IBMResource. If the parameter does not match any codepage the default value is returned.
	 * 
	 * @param defaultCodepageSet - type of IBM EBCDIC codepage for the situation that the 
	 *      parameter wont parseable
	 * @param codepageInt - parameter for selecting the codepage
	 * @return IBM_EBCDICpageSet - codepage
	 */
	public static IBM_EBCDICpageSet toCodepageSet(int codepageInt, 
				IBM_EBCDICpageSet defaultCodepageSet) 
	{
		// Unknown codes fall through to the caller's default, which is returned as is and may be
		// null.
		switch (codepageInt) 
		{
			case EBCDIC_TDM_INT: return EBCDIC_TDM;
			// single byte
			case EBCDIC_037_INT: return EBCDIC_037;
			case EBCDIC_237_INT: return EBCDIC_237;
			case EBCDIC_277_INT: return EBCDIC_277;
			case EBCDIC_278_INT: return EBCDIC_278;
			case EBCDIC_285_INT: return EBCDIC_285;
			case EBCDIC_297_INT: return EBCDIC_297;
			case EBCDIC_500_INT: return EBCDIC_500;
			case EBCDIC_1047_INT: return EBCDIC_1047;
			default: 
			{
				return defaultCodepageSet;
			}
		}
	}
	
	/**
	 * To initialize the type of the codepage directly out of the stored parameter in the 
	 * IBMResource. If the parameter does not match any codepage the default value is returned.
	 * 
	 * @param defaultCodepageSet - type of IBM EBCDIC codepage for the situation that the 
	 *      parameter wont parseable e.g. null
	 * @param codepageString - String parameter for selecting the codepage
	 * @return IBM_EBCDICpageSet - codepage
	 */
	public static IBM_EBCDICpageSet toCodepageSet(String codepageString, IBM_EBCDICpageSet defaultCodepageSet) 
	{
		// Null is accepted here and maps to the default, not to an exception.
		if (codepageString == null) 
		{
			return defaultCodepageSet;
		}
		else if (codepageString.equalsIgnoreCase(EBCDIC_037_STR)) 
		{
			return EBCDIC_037;
		} 
		else if (codepageString.equalsIgnoreCase(EBCDIC_1047_STR)) 
		{
			return EBCDIC_1047;
		} 
		else if (codepageString.equalsIgnoreCase(EBCDIC_237_STR)) 
		{
			return EBCDIC_237;
		}
		else if (codepageString.equalsIgnoreCase(EBCDIC_277_STR)) 
		{
			return EBCDIC_277;
		}
		else if (codepageString.equalsIgnoreCase(EBCDIC_278_STR)) 
		{
			return EBCDIC_278;
		}
		else if (codepageString.equalsIgnoreCase(EBCDIC_285_STR)) 
		{
			return EBCDIC_285;
		}
		else if (codepageString.equalsIgnoreCase(EBCDIC_297_STR)) 
		{
			return EBCDIC_297;
		}
		else if (codepageString.equalsIgnoreCase(EBCDIC_500_STR)) 
		{
			return EBCDIC_500;
		}
		else if (codepageString.equalsIgnoreCase(EBCDIC_TDM_STR)) 
		{
			return EBCDIC_TDM;
		}
		
		return defaultCodepageSet;
	}

	/**
	 * Static method to query the list of supported IBM EBCDIC codepage sets. 
	 * @return a list with supported codepages
	 */
	public static String[] getSupportedCodepageSets()
	{
		// The GUI order differs from the int order: tdm comes last here but has code 0. A new
		// array is built on each call, so callers may change it.
		return new String[]{EBCDIC_037_STR, EBCDIC_1047_STR, EBCDIC_237_STR, EBCDIC_277_STR,
							EBCDIC_278_STR, EBCDIC_285_STR, EBCDIC_297_STR, EBCDIC_500_STR, 
							EBCDIC_TDM_STR};
	}
}
