/*
 * Keeps a commit graph view in step with a CommitLogCache and the user's log settings. The
 * constructor registers a metaRefs settings listener and a ref filter listener, and either one
 * queues a full reload. refresh compares the provider's settings, the ref filter and the requested
 * ids with the cached view, and reloads the cache when they differ. In every case it then posts
 * RefreshTask3 to the SWT thread, which calls update; update refreshes the graph or schedules
 * another reload when the settings still don't match. createJob picks between continuing the load
 * and a full reload, and releaseResources lays out the refs into the selection. The refreshing
 * flag is shared with RefreshRunnable3 and RefStateListener.
 */
package norterex;

import com.miratra.core.gui.SwtThreads;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public final class GraphLogController extends GraphNodeLoader {
	private static final Logger2 LOG = LoggerFactory.getLogger("norterex.log.graph");
	/**
	 * Turns resolved refs into tree nodes in releaseResources, ordering them with RankComparator.
	 */
	private final GraphLayouter2 loader;
	private final RepositoryOpener repositoryOpener;

	final CommitLogCache source;
	final GitLogBuilder provider;
	private final SelectionModel selection;
	private final GitLogSettings settings;
	private final PathsChangeListener metaRefsListener;
	private final EventSink settingsStore;
	final RefFilterState refState;
	/**
	 * While true, RefStateListener does not schedule a refresh; RefreshRunnable3 sets it around
	 * refState.reset().
	 */
	boolean refreshing;


	public GraphLogController(final CommitLogCache source,
	                          final Config2 config,
	                          final RepositoryOpener repository,
	                          final RefFilterState refState,
	                          final SelectionModel selection,
	                          final GitLogBuilder provider,
	                          final GitLogSettings settings,
	                          final EventSink settingsStore,
	                          final ParentWindow parentWindow) {
		// Java requires super(...) first, so the base class receives the arguments before the null
		// checks below run.
		super(source, provider, selection, config, parentWindow);

		if (source == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		if (config == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
		}
		if (repository == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
		}
		if (refState == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
		}
		if (selection == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4"));
		}
		if (provider == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "5"));
		}
		if (settings == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "6"));
		}
		if (settingsStore == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "7"));
		}
		if (parentWindow == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "8"));
		}
		this.source = source;
		this.refState = refState;
		this.repositoryOpener = repository;
		this.selection = selection;
		this.provider = provider;
		this.settings = settings;
		this.settingsStore = settingsStore;
		// RankComparator reads the git-flow config from this same source when ranking nodes.
		loader = new GraphLayouter2(new DefaultViewFactory(), new RankComparator(this, source));
		metaRefsListener = new MetaRefsListener(this);
		// metaRefsListener is posted under the metaRefs preference key, and its onChanged
		// schedules a full reload.
		settingsStore.post("settings.preferences.log.metaRefs", metaRefsListener);
		refState.addListener(new RefStateListener(this));
	}


	@Override
	public void refresh() {
		settingsStore.post(this.metaRefsListener);
		super.refresh();
	}

	@Override
	protected void releaseResources() {
		// Must be on the SWT thread. Before the log is loaded there is nothing to lay out, so it
		// returns at once.
		SwtThreads.checkSwtThread();
		if (!this.source.isLoaded()) {
			return;
		}
		RepositoryView log = this.source.getRepositoryView();
		Set refs = provider.resolve(log);
		List<RepositoryTreeNode> nodes = new ArrayList<>();
		// Each laid-out model is cast to RepositoryTreeNode, which assumes the layouter only
		// produces such nodes.
		for (RefModel refModel : (List<RefModel>) this.loader.layout(refs, source)) {
			nodes.add((RepositoryTreeNode) refModel);
		}
		CommitFilterSet value = this.selection.getState();
		RevisionId head = log.getHead();
		// The selection state is replaced only when its author differs from the view's head. The
		// new state holds the head plus a one-element list, or an empty list when head is null.
		if (!ObjectUtil.equal(value.getAuthor(), head)) {
			this.selection.setState(new CommitFilterSet(head,
					head != null ? Collections.singletonList(head) : Collections.emptyList()));
		}
		// The ref tree result is set before the laid-out nodes replace the selection.
		this.selection.setResult(log.getRefTree());
		this.selection.replaceSelection(nodes);
	}

	/**
	 * The log's table is gone once its window closed: loading stops and updates are skipped.
	 */
	@Override
	protected boolean isBusy() {
		return this.selection.isDisposed();
	}

	@Override
	protected boolean isUnsupported() {
		// Any view loaded with a revision filter counts as unsupported.
		return this.source.getRepositoryView().getFilter() != null;
	}

	@Override
	protected GraphTask createJob(Set refs, boolean reset, TextSink updates) {
		if (refs == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		if (updates == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
		}
		// dirty means a reset was requested while the view carries a filter. That test and the ref
		// update below both read the view while holding the source's monitor.
		boolean dirty;
		synchronized (source) {
			RepositoryView view = this.source.getRepositoryView();
			dirty = reset && view.getFilter() != null;
			// An empty refs set skips the update. Otherwise the given refs are merged together
			// with the view's invalid revisions.
			if (!dirty && refs.size() > 0) {
				Collection createdCommits = view.getInvalidRevisions();
				source.updateRefs(createdCommits, refs);
			}
		}
		// For example, reset=true with a filtered view clears the filter panel on the SWT thread
		// and returns a full reload task, while reset=false always returns a ContinueTask.
		if (dirty) {
			SwtThreads.runInSwtThread(new RefreshRunnable3(this));
			return newRefreshTask();
		} else {
			return new ContinueTask(this.repositoryOpener, this.source, this);
		}
	}

	public CommitLogCache createCallbacks() {
		CommitLogCache commitLogCache = this.source;
		if (commitLogCache == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		} else {
			return commitLogCache;
		}
	}

	public GitLogBuilder applyRequest() {
		GitLogBuilder callbackProvider = this.provider;
		if (callbackProvider == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		} else {
			return callbackProvider;
		}
	}

	/**
	 * SWT-thread step after a load: head, repo and verbose are compared with the view's shallow,
	 * read-only and verbose flags. If all three match, the refs in add are merged, and the graph
	 * refreshes when that changed something or the graph is empty. Any mismatch, such as head=true
	 * on a non-shallow view, queues a full reload.
	 */
	public void update(Collection add, boolean verbose, boolean head, boolean repo) {
		if (add == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		SwtThreads.checkSwtThread();
		// close() runs before the loaded check, so it happens even when nothing is loaded yet.
		close();
		if (!this.source.isLoaded()) {
			return;
		}
		RepositoryView view = this.source.getRepositoryView();
		if (head == view.isShallow() && repo == view.isReadOnly() && verbose == view.isVerbose()) {
			if (this.source.updateRefs(add, Collections.emptySet()) || isEmpty()) {
				scheduleRefreshJob();
			}
		} else {
			scheduleRefresh();
		}
	}

	public void refresh(RepositoryOpener repo, List scanIds, UpdateMode internetCheck, TextSink updater, CancelToken cancellation) throws ProcessException {
		if (repo == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		if (scanIds == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
		}
		if (internetCheck == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
		}
		if (updater == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
		}
		if (cancellation == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4"));
		}
		RepositoryView view = this.source.getRepositoryView();
		// The provider's current settings are read here, to be compared with those the view was
		// built with.
		boolean shallow = this.provider.hasInsignificantMerges();
		// updateOnly means a reload from scratch: a CLEAN request, or a change in the shallow
		// setting.
		boolean updateOnly = (internetCheck == UpdateMode.CLEAN) | (shallow != view.isShallow());
		boolean verbose = this.provider.hasRecyclableCommits();
		RevisionFilter filter = this.refState.getFilter();
		boolean byBranch = this.provider.isGroupCommitsByBranch();
		// Any mode other than ON_DEMAND, a missing head, or any setting differing from the view
		// also makes dirty true. The filter is compared by identity. Example: ON_DEMAND with
		// unchanged settings and all scanIds present leaves dirty false, so only the SWT update
		// below runs.
		boolean dirty = (internetCheck != UpdateMode.ON_DEMAND)
				| updateOnly
				| (view.getHead() == null)
				| (verbose != view.isVerbose())
				| (shallow != view.isShallow())
				| (byBranch != view.isReadOnly())
				| (filter != view.getFilter());
		// Each requested id that the view can't find also forces a reload.
		if (scanIds.size() > 0) {
			Iterator iter = scanIds.iterator();
			while (iter.hasNext()) {
				RevisionId ref = (RevisionId) iter.next();
				dirty |= (view.findRevision(ref) == null);
			}
		}
		if (dirty) {
			UpdateOptions options = new UpdateOptions(shallow, verbose, byBranch, this.settings.isShowMetaRefs(), filter);
			if (updateOnly) {
				// Only a reload from scratch logs Initializing, and it passes TextSink.NONE so the
				// refresh writes no progress of its own.
				updater.log(Messages.get("Initializing"));
			}
			this.source.refresh(
					new LogLoaderCollector(this),
					new FixedLogCollector(this, scanIds),
					repo, updateOnly, options, updateOnly ? TextSink.NONE : updater, cancellation
			);
			// After a reload from scratch, fetchNext keeps loading with a ContinueCallback that
			// sends each node to updateIfChanged.
			if (updateOnly) {
				this.source.fetchNext(repo, new ContinueCallback(this, cancellation), updater, cancellation);
			}
		}
		// Runs whether or not a reload happened, passing shallow as graphOnly and byBranch as
		// fullRefresh so that update can compare them with the view.
		SwtThreads.runInSwtThread(new RefreshTask3(this, shallow, byBranch));
	}

	public void refreshAll(TextSink updater, CancelToken cancellation) throws ProcessException {
		// Full reload with no extra ids, in CLEAN mode, through the controller's own repository
		// opener.
		refresh(this.repositoryOpener, Collections.emptyList(), UpdateMode.CLEAN, updater, cancellation);
	}

	/**
	 * Package-visible so the listeners can queue a full reload as a background job.
	 */
	final void scheduleRefresh() {
		submitJob(newRefreshTask());
	}

	private GraphTask newRefreshTask() {
		return new RefreshTaskImpl(this, "Log-Graph-Refresh");
	}

}
