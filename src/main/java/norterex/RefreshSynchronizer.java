/*
 * Listener callbacks record work and then call trigger: node changes set a pending flag, and tree
 * changes merge per-node entries into a shared cache. The throttled run, the end of the last
 * suspension and a finished refresh, routed through the SWT thread, all reach processChanges,
 * which passes the cache to the subclass's applyChanges. The instance monitor guards the flags and
 * the suspend count; the cache's own monitor guards its contents.
 */
package norterex;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.miratra.core.gui.SwtThreads;

/**
 * Collects tree changes and applies them once enough changes are pending,
 * a suspension ends or a refresh has finished.
 */
public abstract class RefreshSynchronizer extends Throttle implements ModelListener {

  static final Logger2 log = LoggerFactory.getLogger("sc.vcs.model.refresh");

  /**
   * Maps each RepositoryEvent to a map from node id to its latest ItemEntry; locked on itself and
   * passed whole to applyChanges.
   */
  private final Map cache = new HashMap();

  final RootProvider root;
  private final ActivityListener rootListener;

  private boolean disposed;
  private boolean pending;
  private boolean changed;

  /**
   * Nesting depth of root activities and batches; processChanges does nothing while it is above
   * zero.
   */
  private int suspendCount;

  protected abstract boolean isCurrentRoot2();

  /**
   * Applies the collected changes.
   */
  protected abstract void applyChanges(Map changes, boolean force, boolean all, EventContext context);

  /**
   * Constructor.
   *
   * @param root (must not be null) The associated root provider (for suspending updates)
   */
  protected RefreshSynchronizer(final RootProvider root) {
    super(100, false);
    if (root == null) { throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0")); }
    this.root = root;
    this.rootListener = new SuspendListener(this);
    root.addListener(rootListener);
  }

  @Override
  protected final void run() {
    if (disposed) return;
    // A flagged node change forces a full pass, which bypasses the change-count threshold.
    this.processChanges(pending || changed, null);
  }


  // ------------------------------------------------------
  // ModelListener Implementation
  // ------------------------------------------------------

  @Override
  public final void fireChanged(final RepositoryEvent event) {
    if (event == null) { throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0")); }
  }

  @Override
  public final void fireNodeChanged(final ConfigurableItem finishEvent) {
    if (finishEvent == null) { throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0")); }
    if (disposed) return;

    synchronized (this) {
      this.pending = true;
    }
    this.trigger();
  }

  @Override
  public final void fireEvent(final NodeWithItems refreshProgressEvent) {
    if (refreshProgressEvent == null) { throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0")); }
    DebugTrace.trace("ScVcsModelTreeTableSynchronizer.treeChanged");

    if (disposed) {
      DebugTrace.trace(" ... cleaned up");
      return;
    }

    synchronized (this.cache) {
      final RepositoryEvent event = refreshProgressEvent.getNode();
      Map changedFiles = (Map)this.cache.get(event);
      if (changedFiles == null) {
        changedFiles = new HashMap();
        this.cache.put(event, changedFiles);
      }
      for (final ItemEntry diff : (List<ItemEntry>)refreshProgressEvent.getItems()) {
        // Keyed by node id, so a repeated node replaces its earlier entry and counts only once
        // toward the threshold.
        changedFiles.put(diff.getNode().getId(), diff);
      }
    }

    this.trigger();
  }

  @Override
  public void fireProgress(final RepositoryEvent event, final EventContext eventContext) {
    if (event == null) { throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0")); }
    if (eventContext == null) { throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1")); }
    DebugTrace.trace("ScVcsModelTreeTableSynchronizer.refreshFinished");

    if (disposed) {
      DebugTrace.trace(" ... cleaned up");
      return;
    }

    final long t1 = System.currentTimeMillis();
    // Processing moves onto the SWT thread; only this hand-off is timed here.
    SwtThreads.runInSwtThread(new RefreshRunnable4(this, eventContext));
    final long t2 = System.currentTimeMillis();
    if (log.isDebugEnabled()) {
      log.debug("QSwt.runInSwtThread (outer) took " + (t2 - t1) + "ms");
    }
  }

  @Override
  public final void fireSubEvent(final NodeData event) {
    // Any NodeData that is not a ConfigurableItem makes this cast throw ClassCastException.
    fireNodeChanged((ConfigurableItem) event);
  }

  public final void dispose() {
    // Must run on the SWT thread; once disposed is set, the listener methods and run return early.
    SwtThreads.checkSwtThread();
    this.cancel();
    this.disposed = true;
    this.root.removeListener(this.rootListener);
  }


  synchronized void suspend(final boolean suspend) {
    if (suspend) {
      // Starts and finishes must pair up: two starts and one finish leave the count at 1, and only
      // the finish that brings it back to 0 runs a full processChanges.
      Preconditions.check(suspendCount < Integer.MAX_VALUE);
      suspendCount++;
    }
    else {
      Preconditions.check(suspendCount > 0);
      suspendCount--;
      if (suspendCount == 0) {
        this.processChanges(true, null);
      }
    }
  }

  void processChanges(final boolean all, final EventContext eventContext) {
    DebugTrace.trace("ScVcsModelTreeTableSynchronizer.processChanges");
    final boolean pending;
    synchronized (this) {
      // Returning here keeps pending set, so the request survives until the suspension ends.
      if (suspendCount > 0) return;
      pending = this.pending;
      // These flags are cleared before the root checks, so a pass that stops at those checks drops
      // the pending request.
      this.pending = false;
      this.changed = false;
    }

    if (!this.isCurrentRoot2() || this.root.isAvailable()) {
      DebugTrace.trace(" ... !isCurrentRoot()");
      return;
    }

    int changeCount = 0;
    // Only a throttled, non-forced pass counts entries: for example, caches of 150 and 60 entries
    // total 210 and are applied, while 150 and 40 total 190 and wait.
    if (!all && eventContext == null) {
      synchronized (this.cache) {
        for (final RepositoryEvent event : (Set<RepositoryEvent>)this.cache.keySet()) {
          changeCount += ((Map)this.cache.get(event)).size();
        }
      }
      if (changeCount < 200) {
        DebugTrace.trace(" ... changeCount < 200");
        return;
      }
    }
    // The all flag goes second and the pending value captured above goes third.
    this.applyChanges(cache, all, pending, eventContext);
  }
}
