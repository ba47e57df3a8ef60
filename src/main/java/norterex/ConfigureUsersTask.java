/*
 * Task run from the configure-users page that reads the page's list and queues a
 * ConfigureUsersCommand for it against the configurator's repository.
 */
package norterex;

class ConfigureUsersTask extends AbstractAction {

  final UsersPage dialog;
  final ConfigureUsersAction owner;

  ConfigureUsersTask(ConfigureUsersAction configureUsersAction, UsersPage dialog) {
    super();
    this.owner = configureUsersAction;
    this.dialog = dialog;
  }

  @Override
  protected void execute() {
    ReviewUserList userList = dialog.getUserList();
    // A null list ends the task with nothing queued.
    if (userList == null) {
      return;
    }
    // The host and repository are reached through the owner chain of action, collector action and
    // configurator.
    CommandSetMarker queue = owner.owner.parent.owner.host.getOperationFilter();
    RepositoryFileMapper mapper = owner.owner.parent.repository;
    ConfigureUsersCommand command = new ConfigureUsersCommand(this, mapper, userList);
    queue.register(command, new PrefixFilter("Configure Users"));
  }
}
