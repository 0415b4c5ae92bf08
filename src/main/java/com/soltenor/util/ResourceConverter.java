package com.soltenor.util;

/**
 * Converter for resource values.
 */
public interface ResourceConverter
{
  /**
   * Tells whether convert can produce values of the given type.
   */
  public boolean supportsType(Class<?> type);
  
  /**
   * convert the parameter value.
   * 
   * @param key resource key
   * @param value Value to convert
   * @param type Class to convert to
   * @param resMap resource map
   * @return Object
   */
  public Object convert(String key, String value, Class<?> type, ResourceMap resMap);
  
  public final class ResourceConversionException extends RuntimeException
  {
    private static final long serialVersionUID = 6562940487889404966L;

    public ResourceConversionException(String msg, String key, String value)
    {
      this(msg, key, value, null);
    }
    
    public ResourceConversionException(String msg, String key, String value, Throwable cause)
    {
      // The key and value are appended on separate lines of the message, for example "bad
      // color\nKey=fg\nValue=xyz". The cause may be null.
      super(msg + "\nKey=" + key + "\nValue=" + value, cause);
    }
  }
  
}
