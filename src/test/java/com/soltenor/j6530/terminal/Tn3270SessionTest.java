package com.soltenor.j6530.terminal;

import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.Hashtable;

import org.junit.After;
import org.junit.Test;

import tn6530.Tn6530KeyMapping;

/**
 * A 3270 session against the host stand-in: the formatted screen comes in, the typed field and
 * the AID go out, and function keys follow the key mapping.
 */
public class Tn3270SessionTest {

    private SessionFixture session;

    @After
    public void tearDown() throws Exception {
        // The session is null when its constructor failed, and then there is nothing to close.
        if (session != null)
            session.close();
    }

    @Test
    public void screenShowsAndTypedFieldGoesOutWithEnter() throws Exception {
        session = new SessionFixture(true);
        String screen = session.await("Name:");
        assertTrue(screen, screen.contains("3270 stand-in host (IBM-3278-2-E)"));
        session.type("hello");
        session.enter();
        screen = session.await("You typed");
        assertTrue(screen, screen.contains("You typed 'hello' with ENTER"));
    }

    @Test
    public void eraseAllUnprotectedClearsTheTypedField() throws Exception {
        session = new SessionFixture(true);
        session.await("Name:");
        session.type("hello");
        // the short-form Erase All Unprotected command, then IAC EOR
        session.tn.serverInput(new char[] { 0x0F, 0xFF, 0xEF }, 3);
        String screen = session.screen();
        assertTrue(screen, screen.contains("Name:") && !screen.contains("hello"));
    }

    @Test
    public void captureWritesTheHostScreenText() throws Exception {
        session = new SessionFixture(true);
        session.await("Name:");
        File capture = File.createTempFile("capture", ".txt");
        capture.deleteOnExit();
        // A path starts capturing host screen text into the file; null ends the capture before the
        // file is read.
        session.tn.setLog(capture.getPath());
        session.type("hello");
        session.enter();
        session.await("You typed");
        session.tn.setLog(null);
        // ISO-8859-1 maps each byte to exactly one character, so no byte of the capture can break
        // decoding.
        String text = new String(Files.readAllBytes(capture.toPath()), "ISO-8859-1");
        assertTrue(text, text.contains("You typed 'hello' with ENTER"));
    }

    @Test
    public void profileKeyRemapsTheFunctionKey() throws Exception {
        // The pair maps the F1 key to the PF3 AID, so pressing F1 must reach the host as PF3.
        session = new SessionFixture(true, "keyboard.tn3270_f1", "pf3");
        session.await("Name:");
        session.press(KeyEvent.VK_F1);
        String screen = session.await("You typed");
        assertTrue(screen, screen.contains("with PF3"));
    }

    @Test
    public void keyboardEditorMappingLandsOnTheKeysAfterNumpadLock() throws Exception {
        session = new SessionFixture(true);
        session.await("Name:");
        // the editor's table follows Options.KEYS, which has a numpad_lock row the 3270 map lacks
        Hashtable<String, String> keys = new Hashtable<String, String>();
        keys.put("numpad_lock", "pf9");
        keys.put("backspace", "pf8");
        keys.put("tab", "tab");
        // The converted table must put the backspace entry on the backspace key. Typing a
        // backspace must then reach the host as PF8, the value stored under backspace.
        session.tn.setFkeyMapping(Tn6530KeyMapping.convertIntoExpectedPositions(keys));
        session.type("\b");
        String screen = session.await("You typed");
        assertTrue(screen, screen.contains("with PF8"));
    }
}
