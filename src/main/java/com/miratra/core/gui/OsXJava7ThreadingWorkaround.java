package com.miratra.core.gui;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;

import norterex.ConfigReader;
import norterex.Strings;

public class OsXJava7ThreadingWorkaround {
  private static final String forceFlag = Strings.nullToEmpty(ConfigReader.getSetting("threadingWorkaround.force"));

  private static CountDownLatch done;
  private static Runnable step;
  private static Callable callable;
  private static Throwable failure;

  // Callback: runs the pending step and callable, records any failure and releases the waiting thread.
  public static long proc(long a0, long a1) {
    try {
      step.run();
      try {
        callable.call();
      } catch (Exception e) {
        // Exceptions from the callable are wrapped so the waiter can tell them apart from failures
        // in the step.
        failure = new ExecutionException(e);
      }
    } catch (Throwable t) {
      failure = t;
    } finally {
      done.countDown();
    }

    return 0L;

  }

  /**
   * Calls the public no-argument method named methodName; any reflection failure is rethrown unchecked.
   */
  static Object invokeNoArgMethod(Object target, String methodName) {
    try {
      return target.getClass()
          .getMethod(methodName)
          .invoke(target);
    } catch (Exception e) {
      throw new ReflectiveCallException(e);
    }
  }
}
