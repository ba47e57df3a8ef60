package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Listener of commands run by {@link GitExecutor}.
 */
public interface ExecutorListener {
  /**
   * Shared no-op instance for callers that need no notification.
   */
  ExecutorListener DEFAULT = new NoOpExecutorListener();

  /**
   * Called before every command; throwing cancels it.
   */
  void onBeforeRun(@NotNull GitExecutor executable) throws ProcessCancelledException;
}
