/*
 * Task that, when executed, reads the remote selected in the chooser, wraps it in a
 * RemoveUserCommand over its branch context and registers that with the configurator host's
 * operation filter.
 */
package norterex;

class RemoveUserTask extends AbstractAction {

  final RemoteChooserDialog handle;
  final BranchContext repository;
  final NotePullRequestService service;
  final ReviewDatabaseConfigurator owner;

  RemoveUserTask(ReviewDatabaseConfigurator owner, RemoteChooserDialog handle, BranchContext repository, NotePullRequestService service) {
    super();
    this.owner = owner;
    this.handle = handle;
    this.repository = repository;
    this.service = service;
  }

  @Override
  protected void execute() {
    // The cast assumes the chooser holds RemoteName values; anything else throws here.
    RemoteName user = (RemoteName) handle.getSelectedRemote();
    // The user is captured here, so changing the selection after queuing does not change the
    // command.
    RemoveUserCommand command = new RemoveUserCommand(this, repository, user);
    owner.host.getOperationFilter().register(command, owner.initialize());
  }
}
