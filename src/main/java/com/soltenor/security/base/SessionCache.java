package com.soltenor.security.base;

/**
 * This is a marker interface. 
 * Classes implementing this interface can be stored on the session's cache.
 */
public interface SessionCache 
{
  /**
   * Has no members; implementing it only marks a class as storable in the session's cache.
   */
  ;
}

/* eof */
