/*
 * Static front for OS queries: each method delegates to one shared OSDeterminer, and
 * setOSDeterminer swaps it for every later call.
 */
package com.soltenor.os;

public class OperatingSystem
{
	protected static OSDeterminer os = new OSDeterminerImplSimple();

	public static boolean isLinux()
	{
		return os.isLinux();
	}

	public static boolean isMac()
	{
		return os.isMac();
	}

	public static boolean isSolaris()
	{
		return os.isSolaris();
	}

	public static boolean isWindows()
	{
		return os.isWindows();
	}
	
	public static void setOSDeterminer(OSDeterminer osDeterminer)
	{
		os = osDeterminer;
	}
}
