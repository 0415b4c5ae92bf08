/*
 * Callback interface receiving SocketEvent notifications through its single handle method.
 */
package com.soltenor.security.ssl.net;

import java.util.EventListener;

public interface SocketEventListener extends EventListener 
{
  void handle( SocketEvent p_aEvent );
}
