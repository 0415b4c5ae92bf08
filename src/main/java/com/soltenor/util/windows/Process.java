/*
 * Abstracts a running process down to reading its output stream.
 */
package com.soltenor.util.windows;

import java.io.InputStream;

public interface Process {

  public abstract InputStream getInputStream();
}
