package com.soltenor.io;

import java.io.File;

/**
 * A file with an empty path, standing for "no file".
 */
public class NullFile extends File {

  private static final long serialVersionUID = 1L;

  public NullFile() {
    // With an empty path exists() is false and getAbsoluteFile() is the current directory.
    super("");
  }

}
