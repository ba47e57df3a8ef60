/*
 * Loads commit rows into a table. applyChanges reloads the log cache when all is set, when the
 * state has no head commit, or when a selected revision is missing, and then queues
 * CommitListRefresher on the SWT thread. The refresher passes the excluded keys back to
 * setSelection, which records them as hidden revisions and then either schedules a refresh job or
 * closes. releaseResources lays the rows out through loadItems and asks the action host to update.
 */
package norterex;

import com.miratra.core.gui.SwtThreads;
import com.miratra.common.gui.ActionHost;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import org.jetbrains.annotations.NotNull;

public final class CommitListModel extends GraphNodeLoader implements SelectionController
{

	private final GraphLayouter2 loader;
	private final RepositoryFileMapper repository3;
	private final ChangesetLogLoader dataModel;
	private final HgSessionFactory revisionSource;
	private final ActionHost listener;
	private final CommitTableModel view;
	final CommitGraphLoader itemFactory;

	static public void loadItems(GraphLayouter2 layouter,
								 CommitTableModel view, AbstractCommitLoader commitLoader,
								 RootsResolver rootsResolver) {
		// Roots come from a fresh state, and the layouter's output replaces all of the view's
		// rows; every laid-out entry must be a CommitRow or the cast fails.
		Set roots = rootsResolver.resolve(commitLoader.createState());
		List<CommitRow> items = new ArrayList<>();
		List generated = layouter.layout(roots, commitLoader);
		for (RefModel entry : (List<RefModel>) generated) {
			items.add((CommitRow) entry);
		}
		view.setRows(items);
	}

	public CommitListModel(@NotNull RepositoryFileMapper repository3, @NotNull ChangesetLogLoader dataModel, @NotNull CommitGraphLoader itemFactory, @NotNull CommitTableModel view, @NotNull HgSessionFactory revisionSource, @NotNull Config2 config, @NotNull ActionHost listener, @NotNull ParentWindow parent) {
		super(dataModel, itemFactory, view, config, parent);

		this.repository3 = repository3;
		this.dataModel = dataModel;
		this.revisionSource = revisionSource;
		this.view = view;
		this.itemFactory = itemFactory;
		this.listener = listener;
		// The layouter ranks through CommitKeyFunction, which returns null for every node.
		this.loader = new GraphLayouter2(new CommitListFactory(), new CommitKeyFunction(this));
	}

	@Override
	public void setSelection(Collection selections) {
		SwtThreads.checkSwtThread();
		// close always runs first; updateView may then close again or schedule a refresh job.
		close();
		updateView(selections);
	}

	@Override
	protected boolean isBusy() {
		// Busy is reported while the view is not ready.
		return !view.isReady();
	}

	@Override
	protected void releaseResources() {
		loadItems(loader, view, dataModel, itemFactory);
		// The host's actions ask their state again for the rows just laid out.
		listener.updater.update();
	}

	@Override
	public void applyChanges(final List selections,
	                         final boolean all) throws ProcessException {

		final BranchAwareState state = dataModel.createState();
		// Because == binds tighter than |, this is all | (no head commit). With all false and a
		// head present, a single selection absent from the state still sets the flag and forces a
		// reload.
		boolean state2 = all | state.getHeadCommit() == null;
		if (selections.size() > 0) {
			for (RevisionId selection : (List<RevisionId>) selections) {
				state2 |= state.getNode(selection) == null;
			}
		}

		// The session is closed in finally even when loading throws, and in that case the
		// refresher is never queued.
		HgSession repo = revisionSource.createSession(dataModel.getRepository().getRoot());
		try {
			if (state2) {
				// Loads with default flags and no cancellation, collecting keys through
				// CommitItemSource.
				dataModel.loadCacheFor(new CommitItemSource(this), repo, Flags.DEFAULT, CancelToken.NONE);
			}
		} finally {
			repo.close();
		}

		// The refresh runs on the SWT thread because setSelection checks for it.
		SwtThreads.runInSwtThread(new CommitListRefresher(this));
	}

	@Override
	protected boolean isUnsupported() {
		return false;
	}

	@Override
	protected GraphTask createJob(@NotNull Set selections,
								  boolean state,
								  @NotNull TextSink bundle) {
		// The selections are recorded as hidden revisions before the continue-loading action is
		// returned.
		dataModel.addHiddenRevisions(selections);
		return new ContinueLoadAction(repository3, revisionSource, dataModel, this);
	}

	public ChangesetLogLoader createCallbacks() {
		return dataModel;
	}

	private void updateView(Collection e) {
		SwtThreads.checkSwtThread();
		// A true result schedules a refresh job; a false one closes instead.
		boolean isHidden = dataModel.setHiddenRevisions(e);
		if (isHidden) {
			scheduleRefreshJob();
		} else {
			close();
		}
	}
}
