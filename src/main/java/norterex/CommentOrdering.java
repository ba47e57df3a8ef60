/*
 * Raw comparator over PositionedCommentItem: items with no line sort first, numbered lines ascend,
 * and equal lines fall back to the note ids.
 */
package norterex;

import java.util.Comparator;

/**
 * Stateless singleton ordering review comments by the line they are placed at (comments on a whole
 * file or commit first), then by note id so the order is stable.
 */
public final class CommentOrdering implements Comparator {
  public static final CommentOrdering INSTANCE = new CommentOrdering();

  private CommentOrdering() {
  }

  public int compareComments(PositionedCommentItem item1, PositionedCommentItem item2) {
    final Integer line1 = item1.getInfo().getLine();
    final Integer line2 = item2.getInfo().getLine();
    // For example null against 5 gives -1, 5 against null gives 1, and 5 against 5 goes on to
    // compare ids.
    if (line1 == null) {
      if (line2 != null) {
        return -1;
      }
    } else if (line2 == null) {
      return 1;
    } else if (!line1.equals(line2)) {
      return line1.compareTo(line2);
    }
    return item1.getInfo().getId().getId().compareTo(item2.getInfo().getId().getId());
  }

  @Override
  public int compare(Object o1, Object o2) {
    // Elements of any other type fail the cast.
    return compareComments((PositionedCommentItem) o1, (PositionedCommentItem) o2);
  }
}
