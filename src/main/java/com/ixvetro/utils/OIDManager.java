package com.ixvetro.utils;

import java.util.Hashtable;

/** Maps object identifiers (dotted strings) to the classes that implement
* them, per kind of use (e.g. "messageDigest").
*/
public class OIDManager {

   /**
    * Created when the class loads; every caller shares this one instance.
    */
   private static final OIDManager manager = new OIDManager();

   /** Keys are kind + ":" + OID, values class names. */
   private final Hashtable<String, String> mappings = new Hashtable<String, String>();

   private OIDManager() {

      // Only the MD5 message digest is registered.
      mappings.put("messageDigest:1.2.840.113549.2.5", "com.ixvetro.crypto.MD5");
   }

   public static OIDManager getOIDManager() {

      return manager;
   }

   /** Returns the class registered for the OID and kind, or null if there is none
    * or it cannot be loaded.
    */
   public Class<?> getMapping(String oid, String kind) {

      String className = mappings.get(kind + ":" + oid);
      if (className == null) return null;
      try {
         // The class is loaded only when asked for, so a missing class gives null rather than an
         // error.
         return Class.forName(className);
      } catch(ClassNotFoundException e0) {
         return null;
      }
   }
}
