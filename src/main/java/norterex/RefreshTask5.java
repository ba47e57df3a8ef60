/*
 * A queued refresh of one repository for a collection of changed paths. execute classifies the
 * paths into status entries and touched work trees. It refreshes only if every touched work tree
 * is free of pending Git operations or is accepted by the filter, then runs the finish callback.
 * Tasks for the same repository merge by joining their paths and combining their filters. A
 * ModelException becomes a ProcessException that is rethrown and, when a UI parent exists, also
 * shown in an error dialog.
 */
package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import com.miratra.core.gui.SwtThreads;
import org.jetbrains.annotations.NotNull;

final class RefreshTask5 extends RefreshTask10 implements Cancellable {
	private static final FilePath GITSVN_MODULES = FilePath.of(".gitsvnextmodules");
	private static final FilePath SVN_GIT_DIR = FilePath.of("svn/.svngit");
	private static final Logger2 LOG = LoggerFactory.getLogger("norterex.refresh.thread");
	private final RepositoryRefresher repository;
	private final RepositoryOpener options;
	private final Callback finishRunnable;
	final CategoryHandler permissionUpdater;
	final ActionContext progressParent;
	final RefreshFilter filter;
	/**
	 * Set by cancel; refreshAll receives this task as its Cancellable and reads the flag through
	 * isCancelled.
	 */
	private boolean cancelled;

	public RefreshTask5(@NotNull RepositoryRefresher repository, @NotNull Collection paths, boolean priority, @NotNull RepositoryOpener options, Callback finishRunnable, @NotNull RefreshFilter filter, @NotNull CategoryHandler permissionUpdater, ActionContext progressParent) {
		super(repository, paths, priority);
		this.repository = repository;
		this.options = options;
		this.finishRunnable = finishRunnable;
		this.filter = filter;
		this.permissionUpdater = permissionUpdater;
		this.progressParent = progressParent;
	}

	@Override
	public boolean isCancelled() {
		return this.cancelled;
	}

	@Override
	public String toString() {
		return this.repository.getDirectory().getAbsolutePath() + " (" + this.getPaths().size() + ")";
	}

	@Override
	public void execute(@NotNull Runnable startRunnable) throws ProcessException {
		Collection paths = this.getPaths();
		if(LOG.isDebugEnabled()) {
			LOG.debug("Processing task " + this.repository + ": " + paths);
		}

		File directory = this.repository.getDirectory();
		StatisticsLog.log("SgProjectRefreshTask.perform of " + paths.size() + " paths for " + directory);

		try {
			if(!paths.isEmpty()) {
				// classifyPaths returns the status entries as the first element and the set of
				// touched work-tree roots as the second.
				Pair changes = classifyPaths(this.repository, paths, this.options);
				Set workTrees = (Set)changes.getSecond();
				boolean refreshList = true;
				Iterator iTree = workTrees.iterator();

				while(iTree.hasNext()) {
					File workTree = (File)iTree.next();
					// A work tree blocks the refresh only if it has a pending operation and the
					// filter rejects it; a PostponeRefreshFilter also queues a retry when it
					// rejects. The loop stops at the first blocking tree, so later trees are not
					// checked.
					refreshList &= !LocalRepository2.hasPendingOperation(workTree, false, this.repository.getFileSystem()) || this.filter.accept(workTree);
					if(!refreshList) {
						break;
					}
				}

				if(refreshList) {
					Set status = (Set)changes.getFirst();
					// startRunnable runs only when there is something to refresh, so an empty
					// classification neither signals a start nor refreshes.
					if(!status.isEmpty()) {
						if(LOG.isDebugEnabled()) {
							LOG.debug(" ... performing start-runnable.");
						}

						startRunnable.run();
						if(LOG.isDebugEnabled()) {
							LOG.debug(" ... starting local refresh.");
						}

						this.repository.refreshAll(status, TextSink.NONE, RefreshPolicy.DEFAULT, this, this.options);
					} else {
						if(LOG.isDebugEnabled()) {
							LOG.debug(" ... expanded paths are empty.");
						}

						StatisticsLog.log(" ... empty");
					}
				}
			} else {
				if(LOG.isDebugEnabled()) {
					LOG.debug(" ... empty ");
				}

				// With no paths the whole repository is refreshed, subject to the same
				// pending-operation check applied to the repository directory.
				if(!LocalRepository2.hasPendingOperation(directory, false, this.repository.getFileSystem()) || this.filter.accept(directory)) {
					this.repository.refresh(this.options);
				}
			}

			// The finish callback also runs when the filter skipped the refresh or the status list
			// was empty, but not after any exception.
			if(this.finishRunnable != null) {
				if(LOG.isDebugEnabled()) {
					LOG.debug(" ... performing finish-runnable.");
				}

				this.finishRunnable.run();
			}
		} catch (CancelledException ignored) {
			// cancelled refreshes end silently
		} catch (ModelException e) {
			// The new ProcessException carries the cause's error output only when that cause is
			// itself a ProcessException; otherwise the output is null.
			Throwable ex = e.getCause();
			String pe;
			if(ex instanceof ProcessException) {
				pe = ((ProcessException)ex).getErrorOutput();
			} else {
				pe = null;
			}

			ProcessException error = new ProcessException(e, pe);
			// The dialog is queued asynchronously on the UI thread only when a progress parent
			// exists; the error is thrown in both cases.
			if(this.progressParent != null) {
				SwtThreads.runAsync(new RefreshErrorRunnable(this, error, ex));
			}

			throw error;
		}

	}

	@Override
	public void cancel() {
		synchronized(this) {
			this.cancelled = true;
		}
	}

	@Override
	public RefreshTask10 merge(RefreshTask10 other) {
		// Merging requires the same repository instance: the check compares identity, not
		// equality.
		Preconditions.checkArgument(other.getTarget() == this.repository);
		ArrayList join = new ArrayList();
		join.addAll(this.getPaths());
		join.addAll(other.getPaths());
		// The merged task keeps this task's priority, options, finish callback and UI context.
		// UnionFilter lets a pending work tree through if either task's filter accepts it.
		return new RefreshTask5(this.repository, join, this.isPriority(), this.options, this.finishRunnable, new UnionFilter(this, other), this.permissionUpdater, this.progressParent);
	}

	/**
	 * Sorts each changed path into either a working-tree change or a change inside a Git admin
	 * directory. Working-tree paths are added with their status. An admin-directory change marks
	 * the owning root PENDING, and a structure change also schedules an index comparison for that
	 * root. Returns the built status list together with the touched work-tree directories.
	 */
	private static Pair classifyPaths(RepositoryRefresher repository, Collection paths, @NotNull RepositoryOpener options) throws ProcessException {
		HashSet repositoryPaths = new HashSet();
		StatusList result = new StatusList();
		WorkingTreeResolver resolver = new WorkingTreeResolver(repository);
		HashSet workingTrees = new HashSet();

		for (PathState path : (Collection<PathState>)paths) {
			if(LOG.isDebugEnabled()) {
				LOG.debug("Checking path " + path);
			}

			FilePath filePath = path.getPath();
			// paths outside of any .git directory (the root's own too: ".git/index") are working tree changes of the repository itself
			if(!filePath.getName().equals(LocalRepository2.DOT_GIT.getName()) && !("/" + filePath.toPortableString()).contains("/" + LocalRepository2.DOT_GIT.getName() + "/")) {
				// A root-level .gitsvnextmodules refreshes the whole repository recursively, a
				// .gitignore recursively refreshes its parent directory, and any other path is
				// added with its own status.
				if(isSubmoduleConfig(filePath, repository, resolver)) {
					result.add(FilePath.EMPTY, Detail.RECURSIVE);
				} else if(filePath.getName().equals(".gitignore")) {
					result.add(filePath.getParent(), Detail.RECURSIVE);
				} else {
					result.add(filePath, Detail.of(path.getStatus(), Detail.FAILED));
				}

				// Each such path counts against the repository's own directory for the
				// pending-operation check in execute.
				workingTrees.add(repository.getDirectory());
				continue;
			}

			// A path inside a .git directory is mapped to the work tree owning that admin
			// directory; if it cannot be resolved, it is kept as unresolved.
			File parentPath = resolver.resolveWorkingTree(filePath);
			if(parentPath == null) {
				result.addUnresolved(path);
			} else {
				workingTrees.add(parentPath);
				FilePath repositoryAbsolutePath = PathUtils.toRepoPath(repository.getDirectory(), parentPath);
				if(repositoryAbsolutePath == null) {
					LOG.info("Working tree " + parentPath + " not located in model " + repository.getDirectory());
				} else {
					File gitDir = LocalRepository2.findAdminDir(parentPath);
					if(gitDir == null) {
						result.addUnresolved(path);
					} else {
						FilePath repositoryGitDir = PathUtils.toRepoPath(repository.getDirectory(), gitDir);
						// When the admin directory lies outside the model, the whole work-tree
						// root is marked pending and its index is compared later.
						if(repositoryGitDir == null) {
							LOG.info("Admin directory " + gitDir + " not located in " + parentPath);
							repositoryPaths.add(repositoryAbsolutePath);
							result.add(repositoryAbsolutePath, Detail.PENDING);
						} else {
							// For admin directory sub/.git and path sub/.git/index, the relative
							// path is index; a null result means the path is not below the admin
							// directory.
							FilePath pathInsideGitDir = filePath.relativeTo(repositoryGitDir);
							if(pathInsideGitDir == null) {
								FilePath pathInsideWorkingtree = filePath.relativeTo(repositoryAbsolutePath);
								// A change to the work tree's own .git entry, which occurs when
								// the admin directory lives elsewhere, is skipped.
								if(pathInsideWorkingtree != null && pathInsideWorkingtree.equals(LocalRepository2.DOT_GIT)) {
									continue;
								}

								LOG.info("Admin path " + filePath + " not located below " + repositoryGitDir);
							} else if(!SVN_GIT_DIR.covers(pathInsideGitDir)) {
								// GitDirChangeCollector classifies the change. A structure change
								// also needs an index comparison, a content or order change only
								// marks the root pending, and any other change is dropped.
								ChangeSnapshot tc = GitDirChangeCollector.scanPath(pathInsideGitDir, path.getStatus());
								if(tc.isStructureChanged()) {
									repositoryPaths.add(repositoryAbsolutePath);
									result.add(repositoryAbsolutePath, Detail.PENDING);
								} else if(tc.isContentChanged() || tc.isOrderChanged()) {
									result.add(repositoryAbsolutePath, Detail.PENDING);
								}
							}
						}
					}
				}
			}
		}

		// The index change set is computed for each root with a structure change. The repository
		// root is also marked PENDING for every such root.
		for (FilePath root : (Set<FilePath>)repositoryPaths) {
			IndexChangeSet changeSet = IndexChangeSet.compute(repository, root, options);
			result.add(FilePath.EMPTY, Detail.PENDING);
			result.addAll(changeSet.getChanges());
		}

		return new Pair(result.build(), workingTrees);
	}

	/**
	 * True only for a .gitsvnextmodules file directly at the root of a work tree in this
	 * repository, for example sub/.gitsvnextmodules when sub is a work-tree root; a file with that
	 * name deeper down returns false.
	 */
	private static boolean isSubmoduleConfig(FilePath path, RepositoryRefresher repository, WorkingTreeResolver resolver) {
		if(!path.getName().equals(".gitsvnextmodules")) {
			return false;
		} else {
			File workingTree = resolver.resolveWorkingTree(path);
			if(workingTree == null) {
				return false;
			} else {
				FilePath root = PathUtils.toRepoPath(repository.getDirectory(), workingTree);
				if(root == null) {
					return false;
				} else {
					FilePath relativePath = path.relativeTo(root);
					return relativePath != null && relativePath.equals(GITSVN_MODULES);
				}
			}
		}
	}
}
