/*
 * Stand-in for the interface org.ohio.iOhioOIA of the OHIO (Open Host Interface Objects)
 * host-access API, which no registry serves; written from this project's callers, with only the
 * members they use.
 */
package org.ohio;

/**
 * The operator information area of a host screen; getInputInhibited() is 0 while input is allowed.
 */
public interface iOhioOIA extends iOhio
{
	public int getCommCheckCode();

	public int getInputInhibited();

	public int getMachineCheckCode();

	public int getOwner();

	public int getProgCheckCode();

	public boolean isAlphanumeric();

	public boolean isNumeric();

	public void addOIAListener(iOhioOIAListener listener);

	public void removeOIAListener(iOhioOIAListener listener);
}
