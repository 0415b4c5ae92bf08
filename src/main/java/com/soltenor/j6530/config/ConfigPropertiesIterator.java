package com.soltenor.j6530.config;

import java.util.Iterator;
import java.util.Stack;

/**
 * <h1>ConfigPropertiesIterator class</h1>
 * <br>
 * standard implementation for all iterated objects, walks nested collections depth first
 */
public class ConfigPropertiesIterator implements Iterator<AbstractConfigComponent> 
{
	/**
	 * Each stack entry is the iterator of one nesting level; the top is the deepest level still
	 * being walked.
	 */
	Stack<Iterator<AbstractConfigComponent>> stack = new Stack<Iterator<AbstractConfigComponent>>();
	
	public boolean hasNext() 
	{
		// Nothing in the shown code pushes a first iterator, so with an empty stack hasNext is
		// false and next returns null.
		boolean returnValue = false;
		
		//feststellen ob noch elemente vorhanden sind
		if (stack.empty()) 
		{
			returnValue = false;
		} else {
			//mal schauen, ob wir hier noch ein element finden
			if (!stack.peek().hasNext()) 
			{
				//aktueller Iterator ist erschoepft, also vom Stack nehmen
				stack.pop();
				// Recurses after popping an exhausted level so iteration resumes in the enclosing
				// collection.
				returnValue = hasNext();
			} else {
				returnValue = true;
			}
		}
		return returnValue;
	}

	public AbstractConfigComponent next() 
	{
		AbstractConfigComponent returnValue;
		if (this.hasNext()) 
		{
//			 muss gleich auf das tiefste iterierte element gehen
			AbstractConfigComponent obj = stack.peek().next();

			//falls wir jetzt auf eine neue liste stossen, dann mehr ketten anfuegen
			if (obj instanceof ConfigPropertiesCollection) 
			{
				// A collection is returned first and its children follow on the next calls, giving
				// a pre-order walk.
				stack.push(obj.createIterator());
			}
			returnValue = obj;
		} else {
			// Returns null at the end instead of throwing NoSuchElementException.
			returnValue = null;
		}
		
		return returnValue;
		
	}

	/**
	 * Does nothing, so elements cannot be removed through this iterator.
	 */
	public void remove() 
	{
		
	}

}
