package com.soltenor.j6530.terminal;

import com.soltenor.j6530.application.I_ApplicationContext;
import com.soltenor.j6530.application.I_LocalUserSettings;
import com.soltenor.j6530.base.set.EmulationTypeSet;
import com.soltenor.j6530.config.ConfigurationContext;
import com.soltenor.j6530.telnet.TerminalFactory;
import com.soltenor.security.base.SecurityContext;
import com.soltenor.security.base.SecurityContextFactory;

import java.awt.event.KeyEvent;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Properties;

import standin.HostStandIn;
import telnet.Tn;

/**
 * A session built the way TerminalSession.createSession builds one (TerminalFactory, plain
 * SecurityContext, Pane), against a host stand-in on a free port, with keys typed through the
 * pane's Keyboard.
 */
class SessionFixture {
    final HostStandIn host;
    final Tn tn;
    final Pane pane;
    final ConfigurationContext cfg;

    /**
     * With ibm true the session emulates 3270, otherwise 6530. The profile arguments are flat key
     * and value pairs; an odd count throws ArrayIndexOutOfBoundsException at profile[i + 1].
     */
    SessionFixture(boolean ibm, String... profile) throws Exception {
        host = new HostStandIn(0, ibm).start();
        Properties props = new Properties();
        props.setProperty("communication.host_name", "127.0.0.1");
        props.setProperty("communication.port", String.valueOf(host.getPort()));
        props.setProperty("communication.telnet.emulation_type", ibm ? "3270" : "6530");
        // The extra pairs are set last, so they can override the host, the port or the emulation
        // type set above.
        for (int i = 0; i < profile.length; i += 2)
            props.setProperty(profile[i], profile[i + 1]);
        cfg = context();
        cfg.addProfile("test", props);
        tn = TerminalFactory.createTerminal(ibm ? EmulationTypeSet.T3270 : EmulationTypeSet.T6530, cfg, "test");
        SecurityContext secCtx = new SecurityContextFactory().setSecurityParams(cfg).newInstance();
        pane = new Pane(tn, "test", null, secCtx);
        // The pane is initialized before it is started.
        pane.initialize();
        pane.start();
    }

    /** A configuration with the default properties and no workspace file, as WorkspaceFactory starts it. */
    static ConfigurationContext context() throws Exception {
        InvocationHandler nothing = new InvocationHandler() {
            public Object invoke(Object proxy, Method m, Object[] args) {
                Class<?> t = m.getReturnType();
                // A zero for int results keeps the proxy from throwing when a method with an int
                // result is called; boolean results get false and all other results get null.
                return t == boolean.class ? Boolean.FALSE : t == int.class ? Integer.valueOf(0) : null;
            }
        };
        final I_LocalUserSettings settings = (I_LocalUserSettings) Proxy.newProxyInstance(
                SessionFixture.class.getClassLoader(), new Class<?>[] { I_LocalUserSettings.class }, nothing);
        I_ApplicationContext app = (I_ApplicationContext) Proxy.newProxyInstance(
                SessionFixture.class.getClassLoader(), new Class<?>[] { I_ApplicationContext.class },
                new InvocationHandler() {
                    public Object invoke(Object proxy, Method m, Object[] args) {
                        if ("getLocalUserSettings".equals(m.getName()))
                            return settings;
                        Class<?> t = m.getReturnType();
                        // This proxy gives null for any int result, so the configuration may call
                        // only boolean and object methods on it.
                        return t == boolean.class ? Boolean.FALSE : null;
                    }
                });
        return new ConfigurationContext(app);
    }

    void type(String text) {
        // Sends one KEY_TYPED event per character with key code VK_UNDEFINED, as AWT requires for
        // typed events; the keyboard sees them exactly as it sees real typing.
        for (int i = 0; i < text.length(); i++)
            pane.keyboard.keyTyped(new KeyEvent(pane.getScreen(), KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, text.charAt(i)));
    }

    void enter() {
        pane.keyboard.keyTyped(new KeyEvent(pane.getScreen(), KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, '\n'));
    }

    void press(int keyCode) {
        // Function and editing keys go through keyPressed with CHAR_UNDEFINED, since they carry no
        // character.
        pane.keyboard.keyPressed(new KeyEvent(pane.getScreen(), KeyEvent.KEY_PRESSED, 0, 0, keyCode, KeyEvent.CHAR_UNDEFINED));
    }

    String screen() {
        StringBuilder s = new StringBuilder();
        // Cells are indexed row by row, r * columns + c; on a screen 80 columns wide, row 2,
        // column 5 is cell 165. Each row ends with a newline.
        for (int r = 0; r < tn.getRows(); r++) {
            for (int c = 0; c < tn.getColumns(); c++)
                s.append(tn.getCharacter(r * tn.getColumns() + c));
            s.append('\n');
        }
        return s.toString();
    }

    /** Waits up to 10 s for the text on the screen and an unlocked keyboard; returns the screen. */
    String await(String text) throws InterruptedException {
        // Polls at most 100 times, 100 ms apart, until the text is present and the keyboard is
        // unlocked. On timeout it still returns the screen, so callers must assert its content
        // themselves.
        for (int i = 0; i < 100 && (screen().indexOf(text) < 0 || tn.getKeyboardLock()); i++)
            Thread.sleep(100);
        return screen();
    }

    void close() throws Exception {
        pane.destroySession();
        host.close();
    }
}
