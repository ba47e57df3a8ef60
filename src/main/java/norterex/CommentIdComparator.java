/*
 * Orders RepositoryRevision entries by ascending start value, which sets the order in which
 * buildTree attaches replies.
 */
package norterex;

import java.util.Comparator;

final class CommentIdComparator implements Comparator {

  public int compare(final RepositoryRevision o1, final RepositoryRevision o2) {
    return ObjectUtil.compare(o1.getStart(), o2.getStart());
  }

  @Override
  public int compare(final Object o1, final Object o2) {
    return this.compare((RepositoryRevision) o1, (RepositoryRevision) o2);
  }
}
