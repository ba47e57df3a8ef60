/*
 * Orders ReviewUser objects by their email strings through ObjectUtil.compare; UsersPage sorts the
 * table rows with it before building the final user list.
 */
package norterex;

import java.util.Comparator;

class EmailComparator implements Comparator {
  final UsersPage page;

  EmailComparator(UsersPage page) {
    this.page = page;
  }

  public int compareEmails(ReviewUser reviewUser, ReviewUser reviewUser2) {
    return ObjectUtil.compare((Comparable)reviewUser.getEmail(), (Comparable)reviewUser2.getEmail());
  }

  @Override
  public int compare(Object o, Object o1) {
    return this.compareEmails((ReviewUser)o, (ReviewUser)o1);
  }
}
