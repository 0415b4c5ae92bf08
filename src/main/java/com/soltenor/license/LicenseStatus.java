/*
 * Models the three license states as shared instances, each with an int and a display string.
 * Lookup from an int or from a case-insensitive string returns the shared instance, and unknown or
 * null input falls back to a default, DEMO when none is given. `License` stores the int code and
 * turns it back into text through these lookups.
 */
package com.soltenor.license;

import java.io.Serializable;

public class LicenseStatus implements Serializable 
{
	private static final long serialVersionUID = 6859698019621000282L;

	public static final int DEMO_INT = 0;
	public static final int VALID_INT = 1;
	public static final int WILL_EXPIRE_INT =2; 
	
	public static final String DEMO_STR = "Demo Mode";
	public static final String VALID_STR = "Valid";
	public static final String WILL_EXPIRE_STR = "Will Expire";

	public final static LicenseStatus DEMO = new LicenseStatus(DEMO_INT, DEMO_STR);
	public final static LicenseStatus VALID = new LicenseStatus(VALID_INT, VALID_STR);
	public final static LicenseStatus WILL_EXPIRE = new LicenseStatus(WILL_EXPIRE_INT, WILL_EXPIRE_STR);

	
	/**
	 * Both defaults are always overwritten by the constructor.
	 */
	private int objInt = -1;
	private String objString = null;
	
	public LicenseStatus(int objInt, String objString){
		this.objInt = objInt;
		this.objString = objString;
	}
	
	public int toInt(){
		return objInt;
	}
	
	public String toString(){
		return objString;
	}
	
	public static LicenseStatus toLicenseStatus(String str){
		return toLicenseStatus(str, DEMO);
	}
	
	public static LicenseStatus toLicenseStatus(int val){
		return toLicenseStatus(val, DEMO);
	}
	
	/**
	 * For example, `toLicenseStatus(7)` returns the default, DEMO for the one-argument form.
	 */
	public static LicenseStatus toLicenseStatus(int val, LicenseStatus defaultLicenseStatus){
		switch(val){
			case DEMO_INT:
				return DEMO;
			case VALID_INT:
				return VALID;	
			case WILL_EXPIRE_INT:
				return WILL_EXPIRE;
			default:
				return defaultLicenseStatus;
		}
	}
	
	public static LicenseStatus toLicenseStatus(String str, LicenseStatus defaultLicenseStatus){
		if(str == null){
			return defaultLicenseStatus;
		}
		// Matching ignores case, so both `valid` and `VALID` give VALID.
		String strUpper = str.toUpperCase();
		if(strUpper.equals(DEMO_STR.toUpperCase())){
			return DEMO;
		}
		else if(strUpper.equals(VALID_STR.toUpperCase())){
			return VALID;
		}
		else if(strUpper.equals(WILL_EXPIRE_STR.toUpperCase())){
			return WILL_EXPIRE;
		}
		else{
			return defaultLicenseStatus;
		}
	}
	
	
	/**
	 * Returns the three display strings in the order DEMO, VALID, WILL_EXPIRE, as a new array on
	 * each call.
	 */
	public static String[] getSupportedBufferSizes(){
		String[] supportedBufferSizes = {
			LicenseStatus.DEMO.toString(),
			LicenseStatus.VALID.toString(),
			LicenseStatus.WILL_EXPIRE.toString()
		};
		return supportedBufferSizes;
	}
}
