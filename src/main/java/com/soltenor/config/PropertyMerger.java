package com.soltenor.config;

import com.soltenor.util.IParamGetter;

import java.util.Properties;

/**
 * Responsible for merging default property settings with
 * a set of application parameters.
 * 
 */
public interface PropertyMerger {

    /**
     * Merge the given properties with the application parameters.
     * @param defaults Properties
     * @param app_params <code>IParamGetter</code> interface to application parameters.
     */
    IParamGetter merge(Properties defaults, IParamGetter app_params);
}
