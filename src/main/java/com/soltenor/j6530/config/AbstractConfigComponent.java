package com.soltenor.j6530.config;

import java.beans.PropertyChangeListener;
import java.util.Iterator;
import java.util.Properties;

/**
 * <h1>AbstractConfigComponent class</h1>
 */
public abstract class AbstractConfigComponent {
	
		/**
		 * Fields are protected so subclasses such as ConfigPropertiesCollection and ConfigProperty
		 * read them directly in toString and add.
		 */
		protected String name = null;
		protected String description = null;
		protected Object value = null;
		protected String parent = null;
		/**
		 * The constructor calls setName, which always overwrites this flag, so the initial true
		 * never survives construction.
		 */
		protected boolean isProtected  = true;
		
		/**
		 * Counts additions only; ConfigPropertiesCollection.remove does not decrement it, so it
		 * can exceed the real child count.
		 */
		protected int length = 0;

	/**
	 * componentName must not be null, because setName calls toLowerCase on it.
	 */
	public AbstractConfigComponent(String componentName, Object theValue, String componentDesc) {
	super();
	this.setName(componentName);
	this.setValue(theValue);
	this.setDescription(componentDesc);
	}
	
	/**
	 * This method adds a config component.<br>
	 * This method defaults to throwing an UnsupportedOperationException
	 * @param AbstractConfigComponent to add
	 * @throws ConfigException
	 */
	public void add(AbstractConfigComponent component) throws ConfigException  {
		throw new UnsupportedOperationException();
	}
	
	/**
	 * This method removes the specified configuration component. <br>
	 * This method defaults to throwing an UnsupportedOperationException
	 * @param ConfigComponent to remove
	 */
	public void remove(AbstractConfigComponent component){
		throw new UnsupportedOperationException();
	}
	
	/**
	 * This method gets a child.<br>
	 * This method defaults to throwing an UnsupportedOperationException
	 * @param index int of config component
	 * @return AbstractConfigComponent reference to the specified index
	 */
	public AbstractConfigComponent getChild(int intIndex) {
		throw new UnsupportedOperationException();
	}

	/**
	 * This method gets a collection of Properties for a given index.<br>
	 * This method defaults to throwing an UnsupportedOperationException
	 * @param index int of config component collection
	 * @return AbstractConfigComponent reference to the specified index
	 */
	public AbstractConfigComponent getCollection(int intIndex) {
		throw new UnsupportedOperationException();
	}

	public abstract Properties getCollectionProperties();

	public abstract Iterator<AbstractConfigComponent> createIterator();
	
	/**
	 * This method adds a PropertyChangeListener.<br>
	 * This method defaults to throwing an UnsupportedOperationException
	 * @param listener the listener to add
	 */
	public void addPropertyChangeListener(PropertyChangeListener listener) {
		throw new UnsupportedOperationException();
	}

	/**
	 * This method removes a PropertyChangeListener.<br>
	 * This method defaults to throwing an UnsupportedOperationException
	 * @param listener the listener to remove
	 */
	public void removePropertyChangeListener(PropertyChangeListener listener) {
		throw new UnsupportedOperationException();
	}
	
	/**
	 * This method gets the number of elements coontained in the collection
	 * @return int the number of objects contained in the collection
	 */
	public int length() {
		return length;
	}
	
	/**
	 * This method adds a property to the length member.
	 */
	public void addToLength() {
		length++;
	}
	
	public String getName() {
		return name;
	}
	
	/**
	 * This method sets the name of the config component.<br>
	 * If the property <code>name</code> contains <code>protected</code>
	 * then the <code>name</code> property is modified and the <code>isProtected</code>
	 * is set to<code>true</code>
	 * @param name The name to set
	 */
	public void setName(String componentName) {
		//replace all uppercase chars
		String strTmp = componentName.toLowerCase();
		// Matches the prefix "protected." of the lower-cased name, then drops those 10
		// characters. For example "Protected.Port" becomes "port" with isProtected true; other
		// names are kept whole.
		if(strTmp.startsWith("protected.")) {
			setProtected(true);
				this.name = strTmp.substring("protected".length() +1);
		} else {
			// Unprotected names are still stored lower-cased, so lookups by name must use lower
			// case or ignore case.
			this.name = strTmp;
			setProtected(false);
		}
	}
	
	public String getDescription() {
		return description;
	}

	public void setDescription(String componentDesc) {
		this.description = componentDesc;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object componentValue) {
		this.value = componentValue;
	}

	public boolean isProtected() {
		return isProtected;
	}

	public void setProtected(boolean componentIsProtected) {
		this.isProtected = componentIsProtected;
	}

	public String getParent() {
		return parent;
	}

	public void setParent(String componentParent) {
		this.parent = componentParent;
	}
		
	/**
	 * Base components render as an empty string; subclasses override this with their own
	 * description.
	 */
	public String toString() {
		return "";
	}
}
