package com.soltenor.security.jaas;

import java.util.Map;

/**
 * JAASConfigEntry interface describes a single JAAS login configuration. Typical usage is as 
 * follows:
 * <pre><code> authnConfig = (new JAASConfigEntryImpl())
							.setEntryName("MyLoginModule")
							.setLoginFlag("required")
							.setModuleName("com.company.product.security.MyLoginModuleClass")
							.addModuleProperty("key1", "value1")
							.addModuleProperty("key2", "value2");
	</code></pre>
 * 
 */
public interface JAASConfigEntry {
	/**
	 * Sets the module name in this configuration entry, must exist. This is the class name of this module (including the 
	 * package) responsible for the authentication.
	 * @return <code>JAASConfigEntryImpl</code> this entry.
	 */
	JAASConfigEntryImpl setModuleName(String moduleName);
	/**
	 * Sets the entry name for this configuration entry, must exist.
	 * @return <code>JAASConfigEntryImpl</code> this entry.
	 */
	JAASConfigEntryImpl setEntryName(String entryName);
	/**
	 * Sets the authentication flag for this configuration entry, must exist. Can typically take
	 * whose values :
	 * <ul>
	 * <li><code>required</code> - the LoginModule is required to succeed. If it succeeds or fails, authentication continues to proceed down the LoginModule list. The result of the authentication will not be noticeable to the user until all of the LoginModules have been invoked. If any LoginModule marked as required, fails, then the overall authentication fails.</li>
	 * <li><code>requisite</code> - The LoginModule is required to succeed. If it succeeds, authentication continues down the LoginModule list. If it fails, control immediately returns to the application (authentication does not proceed down the LoginModule list).</li>
	 * <li><code>sufficient</code> - The LoginModule is not required to succeed. If it does succeed, control immediately returns to the application (authentication does not proceed down the LoginModule list). If it fails, authentication continues down the LoginModule list.</li>
	 * <li><code>optional</code> - The LoginModule is not required to succeed. If it succeeds or fails, authentication still continues to proceed down the LoginModule list.</li>
	 * </ul>
	 * @return <code>JAASConfigEntryImpl</code> this entry.
	 */
	JAASConfigEntryImpl setLoginFlag(String loginFlag);
	/**
	 * Adds a pair of module properties which are dependent on the actual module class.
	 * @param propertyKey <code>String</code> module property key
	 * @param propertyValue <code>String</code> module property value
	 * @return <code>JAASConfigEntryImpl</code> this entry.
	 */
	JAASConfigEntryImpl addModuleProperty(String propertyKey, String propertyValue);
	/**
	 * Removes a pair of module properties which are dependent on the actual module class.
	 * @param propertyKey <code>String</code> module property key of the pair to be removed.
	 * @return <code>JAASConfigEntryImpl</code> this entry.
	 */
	JAASConfigEntryImpl removeModuleProperty(String propertyKey);
	/**
	 * Returns the module name for this configuration entry.
	 * @return <code>String</code> the module name for this configuration entry.
	 */
	String moduleName();
	/**
	 * Returns the name for this configuration entry.
	 * @return <code>String</code> the name for this configuration entry.
	 */
	String entryName();
	/**
	 * Returns the requested authentication flag for this configuration entry.
	 * @return <code>String</code> authentication flag for this configuration entry.
	 */
	String loginFlag();
	/**
	 * Returns the map of module properties which are dependent on the actual module class.
	 * @return <code>Map&lt;String, String&gt;</code> module properties.
	 */
	Map<String, String> moduleProperties();
	/**
	 * Allows users to apply values of another <code>JAASConfigEntry</code> implementation.
	 * This is used in <code>clone()</code> method of this interface.
	 * @param src <code>JAASConfigEntry</code> to be used as source of values.  
	 * @return <code>JAASConfigEntry</code> this object, with the values of <tt>src</tt> applied.
	 */
	JAASConfigEntry applyValuesOf(JAASConfigEntry src);
	/**
	 * Returns a cloned version of this object. 
	 * @return <code>JAASConfigEntry</code> cloned version 
	 * of this object.
	 */
	JAASConfigEntry clone();
}
