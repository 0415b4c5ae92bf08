/*
 * Writes timestamped debug messages to System.out. On the first call it redirects System.out to a
 * new log file under the user settings prefix and lists the extended system properties there.
 * printScreen prints lines between banners to whatever System.out currently is.
 */
package com.soltenor.log;

import com.soltenor.j6530.application.AbstractUIApplication;
import com.jgoodies.uif.util.SystemUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DebugLogger {

	/**
	 * Set after the first attempt even if the file could not be opened, so redirection is tried
	 * only once.
	 */
	static boolean setOut = false;
	
	public static void printMessage(String message)
	{
		SimpleDateFormat dateFormat;
		Date currDate = new Date();
		if(!setOut)
		{
			try
			{
				String f  = AbstractUIApplication.getDefaultLocalUserSettingsFilePrefix()+File.separator+"j6530debug.log";
				dateFormat = new SimpleDateFormat("_yyyy.MM.dd__hh_mm_ss");
				// The timestamp follows the .log extension, so each run gets its own file; hh is a
				// 12-hour clock with no AM/PM marker.
				f += dateFormat.format(currDate);
				PrintStream trace = new PrintStream(new FileOutputStream(f));
				// Printed before setOut, so the path appears on the original console.
				System.out.println("Set System.out to:"+f);
				System.setOut(trace);
			} catch (FileNotFoundException e)
			{
				e.printStackTrace();
			}
			setOut = true;
			System.out.println("Extended System Properties:");
			SystemUtils.getExtendedSystemProperties().list(System.out);
		}
		dateFormat = new SimpleDateFormat("yyyy.MM.dd hh:mm:ss.SSS");
		String out = dateFormat.format(currDate)+" - "+message;
		System.out.println(out);
	}  
	// dump an UI Lines Array (Objects) to screen
	public static void printScreen(String[] screen, String sourcename){
		System.out.println("\n**** SCREEN - "+sourcename+" *****************************************************");
		for(int i=0; i<screen.length;i++)
		{
			System.out.println(screen[i]);
		}
		System.out.println("**** END SCREEN ***************************************************************\n");
	}
}
