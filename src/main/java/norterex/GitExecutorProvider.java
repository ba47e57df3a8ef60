/*
 * Wraps one GitExecutor so that it can be handed out through the ExecutorProvider interface.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

final class GitExecutorProvider implements ExecutorProvider {
  final GitExecutor executor;

  GitExecutorProvider(GitExecutor executor) {
    this.executor = executor;
  }

  @NotNull
  @Override
  public GitExecutor getExecutor() {
    return executor;
  }
}
