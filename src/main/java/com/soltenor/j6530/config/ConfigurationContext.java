/*
 * Holds the application's configuration as a tree: a root collection named "workspace" read from
 * the workspace properties file, with one child collection per "profile.<name>" entry loaded from
 * its own file, plus a table of defaults read from the classpath. The constructor calls
 * initialize, which sets the license, then the defaults, then the workspace, so both tables exist
 * before any lookup. Reads go through getValue, which tries a non-blank user setting (outside
 * author mode), then the stored value, then the default, then an empty string. Configuration
 * updates arrive as property change events and are passed to setValue.
 */
package com.soltenor.j6530.config;

import com.soltenor.j6530.application.I_ApplicationContext;
import com.soltenor.j6530.application.I_LocalUserSettings;
import com.soltenor.j6530.domain.I_SessionProfileModel;
import com.soltenor.j6530.license.LicenseOption;
import com.soltenor.j6530.script.IConfig;
import com.soltenor.license.License;
import com.soltenor.util.IParamGetter;
import com.soltenor.util.NotFoundException;
import com.soltenor.util.ParamParser;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;

public class ConfigurationContext
implements IParamGetter, PropertyChangeListener, IConfigurationContext, IConfig
{

	private final I_ApplicationContext myApplContxt;
	
	private ParamParser defaultConfig = null;

	/**
	 * Base for resolving relative profile locations. It holds the full workspace file URL, whose
	 * last path segment is replaced during resolution. It stays null when the workspace spec is
	 * null.
	 */
	private URL configFilesURL = null;
	private String workspaceConfigFileName = null;
	private AbstractConfigComponent workspaceConfiguration = null;
	/**
	 * Names of the profiles loaded by the last readConfigProperties call that loaded any; null
	 * while none has loaded.
	 */
	private String[] profileNames = null;
	/**
	 * Collection name used by the one-argument getValue and so by both getParameterValue variants.
	 * It is set by addProfile and by "changeActiveModel" events.
	 */
	private String activeProfile = null;
	private License license = null;
	private final I_LocalUserSettings userSettings;

	public ConfigurationContext ( final I_ApplicationContext clientManagerContext)
	throws ConfigException 
	{
		myApplContxt = clientManagerContext;
		userSettings = myApplContxt.getLocalUserSettings();
		// Runs after both fields are assigned, because initialization reads the license and the
		// workspace spec from the application context.
		initialize();
	}

	public void addProfile ( String name, Properties props ) throws ConfigException 
	{
		AbstractConfigComponent profile = readConfigProperties(name,props);
		addProfile(profile);
	}

	public void addProfile ( final String name, final String location) throws ConfigException 
	{
		final Properties props = loadConfigFromFile(location);
		addProfile(name,props);
	}

	/**
	 * Makes the new profile active before attaching it under the workspace root; the name list
	 * returned by getConfigCollectionsNames is left as it is.
	 */
	public void addProfile ( final AbstractConfigComponent profile) throws ConfigException 
	{
		if(null == profile) {
			throw new ConfigException("Error: Profile is NULL!");
		}
		setActiveProfile(profile.getName());
		getConfigPropertiesCollection("workspace").add(profile);
	}

	/**
	 * Detaches the profile's collection and its "profile.<name>" entry from the workspace, then
	 * rebuilds the name list without it. Collection and entry are matched ignoring case, while the
	 * name list is filtered by exact match.
	 */
	public void removeProfile ( final String name) throws ConfigException 
	{
		// remove collection from the list
		getConfigPropertiesCollection("workspace")
					.remove(getConfigPropertiesCollection(name));
		// remove URL
		getWorkspaceConfiguration()
			.remove(getConfigProperty("workspace", "profile." + name));

		// set localProfileNames 
		final ArrayList<String> profiles = new ArrayList<String>();
		// Skipped if no profile was ever loaded, because profileNames is still null then.
		if ( null != this.profileNames )
		for(String aprofile : this.profileNames) 
		{
			if ( !name.equals(aprofile))
			{
				profiles.add(aprofile);
			}
		}
		profileNames = new String[profiles.size()];
		profileNames = profiles.toArray(profileNames);
	}

	/**
	 * The name of the profile which should be used by default
	 * 
	 * @return Name of the active profile
	 */
	public String getActiveProfile () 
	{
		return activeProfile;
	}
	/**
	 * @return the application context
	 */
	public I_ApplicationContext getApplicationContext()
	{
		return myApplContxt;
	}

	public String[] getConfigCollectionsNames() 
	{
		return profileNames;
	}

	public URL getConfigFilesURL() 
	{
		return configFilesURL;
	}

	/**
	 * Matches names ignoring case. The root itself is returned when its name matches, normally
	 * "workspace"; otherwise the first component from the root's iterator with that name. Returns
	 * null when nothing matches or before the workspace is built.
	 */
	public ConfigPropertiesCollection getConfigPropertiesCollection(final String name) 
	{
		if(workspaceConfiguration==null) {
			System.out.println(this.getClass().getName()+" - ERROR: workspace configuration object is NULL!!!!");
			return null;
		}
		if(workspaceConfiguration.getName().equalsIgnoreCase(name)) 
		{
			return (ConfigPropertiesCollection)workspaceConfiguration;
		}
		for ( Iterator it = workspaceConfiguration.createIterator(); it.hasNext(); ) 
		{
			AbstractConfigComponent componentI = (AbstractConfigComponent) it.next();
			if(componentI.getName().equalsIgnoreCase(name)) 
			{
				return (ConfigPropertiesCollection)componentI;
			}
		}
		return null;
	}

	/**
	 * Walks the collection's children by index, skipping null slots, and compares names ignoring
	 * case after dropping one leading dot, so a stored ".port" matches "port". A missing
	 * collection or name gives null.
	 */
	public ConfigProperty getConfigProperty(final String collectionName, final String propertyName)
	{
		AbstractConfigComponent abstractComponent = getConfigPropertiesCollection(collectionName);
		if(abstractComponent == null)
			return null;

		for(int i = 0; i < abstractComponent.length(); i++) 
		{
			final AbstractConfigComponent property = abstractComponent.getChild(i); 
			if ( null == property)
			{
				continue;
			}
			String propertyNameI = property.getName();
			if(propertyNameI.startsWith(".")) 
			{
				propertyNameI = propertyNameI.substring(1,propertyNameI.length());
			}
			if ( propertyNameI.equalsIgnoreCase(propertyName))
			{
				return (ConfigProperty) abstractComponent.getChild(i);
			}
		}
		return null;
	}

	public ParamParser getDefaultConfig()
	{
		return defaultConfig;
	}

	/**
	 * Before initDefaultConfig has set the table, the caller's fallback comes back unchanged.
	 */
	public String getDefaultValue(String key, String dflt) 
	{
		if ( null == defaultConfig)
		{
			return dflt;
		}
		return defaultConfig.getString(key,dflt);
	}
	/**
	 * Each check returns false on its own: no license, an invalid license, one without a version,
	 * or a feature character that maps to no LicenseOption. Only after all four pass does the
	 * version decide.
	 */
	public boolean isOptionLicensed(final char featureKey ) 
	{
		if ( null == license)
		{
			return false;
		}
		if ( !license.isValid() )
		{
			return false;
		}
		final String version = license.getVersion();
		if ( null == version)
		{
			return false;
		}
		final LicenseOption option = LicenseOption.toLicenseOption(featureKey);
		if ( null == option)
		{
			return false;
		}
		return LicenseOption.isLicensed(version,option);
	}
	/**
	 * Returns the value of the scoped parameter from the active profile.
	 * 
	 * @param name
	 * @param defaultScope
	 * @return the non-empty value
	 * @throws NotFoundException if the value is missing or empty
	 */
	public String getParameterValue(String name, String defaultScope) 
	throws NotFoundException
	{
		// Scope and name are joined with no separator, so the scope must carry its own; scope
		// "term." and name "rows" look up "term.rows" in the active profile.
		String value = getValue(defaultScope + name);
		if (value == null || "".equalsIgnoreCase(value)) 
		{
			throw new NotFoundException("Param " + name + " not found");
		}
		else 
		{
			return value;
		}
	}

	public String getParameterValue(String name, String defaultScope, String defaultval) 
	{
		String value = getValue(defaultScope + name);
		if (value == null || "".equalsIgnoreCase(value)) 
		{
			value = defaultval;
		}
		return value;
	}

	public PropertyChangeListener getPropertyChangeListener() 
	{
		return this;
	}
	/**
	 * Returns the UserSettings
	 * 
	 * @return I_LocalUserSettings
	 */
	public I_LocalUserSettings getUserSettings() 
	{
		return userSettings;
	}
	/* Return value of property from the active profile
	 */
	public String getValue ( String propertyName ) 
	{
		// With no active profile there is nothing to search, and the null returned here counts as
		// missing in getParameterValue.
		if(activeProfile!=null) 
		{
			return getValue(activeProfile, propertyName);
		}
		return null;
	}
	public String getValue( final String collection, final String key ) 
	{
		// Keys are lowercased to match readConfigProperties, which stores every key in lower case;
		// the collection name is passed on as given.
		final String keyNew = key.toLowerCase();
		// check preferences ; 
		String value = getUserSettingsValue(keyNew,collection);
		// A blank user setting is treated like none and falls through to the stored value.
		if ( null == value || value.trim().length() <1 )
		{
			value = getOriginValue(collection,keyNew);
		}
		return value;
	}
	/* Return original value of property without changes from user settings
	 * */
	public String getOriginValue( final String collection, final String key )
	{
		ConfigProperty property = getConfigProperty(collection,key);
		// An absent or empty stored value falls back to the defaults table, with an empty string
		// when the table lacks the key.
		if(property == null)
			return getDefaultValue(key,"");
		if ("".equals(property.getValue()))
			return getDefaultValue(key,"");
		return (String)property.getValue();
	}
	private String getUserSettingsValue(final String key,final String collectionName) 
	{
		// In author mode user settings are skipped, so getValue falls through to the stored
		// configuration.
		if (userSettings.containsKey(key,collectionName)
			&& !myApplContxt.isAuthorMode() )
		{
			return (String)userSettings.getObject(collectionName,key,String.class);
		} 
		else 
		{
			return null;
		}		
	}
	/**
	 * Look for value of property. Check prefs for that value first. If it's not there get value from config file.
	 * If no value configured - get it from default map.
	 * 
	 * @param collection
	 * @param key
	 * @param defaultval
	 * @return
	 */
	public String getValue( 
		final String collection, 
		final String key, 
		final String defaultval ) 
	{
		// The caller's fallback applies only when the whole chain of user setting, stored value
		// and default yields null or empty.
		String value = getValue(collection,key);
		if ( null == value || value.length()==0)
		{
			value = defaultval;
		}
		return value;
	}
	public String getWorkspaceConfigFileName() 
	{
		return workspaceConfigFileName;
	}
	public AbstractConfigComponent getWorkspaceConfiguration() 
	{
		return workspaceConfiguration;
	}

	private void initDefaultConfig() 
	{
		Properties localProps = null;
		getApplicationContext().setStateMessage("Load default configuration file ...");
		// use default configuration file
		final ClassLoader cl = getClass().getClassLoader();
		// Read from the classpath root. A missing resource or a read error leaves the defaults
		// empty or partly filled rather than failing construction.
		final InputStream propsResource = cl.getResourceAsStream(
				"default.6530.properties");
		if (propsResource == null) 
		{
			System.out.println("Could not load default config file: " 
					+ "default.6530.properties");
			localProps = new Properties();
		} else {
			localProps = new Properties();
			try 
			{
				localProps.load(propsResource);
			}
			catch (IOException e) 
			{
				System.out.println("Could not load default config file: " 
						+ "default.6530.properties" + "; " + e.getLocalizedMessage());
			}
		}
		setDefaultConfig(new ParamParser(localProps));
		getApplicationContext().setStateMessage("Load default configuration file - done");
	}

	public void initialize() 
	throws ConfigException 
	{
		// initialize license from parameter
		setLicense(getApplicationContext().getLicense());
		// initialize defaultconfig
		initDefaultConfig();
		// initialize workspace 
		initWorkspaceConfig();
	}
	private void initWorkspaceConfig() 
	throws ConfigException 
	{
		Properties workspaceConfigProperties = null;
		getApplicationContext().setStateMessage("Load workspace configuration file ...");
		try 
		{
			// Must run first: it sets the base URL and the file name that the profile loads below
			// rely on. A null spec leaves the name null, which gives an empty workspace.
			parseWorkspaceConfigFileURL(myApplContxt.getWorkspaceFileSpec());
		}
		catch (ConfigException e)
		{
			throw new ConfigException(
					"ERROR: workspace cannot be loaded: "+e.getLocalizedMessage());
		}
		if ( null == getWorkspaceConfigFileName()) 
		{
			workspaceConfigProperties = new Properties();
		}	
		else
		{
			try
			{
				workspaceConfigProperties = loadConfigFromFile(getWorkspaceConfigFileName());
			} 
			catch ( ConfigException e )
			{
				// An empty workspace is installed before rethrowing, so collection lookups find a
				// root instead of null if the caller carries on after the failure.
				setWorkspaceConfiguration(
						readConfigProperties(
								"workspace", new Properties()));
				throw new ConfigException(
						"ERROR: workspace cannot be loaded: "+e.getLocalizedMessage());
			}
		}
		// workspace was loaded without errors, create configuration objects for collections
		setWorkspaceConfiguration(
				readConfigProperties(
						"workspace", workspaceConfigProperties));
		getApplicationContext().setStateMessage("Load workspace configuration file - done");
	}

	public boolean isProtected(final String collection, final String key) 
	{
		ConfigProperty property = getConfigProperty(collection,key);
		if(null == property)
		{
			return false;
		}
		return property.isProtected();
	}

	/**
	 * A location that parses as a URL is used as is. Otherwise it is resolved against the
	 * workspace file URL, so a base ending in ".../cfg/ws.properties" with location "a.properties"
	 * gives ".../cfg/a.properties". With a null base, a location without a scheme fails and is
	 * reported as a ConfigException.
	 */
	private Properties loadConfigFromFile( String location ) throws ConfigException 
	{
		URL locationURL = null;
		try
		{
			locationURL = new URL(location);
		} 
		catch (MalformedURLException e) {}
		if ( null == locationURL)
		{ 
			// this profile is a file
			try 
			{
				locationURL = new URL(getConfigFilesURL(), location);
				location = locationURL.toExternalForm();
			}
			catch ( MalformedURLException e1 ) 
			{
				throw new ConfigException(e1.getLocalizedMessage());
			}
		}
		AbstractConfigFile configFile;
		try {
			// 2 selects the properties file type
			configFile = ConfigFileFactory.getConfigFile(
					location, 2 );
			return configFile.getProperties();
		} 
		catch (IOException e) 
		{
			throw new ConfigException (e.getLocalizedMessage());
		}
	}
	/**
	 * Splits the workspace file spec into the config files URL and the file name.
	 *  
	 * @param tmpURL
	 * @throws ConfigException
	 */
	private void parseWorkspaceConfigFileURL(String tmpURL) 
	throws ConfigException 
	{
		// With no spec, the base URL and the file name stay unset.
		if ( null == tmpURL)
		{
			return;
		}
		URL myURL = null;
		try 
		{
			myURL = new URL(tmpURL);
		} catch ( MalformedURLException mue ) 
		{
			// assume, that tmpURL is a local file, not an URL
			try 
			{
				// A spec that is not a URL is taken relative to the document base URL.
				myURL = new URL(myApplContxt.getDocumentBaseURL(),tmpURL);
			}
			catch ( MalformedURLException mf ) 
			{
				throw new ConfigException(mf.getLocalizedMessage()+" - "+tmpURL);
			}
		}
		// separate  file name from URL
		final String urlStr = myURL.toExternalForm();
		// Everything after the last slash is the file name: ".../cfg/ws.properties" gives
		// "ws.properties". A spec ending in "/" gives no name, and so an empty workspace. The base
		// URL keeps the full spec either way.
		final int posI = urlStr.lastIndexOf('/')+1;
		if ( posI < urlStr.length()) {
			setWorkspaceConfigFileName(urlStr.substring(posI));
		} else {
			setWorkspaceConfigFileName(null);
		}
		setConfigFilesURL(myURL);
	}
	public void propertyChange (PropertyChangeEvent evt) 
	{
		if ( evt.getNewValue() == null ) {
			return;
		}
		final String keyStr = evt.getPropertyName();

		if ( null == keyStr) {
			return;
		}
		// MainModel fires the active profile change under its plain name.
		if("changeActiveModel".equals(keyStr)) 
		{
			// The new value must be a session profile model, and its profile name becomes the
			// active profile.
			final I_SessionProfileModel model 
				= (I_SessionProfileModel)evt.getNewValue();
				setActiveProfile(model.getProfileName());
			return;
		}
		final String prefix1 = "updateConfiguration" + ".";
		// Other events are ignored unless the name starts with "updateConfiguration". The
		// substring below then drops that word and the one character after it, so
		// "updateConfiguration.hosts.port" leaves "hosts.port".
		if ( keyStr.indexOf("updateConfiguration") != 0 ) 
		{
			return;
		}
		final int preLen = prefix1.length();
		// A name with nothing after the prefix and separator carries no property and is only
		// logged.
		if ( keyStr.length() <= preLen) 
		{
			System.err.println(
					"ConfigurationContext.propertyChange() -  wrong key name <<"
					+ keyStr + ">>");
			return;
		}
		String propName = keyStr.substring(preLen);
		if ( null == evt.getNewValue()) {
			return;
		}
		boolean protectedValue = false;
		// "protected.coll.key" is stored as "coll.key", protected; other names, such as those of a
		// profile named "protectedhost", are kept whole.
		if ( propName.startsWith("protected.")) 
		{
			// strip the "protected" prefix
			final int posI = propName.indexOf('.');
			if ( posI > 0) {
				propName = propName.substring(posI+1);
				protectedValue = true;
			}
		}
		// The value is stored as its string form; setValue splits off the collection at the first
		// dot.
		setValue(propName,evt.getNewValue().toString(),protectedValue);
		return;
	}

	/**
	 * Builds a collection named rootName with one property per key, taking its description from
	 * the "description" key. Keys are lowercased. A "profile.<name>" key also loads the file its
	 * value names, builds a child collection from it with this same method and attaches it. If
	 * loading fails, the key is skipped entirely and gets no property. Profile names are recorded
	 * in the enumeration order of Properties, which is hash order, not file order.
	 */
	private AbstractConfigComponent readConfigProperties(final String rootName, final Properties props) 
	throws ConfigException {
		Properties properties = props;
		if ( null == properties) {
			properties = new Properties();
		}
		ParamParser pp = new ParamParser(properties);
		ConfigPropertiesCollection root
		= new ConfigPropertiesCollection(rootName, "",pp.getString("description",""));
		// Create node for each property in the list
		Enumeration keys = properties.keys();
		String key,values, keyTmp;
		int posi;
		final ArrayList profiles = new ArrayList();
		while(keys.hasMoreElements()) {
			key = (String)keys.nextElement();
			values = pp.getString(key,"");
			// Check if the value is a URL to another property file
			keyTmp = key.toLowerCase();
			key = keyTmp;
			if(key.startsWith("profile.")) 
			{
				posi = "profile.".length();
				final String profileName = key.substring(posi);
				try 
				{
					getApplicationContext().setStateMessage(
							"Load session profile configuration file: "+profileName +" ... ");
					// After a successful load the "profile.<name>" property is still added below;
					// it is the entry removeProfile later deletes.
					root.add(readConfigProperties(profileName, loadConfigFromFile(values)));
					profiles.add(profileName);
					getApplicationContext().setStateMessage(
							"Load session profile configuration file - done: "+profileName);
				} 
				catch ( ConfigException e ) 
				{
					getApplicationContext().setStateMessage(
							"ERROR: session profile cannot be loaded: "+e.getLocalizedMessage());
					continue;
				}
			}
			root.add(new ConfigProperty(key, values,""));
		}
		// The stored name list is replaced only when at least one profile loaded, so a file
		// without profile entries keeps the list already set.
		if ( profiles.size() > 0) {
			String[] orderedProfiles = new String[profiles.size()];
			for ( int i = 0; i < profiles.size(); i++) {
				orderedProfiles[i] = (String)profiles.get(i);
			}
			setProfileNames(orderedProfiles);
		}
		return root;
	}

	public void setActiveProfile(String string) 
	{
		activeProfile = string;
	}
	public void setConfigFilesURL(URL url) 
	{
		configFilesURL = url;
	}

	public void setDefaultConfig(ParamParser parser) 
	{
		defaultConfig = parser;
	}
	public void setLicense( final License license )
	{
		this.license = license;
	}
	public void setProfileNames(String[] strings) 
	{
		profileNames = strings;
	}

	/**
	 * Splits at the first dot: "hosts.port" goes to collection "hosts" with key "port". A name
	 * with no dot gives index -1, so it goes to "workspace" and substring(0) keeps it whole.
	 */
	private void setValue( String name, Object value, boolean isProtected) 
	{
		if ( null == name) {
			return;
		}
		// determine collection
		final int posI = name.indexOf('.');
		String collection = "workspace";
		if ( posI > 0) {
			collection = name.substring(0,posI);
		}
		setValue (collection, name.substring(posI+1),value,isProtected);
	}

	/**
	 * The baseline is the stored value, or the default when no property exists. A value equal to
	 * it ignoring case is dropped, and the protection flag is left unchanged. Otherwise an
	 * existing property is updated, or a new one is added to the named collection. An error while
	 * adding, including a collection that does not exist, is only printed, and the flag is still
	 * set on the new property.
	 */
	public void setValue( final String collection, final String name, final Object obj, final boolean isProtected) 
	{
		final String value = String.valueOf(obj);
		String defaultValue = "";

		final String key = name;
		ConfigProperty property = getConfigProperty(collection,key);
		if ( property == null) 
		{
			defaultValue = getDefaultValue(key,"");
		} else 
		{
			defaultValue = (String)property.getValue(); 
		}
		if( defaultValue.equalsIgnoreCase(value))
		{
			return;
		}
		if(property==null) 
		{
			property = new ConfigProperty(key, value,"");
			ConfigPropertiesCollection col = getConfigPropertiesCollection(collection);
			try
			{
				col.add(property);
			} 
			catch ( Exception e ) 
			{
				System.out.println(this.getClass().getName()+".setValue() - "+e.getLocalizedMessage());
			}
		}
		else 
		{
			property.setValue(obj);
		}
		property.setProtected(isProtected);
	}
	
	/**
	 * Takes keys from the collection's own properties, or from the defaults when it has none,
	 * whose first search.length() characters equal search ignoring case; "color." matches
	 * "Color.fg" but not "colo". Each match then takes its resolved value from getValue when that
	 * is non-empty, so user settings and defaults override the raw entry. The TreeMap returns the
	 * keys sorted.
	 */
	public TreeMap<String,String> getValues(final String scope, final String search)
	{
		final TreeMap<String,String> result = new TreeMap<String,String> ();
		
		final ConfigPropertiesCollection collection = getConfigPropertiesCollection(scope);
		Properties candidates = collection.getCollectionProperties();
		if(null == candidates)
		{
			candidates = defaultConfig.getProperties();
		}
		if ( null == candidates )
		{
			return result;
		}
		String key = null, value = null, collValue = null;
		final Enumeration enumeration = candidates.keys();
		while( enumeration.hasMoreElements() )
		{
			key = (String)enumeration.nextElement();
			final int posi = search.length();
			if ( key.length() < posi )
			{
				continue;
			}
			value = key.substring(0,posi);
			if ( value.equalsIgnoreCase(search))
			{
				result.put(key,(String)candidates.get(key));
			}
		}
		value = null;
		key = null;
		// Replacing the value of an existing key is not a structural change, so this iterator
		// stays valid during the puts.
		Iterator<String> it = result.keySet().iterator();
		while ( it.hasNext() )
		{
			key = it.next();
			collValue = getValue(scope,key);
			if ( null == collValue || collValue.length() < 1) 
			{
				continue;
			}
			result.put(key, collValue);
		}
		return result;
	}
	public void setWorkspaceConfigFileName(String string) 
	{
		workspaceConfigFileName = string;
	}

	public void setWorkspaceConfiguration(AbstractConfigComponent component) 
	{
		workspaceConfiguration = component;
	}

	public String toString() 
	{
		return getWorkspaceConfiguration().toString();
	}
	/* Get all keys defined in the DEFAULT CONFIG.
	 *
	 *  key = classname.option
	 *  value = value of option of classname 
	 *  */
	public Set<Object> keySet()
	{
		// Keys come only from the classpath defaults, not from the workspace or the profiles.
		return defaultConfig.getProperties().keySet();
	}
}
