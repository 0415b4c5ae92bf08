package com.soltenor.security.ssl.net;

import java.util.EventListener;

/**
 * Listener that exposes its sockets and receives key state change events.
 */
public interface URCKeyEventListener extends EventListener
{
    java.net.Socket[] getSockets();
    
    void keyStateChanged( URCKeyEvent urcKeyEvent );
}
