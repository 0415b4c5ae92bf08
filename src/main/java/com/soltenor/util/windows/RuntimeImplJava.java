/*
 * Runs a command line through java.lang.Runtime.exec and wraps the started process as a Process.
 */
package com.soltenor.util.windows;

import java.io.IOException;

public class RuntimeImplJava implements Runtime {
  public Process exec(String command) throws IOException {
    java.lang.Process process = java.lang.Runtime.getRuntime().exec(command);
    return new ProcessImplJava(process);
  }
}
