/*
 * Passes open requests for a repository context's local repositories on to that context, adding
 * the loader's fixed transient flag and action context.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Opens the local repositories of a repository context, with the context's config mode: a
 * transient loader never prompts for credentials.
 */
final class LocalRepoLoader implements PooledRepositoryOpener {
  private final RepositoryContext3 owner;
  private final boolean transientInternal;
  private final ActionContext context;

  /**
   * The context isn't marked non-null and is passed on exactly as given.
   */
  LocalRepoLoader(@NotNull RepositoryContext3 owner, boolean transientInternal, ActionContext context) {
    this.owner = owner;
    this.transientInternal = transientInternal;
    this.context = context;
  }

  @Override
  public LocalRepository open(@NotNull RepositoryFileMapper settings) {
    // The one-argument open uses a lock timeout of 0.
    return open(settings, 0);
  }

  @Override
  public LocalRepository open(@NotNull RepositoryFileMapper settings, int lockTimeout) {
    return owner.open(settings, lockTimeout, transientInternal, context);
  }
}
