/*
 * The way a layout is built decides where acquire gets a handle: from a FileCommandCache, by
 * reusing one shared open repository for that repository's own directory, or by constructing a new
 * LocalRepository. release makes the same three-way choice in reverse: the cache takes the handle
 * back, the shared repository is left open, and every other handle is closed. Callers pair each
 * open or acquire with exactly one release on the same layout.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Hands out repository handles for a root and its submodules. Each open or acquire is balanced by
 * a release. A layout made from an already open repository hands that repository out for its own
 * root and leaves closing it to its owner.
 */
public final class RepositoryLayout {

  @Nullable
  private final RepositoryOpener opener;
  @NotNull
  private final RepositoryConfig config;
  /**
   * Set only by fromRepository; release compares against it by reference, so only this exact
   * instance escapes closing.
   */
  @Nullable
  private final LocalRepository shared;
  /**
   * When this is set, opener is null and acquire never constructs a repository itself.
   */
  @Nullable
  private final FileCommandCache cache;

  private RepositoryLayout(@NotNull RepositoryOpener opener, @NotNull RepositoryConfig config, @Nullable LocalRepository shared) {
    this.opener = opener;
    this.config = config;
    this.shared = shared;
    this.cache = null;
  }

  private RepositoryLayout(@NotNull FileCommandCache cache) {
    this.opener = null;
    // The config comes from the cache's session, so getRepoConfig also works in cache mode.
    this.config = cache.getSession();
    this.shared = null;
    this.cache = cache;
  }

  @NotNull
  public static RepositoryLayout create(@NotNull RepositoryOpener opener, @NotNull RepositoryConfig config) {
    return new RepositoryLayout(opener, config, null);
  }

  @NotNull
  public static RepositoryLayout fromRepository(@NotNull LocalRepository repository) {
    return new RepositoryLayout(repository.getOpener(), repository.getConfig(), repository);
  }

  /**
   * A layout that hands out the handles of a command cache, which keeps them open by root and
   * closes only those it opened itself.
   */
  @NotNull
  public static RepositoryLayout of(@NotNull FileCommandCache cache) {
    return new RepositoryLayout(cache);
  }

  @NotNull
  public LocalRepository open(@NotNull RepositoryFileMapper root) {
    return acquire(root, 0);
  }

  /**
   * Opens the root at the given pool priority; 0 opens it normally.
   */
  @NotNull
  public LocalRepository acquire(@NotNull RepositoryFileMapper root, int priority) {
    // Cache mode is checked before the shared repository, and the priority is passed to the cache
    // unchanged.
    if (cache != null) {
      return cache.getCommand(root, priority);
    }
    // A root matches only when its file equals the shared repository's directory; any other root,
    // such as a submodule, gets a newly constructed handle.
    if (shared != null && root.getFile().equals(shared.getDirectory())) {
      return shared;
    }
    return new LocalRepository(root, config, opener, priority);
  }

  @NotNull
  public RepositoryConfig getRepoConfig() {
    return config;
  }

  public void release(@NotNull LocalRepository repository) {
    if (cache != null) {
      cache.release(repository);
    } else if (repository != shared) {
      // Only handles that this layout constructed reach close here; the shared instance is skipped
      // by reference comparison.
      repository.close();
    }
  }
}
