package com.soltenor.security.ssl.jsse;

import com.soltenor.security.base.OptionsDefaults;
import com.soltenor.security.ssl.net.Context;
import com.soltenor.security.ssl.net.SSLParamBean;
import com.soltenor.util.StringUtil;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchProviderException;

/**
 * Builder for the key store, the counterpart of TrustStoreFactory. An explicitly set non-empty
 * type wins over the parameter bean; the provider always comes from the bean.
 */
public class KeyStoreFactory
{
   private String       _M_log_signature = "";
   private String       _M_type          = "";
   private SSLParamBean _M_param_bean    = null;

   public KeyStoreFactory( String log_signature )
   {
      _M_log_signature = log_signature;
   }

   public KeyStoreFactory setSSLParamBean( SSLParamBean param_bean )
   {
      _M_param_bean = param_bean;
      return this;
   }

   public KeyStoreFactory setType( String value )
   {
      _M_type = value;
      return this;
   }

   /**
    * setSSLParamBean must be called first; the bean is used without a null check. The returned
    * store is not loaded yet, so the caller must call load() before using it.
    */
   public KeyStore getInstance() throws KeyStoreException, NoSuchProviderException
   {
      // The same default type as Context uses when it picks the SSL technique.
      String type = StringUtil.isEmpty( _M_type )
            ? _M_param_bean.getKeystoreType( OptionsDefaults.KEY_STORE_TYPE_DEFAULT ) : _M_type;
      Context.getLogger().debug( _M_log_signature, " key store type " + type );
      String provider = _M_param_bean.getKeystoreProvider( "" );
      Context.getLogger().debug( _M_log_signature, " key store provider " + provider );
      // An empty provider means the platform picks the first provider that supports the type.
      if ( StringUtil.isEmpty( provider ) )
      {
         // Throws KeyStoreException if no installed provider supports the type.
         return KeyStore.getInstance( type );
      }
      else
      {
         // Throws NoSuchProviderException if no provider of that name is installed.
         return KeyStore.getInstance( type, provider );
      }
   }
}
