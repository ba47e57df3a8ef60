package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Starts application jobs, such as waiting for running Git commands, on threads of their own.
 */
final class JobRunner {
  private static final Logger2 LOG = LoggerFactory.getLogger("norterex.jobs");

  private JobRunner() {
  }

  /**
   * Runs the job on a new daemon thread, so that it never keeps the program from exiting; a
   * failure of the job is logged.
   */
  public static void start(@NotNull final AppJob job) {
    final Thread thread = new Thread(() -> {
      try {
        job.run();
      } catch (RuntimeException e) {
        LOG.error("Job failed: " + job.getClass().getSimpleName(), e);
      }
    }, "Job-" + job.getClass().getSimpleName());
    thread.setDaemon(true);
    thread.start();
  }
}
