/*
 * Opens local repositories through a commit store, passing the store a priority together with the
 * loader's fixed transient flag and action context.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Opens a local repository from the commit store for a background refresh; a transient loader
 * never prompts for credentials.
 */
final class LocalRepositoryLoader implements RepositoryOpener {
  private final CommitStore store;
  private final boolean transientInternal;
  private final ActionContext context;

  /**
   * The context isn't marked non-null and is handed to the store unchanged on every open.
   */
  LocalRepositoryLoader(@NotNull CommitStore store, boolean transientInternal, ActionContext context) {
    this.store = store;
    this.transientInternal = transientInternal;
    this.context = context;
  }

  /**
   * @param priority the priority of the open on a locking repository pool
   */
  @NotNull
  public LocalRepository load(@NotNull RepositoryFileMapper repository, int priority) {
    return store.open(repository, priority, transientInternal, context);
  }

  /**
   * Opens the repository normally, at priority 0.
   */
  @NotNull
  @Override
  public LocalRepository open(@NotNull RepositoryFileMapper repository) {
    return load(repository, 0);
  }
}
