/*
 * Checked exception for a profile that cannot be added because the session limit is reached;
 * getMessage and getLocalizedMessage both return the same text, built once and cached in msg.
 */
package com.soltenor.j6530.config.exceptions;

import com.soltenor.j6530.base.Messages;

public class UnableAddingProfileException extends Exception
{
    private static final long serialVersionUID = -1851602081497167712L;
    private String            msg              = null;
    private String            profileName      = null;
    
    public UnableAddingProfileException(String name)
    {
        super();
        profileName = name;
    }
    
    @Override
    public String getMessage()
    {
        return getMsg();
    }
    
    @Override
    public String getLocalizedMessage()
    {
        return getMsg();
    }
    
    private String getMsg()
    {
        // The text is built only on the first call. For example, the name "A" gives "A " followed
        // by both Messages texts joined by a space; a null name leaves out the prefix.
        if (null == msg)
        {
            StringBuffer buffer = new StringBuffer();
            if (null != profileName)
                buffer.append(profileName).append(" ");
            buffer.append(Messages.ERROR_UNABLE_TO_ADD_NEW_PROFILE).append(
                    " ");
            buffer.append(Messages.ERROR_IS_MAX_SESSION_NO);
            msg = buffer.toString();
        }
        return msg;
    }
}
