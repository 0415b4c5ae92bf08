package com.soltenor.j6530.config;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Properties;

/**
 * <h1>ConfigPropertiesCollection class</h1>
 * <p>
 * This is NOT abstract, cause its possible to have Collections within collections (e.g. configprofiles within configprofiles)
 * and to have own methods for adding and deleting... 
 * <p>
 * the goal is to enable iterating all or only the first level of Configprofile-Objects
 */
public class ConfigPropertiesCollection extends AbstractConfigComponent {
	/**
	 * Holds children in insertion order; getChild indexes into this list.
	 */
	protected ArrayList<AbstractConfigComponent> configPropertiesComponents = new ArrayList<AbstractConfigComponent>();

//constructor
	public ConfigPropertiesCollection(String componentName, Object theValue, String componentDesc) {
		//calls the super-constructor all the way to AbstractConfigComponent 
		super(componentName, theValue, componentDesc);
	}

	/**
	 * This method adds a config component.<br>
	 * @param AbstractConfigComponent to add
	 * @throws ConfigException
	 */
	public void add(AbstractConfigComponent component) throws ConfigException  {
		// it should NOT be possible to override a current value,
		// so a component with an already known name is rejected
		if (isComponentAlreadyAvailable(component) ) {
			// Duplicate names are rejected case-insensitively, see isComponentAlreadyAvailable.
			throw new ConfigException("Cannot add " + component.toString() + " \nbecause it is always available");
		} else {
			// The child records only the parent's name, not a reference to the parent.
			component.setParent(this.name);
			configPropertiesComponents.add(component);
			//extend the index
			addToLength();
		}
	}
	
	/**
	 * This method removes the specified configuration component. <br>
	 * @param ConfigComponent to remove
	 */
	public void remove(AbstractConfigComponent component) {
		// Removal relies on equals, which components do not override, so only the same instance is
		// removed. The length counter is left unchanged.
		configPropertiesComponents.remove(component);
		//this trims the array
		configPropertiesComponents.trimToSize();
	}
	
	public AbstractConfigComponent getChild(int intIndex)
	{
		AbstractConfigComponent theReturnValue = null;

		// Any index at or past the end yields null instead of throwing; a negative index still
		// throws from ArrayList.get.
		if (intIndex >= configPropertiesComponents.size()) 
		{
			theReturnValue = null;
		} else {
			//return that stuff, which was under the intIndex place
			theReturnValue = configPropertiesComponents.get(intIndex);

		}
		return theReturnValue;
	}

	public String toString() {
		StringBuffer theBuf = new StringBuffer();
		theBuf
		.append("Profile: " + this.name);
		// Throws NullPointerException when the collection was built with a null value.
		theBuf.append(" = " + this.value.toString());
		theBuf
		.append(" / " + this.description);
		theBuf
		.append(" / is protected: " + String.valueOf(this.isProtected));
		//do the loop
		Iterator theIterator = configPropertiesComponents.iterator();
		AbstractConfigComponent fileComponent;
		//always until there exists more elements in the list
		while (theIterator.hasNext()) 
		{
			//let the component build the String
			fileComponent = (AbstractConfigComponent)theIterator.next();
			// Nested collections print recursively, one child per CRLF-separated line.
			theBuf.append("\r\n" + fileComponent.toString());			
		}
		return theBuf.toString();
	}
	
	public Iterator<AbstractConfigComponent> createIterator() {
		return configPropertiesComponents.iterator();
	}


    /*
     * checks whether a component has already an equal key within the list 
     *  
     */
    private boolean isComponentAlreadyAvailable(AbstractConfigComponent component) {
		Iterator<AbstractConfigComponent> theIterator = configPropertiesComponents.iterator();
		// the given Key to lookup
		String intChkKey = component.getName();
		boolean ret = false;

        // A null name is never treated as a duplicate, though names built through setName cannot
        // be null.
        if (intChkKey == null)
        {
        	//if given Key is null this should be allowed
			return ret;
        }
        
		//always until there exists more elements in the list
		while (theIterator.hasNext()) 
		{
			AbstractConfigComponent fileComponent = theIterator.next();
		    // Comparison ignores case, so "Port" and "port" count as the same key.
		    if (fileComponent.getName().equalsIgnoreCase(intChkKey))
		    {
				ret = true;
				break;
		    }
		}
		return  ret	;    
    }

    
    /*
     * collects the direct properties of this collection; nested collections are skipped
     */
    public Properties getCollectionProperties()
    {
		Iterator theIterator = this.createIterator();
    	Properties props = new Properties();
    	    			
		while (theIterator.hasNext()) 
		{
			Object theObj =  theIterator.next();
			
			// Only direct leaves are collected; nested collections and their children are skipped.
			if (theObj instanceof ConfigPropertiesCollection) 
			{
				continue;
			} else {
				// Any other child is cast to ConfigProperty; a different subclass would throw
				// ClassCastException.
				if (((ConfigProperty)theObj).isProtected()) 
				{
					//protected names get the prefix back
					props.put("protected." + ((ConfigProperty)theObj).getName(), 
								((ConfigProperty)theObj).getValue());
					
				} else {
					//standard names
					props.put(((ConfigProperty)theObj).getName(), 
								((ConfigProperty)theObj).getValue());
				}        	
			}
		}			    	
		return props;
    }
        
    /*
     * this duplicates a ConfigPropertiesCollection under a new name; leaf children are copied as new
     * ConfigProperty objects and nested collections are duplicated with their children.
     */
    public Object duplicate(String duplicateName)
    {
    	AbstractConfigComponent returnValue;
    	
    	// The new name passes through setName, so a name starting with "protected." marks the copy
    	// protected.
    	returnValue = new ConfigPropertiesCollection(duplicateName, this.getValue() , this.getDescription());
		Iterator theIterator = this.createIterator();
    	    			
		while (theIterator.hasNext()) 
		{
			AbstractConfigComponent theObj =  (AbstractConfigComponent)theIterator.next();
			try {
				if (theObj instanceof ConfigPropertiesCollection) {
					ConfigPropertiesCollection tmpColl = (ConfigPropertiesCollection)((ConfigPropertiesCollection)theObj).duplicate(theObj.getName());
					tmpColl.setProtected(theObj.isProtected());
					returnValue.add(tmpColl);
					continue;
				}
				ConfigProperty tmpProp;
				// Leaf children are rebuilt as ConfigProperty objects; nested collections are
				// duplicated with their children above.
				tmpProp = new ConfigProperty(theObj.getName(), theObj.getValue(), theObj.getDescription());
				// Set after construction because the constructor derives the flag from the
				// already-stripped name, which would otherwise reset it to false.
				tmpProp.setProtected(theObj.isProtected());
				returnValue.add(tmpProp);
			} catch (ConfigException e1) {
				//do nothing
			}
		}			    	
		return returnValue;
    }
}
