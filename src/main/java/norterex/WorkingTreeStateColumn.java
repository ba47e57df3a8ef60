/*
 * A column titled "Working Tree State" that formats and sorts entries by their work-tree state. An
 * entry has either a status summary, whose code is used, or only a work-tree kind. Sorting uses
 * ranks from one counter shared by both enums, so codes and kinds fall into a single interleaved
 * order. A content rank breaks ties between two modified or as-head summaries.
 */
package norterex;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public final class WorkingTreeStateColumn extends LabelColumn {
  /**
   * This map and indexRanks draw from the same counter, so ranks from the two maps are comparable.
   * Any value missing from its map looks up as null.
   */
  private static final Map<StatusCode, Integer> workTreeRanks = new HashMap<StatusCode, Integer>();
  private static final Map<WorkTreeStatus, Integer> indexRanks = new HashMap<WorkTreeStatus, Integer>();

  static {
    // The order of the puts sets the ranks. UNKNOWN gets 0, the MISSING kind 1, the MISSING code
    // 2, UNTRACKED 3, the MODIFIED kind 4, the MODIFIED code 5, AS_HEAD 6, the UNCHANGED kind 9,
    // AS_INDEX 16, UNINITIALIZED 19 and IGNORED 21.
    int r = 0;
    
    indexRanks.put(WorkTreeStatus.UNKNOWN, r++);
    indexRanks.put(WorkTreeStatus.MISSING, r++);

    workTreeRanks.put(StatusCode.MISSING, r++);
    workTreeRanks.put(StatusCode.UNTRACKED, r++);

    indexRanks.put(WorkTreeStatus.MODIFIED, r++);
    workTreeRanks.put(StatusCode.MODIFIED, r++);
    workTreeRanks.put(StatusCode.AS_HEAD, r++);

    indexRanks.put(WorkTreeStatus.UNCHANGED_ASSUMED_MODIFIED, r++);
    indexRanks.put(WorkTreeStatus.UNCHANGED_ASSUMED, r++);
    indexRanks.put(WorkTreeStatus.UNCHANGED, r++);
    indexRanks.put(WorkTreeStatus.NESTED_ROOT, r++);
    indexRanks.put(WorkTreeStatus.SKIPPED, r++);
    indexRanks.put(WorkTreeStatus.URL_MISMATCH, r++);
    indexRanks.put(WorkTreeStatus.EMPTY, r++);

    workTreeRanks.put(StatusCode.ASSUMED_MODIFIED, r++);
    workTreeRanks.put(StatusCode.ASSUMED, r++);
    workTreeRanks.put(StatusCode.AS_INDEX, r++);
    workTreeRanks.put(StatusCode.DELETED, r++);
    workTreeRanks.put(StatusCode.UNCHANGED, r++);
    indexRanks.put(WorkTreeStatus.UNINITIALIZED, r++);
    workTreeRanks.put(StatusCode.SKIPPED, r++);
    workTreeRanks.put(StatusCode.IGNORED, r++);
  }

  public WorkingTreeStateColumn() {
    super("Working Tree State");
  }

  public String formatState(@NotNull RepoEntry entry) {
    StatusSummary info = entry.getWorktreeInfo();
    if (info == null) {
      // Without a summary the kind must be non-null. UNCHANGED is shown with the AS_INDEX code's
      // text.
      WorkTreeStatus kind = Preconditions.checkNotNull(entry.getWorktreeKind());
      if (kind == WorkTreeStatus.UNCHANGED)
        return StatusCode.AS_INDEX.toString();
      else
        return kind.toString();
    } else {
      StatusCode status = info.getStatusType();
      // Only modified or as-head codes get a parenthesized detail, and only when the summary is
      // not both staged and tracked.
      if (status == StatusCode.AS_HEAD || status == StatusCode.MODIFIED) {
        boolean tracked = !info.isUntracked();
        boolean staged = info.isStaged();
        if (staged && tracked) {
          return status.toString();
        } else {
          boolean modified = info.isModified();
          StringBuilder s = new StringBuilder();

          s.append(status.toString());
          s.append(" (");
          // Staged here means untracked, which gives "Content and File Mode". A modified summary
          // gives "EOLs only" when tracked and "EOLs and File Mode" when untracked. Otherwise the
          // summary must be untracked and gives "File Mode". For example, MODIFIED, unstaged,
          // modified and tracked yields the code text followed by " (EOLs only)".
          if (staged) {
            s.append("Content and File Mode");
          } else if (modified) {
            s.append("EOLs");
            if (!tracked) {
              s.append(" and File Mode");
            } else {
              s.append(" only");
            }
          } else {
            Preconditions.checkArgument(!tracked);
            s.append("File Mode");
          }
          s.append(")");
          return s.toString();
        }
      } else {
        return status.toString();
      }
    }
  }

  public int compareStates(@NotNull RepoEntry o1, @NotNull RepoEntry o2, boolean forward) {
    final StatusSummary info1 = o1.getWorktreeInfo();
    final StatusSummary info2 = o2.getWorktreeInfo();
    final WorkTreeStatus kind1 = o1.getWorktreeKind();
    final WorkTreeStatus kind2 = o2.getWorktreeKind();
    final StatusCode status1 = info1 != null ? info1.getStatusType() : null;
    final StatusCode status2 = info2 != null ? info2.getStatusType() : null;

    // Each side uses its code's rank when it has a summary and its kind's rank otherwise. For
    // example, an AS_HEAD summary compares as rank 6 against an UNCHANGED kind's rank 9.
    int r =
      ObjectUtil.compare(
        status1 != null ? workTreeRanks.get(status1) : indexRanks.get(kind1),
        status2 != null ? workTreeRanks.get(status2) : indexRanks.get(kind2));

    // The content rank breaks ties only when both summaries are modified or as-head. applyOrder
    // then applies the direction.
    if (r == 0 && info1 != null && info2 != null) {
      if ((status1 == StatusCode.AS_HEAD || status1 == StatusCode.MODIFIED)
          &&
          (status2 == StatusCode.AS_HEAD || status2 == StatusCode.MODIFIED)) {
        int v1 = contentRank(info1);
        int v2 = contentRank(info2);

        r = ObjectUtil.compare(v1, v2);
      }
    }

    return ObjectUtil.applyOrder(r, forward);
  }

  /**
   * Staged and tracked gives 0, staged and untracked 1, modified and untracked 2, modified and
   * tracked 3, and the rest 4. These ranks line up with the detail texts that formatState
   * produces.
   */
  private int contentRank(final StatusSummary info) {
    final boolean tracked = !info.isUntracked();
    final boolean staged = info.isStaged();
    if (staged && tracked) {
      return 0;
    } else if (staged) {
      return 1;
    } else {
      if (info.isModified()) {
        return tracked ? 3 : 2;
      } else {
        return 4;
      }
    }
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
