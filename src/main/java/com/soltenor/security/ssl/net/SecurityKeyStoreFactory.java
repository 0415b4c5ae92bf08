package com.soltenor.security.ssl.net;

import com.soltenor.util.NotFoundException;

/**
* Implementation for classes in which the SSL communication data is saved
* in a JKS.
*/

public class SecurityKeyStoreFactory extends SecurityFactory
{
  /**
   * The keystore password to access the keystore file.
   * It may be provided by the bean or requested from the user.
   */
  private String _M_keystorePass = "";

  /**
   * The key password to access the key in the keystore.
   * It may be provided by the bean or requested from the user.
   */
  private String _M_keyPass = "";


  /**
   * String to indicate that nothing starts with an asterisk '*'
   */
  protected static String NOTHING_STARTING_WITH_ASTERISK= "foobar";


  /**
   * Get access to the keystore file password.
   * 
   * @return the keystore password.
   */
  public String keystorePass()
  {
	return(_M_keystorePass);
  }
  
  
  /**
   * Get access to the key password.
   * 
   * @return the key password.
   */
  public String keyPass()
  {
     return(_M_keyPass);
  }


  /**
   * Constructor.
   * 
   * @param p_aIKeyMonitor Key Monitor
   */
  public SecurityKeyStoreFactory(IKeyMonitor p_aIKeyMonitor)
    {
      super(p_aIKeyMonitor);
  }
  
  
  /**
   * Constructor.
   * 
   * @param p_aIKeyMonitor Key Monitor
   * @param p_aBean Container object saving security related configuration data.
   */
  public SecurityKeyStoreFactory(IKeyMonitor p_aIKeyMonitor, SSLParamBean p_aBean)
  {
    super(p_aIKeyMonitor, p_aBean);
  }

  /**
   * Constructor.
   * 
   * @param p_aBean Container object saving security related configuration data.
   */
  public SecurityKeyStoreFactory(SSLParamBean p_aBean)
  {
    super(null, p_aBean);
  }
  

  /**
   * The passwords get read here from several locations:
   * 
   *  1. the bean
   *  2. the user.
   *  
   *  The acquisition of the user credentials can be switched on or off
   *  through the read password setting of the bean.
   */
  protected void initKeystorePasswords()
  {
   // Defaults to false, so without it a missing password just leaves the field at its empty-string
   // default.
   boolean	user_callback_allowed = sslParamBean.getBooleanFrom(sslParamBean.getReadPassword("false"), false);

    try
    {
      // A bean value always takes precedence; the user is asked only when the bean has none.
      _M_keystorePass = sslParamBean.getKeystorePassword();
    }
    catch(NotFoundException nfe)
    {
      if( user_callback_allowed)
      {
        // A failed callback is only logged; initialization continues with the empty password.
        if(callbackForKeyStorePassword()==false)
        {
          Context.getLogger().warning("init keystore passwords", " keystore password not given" ); 
        }
      }
    }

    // Key password is resolved independently, so the user may be asked twice.
    try
	{
      _M_keyPass = sslParamBean.getKeyPassword();
	}
	catch(NotFoundException nfe)
	{
      if( user_callback_allowed)
      {
        if(callbackForKeyPassword() == false )
        {
       	  Context.getLogger().warning("init keystore passwords", " key password not given" ); 
        }
      }
    }
   }


   /**
    * Requesting the keystore password from the user.
    * 
    * @return true if password was received correctly.
    */
    protected boolean callbackForKeyStorePassword()
    {
      // A null reply array leads to NullPointerException, which the catch turns into false.
      String[] reply = null;
      try
      {		 
        reply = Context.getSecurityCallback().replyToChallenge(
                "Security Factory JKS",
                "Read key store password",
                 1, new String[] { "Keystore Password" }, 
                 new boolean[] { false });
      
        if(reply.length < 1)
        {
          throw new Exception("Callback did not return a Keystore Password");
        }
         // Only the first reply is used.
         _M_keystorePass =  reply[0];
         return(true);
      }
      catch (Exception exception)
      {
    	  Context.getLogger().info("keystore password callback", exception.getMessage());
    	  return(false);
      }
    }
      
      
    /**
     * Requesting the key password from the user.
     * 
     * @return true if password was received correctly.
     */
    protected boolean callbackForKeyPassword()
    {
    	String[] reply = null;
        try
        {
          reply = Context.getSecurityCallback().replyToChallenge(
               "Security Factory JKS",
                "Read key password",
                1, new String[] { "Key Password" }, 
                 new boolean[] { false });
        
          if(reply.length< 1)
          {
            throw new Exception("Callback did not return a Key Password");
          }
          _M_keyPass =  reply[0];
          return(true);
        }
        catch(Exception exception)
        {
          Context.getLogger().info("key password callback", exception.getMessage());
          return(false);
        }
    }
        
        
     /**
      * @return true if strict checking is switched off in the bean.
      */
      protected boolean getNoRootCaCheck()
      {
         // Strict checking defaults to true, so by default this returns false.
         return(! sslParamBean.getBooleanFrom(sslParamBean.getStrictChecking("true"),true)); 
     }   
      
    
}
