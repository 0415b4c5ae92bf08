package com.soltenor.util;

/**
 * An observable that notifies its observers on every call of notifyObservers, without a separate
 * setChanged.
 */
public class Observable extends java.util.Observable {

  @Override
  public void notifyObservers(Object arg) {
    // java.util.Observable notifies only after setChanged, so setting the flag here makes every
    // call notify.
    setChanged();
    super.notifyObservers(arg);
  }

}
