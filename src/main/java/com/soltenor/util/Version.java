package com.soltenor.util;

/**
 * Version of a component: the class name and the implementation version of its package.
 */
public class Version {

  private final String text;

  public Version(Class<?> c) {
    // This is null when no manifest gives the package an Implementation-Version.
    String v = c.getPackage().getImplementationVersion();
    text = c.getName() + " " + ((v == null) ? "(development)" : v);
  }

  @Override
  public String toString() {
    return text;
  }

}
