package com.ixvetro.utils;

import java.io.IOException;
import java.io.OutputStream;

/** An output stream into a byte array of a fixed size, for writers that
* know their length in advance (see Streamable).
*/
public class FixedByteArrayOutputStream extends OutputStream {

   private final byte buf[];
   private int count = 0;

   /**
    * size must equal the number of bytes written; fewer writes leave zero bytes at the end of
    * getBytes().
    */
   public FixedByteArrayOutputStream(int size) {

      buf = new byte[size];
   }

   public void write(int b) throws IOException {

      // Writing more than size bytes throws ArrayIndexOutOfBoundsException.
      buf[count++] = (byte)b;
   }

   /** Returns the buffer itself, not a copy.
    */
   public byte[] getBytes() {

      return buf;
   }
}
