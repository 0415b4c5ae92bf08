/*
 * Calls a public method by name on an object through reflection. It does nothing when no such
 * method exists, and prints other reflection failures, including exceptions thrown by the called
 * method, instead of rethrowing them.
 */
package com.soltenor.util;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class InvokeMethodHandler {
	
  public static void invokeMethod(String name, Object obj, Class<?>[] parameter, Object[] argum) {
    try {
      // getMethod matches public methods only, inherited ones included, whose parameter types
      // equal the given array exactly.
      Method method = obj.getClass().getMethod(name, parameter);
      method.setAccessible(true);
      method.invoke(obj, argum);
    }
    catch (NoSuchMethodException nsme) {
      // The invoked method isn't defined by the application, so ignore
    }
    catch (IllegalArgumentException iae) {
      System.out.println("InvokeMethodHandler + IllegalArgumentException:" + iae.getLocalizedMessage());
    }
    catch (IllegalAccessException ne) {
      System.out.println("InvokeMethodHandler + IllegalAccessException:" + ne.getLocalizedMessage());
    }
    catch (InvocationTargetException ite) {
      System.out.println("InvokeMethodHandler + InvocationTargetException:" + ite.getLocalizedMessage());
      ite.printStackTrace();
    }
  }

}
