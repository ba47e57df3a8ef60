/*
 * Task run from the edit-users page that reads the page's list and queues an EditUsersCommand
 * against the repository's settings through the opener's runner.
 */
package norterex;

class EditUsersTask extends AbstractAction {

  final UsersPage dialog;
  final EditUsersHandler owner;

  EditUsersTask(EditUsersHandler editUsersHandler, UsersPage dialog) {
    super();
    this.owner = editUsersHandler;
    this.dialog = dialog;
  }

  @Override
  protected void execute() {
    ReviewUserList users = dialog.getUserList();
    // A null list ends the task with nothing queued.
    if (users == null) {
      return;
    }
    RepositoryFileMapper settings = owner.session.getSettings();
    EditUsersCommand command = new EditUsersCommand(this, settings, users);
    owner.owner.runner.execute(command, new PrefixFilter("Edit Users"));
  }
}
