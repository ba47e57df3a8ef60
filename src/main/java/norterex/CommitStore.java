/*
 * Declares two entry points into the workspace's repositories: one returns the configuration for a
 * transient flag and an optional action context, the other opens a local repository at a given
 * priority with the same flag and context.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Opens the local repositories of the workspace, at a priority on a locking repository pool; a
 * transient open never prompts for credentials.
 */
public interface CommitStore {
  /**
   * The configuration that sessions and repositories of the workspace are made with; a transient
   * one never prompts for credentials.
   */
  @NotNull
  RepositoryConfig find(boolean transientInternal, @Nullable ActionContext context);

  @NotNull
  LocalRepository open(@NotNull RepositoryFileMapper repository, int priority, boolean transientInternal, @Nullable ActionContext context);
}
