/*
 * Filters status entries by matching three independent criteria against configured sets and
 * accepting on any match: index status, work-tree status or conflict kind. The non-null sets are
 * kept as given, not copied, so later changes to them affect the filter.
 */
package norterex;

import java.util.Collections;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Accepts an entry when its index status, its working-tree status or its conflict kind is one of
 * the given ones. An entry with none of the three is accepted only when acceptUnchanged is set. A
 * null set is taken as empty.
 */
final class ChangeFilterImpl implements EntryFilter {
  @NotNull
  private final Set indexStatuses;
  @NotNull
  private final Set worktreeStatuses;
  @NotNull
  private final Set conflictKinds;
  private final boolean acceptUnchanged;

  ChangeFilterImpl(@Nullable Set indexStatuses, @Nullable Set worktreeStatuses, @Nullable Set conflictKinds, boolean acceptUnchanged) {
    this.indexStatuses = indexStatuses != null ? indexStatuses : Collections.emptySet();
    this.worktreeStatuses = worktreeStatuses != null ? worktreeStatuses : Collections.emptySet();
    this.conflictKinds = conflictKinds != null ? conflictKinds : Collections.emptySet();
    this.acceptUnchanged = acceptUnchanged;
  }

  @Override
  public boolean accepts(@Nullable IndexRecord record, @Nullable StatusSummary worktree, @Nullable WorkTreeStatus kind) {
    // An entry counts as unchanged only when all three parts are null; an entry with a non-null
    // part that matches no set is rejected, whatever acceptUnchanged says.
    if (record == null && worktree == null && kind == null) {
      return acceptUnchanged;
    }
    // Example: an entry whose record status is in indexStatuses passes even if its work-tree
    // status is in no set; a null part just contributes false.
    return (record != null && indexStatuses.contains(record.getStatus()))
        || (worktree != null && worktreeStatuses.contains(worktree.getStatusType()))
        || (kind != null && conflictKinds.contains(kind));
  }
}
