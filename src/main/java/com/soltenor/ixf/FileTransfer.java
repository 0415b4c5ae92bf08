/*
 * Declares the put, get and cwd operations of a file transfer client.
 */
package com.soltenor.ixf;

import java.io.IOException;

public interface FileTransfer {

  public void put(String from, String to) throws IOException;
  public void get(String from, String to) throws IOException;
  public void cwd();

}
