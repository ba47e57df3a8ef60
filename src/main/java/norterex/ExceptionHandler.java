/*
 * Passes a throwable to the current thread's uncaught-exception handler directly, rather than
 * letting it unwind the thread.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Handles an exception that escaped an event of the UI thread as an uncaught one of that thread,
 * so it goes where {@link ErrorHandlers#install()} sends those, while the event loop goes on.
 */
public final class ExceptionHandler {
  private ExceptionHandler() {
  }

  /**
   * The handler runs on the calling thread before this returns, so a catch block in an event loop
   * can call it and keep looping.
   */
  public static void handle(@NotNull Throwable t) {
    final Thread thread = Thread.currentThread();
    // Without a handler of its own the thread's group hands it to the default handler.
    thread.getUncaughtExceptionHandler().uncaughtException(thread, t);
  }
}
