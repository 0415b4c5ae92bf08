/*
 * Stand-in for the class org.ohio.iOhioPosition of the OHIO (Open Host Interface Objects)
 * host-access API, which no registry serves; written from this project's callers, with only the
 * members they use.
 */
package org.ohio;

/**
 * A row and column on the host screen; OHIO counts both from 1.
 */
public final class iOhioPosition
{
	private int row;

	private int column;

	public iOhioPosition()
	{
	}

	public iOhioPosition(int row, int col)
	{
		this.row = row;
		this.column = col;
	}

	public int getRow()
	{
		return row;
	}

	public int getColumn()
	{
		return column;
	}
}
