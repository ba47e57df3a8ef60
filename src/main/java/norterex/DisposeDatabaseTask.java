/*
 * Task that, when executed, builds a ReviewCheckAction over its branch context and runs it through
 * the given runner under a dispose-database prefix filter.
 */
package norterex;

class DisposeDatabaseTask extends AbstractAction {

  final CommandSetMarker runner;
  final BranchContext repository;
  final ReviewDatabaseConfigurator owner;

  DisposeDatabaseTask(ReviewDatabaseConfigurator owner, CommandSetMarker runner, BranchContext repository) {
    super();
    this.owner = owner;
    this.runner = runner;
    this.repository = repository;
  }

  @Override
  protected void execute() {
    ReviewCheckAction command = new ReviewCheckAction(this, repository);
    runner.execute(command, new PrefixFilter("Dispose Review Database"));
  }
}
