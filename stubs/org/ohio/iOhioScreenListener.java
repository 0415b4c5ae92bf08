/*
 * Stand-in for the interface org.ohio.iOhioScreenListener of the OHIO (Open Host Interface Objects)
 * host-access API, which no registry serves; this project only passes it on, so it has no members.
 */
package org.ohio;

/**
 * Listens to a host screen.
 */
public interface iOhioScreenListener
{
}
