/*
 * Stand-in for the interface org.ohio.iOhio of the OHIO (Open Host Interface Objects) host-access
 * API, which no registry serves; written from this project's callers, with only the members they use.
 */
package org.ohio;

/**
 * Base of the OHIO objects: tells the OHIO level and the vendor behind it.
 */
public interface iOhio
{
	public String getOhioVersion();

	public String getVendorName();

	public String getVendorProductVersion();

	public Object getVendorObject();
}
