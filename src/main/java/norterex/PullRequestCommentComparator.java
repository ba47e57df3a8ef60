/*
 * Comparator over creation times, used to sort review comments.
 */
package norterex;

import java.util.Comparator;

/**
 * Stateless singleton ordering pull request comments oldest first; the raw Comparator casts, so
 * only NotePullRequestComment objects may be compared.
 */
public final class PullRequestCommentComparator implements Comparator {
  public static final PullRequestCommentComparator INSTANCE = new PullRequestCommentComparator();

  private PullRequestCommentComparator() {
  }

  @Override
  public int compare(Object o, Object o1) {
    // Both arguments are cast first, so any other type throws ClassCastException; the creation
    // timestamps are then ordered by ObjectUtil.compare.
    return ObjectUtil.compare(((NotePullRequestComment) o).getComment().getCreated().getWhen(),
                              ((NotePullRequestComment) o1).getComment().getCreated().getWhen());
  }
}
