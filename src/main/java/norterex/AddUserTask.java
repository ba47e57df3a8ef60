/*
 * Task that, when executed, wraps itself in an AddUserCommand over its branch context and
 * registers the command with the configurator host's operation filter, using the filter from the
 * configurator's initialize.
 */
package norterex;

class AddUserTask extends AbstractAction {

  final BranchContext repository;
  final NotePullRequestService service;
  final RemoteName user;
  final ReviewDatabaseConfigurator owner;

  AddUserTask(ReviewDatabaseConfigurator owner, BranchContext repository, NotePullRequestService service, RemoteName user) {
    super();
    this.owner = owner;
    this.repository = repository;
    this.service = service;
    this.user = user;
  }

  @Override
  protected void execute() {
    AddUserCommand command = new AddUserCommand(this, repository);
    owner.host.getOperationFilter().register(command, owner.initialize());
  }
}
