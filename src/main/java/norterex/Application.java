/*
 * Static helpers only; the private constructor prevents instances.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The running program as a whole. Exit jobs added here run, each on its own thread, when the
 * program ends, whether the event loop returned or System.exit was called.
 */
public final class Application {
  private Application() {
  }

  public static void addListener(@NotNull AppJob job) {
    // Each job gets its own hook thread, so exit jobs run concurrently in no fixed order. Adding a
    // hook once shutdown has begun throws IllegalStateException.
    Runtime.getRuntime().addShutdownHook(new Thread(job::run, "exit-job"));
  }
}
