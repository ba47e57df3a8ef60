/*
 * Unit of work for a task queue: run receives the queue's cancel token and may end by throwing
 * Cancellation.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A named piece of work that a {@link TaskQueue} runs in turn, with the queue's cancel token.
 */
public interface QueuedTask {
  /** The name the queue logs for this task. */
  @NotNull
  String getName();

  void run(@NotNull CancelToken cancelToken) throws Cancellation;
}
