/*
 * Task that, when executed, queues an EditUserCommand over its branch context through the given
 * runner, using the configurator's filter; the chooser it holds is read later, by the command.
 */
package norterex;

class EditUserTask extends AbstractAction {

  final CommandSetMarker runner;
  final BranchContext repository;
  final RemoteChooserDialog handle;
  final ReviewDatabaseConfigurator owner;

  EditUserTask(ReviewDatabaseConfigurator owner, CommandSetMarker runner, BranchContext repository, RemoteChooserDialog handle) {
    super();
    this.owner = owner;
    this.runner = runner;
    this.repository = repository;
    this.handle = handle;
  }

  @Override
  protected void execute() {
    EditUserCommand command = new EditUserCommand(this, repository);
    runner.execute(command, owner.initialize());
  }
}
