package com.jgoodies.uif.component;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JLabel;
import javax.swing.plaf.FontUIResource;

/**
 * A specialized JLabel that can automatically use antialiased text
 * and a font style and size delta relative to the look and feel's font. 
 */
public class UIFLabel extends JLabel
{

	
	private static final long serialVersionUID = -2476853262923813282L;
	
	
	//  Style Factor Property Names *********************************************
	
	
	public static final String PROPERTYNAME_FONT_STYLE      = "fontStyle";
	/**
	 * These names are the property names fired by the bound setters below.
	 */
	public static final String PROPERTYNAME_FONT_SIZE_DELTA = "fontSizeDelta";
	public static final String PROPERTYNAME_ANTI_ALIASED    = "antiAliased";
    
    
    // Instance Creation ******************************************************
	

	private int     fontStyle;
	private int     fontSizeDelta;
	private boolean antiAliased;
    

    /**
     * Constructs a UIFLabel with a text, Plain and size delta zero,
     * and the given antialiasing setting.
     * 
     * @param text the text of the label
     * @param antiAliased  flags whether to paint the text antialiased
     * 
     * @see #UIFLabel(String, int, int, boolean)
     */
    public UIFLabel(String text, boolean antiAliased)
    {
        this(text,
             Font.PLAIN,
             0,
             antiAliased);
    }
        
    
    /**
     * Constructs a fully parameterized UIFLabel.
     *
     * @param text           the text of the label
     * @param fontStyle      the font style which is Plain, Italic or Bold
     * @param fontSizeDelta  the delta of the font size, can be negative
     * @param antiAliased   flags whether to paint the text antialiased
     */
    public UIFLabel(String text, int fontStyle, int fontSizeDelta, boolean antiAliased)
    {
        super(text);
        
        this.fontStyle     = fontStyle;
        this.fontSizeDelta = fontSizeDelta;
        this.antiAliased   = antiAliased;
         
        // Called a second time because the first call comes from JLabel's constructor, before
        // these fields are assigned, when the style and delta are still zero.
        updateUI();
    }

    
    // Property Accessors *****************************************************
    
    
    /**
     * Returns the font style which is Plain, Italic or Bold.
     * 
     * @return this label's font style
     */
    public int getFontStyle()
    {
        return fontStyle;
    }
    
    
    /**
     * Sets a new font style. This is a bound property.
     * Fires a property change with property name 
     * {@link #PROPERTYNAME_FONT_STYLE}.
     * 
     * @param newStyle  the label's new font style
	 * 
     * @see #getFontStyle()
     */
    public void setFontStyle(int newStyle)
    {
        // updateUI rebuilds the font from the look and feel's font, so each call applies the style
        // and delta once rather than stacking them on the current font.
        int oldFontStyle = getFontStyle();
        fontStyle = newStyle;
        updateUI();
        // revalidate is needed because the font change can alter the preferred size.
        revalidate(); repaint();
        firePropertyChange(PROPERTYNAME_FONT_STYLE, oldFontStyle, newStyle);
    }
    
    
    /**
     * Returns the font size's delta, can be zero, positive or negative.
     * 
     * @return the label's font size delta
     */
    public int getFontSizeDelta()
    {
        return fontSizeDelta;
    }
    
    
    /**
     * Sets a new font size delta. This is a bound property.
     * 
     * @param newSizeDelta  the label's font size delta
	 * 
     * @see #getFontSizeDelta()
     */
    public void setFontSizeDelta(int newSizeDelta)
    {
        int oldFontSizeDelta = getFontSizeDelta();
        fontSizeDelta = newSizeDelta;
        updateUI();
        repaint(); revalidate();
        firePropertyChange(PROPERTYNAME_FONT_SIZE_DELTA, oldFontSizeDelta, newSizeDelta);
    }
    

    /**
     * Gets the antiAliased property. This property flags whether to 
     * paint the text with antialiasing enabled.
     * 
     * @return true to paint this label's text with antialiasing on, 
     *    false to paint without antialiasing
     */
    public boolean isAntiAliased()
    {
        return antiAliased;
    }


    /**
     * Sets the antiAliased property. This property flags whether to 
     * paint the text with antialiasing enabled. It fires a PropertyChangeEvent 
     * on the property {@link #PROPERTYNAME_ANTI_ALIASED}.
     * 
     * @param newValue true to paint this label's text with antialiasing on, 
     *    false to paint without antialiasing
     * 
     * @see #isAntiAliased()
     */
    public void setAntiAliased(boolean newValue)
    {
        boolean oldValue = isAntiAliased();
        this.antiAliased = newValue;
        // Antialiasing is applied only in paint, so no updateUI is needed here.
        revalidate(); repaint();
        firePropertyChange(PROPERTYNAME_ANTI_ALIASED, oldValue, newValue);
    }

        
    // Painting ***************************************************************
    
    /*
     * Paints the content of this label. If the label is antialiased,  
     * sets the KEY_TEXT_ANTIALIASING rendering hint.
     *
     * @param g  the Graphics context to paint the label on
     */
    @Override
    public void paint(Graphics g)
    {
        if (!isAntiAliased())
        {
            super.paint(g);
            return;
        }

        // Text should be painted antialiased by Java2D.
        // Set the rendering hint, keep the previous value to restore it.
        Graphics2D          g2           = (Graphics2D) g;
        RenderingHints.Key  mode         = RenderingHints.KEY_TEXT_ANTIALIASING;
        Object              newValue     = RenderingHints.VALUE_TEXT_ANTIALIAS_ON;
        Object              previousMode = g2.getRenderingHint(mode);
        
        // Compares by reference, which works because rendering hint values are shared constants.
        boolean changed = newValue != previousMode;

        if (changed)
        {
            g2.setRenderingHint(mode, newValue);
        }

        // The hint is changed on the caller's Graphics rather than a copy, which is why it has to
        // be restored afterwards.
        super.paint(g2);

        // A missing previous hint cannot be restored
        if (changed && previousMode != null)
        {
            // If there was no previous hint, the ON value stays set on the Graphics after
            // painting.
            g2.setRenderingHint(mode, previousMode);
        }
    }
    
    
    /**
     * Lets the current look and feel update this label's UI by
     * calling super.updateUI first. Then sets a new font built from
     * the current font with a new style and size. The new font is set
     * as a UIResource to be overwritten by future updateUI invocations.
     */
    @Override
    public void updateUI() {
        super.updateUI();
        Font updatedFont = getFont();
        
        // With a zero delta, the look and feel's font is kept unless the style differs, e.g. a
        // 12pt plain font and the BOLD style give a 12pt bold font.
        if (0 == getFontSizeDelta()) {
            // Avoid calling a deriveFont with same parameters, as it
            // creates new Fonts.
            if (updatedFont.getStyle() != fontStyle) { 
                // Wrapping in FontUIResource marks the font as coming from the look and feel, so
                // the next updateUI replaces it instead of keeping it as a client-set font.
                setFont(new FontUIResource(updatedFont.deriveFont(fontStyle)));
            }
        } else {
            // The size is the look and feel size plus the delta, e.g. 11 + 2 = 13 or 11 - 2 = 9. A
            // delta equal to or larger than the negative of the base size gives a size of zero or
            // less.
            setFont(new FontUIResource(
            	new Font(updatedFont.getName(), fontStyle, updatedFont.getSize() + getFontSizeDelta())));
        }
    }
}
