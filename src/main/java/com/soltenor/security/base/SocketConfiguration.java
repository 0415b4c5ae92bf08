package com.soltenor.security.base;

import com.soltenor.log.ILogger;
import com.soltenor.security.ssl.net.Context;

import java.net.Socket;
import java.net.SocketException;

/**
 * configuration for socket-wide parameters.
 */

public class SocketConfiguration
{

  /**
   * Method compares the established socket-buffer sizes to the given minimum.
   * In case the actual socket buffers are less than the minimum
   * the sockets send and recv databuffers are adapted.
   */
  public void requestMinBufferSizesFor(Socket s, int minBufferSize)
  {
    // A null socket or a negative minimum leaves the socket untouched; a negative minimum matches
    // the "not set" value of SecurityParamBean.
    if (s == null) return ;
    if (minBufferSize < 0) return ;

    // get the logger
    ILogger logger = Context.logger.getLogger("FACT");
    logger.debug("min socket buffer sizes: ", "reqested min: " + minBufferSize);

    // Send and receive are tried separately so that a failure on one still lets the other be
    // raised.
    try {
      // Buffers are only enlarged, never shrunk. The platform may treat the new size as a hint, so
      // the sizes logged below can differ from the request.
      if (s.getSendBufferSize() < minBufferSize) {
        s.setSendBufferSize(minBufferSize);
      }
    }
    catch (SocketException ex) {
      logger.warning("min socket buffer sizes: ", "increasing send buffer failed with: " + ex.getMessage());
    }
    try {
      if (s.getReceiveBufferSize() < minBufferSize) {
        s.setReceiveBufferSize(minBufferSize);
      }
    }
    catch (SocketException ex) {
      logger.warning("min socket buffer sizes: ", "increasing recv buffer failed with: " + ex.getMessage());
    }
    // logging
    try {
      // debug logging
      logger.debug("min socket buffer sizes: ", "actual send buffer size: " + s.getSendBufferSize());
      // Reading the sizes back only feeds debug output, so a failure here is ignored.
      logger.debug("min socket buffer sizes: ", "actual recv buffer size: " + s.getReceiveBufferSize());
    }
    catch (Exception ignore) { ; }
  }
  
}

/* eof */
