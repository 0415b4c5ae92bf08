package com.soltenor.j6530.base.set;

import java.util.Locale;

/**
 * This class is used to return a Locale of a particular JVM. This class will use 
 * the "Locale" object corresponding to the displayed region/language supported 
 * in swing.
 */

public class SupportedLocaleSet {

//////////////////////////////////////////////////////////////////////////////////////////////////
//																								//
//									Static data members										    //
//																								//
////////////////////////////////////////////////////////////////////////////////////////////////// 		
	private static final Locale[]  supportedLocale = {
													Locale.SIMPLIFIED_CHINESE,
													Locale.TRADITIONAL_CHINESE,
													Locale.JAPAN
												};
	
	/**
	 * This method will be used to return the Locale of the respective language
	 * type.
	 * 
	 * @param index
	 * 
	 * @return Locale
	 */
	public static Locale getLocaleAtIndex(int index)
	{
		// Only indexes 0 to 2 are valid. Anything else, negative values included, throws
		// IllegalArgumentException rather than returning null.
		if ( index >= 0 && index < supportedLocale.length )
			return supportedLocale[index];
		else
			throw new IllegalArgumentException("Index is greater then number of supported Locale!");
			
	}
	
	
	/**
	 * This method will return the number of Locales supported
	 * 
	 * @return int
	 */
	public static int getNoOfSupportedLocale()
	{
		// This is the size that index loops should use, instead of a hard-coded 3.
		return supportedLocale.length;
	}
	
	
	/**
	 * This method will return the String Array corresponding to the
	 * supported Locales display name.
	 * 
	 * @return String[]
	 */
	public static String[] getSupportedDisplayNames()
	{
		// The names come from getDisplayName(), so they are rendered in the JVM's default locale.
		// They follow the same order as getLocaleAtIndex.
		String[] locNames = new String[supportedLocale.length];
		
		for(int i = 0; i < supportedLocale.length; i++)
			locNames[i] = supportedLocale[i].getDisplayName();
		
		return locNames;
	}
	
	
	/**
	 * This method will be used to check for the index of the Locale
	 * supported corresponding to that of a given Locale type. 
	 * 
	 * @param locale
	 * 
	 * @return int
	 */
	public static int indexOfLocaleSupported(Locale locale)
	{
		// Matching uses Locale.equals, so a locale with the same language but a different country
		// gives -1. A null argument also gives -1.
		for(int i = 0; i < supportedLocale.length; i++)
			if ( supportedLocale[i].equals(locale) ) return i;
		
		return -1;
	}
	
	
}
