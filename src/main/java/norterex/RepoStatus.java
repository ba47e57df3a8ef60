/*
 * Snapshot of repository state: an optional head, lists of conflicts, tips, stashes, tags and log
 * entries, and flags for modified, conflicted, merging, grafting and rebasing. Each single-item
 * getter returns the element only when its list holds exactly one, and null otherwise. Each
 * has-method tests for at least one element. EMPTY has no head and only empty lists, which the
 * constructor's precondition allows because a head is required only when tips exist.
 */
package norterex;

import java.util.Collections;
import java.util.List;
import org.jetbrains.annotations.NotNull;

public class RepoStatus {
  public static final RepoStatus EMPTY
      = new RepoStatus(null, false, Collections.<BookmarkItem>emptyList(),
                       Collections.<HgBranchItem>emptyList(), Collections.<BranchRefItem>emptyList(),
                       Collections.<TagRef>emptyList(), Collections.<ShelfNode>emptyList(), false, false, false, false);

  private final RepositoryFileMapper head;

  private final List/*<BookmarkItem>*/ conflicts;
  private final List/*<HgBranchItem>*/ tips;
  private final List/*<BranchRefItem>*/ stashes;
  private final List/*<TagRef>*/ tags;
  private final List/*<ShelfNode>*/ logEntries;
  private final boolean modified;
  private final boolean conflicted;
  private final boolean merging;
  private final boolean grafting;
  private final boolean rebasing;

  public RepoStatus(RepositoryFileMapper head, boolean modified, List conflicts, List tips, List stashes, List tags, List logEntries, boolean conflicted, boolean merging, boolean grafting, boolean rebasing) {
    // Requires a head whenever at least one tip is given. For example, one tip with a null head
    // fails, while zero tips with a null head passes.
    Preconditions.check(tips.size() == 0 || head != null);

    this.head = head;

    this.modified = modified;
    // The lists are kept as given, not copied, so later changes by the caller show through every
    // getter.
    this.conflicts = conflicts;
    this.tips = tips;
    this.stashes = stashes;
    this.tags = tags;
    this.logEntries = logEntries;
    this.conflicted = conflicted;
    this.merging = merging;
    this.grafting = grafting;
    this.rebasing = rebasing;
  }

  public RepositoryFileMapper getHead() {
    return head;
  }

  public boolean hasSingleConflict() {
    return conflicts.size() == 1;
  }

  public boolean hasConflicts() {
    return conflicts.size() > 0;
  }

  public BookmarkItem getConflict() {
    // Null for zero or for several conflicts; for example, two conflicts give null even though
    // hasConflicts is true.
    return conflicts.size() == 1 ? (BookmarkItem)conflicts.get(0) : null;
  }

  public boolean hasSingleTip() {
    return tips.size() == 1;
  }

  public boolean hasTips() {
    return tips.size() > 0;
  }

  public HgBranchItem getTip() {
    return tips.size() == 1 ? (HgBranchItem)tips.get(0) : null;
  }

  @NotNull
  public HgBranchItem requireTip() {
    // getTip is null unless exactly one tip exists, so this check rejects both zero tips and
    // several tips.
    return Preconditions.checkNotNull(getTip());
  }

  public boolean hasStashes() {
    return stashes.size() > 0;
  }

  public BranchRefItem getStash() {
    return stashes.size() == 1 ? (BranchRefItem)stashes.get(0) : null;
  }

  public TagRef getTag() {
    return tags.size() == 1 ? (TagRef)tags.get(0) : null;
  }

  public ShelfNode getLogEntry() {
    return logEntries.size() == 1 ? (ShelfNode)logEntries.get(0) : null;
  }

  public boolean hasLogEntries() {
    return logEntries.size() > 0;
  }

  public List getLogEntries() {
    // The returned view is read-only, but it still reflects any later changes to the underlying
    // list.
    return Collections.unmodifiableList(logEntries);
  }

  public boolean isModified() {
    return modified;
  }

  public boolean isMerging() {
    return merging;
  }

  public boolean isGrafting() {
    return grafting;
  }

  public boolean isRebasing() {
    return rebasing;
  }
}
