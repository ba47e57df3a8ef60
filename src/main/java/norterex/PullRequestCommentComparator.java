package norterex;

import java.util.Comparator;

/**
 * Stateless singleton ordering pull request comments oldest first; the raw Comparator casts, so
 * only PullRequestComment2 objects may be compared.
 */
public final class PullRequestCommentComparator implements Comparator {
  public static final PullRequestCommentComparator INSTANCE = new PullRequestCommentComparator();

  private PullRequestCommentComparator() {
  }

  @Override
  public int compare(Object o, Object o1) {
    return ObjectUtil.compare(((PullRequestComment2) o).getComment().getCreated().getWhen(),
                              ((PullRequestComment2) o1).getComment().getCreated().getWhen());
  }
}
