package com.soltenor.j6530.terminal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;

import org.junit.After;
import org.junit.Test;

/**
 * A 6530 session against the host stand-in: conversational lines, a block-mode field read back,
 * and a remapped function key.
 */
public class Tn6530SessionTest {

    private SessionFixture session;

    @After
    public void tearDown() throws Exception {
        if (session != null)
            session.close();
    }

    @Test
    public void greetingShowsOnceAndATypedWordComesBack() throws Exception {
        session = new SessionFixture(false);
        // ">" is the host's prompt, shown after the greeting.
        String screen = session.await(">");
        // the greeting ends with IAC EOR; it must not be shown a second time
        assertEquals(screen, screen.indexOf("6530 stand-in host"), screen.lastIndexOf("6530 stand-in host"));
        assertTrue(screen, screen.contains("TN6530-8"));
        session.type("hello");
        session.enter();
        screen = session.await("You typed");
        assertTrue(screen, screen.contains("You typed 'hello' with ENTER"));
    }

    @Test
    public void blockModeFieldIsReadBackByTheHost() throws Exception {
        session = new SessionFixture(false);
        session.await(">");
        session.type("block");
        session.enter();
        String screen = session.await("Name:");
        // After the "block" command the host has switched to block mode, which getMode reports as
        // 1.
        assertEquals(screen, 1, session.tn.getMode());
        session.type("abc");
        // In block mode F1 sends the field back to the host, which names the key it came with.
        session.press(KeyEvent.VK_F1);
        screen = session.await("Field read");
        assertTrue(screen, screen.contains("Field read: 'abc' with F1"));
    }

    @Test
    public void machineNameReplyCarriesALongUserName() throws Exception {
        session = new SessionFixture(false);
        session.await(">");
        String user = System.getProperty("user.name");
        // There is no assertion: the test passes when the reply for this long user name is built
        // and sent without an exception.
        System.setProperty("user.name", "firstname.lastname.department.division.example-company-account");
        try {
            // ESC - 6 e, then IAC EOR: the host asks for all machine-name fields, and the reply is
            // built and sent
            session.tn.serverInput(new char[] { 0x1B, '-', '6', 'e', 0xFF, 0xEF }, 6);
        } finally {
            // Restored even on failure, so later tests see the real user name.
            System.setProperty("user.name", user);
        }
    }

    @Test
    public void profileKeyRemapsTheFunctionKey() throws Exception {
        // The profile maps F1 to F5, so pressing F1 must send F5.
        session = new SessionFixture(false, "keyboard.tn6530_f1", "F5");
        session.await(">");
        session.press(KeyEvent.VK_F1);
        String screen = session.await("You typed");
        assertTrue(screen, screen.contains("with F5"));
    }
}
