package com.soltenor.j6530.view.editor;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The Keyboard page's table finds the row of a key by its name.
 */
public class KeymapTableModelTest {

	@Test
	public void rowIndexIsTheRowThatHoldsTheKey() {
		KeymapTableModel model = new KeymapTableModel(new String[] { "operation", "alt", "ctrl", "shift", "key" });
		model.put("f1", "tn6530_f1");
		model.put("f2", "tn6530_f2");

		assertEquals(0, model.getRowIndex("f1"));
		assertEquals(1, model.getRowIndex("f2"));
		assertEquals("no row holds it", 2, model.getRowIndex("f3"));
	}
}
