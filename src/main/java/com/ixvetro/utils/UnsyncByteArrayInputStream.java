package com.ixvetro.utils;

import java.io.ByteArrayInputStream;

/** An input stream over a byte array.  The array is not copied.
*/
public class UnsyncByteArrayInputStream extends ByteArrayInputStream {

   public UnsyncByteArrayInputStream(final byte buf[]) {

      // Reads see any later change the caller makes to buf.
      super(buf);
   }
}
