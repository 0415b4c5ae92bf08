/*
 * Builds a layered parameter getter: each lookup asks the application parameters first and falls
 * back to a getter over a copy of the defaults. A missing layer behaves like a missing key, so
 * either argument may be null.
 */
package com.soltenor.config;

import com.soltenor.util.IParamGetter;
import com.soltenor.util.NotFoundException;

import java.util.Properties;

/**
 * Responsible for merging default property settings with
 * a set of application parameters; application parameters
 * take precedence over the defaults.
 * 
 */
public class PropertyMergerImpl implements PropertyMerger {

    /* (non-Javadoc)
     * @see com.soltenor.config.PropertyMerger#merge(java.util.Properties, com.soltenor.util.IParamGetter)
     */
    @Override
    public IParamGetter merge(Properties defaults, IParamGetter app_params) {
        // Cloning means later changes to the caller's defaults object are not seen by the returned
        // getter.
        com.soltenor.util.ParamParser defaultprops = 
            new com.soltenor.util.ParamParser((Properties) defaults.clone());
        // Refers to the inner ParamParser below, not the ParamParser in com.soltenor.util used one
        // line up.
        return new ParamParser(defaultprops, app_params);
    }

    /**
     * Two-level lookup chain; the application layer always wins when it knows the key.
     */
    class ParamParser implements IParamGetter {
        
        IParamGetter _M_defaults = null;
        IParamGetter _M_app_params = null;
        
        ParamParser(IParamGetter defs, IParamGetter app_params) {
            _M_defaults = defs;
            _M_app_params = app_params;
        }

        /* (non-Javadoc)
         * @see com.soltenor.util.IParamGetter#getParameterValue(java.lang.String, java.lang.String)
         */
        @Override
        public String getParameterValue(String key, String postfix)
                throws NotFoundException {
            // Any NotFoundException from the application layer, including the one raised when that
            // layer is null, triggers the default lookup; if the defaults lack the key too, their
            // NotFoundException propagates to the caller.
            try {
                return app_parameter(key, postfix);
            } catch (NotFoundException e) {
                return default_parameter(key, postfix);
            }
        }
        
        /* (non-Javadoc)
         * @see com.soltenor.util.IParamGetter#getParameterValue(java.lang.String, java.lang.String, java.lang.String)
         */
        @Override
        public String getParameterValue(String key, String postfix, String strDefault) {
            // Example: a key absent from both layers goes app layer, then defaults, both throw,
            // and strDefault is returned.
            try {
                return getParameterValue(key, postfix);
            } catch (NotFoundException nfe) {
                return strDefault;
            }
        }
        
        private String app_parameter(String key, String postfix)
                throws NotFoundException {
            // Throwing instead of returning null lets the caller's catch fall through to the
            // defaults.
            if (_M_app_params == null) throw new NotFoundException();
            return _M_app_params.getParameterValue(key, postfix);
        }
        
        private String default_parameter(String key, String postfix)
                throws NotFoundException {
            if (_M_defaults == null) throw new NotFoundException();
            return _M_defaults.getParameterValue(key, postfix);
        }
    
    }
    
}
