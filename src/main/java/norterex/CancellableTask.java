/*
 * A unit of background work that receives its token and may end by throwing Cancellation when it
 * is cancelled.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A named background task that stops when its token is cancelled.
 */
public interface CancellableTask {
  /**
   * The name under which the task is logged.
   */
  @NotNull
  String getName();

  void run(@NotNull CancelToken cancelToken) throws Cancellation;
}
