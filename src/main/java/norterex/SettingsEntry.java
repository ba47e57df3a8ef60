/*
 * Immutable holder of one window's settings collaborators, all set once by the constructor and
 * never replaced.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * What a window's settings views work with: the repository opener that loads through the
 * window's context, and the window itself.
 */
public final class SettingsEntry {
  private final PooledRepositoryOpener repository;
  /**
   * The package-private fields are read directly by code in this package; only the repository and
   * the parent window have getters.
   */
  final Line2 fileWatcher;
  final Config2 threadPool;
  private final ParentWindow parent;
  /**
   * Whether refs are sorted by their commit time, which the window's ref trees follow.
   */
  final ConditionCheck refSorting;
  final EventSink eventSink;

  public SettingsEntry(@NotNull PooledRepositoryOpener repository, @NotNull Line2 fileWatcher, @NotNull Config2 threadPool,
                       @NotNull ParentWindow parent, @NotNull ConditionCheck refSorting, @NotNull EventSink eventSink) {
    this.repository = repository;
    this.fileWatcher = fileWatcher;
    this.threadPool = threadPool;
    this.parent = parent;
    this.refSorting = refSorting;
    this.eventSink = eventSink;
  }

  @NotNull
  public PooledRepositoryOpener getRepository() {
    return repository;
  }

  /**
   * The window that the settings' dialogs and progress belong to.
   */
  @NotNull
  public ParentWindow getConfig() {
    // Returns the parent window passed to the constructor, the same object on every call.
    return parent;
  }
}
