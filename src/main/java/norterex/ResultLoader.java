/*
 * Callers must handle the Cancellation that load declares and treat a null return as nothing
 * further to show.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A job that runs off the UI thread and returns what the window that started it shows or does
 * next, or null when there is nothing to show.
 */
public interface ResultLoader {
  @Nullable
  ActionHandler load(@NotNull Flags flags, @NotNull CancelToken cancelToken) throws Cancellation;
}
