/*
 * Declares the calls through which code interacts with the user: asking questions through several
 * doAsk forms, reporting errors, warnings and plain messages, confirming, choosing a file and
 * setting the title and header icons. The interface holds no state or logic, so what the returned
 * ints and String arrays hold is decided by the implementing class.
 */
package com.soltenor.j6530.base;

import com.soltenor.util.ParamParser;

import java.awt.Component;
import java.awt.Image;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JFrame;

/**
 * Callbacks for user interaction: queries, dialogs, messages and icons.
 */
public interface I_Callback {
    /**
     * Fixed texts published with the interface; as interface fields they are implicitly public,
     * static and final.
     */
    public static final String IOE_USER_CANCELED_QUERY_PROCESS = "User canceled query process";
    public static final String IOE_NO_PARAMETERS_TO_GET = "No Parameters to get";

    public void put(String reaction);

    public ParamParser get();

    public void doAsk();

    public void reset();

    public int doAsk(String value, String label1, String[] buttonLabels);

    public String[] doAsk(String value, String label, int cols, String[] crtLabels,
                          boolean[] enabled);

    public String[] doAsk(Component parent, JFrame mF, String crtTitle, String crtMsg,
                          int cols, String[] crtLabels, boolean[] enabled,
                          JComponent[] crtCompToAdd);

    /**
     * Takes the same parameters as the overload above, plus a trailing buttonLabels array.
     */
    public String[] doAsk(Component parent, JFrame mF, String crtTitle, String crtMsg,
                          int cols, String[] crtLabels, boolean[] enabled,
                          JComponent[] crtCompToAdd, String[] buttonLabels);

    public void doError(String crtMsg, String errMsg);

    public void doWarning(String crtMsg, String warningMsg);

    public void doMessage(String crtMsg, String msg);

    public int doConfirm(String msg, String buttons);

    public String doFileDialog(String initialName, int caller);

    public void setTitleIcon(Image iconImage);

    public void setHeaderIcon(Icon iconImage);
}
