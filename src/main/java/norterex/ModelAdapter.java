/*
 * Maps the generic node and item calls onto the repository's own item types by casting and
 * delegating. Identity is compared by id and revision id, and content by the static comparisons on
 * RepoEntryImpl and ResolvedItem. Each VersionedItem overload casts its arguments to TrackedItem
 * or RepoEntry and forwards them to the typed method, so callers must pass items of those kinds or
 * get a ClassCastException. Loading builds a Repository3 on the file system of the executor that
 * the provider returns at call time.
 */
package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

public final class ModelAdapter
  implements NodeMatcher,
             ModelHooks
{
  private final ExecutorProvider repository;

  public ModelAdapter(@NotNull ExecutorProvider repository)
  {
    this.repository = repository;
  }

  @Override
  public NodeMatcher self()
  {
    return this;
  }

  /**
   * The same file at the same revision, whatever its state.
   */
  @Override
  public boolean isSameIdentity(NodeData oldNode, NodeData newNode)
  {
    // Ids are compared with equals, so the old node's id must be non-null; revision ids go through
    // ObjectUtil.equal.
    return oldNode.getId().equals(newNode.getId()) && ObjectUtil.equal(oldNode.getRevisionId(), newNode.getRevisionId());
  }

  @Override
  public boolean isSameContent(NodeData oldNode, NodeData newNode)
  {
    // Casts to RepoEntry here, and equalsFile casts again to RepoEntryImpl, so both nodes must
    // really be RepoEntryImpl instances.
    return equalsFile((RepoEntry) oldNode, (RepoEntry) newNode);
  }

  public boolean equalsFile(RepoEntry e1, RepoEntry e2)
  {
    return RepoEntryImpl.equalsEntry((RepoEntryImpl) e1, (RepoEntryImpl) e2);
  }

  public boolean equalsEntry(TrackedItem o1, TrackedItem o2)
  {
    return ResolvedItem.isSameItem((ResolvedItem) o1, (ResolvedItem) o2, true);
  }

  @Override
  public Repository3 loadFile(File directory, FilePath path, RepositoryEvent event)
  {
    // The executor is looked up on every call rather than held, so the file system used follows
    // whatever the provider currently returns.
    return Repository3.createRepository(directory, path, event, this.repository.getExecutor().getFileSystem());
  }

  /**
   * Creates a new directory item, tracked, with no info and unchanged flags; most parameters
   * are ignored.
   */
  public TrackedItem createEntry(File directory, FilePath path, FilePath origPath, ScanSession context, ScanSession origRoot, RepositoryEvent event, TrackedItem file)
  {
    // Only path and context feed the new item: path is used both as id and as key, the original
    // path is FilePath.EMPTY, and the name is taken from path.getName().
    return new ResolvedItem(path, FilePath.EMPTY, path, context, FileStatus3.TRACKED, ContentDigest.EMPTY, LinkKind.NONE, LinkKind.NONE, path.getName());
  }

  /**
   * Gives four characters: status, index flag, worktree flag, and "r" for a root path or
   * a space.
   */
  public String describeEntry(TrackedItem entry)
  {
    StringBuilder sb = new StringBuilder();
    // The first character comes from the index entry's symbol, and the next two come from the link
    // kinds through LinkKind.toSymbol.
    sb.append(entry.getIndexEntry().getSymbol());
    sb.append(LinkKind.toSymbol(entry.getIndexStatus()));
    sb.append(LinkKind.toSymbol(entry.getWorktreeStatus()));
    sb.append(entry.getDescriptor().getPath().isRoot() ? "r" : " ");

    return sb.toString();
  }

  public String describeFile(RepoEntry entry)
  {
    GitFileStatusType indexStatus = entry.getIndexInfo();
    char index = indexStatus != null ? indexStatus.getCode() : ' ';
    StatusCode statusCode = entry.getWorktreeState();
    char workTree = statusCode != null ? statusCode.getCode() : ' ';

    // The order is the reverse of describeEntry: worktree code first, then index code, with a
    // space for each null status, so a null index status with worktree code M gives "M ". The
    // leading empty string makes this string concatenation, because adding two chars alone would
    // give an int.
    return "" + workTree + index;
  }

  @Override
  public String describeFile(VersionedItem item)
  {
    return describeFile((RepoEntry) item);
  }

  @Override
  public String describeEntry(VersionedItem item)
  {
    return describeEntry((TrackedItem) item);
  }

  @Override
  public VersionedItem createEntry(File directory, FilePath path, FilePath origPath, ScanSession context, ScanSession origRoot, RepositoryEvent event, VersionedItem file)
  {
    return createEntry(directory, path, origPath, context, origRoot, event, (TrackedItem) file);
  }

  @Override
  public boolean equalsEntry(VersionedItem o1, VersionedItem o2)
  {
    return equalsEntry((TrackedItem) o1, (TrackedItem) o2);
  }

  @Override
  public boolean equalsFile(VersionedItem e1, VersionedItem e2)
  {
    return equalsFile((RepoEntry) e1, (RepoEntry) e2);
  }
}
