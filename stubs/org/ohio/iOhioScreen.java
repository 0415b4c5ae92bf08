/*
 * Stand-in for the interface org.ohio.iOhioScreen of the OHIO (Open Host Interface Objects)
 * host-access API, which no registry serves; written from this project's callers, with only the
 * members they use.
 */
package org.ohio;

/**
 * A host screen: reads its text, moves the cursor, types keys and sends AID keys.
 */
public interface iOhioScreen extends iOhio
{
	public iOhioPosition getCursor();

	public void setCursor(iOhioPosition cursor);

	public iOhioOIA getOIA();

	public int getRows();

	public int getColumns();

	public String getString();

	public char[] getData(iOhioPosition start, iOhioPosition end, int dataType);

	public iOhioPosition findString(String text, iOhioPosition start, int direction, int dataType, boolean caseSensitive);

	public void sendKeys(String keys, iOhioPosition pos);

	public void sendAid(int aid);

	public void setString(String text, iOhioPosition start);

	public void addScreenListener(iOhioScreenListener listener);

	public void removeScreenListener(iOhioScreenListener listener);
}
