package com.soltenor.util;

import java.awt.Image;
import java.net.URL;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

/**
 * The converters of resource strings to the value types read from the resource maps.
 */
public final class ResourceConverters {

  /**
   * forType returns the first converter that supports the type. The types these converters accept
   * do not overlap, so the order does not change the result.
   */
  private static final ResourceConverter[] CONVERTERS = {
      new StringConverter(), new IconConverter(), new KeyStrokeConverter()
  };

  private ResourceConverters() {
  }

  /**
   * @return the converter for the type, or null if no converter supports it
   */
  public static ResourceConverter forType(Class<?> type) {
    for (ResourceConverter c : CONVERTERS) {
      if (c.supportsType(type)) {
        return c;
      }
    }
    // An unsupported type gives null and no exception, so callers have to check the result.
    return null;
  }

  private static final class StringConverter implements ResourceConverter {
    public boolean supportsType(Class<?> type) {
      return type == String.class;
    }

    public Object convert(String key, String value, Class<?> type, ResourceMap resMap) {
      return value;
    }
  }

  /**
   * Loads an image from a path relative to the resource map's folder, or absolute with a leading
   * '/', through the map's class loader.
   */
  private static final class IconConverter implements ResourceConverter {
    public boolean supportsType(Class<?> type) {
      return type == Icon.class || type == ImageIcon.class || type == Image.class;
    }

    public Object convert(String key, String value, Class<?> type, ResourceMap resMap) {
      // The value is trimmed so that spaces around it in the resource file do not become part of
      // the path.
      String path = resMap.resolvePath(value.trim());
      URL url = resMap.getClassLoader().getResource(path);
      // A missing image is reported with its key and value rather than handed back as an empty
      // icon.
      if (url == null) {
        throw new ResourceConverter.ResourceConversionException("image not found: " + path, key, value);
      }
      ImageIcon icon = new ImageIcon(url);
      // An Image request gets the loaded image. Icon and ImageIcon requests get the ImageIcon
      // itself.
      return (type == Image.class) ? (Object) icon.getImage() : icon;
    }
  }

  private static final class KeyStrokeConverter implements ResourceConverter {
    public boolean supportsType(Class<?> type) {
      return type == KeyStroke.class;
    }

    public Object convert(String key, String value, Class<?> type, ResourceMap resMap) {
      // KeyStroke.getKeyStroke returns null for text it cannot parse. "control S" parses.
      KeyStroke ks = KeyStroke.getKeyStroke(value.trim());
      if (ks == null) {
        // An unparsable stroke fails here rather than passing null on to the caller.
        throw new ResourceConverter.ResourceConversionException("invalid key stroke", key, value);
      }
      return ks;
    }
  }

}
