/*
 * Adapts Config2 to java.util.concurrent.Executor: each command goes straight to Config2.execute,
 * with no queue of its own.
 */
package norterex;

import java.util.concurrent.Executor;

import org.jetbrains.annotations.NotNull;

/**
 * Lets the task runners hand their work to the program's config, which runs the background work.
 */
final class ConfigTaskExecutor implements Executor {
  private final Config2 config;

  ConfigTaskExecutor(@NotNull Config2 config) {
    this.config = config;
  }

  @Override
  public void execute(@NotNull Runnable command) {
    config.execute(command);
  }
}
