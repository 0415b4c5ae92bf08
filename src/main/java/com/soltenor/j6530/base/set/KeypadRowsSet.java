package com.soltenor.j6530.base.set;

import com.soltenor.j6530.application.J6530Application;
import com.soltenor.util.ResourceMap;

import java.io.Serializable;

/**
 * <p>Object for the TN3270 keypad rows set. This wrapper helps to identify and record 
 * supported TN keypad rows sets. It will mapped each supported TN keypad rows set to a global defined 
 * internal int value and a String value. The String value will be used for displaying in GUI.
 * </p>
 * Example for using this class:
 *	
 * 	KeypadRowsSet keypadRowsSet = KeypadRowsSet.SFKEYS;
 *  KeypadRowsSet keypadRowsSetMapped = KeypadRowsSet.toKeypadRowsSet(keypadRowsSet.toInt());
 *	String keypadRowsSetString = keypadRowsSetMapped.toString();
 * 	String localKeypadRowsSetString = keypadRowsSetMapped.toLocalString();
 */
public class KeypadRowsSet implements Serializable
{
	/**
	 * Serial version UID.
	 */
	private static final long serialVersionUID = -2504806713593516284L;
	
	/**
	 * Resource map for the i18n strings.
	 */
	private static final ResourceMap RESOURCE_MAP = new ResourceMap(null, J6530Application.class);
	
	/**
	 * Resource id for F-Keys.
	 */
	private static final String RESOURCE_ID_FKEYS = "keypad.fkeys";
	
	/**
	 * Resorce id for SF-Keys.
	 */
	private static final String RESOURCE_ID_SFKEYS = "keypad.sfkeys";
	
	/**
	 * Resorce id for Special-Keys.
	 */
	private static final String RESOURCE_ID_SPECIALKEYS = "keypad.specialkeys";
	
	// definition of the TN3270 keypad rows and mapping of the int, String and I18 values 
	// that may be used for setting and retrieving them
	/**
	 * Static for F-Keys leveal
	 */
	public static final int FKEYS_INT = 1;

	/**
	 * Static for SF-Keys leveal
	 */
	public static final int SFKEYS_INT = 2;

	/**
	 * Static for Special-Keys leveal
	 */
	public static final int SPECIALKEYS_INT = 3;
	/**
	 * Static String for F-Keys leveal
	 */
	public static final String FKEYS_STR = "F-Keys";
	
	/**
	 * Static String for SF-Keys leveal
	 */
	public static final String SFKEYS_STR = "SF-Keys";
	
	/**
	 * Static String for Special-Keys leveal
	 */
	public static final String SPECIALKEYS_STR = "Special-Keys";

	// definition of the keypad rows set objects
	/**
	 * Static KeypadRowsSet object for levek FKEYS_INT
     */
	public static final KeypadRowsSet FKEYS = 
		new KeypadRowsSet(FKEYS_INT, FKEYS_STR);
	
	/**
	 * Static KeypadRowsSet object for levek SFKEYS_INT
	 */
	public static final KeypadRowsSet SFKEYS = 
		new KeypadRowsSet(SFKEYS_INT, SFKEYS_STR);
	
	/**
	 * Static KeypadRowsSet object for levek SPECIALKEYS_INT
     */
	public static final KeypadRowsSet SPECIALKEYS = 
		new KeypadRowsSet(SPECIALKEYS_INT, SPECIALKEYS_STR);
	
	// fields
	private int objInt = -1;
	/**
	 * Plain name, used in toString() and matched by toKeypadRowsSet(String).
	 */
	private String objString = null;
	/**
	 * Localised name, resolved once in the constructor. A later change of the resource values is
	 * not seen by existing instances.
	 */
	private String localObjString = null;
	
	/**
	 * Constructor
	 * @param objInt
	 * @param objString
	 */
	public KeypadRowsSet(int objInt, String objString)
	{
		this.objInt = objInt;
		this.objString = objString;
		
		// This reads RESOURCE_MAP while the static constants are being built. RESOURCE_MAP is
		// declared above FKEYS so that it is already set when that happens.
		this.localObjString = getLocalKeypadRowsSetString(this.objString);
	}
	
	/**
	 * @return the int value of the element
	 */
	public int toInt() 
	{
		return this.objInt;
	}
	
	/**
	 * @return the String value of the element
	 */
	public String toString() 
	{
		return this.objString;
	}
	
	/**
	 * To initialize the keypad rows set directly out of the stored parameter.
	 * Falls back to F-Keys if no matching set can be found.
	 * 
	 * @param objParam - parameter for selecting the keypad rows set
	 * @return keypad rows set
	 */
	public static KeypadRowsSet toKeypadRowsSet(String objParam) 
	{
		// A null or unmatched name yields FKEYS.
		return KeypadRowsSet.toKeypadRowsSet(objParam, KeypadRowsSet.FKEYS);
	}

	/**
	 * To initialize the keypad rows set directly out of the stored parameter.
	 * Falls back to F-Keys if no matching set can be found.
	 * 
	 * @param objParam - parameter for selecting the keypad rows set
	 * @return keypad rows set
	 */
	public static KeypadRowsSet toKeypadRowsSet(int objParam) 
	{
		// Codes start at 1, so 0 or any unknown code yields FKEYS.
		return KeypadRowsSet.toKeypadRowsSet(objParam, KeypadRowsSet.FKEYS);
	}

	/**
	 * To initialize the keypad rows set directly out of the stored parameter.
	 * If the parameter does not match any set the default value will be used.
	 * 
	 * @param defaultFilter - set for the situation that the parameter wont parseable
	 * @param objParam - parameter for selecting the keypad rows set
	 * @return keypad rows set
	 */
	public static KeypadRowsSet toKeypadRowsSet(int objParam, 
														KeypadRowsSet defaultFilter) 
	{
		// Unknown codes return defaultFilter unchanged, even when it is null.
		switch (objParam) 
		{
			case FKEYS_INT: return FKEYS;
			case SFKEYS_INT: return SFKEYS;
			case SPECIALKEYS_INT: return SPECIALKEYS;
			default: 
			{
				return defaultFilter;
			}
		}
	}

	/**
	 * To initialize the keypad rows set directly out of the stored parameter.
	 * Both the plain and the i18n names are accepted. If the parameter does not match
	 * any set the default value will be used.
	 * 
	 * @param defaultFilter - set for the situation that the parameter wont parseable e.g. null
	 * @param objParam - parameter for selecting the keypad rows set
	 * @return keypad rows set
	 */
	public static KeypadRowsSet toKeypadRowsSet(String objParam, 
														KeypadRowsSet defaultFilter) 
	{
		if (objParam == null) 
		{
			return defaultFilter;
		}
		// Upper-casing does not change the result, because every comparison below ignores case.
		String objParamToMap = objParam.toUpperCase();
		
		// Each set matches either its plain name or its localised resource text. For example,
		// "f-keys" and the translated F-Keys label both select FKEYS.
		if(objParamToMap.equalsIgnoreCase(FKEYS.toString()) ||
			objParamToMap.equalsIgnoreCase(RESOURCE_MAP.getString(RESOURCE_ID_FKEYS)))
		{
			return FKEYS;
		}
		else if(objParamToMap.equalsIgnoreCase(SFKEYS.toString()) ||
				objParamToMap.equalsIgnoreCase(RESOURCE_MAP.getString(RESOURCE_ID_SFKEYS)))
		{
			return SFKEYS;
		}
		else if(objParamToMap.equalsIgnoreCase(SPECIALKEYS.toString()) ||
				objParamToMap.equalsIgnoreCase(RESOURCE_MAP.getString(RESOURCE_ID_SPECIALKEYS)))
		{
			return SPECIALKEYS;
		}

		return defaultFilter;
	}

	/**
	 * Static method to query the list of supported TN keypad rows sets. 
	 * @return a list with supported rows
	 */
	public static String[] getSupportedKeypadRows()
	{
		// Plain names in code order 1..3, built anew on each call.
		return new String[]{FKEYS.toString(),SFKEYS.toString(), SPECIALKEYS.toString()};
	}
	
	/**
	 * Static method to query the list of supported i18n TN keypad rows sets. 
	 * @return a list with supported i18n rows
	 */
	public static String[] getSupportedLocalKeypadRows()
	{
		// Localised names in the same order as getSupportedKeypadRows(), so an index in one array
		// points to the same set in the other.
		return new String[]{FKEYS.toLocalString(),SFKEYS.toLocalString(), SPECIALKEYS.toLocalString()};
	}

	/**
	 * Return the corresponding i18n keypad rows set string.
	 */
	public String toLocalString() 
	{
		return this.localObjString;
	}

	/**
	 * Accepts either the plain or the localised name and always returns the localised name for the
	 * matching set.
	 */
	private String getLocalKeypadRowsSetString(String keypadRowsSetString) 
	{
		// This start value is always overwritten by one of the branches below.
		String i18nNameToReturn = "";
		if(keypadRowsSetString.equalsIgnoreCase(FKEYS_STR) ||
			keypadRowsSetString.equalsIgnoreCase(RESOURCE_MAP.getString(RESOURCE_ID_FKEYS)))
		{
			i18nNameToReturn = RESOURCE_MAP.getString(RESOURCE_ID_FKEYS);
		}
		else if(keypadRowsSetString.equalsIgnoreCase(SFKEYS_STR) ||
				keypadRowsSetString.equalsIgnoreCase(RESOURCE_MAP.getString(RESOURCE_ID_SFKEYS)))
		{
			i18nNameToReturn = RESOURCE_MAP.getString(RESOURCE_ID_SFKEYS);
		}
		else if(keypadRowsSetString.equalsIgnoreCase(SPECIALKEYS_STR) ||
				keypadRowsSetString.equalsIgnoreCase(RESOURCE_MAP.getString(RESOURCE_ID_SPECIALKEYS)))
		{
			i18nNameToReturn = RESOURCE_MAP.getString(RESOURCE_ID_SPECIALKEYS);
		}
		else
		{
			// fall back, just in case ...
			i18nNameToReturn = FKEYS.toLocalString();
		}
		
		return i18nNameToReturn;
	}
}
