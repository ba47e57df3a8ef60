/*
 * Supplies named daemon threads for running the stream drains of external processes.
 */
package norterex;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import org.jetbrains.annotations.NotNull;

/**
 * Makes the daemon threads that pump the streams of external processes, so that they never keep
 * the program from exiting.
 */
final class ProcessThreadFactory implements ThreadFactory {
  private final AtomicInteger count = new AtomicInteger();

  @Override
  public Thread newThread(@NotNull Runnable runnable) {
    // Names are numbered from 1 in creation order. The atomic counter keeps names distinct when
    // threads are created concurrently.
    final Thread thread = new Thread(runnable, "Process " + count.incrementAndGet());
    thread.setDaemon(true);
    return thread;
  }
}
