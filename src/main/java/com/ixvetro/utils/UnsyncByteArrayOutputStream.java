package com.ixvetro.utils;

import java.io.IOException;
import java.io.OutputStream;

/** A growing byte array output stream without the synchronization of
* java.io.ByteArrayOutputStream.  write keeps the IOException of OutputStream
* in its signature, so callers handle it as for any other stream.
*/
public class UnsyncByteArrayOutputStream extends OutputStream {

   private byte buf[];
   private int count = 0;

   public UnsyncByteArrayOutputStream() {

      // 32 bytes is only the starting capacity.
      this(32);
   }

   /** The size is only the initial capacity; the buffer grows as needed.
    */
   public UnsyncByteArrayOutputStream(int size) {

      // A size of 0 works: ensureCapacity's max() still grows the buffer to the bytes needed.
      buf = new byte[size];
   }

   public void write(int b) throws IOException {

      ensureCapacity(count + 1);
      buf[count++] = (byte)b;
   }

   public void write(final byte b[], int off, int len) throws IOException {

      ensureCapacity(count + len);
      System.arraycopy(b, off, buf, count, len);
      count += len;
   }

   private void ensureCapacity(int needed) {

      if (needed <= buf.length) return;
      // At least doubles, so repeated single-byte writes copy O(n) bytes in total. E.g. 32 full
      // plus 1 byte gives 64; 32 full plus 100 bytes gives 132.
      byte newBuf[] = new byte[Math.max(needed, buf.length * 2)];
      System.arraycopy(buf, 0, newBuf, 0, count);
      buf = newBuf;
   }

   /** Returns a copy of the bytes written so far.
    */
   public byte[] toByteArray() {

      byte retval[] = new byte[count];
      System.arraycopy(buf, 0, retval, 0, count);
      return retval;
   }

   /** Decodes the bytes written so far with the platform's default charset.
    */
   public String toString() {

      // Only the first count bytes are decoded; the spare capacity is ignored.
      return new String(buf, 0, count);
   }
}
