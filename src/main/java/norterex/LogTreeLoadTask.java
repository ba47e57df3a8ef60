/*
 * Background task that compares two revisions of a repository and turns each changed path into a
 * CommitPickState for the files panel. loadTree opens the repository through filter and walks from
 * the first revision to the second, collecting DiffEntry2 sets per path. It builds the states in
 * path order and sorts them with CommitNameComparator. run passes the list to consumer inside a
 * LogTreeResult, or a ProcessException inside an ErrorResult.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;

final class LogTreeLoadTask implements CancellableTask {

	final ComparisonPair comparison;
	/**
	 * Holder of the loading flag shared with TreeLoader, DelayedClearTask and LogTreeResult; it is
	 * also their lock.
	 */
	final NodeHolder loaded;
	final FilesPanel model;

	private final RepoFactory filter;
	private final FileRoot repository;
	private final FilePath branch;
	private final boolean includeAll;
	private final ParentWindow consumer;

	public LogTreeLoadTask(final ComparisonPair comparison, final FileRoot repo, final RepoFactory filter, final FilesPanel model, final NodeHolder loadedHolder, final FilePath path, final boolean all, final ParentWindow consumer) {
		if (comparison == null) {
			throw new IllegalArgumentException("comparison");
		}
		if (consumer == null) {
			throw new IllegalArgumentException("consumer");
		}
		this.comparison = comparison;
		this.filter = filter;
		this.model = model;
    	this.repository = repo;
		this.loaded = loadedHolder;
		this.branch = path;
		this.includeAll = all;
		this.consumer = consumer;
	}

	@Override
	public String getName() {
		return "Git-Log-Load-Tree";
	}

	@Override
	public void run(final CancelToken monitor) throws Cancellation {
		if (monitor == null) {
			throw new IllegalArgumentException("monitor");
		}

		try {
			final ActionHandler result = loadTree(monitor);
			if (result != null) {
				consumer.show(result);
			}
		}
		catch (CancelledException exception) {
			// Cancellation is only logged; nothing is shown to the user.
			RepositoryTask.log.info("Operation cancelled.");
			RepositoryTask.log.debug(exception.getMessage(), exception);
		}
		catch (ProcessException exception) {
			RepositoryTask.log.error(exception.getMessage(), exception);
			consumer.show(new ErrorResult(this, exception));
		}
	}

	private ActionHandler loadTree(final CancelToken monitor) throws Cancellation, ProcessException {
		if (monitor == null) {
			throw new IllegalArgumentException("monitor");
		}

		// Checked before the repository is opened, so a load cancelled while queued does no work.
		Cancellation.throwIfCancelled(monitor);

		final LocalRepository2 repositoryObj = (LocalRepository2)filter.open(repository.getFile());
		repositoryObj.checkValid();
		try {
			final NodeHolder activeBranch = new NodeHolder();

			final UserIndex map = UserIndex.create();

			final DiffEntryCollector fileChangesCollector = new DiffEntryCollector(this, map, monitor);
			final TreeWalker treeWalker = new TreeWalker(repositoryObj, ChangesCompareJob.detectRenames, includeAll);
			final RevisionId before = comparison.getFirst();
			try {
				// first may be null, as ComparisonPair allows, so it is passed as an empty list
				// rather than a list holding null.
				treeWalker.walk(before != null ? Collections.singletonList(before) : Collections.emptyList(), comparison.getSecond(), fileChangesCollector);
			}
			catch (CancelledException exception) {
				// The walker's CancelledException is rethrown as Cancellation, the type loadTree
				// declares.
				throw new Cancellation(exception);
			}

			final UserIndex allEntries = UserIndex.create();
			// Sorting the keys with FilePathComparator fixes the order in which states are built,
			// whatever order the map returns.
			final List<FilePath> changedFilesAlphabetic = CollectionSorter.sort((Collection<FilePath>) map.keys(), FilePathComparator.INSTANCE);
			for (final FilePath fileName : changedFilesAlphabetic) {
				final Set<DiffEntry2> changesForFile = (Set<DiffEntry2>) map.get(fileName);
				for (final DiffEntry2 changeForFile : changesForFile) {
					final FilePath fileNamePath = changeForFile.getPath();
					// The list's entries are files or directories; a deleted file's mode is missing,
					// a link's or submodule's is its own kind.
					final CommitPickState commitPickState = new CommitPickState(fileNamePath, changeForFile.getFileMode().isTree() ? EntryType.TREE : EntryType.FILE, comparison.getDescription());
					commitPickState.setTargetCommit(before);
					commitPickState.setPickCommit(changeForFile.getTo());
					commitPickState.setKind(changeForFile.getStatus());
					commitPickState.setPosition(changeForFile.getRenameInfo());

					allEntries.put(fileNamePath, commitPickState);
					// The matching state is kept in activeBranch and reaches the panel as
					// LogTreeResult's first match.
					if (commitPickState.getCommit().equals(branch)) {
						activeBranch.set(commitPickState);
					}

					// Only a comparison with a first revision gives each state a CommitPickEntry
					// tied to it.
					if (before != null) {
						commitPickState.addEntry(new CommitPickEntry(before, changeForFile.getStatus()));
					}
				}
			}

			final List mergedEntriesGroupedByFileChange = new ArrayList<>(); 
			// The order of these keys does not matter: the sort below sets the final order, and
			// Collections.sort is stable, so equal keys keep this order.
			for (final FilePath fileNamePath : (Set<FilePath>) allEntries.keys()) {
				mergedEntriesGroupedByFileChange.addAll(allEntries.get(fileNamePath));
			}

			// The final order is set by the key that CommitNameComparator takes from each entry.
			Collections.sort(mergedEntriesGroupedByFileChange, new CommitNameComparator(this));

			return new LogTreeResult(this, monitor, mergedEntriesGroupedByFileChange, activeBranch);
		}
		finally {
			// Runs after the walk and sort, also when they throw, so the repository opened above
			// is always handed back to filter.
			filter.close(repositoryObj);
		}
	}
}
