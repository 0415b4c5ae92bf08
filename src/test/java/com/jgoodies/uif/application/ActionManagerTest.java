package com.jgoodies.uif.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.soltenor.j6530.application.AbstractUIApplication;
import com.soltenor.util.ResourceMap;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;

import org.junit.After;
import org.junit.Test;

/**
 * Nothing else names the application's actions: register must fill them from the resource map,
 * and an id without keys must keep what the action already holds.
 */
public class ActionManagerTest {

  @After
  public void forgetActions() {
    ActionManager.reset();
  }

  @Test
  public void registerFillsTheActionFromTheResourceMap() {
    ResourceMap map = AbstractUIApplication.RESOURCE_MAP;
    Action connect = newAction("preset");
    assertSame(connect, ActionManager.register("connect", connect));
    assertEquals(map.getString("action.label.connect"), connect.getValue(Action.NAME));
    assertEquals(map.getString("action.tooltip.connect"), connect.getValue(Action.SHORT_DESCRIPTION));
    assertTrue(connect.getValue(Action.SMALL_ICON) instanceof Icon);
    assertSame(connect, ActionManager.get("connect"));

    Action unknown = newAction("preset");
    ActionManager.register("no_such_action", unknown);
    assertEquals("preset", unknown.getValue(Action.NAME));
    assertTrue(ActionManager.isActionRegistered("no_such_action"));
  }

  private static Action newAction(String name) {
    return new AbstractAction(name) {
      private static final long serialVersionUID = 1L;

      public void actionPerformed(ActionEvent e) {
      }
    };
  }
}
