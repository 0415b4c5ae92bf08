package com.ixvetro.utils;

/** Thrown when input does not have the expected encoding, e.g. bytes that
* are not valid UTF-8.
*/
public class InvalidFormatException extends IllegalArgumentException {

   private static final long serialVersionUID = 1L;

   /**
    * Unchecked, as an IllegalArgumentException, so callers need not declare it.
    */
   public InvalidFormatException(String msg) {

      super(msg);
   }
}
