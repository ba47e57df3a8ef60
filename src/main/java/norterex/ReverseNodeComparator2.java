/*
 * Sorts review items by pull request number, highest first, by negating an ascending comparison.
 * For example, 7, 12 and 3 sort as 12, 7, 3.
 */
package norterex;

import java.util.Comparator;

class ReverseNodeComparator2 implements Comparator {

  final BitBucketServerRepository repository;

  ReverseNodeComparator2(final BitBucketServerRepository serverRepository) {
    super();
    repository = serverRepository;
  }

  public int compare(final ReviewItem node1, final ReviewItem node2) {
    return -ObjectUtil.compare(node1.getReviewRequest().getNumber(), node2.getReviewRequest().getNumber());
  }

  @Override
  public int compare(final Object o1, final Object o2) {
    return this.compare((ReviewItem) o1, (ReviewItem) o2);
  }
}
