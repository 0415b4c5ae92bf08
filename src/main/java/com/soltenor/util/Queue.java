/*
 * A first-in first-out queue built on Vector: put and add append at the end, while peek and get
 * work on index 0.
 */
package com.soltenor.util;

import java.util.Vector;

public class Queue extends Vector
{
  private static final long serialVersionUID = 3415457630695187924L;

  public Queue ()
  {
    super ();
  }
  
  public Queue (int start)
  {
    super (start);
  }
  
  public Object put (Object o)
  {
    addElement (o);
    return o;
  }
  
  public void add (Queue q)
  {
    int array_size = q.size();
    // Elements of q are appended from its first element to its last, so q's order is kept
    // here.
    for (int i=0; i < array_size; i++)
    {
      Object o = q.elementAt (i);
      addElement (o);
    }
  }
  
  public Object get ()
  {
    // peek runs first, so an empty queue throws EmptyQueueException before removeElementAt is
    // reached.
    Object obj = peek();
    removeElementAt(0);
    return obj;
  }

  public Object peek ()
  {
    if (this.size() == 0)
    {
      throw new EmptyQueueException();
    }

    return elementAt (0);
  }

  public boolean empty ()
  {
    return this.size() == 0;
  }

  public int search (Object o)
  {
    // The index counts from the head, so 0 means the next get returns an element equal to o.
    int i = this.indexOf (o, 0);
    if (i >= 0)
    {
      return i;
    }
    return -1;
  }  
}
