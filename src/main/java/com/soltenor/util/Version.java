package com.soltenor.util;

/**
 * Version of a component: the class name and the implementation version of its package.
 */
public class Version {

  private final String text;

  public Version(Class<?> c) {
    Package p = c.getPackage();
    String v = (p == null) ? null : p.getImplementationVersion();
    text = c.getName() + " " + ((v == null) ? "(development)" : v);
  }

  @Override
  public String toString() {
    return text;
  }

}
