/*
 * Orders DetailedEvent objects by comparing their ids through ObjectUtil.compare.
 */
package norterex;

import java.util.Comparator;

class EventComparator implements Comparator {

  public int compareEvents(DetailedEvent left, DetailedEvent right) {
    return ObjectUtil.compare(left.getId(), right.getId());
  }

  final BitbucketPullRequestClient client;

  EventComparator(BitbucketPullRequestClient client) {
    this.client = client;
  }

  @Override
  public int compare(Object left, Object right) {
    // The Comparator is raw, so arguments arrive as Object and anything that is not a
    // DetailedEvent throws ClassCastException.
    return this.compareEvents((DetailedEvent) left, (DetailedEvent) right);
  }
}
