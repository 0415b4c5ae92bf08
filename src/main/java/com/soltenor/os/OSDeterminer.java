/*
 * Contract of yes/no queries naming the operating system family in use.
 */
package com.soltenor.os;

public interface OSDeterminer
{
	public boolean isLinux();

	public boolean isWindows();
	
	public boolean isSolaris();
	
	public boolean isMac();
}
