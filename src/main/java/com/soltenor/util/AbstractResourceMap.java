/*
 * Gives typed access to values looked up by key. Subclasses implement getObject(name, type), and
 * each typed getter here calls it with the matching class and casts the result. Primitive getters
 * unbox, so a null result throws NullPointerException and a value of another type throws
 * ClassCastException. getValue is the only method here that catches exceptions, returning a
 * default when getObject throws.
 */
package com.soltenor.util;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.Insets;
import java.io.File;
import java.net.URL;
import java.text.MessageFormat;
import java.util.Calendar;
import java.util.Date;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

/**
 * Typed access to resources looked up by key.
 */
public abstract class AbstractResourceMap {

    /**
     * Any exception thrown by getObject, checked or unchecked, yields defaultValue. A null
     * returned without an exception is passed through, not replaced.
     */
    public Object getValue(String key, Object defaultValue, Class<?> type) {
        try {
            return getObject(key, type);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public abstract Object getObject(String name, Class<?> type);

    /**
     * If getObject returns null, unboxing throws NullPointerException instead of yielding false.
     */
    public boolean getBoolean(String key) {
        return (Boolean) getObject(key, Boolean.class);
    }

    public byte getByte(String key) {
        return (Byte) getObject(key, Byte.class);
    }

    public Calendar getCalendar(String key) {
        return (Calendar) getObject(key, Calendar.class);
    }

    public char getCharacter(String key) {
        return (Character) getObject(key, Character.class);
    }

    public Color getColor(String key) {
        return (Color) getObject(key, Color.class);
    }

    public Date getDate(String key) {
        return (Date) getObject(key, Date.class);
    }

    public Dimension getDimension(String key) {
        return (Dimension) getObject(key, Dimension.class);
    }

    public double getDouble(String key) {
        return (Double) getObject(key, Double.class);
    }

    public File getFile(String key) {
        return (File) getObject(key, File.class);
    }

    public float getFloat(String key) {
        return (Float) getObject(key, Float.class);
    }

    public Font getFont(String key) {
        return (Font) getObject(key, Font.class);
    }

    public Icon getIcon(String key) {
        return (Icon) getObject(key, Icon.class);
    }

    public Image getImage(String key) {
        return (Image) getObject(key, Image.class);
    }

    public ImageIcon getImageIcon(String key) {
        return (ImageIcon) getObject(key, ImageIcon.class);
    }

    public Insets getInsets(String key) {
        return (Insets) getObject(key, Insets.class);
    }

    /**
     * As with the other numeric getters, the value must already be an Integer; no widening or
     * parsing happens here.
     */
    public int getInt(String key) {
        return (Integer) getObject(key, Integer.class);
    }

    public KeyStroke getKeyStroke(String key) {
        return (KeyStroke) getObject(key, KeyStroke.class);
    }

    public long getLong(String key) {
        return (Long) getObject(key, Long.class);
    }

    public MessageFormat getMessageFormat(String key) {
        return (MessageFormat) getObject(key, MessageFormat.class);
    }

    public short getShort(String key) {
        return (Short) getObject(key, Short.class);
    }

    public String getString(String key) {
        return (String) getObject(key, String.class);
    }

    /**
     * Fetches a MessageFormat under the key and fills its placeholders from args. For example, the
     * pattern "{0} of {1}" with args {3, 5} gives "3 of 5".
     */
    public String getString(String key, Object[] args) {
        return getMessageFormat(key).format(args);
    }

    public URL getURL(String key) {
        return (URL) getObject(key, URL.class);
    }

}
