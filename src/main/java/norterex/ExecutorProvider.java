package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Provides the (future) Git executor for given {@link GitExecutor} instance.
 */
public interface ExecutorProvider {
  /**
   * Never returns null.
   */
  @NotNull GitExecutor getExecutor();
}
