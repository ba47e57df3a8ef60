package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Opens the local repositories of the workspace, at a priority on a locking repository pool; a
 * transient open never prompts for credentials.
 */
public interface CommitStore {
  @NotNull
  LocalRepository open(@NotNull RepositoryFileMapper repository, int priority, boolean transientInternal, @Nullable ActionContext context);
}
