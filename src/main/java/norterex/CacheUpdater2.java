/*
 * Pushes cache and model changes into a FileActionHandler view. At construction it registers
 * itself on the ReferencesCache. After each cache change it walks every stored state, reporting
 * each directory's commit count and branch name through visit and refreshEntry. Node changes go
 * through refreshFromEvent, which records whether a working copy is not VALID or not tracked,
 * together with its current branch. The other listener callbacks do nothing.
 */
package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

public final class CacheUpdater2 implements ModelListener, StateVisitor, StateLifecycleListener {

  private final FileActionHandler view;
  private final ReferencesCache cache;

  public CacheUpdater2(@NotNull final FileActionHandler view, @NotNull final ReferencesCache cache) {
    this.view = view;
    this.cache = cache;

    cache.addListener(this);
  }

  @Override
  public void beforeChange() {
  }

  @Override
  public void afterChange() {
    final CacheUpdater2 updater = this;
    cache.forEachState(updater);
  }

  public void refreshEntry(final File file, final CachedState entry) {
    final HgRefName reference = entry.getStatus();
    // A missing branch is reported as null here, whereas refreshFromEvent passes an empty string.
    view.reportLine(file, entry.getEntries().size(), 0, reference != null ? reference.getName() : null);
  }

  @Override
  public void fireChanged(@NotNull final RepositoryEvent event) {
  }

  public void refreshFromEvent(@NotNull final DirectoryChange info) {
    // A root scanned before its repository is there (the target of an init that still runs) has
    // no working copy yet: the scan after the init records it.
    if (info.getResolved() == null) {
      return;
    }
    final File fileValue = info.getDescriptor().getFile();
    final WorkingCopy after = (WorkingCopy) Preconditions.notNull(info.getResolved());
    final HgRefName reference = after.getCurrentBranch();
    // The flag is true when the working copy's filter mode is not VALID or the directory is not
    // TRACKED.
    view.recordChange(fileValue, after.getFilterMode() != RepositoryStatus.VALID || info.getDirectory() != FileTrackingStatus.TRACKED
        , reference != null ? reference.getName() : "", false);
  }

  @Override
  public void fireEvent(@NotNull final NodeWithItems event) {
  }

  @Override
  public void fireProgress(@NotNull final RepositoryEvent event, @NotNull final EventContext context) {
  }

  @Override
  public void fireSubEvent(@NotNull final NodeData event) {
  }

  @Override
  public void fireNodeChanged(final ConfigurableItem event) {
    // Assumes every changed item here is a DirectoryChange.
    refreshFromEvent((DirectoryChange)event);
  }

  @Override
  public void visit(final File key, final Object value) {
    // The values stored in the cache are the CachedState objects that CacheLoader fills.
    refreshEntry(key, (CachedState) value);
  }
}
