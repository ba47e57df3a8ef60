/*
 * Action that opens a users page filled with the given set of users and hands the page to a
 * ConfigureUsersTask, which applies the list when the page is confirmed.
 */
package norterex;

import java.util.Set;
import org.jetbrains.annotations.NotNull;

class ConfigureUsersAction implements ActionHandler {

  final Set users;
  final CollectUsersAction owner;

  ConfigureUsersAction(CollectUsersAction owner, Set users) {
    this.owner = owner;
    this.users = users;
  }

  @Override
  public void run(@NotNull ActionContext context) {
    UsersPage dialog = new UsersPage("Configure Users", "Configure review database users", context);
    // The set has no order, so the users are sorted by email before being shown.
    dialog.setUserList(ReviewUserList.of(CollectionSorter.sort(users, new ItemKeyComparator(this))));
    dialog.open(new ConfigureUsersTask(this, dialog));
  }
}
