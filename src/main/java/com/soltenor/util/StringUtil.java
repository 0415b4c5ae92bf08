package com.soltenor.util;

import java.util.Collection;
import java.util.Iterator;

/**
 * String helpers.
 */
public final class StringUtil {

  private StringUtil() {
  }

  /**
   * @return <tt>true</tt> if the string is null or has no characters
   */
  public static boolean isEmpty(String s) {
    // Unlike isBlank in ValidationUtils, whitespace counts as content here.
    return s == null || s.length() == 0;
  }

  /**
   * Joins the strings with the separator between them, e.g. "a,b,c".
   */
  public static String join(Collection<String> strings, String separator) {
    StringBuilder sb = new StringBuilder();
    for (Iterator<String> i = strings.iterator(); i.hasNext();) {
      sb.append(i.next());
      // The separator goes only between elements, so an empty collection gives "" and a single
      // element comes back unchanged.
      if (i.hasNext()) {
        sb.append(separator);
      }
    }
    return sb.toString();
  }

}
