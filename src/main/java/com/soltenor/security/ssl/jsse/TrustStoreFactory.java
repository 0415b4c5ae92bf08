/*
 * Builds a java.security.KeyStore for trust material through chained setters that each return
 * this, followed by getInstance. For both type and provider, a non-empty explicit value wins.
 * Otherwise, when an SSLParamBean is set, its trust store setting is used, with
 * KeyStore.getDefaultType() or "" as the fallback. An empty provider calls KeyStore.getInstance
 * without one.
 */
package com.soltenor.security.ssl.jsse;

import com.soltenor.security.ssl.net.Context;
import com.soltenor.security.ssl.net.SSLParamBean;
import com.soltenor.util.StringUtil;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchProviderException;

public class TrustStoreFactory
{
   private String       _M_log_signature = "";
   private String       _M_type          = "";
   private String       _M_provider      = "";
   private SSLParamBean _M_param_bean    = null;

   public TrustStoreFactory( String log_signature )
   {
      _M_log_signature = log_signature;
   }

   public TrustStoreFactory setSSLParamBean( SSLParamBean param_bean )
   {
      _M_param_bean = param_bean;
      return this;
   }

   public TrustStoreFactory setProvider( String value )
   {
      _M_provider = value;
      return this;
   }

   public TrustStoreFactory setType( String value )
   {
      _M_type = value;
      return this;
   }

   public KeyStore getInstance() throws KeyStoreException, NoSuchProviderException
   {
      String type = actualType();
      Context.getLogger().debug( _M_log_signature, " trust store type " + type );
      String provider = actualProvider();
      Context.getLogger().debug( _M_log_signature, " trust store provider " + provider );
      if ( StringUtil.isEmpty( provider ) )
      {
         return KeyStore.getInstance( type );
      }
      else
      {
         return KeyStore.getInstance( type, provider );
      }
   }

   /**
    * Example: with a bean and no setType call, the bean's type setting decides; after
    * setType("JKS") the bean is ignored for the type. Without a bean and without setType, the
    * empty string is passed to KeyStore.getInstance.
    */
   private String actualType()
   {
      if ( _M_param_bean != null
           && !hasBeenOverriddenExplicitly( _M_type ) )
      {
         return _M_param_bean.getTruststoreType( KeyStore.getDefaultType() );
      }
      return _M_type;
   }

   private String actualProvider()
   {
      if ( _M_param_bean != null
            && !hasBeenOverriddenExplicitly( _M_provider ) )
      {
         return _M_param_bean.getTruststoreProvider( "" );
      }
      return _M_provider;
   }

   private boolean hasBeenOverriddenExplicitly( String value )
   {
      return !StringUtil.isEmpty( value );
   }
}
