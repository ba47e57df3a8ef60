/*
 * Callback that, when executed, registers a CloseBranchOperation for the stored repository and
 * branch with the executor, filtered by the 'Close Branch' prefix.
 */
package norterex;

final class CloseBranchAction2 extends AbstractAction {
  final Cache executor;
  final RepositoryFileMapper repository;
  final RevisionId branch;

  CloseBranchAction2(Cache executor, RepositoryFileMapper repository, RevisionId branch) {
    this.executor = executor;
    this.repository = repository;
    this.branch = branch;
  }

  @Override
  protected void execute() {
    executor.register(new CloseBranchOperation(repository, branch), new PrefixFilter("Close Branch"));
  }
}
