package com.soltenor.config;

import java.util.Enumeration;
import java.util.Observer;

/**
 * Being an Observer lets a configuration react to changes notified by the configurations it
 * observes.
 */
public interface I_Configuration extends Observer {

    /**
     * Get the globality property.
     * 
     * A globally defined config is visible in front ends.
     * Only an <em>super user</em> is allowed to set this property. 
     * 
     * @return High qualified value for globality.
     */
    public boolean isGlobal();

    /**
     * Sets the globality property.
     * 
     * @param global
     *            The new global property.
     * @throws ConfigSecurityException
     *             If caller is not privileged to change the property.
     */
    public void setGlobal(boolean global) throws ConfigSecurityException;

    /**
     * Observers are notified when this configuration changes.
     */
    public void addObserver(Observer obs);

    public void deleteObserver(Observer obs);
    
    /**
     * Checks for a child configuration under this key, unlike containsAttribute, which checks
     * attributes.
     */
    public boolean containsConfiguration(String key);

    public boolean containsAttribute(String key);
    
    /**
     * Each element is a child configuration of this one.
     */
    public Enumeration configurations();
    
    /**
     * Only child configurations whose keys end with the postfix are returned.
     */
    public Enumeration configurations(String postfix);

    /**
     * Retrieve a list of attributes (keys) of this configuration.
     * @return List of Keys of properties stored to this configuration.
     * Note that keys of child <code>I_Configuration</code> objects
     * are not included to this list.
     */
    public Enumeration attributes();
    
    /**
     * Search only within direct attributes of this configuration.
     */
    public Enumeration attributes(String postfix);
    
    /**
     * Keys must match both the postfix and the prefix; only direct attributes are searched.
     */
    public Enumeration attributes(String postfix, String prefix);
    
    /**
     * List all attributes that are reachable from this configuration.
     * Note that this method always goes down to the front end, i.e.
     * calling this method on a configuration branch that does not
     * have a parent may return some different or further attributes
     * than calling this method on a deeper child configuration
     * later returned by this method.
     * @return Enumeration of all keys visible in the scope between
     * this configuration and the associated front ends.
     */
    public Enumeration allAttributes();
    
    /**
     * Same scope as allAttributes(), limited to keys ending with the postfix.
     */
    public Enumeration allAttributes(String postfix);

    /**
     * Recursively, from this configuration to its front ends collect
     * all keys matching the given pre- and postfixes.
     * @return Unique list of all attributes matching the provided
     * postfix and prefix. <code>null</code> values for postfix and/or
     * prefix are regarded as accepting all possible values, i.e.
     * if both postfix and prefix are <code>null</code>, then this
     * method simply returns {@link #allAttributes()}.
     */
    public Enumeration allAttributes(String postfix, String prefix);

    /**
     * Returns the child configuration stored under the key.
     */
    public I_Configuration getConfiguration(String key);
    
    /**
     * Get the value found in the top most front-end of this backend.
     */
    public String getFrontEndValue(String key);
    
    /**
     * Lookup key (first found on the way to the front ends) and
     * get value of the front end instance.
     * @param def Value to be returned if no front end value was
     * found for the specified key. Note that even if there were
     * none non-null front-end found for the specified key, the
     * key may still be defined in a child configuration.
     */
    public String getFrontEndValue(String key, String def);
    
    /**
     * Returns the front end directly above this configuration.
     */
    public I_Configuration getFrontEnd();
    
    /**
     * Find the first front end where the specified key is defined.
     * This may be the current configuration, or one of its front end
     * configurations.
     * @return <code>null</code> in case that this configuration and
     * no-one of its front ends define the specified key.
     */
    public I_Configuration getFrontEnd(String key);

    /**
     * Copy all (effective) attributes from this configuration
     * the target configuration.
     * 
     * @param target
     *            Copy attributes to.
     * @throws ConfigSecurityException
     */
    public void copyAllAttributesTo(I_Configuration target)
            throws ConfigSecurityException;

    /**
     * Copy all public attributes from this configuration to
     * the target configuration.
     * 
     * @param target
     *            Copy attributes to.
     * @throws ConfigSecurityException
     */
    public void copyAllAttributesPublicTo(I_Configuration target)
            throws ConfigSecurityException;

    /**
     * Set a value on the front end of this configuration.
     * 
     * @param key
     *            Key under which the front end's value should be changed.
     * @param value
     *            New value to be set as the value of the <code>key</code>.
     *            Any previous value for the specified key in the current
     *            configuration is erased.
     */
    public void setFrontEndValue(String key, String value);

    /**
     * Get the value of this <code>Configuration</code>.
     * 
     * @return Value of this rule set if set at all, otherwise null.
     */
    public String getValue();

    /**
     * Get value to the specified key, possibly from front ends.
     * 
     * @return <code>String</code> value to the key found in this
     *         <code>Configuration</code> or its front ends where it was read
     *         from if at all.
     */
    public String getValue(String key);

    /**
     * Get value of <code>Configuration</code> beginning at this
     * <code>Configuration</code> considering the front ends.
     * 
     * @param key
     *            Key to which the value is looked for.
     * @param strDefault
     *            Default value to be returned in case there is no value set.
     * @return <code>String</code> value to the key found in this
     *         <code>Configuration</code> or its front ends where it was read
     *         from if at all; returns the specified default value if key is not
     *         set anywhere in between or if the last value found for that key
     *         is <code>null</code>.
     */
    public String getValue(String key, String strDefault);

    /**
     * Get the <em>last</em> (furthest in the front end hierarchie) default value found.
     */
    public String getDefaultValue(String key);

    /**
     * Get the key (configuration id) for this configuration.
     * 
     * @return This object's key.
     */
    public String getKey();

    /**
     * Set a value to this configuration.
     * 
     * @param value
     *            New value to be set.
     * @throws ConfigSecurityException
     *             In case that this value is not a changable (not even from
     *             default configuration).
     */
    public void setValue(String value) throws ConfigSecurityException;

    /**
     * Set an attribute to this configuration.
     * 
     * @param key
     *            The attribute (or key) to be set.
     * @param value
     *            The value that is to be associated with the key.
     * @throws ConfigSecurityException
     *             If this key is not defined in the default configuration or if
     *             this attribute has been set to be unchangable in a default
     *             configuration.
     */
    public void setValue(String key, String value)
            throws ConfigSecurityException;

    /**
     * Remove an attribute from this configuration.
     * 
     * @param key
     *            The attribute to be removed.
     */
    public void removeAttribute(String key);

    /**
     * Remove a configuration from this object. Removing a <code>null</code>
     * key removes this configuration from its parent. Removing a <code>java.lang.String</code>
     * removes the child configuration with that key from this object.
     * 
     * @param key
     *            The key of a child to be removed
     */
    public void removeConfiguration(String key);
    
    /**
     * Removes this configuration from its parent, like removeConfiguration(null).
     */
    public void removeConfiguration() throws Exception;

    /**
     * Tell whether the specified attribute may be changed.
     * 
     * @param key
     *            Attribute to be checked.
     */
    public boolean isValueChangable(String key);

    /**
     * Tells whether the value of this configuration itself may be changed.
     */
    public boolean isValueChangable();

    /**
     * Public attributes are the ones copyAllAttributesPublicTo copies.
     */
    public boolean isPublic(String key);

    /**
     * Tells whether this configuration itself is public.
     */
    public boolean isPublic();

    /**
     * Marks one attribute as public or not, which decides whether copyAllAttributesPublicTo copies
     * it.
     */
    public void setPublic(String key, boolean isPublic);

    /**
     * Marks this configuration itself as public or not.
     */
    public void setPublic(boolean isPublic);

    /**
     * Changing the key may be refused with ConfigSecurityException.
     */
    public void setKey(String key) throws ConfigSecurityException;

    /**
     * Reads this configuration from its storage.
     */
    public void load() throws Exception;

    /**
     * Writes this configuration to its storage.
     */
    public void save() throws Exception;

    /**
     * Redeclared so implementations give a readable form.
     */
    public String toString();
}
