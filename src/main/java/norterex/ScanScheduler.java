package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Manager of the file scanning task
 */
public final class ScanScheduler extends RefreshManager2 implements FileChangesListener, PathChangeListener, PathNavigator {

  private final HgSessionFactory store;
  private final CategoryHandler categoryHandler;
  private final ActionContext parentWindow;

  public ScanScheduler(final String name, final ItemStateTracker stateTracker, final HgSessionFactory store, final CategoryHandler categoryHandler, final ActionContext parentWindow, final Config2 compositeSource) {
    super(name, stateTracker, compositeSource);
    this.store = store;
    this.categoryHandler = categoryHandler;
    this.parentWindow = parentWindow;
  }

  public void scan(final LocalRefreshTask updater, final Collection files) {
    // Non-priority, no authentication prompt and no callback.
    scan(updater, files, /*priority*/false, false, null);
  }

  public void scanAsync(final LocalRefreshTask updater, final Collection files) throws ProcessException {
    // Runs immediately on the calling thread instead of being scheduled; without a window,
    // failures show no dialog.
    final ScanTask process = new ScanTask(updater, files, /*priority*/false, store, /*postCallback*/null, this.categoryHandler, /*parentWindow*/null);
    process.execute(AbstractCallbacks.NO_OP);
  }

  @Override
  public void onChanges(FileChanges changes) {
  }

  public void scan(@NotNull final LocalRefreshTask updater, @NotNull final Collection files, final boolean priority, final boolean searchAuth, final Completion postCompletionCallback) {
    // The window is only passed with searchAuth, so only those scans can open an error dialog.
    schedule(new ScanTask(updater, files, priority, store, postCompletionCallback, categoryHandler, searchAuth ? parentWindow : null));
  }

  /**
   * The page's navigator: opening a repository scans it at the paths, as a priority scan when it
   * was just added.
   */
  @Override
  public void open(@NotNull final LocalRefreshTask repo, @NotNull final List<PathState> paths, final boolean initial, final boolean refresh, @Nullable final Runnable onDone) {
    scan(repo, paths, initial, refresh, onDone == null ? null : onDone::run);
  }

  @Override
  public void close(@NotNull final LocalRefreshTask repo) {
    removeTasksFor(repo);
  }

  @Override
  public void reset() {
    cancel();
  }

  @Override
  public void onPathsRemoved(FileBackedItem file, Collection files) throws ProcessException {
    // Removals are scanned right away, additions through the scheduler.
    scanAsync((LocalRefreshTask) file, files);
  }

  @Override
  public void onPathsAdded(FileBackedItem file, Collection files) {
    // The scratch files that each hg command makes and deletes in .hg (tmp*, its locks) change
    // nothing to show, and a scan for them would run hg and make the next one.
    final List<PathState> changes = new ArrayList<PathState>();
    for (PathState change : (Collection<PathState>) files) {
      final FilePath path = change.getPath();
      if (!(Repository5.HG_DIR.equals(path.getParent()) && path.getName().startsWith("tmp"))
          && !path.equals(Repository5.WLOCK_FILE) && !path.equals(Repository5.LOCK_FILE)) {
        changes.add(change);
      }
    }
    if (files.isEmpty() || !changes.isEmpty()) {
      scan((LocalRefreshTask) file, changes);
    }
  }
}
