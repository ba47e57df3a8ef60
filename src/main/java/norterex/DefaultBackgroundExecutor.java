/*
 * Wraps a cached thread pool. execute passes runnables straight through, and submit wraps a
 * ResultLoader in a runnable that catches and logs its exceptions.
 */
package norterex;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import org.jetbrains.annotations.NotNull;

/**
 * The program-wide background executor. Each task gets a pooled daemon thread, so tasks started in
 * order also begin in that order, and long-running ones such as stream pumps don't block others.
 */
public final class DefaultBackgroundExecutor implements Config2 {
  /**
   * A cached pool reuses idle threads and creates new ones without limit, so no task waits in a
   * queue behind another.
   */
  private final ExecutorService pool = Executors.newCachedThreadPool(new DaemonThreadFactory());

  @Override
  public void execute(@NotNull Runnable command) {
    pool.execute(command);
  }

  /**
   * The loader runs with default flags and can't be cancelled; a failure is logged.
   */
  @Override
  public void submit(@NotNull final ResultLoader loader) {
    execute(new Runnable() {
      @Override
      public void run() {
        try {
          loader.load(Flags.DEFAULT, CancelToken.NONE);
        }
        catch (Exception e) {
          // Only Exception is caught; an Error still ends the task and escapes to the pool thread.
          LoggerFactory.getLogger("norterex.system").error(e.getMessage(), e);
        }
      }
    });
  }

  private static final class DaemonThreadFactory implements ThreadFactory {
    private final AtomicInteger count = new AtomicInteger();

    @Override
    public Thread newThread(@NotNull Runnable r) {
      // Threads are numbered from 1 in creation order, e.g. norterex-background-1.
      final Thread thread = new Thread(r, "norterex-background-" + count.incrementAndGet());
      thread.setDaemon(true);
      return thread;
    }
  }
}
