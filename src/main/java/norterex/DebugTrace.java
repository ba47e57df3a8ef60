/*
 * Prefixes each trace line with the current thread's name; the guard skips building the string
 * when tracing is off.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Trace output for following the model's refresh and tree synchronisation; written to the
 * "debug.trace" logger when that logger traces.
 */
public final class DebugTrace {
  private static final Logger2 LOG = LoggerFactory.getLogger("debug.trace");

  private DebugTrace() {
  }

  public static void trace(@NotNull String message) {
    if (LOG.isTraceEnabled()) {
      LOG.trace(Thread.currentThread().getName() + ": " + message);
    }
  }
}
