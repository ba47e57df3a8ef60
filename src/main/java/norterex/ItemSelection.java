/*
 * Read-only query interface over a view's current selection: getters for the tree items and the
 * commits, and flags that tell actions what they may do.
 */
package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * What is selected in a repository view: a leaf, folder or group of the repository tree, or
 * commits of the log.
 */
public interface ItemSelection {

  @Nullable
  LeafItem getLeaf();

  @Nullable
  FolderItem getFolder();

  @Nullable
  GroupItem getGroup();

  /** Whether the selection consists of commits; only then the commit getters give one. */
  boolean isCommitSelection();

  /** The single selected commit. */
  CommitLogEntry getSelectedCommit();

  /** The first of the selected commits. */
  CommitLogEntry getFirstCommit();

  /** Whether an action may act on the selection. */
  boolean isSelectable();

  /** Whether exactly one item is selected. */
  boolean isSingle();
}
