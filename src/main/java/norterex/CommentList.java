/*
 * Keeps a sorted copy of comment row positions and finds the row a given number of comments before
 * or after a position, using binary search.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The positions (rows) of a view's comments, in order, for stepping from one comment to the next
 * or the previous one.
 */
public final class CommentList {
  private final List<Integer> positions;

  public CommentList(@NotNull Collection<Integer> positions) {
    // Copied and then sorted, so the caller's collection may be in any order and later changes to
    // it do not affect this list.
    this.positions = new ArrayList<Integer>(positions);
    Collections.sort(this.positions);
  }

  public boolean hasComments() {
    return !positions.isEmpty();
  }

  /**
   * The position of the comment that is step comments away from current, after it for a positive
   * step and before it for a negative one; -1 when there is none so far away.
   */
  public int findNext(int current, int step) {
    if (step == 0) {
      return positions.contains(current) ? current : -1;
    }
    int index = Collections.binarySearch(positions, current);
    // For positions [3, 7, 12] and current 5, the insertion point is 1, so step 1 gives 7 and step
    // -1 gives 3; for current 7, step 1 gives 12.
    if (index < 0) {
      // current is no comment: the insertion point is the first comment after it
      int insertion = -index - 1;
      index = step > 0 ? insertion - 1 : insertion;
    }
    final int target = index + step;
    return target >= 0 && target < positions.size() ? positions.get(target) : -1;
  }
}
