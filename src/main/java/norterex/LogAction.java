/*
 * Opens a log window for a repository file; execute delegates to createLogView and wraps any
 * window in a LogViewTask. createLogView opens the repository, checks that the path exists at the
 * requested or fallback commit, picks the ref to highlight and the commit to preselect, and
 * computes the graph. It then closes the repository before loading commits into a CommitLogCache,
 * and builds the window through a LogViewFactory. A null result follows an error or info dialog.
 */
package norterex;

import java.io.File;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import com.miratra.core.gui.SwtThreads;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class LogAction extends RepositoryTask {

	/** Returns the type of the specified file within the specified repository, or null if no commit is available. */
	public static @Nullable EntryType findFileNode(
	    final @NotNull LocalRepository2 repository,
	    final @NotNull FilePath path,
	    @Nullable RevisionId head) throws ProcessException {
		// Falls back from the given revision to HEAD, then to any commit. In a repository with no
		// HEAD but some commit, that commit is used; null is returned only when there is no commit
		// at all.
		if (head == null) {
			head = repository.getHead();
		}
		if (head == null) {
			head = repository.findAnyCommit();
		}
		if (head == null) {
			return null;
		}
		return new GitFileAccess(repository).getFileType(path, IndexOrRevision.ofCommit(head));
	}

	public static @Nullable GitLogWindow createLogView(
	    final ContextServices services,
	    final RepositoryFile fileEntry,
	    final @NotNull LogTarget target,
	    final ActionContext context) throws ProcessException {
		GitLogWindow logView;

		final ReviewProvider bookmarks = new ReviewProvider(services.getReviewContext().getActivatable());

		final GitHubPullRequestManager github = new GitHubPullRequestManager(services.getCache());
		final BitBucketServerRepository bitBucketServerRepository = new BitBucketServerRepository(services.getCache());
		final BitbucketRepository bitBucketRepository = new BitbucketRepository(services.getCache());

		// The hosting services are created once and handed both to the log builder and to the
		// view, so both share the same instances; the review provider decorates the view's refs.
		final CompositeRepositoryHooks requires =
		    new CompositeRepositoryHooks(github, bitBucketServerRepository, bitBucketRepository);

		final LogRootSettings remotes = services.getRemotes2().findRootSettings(fileEntry.getRoot()).getLogConfig();
		final GitLogSettings logSettings = services.getLogger();

		final GitLogBuilder builder = new GitLogBuilder(remotes, logSettings, fileEntry.getPath().isRoot(), requires);
		// Opened before the try, so the finally block closes it on every exit from the try,
		// including the early return for a missing path.
		final LocalRepository repository = services.getCommitStore().open(fileEntry.getRoot(), 0, false, context);
		final EntryType status;
		final Set<NodeColumn> extraCommits = new HashSet<NodeColumn>();
		final RevisionId selected;
		final CommitLogCache logState;
		final UpdateOptions updateOptions;
		final Set<RevisionId> extras;
		try {

			// Find the type of the specified file.
			//
			final LocalRepository2 localRepo = repository.getValidRepository();
			final TextPair commitName = target.getRevision();
			// head stays null when no revision was requested. findFileNode then picks its own
			// fallback commit, but CommitLogCache still receives the null.
			RevisionId head = commitName != null ? localRepo.resolveRevision(commitName) : null;
			status = findFileNode(localRepo, fileEntry.getPath(), head);
			if (status == null) {
				Dialogs.showError(
				    "Log",
				    "Path '" +
				        PathUtils.toDisplayString(fileEntry.getPath()) +
				        "' not found.",
				    "The specified path does not exist in the repository.",
				    false,
				    context);
				return null;
			}

			//
			// Process the revision that was explicitly specified by the user.
			//
			final NodeColumn targetRef = target.getRef();
			// Exactly one highlight is added: an explicit ref beats a bare revision, which beats
			// the HEAD default.
			if (targetRef != null) {
				extraCommits.add(targetRef);
			} else if (commitName != null) {

				// Only a revision was given: use the anchor.
				//
				extraCommits.add(RefCategory2.ANCHOR);
			} else {

				// Initially select the HEAD.
				//
				extraCommits.add(LocalRef.of(RefName.head));
			}

			logState =
			    new CommitLogCache(fileEntry, head, (status == EntryType.FILE) || (status == EntryType.TREE), requires);

			updateOptions =
			    new UpdateOptions(
			        false,
			        false,
			        logSettings.isGroupCommitsByBranch(),
			        logSettings.isShowMetaRefs(),
			        null);
			logState.initialize(repository, updateOptions, CancelToken.NONE);
			builder.ensureInitialized(logState.getRepositoryView());
			final LocationIndex index = builder.computeGraph(logState.getRepositoryView());

			if (targetRef != null) {
				// Holds the commits the index maps the requested ref to; without a ref it is
				// empty, so no preselection can come from it.
				extras = index.getSources(targetRef);
			} else {
				extras = Collections.emptySet();
			}

			if (commitName != null) {
				// The revision is resolved a second time here. An explicit revision wins;
				// otherwise a ref pointing at exactly one commit is preselected, and with zero or
				// several commits nothing is preselected.
				final RevisionId id = localRepo.resolveRevision(commitName);
				selected = id;
			} else if (extras.size() == 1) {
				selected = extras.iterator().next();
			} else {
				selected = null;
			}

		} finally {
			repository.close();
		}

		//
		// Fill in log information into our view-model.
		//
		final LocalRepositoryLoader progress = new LocalRepositoryLoader(services.getCommitStore(), false, context);
		// Loading runs after the repository is closed, through a separate loader over the commit
		// store. The collector adds extras to the builder's excluded keys.
		logState.refresh(
		    new LogCommitCollector(builder, extras),
		    ChildProvider.create(),
		    progress,
		    true,
		    updateOptions,
		    TextSink.NONE,
		    CancelToken.NONE);

		// Show the results.
		//
		final File gitDir = LocalRepository2.resolveAdminDir(fileEntry.getRoot().getFile());
		// A view version of 0 after refresh counts as no log information, so no window is created.
		if (logState.getRepositoryView().getVersion() == 0) {
			Dialogs.showInfo(
			    "Log",
			    "No log information available.",
			    "It seems you are on the initial commit.",
			    false,
			    context);
			return null;
		}
		logView =
		    (GitLogWindow) SwtThreads.callInSwtThread(
		        new LogViewFactory(
		            fileEntry,
		            status,
		            gitDir,
		            logState,
		            services,
		            builder,
		            extraCommits,
		            selected,
		            bookmarks,
		            github,
		            bitBucketServerRepository,
		            bitBucketRepository));
		return logView;

	}

	private final RepositoryFile fileEntry;

	private final LogTarget target;

	private final ContextServices contextServices;

	/** Creates a new handler for a given file. */
	public LogAction(
	    final RepositoryFile fileEntry,
	    @NotNull final LogTarget target,
	    final ContextServices services,
	    @NotNull final ParentWindow window) {
		super(window);
		this.fileEntry = fileEntry;
		this.target = target;
		contextServices = services;
	}

	@Override
	public ActionHandler execute(
	    @NotNull final Flags flags,
	    @NotNull final CancelToken cancelToken,
	    @NotNull final ActionContext context) throws ProcessException {
		log.debug("Log " + fileEntry);
		final GitLogWindow logView = createLogView(contextServices, fileEntry, target, context);
		if (logView == null) {
			return null;
		}
		return new LogViewTask(this, logView);
	}
}
