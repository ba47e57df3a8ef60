/*
 * A single submit() entry point through which ResultLoader work reaches the queue.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Takes background work that loads a result and reports progress, and runs it in order.
 */
public interface ChangeQueue {
  void submit(@NotNull ResultLoader loader);
}
