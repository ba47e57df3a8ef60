/*
 * Applies batched directory changes to the node tree of a RepositoryTreeTable. applyChanges drains
 * the shared change map under its lock and sorts each directory's entries by path. It then applies
 * them through synchronizeEntry with the lock released, and reloads the tree when anything matched
 * or a full reload was asked for. findOrCreateDirectory resolves a relative path to a node one
 * segment at a time.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class ModelTreeTableSynchronizer extends RefreshSynchronizer
{
  private static final Logger2 log = LoggerFactory.getLogger("norterex.model.tree-table-synchronizer");
  private final RepositoryTreeTable directoryTree;

  public ModelTreeTableSynchronizer(RepositoryTreeTable directoryTree)
  {
    super(directoryTree);
    if (directoryTree == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" }));
    }

    this.directoryTree = directoryTree;
  }

  @Override
  protected boolean isCurrentRoot2()
  {
    return true;
  }

  @Override
  protected void applyChanges(Map changes, boolean reloadAll, boolean refresh, EventContext context)
  {
    DebugTrace.trace("SdModelTreeTableSynchronizer.doProcessChanges");

    // take the pending changes per tree node, ordered by path, and clear them while holding the lock
    final Map coalesced = new HashMap();
    synchronized (changes) {
      // Keys with no node in the tree are skipped but still removed by the clear below, so their
      // changes are dropped.
      for (FileBackedItem uiDirectory : (Set<FileBackedItem>)changes.keySet()) {
        final RepoNode node = directoryTree.findNodeFor(uiDirectory);
        if (node == null) {
          continue;
        }
        final Map diffs = (Map)changes.get(uiDirectory);
        final List values = new ArrayList();
        // Sorting by FilePathComparator applies one directory's entries in a fixed path order;
        // across directories the HashMap gives no order.
        for (FilePath key : (List<FilePath>)CollectionSorter.sort(diffs.keySet(), FilePathComparator.INSTANCE)) {
          values.add((EntryChange)diffs.get(key));
        }
        coalesced.put(node, values);
      }
      changes.clear();
    }

    // Runs after the lock is released, so other threads can queue new changes while the tree is
    // updated.
    for (Map.Entry entry : (Set<Map.Entry>)coalesced.entrySet()) {
      final RepoNode uiDirectory = (RepoNode)entry.getKey();
      for (EntryChange diff : (List<EntryChange>)entry.getValue()) {
        synchronizeEntry(uiDirectory, diff);
      }
    }

    if ((coalesced.size() > 0) || (reloadAll)) {
      DebugTrace.trace(" ... " + coalesced.size() + " changes.");
      directoryTree.reloadTree();
    }
  }

  /**
   * A null files or subdirectory collection marks the entry as removed; otherwise the node's info,
   * child files and child directories are replaced from the change.
   */
  private static void synchronizeEntry(RepoNode uiDirectory, EntryChange diff)
  {
    // A removed directory's entry may be a file entry now (a submodule deinitialized).
    final FilePath relativePath = ((NodeData)diff.getEntry()).getId();
    final Collection beforeCommits = diff.getFiles();
    final Collection afterCommits = diff.getSubDirectories();
    if ((beforeCommits == null) || (afterCommits == null)) {
      // the entry is gone: drop its node if there is one
      final RepoNode subDirectory = findOrCreateDirectory(uiDirectory, relativePath, false, 0);
      if (subDirectory != null)
        subDirectory.detach();
    }
    else {
      // New nodes are created here only for the root path; a non-root entry whose first segment
      // has no node is skipped.
      final RepoNode subDirectory = findOrCreateDirectory(uiDirectory, relativePath, relativePath.equals(FilePath.ROOT), 0);
      if (subDirectory == null) {
        return;
      }
      final ConfigurableItem before = (ConfigurableItem)diff.getEntry();
      subDirectory.setInfo(before);
      subDirectory.setFilteredChildren(beforeCommits);
      final Set keptSubDirectories = new HashSet();
      for (ConfigurableItem after : (Collection<ConfigurableItem>)afterCommits) {
        // Each child must lie under the entry path: for entry a and child a/b the result is b. A
        // null result means it does not, and the InconsistencyException lists both items.
        final FilePath subRelativePath = after.getId().getRelativeTo(relativePath);
        if (subRelativePath == null) {
          throw new InconsistencyException(before.getName() + " " + before.getId() + " " + before.getDetails() + " " + after.getName() + " " + after.getId() + " " + after.getDetails());
        }
        final RepoNode subUiDirectory = (RepoNode)Preconditions.notNull(findOrCreateDirectory(subDirectory, subRelativePath, true, 0));
        subUiDirectory.setInfo(after);
        keptSubDirectories.add(subUiDirectory);
      }
      subDirectory.pruneTo(keptSubDirectories);
    }
  }

  // walks down one path segment per call; missing nodes are only created when autoCreate is set
  private static RepoNode findOrCreateDirectory(RepoNode uiDirectory, FilePath relativePath, boolean autoCreate, int level)
  {
    // Past 100 levels a warning is logged on each further call, but the walk continues.
    if (level > 100) {
      log.warn("Deep recursion for uiDirectory=" + uiDirectory.getRef() + ";relativePath=" + relativePath);
    }

    if (relativePath.isEmpty()) {
      return uiDirectory;
    }

    // For a/b the first segment is a; if child a exists, the walk continues with b from that node.
    // Once a segment is found, autoCreate becomes true, so only the first segment obeys the
    // caller's flag.
    final FilePath parentRelativePath = (FilePath)Preconditions.notNull(relativePath.getFirstSegment());
    final RepoNode parentUiDirectory = uiDirectory.findChild(parentRelativePath.getName());
    if (parentUiDirectory != null) {
      return findOrCreateDirectory(parentUiDirectory, relativePath.getRelativeTo(parentRelativePath), true, ++level);
    }

    if (!autoCreate) {
      return null;
    }

    final RepoNode subDirectory = uiDirectory.addChild(FilePath.join((FilePath)Preconditions.notNull(uiDirectory.getRef()), parentRelativePath));
    log.debug("Creating directory '" + subDirectory.getRef() + "'.");
    return findOrCreateDirectory(subDirectory, relativePath.getRelativeTo(parentRelativePath), true, ++level);
  }
}
