/*
 * Compares two MergeStatus items by label through ObjectUtil.compare. The raw compare casts both
 * arguments, so any other element type throws ClassCastException.
 */
package norterex;

import java.util.Comparator;

/**
 * Orders MergeStatus items by label, the name order of the branch lists.
 */
final class MergeStatusLabelComparator implements Comparator {
  public int compareItems(MergeStatus first, MergeStatus second) {
    return ObjectUtil.compare(first.getLabel(), second.getLabel());
  }

  @Override
  public int compare(Object first, Object second) {
    return compareItems((MergeStatus) first, (MergeStatus) second);
  }
}
