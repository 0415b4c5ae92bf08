package com.ixvetro.utils;

import java.io.IOException;
import java.io.OutputStream;

/** An output stream into a byte array of a fixed size, for writers that
* know their length in advance (see Streamable).  Writing past the end
* throws an IOException.
*/
public class FixedByteArrayOutputStream extends OutputStream {

   private final byte buf[];
   private int count = 0;

   public FixedByteArrayOutputStream(int size) {

      buf = new byte[size];
   }

   public void write(int b) throws IOException {

      if (count >= buf.length) throw new IOException("Fixed buffer of " + buf.length + " bytes is full");
      buf[count++] = (byte)b;
   }

   public void write(final byte b[], int off, int len) throws IOException {

      if (count + len > buf.length) throw new IOException("Fixed buffer of " + buf.length + " bytes is full");
      System.arraycopy(b, off, buf, count, len);
      count += len;
   }

   /** Returns the buffer itself, not a copy.
    */
   public byte[] getBytes() {

      return buf;
   }
}
