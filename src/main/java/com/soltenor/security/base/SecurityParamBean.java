package com.soltenor.security.base;

import com.soltenor.util.NotFoundException;

import java.io.InvalidObjectException;

/**
 * simple bean for parameters like security-settings, logging-mode etc.
 * <p>
 * usage:<ol>
 * <li>the framework (context) sets the parameters. 
 * <li>the "child" reads the parameter values from it.
 * </ol>
 * <p>
 * Every getter without argument throws a NotFoundException if the parameter
 * has not been set; the getter with argument returns the given default instead.
 */

public class SecurityParamBean
{
  /**
   * Message shared by the getters for security, logging, connection timeout, strict checking,
   * callback and socket buffer sizes; the fingerprint and strong-security getters use their own
   * text.
   */
  protected static final String MES = "Parameter not set";

  /**
   * Flag used by SSL to switch on/off security mode
   * @params security == "on" --> SSL-mode active
   *         security == "off"--> SSL-mode not active
   */
  protected String security = null;

  /** logging setting */
  protected String logging = null;

  /** adjusts the socket's so-timeout handling in milliseconds */
  protected String connectionTimeout = null;

  /** enables "strict server-certificate" checking */
  protected String strictChecking = null;

  /** class to use as security callback handler */
  protected String securityCallback = null;
  /** fingerprint - available */
  protected String fingerprint = null;
  /** fingerprint store flag */
  protected String fingerprintStore = null;
  /** algorithm to use for fingerprint */
  protected String fingerprintAlgorithm = null;
  /** strong security setting */
  protected String strongSecurity = null;
  /**
   * minimum socket sizes
   * - <0: not set
   * - >0: required sizes of sending and receiving socket buffers
   */
  protected int socketBufferSizes = -1;


  // ------------------------------------------------------------------------
  //  getters and setters

  /**
   * adjusts the socket's so-timeout handling (in milliseconds) <br>
   */
  public String getConnectionTimeout() throws NotFoundException
  {
    // Null means never set; an empty string counts as set and is returned as is.
    if (connectionTimeout == null) {
      throw new NotFoundException(MES);
    }
    return connectionTimeout;
  }

  /**
   * Returns def only when the value was never set, so a setter call with null brings the default
   * back.
   */
  public String getConnectionTimeout(String def)
  {
    try {
      return getConnectionTimeout();
    }
    catch (NotFoundException ignore) {
      return def;
    }
  }

  /**
   * adjusts the socket's so-timeout handling (in milliseconds) <br>
   */
  public void setConnectionTimeout(String connectionTimeout)
  {
    this.connectionTimeout = connectionTimeout;
  }

  /**
   * minimal socket buffer sizes - required for sending and receiving sockets
   */
  public int getSocketBufferSizes() throws NotFoundException
  {
    // Any negative value, including the initial -1, counts as not set; zero is a valid setting and
    // is returned.
    if (socketBufferSizes < 0) {
      throw new NotFoundException(MES);
    }
    return socketBufferSizes;
  }

  /**
   * For example, with the field still at -1, getSocketBufferSizes(8192) returns 8192.
   */
  public int getSocketBufferSizes(int def)
  {
    try {
      int i = getSocketBufferSizes();
      return i;
    }
    catch (NotFoundException ignore) {
      return def;
    }
  }

  /**
   * required minimum size for the sockets send and receive buffers
   */
  public void setSocketBufferSizes(int socketBufferSizes)
  {
    // Passing a negative value clears the setting again, because the getter treats it as not set.
    this.socketBufferSizes = socketBufferSizes;
  }

  public String getLogging() throws NotFoundException
  {
    if (logging == null) {
      throw new NotFoundException(MES);
    }
    return logging;
  }

  public String getLogging(String def)
  {
    try {
      return getLogging();
    }
    catch (NotFoundException ignore) {
      return def;
    }
  }

  public void setLogging(String logging)
  {
    this.logging = logging;
  }

  public String getSecurity() throws NotFoundException
  {
    if (security == null) {
      throw new NotFoundException(MES);
    }
    return security;
  }

  public String getSecurity(String def)
  {
    try {
      return getSecurity();
    }
    catch (NotFoundException ignore) {
      return def;
    }
  }
  /**
   * switches the security mode on or off
   */
  public void setSecurity(String security)
  {
    this.security = security;
  }

  public String getStrictChecking() throws NotFoundException
  {
    if (strictChecking == null) {
      throw new NotFoundException(MES);
    }
    return strictChecking;
  }

  public String getStrictChecking(String def)
  {
    try {
      return getStrictChecking();
    }
    catch (NotFoundException ignore) {
      return def;
    }
  }
  /**
   * enables enhanced Server certificate and name verification
   */
  public void setStrictChecking(String strictChecking)
  {
    this.strictChecking = strictChecking;
  }

  /**
   * Matching ignores case but not surrounding spaces, so " on" is rejected. Null and unknown words
   * both raise InvalidObjectException.
   */
  public static boolean getBooleanFrom(String s) throws InvalidObjectException
  {
    if (s == null) {
      throw new InvalidObjectException("Cannot cast from a null-string to a boolean value");
    }
    if (( s.equalsIgnoreCase("on")) || (s.equalsIgnoreCase("true")) || (s.equalsIgnoreCase("yes"))) {
      return true;
    }
    if (( s.equalsIgnoreCase("off")) || (s.equalsIgnoreCase("false")) || (s.equalsIgnoreCase("no"))) {
      return false;
    }
    throw new InvalidObjectException("Content of string is not a boolean value");
  }

  /**
   * Null and unrecognised text both yield def, so a typo in a flag silently becomes the default.
   */
  public static boolean getBooleanFrom(String s, boolean def)
  {
    try {
      return getBooleanFrom(s);
    }
    catch (InvalidObjectException ignore) {
      return def;
    }
  }

  public String getSecurityCallback() throws NotFoundException
  {
    if (securityCallback == null) {
      throw new NotFoundException(MES);
    }
    return securityCallback;
  }

  public String getSecurityCallback(String def)
  {
    try {
      return getSecurityCallback();
    }
    catch (NotFoundException ignore) {
      return def;
    }
  }
  /**
   * classname of the ISecurityCallback implementation to use 
   */
  public void setSecurityCallback(String securityCallback)
  {
    this.securityCallback = securityCallback;
  }
  
  /**
   * This getter and the other fingerprint and strong-security getters throw with their own message
   * rather than MES.
   */
  public String getFingerprint() throws NotFoundException
  {
    if (fingerprint == null) {
      throw new NotFoundException("parameter not found");
    }
    return fingerprint;
  }

  public String getFingerprint(String def)
  {
    try {
      return getFingerprint();
    }
    catch (NotFoundException ignore) {
      return def;
    }
  }

  public void setFingerprint(String fingerprint)
  {
    this.fingerprint = fingerprint;
  }

  /**
   * method returns the "store-flag" for fingerprint option 
   */
  public String getFingerprintStore() throws NotFoundException
  {
    if (fingerprintStore == null) {
      throw new NotFoundException("parameter not found");
    }
    return fingerprintStore;
    
  }
  /**
   * method returns the "store-flag" for fingerprint option 
   */
  public String getFingerprintStore(String def)
  {
    try {
      return getFingerprintStore();
    }
    catch (NotFoundException ignore) {
      return def;
    }
  }
  /**
   * "store-flag" for fingerprint option 
   */
  public void setFingerprintStore(String fingerprintStore)
  {
    this.fingerprintStore = fingerprintStore;
  }
  
  /**
   * method returns the algorithm setting for fingerprint option 
   */
  public String getFingerprintAlgorithm() throws NotFoundException
  {
    if (fingerprintAlgorithm == null) {
      throw new NotFoundException("parameter not found");
    }
    return fingerprintAlgorithm;
  }
  /**
   * method returns the algorithm setting for fingerprint option 
   */
  public String getFingerprintAlgorithm(String def)
  {
    try {
      return getFingerprintAlgorithm();
    }
    catch (NotFoundException ignore) {
      return def;
    }
  }
  /**
   * algorithm setting for fingerprint option 
   */
  public void setFingerprintAlgorithm(String fingerprintAlgorithm)
  {
    this.fingerprintAlgorithm = fingerprintAlgorithm;
  }
  
  /**
   * method returns the strong-security setting 
   */
  public String getStrongSecurity() throws NotFoundException
  {
    if (strongSecurity == null) {
      throw new NotFoundException("parameter not found");
    }
    return strongSecurity;
  }
  /**
   * method returns the strong-security setting 
   */
  public String getStrongSecurity(String def)
  {
    try {
      return getStrongSecurity();
    }
    catch (NotFoundException ignore) {
      return def;
    }
  }
  /**
   * string definition for strong security 
   */
  public void setStrongSecurity(String strongSecurity)
  {
    this.strongSecurity = strongSecurity;
  }
  
}

/* eof */
