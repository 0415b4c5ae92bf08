/*
 * Defines the constants that the J6530 OHIO layer adds to org.ohio.iOhio: identification strings,
 * the terminal type, input-inhibited states and AID key codes. Script implements this interface
 * and returns the three strings unchanged from getOhioVersion, getVendorName and
 * getVendorProductVersion. Callers pass the AID codes to sendAid, which Script hands on to its
 * screen unchanged.
 */
package com.soltenor.j6530.ohio;

import org.ohio.iOhio;

public interface IOhio extends iOhio
{
	/* OHIO Return Values */
	
	// OHIO version string
	public static final String				OHIO_VERSION							= "OHIO 1.00";
	
	// Vendor name string
	public static final String				OHIO_VENDOR							= "Sample Vendor Ltd";
	
	// Vendor product version string
	public static final String				OHIO_VENDOR_PRODUCT_VERSION			=  "J6530";
	
	// Integer constants for OHIO
	
	/* Terminal type */
	public static final int				OHIO_TYPE_6530							= 6;
	
	/* Input inhibited states */
	public static final int				OHIO_INPUTINHIBITED_6530_KBDLOCK		= 6;
	/**
	 * Script sets its inhibited flag for any getInputInhibited() value above 0, so both 6 and 7
	 * keep waitWhileInputInhibited sleeping.
	 */
	public static final int				OHIO_INPUTINHIBITED_NOREAD				= 7;
	
	/* AID keys */
	public static final int				OHIO_AID_HELP							= 0x00;
	public static final int				OHIO_AID_CLEAR							= 0x6D;
	public static final int				OHIO_AID_ENTER							= 0x7D;
	/**
	 * For PF1 to PF9 the low hex digit equals the key number, so PF7 is 0xf7; from PF10 on the
	 * values jump to other ranges.
	 */
	public static final int				OHIO_AID_PF1							= 0xf1;
	public static final int				OHIO_AID_PF2							= 0xf2;
	public static final int				OHIO_AID_PF3							= 0xf3;
	public static final int				OHIO_AID_PF4							= 0xf4;
	public static final int				OHIO_AID_PF5							= 0xf5;
	public static final int				OHIO_AID_PF6							= 0xf6;
	public static final int				OHIO_AID_PF7							= 0xf7;
	public static final int				OHIO_AID_PF8							= 0xf8;
	public static final int				OHIO_AID_PF9							= 0xf9;
	public static final int				OHIO_AID_PF10							= 0x7a;
	public static final int				OHIO_AID_PF11							= 0x7b;
	public static final int				OHIO_AID_PF12							= 0x7c;
	public static final int				OHIO_AID_PF13							= 0xc1;
	public static final int				OHIO_AID_PF14							= 0xc2;
	public static final int				OHIO_AID_PF15							= 0xc3;
	public static final int				OHIO_AID_PF16							= 0xc4;
	public static final int				OHIO_AID_PF17							= 0xc5;
	public static final int				OHIO_AID_PF18							= 0xc6;
	public static final int				OHIO_AID_PF19							= 0xc7;
	public static final int				OHIO_AID_PF20							= 0xc8;
	public static final int				OHIO_AID_PF21							= 0xc9;
	/**
	 * PF22 to PF24 (0x4a to 0x4c) have the same values as F11 to F13, so one of these codes cannot
	 * be mapped back to a single key name.
	 */
	public static final int				OHIO_AID_PF22							= 0x4a;
	public static final int				OHIO_AID_PF23							= 0x4b;
	public static final int				OHIO_AID_PF24							= 0x4c;
	/**
	 * F1 to F16 run without gaps from 0x40, so Fn is 0x3f + n; for example F10 is 0x3f + 10 =
	 * 0x49.
	 */
	public static final int				OHIO_AID_F1								= 0x40;
	public static final int				OHIO_AID_F2								= 0x41;
	public static final int				OHIO_AID_F3								= 0x42;
	public static final int				OHIO_AID_F4								= 0x43;
	public static final int				OHIO_AID_F5								= 0x44;
	public static final int				OHIO_AID_F6								= 0x45;
	public static final int				OHIO_AID_F7								= 0x46;
	public static final int				OHIO_AID_F8								= 0x47;
	public static final int				OHIO_AID_F9								= 0x48;
	public static final int				OHIO_AID_F10							= 0x49;
	public static final int				OHIO_AID_F11							= 0x4a;
	public static final int				OHIO_AID_F12							= 0x4b;
	public static final int				OHIO_AID_F13							= 0x4c;
	public static final int				OHIO_AID_F14							= 0x4d;
	public static final int				OHIO_AID_F15							= 0x4e;
	public static final int				OHIO_AID_F16							= 0x4f;
	/**
	 * Each SF code is its F code plus 0x20, so SF1 is 0x40 + 0x20 = 0x60 and SF16 is 0x4f + 0x20 =
	 * 0x6f.
	 */
	public static final int				OHIO_AID_SF1							= 0x60;
	public static final int				OHIO_AID_SF2							= 0x61;
	public static final int				OHIO_AID_SF3							= 0x62;
	public static final int				OHIO_AID_SF4							= 0x63;
	public static final int				OHIO_AID_SF5							= 0x64;
	public static final int				OHIO_AID_SF6							= 0x65;
	public static final int				OHIO_AID_SF7							= 0x66;
	public static final int				OHIO_AID_SF8							= 0x67;
	public static final int				OHIO_AID_SF9							= 0x68;
	public static final int				OHIO_AID_SF10							= 0x69;
	public static final int				OHIO_AID_SF11							= 0x6a;
	public static final int				OHIO_AID_SF12							= 0x6b;
	public static final int				OHIO_AID_SF13							= 0x6c;
	/**
	 * SF14 has the same value, 0x6d, as OHIO_AID_CLEAR.
	 */
	public static final int				OHIO_AID_SF14							= 0x6d;
	public static final int				OHIO_AID_SF15							= 0x6e;
	public static final int				OHIO_AID_SF16							= 0x6f;
}
