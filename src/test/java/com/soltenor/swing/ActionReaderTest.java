package com.soltenor.swing;

import static org.junit.Assert.assertEquals;

import com.soltenor.j6530.application.AbstractUIApplication;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.KeyStroke;

import org.junit.Test;

/**
 * The terminal popup stores a bare key code as accelerator; JMenuItem casts the value to
 * KeyStroke, so the reader must leave a KeyStroke there.
 */
public class ActionReaderTest {

  @Test
  public void integerAcceleratorBecomesAKeyStroke() {
    Action copy = new AbstractAction("Copy") {
      private static final long serialVersionUID = 1L;

      public void actionPerformed(ActionEvent e) {
      }
    };
    // This is a bare key code, as the terminal popup stores it. Left as it is, JMenuItem's cast to
    // KeyStroke would fail.
    copy.putValue(Action.ACCELERATOR_KEY, Integer.valueOf(KeyEvent.VK_C));
    ActionReader.readAndPutValues(copy, AbstractUIApplication.RESOURCE_MAP, "copyAction");
    // The key code becomes a KeyStroke with no modifiers.
    assertEquals(KeyStroke.getKeyStroke(KeyEvent.VK_C, 0), copy.getValue(Action.ACCELERATOR_KEY));
    assertEquals("Copy", copy.getValue(Action.NAME));
  }
}
