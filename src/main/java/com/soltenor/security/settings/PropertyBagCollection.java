/*
 * Wraps a collection supplied by a subclass and turns its mutating methods into change events
 * under one property name. An added element fires old null and new element, and a removed one
 * fires old element and new null. retainAll, clear and applyDataOf reduce to these calls, so
 * listeners see one event per element. The backing type decides ordering and duplicates.
 */
package com.soltenor.security.settings;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;

public class PropertyBagCollection<T> extends PropertyBag implements Collection<T>
{
    private Collection<T> _M_data = null;
    private String _M_property_name = "";

    protected PropertyBagCollection(String property_name, Collection<T> collection)
    {
        // The collection is kept by reference, so the subclass's Vector or HashSet is the backing
        // store.
        _M_data = collection;
        _M_property_name = property_name;
    }

    protected Collection<T> getData() { return _M_data; }

    public T at(int index)
    {
        return (T)(_M_data.toArray())[index];
    }

    public void applyValuesOf(PropertyBagCollection<? extends T> collection)
    {
        // The source's property name is adopted too, so later events carry that name.
        _M_property_name = collection._M_property_name;
        applyDataOf(collection._M_data);
    }

    /** Makes this collection hold exactly the given elements, firing an event for each change. */
    public void applyDataOf(Collection<? extends T> collection)
    {
        // Removing non-members first and then adding the missing ones fires a remove event for
        // each dropped element and an add event for each new one; the contains check keeps
        // duplicates in the source from being added twice.
        retainAll(collection);
        for(Object obj : collection)
        {
            if(!contains(obj))
            {
                add((T)obj);
            }
        }
    }

    /* ***************************************************************************************************************
     * Collection authority follows beneath
     * ***************************************************************************************************************/

    public Iterator<T> iterator()
    {
        return _M_data.iterator();
    }

    public boolean add(T element)
    {
        boolean result = _M_data.add(element);
        // The event fires even when the backing add returns false, for example a duplicate in a
        // HashSet.
        firePropertyAdded(element);
        return result;
    }

    public long count() { return _M_data.size(); }

    public boolean removeAll()
    {
        Object[] all_elements = _M_data.toArray();
        // Removals walk a snapshot array because remove changes the backing collection during the
        // loop; the result is true only if each removal succeeded.
        boolean removed_all = true;
        for(int idx = 0; idx < all_elements.length; idx++)
        {
            removed_all &= remove(all_elements[idx]);
        }
        return removed_all;
    }

    public Object[] elements()
    {
        return toArray();
    }

    public void change(Object old_value, Object new_value)
    {
        firePropertyChange(_M_property_name, old_value, new_value);
    }

    public boolean addAll(Collection<? extends T> collection)
    {
        boolean result = _M_data.addAll(collection);
        if(result) firePropertyCollectionAdded(collection);
        return result;
    }

    public void clear()
    {
        // A copy is passed because removeAll fires one event per element of its argument, and the
        // backing collection itself would already be empty by then.
        removeAll(new LinkedList<T>(_M_data));
    }

    public boolean contains(Object element)
    {
        return _M_data.contains(element);
    }

    public boolean containsAll(Collection<?> collection)
    {
        return _M_data.containsAll(collection);
    }

    public boolean isEmpty()
    {
        return _M_data.isEmpty();
    }

    public boolean removeAll(Collection<?> collection)
    {
        boolean result = _M_data.removeAll(collection);
        if(result) firePropertyCollectionRemoved(collection);
        return result;
    }

    public boolean retainAll(Collection<?> collection)
    {
        // Elements to drop are collected first and removed afterwards, since removing while
        // iterating the backing collection would throw ConcurrentModificationException.
        Collection _delete = new LinkedList();
        for(Object obj : _M_data)
        {
            if(!collection.contains(obj)) _delete.add(obj);
        }
        return removeAll(_delete);
    }

    public int size() { return _M_data.size(); }

    public Object[] toArray() { return _M_data.toArray(); }

    public boolean remove(Object element)
    {
        boolean result = _M_data.remove(element);
        if(result) firePropertyRemoved(element);
        return result;
    }

    public void firePropertyAdded(Object element)
    {
        firePropertyChange(_M_property_name, null, element);
    }

    public void firePropertyRemoved(Object element)
    {
        firePropertyChange(_M_property_name, element, null);
    }

    public void firePropertyCollectionAdded(Collection<?> collection)
    {
        for(Object obj : collection) firePropertyAdded(obj);
    }

    public void firePropertyCollectionRemoved(Collection<?> collection)
    {
        for(Object obj : collection) firePropertyRemoved(obj);
    }

    public <E> E[] toArray(E[] elements)
    {
        return _M_data.toArray(elements);
    }
}
