/*
 * add queues a task to run later; cancelPending drops the queued tasks that have not started.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Runs added tasks later, in the background; tasks that have not started yet can be dropped.
 */
public interface Scheduler {

  void add(@NotNull Runnable task);

  void cancelPending();
}
