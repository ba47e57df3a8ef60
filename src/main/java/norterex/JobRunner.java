/*
 * Registers jobs as JVM shutdown hooks, each on its own named thread, so they run only while the
 * program exits.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Runs application jobs, such as waiting for running Git commands, when the program exits.
 */
final class JobRunner {
  private static final Logger2 LOG = LoggerFactory.getLogger("norterex.jobs");

  private JobRunner() {
  }

  /**
   * Runs the job on a thread of its own when the program exits, such as waiting there for the
   * running Git commands; a failure of the job is logged.
   */
  public static void start(@NotNull final AppJob job) {
    final Thread thread = new Thread(() -> {
      try {
        job.run();
      } catch (RuntimeException e) {
        // Only runtime exceptions are caught and logged; an Error still ends the hook thread.
        LOG.error("Job failed: " + job.getClass().getSimpleName(), e);
      }
    }, "Job-" + job.getClass().getSimpleName());
    // Each call adds another hook; the JVM starts its hooks in no set order and runs them
    // concurrently.
    Runtime.getRuntime().addShutdownHook(thread);
  }
}
