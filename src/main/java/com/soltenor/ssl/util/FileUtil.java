package com.soltenor.ssl.util;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;

public class FileUtil
{
  /**
   * Reads a trustedCAFile into a vector of strings containing the CA.
   * 
   * @param filename
   *          Fully qualified name of the trustedCAFile
   * @return A vector with the trusted CAs as trimmed strings
   */
  public static Vector trustedCAFileToStringVector(String filename) throws IOException
  {
    Properties trustedCAs = new Properties();
    // The stream opened here is never closed by this method; a malformed escape in the file makes
    // load throw before any entry is read.
    trustedCAs.load(new FileInputStream(filename));

    Vector certs = new Vector();
    // Properties enumeration order follows the hash table, so the result order is not the file
    // order; duplicate keys keep only the last value.
    Enumeration list = trustedCAs.propertyNames();

    while (list.hasMoreElements())
    {
      String key = (String) list.nextElement();
      String cert = trustedCAs.getProperty(key).trim();

      certs.addElement(cert);
    }

    return certs;
  }

  /**
   * Reads a trustedCAFile into a vector of byte arrays containing the CA.
   * 
   * @param filename
   *          Fully qualified name of the trustedCAFile
   * @return A vector with the trusted CAs as byte arrays
   */
  public static Vector trustedCAFileToVector(String filename) throws IOException
  {
    Properties trustedCAs = new Properties();
    trustedCAs.load(new FileInputStream(filename));

    Vector certs = new Vector();
    Enumeration list = trustedCAs.propertyNames();

    while (list.hasMoreElements())
    {
      String key = (String) list.nextElement();
      String cert = trustedCAs.getProperty(key).trim();

      // Each trimmed value is decoded as hex; Converter decides what happens with odd length or
      // non-hex characters.
      certs.addElement(Converter.fromHexString(cert));
    }

    return certs;
  }

  /**
   * Reads a trustedCAFile into an array of byte arrays containing the CA.
   * 
   * @param filename
   *          Fully qualified name of the trustedCAFile
   * @return An array with the trusted CAs as byte arrays
   */
  public static byte[][] trustedCAFileToByteArray(String filename) throws IOException
  {
    Properties trustedCAs = new Properties();
    trustedCAs.load(new FileInputStream(filename));

    // Sized from the entry count before iterating, so every slot is filled exactly once as long as
    // the file has no defaults.
    byte[][] certs = new byte[trustedCAs.size()][];
    int cnt = 0;
    Enumeration list = trustedCAs.propertyNames();

    while (list.hasMoreElements())
    {
      String key = (String) list.nextElement();
      String cert = trustedCAs.getProperty(key).trim();

      certs[cnt++] = Converter.fromHexString(cert);
    }

    return certs;
  }

  public static String stdinToString() throws IOException
  {
    BufferedReader stdin = new BufferedReader(new InputStreamReader(System.in));
    // Returns only the first line, without its terminator, or null at end of input.
    return stdin.readLine();
  }

  /**
   * Adds item fingerprints, provided by a collection of HEX-String-encoded fingerprint data, to an existing fingerprints array
   *
   * @param oldFPs array of old fingerprints
   * @param toAdd a collection of HEX-String encoded fingerprints
   * @return a new array of fingerprints adding toAdd to oldFPs
   */ 
  public static byte[][] addFingerprintsToByteArray(byte[][] oldFPs, Collection toAdd) {
      // Old entries are copied by reference, not cloned, so the new array shares the byte arrays
      // of oldFPs.
      byte[][] retVal = new byte[oldFPs.length + toAdd.size()][];
      int i = 0;
      for (; i < oldFPs.length; ++i) retVal[i] = oldFPs[i];
      for (Iterator it =  toAdd.iterator(); it.hasNext(); ++i) {
          // Every element of toAdd must be a String, otherwise the cast throws ClassCastException.
          retVal[i] = Converter.fromHexString((String) it.next());                    
      }
      return retVal;
  }
}
