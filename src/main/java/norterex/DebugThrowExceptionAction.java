/*
 * The exception is never thrown. It is built and passed straight to the reporter as if the current
 * thread had died of it, and that thread goes on running.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Debug action that raises a test exception and hands it to the exception reporter, to try out
 * how the application reports failures.
 */
class DebugThrowExceptionAction extends ActionItem {
  private final Thread.UncaughtExceptionHandler reporter;

  DebugThrowExceptionAction(@NotNull Thread.UncaughtExceptionHandler reporter) {
    super("Throw Exception");
    this.reporter = reporter;
  }

  @Override
  protected void execute() {
    reporter.uncaughtException(Thread.currentThread(), new IllegalStateException("Exception thrown for debugging"));
  }
}
