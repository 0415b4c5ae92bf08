package com.soltenor.security.jaas;

import java.util.HashMap;
import java.util.Map;

/**
 * Objects of this class contains user defined JLogin module parameters. 
 * Typical usage is as follows:
 * <pre><code> authnConfig = (new JAASConfigEntryImpl())
							.setEntryName("MyLoginModule")
							.setLoginFlag("required")
							.setModuleName("com.company.product.security.MyLoginModuleClass")
							.addModuleProperty("key1", "value1")
							.addModuleProperty("key2", "value2");
	</code></pre>
 * 
 */
public class JAASConfigEntryImpl implements JAASConfigEntry{
	
	protected String moduleName;
	protected String entryName;
	protected String loginFlag;
	/**
	 * This may become null through applyValuesOf when the source returns a null map.
	 */
	protected Map<String, String> moduleProperties = new HashMap<String, String>();		
	/**
	 * Sets the module name in this configuration entry, must exist. This is the class name of this module (including the 
	 * package) responsible for the authentication.
	 * @return <code>JAASConfigEntryImpl</code> this entry.
	 */
	@Override
	public JAASConfigEntryImpl setModuleName(String moduleName) {
		this.moduleName = moduleName;
		return this;
	}
	/**
	 * Sets the entry name for this configuration entry, must exist.
	 * @return <code>JAASConfigEntryImpl</code> this entry.
	 */
	@Override
	public JAASConfigEntryImpl setEntryName(String entryName) {
		this.entryName = entryName;
		return this;
	}
	/**
	 * Adds a pair of module properties which are dependent on the actual module class.
	 * @param key <code>String</code> module property key
	 * @param value <code>String</code> module property value
	 * @return <code>JAASConfigEntryImpl</code> this entry.
	 */
	@Override
	public JAASConfigEntryImpl addModuleProperty(String key, String value) {
		moduleProperties.put(key, value);
		return this;
	}
	/**
	 * Removes a pair of module properties which are dependent on the actual module class.
	 * @param key <code>String</code> module property key of the pair to be removed.
	 * @return <code>JAASConfigEntryImpl</code> this entry.
	 */
	@Override
	public JAASConfigEntryImpl removeModuleProperty(String key) {
		moduleProperties.remove(key);
		return this;
	}

	@Override
	public String entryName() {
		return entryName;
	}
	@Override
	public String moduleName() {
		return moduleName;
	}

	@Override
	public Map<String, String> moduleProperties() {
		// The live map is returned, so changes made by the caller change this entry.
		return moduleProperties;
	}

	@Override
	public String loginFlag() {
		return loginFlag;
	}

	@Override
	public JAASConfigEntryImpl setLoginFlag(String loginFlag) {
		this.loginFlag = loginFlag;
		return this;
	}

	@Override
	public JAASConfigEntry clone() {
		// The copy shares the String values but gets its own property map, so later changes to
		// either entry do not affect the other.
		JAASConfigEntry cloned = new JAASConfigEntryImpl();
		cloned.applyValuesOf(this);
		return cloned;
	}

	@Override
	public JAASConfigEntry applyValuesOf(JAASConfigEntry src) {
		this.entryName = src.entryName();
		this.moduleName = src.moduleName();
		this.loginFlag = src.loginFlag();
		// copy the map so that this entry and src do not share their properties
		Map<String, String> srcProperties = src.moduleProperties();
		// The fields are replaced, not merged; properties this entry had before are discarded.
		this.moduleProperties = srcProperties == null ? null : new HashMap<String, String>(srcProperties);
		return this;
	}
}
