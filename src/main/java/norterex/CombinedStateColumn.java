/*
 * Builds a single "State" column from two columns passed in: an index-state column and a
 * working-tree-state column. formatState picks the text of one or both of them based on the
 * entry's index state. compareStates sorts conflicted entries apart first, then defers to the
 * working-tree column and then to the index column. The Object-typed overrides cast to RepoEntry
 * and forward to these two methods.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class CombinedStateColumn extends LabelColumn {
  private final @NotNull LabelColumn indexColumn;
  private final @NotNull LabelColumn workTreeColumn;

  public CombinedStateColumn(LabelColumn indexColumn, 
                             LabelColumn workTreeColumn) {
    super("State");

    this.indexColumn = indexColumn;
    this.workTreeColumn = workTreeColumn;
  }

  /**
   * Conflicted or removed entries show only the index text. An added entry also gets the work-tree
   * text after a space, unless the work tree is as-index or unchanged. A modified entry shows
   * "Staged" instead of the index text, under the same rule. Any other index state shows only the
   * work-tree text.
   */
  public String formatState(@NotNull RepoEntry entry) {
    final GitFileStatusType indexState = entry.getIndexInfo();
    if (indexState == GitFileStatusType.conflicted || indexState == GitFileStatusType.removed)
      return indexColumn.getText(entry);

    final StatusCode worktreeState = entry.getWorktreeState();
    final WorkTreeStatus otherState = entry.getWorktreeKind();

    if (indexState == GitFileStatusType.added) {
      if (worktreeState == StatusCode.AS_INDEX || otherState == WorkTreeStatus.UNCHANGED)
        return indexColumn.getText(entry);
      else
        return indexColumn.getText(entry) + " " + workTreeColumn.getText(entry);
    }

    if (indexState == GitFileStatusType.modified) {
      if (worktreeState == StatusCode.AS_INDEX || otherState == WorkTreeStatus.UNCHANGED)
        return "Staged";
      else
        return "Staged " + workTreeColumn.getText(entry);
    }

    return workTreeColumn.getText(entry);
  }

  public int compareStates(@NotNull RepoEntry o1, @NotNull RepoEntry o2, boolean forward) {
    final GitFileStatusType indexState1 = o1.getIndexInfo();
    final GitFileStatusType indexState2 = o2.getIndexInfo();

    // The conflicted-or-not test decides first and ignores forward. Only on a tie do the work-tree
    // and index columns compare, and they do receive forward.
    int r = ObjectUtil.compare(indexState1 == GitFileStatusType.conflicted, indexState2 == GitFileStatusType.conflicted);

    if (r == 0) {
      r = workTreeColumn.compare(o1, o2, forward);
      if (r == 0) {
        r = indexColumn.compare(o1, o2, forward);
      }
    }

    return r;
  }

  @Override
  public String getText(Object entry) {
    return formatState((RepoEntry) entry);
  }

  @Override
  public int compare(Object o1, Object o2, boolean forward) {
    return compareStates((RepoEntry) o1, (RepoEntry) o2, forward);
  }
}
