/*
 * Gives settings objects bound-property support. Listeners register per property name, and the
 * typed firePropertyChange overloads build a PropertyChangeEvent with this bag as source only when
 * the old and new values differ. Each event then goes to one shared PropertyChangeSupport. The
 * primitive overloads box their values, so listeners always receive objects.
 */
package com.soltenor.security.settings;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

public class PropertyBag
{
    private PropertyChangeSupport _M_change_support = new PropertyChangeSupport(this);

    private PropertyChangeSupport changeSupport() { return _M_change_support; }

    public void addPropertyChangeListener(String property_name, PropertyChangeListener listener) { _M_change_support.addPropertyChangeListener(property_name, listener); }

    public void removePropertyChangeListener(String property_name, PropertyChangeListener listener) { _M_change_support.removePropertyChangeListener(property_name, listener); }

    public void firePropertyChange(String property_name, Object old_value, Object new_value)
    {
        // Values that are equal by equals, or both null, produce no event, while null against a
        // value does.
        if(!equal(old_value, new_value))
        {
            firePropertyChange(new PropertyChangeEvent(this, property_name, old_value, new_value));
        }
    }

    public void firePropertyChange(String property_name, short old_value, short new_value)
    {
        if(old_value == new_value) return;
        // Shorts are widened to Integer, so a listener sees an Integer rather than a Short.
        firePropertyChange(new PropertyChangeEvent(this, property_name, Integer.valueOf(old_value), Integer.valueOf(new_value)));
    }

    public void firePropertyChange(String property_name, int old_value, int new_value)
    {
        if(old_value == new_value) return;
        firePropertyChange(new PropertyChangeEvent(this, property_name, old_value, new_value));
    }

    public void firePropertyChange(String property_name, long old_value, long new_value)
    {
        if(old_value == new_value) return;
        firePropertyChange(new PropertyChangeEvent(this, property_name, old_value, new_value));
    }

    public void firePropertyChange(String property_name, boolean old_value, boolean new_value)
    {
        if(old_value == new_value) return;
        firePropertyChange(new PropertyChangeEvent(this, property_name, old_value, new_value));
    }

    /**
     * Every overload ends here, and a caller may also pass a prebuilt event, which skips the
     * equality check.
     */
    public void firePropertyChange(PropertyChangeEvent event)
    {
        changeSupport().firePropertyChange(event);
    }

    /**
     * Null-tolerant equality: null equals only null, otherwise obj1.equals decides.
     */
    private boolean equal(Object obj1, Object obj2)
    {
        if(obj1 == null) if(obj2 == null) return true;
                         else return false;
        return obj1.equals(obj2);
    }
}
