package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

/**
 * What a window's operations report the roots below its repositories to: roots that became
 * repositories, clones that are to be continued by fetching their refs, and fetches that have
 * brought new commits or refs. The repository view's service is {@link RepositoryViewAccessor};
 * a log window has its own, which reloads the log.
 */
public interface RepoAccessor {

  /**
   * The key under which pending clones count in the view's item state tracker.
   */
  Object ACCESSOR_KEY = "Clone";

  /**
   * Registers the directory of root, at path in the repository that holds it, as a root of its
   * own.
   */
  void register(@NotNull RepositoryFileMapper root, @NotNull FilePath path);

  /**
   * Continues the clone of root, whose first commits are in, by fetching its remotes.
   */
  void continueClone(@NotNull RepositoryFileMapper root, @NotNull FilePath path);

  /**
   * A fetch of root has finished.
   */
  void onFetched(@NotNull RepositoryFileMapper root, @NotNull FilePath path);

  /**
   * The refs of root have been fetched.
   */
  void updateRefs(@NotNull RepositoryFileMapper root, @NotNull FilePath path);

  /**
   * Runs the idle cleanup check for an SVN root whose checks passed.
   */
  void cleanup(@NotNull Repository3 root, @NotNull FilePath path);

  /**
   * Forgets the root at file once its tasks are unscheduled.
   */
  void release(@NotNull File file);

  /**
   * A submodule clone that was set up is done.
   */
  void apply();

  /**
   * Stops the service when its window shuts down; later reports are ignored.
   */
  void close();
}
