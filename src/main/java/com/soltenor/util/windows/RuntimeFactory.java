/*
 * Holds one shared, replaceable Runtime, so setRuntime changes what every later getRuntime caller
 * receives.
 */
package com.soltenor.util.windows;

public class RuntimeFactory {

  private static Runtime runtime = new RuntimeImplJava();

  public static void setRuntime(Runtime aRuntime) {
    runtime = aRuntime;
  }

  public static Runtime getRuntime() {
    return runtime;
  }
}
