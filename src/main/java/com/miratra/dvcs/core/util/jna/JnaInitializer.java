/*
 * Guards a one-time log line that touches JNA's Native class, whose loading brings in the native
 * library; a LinkageError from that is logged as a warning instead of being thrown.
 */
package com.miratra.dvcs.core.util.jna;

import com.sun.jna.Native;

import norterex.Logger2;
import norterex.LoggerFactory;

/**
 * Loads JNA's native library once at startup, so a missing or broken library shows in the log
 * instead of failing later inside a native call.
 */
public final class JnaInitializer {
  private static boolean initialized;

  private JnaInitializer() {
  }

  public static synchronized void init() {
    if (initialized) {
      return;
    }
    // Set before the attempt, so a failed load is reported once and never retried.
    initialized = true;

    final Logger2 log = LoggerFactory.getLogger("norterex.jna");
    try {
      log.info("JNA " + Native.VERSION + " loaded, pointer size " + Native.POINTER_SIZE);
    }
    catch (LinkageError e) {
      log.warn("JNA native library not available, native features are off: " + e.getMessage());
    }
  }
}
