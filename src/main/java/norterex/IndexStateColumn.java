/*
 * A column titled "Index State" that shows and sorts entries by their index status type. The text
 * is the type's name, followed by the conflict status in parentheses when the entry is conflicted
 * and has one. Sorting goes by the type's ordinal, and two conflicted entries are then ordered by
 * conflict status.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class IndexStateColumn extends LabelColumn {
  public IndexStateColumn() {
    super("Index State");
  }

  public String formatState(@NotNull RepoEntry entry) {
    final GitFileStatusType state = getIndexState(entry);
    if (state == null) return null;

    final ConflictStatus conflictStatus = entry.getIndexState();
    if (state == GitFileStatusType.conflicted && conflictStatus != null) {
      return state.toString() + " (" + conflictStatus.toString() + ")";
    } else {
      return state.toString();
    }
  }

  public int compareStates(@NotNull RepoEntry o1, @NotNull RepoEntry o2, boolean forward) {
    GitFileStatusType t1 = getIndexState(o1);
    GitFileStatusType t2 = getIndexState(o2);

    // If either index state is null, compareNullable decides alone and forward is not applied.
    if (t1 == null || t2 == null) {
      return ObjectUtil.compareNullable(t1, t2);
    }

    int r = ObjectUtil.compare(t1.getOrdinal(), t2.getOrdinal());

    if (r == 0 && t1 == GitFileStatusType.conflicted /*= t2*/) {
      ConflictStatus s1 = o1.getIndexState();
      ConflictStatus s2 = o2.getIndexState();

      // The result is negated, so null-versus-non-null comes out reversed from compareNullable.
      // Two non-null statuses then compare by code.
      r = -ObjectUtil.compareNullable(s1, s2);
      if (r == 0 && s1 != null && s2 != null) {
        r = ObjectUtil.compare(s1.getCode(), s2.getCode());
      }
    }
    return ObjectUtil.applyOrder(r, forward);
  }

  private GitFileStatusType getIndexState(@NotNull RepoEntry entry) {
    return entry.getIndexInfo();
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
