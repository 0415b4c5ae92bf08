package telnet;

import java.util.EventListener;

/**
 *  Listener notified when a session receives data.
 */
public interface J6530Listener extends EventListener
{
	/** 
	 *  The Source for this event is an instance of telnet.Tn which may
	 *  be polled for data by GUI layer.
	 */
	public void dataReceived();
}
