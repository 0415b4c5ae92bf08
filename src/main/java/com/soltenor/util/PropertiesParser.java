package com.soltenor.util;

import java.awt.Color;
import java.awt.Font;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Properties;

/**
 * PropertiesParser implements methods for retrieving basic Java types from Strings: 
* int, Date, Font, Color, boolean.
*
 */
public class PropertiesParser implements IParamGetter
{
  private static final String ON = "on";
  private static final String TRUE = "true";
  private static final String YES = "yes";
  private static final String NAME = "name";
  private static final String STYLE = "style";
  private static final String SIZE = "size";
  
  private Properties prop;
  private Properties defaultConfig;
  
  public PropertiesParser ()
  {
  }

  public PropertiesParser (Properties prop)
  {
    this(prop, null);
  }
  
  public PropertiesParser (Properties prop, Properties defaultProp)
  {
    this.prop = prop;
    this.defaultConfig = defaultProp;
  }
  
  private String getDefaultConfigParameter (String key)
    throws NotFoundException
  {
    if (defaultConfig == null) throw new NotFoundException ("key not found");
    
    String s = defaultConfig.getProperty(key);
    if (s == null) throw new NotFoundException ("key not found");
    return s;
  }

  private String getSystemParameter (String key)
    throws NotFoundException
  {
    try
    {
      // A SecurityException is reported as not found, so the default properties are still tried.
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
   * Reads prop directly without any fallback. A PropertiesParser built with the no-argument
   * constructor has prop null here.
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
   * getString. Looks the key up in the properties or system properties, falling back to the default properties.
   */
  public String getString (String key)
    throws NotFoundException
  {
    // The default properties are the fallback for a miss in either prop or the system properties.
    try
    {
      // When prop is set, system properties are never consulted, even if the key is missing from
      // prop.
      if (prop != null)
      {
        return getPropertiesParameter(key);
      }
      
      return getSystemParameter(key);
    }
    catch (NotFoundException nfe1)
    {
      // Without default properties this throws NotFoundException, so both misses surface as one
      // exception.
      return getDefaultConfigParameter (key);
    }
  }

  /**
   * Any exception, not only a missing key, returns defaultValue; null is allowed.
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
    // Only on, true or yes in any case count as true; everything else, including "1", is false.
    String s = getString(key);
    return (s.equalsIgnoreCase(ON) || s.equalsIgnoreCase(TRUE) || s.equalsIgnoreCase(YES));
  }

  public boolean getBoolean (String key, boolean defaultValue)
  {
    try
    {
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
    // The default is itself a font description and goes through Font.decode like a found value.
    return decodeFont(getString(key, defaultValue));
  }
  
  public Font getFont () throws NotFoundException
  {
    // Joins the values as name-style-size, for example "Serif-ITALIC-14".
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
    // Integer.decode handles a sign and 0x, # or leading-0 octal prefixes; "010" parses as 8, not
    // 10.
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
    // Parsing uses the default locale and style, so results depend on the host settings.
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
   * getDate. returns a Date from the String using the given locale and pattern.
   * @see java.text.SimpleDateFormat
   * 
   * @return Date
   */
  public Date getDate (String key, String pattern, Locale locale)
    throws NotFoundException, ParseException
  {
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
      return getDate(key, pattern, locale);
    }
    catch (Exception ex) { return defaultValue; }
  }

  /**
   * The default properties are not part of this text.
   */
  public String toString ()
  {
    String str;

    str = new String(getClass().getName() + ": ");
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
    // The prefixed key listStr + localStr is looked up first, then localStr alone. For example
    // "list.color" wins over "color".
    String value = getString(listStr + localStr, null);
    if (value == null) value = getString(localStr, null);
    // A null result here means neither key was found in any source.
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
      return getParameterValue (localName, listName);
    }
    catch (NotFoundException nfe) { return defaultValue; }
  }
}
