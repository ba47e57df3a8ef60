/*
 * Casts generic nodes to the directory and file change implementations in order to compare them.
 * It also builds default working copies, directory nodes and short text forms for them.
 */
package norterex;

import java.io.File;

/**
 * Compares, creates and describes directory and file change nodes.
 */
public final class ItemAdapter
	implements NodeMatcher, NodeSupport<DirectoryChange, FileChange>
{
	@Override
	public NodeMatcher getSelf()
	{
		return this;
	}

	/**
	 * The same file at the same revision, whatever its state.
	 */
	@Override
	public boolean isSameIdentity(final NodeData oldNode, final NodeData newNode)
	{
		// getId is called on the old node, so its id must be non-null; revisions are compared
		// through ObjectUtil.equal.
		return oldNode.getId().equals(newNode.getId()) && ObjectUtil.equal(oldNode.getRevisionId(), newNode.getRevisionId());
	}

	@Override
	public boolean isSameContent(final NodeData oldNode, final NodeData newNode)
	{
		// Both nodes must be file changes, or the casts throw ClassCastException.
		return equalsNode((FileChange) oldNode, (FileChange) newNode);
	}

	@Override
	public boolean equalsNode(final FileChange left, final FileChange right)
	{
		return FileChangeImpl.isSameState((FileChangeImpl) left, (FileChangeImpl) right);
	}

	@Override
	public boolean equalsItem(final DirectoryChange left, final DirectoryChange right)
	{
		return DirectoryChangeImpl.isEqual((DirectoryChangeImpl) left, (DirectoryChangeImpl) right, false);
	}

	@Override
	public WorkingCopy createWorkingCopy(final File file, final FilePath filter, final RepositoryEvent task)
	{
		return WorkingCopy.create(file, filter, task);
	}

	@Override
	public DirectoryChange createItem(
		final File directory,
		final FilePath root,
		final FilePath baseDirectory,
		final ScanContext parent,
		final ScanContext context,
		final RepositoryEvent task,
		final DirectoryChange changes)
	{
		// Only root and parent are used. Root serves as both the path and the revision argument,
		// the descriptor path is FilePath.ROOT, and the node starts tracked with no change.
		return new DirectoryChangeImpl(root, FilePath.ROOT, root, parent, FileTrackingStatus.TRACKED, ChangeStatus.NONE);
	}

	@Override
	public String describe(final DirectoryChange item)
	{
		final StringBuilder result = new StringBuilder();
		final FileTrackingStatus status = item.getDirectory();
		result.append(status.getSymbol());
		result.append(ChangeStatus.toSymbol(item.getStatus()));
		final ItemDescriptor2 descriptor = item.getDescriptor();
		final FilePath path = descriptor.getPath();
		// The third character marks the repository root. For a root, the result is the tracking
		// symbol, then the change symbol, then 'r'.
		if (path.isRoot())
			result.append('r');
		else
			result.append(' ');

		return result.toString();
	}

	@Override
	public String getKey(final FileChange item)
	{
		final FileStatusInfo state = item.getFileState();
		final FileStatusType status = state.getType();
		return String.valueOf(status.getSymbol());
	}
}
