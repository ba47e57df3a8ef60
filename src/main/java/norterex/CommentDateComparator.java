/*
 * Orders comments by date through one shared instance; the private constructor keeps INSTANCE the
 * only one.
 */
package norterex;

import java.util.Comparator;

public final class CommentDateComparator implements Comparator {
  public static final CommentDateComparator INSTANCE = new CommentDateComparator();

  private CommentDateComparator() {
  }

  public int compareDates(Comment comment, Comment comment1) {
    return ObjectUtil.compare(comment.getDate(), comment1.getDate());
  }

  @Override
  public int compare(Object o, Object o1) {
    // Both arguments are cast to Comment.
    return compareDates((Comment) o, (Comment) o1);
  }
}
