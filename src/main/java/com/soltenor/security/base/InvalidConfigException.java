/*
 * Checked exception for invalid configuration; its constructors pass an optional message and cause
 * straight to Exception, so callers must catch or declare it.
 */
package com.soltenor.security.base;

public class InvalidConfigException
extends Exception
{
	private static final long serialVersionUID = 8242576652602743203L;

	public InvalidConfigException()
    {
    }
    
    public InvalidConfigException(String str, Throwable cause)
    {
        super(str, cause);
    }
    
    public InvalidConfigException(Throwable cause)
    {
        super(cause);
    }
    
    public InvalidConfigException(String str)
    {
        super(str);
    }
}
