/*
 * Wraps another loader so that it runs with its own stored flags, shows any handler it returns in
 * the stored window, and always closes its own monitor afterwards.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Runs a loader in the background with flags and a progress monitor of its own instead of the
 * runner's, such as a quiet refresh, and shows its result in the given window.
 */
final class BackgroundLoad implements ResultLoader {
  @NotNull
  private final ResultLoader loader;
  @NotNull
  private final Flags flags;
  @NotNull
  private final ProgressMonitor2 monitor;
  @NotNull
  private final ParentWindow window;

  BackgroundLoad(@NotNull ResultLoader loader, @NotNull Flags flags, @NotNull ProgressMonitor2 monitor, @NotNull ParentWindow window) {
    this.loader = loader;
    this.flags = flags;
    this.monitor = monitor;
    this.window = window;
  }

  /**
   * The runner's flags are not used; the result goes to this load's window, so none is returned.
   */
  @Nullable
  @Override
  public ActionHandler load(@NotNull Flags runnerFlags, @NotNull CancelToken cancelToken) throws Cancellation {
    try {
      final ActionHandler handler = loader.load(flags, cancelToken);
      if (handler != null) {
        window.show(handler);
      }
    }
    finally {
      // finish runs even when the load throws Cancellation or showing the result fails, so the
      // monitor is never left open.
      monitor.finish();
    }
    return null;
  }
}
