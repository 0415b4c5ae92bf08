package com.soltenor.awt;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.GraphicsEnvironment;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import javax.swing.JFrame;

/**
 * Offer services to query fonts installed on the local system.
 *
 */
public class LocalFontList {
    public static final int LOCAL_PROP_FONTS = 1;
    public static final int LOCAL_NON_PROP_FONTS = 2;
    
    public static final String DEFAULT_NON_PROP_FONT = "Monospaced";
    public static final String DEFAULT_EAST_ASIAN_NON_PROP_FONT =
        "MS Mincho";
    
    /**
     * Both caches are written once and never cleared, so fonts installed after the first call are
     * not seen until restart.
     */
    private static volatile List<String> localFonts = null;
    private static volatile List<String> localNonPropFonts = null;
    
    /**
     * Get a list of all fonts installed on the local system.
     * The first initialization of the list is synchronized.
     * @return List of all local fonts.
     */
    public static List<String> getLocalFonts() {
        if (localFonts == null) {
            // The volatile field plus the second null check lets only one thread build the list
            // while later callers read it without locking.
            synchronized (LocalFontList.class) { // double-check locking
                if (localFonts == null) {
                    List<String> fonts = new ArrayList<>();
                    String[] allNames = GraphicsEnvironment
                        .getLocalGraphicsEnvironment()
                        .getAvailableFontFamilyNames();
                    for (int i = 0; i < allNames.length; i++)
                        fonts.add(allNames[i]);
                    // Assigned only after the list is fully built, so other threads never see a
                    // partly filled list.
                    localFonts = fonts;
                }
            }
        }
        return localFonts;
    }
    
    /**
     * Return if the specified fontName is included in the
     * list of available fonts of the given type.
     * @param fontName Name of the font we search for.
     * @param type Type of search to be performed (currently
     * either LOCAL_PROP_FONTS as specified in <code>getLocalFonts()</code> or
     * LOCAL_NON_PROP_FONTS as specified in 
     * <code>getNonProportionalLocalFonts()</code>).
     * @return True is the fontName is included, false otherwise.
     */
    public static boolean contains(String fontName, int type) {
        if (fontName == null) return false;
        ListIterator<String> listIter = null;
        switch (type) {
        case LOCAL_PROP_FONTS: {
            // An exact match is tried first; the loop below only runs to allow a case-insensitive
            // match, so "MONOSPACED" still finds "Monospaced".
            if (getLocalFonts().contains(fontName)) return true;
            listIter = getLocalFonts().listIterator();
            break;
        }
        case LOCAL_NON_PROP_FONTS: {
            // Passing null means the cached non-proportional list is built by name alone if no
            // earlier call supplied a Graphics.
            if (getNonProportionalLocalFonts(null).contains(fontName)) return true;
            listIter = getNonProportionalLocalFonts(null).listIterator();
            break;
        }
        // Any type other than the two constants yields false rather than an exception.
        default: return false;
        }
        
        while (listIter.hasNext()) {
            if (fontName.equalsIgnoreCase(listIter.next())) return true;
        }
        return false; 
    }

    /**
     * Get a list of all non-proportional fonts installed on
     * the local system.
     * This method is NOT synchronized.
     * @param gc Graphics to use for validation. Validation needs
     * graphics objects to access font metrix. Only if the specified
     * <code>Graphics</code> is not null font families will be
     * validated as to whether if contain proportional fonts only.
     * If a font is discovered to contain a proportional font, it
     * will not be added to the list.
     * @return List of all supported fonts.
     */
    public static List<String> getNonProportionalLocalFonts(Graphics gc) {
        // The first call fixes the result for all later calls, whatever Graphics they pass; the
        // check and assignment are unsynchronized, so two threads may both build it.
        if (localNonPropFonts != null) return localNonPropFonts;
        
        List<String> ret = new ArrayList<>();
        Font font = null;
        FontMetrics fm = null;
        for (ListIterator<String> listIter = getLocalFonts().listIterator();
            listIter.hasNext();) {
            String fontName = listIter.next();
            // Only names passing the fixed name filter are considered; a monospaced font with
            // another name is never listed.
            if (! isFeasibleNonProportionalFont(fontName))
                continue;
            if (gc == null)
                ret.add(fontName);
            else {
                font = new Font(fontName, Font.PLAIN, 10);
                fm = gc.getFontMetrics(font);
                // A font counts as fixed width only if 'M', 'i' and space all measure the same at
                // size 10.
                if (   (fm.charWidth('M') == fm.charWidth(' '))
                    && (fm.charWidth('i') == fm.charWidth(' ')))
                    ret.add(font.getName());
            }
        }
        localNonPropFonts = ret;
        return localNonPropFonts;
    }
    
    /**
     * Matching is case-sensitive and throws NullPointerException on a null name.
     */
    public static boolean isFeasibleNonProportionalFont(String fontFamilyName) {
        String uc = fontFamilyName;
        return (   uc.startsWith("Courier")
                || uc.equals("Terminal")
                || uc.equals("Fixedsys")
                || uc.startsWith("WST")
                || uc.startsWith("Lucida")
                || uc.startsWith("OCR")
                || uc.startsWith("QuickType")
                || uc.equals("Letter Gothic")
                || uc.equals("DialogInput")
                || uc.equals("Fixedsys")
                || uc.equals("MS Mincho")
                || uc.equals("MS Gothic")
                || uc.equals("Monospaced"));
    }
    
    /**
     * Get the name of the default non-proportional font.
     * Returns "Monospaced".
     * @return Font family name.
     */
    public static String getDefaultNonProportionalFont() {
        return DEFAULT_NON_PROP_FONT;
    }

    static public void main(String args[]) {
        System.out.println(getLocalFonts());
        System.out.println("contains(MONOSPACED)"
                           + contains("MONOSPACED", LOCAL_PROP_FONTS));
        System.out.println("contains(monospaced)"
                           + contains("monospaced", LOCAL_PROP_FONTS));
        System.out.println("contains(Monospaced)"
                           + contains("Monospaced", LOCAL_NON_PROP_FONTS));
        JFrame jframe = new JFrame("Test");
        jframe.pack();
        jframe.setVisible(true);
        // getGraphics may return null if the frame is not yet displayable, in which case fonts are
        // listed without the width check.
        System.out.println(getNonProportionalLocalFonts(jframe.getGraphics()));
    }

}
