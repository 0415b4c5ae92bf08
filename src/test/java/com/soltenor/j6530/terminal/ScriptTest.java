/*
 * Runs script features against SessionFixture sessions and profiles. The tests drive a SoftButton
 * built from the example profile's keys, an anonymous Script blocked in waitFor, and
 * StartUpScriptRegister on a bare ConfigurationContext, then check the screen text, thread state
 * and return codes. tearDown closes the session only when a test opened one.
 */
package com.soltenor.j6530.terminal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.soltenor.j6530.component.SoftButton;
import com.soltenor.j6530.config.ConfigurationContext;
import com.soltenor.j6530.ohio.Script;
import com.soltenor.j6530.ohio.template.J6530OhioScreen;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.swing.JButton;

import org.junit.After;
import org.junit.Test;

/**
 * The script keys of examples/host6530.profile: its soft button runs the example TypeTextScript
 * against the 6530 stand-in, and its start-up script registers and runs; a start-up script class
 * that cannot be loaded stops the connect. The example classes come from examples/, a test source
 * root.
 */
public class ScriptTest {

    /**
     * Stays null in the start-up script test, which needs only a context.
     */
    private SessionFixture session;

    @After
    public void tearDown() throws Exception {
        if (session != null)
            session.close();
    }

    /** The soft button and script keys of the example profile. */
    private static Properties exampleKeys() throws Exception {
        Properties profile = new Properties();
        // The path is relative, so the tests must run from the project root.
        InputStream in = new FileInputStream("examples/host6530.profile");
        try {
            profile.load(in);
        } finally {
            in.close();
        }
        Properties keys = new Properties();
        // Only keys with the softbutton, script. or startup. prefixes are kept.
        for (String key : profile.stringPropertyNames())
            if (key.startsWith("softbutton") || key.startsWith("script.") || key.startsWith("startup."))
                keys.setProperty(key, profile.getProperty(key));
        return keys;
    }

    @Test
    public void softButtonRunsTheExampleScriptAndTheHostGetsItsText() throws Exception {
        Properties keys = exampleKeys();
        List<String> pairs = new ArrayList<String>();
        // Flattens the keys into alternating key and value strings, for example {"k1", "v1", "k2",
        // "v2"}. Each value follows its own key whatever order the names come in.
        for (String key : keys.stringPropertyNames()) {
            pairs.add(key);
            pairs.add(keys.getProperty(key));
        }
        session = new SessionFixture(false, pairs.toArray(new String[pairs.size()]));
        // Waits for the ">" prompt before the button sends anything.
        session.await(">");
        SoftButton buttons = new SoftButton();
        buttons.setTn(session.tn);
        assertTrue(buttons.setContext(session.cfg));
        // a context given again, as after a profile change, replaces the buttons
        assertTrue(buttons.setContext(session.cfg));
        // Two setContext calls still leave one button, so the second call did not add to the
        // first.
        assertEquals(1, buttons.getComponentCount());
        JButton button = (JButton) buttons.getComponent(0);
        assertEquals("Type text", button.getText());
        // Runs the script. The host echoes the text, which the profile's
        // script.typetext.param.text key supplies.
        button.doClick();
        String screen = session.await("You typed");
        assertTrue(screen, screen.contains("You typed '" + keys.getProperty("script.typetext.param.text") + "' with ENTER"));
    }

    @Test(timeout = 20000)
    public void abortEndsAScriptWaitingForText() throws Exception {
        session = new SessionFixture(false);
        session.await(">");
        // Starts at true, so the assertion passes only if waitFor actually returned false.
        final boolean[] found = { true };
        Script script = new Script() {
            public void execute() {
                found[0] = waitFor("NEVER SHOWN", true);
            }
        };
        script.setScreen(new J6530OhioScreen(session.tn));
        script.start();
        // Gives the thread time to reach waitFor before the abort. join waits at most 5 seconds
        // before the thread is checked.
        Thread.sleep(300);
        script.abort();
        script.join(5000);
        assertFalse(script.isAlive());
        assertFalse(found[0]);
    }

    @Test
    public void exampleStartUpScriptRunsAndAMissingClassStopsTheConnect() throws Exception {
        // A bare context, with no connection opened.
        ConfigurationContext cfg = SessionFixture.context();
        cfg.addProfile("example", exampleKeys());
        StartUpScriptRegister register = new StartUpScriptRegister();
        assertEquals(I_StartUpScript.STARTUP_SCRIPTS_READY, register.setContext("example", cfg));
        // execute returns true for the example start-up script.
        assertTrue(register.execute());

        Properties missing = new Properties();
        missing.setProperty("startup.script1.action", "missing");
        // The action names the script key missing, whose class cannot be loaded, so setContext
        // reports a loading error.
        missing.setProperty("script.missing.class", "NoSuchStartUpScript");
        cfg.addProfile("missing", missing);
        assertEquals(I_StartUpScript.STARTUP_SCRIPTS_LOADING_ERROR, new StartUpScriptRegister().setContext("missing", cfg));
    }
}
