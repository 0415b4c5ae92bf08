package com.ixvetro.utils;

import java.io.IOException;

/** Wraps an IOException raised while a Streamable writes itself into memory,
* where no I/O error is expected.
*/
public class StreamableOutputException extends RuntimeException {

   private static final long serialVersionUID = 1L;

   public StreamableOutputException(IOException cause) {

      // The message is the cause's toString(), so it shows the cause's class name too.
      super(cause.toString(), cause);
   }
}
