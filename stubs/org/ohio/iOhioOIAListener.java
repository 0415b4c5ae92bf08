/*
 * Stand-in for the interface org.ohio.iOhioOIAListener of the OHIO (Open Host Interface Objects)
 * host-access API, which no registry serves; written from this project's callers, with only the
 * members they use.
 */
package org.ohio;

/**
 * Told each time the operator information area it listens to changes.
 */
public interface iOhioOIAListener
{
	public void onOIAChanged(iOhioOIA oia);
}
