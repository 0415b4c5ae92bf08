/*
 * Stand-in for the interface org.ohio.iOhioFields of the OHIO (Open Host Interface Objects)
 * host-access API, which no registry serves; this project only passes it on, so it has no members.
 */
package org.ohio;

/**
 * The fields of a host screen.
 */
public interface iOhioFields
{
}
