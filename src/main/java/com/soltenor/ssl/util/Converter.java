package com.soltenor.ssl.util;

import com.ixvetro.utils.Utils;

/**
 * Hex conversion of certificates and fingerprints. The work is done by
 * com.ixvetro.utils.Utils.
 */
public class Converter
{
  /**
   * Two lowercase hex digits per byte; null gives "".
   */
  public static String toHexString(byte[] bytes)
  {
    // E.g. {0x0A, (byte) 0xFF} gives "0aff".
    return Utils.toHexString(bytes);
  }

  /**
   * Accepts upper or lower case; an odd length or a non-hex pair throws NumberFormatException.
   */
  public static byte[] fromHexString(String hex)
  {
    // E.g. "0AfF" gives {0x0A, (byte) 0xFF}; "abc" throws.
    return Utils.fromHexString(hex);
  }
}
