package com.ixvetro.utils;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.math.BigInteger;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.SimpleTimeZone;
import java.util.Vector;

/** This class implements a collection of utility functions
* for use by classes in this package.
* @see UnsyncByteArrayInputStream
* @see UnsyncByteArrayOutputStream
* @see FixedByteArrayOutputStream
*/
public class Utils {

   /** Compares the contents of two arrays at specific starting
    * indices up to a given number of bytes.
    */
   public static boolean areEqual(final byte array1[], int index1,
      final byte array2[], int index2, final int length) {

      // The same array at the same index counts as equal.
      if (array1 == array2 && index1 == index2) return true;
      if (array1 == null || array2 == null) return false;

      // Runs length bytes from each start index; an index past the end throws rather than
      // returning false.
      for(int i=index1; i<index1 + length; i++)
         if (array1[i] != array2[index2++]) return false;
      return true;
   }

   /** Compares the contents of two arrays.  Returns true if they are
    * identical, false otherwise.
    */
   public static boolean areEqual(final byte a[], final byte b[]) {
   
      if (a == b) return true;
      if (a == null || b == null) return false;
      if (a.length != b.length) return false;
      for(int i=0, length = a.length; i<length; i++)
         if (a[i] != b[i]) return false;
         
      return true;
   }

   /** Returns the integer value of a Base64 character.
    */
   private static int base64_decode(char c) throws IllegalArgumentException {

      int offset;

      if ('A' <= c && c <= 'Z')
         offset = 0 - 'A';
      else if ('a' <= c && c <= 'z')
         offset = 26 - 'a';
      else if ('0' <= c && c <= '9')
         offset = 52 - '0';
      else if (c == '+')
         offset = 62 - '+';
      else if (c == '/')
         offset = 63 - '/';
      else
         throw new IllegalArgumentException();

      // The offset maps 'A'..'Z' to 0..25, 'a'..'z' to 26..51, '0'..'9' to 52..61, '+' to 62 and
      // '/' to 63.
      return c + offset;
   }

   private static char base64_encode(int i) {

      final int offset;

      // Inverse of base64_decode; values above 63 throw.
      if (i < 26)
         offset = 'A';
      else if (i < 52)
         offset = 'a' - 26;
      else if (i < 62)
         offset = '0' - 52;
      else if (i == 62)
         offset = '+' - 62;
      else if (i == 63)
         offset = '/' - 63;
      else
         throw new IllegalArgumentException();

      return (char)(i + offset);
   }
   
   /** Converts an array of bytes to an array of chars.
    * @param bytes The array of bytes to be converted.  Should have
    *    an even length.  If the array has an odd number of elements,
    *    the final byte is output as a char all by itself, using
    *    only its low-order bits, and without the high-order bits.
    * @param chars The resulting array of chars.  Must be at least
    *    ((bytes.length + 1) / 2) elements long.
    * @see bytesToUnicode
    * @see charsToBytes
    */
   public static void bytesToChars (final byte bytes[], final char chars[]) {
   
      int j = 0;
      for(int i=0, length = bytes.length / 2; i<length; i++)
         chars[i] = (char)(((bytes[j++] & 0xff) << 8) | (bytes[j++] & 0xff));

      // An odd final byte becomes a char whose high byte is zero.
      if (bytes.length % 2 == 1) {
         chars[bytes.length / 2] = (char)(bytes[bytes.length - 1] & 0xff);
      }
   }

   /** Converts series of 8 bytes into big-endian longs.
    */
   public static void bytesToLongs(final byte bytes[], int byteIndex,
                                   final long longs[], int longIndex,
                                   final int length) {

      for(int i=longIndex; i < longIndex + length; i++) {                                
         longs[i] =        ((bytes[byteIndex++] & 0xffL) << 56);
         longs[i] = longs[i] | ((bytes[byteIndex++] & 0xffL) << 48);
         longs[i] = longs[i] | ((bytes[byteIndex++] & 0xffL) << 40);
         longs[i] = longs[i] | ((bytes[byteIndex++] & 0xffL) << 32);
         longs[i] = longs[i] | ((bytes[byteIndex++] & 0xffL) << 24);
         longs[i] = longs[i] | ((bytes[byteIndex++] & 0xffL) << 16);
         longs[i] = longs[i] | ((bytes[byteIndex++] & 0xffL) << 8);
         longs[i] = longs[i] | (bytes[byteIndex++] & 0xffL);
      }
   }

   /** Joins two high-order and low-order byes to form a short value.
    */
   public static short bytesToShort(int b1, int b2) {
       
       return (short)((b2 & 0xff) | ((b1 & 0xff) << 8));
   }

   /** Converts an array of bytes to an array of shorts of 2 times
    *  smaller length.
    */
   public static void bytesToShorts(final byte bytes[], final short shorts[]) {
   
      int j = 0;
      // The loop runs on shorts.length, so bytes must hold at least twice that many.
      for(int i=0, length = shorts.length; i<length; i++)
         shorts[i] = (short)(((bytes[j++] & 0xff) << 8) | (bytes[j++] & 0xff));
   }

   /** Converts an array of bytes to a Unicode string.  Each pair
    * of bytes is taken as the msb and lsb of a unicode char value.
    * If the array is of odd length, the final byte is taken as the
    * lsb of the last char, with its msb set to zero.
    */
   public static String bytesToUnicode(final byte bytes[]) {
   
      final char chars[] = new char[(bytes.length - 1) / 2 + 1];
      bytesToChars(bytes, chars);
      return new String(chars);
   }

   /** Glues four bytes together to form a 32-bit integer value.
    */
   public static int bytesToWord(int b1, int b2, int b3, int b4) {

      return (b4 & 0xff) |
             ((b3 & 0xff) << 8) |
             ((b2 & 0xff) << 16) |
             ((b1 & 0xff) << 24);
   }

   /** Converts the bytes starting at byteOffset into length
    * big-endian words, stored starting at wordOffset.
    */
   public static void bytesToWords(final byte[] bytes, int byteOffset,
                                   final int[] words, int wordOffset,
                                   final int length) {

      for(int i=wordOffset; i<wordOffset + length; i++) {
         words[i] =      ((bytes[byteOffset++] & 0xff) << 24);
         words[i] = words[i] | ((bytes[byteOffset++] & 0xff) << 16);
         words[i] = words[i] | ((bytes[byteOffset++] & 0xff) << 8);
         words[i] = words[i] | (bytes[byteOffset++] & 0xff);
      }
   }
      
   public static void bytesToWords(final byte[] bytes, final int[] words) {

      bytesToWords(bytes, 0, words, 0, words.length);
   }

   /** Converts an array of chars to an array of bytes of 2x length.
    * Does not use an encoding.  Each char becomes two bytes, high
    * byte first.
    */
   public static void charsToBytes(final char chars[], final byte bytes[]) {
   
      int j = 0;
      for(int i=0, length = chars.length; i<length; i++) {
         bytes[j++] = (byte)(chars[i] >> 8);
         bytes[j++] = (byte)chars[i];
      }
   }

   /** Returns the Date the specified number of days from
    * the given Date.  Days may be negative for days in the past.
    */
   public static Date daysFrom(final Date d, final int days) {
   
      final Calendar cal = Calendar.getInstance();
      cal.setTime(d);
      cal.add(Calendar.DATE, days);
      return cal.getTime();
   }

   public static Date daysFromNow(final int days) {
       
       return daysFrom(new Date(), days);
   }


  /** Prints a byte array as it would be found in a hex dump,
   * with hexadecimal bytes on the left, and printable characters
   * on the right, with '.' for non-printable ones.
   */
   public static void dumpHex(final PrintStream out, final byte arr[]) {
   
      String hex = "";
      String chars = "";

      final byte tmp[] = new byte[1];
      // Pads the length up to a multiple of 16 so the last line is filled with blanks and the char
      // column lines up; e.g. 20 bytes give 32.
      final int length = arr.length + (((arr.length % 16) == 0) ? 0 : 16 - (arr.length % 16));
      for(int i=0; i<length; i++) {
         if (i < arr.length) {
            tmp[0] = arr[i];
            hex = hex + toHexString(tmp);
            // Bytes are signed, so values of 0x80 and above are below 32 and also print as '.'.
            if (arr[i] < 32 || arr[i] > 125) {

               chars = chars + ".";
            } else {
               chars = chars + (char)(arr[i] & 0xff);
            }
         } else {
            hex = hex + "  ";
         }

         if (((i + 1) % 16) == 0) {
            out.println(hex + "\t" + chars);
            chars = hex = "";
         } else {
            hex = hex + " ";
         }
      }
   }

  /** Formats a Java Date into a GMT-based string in the
   * folowing string format:
   *   YYMMDDhhmmssZ
   * where the Y is the year, M the month, D the day,
   * h the hour (24-hour format), m the minute,
   * s the second, and all digits.  Z represents the GMT time zone.
   * This corresponds to ASN.1 encoding.  A null Date gives null.
   */
   public static String formatDate(final Date d) {
   
      return formatDate(d, false);
   }

  /** Formats a Date like the above method, but optionally
   * includes the century, using the format:
   *   CCYYMMDDhhmmssZ
   */
   public static String formatDate(final Date d, boolean longDate) {
   
      if (d == null) return null;

      // A zero-offset zone makes every field come out in GMT whatever the default zone is.
      final Calendar cal = new GregorianCalendar(new SimpleTimeZone(0, ""));
      cal.setTime(d);
      
      final StringBuffer output = new StringBuffer();
      // With longDate the century is written first; e.g. year 2024 gives "20" then "24".
      if (longDate) output.append(formatDateInt(cal.get(Calendar.YEAR) / 100));

      output.append(formatDateInt(cal.get(Calendar.YEAR) % 100));
      output.append(formatDateInt(cal.get(Calendar.MONTH) + 1));
      output.append(formatDateInt(cal.get(Calendar.DAY_OF_MONTH)));
      // HOUR runs 0..11, so PM adds 12 to give a 24-hour value; e.g. 3 PM gives 15.
      int hour = cal.get(Calendar.HOUR);
      if (cal.get(Calendar.AM_PM) == Calendar.PM) hour += 12;
      output.append(formatDateInt(hour));
      output.append(formatDateInt(cal.get(Calendar.MINUTE)));
      output.append(formatDateInt(cal.get(Calendar.SECOND)));
      output.append("Z");
      
      return output.toString();
   }

   /** Formats an integer as two digits, padding with a leading
    * zero if necessary.  Assumes that the integer is 2 digits
    * long or less.
    */
   static String formatDateInt(int i) {

      final String retval = Integer.toString(i);
      // Values of three or more digits are returned unpadded and widen the output.
      if (retval.length() == 2) return retval;
      return "0" + retval;
   }

   /** Converts a Base-64-encoded string into a series of bytes.
    */
   public static byte[] fromBase64(final String str) {

      int count, i, d1, d2, d3, d4;
      // The initial size is only a hint: three bytes per four chars.
      final UnsyncByteArrayOutputStream retval =
         new UnsyncByteArrayOutputStream(str.length() / 4 * 3);

      i = 0;

   loop:
      for(;;) {

      // skip past extraneous cr/lf characters.
         for(;;) {

            // Only CR and LF are skipped, and only between groups; any other character makes
            // base64_decode throw.
            if (i < str.length() && (str.charAt(i) == '\r' || str.charAt(i) == '\n')) {
               i++;
               continue;
            }
            break;
         }

      // Make sure that we have a group of 4 chars available to read.
         if (i + 4 > str.length()) break loop;

      // Determine the size of the last group, if present.
         if (str.charAt(i + 2) == '=') count = 1;
         else if (str.charAt(i + 3) == '=') count = 2;
         else count = 3;

      // We have a group of 4 chars to read, from which we will generate
      // from 1 to 3 output bytes.
         d1 = base64_decode(str.charAt(i));
         d2 = base64_decode(str.charAt(i + 1));
         switch(count) {

            case 1:
               d3 = d4 = 0;
               break;
               
            case 2:
               d3 = base64_decode(str.charAt(i + 2));
               d4 = 0;
               break;
               
            default:
               d4 = base64_decode(str.charAt(i + 3));
               d3 = base64_decode(str.charAt(i + 2));
               break;
         }

         try {
            // Four 6-bit values d1..d4 pack into three bytes; e.g. "TWFu" gives 19,22,5,46, and
            // (19 << 2) + (22 >> 4) = 77 'M'.
            retval.write((d1 << 2) + ((d2 & 0x30) >> 4));
            if (count > 1) retval.write(((d2 & 0xf) << 4) + ((d3 & 0x3c) >> 2));
            if (count > 2) retval.write(((d3 & 3) << 6) + d4);
         } catch(IOException e0) {
            // Shouldn't happen.
            throw new RuntimeException(e0.toString());
         }

         i += 4;
         
      } // loop.
      
      return retval.toByteArray();
   }

   public static byte[] fromHexString(String str) {

       // Only even lengths are accepted; each pair of chars is one byte, and a non-hex pair throws
       // NumberFormatException.
       if ((str.length() % 2) != 0)
          throw new NumberFormatException("malformed hex string (non-even length)");
       byte retval[] = new byte[str.length() / 2];
       for(int i=0, length = str.length() / 2; i<length; i++) {
           retval[i] = (byte)Integer.parseInt(str.substring(2*i, 2*i + 2), 16);
       }
       return retval;
   }
   
   /** Decodes non-alphanumeric substrings from a URL-encoded string.
    * In the usual application, the URL is called with arguments 
    * of the form "hello=some%20random%20text" .
    */
   public static String fromURLEncoded(final String urlString) {

      UnsyncByteArrayOutputStream buf =
            new UnsyncByteArrayOutputStream(urlString.length());
      int i=0;
      while(i < urlString.length()) {
         int c = (int)urlString.charAt(i);
         if (c == '+') c = ' ';
         else if (c == '%') {
            // Each '%' must be followed by two hex digits; a '%' near the end runs past the string
            // and throws.
            int b1 = Character.digit(urlString.charAt(++i), 16);
            int b2 = Character.digit(urlString.charAt(++i), 16);
            // A non-hex char gives -1 from Character.digit, which the mask turns into 0xf instead
            // of rejecting.
            c = ((b1 & 0xf) << 4) | (b2 & 0xf);
         }
            
         try {
            buf.write(c);
         } catch(IOException e0) {
            // Shouldn't happen.
            throw new RuntimeException(e0.toString());
         }
         i++;
      }

      // The decoded bytes are turned into a string by the output stream, so percent-encoded
      // multi-byte sequences depend on that conversion.
      return buf.toString();
   }
   
   public static String fromUTF8(final byte ar[]) {

      int a, b, c, d;
      StringBuffer retval = new StringBuffer(ar.length);
      for(int i=0, length = ar.length; i<length; i++) {
         a = ar[i] & 0xff;
         // Bytes below 0x80 map straight to the char of the same value.
         if (a < 0x80) {
           retval.append((char)a);

         } else if ((a & 0xe0) == 0xc0) {   // 110xxxxx.

            // A two-byte lead as the final byte has no continuation byte to read.
            if (i == ar.length - 1) throw new InvalidFormatException("Illegal UTF encoding");
            b = ar[++i] & 0xff;
            if ((b & 0xc0) != 0x80) throw new InvalidFormatException("Illegal UTF encoding");

            retval.append((char)(((a & 0x1f) << 6) | (b & 0x3f)));

         } else if ((a & 0xf0) == 0xe0) {   //1110xxxx.

            // Three bytes must remain after the lead byte's position, so a truncated sequence at
            // the end throws rather than indexing past the array.
            if (i >= ar.length - 2) throw new InvalidFormatException("Illegal UTF encoding");
            b = ar[++i] & 0xff;
            c = ar[++i] & 0xff;
            if ((b & 0xc0) != 0x80 || (c & 0xc0) != 0x80) throw new InvalidFormatException("Illegal UTF encoding");

            // Overlong forms are not rejected here; any three-byte sequence with valid
            // continuation bytes is accepted as-is.
            retval.append((char)(((a & 0xf) << 12) |
                                    ((b & 0x3f) << 6) |
                                    (c & 0x3f)));
         } else if ((a & 0xf8) == 0xf0) {   // 11110xxx
            if (i >= ar.length - 3) throw new InvalidFormatException("Illegal UTF encoding");
            b = ar[++i] & 0xff;
            c = ar[++i] & 0xff;
            d = ar[++i] & 0xff;
            if ((b & 0xc0) != 0x80 || (c & 0xc0) != 0x80 || (d & 0xc0) != 0x80) {
               throw new InvalidFormatException("Illegal UTF encoding");
            }
            // Subtracting 65536 gives the 20-bit offset that is split into a high and low
            // surrogate; e.g. F0 9F 98 80 gives 0x1F600 - 0x10000 = 0xF600, so D83D then DE00.
            int codepoint = (((a & 7) << 18) |
                             ((b & 0x3f) << 12) |
                             ((c & 0x3f) << 6) |
                             (d & 0x3f)) - 65536;
            retval.append((char)(0xd800 + (codepoint >> 10)));
            retval.append((char)(0xdc00 + (codepoint & 0x3ff)));

         } else {
            // A stray continuation byte (10xxxxxx) or a lead byte of five or more bytes ends
            // decoding with an exception.
            throw new InvalidFormatException("Illegal UTF encoding");
         }
      }
      return retval.toString();
   }

  /** Computes the hash code of a Streamable object.
   * The code is a function of the actual byte sequence
   * that would be output by calling streamable.output().
   */
   public static int hashBytes(Streamable s) {

      // The bytes are turned into a String with the default charset before hashing, so the code
      // can vary by platform.
      return new String(toBytes(s)).hashCode();
   }

   /** Reads the next three bytes from the InputStream as
    * a 24-bit number into the least significant bytes of
    * a 32-bit int.  Throws an EOFException if the end of
    * the stream is reached before all the bytes can be read.
    */
   public static int input24bit(final InputStream in) throws IOException {

      int b1 = in.read();
      int b2 = in.read();
      int b3 = in.read();
      // All three reads are done before the check, so the stream is consumed even when one of them
      // hits the end.
      if (b1 == -1 || b2 == -1 || b3 == -1) throw new EOFException();
      // A zero high byte puts the three bytes in the low 24 bits; e.g. 01 02 03 gives 0x010203.
      return bytesToWord(0, b1, b2, b3);
   }

   /** Reads a BigInteger from a stream, assuming that it is
    * encoded as an array of len bytes.
    */
   public static BigInteger inputBignum(int length, InputStream in)
                                                throws IOException {

        final byte[] bytes = inputByteArray(new byte[length], in);
        BigInteger retval = BigInteger.valueOf(0);
        try {
            // Signum 1 reads the bytes as an unsigned magnitude, so a high bit in the first byte
            // never makes it negative.
            retval = new BigInteger(1, bytes);
        } catch(NumberFormatException e0) {
            throw new IOException(e0.toString());
        }
        return retval;
   }

   /** Reads a byte from the input stream.  If the end of the stream
    * is reached, an EOFException is thrown.
    */
   public static byte inputByte(InputStream in) throws IOException {

      int b = in.read();
      if (b == -1) throw new EOFException();
      return (byte)b;
   }

   /** Reads precisely the specified number of bytes, starting at
    * offset, into the ar array.  If the requested number bytes aren't
    * all read in before the end of the stream is reached, an
    * IOException is thrown.
    */
   public static void inputByteArray(final byte ar[], int offset,
                                     final int length, InputStream in)
                                                throws IOException {

      int nbytes = 0;
      int retval;
      while(nbytes < length) {
         // read may return fewer bytes than asked, so the loop repeats until length bytes have
         // arrived.
         retval = in.read(ar, offset + nbytes, length - nbytes);
         if (retval == -1)
            throw new IOException("End of stream reached before all " + length
               + " expected bytes could be read. Only received " +
               nbytes + " bytes before the end of the stream was reached");
         nbytes += retval;
      }
   }

   /** Reads as many bytes as will fit into the ar array, and returns
    * it.
    */
   public static byte[] inputByteArray(byte ar[], InputStream in) throws IOException {

      inputByteArray(ar, 0, ar.length, in);
      return ar;
   }

   public static byte[] inputBytes(InputStream in, int length)
                                                throws IOException {

      return inputByteArray(new byte[length], in);
   }

   /** Reads a big-endian short from the InputStream.  An
    * EOFException is thrown if the end of the stream is reached.
    */
   public static short inputShort(InputStream in) throws IOException {

      int b0 = in.read();
      int b1 = in.read();
      if (b0 == -1 || b1 == -1) throw new EOFException();
      return bytesToShort(b0, b1);
   }

   /** Reads in the next four bytes as a 32-bit word, using
    * Utils.bytesToWord().
    */
   public static int inputWord(final InputStream in) throws IOException {

      int b0 = in.read();
      int b1 = in.read();
      int b2 = in.read();
      int b3 = in.read();
      if (b0 == -1 || b1 == -1 || b2 == -1 || b3 == -1) throw new EOFException();
      return bytesToWord(b0, b1, b2, b3);
   }

   /** Returns the length of the byte representation of this BigInteger.
    * Does _not_ include the high-order byte, if it's zero.
    */
   public static int length(BigInteger bi) {

       // Zero has bitLength 0 but still takes one byte.
       final int bitLength = bi.bitLength();
       if (bitLength == 0) return 1;
       // Rounds bits up to whole bytes; e.g. 255 has 8 bits and needs 1 byte, 256 has 9 and needs
       // 2. A negative value's sign bit is not counted.
       return (bitLength - 1) / 8 + 1;
   }

   /** Converts a long into an array of 8 bytes.
    */
   public static byte[] longToBytes(long l) {

      final byte retval[] = new byte[8];
      retval[0] = (byte)(l >> 56);
      retval[1] = (byte)(l >> 48);
      retval[2] = (byte)(l >> 40);
      retval[3] = (byte)(l >> 32);
      retval[4] = (byte)(l >> 24);
      retval[5] = (byte)(l >> 16);
      retval[6] = (byte)(l >> 8);
      retval[7] = (byte)l;
      return retval;
   }

   /** Converts an array of longs (8 bytes each) into an array of
    * bytes 
    */
   public static void longsToBytes(final long longs[], int longIndex,
                                   final byte bytes[], int byteIndex,
                                   final int length) {
      for(int i=longIndex; i<longIndex + length; i++) {
          bytes[byteIndex++] = (byte)(longs[i] >> 56);
          bytes[byteIndex++] = (byte)(longs[i] >> 48);
          bytes[byteIndex++] = (byte)(longs[i] >> 40);
          bytes[byteIndex++] = (byte)(longs[i] >> 32);
          bytes[byteIndex++] = (byte)(longs[i] >> 24);
          bytes[byteIndex++] = (byte)(longs[i] >> 16);
          bytes[byteIndex++] = (byte)(longs[i] >> 8);
          bytes[byteIndex++] = (byte)longs[i];
      }
   }

   public static void longsToBytes(final long longs[], final byte bytes[]) {

      longsToBytes(longs, 0, bytes, 0, longs.length);
   }

   /** Returns the Date the specified number of minutes from
    * the given Date.  Minutes may be negative for minutes
    * in the past.
    */
   public static Date minutesFrom(final Date d, final int minutes) {
   
      final Calendar cal = Calendar.getInstance();
      cal.setTime(d);
      cal.add(Calendar.MINUTE, minutes);
      return cal.getTime();
   }

   /** Writes an int to the stream, using outputWord().
    */
   public static void output(int i, OutputStream out) throws IOException {
   
      Utils.outputWord(i, out);
   }

   /** Writes a long to the stream, using outputLong().
    */
   public static void output(long l, OutputStream out) throws IOException {

      Utils.outputLong(l, out);
   }

   /** Writes a BigInteger to the stream, using outputBignum().
    */
   public static void output(BigInteger bi, OutputStream out) throws IOException {

       Utils.outputBignum(bi, out);
   }

   /** Writes a short to the stream, using outputShort().
    */
   public static void output(short s, OutputStream out) throws IOException {

      Utils.outputShort(s, out);
   }

   /** Writes the three least significant bytes to the stream.
    * Throws an IOException if there is an error.
    */
   public static void output24bit(int i, OutputStream out) throws IOException {

      // Only the low 24 bits are written, high byte first; the top byte of i is dropped.
      out.write((byte)(i >> 16));
      out.write((byte)(i >> 8));
      out.write((byte)i);
   }

   /** Outputs a BigInteger encoded using toByteArray(bi)
    * to the stream.
    */
   public static void outputBignum(BigInteger bi, OutputStream out) throws IOException {

       out.write(Utils.toByteArray(bi));
   }

   /** Writes a long to the stream in big-endian order as 8 individual
    * bytes.
    */
   public static void outputLong(final long l, final OutputStream out) throws IOException {

      out.write((byte)(l >> 56));
      out.write((byte)(l >> 48));
      out.write((byte)(l >> 40));
      out.write((byte)(l >> 32));
      out.write((byte)(l >> 24));
      out.write((byte)(l >> 16));
      out.write((byte)(l >> 8));
      out.write((byte)l);
   }

   /** Writes the two least significant bytes to the stream.
    */
   public static void outputShort(final int i, final OutputStream out) throws IOException {

      out.write((byte)(i >> 8));
      out.write((byte)i);
   }

   /** Writes the String's bytes, in the platform's default
    * encoding, to an OutputStream.
    */
   public static void outputString(String s, OutputStream out) throws IOException {
   
      out.write(s.getBytes());
   }
   
   /** Writes the four bytes to the stream.
    * Throws an IOException if there is an error.
    */
   public static void outputWord(int i, OutputStream out)
                                                         throws IOException {
      out.write((byte)(i >> 24));
      out.write((byte)(i >> 16));
      out.write((byte)(i >> 8));
      out.write((byte)i);
   }

  /** Returns a Java Date from a GMT-based string in the
   * folowing string format:
   *   YYMMDDhhmmssZ
   * where the Y is the year, M the month, D the day,
   * h the hour (24-hour format), m the minute,
   * s the second, and all digits.  Z represents the GMT time zone.
   * This corresponds to ASN.1 encoding.  Also accepts strings
   * in the form CCYYMMDDhhmmssZ, and the following formats:
   *
   *     YYMMDDhhmmssZ
   *     YYMMDDhhmmss+hhmm
   *     YYMMDDhhmmss-hhmm
   */
   public static Date parseDate(final String dateString) {

      return parseDate(dateString, false);
   }

  /** Parses a date like the above method, but optionally
   * includes the century, using the format:
   *   CCYYMMDDhhmmssZ
   *   CCYYMMDDhhmmss+hhmm
   *   CCYYMMDDhhmmss-hhmm
   * If true was provided for longDate, the parsing requires
   * the century.  Otherwise the century is read when a 'Z',
   * '+' or '-' is found at index 14, and is derived otherwise
   * by applying the standard rule that <50 is 2000, and >=50 is
   * 1900.  The seconds are optional.
   */
   public static Date parseDate(final String dateString, boolean longDate) {

      if (dateString == null) return null;

      int year, month, day, hour, minute, second = 0, tzoffset;
      // Offset starts at -2 so that both branches can begin with the same += 2 step.
      int offset = -2;
      // The century is read when longDate is set or a zone marker sits at index 14, which only
      // happens with a four-digit year plus twelve more digits and no seconds missing.
      if (longDate || (dateString.indexOf('Z') == 14 || dateString.indexOf('+') == 14 || dateString.indexOf('-') == 14)) {
         offset += 2;
         year = 100 * parseDateInt(dateString, offset); offset += 2;
         year = year + parseDateInt(dateString, offset); offset += 2;
      } else {
         offset += 2;
         // Two-digit years 50..99 map to 1950..1999 and 00..49 to 2000..2049; e.g. "49" gives
         // 1949, then +100 gives 2049.
         year = 1900 + parseDateInt(dateString, offset);
         if (year < 1950) year += 100;
         offset += 2;
      }
      month = parseDateInt(dateString, offset); offset += 2;
      day = parseDateInt(dateString, offset); offset += 2;      
      hour = parseDateInt(dateString, offset); offset += 2;
      minute = parseDateInt(dateString, offset);
      // Seconds are optional: if the char after the minutes is a digit it is read, otherwise the
      // zone marker is expected there.
      if (dateString.charAt(offset + 2) >= '0' && dateString.charAt(offset + 2) <= '9') {
         offset += 2;
         second = parseDateInt(dateString, offset);
      }
      offset += 2;
      tzoffset = 0;
      if (dateString.charAt(offset) != 'Z') {
         // A "+hhmm" or "-hhmm" suffix becomes milliseconds; e.g. "+0130" gives (1*60 + 30) * 60 *
         // 1000 = 5400000.
         tzoffset = (parseDateInt(dateString, offset + 1) * 60 + parseDateInt(dateString, offset + 3)) * 60 * 1000;
         if (dateString.charAt(offset) == '-') tzoffset = -tzoffset;
      }
      
      // Building the calendar in the parsed zone makes getTime() return the matching instant in
      // UTC.
      final Calendar cal = Calendar.getInstance(new SimpleTimeZone(tzoffset, ""));
      // Calendar months are zero-based, so the parsed month is reduced by one.
      cal.set(year, month - 1, day, hour, minute, second);
      cal.set(Calendar.MILLISECOND, 0);
      return cal.getTime();
   }

   static int parseDateInt(final String s, final int offset) {
      final int a = s.charAt(offset);
      final int b = s.charAt(offset + 1);
      // No digit check is made; any two chars are turned into a number by subtracting '0'.
      return 10 * (a - '0') + (b - '0');
   }

   public static String plural(int i, String item) {

       // Only exactly 1 takes the singular; 0 and negatives get an "s".
       return i + " " + item + ((i == 1) ? "" : "s");
   }

   /** Does a left rotate.
    */
   public static int rotl(final int num, final int places) {

      // Works for places 1..31; Java masks the shift count, so places 0 gives num | num.
      return (num << places) | (num >>> (32 - places));
   }

   /** Does a left rotate. */
   public static short rotlShort(final int num, final int places) {

      final int num1 = num & 0xffff;
      // The value is masked to 16 bits first so the right shift brings in only the bits rotated
      // out; places is meant to be 0..16.
      final short retval = (short)((num1 << places) | (num1 >> (16 - places)));
      return retval;
   }

   /** Rotates the number right by places places.
    * >>> is an unsigned (ie. zero-filling) shift.
    */
   public static int rotr(final int num, final int places) {

      return (num >>> places) | (num << (32 - places));
   }

   /** Does a rotr on a short. */
   public static short rotrShort(final int num, final int places) {

      final int num1 = num & 0xffff;
      final short retval = (short)((num1 >> places) | (num1 << (16 - places)));
      return retval;
   }

   /** Sets the entire array to the specified byte value.
    */
   public static void setArray(final byte ar[], final byte val) {
   
      if (ar == null) return;
      
      for(int i=0, length=ar.length; i<length; i++)
         ar[i] = val;
   }

   /** Sets an entire byte subarray in ar to value.
    */
   public static void setArray(final byte ar[], int index,
                               final int length, final byte val) {

       if (ar == null) return;
       for(int i=index; i<index+length; i++)
           ar[i] = val;
   }
   
   /** Sets an entire int array to the specified value.
    */
   public static void setArray(final int ar[], final int val) {
   
      if (ar == null) return;
      
      for(int i=0, length=ar.length; i<length; i++)
         ar[i] = val;
   }

   /** Sets an entire short array to the specified value.
    */
   public static void setArray(final short ar[], final short val) {
   
      if (ar == null) return;

      final int len = ar.length;
      for(int i=0; i<len; i++)
         ar[i] = val;
   }


   /** Converts a short into an array of 2 bytes.
    */
   public static byte[] shortToBytes(short s) {

      final byte retval[] = new byte[2];
      retval[0] = (byte)(s >> 8);
      retval[1] = (byte)s;
      return retval;
   }

   public static void shortsToBytes(final short shorts[], final byte bytes[]) {

      int j = 0;
      for(int i=0, length = shorts.length; i<length; i++) {
        bytes[j++] = (byte)(shorts[i] >> 8);
        bytes[j++] = (byte)shorts[i];
      }
   }

   public static String stripEOL(String str) {

      final StringBuffer buf = new StringBuffer(str.length());
      for(int i=0, length = str.length(); i<length; i++) {
         char ch = str.charAt(i);
         if (ch != '\r' && ch != '\n') buf.append(ch);
      }
      return buf.toString();
   }

   public static String toBase64(final byte ar[]) {

      return toBase64(ar, true);
   }

   /** Returns a string of chars containing the Base-64
    * encoding of the byte sequence contained by ar.
    * @param ar The array of bytes to be encoded.
    * @param separator a separator to be placed after each group of
    *    48 input bytes, and at the end.
    */
   public static String toBase64(final byte ar[], final String separator) {

      // Capacity: four chars per three input bytes, plus one separator per 48 input bytes and the
      // final one; e.g. 100 bytes give 136 + 3 separators.
      final StringBuffer retval =
         new StringBuffer(((ar.length + 2) / 3) * 4 + (ar.length / 48 + 1) * separator.length());
      int i = 0;
      int c;
      while(i < ar.length) {
         // The last group may hold 1 or 2 bytes; those are padded with '=' to four chars.
         c = Math.min(ar.length - i, 3);

         retval.append(base64_encode((ar[i] & 0xfc) >> 2));
         switch(c) {
         
            case 2:
            case 3:
               retval.append(base64_encode(((ar[i] & 3) << 4) + ((ar[i + 1] & 0xf0) >> 4)));
               break;

            case 1:
               retval.append(base64_encode((ar[i] & 3) << 4));
               break;
         }

         switch(c) {

            case 1:
               retval.append('=');
               break;
               
            case 2:
               retval.append(base64_encode((ar[i + 1] & 0xf) << 2));
               break;
            
            case 3:
               retval.append(base64_encode(((ar[i + 1] & 0xf) << 2) + ((ar[i + 2] & 0xc0) >> 6)));
               break;
         }
         
         switch (c) {

             case 1:
             case 2:
               retval.append('=');
               break;

             case 3:
               retval.append(base64_encode(ar[i + 2] & 0x3f));
         }
         
      // Add the separator after the 16th group of each line.
         if (i % 48 == 45) {
             retval.append(separator);
         }
         i += 3;
      }

      // A final separator is added unless the input length is a multiple of 48 and non-zero, where
      // the loop already wrote one; empty input still gets one separator.
      if ((ar.length % 48) <= 45) {
          retval.append(separator);
      }
      
      return retval.toString();
   }

  /** Encodes the array of bytes in BASE-64 format.
   * @param lineSeparator true to put the platform's line separator
   *    between encoded lines, false for no separator.
   */
   public static String toBase64(final byte ar[], final boolean lineSeparator) {

      return toBase64(ar, (lineSeparator) ? System.getProperty("line.separator") : "");
   }
   
   /** Convert a BigInteger to an array of bytes, dropping a
    * leading zero byte.
    */
   public static byte[] toByteArray(BigInteger bi) {
   
       // BigInteger adds a zero sign byte when the top bit of a positive value is set; that byte
       // is removed.
       final byte ar[] = bi.toByteArray();
       // Only one leading zero can appear, so a single check is enough; for zero the result is an
       // empty array.
       if (ar[0] != 0) return ar;
       
       byte rv[] = new byte[ar.length - 1];
       System.arraycopy(ar, 1, rv, 0, rv.length);
       return rv;
   }
   
   public static void toByteArray(BigInteger bi, byte ar[], int index, int length)
                                                throws ArithmeticException {

       final byte bignum[] = toByteArray(bi);
       // The value is right-aligned in the field and left-padded with zeros; e.g. 3 bytes into
       // length 5 go at index+2.
       if (bignum.length > length)
           throw new ArithmeticException("The argument is too big to fit in the destination buffer");
       // Clearing the whole field first removes old content in front of a shorter value.
       setArray(ar, index, length, (byte)0);
       System.arraycopy(bignum, 0, ar, index + (length - bignum.length), bignum.length);
   }
   
  /** Writes a Streamable object to a byte array.
   */
   public static byte[] toBytes(Streamable ps) {

      try {
         // The buffer is sized by ps.length(), so output() must write exactly that many bytes.
         final FixedByteArrayOutputStream buf =
            new FixedByteArrayOutputStream(ps.length());
         ps.output(buf);
         return buf.getBytes();
      } catch(IOException e0) {
         throw new StreamableOutputException(e0);
      }
   }

  /** Returns a byte array having the same contents as the bytes
   * delivered by the InputStream.  Be careful with this method,
   * in case the stream is very large.
   */
   public static byte[] toBytes(InputStream in) throws IOException {

      UnsyncByteArrayOutputStream buf = new UnsyncByteArrayOutputStream();
      byte buffer[] = new byte[4096];
      int nbytes;
      // Reads in 4096-byte chunks until end of stream; everything is held in memory.
      while((nbytes = in.read(buffer)) != -1) {
         buf.write(buffer, 0, nbytes);
      }
      return buf.toByteArray();
   }

	/** Similar to toBytes(Streamable), but passes any IOException
	 * on to the caller.
	 */
	public static byte[] toBytesUnsafe(final Streamable ps) throws IOException {

		final FixedByteArrayOutputStream buf =
			new FixedByteArrayOutputStream(ps.length());
		ps.output(buf);
		return buf.getBytes();
	}


   /** Returns the bytes as a series of lowercase hexadecimal
    * digits, as suitable for a hex dumper.  Returns an empty
    * string for null.
    */
   public static String toHexString(final byte ar[]) {

       if (ar == null) return "";
       return toHexString(ar, 0, ar.length);
   }
   
   public static String toHexString(final byte bytes[], int index, int length) {
   
      final String LUT = "0123456789abcdef";
      final StringBuffer buf = new StringBuffer();
      for(int i=index; i<index + length; i++) {
         // The high nibble comes first, giving two lowercase digits per byte; e.g. 0xA5 gives
         // "a5".
         buf.append(LUT.charAt((bytes[i] & 0xff) >> 4));
         buf.append(LUT.charAt(bytes[i] & 0xf));
      }
      return buf.toString();
   }

   public static InputStream toStream(Streamable ps) {

      return new UnsyncByteArrayInputStream(toBytes(ps));
   }

  /** Converts a vector to a string.  The contents are surrounded
   * by { and } and are in the order that they appear along the Vector.
   */
   public static String toString(final Vector v) {

      if (v == null) return "null";
      
      StringBuffer buf = new StringBuffer();
      buf.append("{ ");
      for(int i=0, length = v.size(); i<length; i++) {
         // A null element throws here; the vector itself may be null.
         buf.append(v.elementAt(i).toString());
         if (i != length - 1) buf.append(", ");
      }
      
      buf.append(" }");
      return buf.toString();
   }

   /** Converts a string to URL-encoded format.
    */
   public static String toURLEncoded(final String str) {

      return URLEncoder.encode(str);
   }

   public static byte[] toUTF8(final String str) {

      // Capacity is a starting guess; three- and four-byte sequences grow the buffer.
      UnsyncByteArrayOutputStream buf = new UnsyncByteArrayOutputStream(str.length() * 2);
      try {
         final int length = str.length();
         for(int i=0; i<length; i++) {
            final char c = str.charAt(i);
            if (c < '\u0080') {
               buf.write((byte)c);

           } else if (c < '\u0800') {

               buf.write((byte)(0xc0 | (c >> 6)));
               buf.write((byte)(0x80 | (c & 0x3f)));

           } else if (c >= '\ud800' && c < '\udc00' && i != str.length() - 1 && str.charAt(i + 1) >= '\udc00' && str.charAt(i + 1) < '\ue000') {
               // Rebuilds the supplementary code point from a high/low surrogate pair; e.g.
               // U+1F600 is the pair D83D DE00: (0x3D << 10) + 0x200 + 0x10000 = 0x1F600.
               int codepoint = ((c - 0xd800) << 10) + (str.charAt(i + 1) - 0xdc00) + 0x10000;
               buf.write((byte)(0xf0 | (codepoint >> 18)));
               buf.write((byte)(0x80 | ((codepoint >> 12) & 0x3f)));
               buf.write((byte)(0x80 | ((codepoint >> 6) & 0x3f)));
               buf.write((byte)(0x80 | (codepoint & 0x3f)));
               // the low surrogate has been consumed as well
               i++;
            } else {
               // A lone or unpaired surrogate falls through to here and is written as a three-byte
               // sequence of its own value.
               buf.write((byte)(0xe0 | (c >> 12)));
               buf.write((byte)(0x80 | ((c >> 6) & 0x3f)));
               buf.write((byte)(0x80 | (c & 0x3f)));
            }
         } // end for.
      } catch(IOException e0) {
         // Shouldn't happen.
         throw new RuntimeException(e0.toString());
      }

      return buf.toByteArray();
   }

   public static byte[] unicodeToBytes(String str) {

      final char chars[] = new char[str.length()];
      // Two bytes per char, high byte first, with no charset applied.
      final byte bytes[] = new byte[chars.length << 1];
      str.getChars(0, chars.length, chars, 0);
      charsToBytes(chars, bytes);
      return bytes;
   }

   /** Returns an array of four bytes, having same data as
    * the 32-bit integer.
    */
   public static byte[] wordToBytes(int i) {

      final byte retval[] = new byte[4];
      retval[0] = (byte)(i >> 24);
      retval[1] = (byte)(i >> 16);
      retval[2] = (byte)(i >> 8);
      retval[3] = (byte)i;
      return retval;
   }

   public static void wordsToBytes(final int words[],
                                   int wordIndex,
                                   final byte bytes[],
                                   int byteIndex,
                                   final int wordLength) {
                                   
      for(int i=wordIndex; i<wordIndex + wordLength; i++) {
         bytes[byteIndex++] = (byte)(words[i] >> 24);
         bytes[byteIndex++] = (byte)(words[i] >> 16);
         bytes[byteIndex++] = (byte)(words[i] >> 8);
         bytes[byteIndex++] = (byte)words[i];
      }
   }
      
   public static void wordsToBytes(final int words[], final byte bytes[]) {
   
      wordsToBytes(words, 0, bytes, 0, words.length);
   }

   /** XORs the bytes together.  Stops at the shorter of the two,
    * then appends the remaining bytes from the longer array
    * to the byte array to be returned.
    */
   public static byte[] xor(final byte a[], final byte b[]) {
   
      final int sizea = a.length;
      final int sizeb = b.length;
      // Swapping keeps a the longer array, so the tail of the longer one is copied unchanged.
      if (sizea < sizeb) return xor(b, a);

      byte retval[] = new byte[sizea];
      for(int i=0, length = sizea; i<length; i++) {
         if (i < sizeb) retval[i] = (byte)(a[i] ^ b[i]);
         else retval[i] = a[i];
      }
      
      return retval;
   }
}
