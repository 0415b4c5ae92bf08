package com.soltenor.security.ssl.net;

import com.soltenor.security.base.Fingerprint;
import com.soltenor.security.ssl.util.CertificateLoader;
import com.soltenor.ssl.util.FileUtil;
import com.soltenor.util.NotFoundException;

import java.io.IOException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.util.StringTokenizer;
import java.util.Vector;

public class SecurityFactory
{
  private static final String SOLTENOR_TEST_CA_STRING = "f9e29dfc22d687c20c353bc2e37f959a";


  /**
   * Wrapper class with different settings, 
   * expected to be delivered by the bean.
   */

  protected SSLParamBean sslParamBean = null;

  /**
   * Set to true while loading Fingerprints and 
   * an error occurs. This variable should be used
   * by clients to determine whether there is a 
   * configuration problem. 
   */
  private boolean fingerprint_load_failed = false;
  
  /**
   * Key Monitor. 
   */
  private IKeyMonitor keyMonitor = null;


  /**
   * Seed for the random number generator used in crypto.
   */
  private RandomSeed randomSeed = null;


  /**
   * Type of the SSL implementation, as given by the bean.
   */
  private String sslType = null;
  
  public SecurityFactory(IKeyMonitor p_aIKeyMonitor)
  {
    keyMonitor = p_aIKeyMonitor;
  }
  

  /**
   * Checks the keys; this base implementation always returns false.
   */
  public boolean checkKeys() throws InterruptedException, KeyStoreException, NoSuchAlgorithmException, Exception
  {
    return false;
  }


  /**
   * Hook for subclasses; does nothing here.
   */
  public void update()
  {}
  
//-----------------------------------------------------------------------------
  protected String arrayToString( String[] p_aArray )
    {
	// Every entry, the last included, is followed by a space, so {"a","b"} gives "a b ".
	StringBuffer passed;
    passed = new StringBuffer();
    for (int a=0; a<p_aArray.length; a++)
    {
	  passed.append(p_aArray[a] + " "); 
    }
    return(passed.toString());
  }


//-----------------------------------------------------------------------------
/**
 * 
 * @param p_aString a ,-divided list of cipher names
 * 
 * @return the trimmed entries, or null if the string is null or empty
 */
  public String[] stringToArray( String p_aString )
  {   
	String[] result = null;
	
    if(p_aString == null)
    {
      return(result);
    }    

    if("".equals(p_aString))
    {
     return(result);
    }     

    //Use StringTokenizer
    StringTokenizer t1 = new StringTokenizer(p_aString,",");
    // Empty tokens are skipped, so "a,,b" yields two entries and ",," yields an empty array rather
    // than null.
    String tokens[] = new String[t1.countTokens()]; 
    int i = 0; 
    while ( t1.hasMoreTokens() )
    {
      tokens[i++] = t1.nextToken().trim(); 
         
    }
    return tokens;
  }
  
 /**
  * Reads in parameters from p_aBean and initializes the random seed.
  * 
  * @param p_aBean a bean with the fields for keystore, keystore password, 
  *				   key password, fingerprint algorithm, and fingerprint.
  */
 public SecurityFactory( SSLParamBean p_aBean )
 {
   this(null, p_aBean);
 }

  /**
   * Reads in parameters from p_aBean and initializes the random seed.
   * 
   * @param p_aIKeyMonitor Key Monitor
   * @param p_aBean a bean with the fields for keystore, keystore password, 
   *				   key password, fingerprint algorithm, and fingerprint.
   */
  public SecurityFactory(IKeyMonitor p_aIKeyMonitor, SSLParamBean p_aBean)
  {
    this(p_aIKeyMonitor);
    sslParamBean = p_aBean;
    
    // The bean must not be null; this and the following calls dereference it.
    Context.getLogger().debug("SSL", sslParamBean.getSslType());
    
    setSslType(sslParamBean.getSslType());

    // The seed object is always created; seed generation and init run only when init-on-startup is
    // true, and it defaults to false.
    if(sslParamBean.getBooleanFrom(sslParamBean.getInitOnStartup("false"), false))
    {
      setRandomSeed(new RandomSeedImpl());
      randomSeed().generateSeed();
      randomSeed().init();
    }
    else
    {
      setRandomSeed(new RandomSeedImpl());
    }
  }

  
  public SocketFactory createSocketFactory()
  {
    // Each call builds a new SocketFactory from the current key monitor and bean.
    return(new SocketFactory(this.keyMonitor, this.sslParamBean));
  }

  public ServerSocketFactory createServerSocketFactory()
  {
    // The server factory gets none of the bean settings.
    return(new ServerSocketFactory());
  }

  
  
 /**
  * Loads the certificate given by p_String and returns its fingerprint.
  */
 protected Fingerprint getFingerprint(String p_String ) throws Exception
 {
   return( Fingerprint.from(new CertificateLoader(sslParamBean).loadCertificate(p_String)) );
 }
  

 //-----------------------------------------------------------------------------
  protected Fingerprint[] loadCAFingerprints( SSLParamBean p_aBean )
  {
    // Starts as a single-entry array holding the built-in fallback fingerprint, so every path that
    // does not replace it returns exactly that one entry.
    Fingerprint[ ] result = new Fingerprint[]{ Fingerprint.from(SOLTENOR_TEST_CA_STRING) };


    try
    {
    	
      /**
       * If there is a fingerprint store available 
       * then we take this as fingerprint information.
       */ 
      Vector v = FileUtil.trustedCAFileToStringVector(p_aBean.getFingerprintStore());
      // A readable fingerprint store wins outright: its entries replace the default and the bean's
      // fingerprint parameter is never consulted.
      result = new Fingerprint[v.size()];
      for( int a=0; a < v.size(); a++ )
      {
        // An entry that cannot be converted throws IllegalArgumentException, which abandons the
        // whole store and falls through to the bean parameter.
        result[a] = Fingerprint.from((String)v.elementAt(a));
      }
      return result;
    }
    catch (NotFoundException nfe)
    {
      // fingerprint store is not available, continue with fingerprint information
    }
    catch (IOException io)
    {
      Context.getLogger().warning("security factory", "  -- Exception reading CAFile: "+io.getMessage() );
    }
    catch (IllegalArgumentException iae)
    {
      Context.getLogger().warning("security factory", "  -- Exception converting CAString: "+iae.getMessage() );
    }


    String	fingerprint_algorithm = null;

    // Stays null when the bean names no algorithm, and that null is passed on to Fingerprint.from.
    try
    {
      // use fingerprint algorithmn specified with the fingerprints
      fingerprint_algorithm = p_aBean.getFingerprintAlgorithm();
    }
    catch( NotFoundException nfe )
    {
      // default algorithm is used
    }


    // we interpret the fingerprint parameter of the bean as a '|'-separated list of fingerprints
    try{
      // see whether there is at least one fingerprint given as a parameter
      
      String fps[] = getFingerprints(p_aBean);
      
      // A single entry overwrites slot 0 of the default array instead of building a new one; an
      // entry starting with '*' keeps the built-in default.
      if( fps.length == 1 )
      {
        String fp = fps[0];
        if( fp.startsWith("*") )
        {

          // there was no fingerprint specified --> do nothing
        }
        else
        {
	      // be compatible with deployed source code
	      // in this case, there is only one CA fingerprint parameter 
	      result[0] = Fingerprint.from( fp, fingerprint_algorithm );
        }
        return result;
      }
      else
      {
      	// With several entries each one is converted on its own; a bad entry is logged, marks the
      	// load as failed and is replaced by the built-in fallback, so the array length always
      	// equals the entry count.
      	result = new Fingerprint[fps.length];
        for( int a=0; a < fps.length; a++ )
        {
          try
          {
            result[a] = Fingerprint.from( fps[a], fingerprint_algorithm );
          }
          catch (IllegalArgumentException iae2)
          {
            Context.getLogger().warning("security factory", "  -- Exception converting CAString: "+iae2.getMessage() );

            this.fingerprint_load_failed = true;

            result[a] = Fingerprint.from(SOLTENOR_TEST_CA_STRING);
          }
        }
         return result;
      }
   	}
   	catch ( NotFoundException nfe )
   	{
        // No fingerprint specified, continue
   	}
    catch (IllegalArgumentException iae )
    {
      // Reached when the single parameter is not a valid fingerprint: it is then treated as a
      // certificate file name, with "cacert.der" as the default, and its fingerprint replaces slot
      // 0.
      try
      {
        String fpf = p_aBean.getFingerprint("cacert.der");
        result[0] = getFingerprint( fpf );
      }
      catch( Exception fpe )
      {
        // If that also fails, slot 0 keeps the built-in fallback.
        Context.getLogger().warning("security factory", "  -- Exception converting CAString: neither a fingerprint nor a certificate" ); 
      }
    }
    return(result);
  }

  /**
   * 
   * @return true if the fingerprints could not be loaded correctly.
   */
  public boolean getFingerPrintLoadFailed()
  {
    // Set only by the multi-entry branch of loadCAFingerprints; single-entry and store failures
    // leave it false.
    return(this.fingerprint_load_failed);
  }


  //	-----------------------------------------------------------------------------
  protected static String[] getFingerprints(SSLParamBean p_aSSLParamsBean) throws NotFoundException
  {
     // A null bean yields null rather than an empty array.
     if(p_aSSLParamsBean == null)
     {
       return null;
     }
     
     //get sslParamBean fingerprints string
     String fingerprint = p_aSSLParamsBean.getFingerprint();
     
     //Do We have this '|' separator in the string?
     StringTokenizer fptokens = new StringTokenizer(fingerprint,"|");
     // StringTokenizer skips empty tokens, so "a||b" gives two entries, and the entries are not
     // trimmed.
     String fpsarray[] = new String[fptokens.countTokens()];
     int i = 0;
      
     //get all tokens into String array
     while (fptokens.hasMoreElements()) 
     {
       fpsarray[i] = fptokens.nextElement().toString();
       i++;
     }
     return fpsarray;
  }

      
    public IKeyMonitor getKeyMonitor()
	{
	  return(keyMonitor);
	}

	public void setKeyMonitor(IKeyMonitor keyMonitor)
	{
	  this.keyMonitor = keyMonitor;
	}

	/**
     * Sets the random seed used by this factory.
	 * 
     * @param randomSeed the random seed instance.
     */
    public void setRandomSeed(RandomSeed randomSeed)
    {
      this.randomSeed = randomSeed;
    }

    public RandomSeed randomSeed()
	{
      return(randomSeed);
    }

    
    /**
     * Sets the type of the SSL implementation.
     */
    public void setSslType(String sslType)
	{
      this.sslType = sslType;
    }

    public String getSslType()
    {
      return(this.sslType);
    }

}
