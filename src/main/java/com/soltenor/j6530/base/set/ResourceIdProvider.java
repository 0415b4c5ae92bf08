package com.soltenor.j6530.base.set;

import java.util.MissingResourceException;

/**
 * Resource ID provider for getting resource ids supported from the em to form 
 * resources located in the resource bundles file
 * @see java.util.ResourceBundle
 */
public class ResourceIdProvider 
{
	/**
	 * Used only as the class name reported in the thrown MissingResourceException.
	 */
	protected static final String CLASS_NAME = "com.soltenor.util.ResourceIDs";
	
	/**
	 * @param gID - group ID of the resource ID group, see GroupIDsSet.
	 * @param rID - resource ID, defining e.g. label, accelerator etc., see ResourceTypeIDsSet
	 * @param subName - resource specific sub name like 'about' in case for the menu item
	 * about, or 'exit' in case exit confirm etc.
	 * @return a String containing a well-formedwrapper ID or throws MissingResourceException
	 * in case any of sub parts not or incorrect set up
	 * @throws MissingResourceException
	 */
	public static String getResourceID(int gID, int rID, String subName) throws MissingResourceException
	{
		// Uses the ".editor." separator.
		return getResourceID(gID, rID, subName, true);
	}
	
	
	/**
	 * Form the key name inside the property file according to the given ID.
	 * Will form the ID out of gID+separator+rID+subName
	 * 
	 * @param gID - group ID of the resource ID group, see GroupIDsSet.
	 * @param rID - resource ID, defining e.g. label, accelerator etc., see ResourceTypeIDsSet
	 * @param subName - resource specific sub name like 'about' in case for the menu item
	 * about, or 'exit' in case exit confirm etc.
	 * @param dotBeforRID - true if ".editor." has to be inserted between gID and rID,
	 * otherwise only "." is used as separator
	 * @return a String containing a well-formed supported wrapper ID or throws
	 * MissingResourceException in case any of sub parts not or incorrect set up
	 * @throws MissingResourceException 
	 */
	public static String getResourceID(int gID, int rID, String subName, boolean dotBeforRID)
						throws MissingResourceException
	{
		// A null group string is reported as a MissingResourceException instead of building a key
		// that starts with "null".
		String gIDString = GroupIDsSet.toGroupID(gID).toString();
		if (null == gIDString)
		{
			throw new MissingResourceException("Group ID not supported: " + gID, CLASS_NAME, String.valueOf(gID));
		}
		// toResourceTypeID returns an instance with a null string for an unknown code, for example
		// 11 or -1. That case is turned into a MissingResourceException here.
		String rIDString = ResourceTypeIDsSet.toResourceTypeID(rID).toString();
		if (null == rIDString)
		{
			throw new MissingResourceException("Resource type ID not suported: " + rID, CLASS_NAME, String.valueOf(rID));
		}

		StringBuffer resourceID = new StringBuffer();
		// Example with group string "menubar", LABEL and subName "about": this gives
		// "menubar.editor.label.about" when dotBeforRID is true and "menubar.label.about" when it
		// is false.
		resourceID.append(gIDString).append((dotBeforRID ? ".editor." : "."));
		resourceID.append(rIDString);
		// With a null subName the key ends at the resource type, for example "menubar.label".
		if(null != subName)
		{
			resourceID.append("."+subName);
		}

		return resourceID.toString();
	}
	
	
}
