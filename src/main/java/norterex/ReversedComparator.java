/*
 * Wraps another comparator for MergeStatus values: the timestamp decides first, in reverse, and
 * compare casts both arguments.
 */
package norterex;

import java.util.Comparator;

final class ReversedComparator
  implements Comparator
{
  final Comparator delegate;

  ReversedComparator(Comparator comparator)
  {
    this.delegate = comparator;
  }

  // Newest timestamp first, ties fall back to the delegate's order
  public int compareReversed(MergeStatus first, MergeStatus second) {
    // Negating flips the order; for example, 1 becomes -1, so the later timestamp sorts first.
    int result = -ObjectUtil.compare(first.getTimestamp(), second
      .getTimestamp());
    if (result != 0) {
      return result;
    }
    return this.delegate.compare(first, second);
  }

  @Override
  public int compare(Object o, Object o1) {
    return compareReversed((MergeStatus) o, (MergeStatus) o1);
  }
}
