/*
 * Action that opens an edit-users page preloaded with the list the resource opener loaded and
 * passes the page to an EditUsersTask; it keeps the repository so the task can read its settings.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class EditUsersHandler implements ActionHandler {

  final ReviewUserList users;
  final LocalRepository session;
  final UserResourceOpener owner;

  EditUsersHandler(UserResourceOpener owner, ReviewUserList users, LocalRepository session) {
    this.owner = owner;
    this.users = users;
    this.session = session;
  }

  @Override
  public void run(@NotNull ActionContext context) {
    UsersPage dialog = new UsersPage("Edit Users", "Edit review database users", context);
    dialog.setUserList(users);
    dialog.open(new EditUsersTask(this, dialog));
  }
}
