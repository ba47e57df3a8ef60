/*
 * Turns callbacks from a status run into change nodes in a NodeStore: a FileChangeImpl for each
 * working file and a DirectoryChangeImpl for each repository. Before a file is stored, its
 * ancestor directories are added root first. A set of visited paths keeps each directory from
 * being handled twice. A file in a new directory fires the notifier's batch.
 */
package norterex;

import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

class ChangeListener
	implements StatusListener
{
	public ChangeListener(@NotNull final Repository5 transaction, final StatusList tree, final NodeStore store, final ChangeNotifier notifier, final ScanContext context)
	{
		if (transaction == null)
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		this.transaction = transaction;
		this.tree = tree;
		this.store = store;
		this.notifier = notifier;
		this.context = context;
		pending = new HashSet<>();
	}

	@Override
	public void onWorkingStatus(final RepositoryStatus2 info)
	{
		final FilePath repository = info.getRoot();

		addParents(repository.getParent(), store);

		final FileStatusInfo status = info.getWtStatus();
		final long modified = info.getModifiedTime();
		final long size = info.getSize();
		final boolean conflict = info.isChanged();
		store.putFile(new FileChangeImpl(repository, info.getRepositoryPath(), repository, context, status, conflict, false, modified, size));

		final FilePath parent = repository.getParent();
		if (ObjectUtil.equal(lastRef, parent))
			return;

		// lastRef changes even when the throttle suppresses the fire. For example, with lastUpdate
		// at 1000, a new directory at 1150 fires nothing, because 950 < 1000.
		lastRef = parent;
		// notify at most once per 200 ms while throttling is on
		final long now = System.currentTimeMillis();
		if (now - 200 < lastUpdate && throttle)
			return;

		lastUpdate = now;
		notifier.getBatch().fire();
	}

	@Override
	public void onRepositoryStatus(final RepositoryPathStatus info)
	{
		final FilePath repository = info.getPath();
		final FilePath path = FilePath.join(context.getRoot(), repository);

		final DirectoryChange existing = (DirectoryChange) store.get(path, false);
		final ChangeStatus changeStatus = existing != null ? existing.getStatus() : ChangeStatus.NONE;

		final FilePath repositoryPath = info.getRepositoryPath();
		store.putDirectory(new DirectoryChangeImpl(path, repositoryPath, repository, context, info.getType(), changeStatus));

		// Marking the path visited stops a later addParents call from replacing this entry with a
		// plain tracked directory.
		pending.add(path);
	}

	private void addParents(final FilePath path, final NodeStore target)
	{
		// Recursion stops at the first path already visited or at the root, so ancestors are
		// stored before their children.
		if (!pending.add(path))
			return;

		if (!path.isRoot())
			addParents(path.getParent(), target);

		final DirectoryChange existing = (DirectoryChange) target.get(path, true);
		if (existing == null)
			target.putDirectory(new DirectoryChangeImpl(path, path, path, context, FileTrackingStatus.TRACKED, ChangeStatus.NONE));
		else if (tree.contains(path, false))
			target.putDirectory(existing);
	}

	private final Repository5 transaction;
	private final StatusList tree;
	private final NodeStore store;
	private final ChangeNotifier notifier;
	private final ScanContext context;
	private final Set pending;
	private FilePath lastRef;
	private static boolean throttle = true;
	private long lastUpdate;
}
