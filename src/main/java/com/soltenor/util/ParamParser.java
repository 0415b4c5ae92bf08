package com.soltenor.util;

import com.soltenor.config.I_Configuration;

import java.awt.Color;
import java.awt.Font;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Properties;

import javax.swing.JApplet;

/**
 * ParamParser implements methods for retrieving basic Java types from Strings: 
* int, Date, Font, Color, boolean.
*
 */
public class ParamParser implements IParamGetter
{
  private static final String ON = "on";
  private static final String TRUE = "true";
  private static final String YES = "yes";
  private static final String NAME = "name";
  private static final String STYLE = "style";
  private static final String SIZE = "size";
  
  private I_Configuration config;
  private JApplet applet;
  private Properties prop = null;
  private I_Configuration defaultConfig;
  
  public ParamParser ()
  {
  }

  public ParamParser (Properties prop)
  {
    this.prop = prop;
  }
  
  public ParamParser (I_Configuration config)
  {
    this.config = config;
  }

  public ParamParser (JApplet applet)
  {
    this.applet = applet;
  }
  
  public void setDefaultConfiguration(I_Configuration defaultConfig)
  {
    this.defaultConfig = defaultConfig;
  }
  
  private String getAppletParameter (String key)
    throws NotFoundException
  {
    String s = applet.getParameter(key);
    if (s == null) throw new NotFoundException ("applet parameter not found");
    return s;
  }
  
  private String getConfigParameter (String key)
    throws NotFoundException
  {
    String s = config.getValue(key);
    if (s == null) throw new NotFoundException ("key not found");
    return s;
  }

  private String getDefaultConfigParameter (String key)
    throws NotFoundException
  {
    if (defaultConfig == null) throw new NotFoundException ("key not found");
    
    String s = defaultConfig.getValue(key);
    if (s == null) throw new NotFoundException ("key not found");
    return s;
  }

  private String getSystemParameter (String key)
    throws NotFoundException
  {
    try
    {
      // A SecurityException is turned into NotFoundException so that getString can still fall back
      // to the default configuration.
      String s = System.getProperty(key); // could throw SecurityException
      if (s == null) throw new NotFoundException ("system property not found");
      return s;
    }
    catch (SecurityException se)
    {
      throw new NotFoundException("security violation");
    }
  }
  
  private String getPropertiesParameter (String key)
    throws NotFoundException
  {
    String s = prop.getProperty(key);
    if (s == null) throw new NotFoundException ("property not found");
    return s;
  }
  
  /**
   * Unlike getString, this reads the raw object from the Properties table, so it never falls back
   * to system properties or the default configuration. The constructor that took Properties must
   * have been used, otherwise prop is null here.
   */
  public Object getParameter (String key)
    throws NotFoundException
  {
    Object o = prop.get(key);
    if (o == null) throw new NotFoundException ("property not found");
    return o;
  }

  private Font decodeFont (String str)
  {
    return Font.decode(str);
  }
  
  /**
   * getString. Looks the key up in the configured source, falling back to the default configuration.
   */
  public String getString (String key)
    throws NotFoundException
  {
    // Only one primary source is consulted, chosen by which constructor was used, in the order
    // config, applet, properties, system. Any lookup miss in that source falls through to the
    // default configuration.
    try
    {
      if (config != null) 
      {
        return getConfigParameter(key);
      }
      
      if (applet != null)
      {
        return getAppletParameter(key); 
      }
      
      if (prop != null)
      {
        return getPropertiesParameter(key);
      }
      
      // System properties are read only when no other source was given. A SecurityException there
      // counts as not found, so the default configuration is still tried.
      return getSystemParameter(key);
    }
    catch (NotFoundException nfe1)
    {
      // If no default configuration is set, this throws NotFoundException, so callers see a miss
      // from both sources as one exception.
      return getDefaultConfigParameter (key);
    }
  }

  /**
   * Any failure, including a missing key, returns defaultValue. A null defaultValue is passed back
   * as is.
   */
  public String getString (String key, String defaultValue)
  {
    try
    {
      return getString (key);
    }
    catch (Exception ex) { return defaultValue; }
  }
  
  /**
   * getBoolean. Reads the boolean from String key and assumes that true is on, true, or yes. 
   */
  public boolean getBoolean (String key) throws NotFoundException
  {
    // Any value other than on, true or yes, in any case, yields false. For example "1" or
    // "enabled" give false, not an error.
    String s = getString(key);
    return (s.equalsIgnoreCase(ON) || s.equalsIgnoreCase(TRUE) || s.equalsIgnoreCase(YES));
  }

  public boolean getBoolean (String key, boolean defaultValue)
  {
    try
    {
      // A missing key or any other exception gives defaultValue, but an unrecognised value still
      // gives false.
      return getBoolean (key);
    }
    catch (Exception ex) { return defaultValue; }
  }
  
  /**
   * getFont. reads a font from the string.
   * @see java.awt.Font
   */
  public Font getFont (String key) throws NotFoundException
  {
    return decodeFont(getString(key));
  }
  
  public Font getFont (String key, String defaultValue)
  {
    // The default is a font description string, decoded like a found value. Font.decode never
    // throws here; unknown names give a fallback font.
    return decodeFont(getString(key, defaultValue));
  }
  
  public Font getFont () throws NotFoundException
  {
    // The three keys are joined as name-style-size, for example "Dialog-BOLD-12", which is the
    // form Font.decode accepts.
    return decodeFont (getString(NAME) + "-" + getString(STYLE) + "-" + getString(SIZE));
  }
  
  public Font getFont (String defaultNameValue, String defaultStyleValue, String defaultSizeValue)
  {
    return decodeFont (  getString(NAME, defaultNameValue)
                       + "-" + getString(STYLE, defaultStyleValue) 
                       + "-" + getString(SIZE, defaultSizeValue));
  }
    
  /**
   * getColor. reads a color from the string
   * @see java.awt.Color
   */
  public Color getColor (String key) throws NotFoundException, NumberFormatException
  {
    return Color.decode(getString(key)); //TODO locale
  }
  public Color getColor (String key, Color defaultValue)
  {
    try
    {
      return getColor (key);
    }
    catch (Exception ex) { return defaultValue; }
  }
  
  public int getInt (String key) throws NotFoundException, NumberFormatException
  {
    // Integer.decode accepts a sign and a 0x, # or leading-0 octal prefix. For example "0x10"
    // gives 16 and "010" gives 8.
    return Integer.decode(getString(key)).intValue (); //TODO locale
  }
  
  public int getInt (String key, int defaultValue)
  {
    try
    {
      return getInt (key);
    }
    catch (Exception ex) { return defaultValue; }
  }
  
  /**
   * getDate. reads a date with the default date format.
   */
  public Date getDate (String key) throws NotFoundException, ParseException
  {
    // The format uses the default locale and default style, so the same string may parse
    // differently on other machines.
    return DateFormat.getDateInstance().parse (getString(key));
  }
  
  public Date getDate (String key, Date defaultValue)
  {
    try
    {
      return getDate (key);
    }
    catch (Exception ex) { return defaultValue; }
  }

  /**
   * getDate. reads a date with the specified formatting and locale
   * <p>Valid Parameter value for style are: DateFormat.DEFAULT, DateFormat.FULL, DateFormat.LONG, 
   * DateFormat.MEDIUM, DateFormat.SHORT
   * @param style of formatting
   * @param locale Locale to use
   */
  public Date getDate (String key, int style, Locale locale) 
                throws NotFoundException, ParseException
  {
    return DateFormat.getDateInstance(style,locale).parse(getString(key));
  }
  
  /**
   * getDate. reads a date with the specified formatting and locale
   * <p>Valid Parameter value for style are: DateFormat.DEFAULT, DateFormat.FULL, DateFormat.LONG, 
   * DateFormat.MEDIUM, DateFormat.SHORT
   * @param style of formatting
   * @param locale Locale to use
   */
  public Date getDate (String key, int style, Locale locale, Date defaultValue)
  {
    try
    {
      return getDate (key, style, locale);
    }
    catch (Exception ex) { return defaultValue; }
  }
  
  /**
   * getDate. reads a date with the default locale, and a format pattern.
   * @see java.text.SimpleDateFormat
   */
  public Date getDate (String key, String pattern) throws NotFoundException, ParseException
  {
    return new SimpleDateFormat(pattern).parse(getString(key));
  }
  
  /**
   * getDate. reads a date with the default locale, and a format pattern.
   * @see java.text.SimpleDateFormat
   */
  public Date getDate (String key, String pattern, Date defaultValue)
  {
    try
    {
      return getDate(key, pattern);
    }
    catch (Exception ex) { return defaultValue; }
  }
  
  /**
   * getLocaleDate. returns a Date from the String using the given locale and pattern.
   * @see java.text.SimpleDateFormat
   * 
   * @return Date
   */
  public Date getLocaleDate (String key, String pattern, Locale locale)
    throws NotFoundException, ParseException
  {
    // Pattern is applied in the given locale, for example month names in "dd MMM yyyy".
    return new SimpleDateFormat(pattern,locale).parse(getString(key));
  }
  
  /**
   * getDate. reads a date with the given locale, and a format pattern.
   * @see java.text.SimpleDateFormat
   */
  public Date getDate (String key, String pattern, Locale locale, Date defaultValue)
  {
    try
    {
      return getLocaleDate(key, pattern, locale);
    }
    catch (Exception ex) { return defaultValue; }
  }
  
  public Properties getProperties ()
  {
    return prop;
  }

  /**
   * Names only the primary source in the same priority order as getString; the default
   * configuration is not shown.
   */
  public String toString ()
  {
    String str;

    str = "ParamParser: ";
    if (config != null)
    {
      str += config.toString();
    }
    else
    if (applet != null)
    {
      str += applet.toString();
    }
    else
    if (prop != null)
    {
      str += prop.toString();
    }
    else
    {
      str += "System";
    }

    return str;
  }
  
  /**
   * @see com.soltenor.util.IParamGetter#getParameterValue
   */
  public String getParameterValue (String localStr, String listStr)
    throws NotFoundException
  {
    // The list-prefixed key is tried first, then the bare key. With listStr "a." and localStr "b",
    // "a.b" is looked up before "b".
    String value = getString(listStr + localStr, null);
    // Both lookups swallow all exceptions, so either key may come from the default configuration.
    if (value == null) value = getString(localStr, null);
    if (value == null) throw new NotFoundException ("parameter not found");
    return value;
  }
  
  /**
   * @see com.soltenor.util.IParamGetter#getParameterValue
   */
  public String getParameterValue (String localName, String listName, String defaultValue)
  {
    try
    {
      // Only NotFoundException can reach here, since both inner lookups catch everything.
      return getParameterValue (localName, listName);
    }
    catch (NotFoundException nfe) { return defaultValue; }
  }
}
