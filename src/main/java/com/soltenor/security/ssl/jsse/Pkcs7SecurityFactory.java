/*
 * Configures server-side SSL material from DER-encoded files instead of a keystore file, as a
 * SecurityFactory subclass driven by an SSLParamBean. initKeystore creates an empty JKS store and
 * calls fillKeystore. fillKeystore resolves the key and certificate paths, loads the private key
 * and the own certificate, collects CA certificates through loadCACertificatesFor, and stores the
 * key with its chain under the certificate's subject DN. Missing file settings fall back to
 * default names unless the bean's suppress-defaults flag is "true". initTruststore only switches
 * the trust store type to fingerprint, and initClientAuthentication4Server fills the cas vector
 * from a comma-separated list.
 */
package com.soltenor.security.ssl.jsse;

import com.soltenor.security.ssl.net.Context;
import com.soltenor.security.ssl.net.IKeyMonitor;
import com.soltenor.security.ssl.net.SSLParamBean;
import com.soltenor.security.ssl.util.CertificateChain;
import com.soltenor.security.ssl.util.CertificateLoader;
import com.soltenor.util.StringUtil;

import java.io.File;
import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.SignatureException;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.InvalidParameterSpecException;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class Pkcs7SecurityFactory extends SecurityFactory
{
   /**
    * CA certificates read by initClientAuthentication4Server; null until that method runs, and
    * files that fail to load are left out rather than stored as null.
    */
   Vector<Certificate> cas = null;

   public Pkcs7SecurityFactory( SSLParamBean bean ) throws IOException, KeyStoreException,
                                                           NoSuchProviderException,
                                                           CertificateException,
                                                           NoSuchAlgorithmException,
                                                           UnrecoverableKeyException,
                                                           KeyManagementException,
                                                           InvalidAlgorithmParameterException,
                                                           InvalidKeyException,
                                                           BadPaddingException,
                                                           NoSuchPaddingException,
                                                           InvalidParameterSpecException,
                                                           InvalidKeySpecException,
                                                           IllegalBlockSizeException,
                                                           SignatureException
   {
      // Delegates with a null monitor, so the two constructors differ only in the IKeyMonitor
      // handed to the superclass.
      this( null, bean );
   }
   
   public Pkcs7SecurityFactory( IKeyMonitor monitor, SSLParamBean bean )
            throws IOException, KeyStoreException, NoSuchProviderException,
                   CertificateException, NoSuchAlgorithmException,
                   UnrecoverableKeyException, KeyManagementException,
                   InvalidAlgorithmParameterException, InvalidKeyException,
                   BadPaddingException, NoSuchPaddingException,
                   InvalidParameterSpecException, InvalidKeySpecException,
                   IllegalBlockSizeException, SignatureException
   {
      super( monitor, bean );
   }

   /**
    * Reads the client-auth setting as a comma-separated list of certificate files and loads each
    * one into cas. clientAuthRequired is set true before parsing, and any exception escaping the
    * loop resets it to false; for example, a null setting makes the StringTokenizer constructor
    * throw. Per-file CertificateException and IOException are only logged, so a two-file list
    * where one file fails leaves clientAuthRequired true with one entry in cas.
    */
   @Override
   protected void initClientAuthentication4Server()
   {
      final String s = null;
      try
      {
         String s1 = sslParamBean.getClientAuthRequired();
         clientAuthRequired = true;
         Context.getLogger().info( "client authentication init for server sockets",
                                   "loading ca certs ... " );
         // Runs of commas produce no empty tokens, and tokens are not trimmed, so spaces around
         // commas become part of the file names.
         java.util.StringTokenizer st = new java.util.StringTokenizer( s1,
                                                                       ",",
                                                                       false );
         // A fresh vector on each call replaces any certificates loaded earlier.
         cas = new Vector<Certificate>();
         while ( st.hasMoreElements() )
            try
            {
               cas.addElement( loadCertificate( st.nextToken() ) );
            }
            catch ( CertificateException e )
            {
               Context.getLogger().warning( "client authentication init for server sockets",
                                            "certificate ... ("
                                                      + e.getLocalizedMessage()
                                                      + ")" );
            }
            catch ( IOException e )
            {
               Context.getLogger().warning( "client authentication init for server sockets",
                                            "io exception ... ("
                                                      + e.getLocalizedMessage()
                                                      + ")" );
            }
      }
      catch ( Exception e )
      {
         clientAuthRequired = false;
      }
   }

   /**
     * sets the type of the trust store to fingerprint, so that
     * trusted CAs are checked by their fingerprints.
     */
   @Override
   protected void initTruststore() throws IOException, KeyStoreException,
                                          NoSuchProviderException,
                                          CertificateException,
                                          NoSuchAlgorithmException
   {
      Context.getLogger().trace( "init truststore pkcs7", " begin" );
      // A TrustStoreFactory given this bean and no explicit type reads this setting in actualType,
      // so it then requests a KeyStore of type "fingerprint".
      sslParamBean.setTruststoreType( "fingerprint" );
      Context.getLogger().info( "init truststore pkcs7",
                                "using fingerprint for checking trusted CAs ..." );
      Context.getLogger().trace( "init truststore pkcs7", " end" );
   }

   /**
    * init the keystore, which contains the certificate chain and
    * the private key the server uses to identify itself.
    * the keystore is filled from DER encoded files.
    */
   @Override
   protected void initKeystore() throws IOException, KeyStoreException,
                                        NoSuchProviderException,
                                        CertificateException,
                                        NoSuchAlgorithmException,
                                        UnrecoverableKeyException,
                                        InvalidKeyException,
                                        InvalidKeySpecException,
                                        InvalidAlgorithmParameterException,
                                        IllegalBlockSizeException,
                                        NoSuchPaddingException,
                                        BadPaddingException,
                                        InvalidParameterSpecException,
                                        SignatureException
   {
      keyStore = new KeyStoreFactory( "init keystore" ).setType( "JKS" ).setSSLParamBean( sslParamBean ).getInstance();
      // A KeyStore must be loaded before setKeyEntry or it throws KeyStoreException; load(null,
      // null) initializes it empty, so its only entry can come from fillKeystore.
      keyStore.load( null, null );

      fillKeystore();
      // Exceptions from checkKeys, including InterruptedException, are only logged, so
      // initKeystore completes even when the check fails; a true result is logged as the DER key
      // being unavailable.
      try
      {
         if ( checkKeys() ) Context.getLogger().warning( "init keystore",
                                                         " DER key not available!" );
      }
      catch ( InterruptedException ie )
      {
         Context.getLogger().warning( "init keystore",
                                      keyStoreFileName
                                                + "  interrupted exception "
                                                + ie.getLocalizedMessage() );
      }
      catch ( Exception ex )
      {
         Context.getLogger().warning( "init keystore",
                                      keyStoreFileName + " exception "
                                                + ex.getLocalizedMessage() );
      }
   }
   
   /**
    * If the absolute path is known, this file path is returned.
    * In case the relative path of the certificate file is known and the directory
    * of the keystore is known, this directory path is prepended in front of the given
    * relative path. 
    * @param fileName the file name of the certificate in the keystore directory
    * @return the certificate file path
    */
   private String determinePathToCertFile( String fileName )
   {
      // Null or empty input yields null, which the callers treat as a reason to skip loading.
      if ( StringUtil.isEmpty( fileName ) ) return null;
      File certFile = new File( fileName );
      // When this is null or not an existing directory, relative names are returned unchanged.
      File keystoreDir = sslParamBean.getFileKeyStore( null );
      if ( certFile.isAbsolute() ) return certFile.getAbsolutePath();
      if ( keystoreDir != null && keystoreDir.isDirectory() && keystoreDir.exists() )
      {
         // the relative path must be relative to the keystore directory
         certFile = new File( keystoreDir, certFile.getPath() );
         // Example: "servkey.der" with an existing keystore directory that holds that file returns
         // the file's absolute path inside that directory; if the file is not there, "servkey.der"
         // comes back unchanged.
         if ( certFile.isFile() && certFile.exists() ) return certFile.getAbsolutePath();
      }
      // not resolvable: the given path is returned unchanged
      return fileName;
   }

   /**
    * stores a certificate chain and a private key into the keystore.
    * the own certificate is stored with the key, using the subject DN
    * of the own certificate as alias.
    */
   private void fillKeystore() throws IOException, NoSuchAlgorithmException,
                                      InvalidKeySpecException, KeyStoreException,
                                      CertificateException,
                                      InvalidParameterSpecException,
                                      IllegalBlockSizeException,
                                      InvalidKeyException,
                                      NoSuchPaddingException,
                                      BadPaddingException,
                                      InvalidAlgorithmParameterException,
                                      NoSuchProviderException, SignatureException
   {
      /*
       * load the server's private key
       */
      String s = sslParamBean.getDERKey( null );
      // A missing key name falls back to servkey.der unless suppress-defaults is "true"
      // (Boolean.valueOf accepts only "true", ignoring case); in that case the method returns
      // before the certificate is considered, so nothing is stored.
      if ( StringUtil.isEmpty( s ) )
      {
         if ( Boolean.valueOf( sslParamBean.getSuppressDefaultCertsAndKeyLoading( "false" ) ) )
         {
            Context.getLogger().info( "fill key store with der",
                                      " no key file name given. skipping loading of private key..." );
            return;
         }
         else
         {
            s = "servkey.der";
            Context.getLogger().info( "fill key store with der",
                                      " no key file name given. continuing with default key file..." );
         }
      }
      s = determinePathToCertFile( s );
      if ( StringUtil.isEmpty( s ) )
      {
         Context.getLogger().info( "fill key store with der",
                                   " no key file name given. skipping loading of private key..." );
         return;
      }
      Context.getLogger().info( "fill key store with der",
                                " loading key " + s + " ... " );

      PrivateKey privateKey = null;
      try
      {
         // The same keyPass() value decrypts the PKCS#8 file and later protects the key entry. A
         // failure is logged and leaves privateKey null, yet loading of the certificate and chain
         // still continues.
         privateKey = new PKCS8PrivateKey().load( s, keyPass().toCharArray() ).privateKey();
      }
      catch ( Exception ex ) // swallow this exception
      {
         Context.getLogger().error( "fill key store with der",
                                    "error " + s + " "
                                              + ex.getLocalizedMessage() );
      }

      X509Certificate peerCert = null;
      /*
       * load the server's certificate
       */
      String certfileName = sslParamBean.getDERFile( null );
      // Same default rule as for the key: servcert.der unless suppress-defaults is "true".
      if ( StringUtil.isEmpty( certfileName ) )
      {
         if ( Boolean.valueOf( sslParamBean.getSuppressDefaultCertsAndKeyLoading( "false" ) ) )
         {
            Context.getLogger().info( "fill key store with der",
                                      " no certificate file name given. skipping loading of certificate..." );
            return;
         }
         else
         {
            certfileName = "servcert.der";
            Context.getLogger().info( "fill key store with der",
                                      " no certificate file name given. continuing with default certificate file..." );
         }
      }
      certfileName = determinePathToCertFile( certfileName );
      if ( StringUtil.isEmpty( certfileName ) )
      {
         Context.getLogger().info( "fill key store with der",
                                   " no certificate file name given. skipping loading of certificate..." );
         return;
      }
      Context.getLogger().info( "fill key store with der",
                                " loading cert " + certfileName
                                          + " ... " );
      // the own certificate
      try
      {
         // An IOException leaves peerCert null and ends the method at the check below with a
         // warning; a CertificateException is not caught here and propagates out of initKeystore.
         peerCert = loadCertificate( certfileName );
      }
      catch ( IOException e1 )
      {
      }
      if ( peerCert == null )
      {
         Context.getLogger().warning( "fill key store with der",
                                      " No peer certificate has been loaded..." );
         return;
      }
      Context.getLogger().info( "fill key store with der",
                                " loading ca certs ... " );
      // The chain found for the own certificate is logged entry by entry, with subject DN and hex
      // fingerprint, before the array is built.
      List chain = loadCACertificatesFor( peerCert );
      Context.getLogger().info( "fill key store with der",
                                " using the following ca chain: " );
      Context.getLogger().info( "fill key store with der",
                                " server certificate: " );
      Context.getLogger().info( "fill key store with der",
                                " "
                                          + peerCert.getSubjectDN().toString()
                                          + "["
                                          + com.soltenor.ssl.util.Converter.toHexString( getFingerprint( peerCert ) )
                                          + "]" );
      Context.getLogger().info( "fill key store with der",
                                " ca chain: " );
      Iterator it = chain.iterator();
      X509Certificate ca;
      while ( it.hasNext() )
      {
         ca = (X509Certificate)it.next();
         Context.getLogger().info( "fill key store with der",
                                   " "
                                             + ca.getSubjectDN().toString()
                                             + "["
                                             + com.soltenor.ssl.util.Converter.toHexString( getFingerprint( ca ) )
                                             + "]" );
      }
      Context.getLogger().info( "fill key store with der",
                                " set keystore ... " );

      X509Certificate[] certLine = toCertificateArray( peerCert,
                                                       chain.toArray() );
      CertificateChain certChain = new CertificateChain( certLine );
      // An incomplete chain without a root CA only produces a warning; the entry is still stored.
      certChain.validate();
      if ( !certChain.isComplete() )
      {
         Context.getLogger().warning( "fill key store with der",
                                      " configured certificate chain does not contain a root CA." );
      }
      String alias = "auth_cert";
      // The alias is the subject DN's getName() string; setKeyEntry replaces any existing entry
      // with the same alias.
      alias = peerCert.getSubjectDN().getName();
      Context.getLogger().debug( "fill key store with der",
                                 " - use alias " + alias );
      // Without a private key nothing is stored, even though the certificate and chain were
      // loaded.
      if ( privateKey != null && certLine != null )
         // in case the private key has not been read, storing it in the KeyStore will throw a NPE
      keyStore.setKeyEntry( alias,
                            privateKey,
                            keyPass().toCharArray(),
                            certLine );
   }

   /**
    * loads the certificates for the given peer certificate from the ca cert file.
    * This certificate might not be stored to the key store as
    * it is not mandatory that a client certificate has been configured.
    */
   protected List<X509Certificate> loadCACertificatesFor( X509Certificate peerCertificate )
   {
      // Sources are tried in order. The configured DER CA file list comes first, and only when
      // that setting is absent is the bean's DER cert store searched for the peer's chain. An
      // empty result from either source leads to the numbered-file fallback below.
      if ( peerCertificate == null ) return null;
      String fileName = null;
      List<X509Certificate> ret = loadCAChainFromDERCaCertsFiles();
      if ( ret == null )
         ret = (List<X509Certificate>)new CertificateLoader( sslParamBean ).loadCAChainFromDerCertStoreFor( peerCertificate ).asList();
      if ( ret.size() == 0 )
      {
         ret = new LinkedList<X509Certificate>();
         if ( Boolean.valueOf( sslParamBean.getSuppressDefaultCertsAndKeyLoading( "false" ) ) )
         {
            Context.getLogger().warning( "load ca certificates",
                                         "location not given. skipping..." );
            return ret;
         }
         else
         {
            Context.getLogger().warning( "load ca certificates",
                                         "location not given. taking default." );
            fileName = "cacert.der";
         }
         try
         {
            int counter = 1;
            // The fallback reads cacert.der, then cacert1.der, cacert2.der and so on. It stops at
            // the first name that does not exist, and names are resolved against the working
            // directory, not the keystore directory. With prefix "cacert", suffix ".der" and
            // counter 1, the second name is "cacert1.der". Unreadable files are logged and skipped
            // but still advance the counter.
            String prefix = fileName.substring( 0,
                                                fileName.lastIndexOf( "." ) );
            String suffix = fileName.substring( fileName.lastIndexOf( "." ) );
            X509Certificate cert = null;
            while ( ( new File( fileName ) ).exists() )
            {
               try
               {
                  cert = loadCertificate( fileName );
                  if ( cert != null ) ret.add( cert );
               }
               catch ( CertificateException e )
               {
                  Context.getLogger().warning( "load ca certificates",
                                               "certificate ... ("
                                                         + e.getLocalizedMessage()
                                                         + ")" );
               }
               catch ( IOException e )
               {
                  Context.getLogger().warning( "load ca certificates",
                                               "io exception ... ("
                                                         + e.getLocalizedMessage()
                                                         + ")" );
               }
               fileName = prefix + counter++ + suffix;
            }
         }
         catch ( Exception e )
         {
            Context.getLogger().warning( "load ca certificates",
                                         "exception ("
                                                   + e.getLocalizedMessage()
                                                   + ")" );
         }
      }
      return ret;
   }

   /**
    * Returns null when the DER CA files setting is absent, which makes loadCACertificatesFor try
    * the cert store. A present setting, even one giving an empty list, skips the store. Names are
    * split on commas, untrimmed, with no empty tokens.
    */
   protected List<X509Certificate> loadCAChainFromDERCaCertsFiles()
   {
      List<X509Certificate> ret = null;
      String s = sslParamBean.getDERCaCertsFiles( null );
      if ( s != null )
      {
         StringTokenizer st = new StringTokenizer( s, ",", false );
         Collection<File> files = new LinkedList<File>();
         while ( st.hasMoreElements() )
         {
            files.add( new File( st.nextToken() ) );
         }
         ret = new CertificateLoader( sslParamBean ).loadCACertificates( files );
      }
      return ret;
   }

   private X509Certificate[] toCertificateArray( X509Certificate peerCert, Object[] chain )
   {
      // The own certificate goes first, followed by the CA certificates in the order given. For
      // example, two CAs give a three-element array with peerCert at index 0.
      X509Certificate[] ret = new X509Certificate[chain.length + 1];
      ret[0] = peerCert;
      for ( int i = 0; i < chain.length; i++ )
      {
         ret[i + 1] = (X509Certificate)chain[i];
      }
      return ret;
   }

}
