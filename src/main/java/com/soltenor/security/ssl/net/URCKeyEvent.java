/*
 * Event carrying only its source, used for key state change notifications.
 */
package com.soltenor.security.ssl.net;

import java.util.EventObject;

public class URCKeyEvent extends EventObject {

    public URCKeyEvent( Object source )
    {
        super( source );
    }

	private static final long serialVersionUID = -6032806014799021807L;
}
