/*
 * Entry point for background work: single runnables, or ResultLoader instances that report
 * progress.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Runs the program's background work: plain runnables, and loaders that report progress.
 */
public interface Config2 {
  void execute(@NotNull Runnable command);

  void submit(@NotNull ResultLoader loader);
}
