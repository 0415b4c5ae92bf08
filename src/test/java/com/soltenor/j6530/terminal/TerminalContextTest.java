/*
 * Builds a 6530 terminal context from a one-profile configuration and checks the screen size and
 * colour parsing. It also checks the keypad, alignment and script settings, which are read through
 * static TnContxt getters, so they reflect whichever context was built last.
 */
package com.soltenor.j6530.terminal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.soltenor.j6530.config.ConfigurationContext;

import java.awt.Color;
import java.awt.FlowLayout;
import java.util.Properties;

import org.junit.Test;

import telnet.TnContxt;
import tn6530.T6Contxt;

/**
 * The terminal context reads a profile: screen size, colors and the shared keypad and alignment
 * settings.
 */
public class TerminalContextTest {

    private static T6Contxt context(String... profile) throws Exception {
        Properties props = new Properties();
        for (int i = 0; i < profile.length; i += 2)
            props.setProperty(profile[i], profile[i + 1]);
        ConfigurationContext cfg = SessionFixture.context();
        cfg.addProfile("p", props);
        return new T6Contxt(cfg, "p");
    }

    @Test
    public void wideLongScreenHas54Rows() throws Exception {
        T6Contxt ctx = context("terminal.tn6530_screen_size", "132x54");
        assertEquals(132, ctx.getColumns());
        assertEquals(54, ctx.getRows());
    }

    @Test
    public void colorsAreNamesHexOrRgb() throws Exception {
        T6Contxt ctx = context("attributes.background_color", "0,0,255", "attributes.tn6530_input_color", "0x00FF00");
        // The background colour is read back through a static getter, not through ctx, so it is
        // shared by all contexts.
        assertEquals(Color.blue, TnContxt.getBackColor());
        assertEquals(Color.green, ctx.inputColor);
        // A colour name is matched even with surrounding spaces and a capital letter.
        assertEquals(Color.yellow, ctx.getColor(" Yellow "));
        // Spaces separate the components as well as commas.
        assertEquals(new Color(1, 2, 3), ctx.getColor("1 2 3"));
        // Two components, or a component above 255, give null rather than a colour.
        assertNull(ctx.getColor("1,2"));
        assertNull(ctx.getColor("300,0,0"));
    }

    @Test
    public void sharedSettingsFollowTheContextBuiltLast() throws Exception {
        context("terminal.keypad_rows", "1_3", "terminal.alignment", "Left", "terminal.script", "logon|");
        // Keypad rows form a bit mask with row n as bit 1 << (n - 1); "1_3" gives 1 | 4 = 5.
        assertEquals(4 | 1, TnContxt.getKeypadRows());
        assertEquals(FlowLayout.LEFT, TnContxt.getScreenAlignment());
        assertEquals("logon|", TnContxt.getScript());
        // A context built from an empty profile puts the shared settings back to their defaults:
        // all three rows (7), centred, and no script.
        context();
        assertEquals(7, TnContxt.getKeypadRows());
        assertEquals(FlowLayout.CENTER, TnContxt.getScreenAlignment());
        assertNull(TnContxt.getScript());
    }
}
