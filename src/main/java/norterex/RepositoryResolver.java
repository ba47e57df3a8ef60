/*
 * Finds the Git or Mercurial repository that contains a directory and opens a log for it as a
 * background task. execute calls openRepository to get the root and the directory's path relative
 * to it; if no root is found it returns an error reporter, otherwise it runs detachMatchingViews
 * on the SWT thread through DetachMatchingTask to reuse a view already open, and only when none
 * matches does it run a Mercurial or Git log operation. openRepository can also be called alone
 * and rethrows any failure unchanged through sneakyThrow.
 */
package norterex;

import lombok.SneakyThrows;
import java.io.File;
import java.util.Collection;

import com.miratra.core.gui.SwtThreads;
import org.eclipse.jgit.lib.Config;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class RepositoryResolver extends RepositoryTask {
	/**
	 * Caller-supplied branch text; used only when it parses as a SHA, as the Git log's starting
	 * target.
	 */
	private final String branch;
	final File directory;
	/**
	 * Null, GIT or HG, as checked in the constructor; HG makes a Mercurial root win when both
	 * kinds are found.
	 */
	private final ApplicationContext vcsType;
	private final ParentWindow context;
	final RepositoryApplication settings;
	/**
	 * When true and the found Git work tree is the directory itself, an enclosing work tree of its
	 * parent is used instead if one exists.
	 */
	private final boolean searchParents;

	/**
	 * Returns the VCS type, root and relative path, or null when neither a Git work tree nor a
	 * Mercurial root is found. With core.ignorecase set, the Git path is looked up
	 * case-insensitively in the repository at ref.
	 */
	@Nullable
	public static WorkspaceContext openRepository(@NotNull File directory, boolean searchParents, ApplicationContext vcsType, @NotNull RepositoryApplication settings, @NotNull ActionContext context, @NotNull TextPair ref) throws ProcessException, Cancellation {
		try {
			if (directory == null) {
				throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
			}
			if (settings == null) {
				throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
			}
			if (context == null) {
				throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4"));
			}
			if (ref == null) {
				throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "5"));
			}
			Config2 threadPool = settings.getThreadPool();
			// The executor is built here only for its file system, used for the work tree search
			// and for loading the config.
			GitExecutor gitExecutor = new GitExecutor(settings.getAppContext().getSettings().getGitSettings().getGitExe(), threadPool, NoOpScriptHandler.DEFAULT, ExecutorListener.DEFAULT);
			org.eclipse.jgit.util.FS fs = gitExecutor.getFileSystem();
			File gitDir = LocalRepository2.findWorkTree(directory, fs);
			File hgRoot = Repository5.findValidRoot(directory);
			if (gitDir == null && hgRoot == null) {
				return null;
			}
			// Mercurial wins when no Git tree was found or HG was requested; with both found and
			// vcsType GIT or null, Git is used.
			if (hgRoot != null && (gitDir == null || vcsType == ApplicationContext.HG)) {
				FilePath path = (FilePath) Preconditions.checkNotNull(PathUtils.relativize(hgRoot, directory));
				return new WorkspaceContext(ApplicationContext.HG, hgRoot, path);
			}
			// gitDir cannot be null here, since a null gitDir with a Mercurial root returned above
			// and both null returned earlier. Only a directory that is itself the work tree root
			// triggers the parent search.
			if (searchParents && gitDir.equals(directory)) {
				File parentDir = LocalRepository2.findWorkTree(directory.getParentFile(), fs);
				if (parentDir != null) {
					gitDir = parentDir;
				}
			}
			// The repository config decides whether the path must be matched without regard to
			// case.
			Config config = LocalRepository2.loadConfig(gitDir, gitExecutor.getFileSystem());
			RepositoryFile entry = FileEntryImpl.create(gitDir, PathUtils.relativize(gitDir, directory));
			try {
				// With core.ignorecase absent or false, the relative path is used as given and the
				// repository is never opened.
				if (!config.getBoolean("core", "ignorecase", false)) {
					return new WorkspaceContext(ApplicationContext.GIT, gitDir, entry.getPath());
				}
			} catch (IllegalArgumentException e2) {
				throw new ProcessException(e2);
			}
			// Opening the repository is needed only for the case-insensitive lookup; the finally
			// block closes it whether or not the lookup succeeds.
			LocalRepository repo = settings.getActions().getCommitStore().open(entry.getRoot(), 0, false, context);
			try {
				FilePath path = repo.getValidRepository().findPathCaseInsensitive(entry.getPath(), ref);
				return new WorkspaceContext(ApplicationContext.GIT, gitDir, path);
			} finally {
				repo.close();
			}
		} catch (Throwable t) {
			// Every failure, including the null checks above, leaves unchanged; sneakyThrow throws
			// itself, so this throw is never reached.
			throw sneakyThrow(t);
		}
	}

	/**
	 * Finds the first log or changes view showing this root and path, shows and refreshes it, and
	 * returns true, so that it is reused. Only log views receive the target.
	 */
	public static boolean detachMatchingViews(@NotNull RepositoryFile location, @Nullable LogTarget target, @NotNull WindowQueue queue) {
		if (location == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		if (queue == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
		}
		// Owners are tried in queue order and the first matching view wins; owners that are
		// neither log nor changes views are skipped.
		for (TaskOwner owner : (Collection<TaskOwner>) queue.getOwners().getItems()) {
			if (owner instanceof GitLogWindow) {
				GitLogWindow logView = (GitLogWindow) owner;
				// A view matches only when both its repository root path and its location equal
				// those of the given location.
				if (!logView.getRepoRoot().getPath().equals(location.getRoot().getFile().getPath()) || !logView.getLocation().equals(location.getPath())) {
					continue;
				}
				logView.setVisible(true);
				logView.refresh();
				// A null target leaves the log view's current target in place.
				if (target != null) {
					logView.setTarget(target);
				}
				return true;
			}
			if (!(owner instanceof ChangesView)) {
				continue;
			}
			ChangesView changesView = (ChangesView) owner;
			if (!changesView.getRepoRoot().getPath().equals(location.getRoot().getFile().getPath()) || !changesView.getLocation().equals(location.getPath())) {
				continue;
			}
			changesView.setVisible(true);
			changesView.refresh();
			return true;
		}
		return false;
	}

	/**
	 * Directory, settings and context must not be null; branch and vcsType may be.
	 */
	public RepositoryResolver(@NotNull File directory, boolean searchParents, String branch, ApplicationContext vcsType, @NotNull RepositoryApplication settings, @NotNull ParentWindow context) {
		super(context);
		if (directory == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		if (settings == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4"));
		}
		if (context == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "5"));
		}
		// Any VCS type other than none, GIT or HG is rejected.
		Preconditions.checkArgument(vcsType == null || vcsType == ApplicationContext.GIT || vcsType == ApplicationContext.HG);
		this.directory = directory;
		this.searchParents = searchParents;
		this.branch = branch;
		this.vcsType = vcsType;
		this.context = context;
		this.settings = settings;
	}

	@Override
	@SneakyThrows
	protected ActionHandler execute(@NotNull Flags options, @NotNull CancelToken token, @NotNull ActionContext context) throws ProcessException {
		if (options == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		if (token == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
		}
		if (context == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
		}
		// The path is always resolved against HEAD here, which only matters on case-insensitive
		// repositories.
		WorkspaceContext workspace = RepositoryResolver.openRepository(this.directory, this.searchParents, this.vcsType, this.settings, context, RefName.head);
		if (workspace == null) {
			// No root was found: the error is handed back as a handler that shows the searched
			// directory, not thrown.
			return new LogRootErrorReporter(this);
		}
		ApplicationContext type = workspace.getContext();
		RepositoryFile entry = FileEntryImpl.create(workspace.getDirectory(), workspace.getSettings());
		// Starts true and is overwritten by the task; reading it right after the call relies on
		// runInSwtThread having run the task by then.
		boolean[] changed = {true};
		SwtThreads.runInSwtThread(new DetachMatchingTask(this, changed, entry));
		// An open view was shown and refreshed, so no new log is started and no handler is
		// returned.
		if (changed[0]) {
			return null;
		}
		// Mercurial logs start from an empty revision holder; the branch value is not used.
		if (type == ApplicationContext.HG) {
			return new LogOperation(entry, RevisionHolder.EMPTY, this.settings.getWorkspaceActions(), this.settings.getWorkspaceActions(), this.context).execute(options, token, context);
		}
		Preconditions.checkArgument(type == ApplicationContext.GIT);
		// A branch that parses as a SHA becomes the log's initial target; any other branch text,
		// or null, gives an empty target.
		LogTarget target = this.branch != null && Shas.isSha(this.branch) ? new LogTarget(new ObjectIdAdapter(Shas.parse(this.branch)), null) : LogTarget.EMPTY;
		return new LogAction(entry, target, this.settings.getActions(), this.context).execute(options, token, context);
	}

	// Rethrows any throwable, including checked exceptions, without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
