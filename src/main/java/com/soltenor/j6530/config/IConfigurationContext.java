/*
 * Read side of the configuration for other components: lookups by collection and key with optional
 * fallback, lookups in the defaults, license feature checks, and the listener that receives
 * configuration updates.
 */
package com.soltenor.j6530.config;

import com.soltenor.j6530.application.I_ApplicationContext;

import java.beans.PropertyChangeListener;

public interface IConfigurationContext 
{
	I_ApplicationContext getApplicationContext();

	String getValue ( String componentName, String configObjName );
	
	String getValue ( String componentName, String configObjName, String defaultval);

	public PropertyChangeListener getPropertyChangeListener();
	
	public String getDefaultValue( final String key, final String defaultValue );
	
	public boolean isOptionLicensed( final char featureKey );
}
