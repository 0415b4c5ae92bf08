package com.soltenor.j6530.config;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * An iterator over no components, for the leaves of the configuration tree.
 */
public class NullIterator implements Iterator<AbstractConfigComponent> {

  /**
   * Always empty: hasNext() is false, and next() throws as the Iterator contract requires.
   */
  public boolean hasNext() {
    return false;
  }

  public AbstractConfigComponent next() {
    throw new NoSuchElementException();
  }

  public void remove() {
    throw new UnsupportedOperationException();
  }

}
