/*
 * Tracks root directories that sit inside the view's repositories, plus the clones on those roots
 * whose refs have not been fetched yet. The roots map, the pendingClones map and the closed flag
 * are all guarded by this object's monitor. Calls into the view, the session and the state tracker
 * happen outside that lock. A continued clone runs this path: it is registered, added to
 * pendingClones, counted in the tracker's usage, shown in the status bar, and then fetched on the
 * session. When onFetched or updateRefs arrives, the clone leaves pendingClones and the
 * repositories holding it are refreshed. Each usage increment is balanced by exactly one
 * decrement, made either in endPendingClone or in close.
 */
package norterex;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * The repository view's service for the roots below its repositories: it registers roots that
 * became repositories, continues clones that are still pending by fetching their refs on the
 * view's session, refreshes the repositories that hold a root once new commits or refs are in,
 * and runs the idle cleanup check for SVN roots. While clones are pending the status bar shows
 * them under {@link #ACCESSOR_KEY}.
 */
public final class RepositoryViewAccessor implements RepoAccessor {

  private static final Logger2 log = LoggerFactory.getLogger("norterex.clone");

  private final RepositoryOpener opener;
  private final RepositoryView2 view;
  private final ItemStateTracker stateTracker;
  private final CommandSetMarker session;
  private final RepositoryRootLocks executor;
  private final MessageHost messages;
  private final NotificationHandle notification;
  private final GcProvider gcProvider;
  /**
   * Registered root directories with their path in the repository that holds them. Guarded by
   * this.
   */
  private final Map<File, FilePath> roots = new HashMap<>();
  /**
   * Root directories whose clone is continued and whose refs are not in yet, with their path.
   * Guarded by this.
   */
  private final Map<File, FilePath> pendingClones = new HashMap<>();
  /**
   * Set only by close and never cleared; register, continueClone, cleanup, apply and
   * refreshHolders check it under the lock and return early once it is set.
   */
  private boolean closed;

  /**
   * The session runs the clone continuations with its own opener, so the second opener and the
   * action context of the view are not kept.
   */
  public RepositoryViewAccessor(@NotNull RepositoryOpener opener, @NotNull PooledRepositoryOpener pooledOpener,
                      @NotNull RepositoryView2 view, @NotNull ItemStateTracker stateTracker,
                      @NotNull CommandSetMarker session, @NotNull RepositoryRootLocks executor, @NotNull MessageHost messages,
                      @NotNull NotificationHandle notification, @NotNull GcProvider gcProvider,
                      @NotNull ActionContext actionContext) {
    this.opener = opener;
    this.view = view;
    this.stateTracker = stateTracker;
    this.session = session;
    this.executor = executor;
    this.messages = messages;
    this.notification = notification;
    this.gcProvider = gcProvider;
  }

  /**
   * Registers the directory of root, at path in the repository that holds it, as a root of its
   * own, and refreshes the repositories that hold it so it is shown as a repository.
   */
  @Override
  public void register(@NotNull RepositoryFileMapper root, @NotNull FilePath path) {
    synchronized (this) {
      if (closed) {
        return;
      }
      // Registering the same file again replaces its stored path.
      roots.put(root.getFile(), path);
    }
    // Runs after the synchronized block so that the view's callbacks never execute while this
    // monitor is held.
    refreshHolders(root.getFile());
  }

  /**
   * Continues the clone of root, whose first commits are in: the root is registered, counts as
   * pending until its refs are updated, and its remotes are fetched on the view's session.
   */
  @Override
  public void continueClone(@NotNull RepositoryFileMapper root, @NotNull FilePath path) {
    // If the accessor is closed, register returns silently and the closed check below then ends
    // this call too.
    register(root, path);
    final boolean started;
    synchronized (this) {
      if (closed) {
        return;
      }
      // The result is true only for the first put of a file; a repeat call overwrites the stored
      // path but adds no usage and starts no second fetch, so usage stays equal to the number of
      // map entries.
      started = pendingClones.put(root.getFile(), path) == null;
    }
    if (!started) {
      log.debug("Clone of " + root.getFile() + " is continued already.");
      return;
    }
    log.debug("Continuing clone of " + root.getFile());
    // This is the only place usage is incremented, once per new pending entry; the matching
    // decrement happens in endPendingClone or in close.
    stateTracker.adjustUsage(true, ACCESSOR_KEY);
    showPendingClones();
    session.execute(new FetchRefsTask(root, this), new PrefixFilter(Messages.get("Continuing Clone")));
  }

  /**
   * A fetch of root has finished; a clone pending on it has its refs now.
   */
  @Override
  public void onFetched(@NotNull RepositoryFileMapper root, @NotNull FilePath path) {
    updateRefs(root, path);
  }

  /**
   * The refs of root have been fetched: a clone pending on it is done, and the repositories that
   * hold it are refreshed.
   */
  @Override
  public void updateRefs(@NotNull RepositoryFileMapper root, @NotNull FilePath path) {
    // Returns false when no clone was pending, so a fetch on an ordinary root only refreshes its
    // holders.
    if (endPendingClone(root.getFile())) {
      log.debug("Clone of " + root.getFile() + " at '" + PathUtils.toDisplayPath(path) + "' is complete.");
    }
    refreshHolders(root.getFile());
  }

  /**
   * Runs the idle cleanup check for an SVN root whose checks passed; it offers the cleanup as a
   * notification when the repository needs it.
   */
  @Override
  public void cleanup(@NotNull Repository3 root, @NotNull FilePath path) {
    synchronized (this) {
      if (closed) {
        return;
      }
    }
    log.debug("Cleanup check for SVN root " + root.getFile() + " at '" + PathUtils.toDisplayPath(path) + "'.");
    // Runs outside the lock; a close that happens after the check above does not stop this call.
    CleanupChecker.cleanupIfNeeded(root, session, executor, messages, notification, opener, gcProvider);
  }

  /**
   * Forgets the root at file once its tasks are unscheduled; a clone pending on it no longer
   * counts as busy.
   */
  @Override
  public void release(@NotNull File file) {
    synchronized (this) {
      roots.remove(file);
    }
    // Called outside the lock because it takes the lock itself and then updates the tracker.
    endPendingClone(file);
  }

  /**
   * The submodule clone that was set up is done: every repository of the view is refreshed, so
   * the new submodule shows up.
   */
  @Override
  public void apply() {
    synchronized (this) {
      if (closed) {
        return;
      }
    }
    // The models list is raw, and each entry is cast to RepositoryRefresher; an entry of any other
    // type throws ClassCastException.
    for (Object repository : (List) view.getModels()) {
      view.apply(((RepositoryRefresher) repository).getFile());
    }
  }

  /**
   * Stops the service when the view shuts down: registered roots are forgotten, pending clones no
   * longer count as busy, and later reports are ignored.
   */
  @Override
  public void close() {
    final int pending;
    synchronized (this) {
      closed = true;
      // The count is taken under the lock, and the decrements run after it is released, one for
      // each cleared pending clone, which cancels all the increments made in continueClone.
      pending = pendingClones.size();
      pendingClones.clear();
      roots.clear();
    }
    for (int i = 0; i < pending; i++) {
      stateTracker.adjustUsage(false, ACCESSOR_KEY);
    }
  }

  /**
   * Returns whether a clone was pending on the root at file.
   */
  private boolean endPendingClone(@NotNull File file) {
    synchronized (this) {
      // Removing under the lock means that when release and updateRefs race on the same file, only
      // one of them gets a non-null value and decrements usage.
      if (pendingClones.remove(file) == null) {
        return false;
      }
    }
    stateTracker.adjustUsage(false, ACCESSOR_KEY);
    showPendingClones();
    return true;
  }

  private void showPendingClones() {
    final StringBuilder tooltip = new StringBuilder();
    final int count;
    synchronized (this) {
      count = pendingClones.size();
      // Builds one display path per line; the line order follows HashMap iteration order, which is
      // not specified.
      for (Iterator it = pendingClones.values().iterator(); it.hasNext(); ) {
        if (tooltip.length() > 0) {
          tooltip.append('\n');
        }
        tooltip.append(PathUtils.toDisplayPath((FilePath) it.next()));
      }
    }
    // With no pending clone left, the title and tooltip are not touched by this method.
    if (count == 0) {
      return;
    }
    // One pending clone gets the singular message; three, for example, produce the key "Continuing
    // 3 clones".
    stateTracker.setTitle(count == 1 ? Messages.get("Continuing clone") : Messages.get("Continuing " + count + " clones"), ACCESSOR_KEY);
    stateTracker.setTooltip(tooltip.toString(), ACCESSOR_KEY);
  }

  /**
   * Refreshes each open repository of the view whose directory holds dir.
   */
  private void refreshHolders(@NotNull File dir) {
    synchronized (this) {
      if (closed) {
        return;
      }
    }
    for (Object item : (List) view.getModels()) {
      final File file = ((RepositoryRefresher) item).getFile();
      // a repository whose admin area was not there when it was added has no file and holds nothing
      if (file != null && PathUtils.relativize(file, dir) != null) {
        view.apply(file);
      }
    }
  }
}
