/*
 * Registration contract for background task runners, with removal as the counterpart of each add.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Keeps the task runners whose work counts as running operations.
 */
public interface OperationListener {
  void addListener(@NotNull BackgroundTaskRunner listener);

  void removeListener(@NotNull BackgroundTaskRunner listener);
}
