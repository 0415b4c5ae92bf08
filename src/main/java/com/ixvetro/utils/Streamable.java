package com.ixvetro.utils;

import java.io.IOException;
import java.io.OutputStream;

/** An object that writes itself as a sequence of bytes of a known length.
* @see Utils#toBytes(Streamable)
*/
public interface Streamable {

   /** Returns the number of bytes that output() writes.
    */
   public int length();

   /** Writes the object's bytes to the stream.
    */
   public void output(OutputStream out) throws IOException;
}
