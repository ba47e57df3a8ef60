/*
 * Runs a status scan of a Mercurial repository for a directory tree model. begin acquires and
 * opens the repository for the root, and keeps it as the open transaction only when an hg
 * directory is present. runUpdate, addWorkingCopy and isWritable depend on that transaction, and
 * close saves it. computeChanges folds child and file states into a directory status and records
 * conflicted paths in a set that updateLock reads to mark a node's working copy.
 */
package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public final class ChangeSession
	implements VcsSession<DirectoryChange, FileChange>
{
	public ChangeSession(@NotNull final File root, @NotNull final RepositoryHolder2 settings, @NotNull final LockingRepositoryProvider store)
	{
		if (root == null)
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		if (settings == null)
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
		if (store == null)
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
		changedRefs = new HashSet<>();
		this.root = root;
		this.settings = settings;
		this.store = store;
	}

	@Override
	public void begin(final boolean readOnly) throws ModelException
	{
		// begin may succeed once per session; a second call fails while a transaction is held.
		Preconditions.checkState(transaction == null);
		boolean transferred = false;
		final Repository5 repository = (Repository5) store.acquire(root, 1);
		try
		{
			try
			{
				repository.openDefault();
			}
			catch (final ProcessException e)
			{
				throw new ModelException(e);
			}
			// Without an hg directory no transaction is kept. The finally block then saves the
			// acquired repository, as it also does when opening fails.
			if (!repository.hasHgDir())
				return;

			transferred = true;
			transaction = repository;
		}
		finally
		{
			if (!transferred)
				repository.save();
		}
	}

	@Override
	public StatusList runUpdate(
		final StatusList statusList,
		final DirectoryChange node,
		final NodeStore nodeStore,
		final UpdateSaver updateSaver,
		final ChangeNotifier parameterStore,
		final OperationReporter progressNotifier,
		final ScanCallback callback,
		final ScanContext context,
		final boolean breadthFirst,
		final boolean reposOnly) throws ModelCancelledException, ModelException
	{
		Preconditions.checkNotNull(transaction);
		final ChangeListener listener = new ChangeListener(transaction, statusList, nodeStore, parameterStore, context);
		try
		{
			// Cancellation is reported as ModelCancelledException, and any other process failure
			// as ModelException.
			return StatusCommandFactory.create(transaction, settings).runStatus(listener);
		}
		catch (final ProcessCancelledException e)
		{
			throw new ModelCancelledException(e);
		}
		catch (final ProcessException e)
		{
			throw new ModelException(e);
		}
	}

	@Override
	public boolean isRemoved(final DirectoryChange node)
	{
		return node.getDirectory() == FileTrackingStatus.IGNORED;
	}

	@Override
	public boolean addWorkingCopy(
		final File root,
		final FilePath filter,
		final ScanContext context) throws ModelException
	{
		// Returns false before a successful begin. Otherwise the default working copy is reopened
		// against the open transaction and stored in the context, and true means its filter mode
		// is VALID.
		if (transaction == null)
			return false;

		final WorkingCopy original = WorkingCopy.create(root, filter, context.getEvent());
		final WorkingCopy configured;
		try
		{
			configured = WorkingCopy.reopenWith(original, transaction);
		}
		catch (final ProcessException e)
		{
			throw new ModelException(e);
		}
		context.setWorkingCopy(configured);
		return configured.getFilterMode() == RepositoryStatus.VALID;
	}

	@Override
	public TreeNodeView computeChanges(final TreeNodeChanges changes)
	{
		ChangeStatus status = ChangeStatus.NONE;
		final List<DirectoryChange> removed = changes.getRemoved();
		final List<DirectoryChange> nodes = new ArrayList<>();
		// Children listed as removed are dropped, and the rest combine into the status.
		for (final DirectoryChange candidate : (Collection<DirectoryChange>) changes.getChildren())
		{
			if (removed.contains(candidate))
				continue;

			nodes.add(candidate);
			status = ChangeStatus.combine(status, candidate.getStatus());
		}

		final List<FileChange> added = changes.getAdded();
		final List<FileChange> items = new ArrayList<>();
		for (final FileChange candidate : (Collection<FileChange>) changes.getParents())
		{
			if (added.contains(candidate))
				continue;

			items.add(candidate);
			// Any tracked file sets the status to DIRECT. Later untracked files leave it there,
			// since they keep the status as it is.
			status = isTracked(candidate) ? ChangeStatus.DIRECT : status;

			// conflicting files are remembered so that other directories can be locked
			final FilePath path = candidate.getPath();
			if (candidate.getFileType() == FileStatusType.CONFLICT)
				changedRefs.add(path);
			else
				changedRefs.remove(path);
		}

		final DirectoryChange root = (DirectoryChange) changes.getNode();
		// When the status is unchanged, the filtered lists are returned with the same root. When
		// the rebuilt root compares equal, the unfiltered changes are returned.
		if (status == root.getStatus())
			return new TreeNodeView(root, items, nodes);

		final ItemDescriptor2 descriptor = root.getDescriptor();
		// The root must be a DirectoryChangeImpl whose details are a ScanContext, or these casts
		// fail.
		final DirectoryChangeImpl original = (DirectoryChangeImpl) root;
		final ScanContext context = (ScanContext) original.getDetails();
		final DirectoryChangeImpl replacement = new DirectoryChangeImpl(root.getPath(), descriptor.getPath(), root.getRevisionId(), context, original.getDirectory(), status);
		if (DirectoryChangeImpl.isEqual(original, replacement, false))
			return changes;

		return new TreeNodeView(replacement, items, nodes);
	}

	@Override
	public void updateLock(final DirectoryChange node, final Set activeRefs)
	{
		boolean locked = false;
		// Example: with conflicted paths a and b, node a and active set {b}, only b is checked and
		// the node becomes locked.
		for (final FilePath ref : changedRefs)
		{
			if (ref.equals(node.getPath()))
				continue;

			locked |= activeRefs.contains(ref);
		}

		// A node without a working copy makes checkNotNull throw.
		final WorkingCopy workingCopy = Preconditions.checkNotNull(node.getNode());
		workingCopy.setVisible(locked);
	}

	@Override
	public boolean isWritable(final DirectoryChange node)
	{
		if (transaction == null)
			return false;

		final WorkingCopy workingCopy = node.getNode();
		if (workingCopy == null)
			return false;

		final RepositoryStatus status = workingCopy.getFilterMode();
		// A working copy with no filter mode yet counts as writable.
		return status == null || status == RepositoryStatus.VALID;
	}

	@Override
	public boolean accepts(final FileChange node)
	{
		return false;
	}

	@Override
	public void close()
	{
		if (transaction != null)
			transaction.save();
	}

	/**
	 * Tracked here means any state other than unchanged or ignored.
	 */
	private static boolean isTracked(final FileChange node)
	{
		final FileStatusType status = node.getFileState().getType();
		return status != FileStatusType.UNCHANGED && status != FileStatusType.IGNORED;
	}

	private final File root;
	private final RepositoryHolder2 settings;
	private final LockingRepositoryProvider store;
	/**
	 * Conflicted file paths gathered over all computeChanges calls of this session.
	 */
	private final Set<FilePath> changedRefs;
	/**
	 * Set only by begin, and only when an hg directory exists.
	 */
	private Repository5 transaction;
}
