/*
 * Lays out rows from a BranchGraphLoader. applyChanges cancels pending scheduled work, refreshes
 * the loader through a session that is always closed, and then queues CommitQueryRefresher on the
 * SWT thread. setSelection reloads rows through CommitListModel.loadItems with this model's
 * layouter. bindEvent keeps a label's commit count in step with the panel.
 */
package norterex;

import com.miratra.core.gui.NoOpTracker;
import com.miratra.core.gui.SwtThreads;
import com.miratra.common.gui.ActionHost;
import java.util.Collection;
import java.util.List;
import org.jetbrains.annotations.NotNull;

public final class CommitQueryModel implements SelectionController
{
  /**
   * These fields are package-private because CommitQueryRefresher reads the layouter, view, source
   * and resolver directly.
   */
  final GraphLayouter2 loader = new GraphLayouter2(new CommitListFactory(), new RefKeyFunction(this));
  private final LongCache cache = new LongCache();

  final BranchGraphLoader commitSource;
  private final PrioritizedSessionFactory repositoryProvider;
  private final Scheduler scheduler;
  final CommitTableModel view;
  final RootsResolver itemSelector;

  public CommitQueryModel(@NotNull BranchGraphLoader commitSource, @NotNull PrioritizedSessionFactory repositoryProvider, @NotNull CommitTableModel view, @NotNull RootsResolver itemSelector, @NotNull ActionHost host, @NotNull Config2 config, @NotNull ParentWindow parent) {
    this.commitSource = commitSource;
    this.repositoryProvider = repositoryProvider;
    this.view = view;
    this.itemSelector = itemSelector;
    this.scheduler = new DefaultScheduler(config);
  }

  @Override
  public void refresh() {
    // refresh only cancels pending work; it reloads nothing.
    scheduler.cancelPending();
  }

  @Override
  public IdleCallback getModel() {
    return null;
  }

  @Override
  public void setSelection(Collection set) {
    SwtThreads.checkSwtThread();
    // The given collection is ignored; rows are always rebuilt from the resolver's roots.
    CommitListModel.loadItems(loader, view, commitSource, itemSelector);
  }

  @Override
  public void applyChanges(List selection, boolean hidden) throws ProcessException {
    // Pending scheduled work is cancelled before the repository refresh starts.
    scheduler.cancelPending();

    // The session is closed in finally, and the refresher is queued only when the refresh did not
    // throw.
    HgSession session = repositoryProvider.createSession(commitSource.getRepository().getRoot());
    try {
      commitSource.refresh(session, Flags.DEFAULT, CancelToken.NONE);
    } finally {
      session.close();
    }

    SwtThreads.runInSwtThread(new CommitQueryRefresher(this));
  }

  @Override
  public void bindEvent(AbstractViewPanel parent, NoOpTracker viewInfo) {
    // The label is recounted whenever the panel refreshes.
    parent.addListener(new CommitCountLabelUpdater(this, viewInfo, parent));
  }
}
