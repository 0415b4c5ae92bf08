/*
 * Turns AWT key and focus events from the terminal screen into calls on the Tn session, after
 * handling local commands first. keyPressed filters IME composition, Shift alone, a disabled UI,
 * soft-button keys and Control shortcuts (copy, paste, print, SISO and katakana toggles, the
 * hex-character dialog), then forwards special keys itself. keyTyped forwards the remaining plain
 * characters, so each keystroke reaches Tn once. keyCode, keyChar, isActionKey and isNumPad are
 * shared by the handlers and dialogDismissed, and Alt release plus focus timing let focusLost pull
 * focus back to the Pane.
 */
package com.soltenor.j6530.terminal;

import com.soltenor.j6530.domain.Model;
import com.soltenor.log.DebugLogger;

import dialogs.JDClient;
import dialogs.JDialog;
import dialogs.Unicode;

import java.awt.Toolkit;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JFrame;

import telnet.Tn;
import telnet.TnContxt;

public class Keyboard extends Model implements KeyListener, FocusListener, JDClient {
    private static final long serialVersionUID = -3876858871343296687L;
    private static final int  UNDEFINED        = 0;
    private Pane              pane;
    private Tn                tn;
    private Screen            screen;
    private JFrame            eventFrame;
    private JDialog           modalWindow;
    private CopyArea          copyArea;
    private boolean           controlKey       = false;
    protected boolean         altKey           = false;
    /**
     * Set when Alt is released after an Alt press; focusLost reads it once and clears it.
     */
    private boolean           altKeyReleased   = false;
    private boolean           controlEnter;
    private boolean           debug;
    /**
     * Private and never reassigned here, so it stays true: keyPressed forwards only special keys
     * and keyTyped forwards the plain characters.
     */
    private boolean           isSun            = true;
    private boolean           isActionKey      = false;
    private boolean           shift            = false;
    private boolean           arabic;
    /**
     * Recorded in keyPressed and read by the following keyTyped, because typed events carry no key
     * location of their own.
     */
    private boolean           isNumPad         = false;
    /**
     * Shared by keyPressed, keyTyped and dialogDismissed; the hex dialog leaves its chosen code
     * here, or -1 when nothing usable was entered.
     */
    private int               keyCode          = UNDEFINED;
    private int               keyChar          = UNDEFINED;
    /**
     * Time of the last focus gain, starting at construction; focusLost measures the span from it.
     */
    private long              lastFocus        = System.currentTimeMillis();
    private String            clssName         = null;
    private String            profileName      = null;

    public Keyboard(final Pane pane, final Tn tn, final Screen screen) {
        this.pane = pane;
        this.tn = tn;
        this.controlEnter = TnContxt.getControlEnter();
        this.debug = TnContxt.getDebug();
        this.arabic = pane.ctx.getArabic();
        this.screen = screen;
        this.copyArea = screen.getCopyArea();
        this.clssName = this.getClass().getCanonicalName();
        this.profileName = tn.getContext().getProfileName();
    }

    private void makeFrame() {
        if (null == eventFrame)
            eventFrame = new JFrame();
    }

    // Key pressed
    public void keyPressed(final KeyEvent e) {

        // While an input method is composing, every key is refused with a beep and consumed, so no
        // other handling sees it.
        if (screen.getIMECompositMode()) {
            Toolkit.getDefaultToolkit().beep();
            e.consume();
            return;
        }

        // The event is copied into fields here; keyTyped later reads isNumPad from this snapshot.
        keyCode = e.getKeyCode();
        keyChar = e.getKeyChar();
        isActionKey = e.isActionKey();
        shift = e.isShiftDown();
        isNumPad = (e.getKeyLocation() == KeyEvent.KEY_LOCATION_NUMPAD);

        if (debug) {
            DebugLogger.printMessage(profileName + clssName + " / keyPressed / " + "keyCode=" + KeyEvent.getKeyText(keyCode) + " 0x" + Integer.toHexString(keyCode) + " " + keyChar + " alt=" + e.isAltDown() + " ctl=" + e.isControlDown() + " sft=" + shift + " aKey=" + e.isActionKey());
        }

        altKey = e.isAltDown();
        controlKey = e.isControlDown();

        // F10 is consumed but still runs through the handling below.
        if (keyCode == KeyEvent.VK_F10)
            e.consume();

        // Shift pressed alone, without Control, produces nothing and is not forwarded.
        if (keyCode == KeyEvent.VK_SHIFT && keyChar == KeyEvent.CHAR_UNDEFINED && shift && !controlKey)
            return;

        // With the UI disabled nothing is forwarded, although the modifier fields above have
        // already been updated.
        if (!tn.getUIEnabled())
            return;

        // Check for softbutton keys
        final I_SoftButton buttons = pane.getSoftButtons();

        if (null != buttons) {
            // A key claimed by a soft button stops here and is not sent.
            if (buttons.checkButtonKey(shift, controlKey, e.isAltDown(), keyCode))
                return;
        }

        // Control key alone sends Enter when configured
        if (KeyEvent.VK_CONTROL == keyCode) {
            // Without the controlEnter option, a Control press by itself does nothing.
            if (controlEnter)
                tn.userInput(11, KeyEvent.VK_ENTER, e.isShiftDown(), false, false, 0);
            return;
        }

        // NOT control-shift keys
        if (controlKey && !altKey) {

            // Only with Control and no Alt: Ctrl+Tab is swallowed, and Ctrl+Left or Ctrl+Right
            // move by word instead of being sent.
            switch (keyCode) {

                case KeyEvent.VK_TAB:
                    e.consume();
                    return;
                case KeyEvent.VK_LEFT:
                    pane.tn.tabWord(false);
                    return;
                case KeyEvent.VK_RIGHT:
                    pane.tn.tabWord(true);
                    return;
            }

            switch (keyCode) {

                case KeyEvent.VK_E:
                    makeFrame();
                    modalWindow = Unicode.getUnicodeDialog(eventFrame, "Hex Characters", this);
                    modalWindow.setLocation((int) Toolkit.getDefaultToolkit().getScreenSize().getWidth() / 2 - modalWindow.getWidth() / 2, (int) Toolkit.getDefaultToolkit().getScreenSize().getHeight() / 2 - modalWindow.getHeight() / 2);
                    modalWindow.setVisible(true);
                    // If the dialog was dismissed by the time setVisible returns, dialogDismissed
                    // has set keyCode to the parsed hex value or -1; otherwise keyCode still holds
                    // VK_E. For input "41", keyCode becomes 65 and is sent as the character.
                    if (keyCode != -1)
                        tn.userInput(12, KeyEvent.VK_A, false, false, false, keyCode);
                    return;

                case KeyEvent.VK_C:
                    // Ctrl+C copies only while a copy area is shown; otherwise it breaks out and
                    // is sent to the host like any other Control key.
                    if (null != copyArea && copyArea.needDisplay()) {
                        screen.putClipboard();
                        return;
                    }
                    break;

                case KeyEvent.VK_V:
                    screen.getClipboard();
                    return;

                case KeyEvent.VK_S:
                    // Flip the SISO setting, then redraw so the screen shows the new mode.
                    if (pane.ctx.getSiso())
                        pane.ctx.setSiso(false);
                    else
                        pane.ctx.setSiso(true);
                    pane.tn.redisplay();
                    return;

                case KeyEvent.VK_K:
                    if (pane.ctx.getKatakana())
                        pane.ctx.setKatakana(false);
                    else
                        pane.ctx.setKatakana(true);
                    pane.tn.redisplay();
                    return;

                case KeyEvent.VK_P:
                    screen.printScreen();
                    return;

                case KeyEvent.VK_U:
                    screen.putUnprotected();
                    return;
            }
        }

        // *** Not a command key ***

        // Remove copyArea when not alt-key
        if (null != copyArea && KeyEvent.VK_ALT != keyCode) {
            // Any key other than Alt clears a displayed copy area, including keys that are then
            // sent to the host.
            if (copyArea.needDisplay()) {
                copyArea.erase();
                copyArea.reset();
            }
        }

        // Only non-action keys with the Arabic option set; keyChar and keyCode are rewritten here
        // before being forwarded below.
        if (!isActionKey && arabic) {

            // Map lam to lam-alef ligatures
            if ((keyCode == KeyEvent.VK_B) && (keyChar == 0x0644)) {
                if (shift)
                    keyChar = 0xFEF5;
                else
                    keyChar = 0xFEFB;
            } else if ((keyCode == KeyEvent.VK_G) && (keyChar == 0x0644) && shift) {
                keyChar = 0xFEF7;
            } else if ((keyCode == KeyEvent.VK_T) && (keyChar == 0x0644))
                keyChar = 0xFEF9;

            // keyChar 0x0630 on the back-quote key is sent with VK_T as its key code.
            if ((keyCode == KeyEvent.VK_BACK_QUOTE) && (keyChar == 0x0630))
                keyCode = KeyEvent.VK_T;
        }

        if ((e.isAltDown() || e.isControlDown()) && e.isShiftDown() && keyCode == KeyEvent.VK_F6)
            e.consume();

        // keyPressed forwards every key that keyTyped skips: action keys, Control or Alt
        // combinations, keyChar 0x007F, numpad keys, and every key when Arabic is on. For example,
        // Ctrl+A falls through the switches above and is sent from here with keyChar 1.
        if (!isSun || arabic || isActionKey || controlKey || e.isAltDown() || keyChar == 0x007F || isNumPad)
            tn.userInput(isActionKey ? 11 : 12, keyCode, shift, controlKey, e.isAltDown(), keyChar);

        // The Alt+F4 result is stored on the Pane for every press, so any other key clears it; the
        // event is consumed while it is set.
        pane.setAltF4(e.isAltDown() && keyCode == KeyEvent.VK_F4);
        if (pane.isAltF4)
            e.consume();

    }

    public void keyTyped(final KeyEvent e) {

        keyChar = e.getKeyChar();
        keyCode = e.getKeyCode();
        isActionKey = e.isActionKey();

        if (debug) {
            DebugLogger.printMessage(profileName + " / " + clssName + " / keyTyped / " + "keyCode=" + KeyEvent.getKeyText(keyCode) + " " + keyChar + " alt=" + e.isAltDown() + " ctl=" + e.isControlDown() + " sft=" + e.isShiftDown());
        }

        // Filter duplicate typing on SUN-VM
        if (isSun && !isActionKey && !arabic && !e.isAltDown() && !e.isControlDown() && keyChar != 0x007F && !isNumPad) {

            // Typed events report key code 0, so control characters borrow their character as the
            // code: Backspace (char 8) becomes code 8, matching VK_BACK_SPACE.
            if (keyCode == 0 && keyChar < 0x20)
                keyCode = keyChar;

            // Control and Alt are passed as false because those cases were excluded above and sent
            // by keyPressed.
            tn.userInput(12, keyCode, e.isShiftDown(), false, false, keyChar);
        }
    }

    public void keyReleased(final KeyEvent e) {

        keyChar = e.getKeyChar();

        if (debug) {
            DebugLogger.printMessage(profileName + " / " + clssName + " / keyReleased / " + "keyCode=" + KeyEvent.getKeyText(keyCode) + " " + keyChar + " alt=" + e.isAltDown() + " ctl=" + e.isControlDown() + " sft=" + e.isShiftDown());
        }

        // Only the first release after an Alt press arms the focus check and sets the Pane's
        // thisTime flag.
        if (altKey) {
            pane.thisTime = true;
            altKeyReleased = true;
            altKey = false;
        }
    }

    public void focusGained(final FocusEvent e) {
        // Both this object and the Pane keep the gain time.
        lastFocus = System.currentTimeMillis();
        pane.lastFocus = lastFocus;
        if (debug) {
            DebugLogger.printMessage(profileName + " / " + clssName + " / focusGained / " + "event=" + e.toString());
        }
    }

    public void focusLost(final FocusEvent e) {

        // Absolute difference, so a clock moving backwards still gives a positive span.
        final long diffTime = Math.abs(System.currentTimeMillis() - lastFocus);

        if (debug) {
            DebugLogger.printMessage(profileName + " / " + clssName + " / focusGained / " + "event=" + e.toString() + ", diff=" + diffTime + ", lastfocus=" + lastFocus);
        }

        // Focus is pulled back only after an Alt release and only when focus was held longer than
        // a second: gained at 0 ms and lost at 1500 ms requests focus, while lost at 800 ms does
        // not.
        if (altKeyReleased)
            if (diffTime > 1000)
                pane.requestFocus();

        // Cleared on every focus loss, so one Alt release arms at most one check.
        altKeyReleased = false;
    }

    public void dialogDismissed(@SuppressWarnings("unused") final boolean closed, final String value) {
        // Ignored unless a dialog opened by keyPressed is pending.
        if (null == modalWindow)
            return;

        if (modalWindow instanceof Unicode) {
            if (null != value) {
                try {
                    // Parsed as hex: "41" gives 65, while non-hex text or a null value gives -1,
                    // so keyPressed sends nothing.
                    keyCode = Integer.parseInt(value, 16);
                } catch (final NumberFormatException nfe) {
                    keyCode = -1;
                }
            } else
                keyCode = -1;
        }
        modalWindow = null;

    }

}
