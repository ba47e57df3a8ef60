/*
 * Contract for a queue of background tasks, where cancelAll acts on every task given to enqueue.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A queue of background tasks; tasks may be added at any time and all of them can be cancelled at
 * once.
 */
public interface TaskQueue {

  void enqueue(@NotNull QueuedTask task);

  void cancelAll();
}
