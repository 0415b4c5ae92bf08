/*
 * Abstracts running a command so callers get back a Process to read its output.
 */
package com.soltenor.util.windows;

import java.io.IOException;

public interface Runtime {
  public Process exec(String command) throws IOException;
}
