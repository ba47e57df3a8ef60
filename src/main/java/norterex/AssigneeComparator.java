/*
 * Sorts comments first by their enabled flag, then position by position through their assignee
 * names, then by whether and how many assignees they have, and shows the assignees as one
 * comma-separated text.
 */
package norterex;

import java.util.Iterator;
import java.util.List;

/**
 * Orders comments by whether they mention the user first, then by their assignee lists element by
 * element.
 */
final class AssigneeComparator extends TextComparator {
  public AssigneeComparator() {
    super("Assignee");
  }

  @Override
  public int compareText(Comment comment, Comment comment2, boolean descending) {
    if (comment == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    if (comment2 == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    }

    // The enabled flag decides first; only comments with equal flags fall through to the assignee
    // lists.
    int rc = ObjectUtil.compare(comment.isEnabled(), comment2.isEnabled());
    if (rc != 0) {
      return rc;
    }

    List assignees1 = comment.getAssignees();
    List assignees2 = comment2.getAssignees();

    // Walks only the common prefix; e.g. [a, b] against [a] compares index 0 alone and leaves rc
    // at 0 for the length step below.
    for (int i = 0; i < Math.min(assignees1.size(), assignees2.size()); ++ i) {
      String assignee1 = (String) assignees1.get(i);
      String assignee2 = (String) assignees2.get(i);
      // Each position is compared twice, by compareNullable and then by natural order, stopping at
      // the first nonzero result.
      rc = ObjectUtil.compareNullable(assignee1, assignee2);
      if (rc != 0) {
        break;
      }

      rc = ObjectUtil.compare((Comparable) assignee1, (Comparable) assignee2);
      if (rc != 0) {
        break;
      }
    }

    // equal prefixes: lists without assignees sort first, then the shorter list
    if (rc == 0) {
      int counter1 = assignees1.size();
      int counter2 = assignees2.size();
      // Mapping each size to null or an empty string lets compareNullable tell only empty from
      // non-empty lists; e.g. sizes 0 and 3 differ here, while sizes 2 and 3 are left to the count
      // comparison.
      rc = ObjectUtil.compareNullable(counter1 == 0 ? null : "", counter2 == 0 ? null : "");
      if (rc == 0) {
        rc = ObjectUtil.compare(counter1, counter2);
      }
    }

    // Descending order is applied once to the final result, so every tie-break step above is
    // reversed together.
    return ObjectUtil.applyOrder(rc, descending);
  }

  @Override
  public String getText(Comment comment) {
    if (comment == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    StringBuilder builder = new StringBuilder();
    // Joins the names with ", " and no trailing separator; an empty list yields an empty string.
    Iterator iterator = comment.getAssignees().iterator();

    while (iterator.hasNext()) {
      String s = (String) iterator.next();
      builder.append(s);
      if (iterator.hasNext()) {
        builder.append(", ");
      }
    }

    return builder.toString();
  }

  @Override
  public int compareRows(Object o, Object o1, boolean descending) {
    // Rows are cast to Comment, so a row of any other type raises ClassCastException.
    return compareText((Comment) o, (Comment) o1, descending);
  }
}
