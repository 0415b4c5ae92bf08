package com.soltenor.util;

/**
 * The Interface of parameter getters.
 */
public interface IParamGetter {
    
    /**
     * Gets the parameter value per a nullable category and get the default parameter if the value is not found in a given category. 
     *
     * @param category the category
     * @param key the key of parameter
     * @param defaultValue the default value
     * @return the parameter value
     */
    public String getParameterValue( String category, String key, String defaultValue );
    
    /**
     * Gets the parameter value per a nullable category.
     * An exception is thrown if the parameter cannot be found.
     *
     * @param category the category
     * @param key the key of parameter
     * @return the parameter value
     * @throws NotFoundException the not found exception if the key cannot be found
     */
    public String getParameterValue( String category, String key ) throws NotFoundException;

}
