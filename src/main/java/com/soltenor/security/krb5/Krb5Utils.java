/*
 * Extracts the realm part of a Kerberos principal such as name@REALM, throwing a plain Exception
 * when the input has no "@", does not split into exactly two parts, or has an empty realm.
 */
package com.soltenor.security.krb5;

import com.soltenor.util.StringUtil;

public class Krb5Utils {
	
	public static String getRealmNameFromPrincipal(String upn) throws Exception {
		if(upn.contains("@")) {
			String[]upnSplit = upn.split("@");
			// "a@b@c" splits into three parts and is rejected here.
			if(upnSplit.length != 2) {
				throw new Exception("The passed Kerberos UPN "+ upn + " was not valid, it contains more than" +
				                    " one \"@\"");
			}
			String realm = upnSplit[1];
			if(isValidRealm(realm)) {
				return realm;
			}
		}
		throw new Exception("The passed Kerberos UPN " + upn + "was not valid, realm name could not be determined from it.");
	}
	
	private static boolean isValidRealm(String realm) {
		if(StringUtil.isEmpty(realm)) {
			return false;
		}
		return true;
	}
}
