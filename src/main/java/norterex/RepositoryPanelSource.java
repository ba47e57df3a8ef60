/*
 * Runs a task that compares one file as stored at a commit with the working directory. execute
 * opens a repository handle, resolves the commit and path, fetches the file at that commit and
 * builds two snapshots. It then asks the view factory for a comparison. The handle is closed in
 * the finally block on every exit, including exceptions.
 */
package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

final class RepositoryPanelSource extends RepositoryTask {
	private final SelectionState mergeQuery;
	private final boolean useExistingRepository;
	private final File workingDirectory;
	private final CompareViewProvider viewFactory;
	private final RepositoryFileMapper repositoryLocator;
	private final RepositoryOpener connectionFactory;

	public RepositoryPanelSource(final @NotNull SelectionState mergeQuery, boolean useExistingRepository, final @NotNull File workingDirectory, final @NotNull CompareViewProvider viewFactory, final @NotNull RepositoryFileMapper repositoryLocator, final @NotNull RepositoryOpener connectionFactory, final @NotNull ParentWindow dispatcher) {
		super(dispatcher);
		this.useExistingRepository = useExistingRepository;
		this.mergeQuery = mergeQuery;
		this.workingDirectory = workingDirectory;
		this.viewFactory = viewFactory;
		this.repositoryLocator = repositoryLocator;
		this.connectionFactory = connectionFactory;
	}

	@Override
	protected ActionHandler execute(final @NotNull Flags kind, final @NotNull CancelToken filter, final @NotNull ActionContext owner) throws ProcessException {
		final LocalRepository handle = connectionFactory.open(repositoryLocator);

		try {
			RepositoryCommitId commitPoint;
			// With useExistingRepository set, the entry is resolved through the open handle. A
			// null result, or the flag being off, uses the query's commit and file directly.
			if(useExistingRepository) {
				commitPoint = ChangesCompareJob.resolveEntry(this.mergeQuery, handle);
			} else {
				commitPoint = new RepositoryCommitId(this.mergeQuery.getCommit(), this.mergeQuery.getFile());
			}

			if(commitPoint == null) {
				commitPoint = new RepositoryCommitId(this.mergeQuery.getCommit(), this.mergeQuery.getFile());
			}

			final FilePath repoPath = commitPoint.getRepository();

			final File file = RevisionCompare.fetchFile(repoPath, IndexOrRevision.ofCommit(commitPoint.getObjectId()), handle);
			final RepositoryFile query = new FileEntryImpl(this.repositoryLocator, repoPath);
			// The left side is labelled with the path's name plus " (Repository)", e.g. "Main.java
			// (Repository)", and uses getRevision with false. The right side below uses
			// getRevision with true.
			final FileSnapshot repoSnapshot = FileSnapshot.create(file, repoPath.getName() + " (Repository)", this.viewFactory.getRevision(query, false), handle.getParent());
			final Revision2 revision = this.viewFactory.getRevision(query, true);
			final WorkingTreeSource workingTree = new WorkingTreeSource(this.workingDirectory, revision, revision);
			// The working-tree side is labelled from the directory's own name, e.g. "proj (Working
			// Tree)". It also receives the directory's repository entry, or null.
			final FileSnapshot worktreeSnapshot = FileSnapshot.create(this.workingDirectory, this.workingDirectory.getName() + " (Working Tree)", workingTree, revision, handle, this.findRepositoryForDirectory(this.workingDirectory));
			return this.viewFactory.createComparison(repoSnapshot, worktreeSnapshot, repoPath.getName(), true, owner);
		} finally {
			handle.close();
		}
	}

	private RepositoryFile findRepositoryForDirectory(File workingDirectory) {
		// Null when PathUtils finds no repository path for the directory under the locator's file,
		// in which case the method returns null too.
		FilePath repoPath = PathUtils.findRepoPath(this.repositoryLocator.getFile(), workingDirectory);
		return repoPath != null? new FileEntryImpl(this.repositoryLocator, repoPath): null;
	}
}
