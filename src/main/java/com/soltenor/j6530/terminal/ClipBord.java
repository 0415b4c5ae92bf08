/*
 * Wraps the system clipboard for text copy and paste. If fetching the clipboard fails, the field
 * stays null and every method then does nothing or returns null. Both setters ignore empty input.
 * getString returns null when the clipboard holds no string content or reading it throws.
 */
package com.soltenor.j6530.terminal;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;

import javax.swing.JComponent;

public class ClipBord extends JComponent implements ClipboardOwner {
	public ClipBord() {
		try {
			clipboard = getToolkit().getSystemClipboard();
		} catch (Exception e) {
		}
	}

	public char[] getCharArray() {
		String data = getString();
		if (null != data) {
			return data.toCharArray();
		}
		return null;
	}

	public void setContents(char[] tData) {
		String tmp = null;
		// An empty array leaves the clipboard unchanged.
		if (tData.length == 0)
			return;
		tmp = new String(tData);
		StringSelection sel = new StringSelection(tmp);
		if (null == clipboard)
			return;
		clipboard.setContents(sel, this);
	}

	public void setContents(String data) {
		if (data == null || data.length() == 0)
			return;
		StringSelection ss = new StringSelection(data);
		if (null == clipboard) {
			return;
		}
		clipboard.setContents(ss, this);
	}

	public void lostOwnership(Clipboard clipboard, Transferable contents) {
	}

	public String getString() {
		String data = null;

		if (null == clipboard) {
			return null;
		}
		Transferable trans = clipboard.getContents(this);
		if (null != trans) {
			try {
				data = (String) trans.getTransferData(DataFlavor.stringFlavor);
			} catch (Exception e) {
				data = null;
			}
		}
		return data;
	}

	private static final long serialVersionUID = -479677148214539153L;

	private Clipboard clipboard;
}
