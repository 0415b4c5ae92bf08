/*
 * Answers each OS query by a case-sensitive substring test on the os.name system property, which
 * is read once when the object is built and never refreshed.
 */
package com.soltenor.os;

public class OSDeterminerImplSimple
implements OSDeterminer
{
	protected static final String IDENTIFIER_LINUX = "Linux";
	protected static final String IDENTIFIER_SUN = "Sun";
	protected static final String IDENTIFIER_SOLARIS = "Solaris";
	protected static final String IDENTIFIER_MAC = "Mac";
	protected static final String IDENTIFIER_WINDOWS = "Windows";
	protected String os = null;
	
	public OSDeterminerImplSimple()
	{
		super();

		this.os = System.getProperty("os.name");
	}

	public boolean isLinux()
	{
		return os.contains(IDENTIFIER_LINUX);
	}

	public boolean isMac()
	{
		return os.contains(IDENTIFIER_MAC);
	}

	public boolean isSolaris()
	{
		// Either marker counts, so any os.name containing "Sun" also reports Solaris.
		return os.contains(IDENTIFIER_SUN) || os.contains(IDENTIFIER_SOLARIS);
	}

	public boolean isWindows()
	{
		return os.contains(IDENTIFIER_WINDOWS);
	}
}
