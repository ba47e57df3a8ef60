/*
 * Raw comparator that orders review users by email through ObjectUtil.compare; any element that is
 * not a ReviewUser fails with ClassCastException.
 */
package norterex;

import java.util.Comparator;

class ItemKeyComparator implements Comparator {

  final ConfigureUsersAction owner;

  ItemKeyComparator(ConfigureUsersAction owner) {
    this.owner = owner;
  }

  public int compareItems(ReviewUser user1, ReviewUser user2) {
    return ObjectUtil.compare(user1.getEmail(), user2.getEmail());
  }

  @Override
  public int compare(Object o1, Object o2) {
    return compareItems((ReviewUser) o1, (ReviewUser) o2);
  }
}
