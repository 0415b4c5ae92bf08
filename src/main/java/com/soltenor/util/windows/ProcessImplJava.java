/*
 * Wraps a java.lang.Process so callers read its standard output through the Process interface.
 */
package com.soltenor.util.windows;

import java.io.InputStream;

public class ProcessImplJava implements Process {

  private java.lang.Process javaProcess;

  public ProcessImplJava(java.lang.Process process) {
    this.javaProcess = process;
  }

  public InputStream getInputStream() {
    return javaProcess.getInputStream();
  }

}
