package com.soltenor.j6530.config;

import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Properties;

/**
 * <h1>ConfigProperty class</h1>
 * <br>
 * a ConfigProperty can have PropertyChangeListeners
 * <p>
 * this class is only intended to hold config properties and is a single Node
 */
public class ConfigProperty extends AbstractConfigComponent {

	/**
	 * Listeners are only stored; nothing in this class notifies them when the value changes.
	 */
	ArrayList<PropertyChangeListener> listeners = null;

	public ConfigProperty(String componentName, Object theValue, String componentDesc) {
		//do not mind about: this.setName(componentName)...is done by super(...)
		//calls the super-constructor all the way to AbstractConfigComponent 
		super(componentName, theValue, componentDesc);
		// Created after super so add and remove of listeners never hit a null list.
		listeners = new ArrayList<PropertyChangeListener>();
	}

	/**
	 * This method adds a PropertyChangeListener.
	 * @param listener the listener to add
	 */
	public void addPropertyChangeListener(PropertyChangeListener listener) {
		listeners.add(listener);
	}

	/**
	 * This method removes a PropertyChangeListener.
	 * @param listener the listener to remove
	 */
	public void removePropertyChangeListener(PropertyChangeListener listener) {
		// A listener that was never added is ignored silently.
		if(!listeners.remove(listener)) {
			//add something to complain what cannot be removed
		}
	}

	public Iterator<AbstractConfigComponent> createIterator() {
		// A leaf has no children, so it returns an iterator that is expected to be empty.
		return new NullIterator();
	}

	/**
	 * This method returns a one-line description of this property:
	 * parent, name, value, description and the protected flag.
	 * @return the description of this property
	 */
	public String toString() {
		StringBuffer theBuf = new StringBuffer();
        theBuf
                .append("           - " + this.parent);
        theBuf
                .append(" / " + this.name + "=" + this.value.toString());
        theBuf
                .append(" / " + this.description);
        theBuf
                .append(" / " + String.valueOf(this.isProtected));
        return theBuf.toString();
	}
	
	/**
	 * A single property is a leaf within the tree and holds no collection.
	 * @return always null
	 */
	public Properties getCollectionProperties() {
		// Callers must check for null; getCollectionProperties on a collection never returns null.
		return null;
	}

}
