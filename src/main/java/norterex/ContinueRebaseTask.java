/*
 * Continues a rebase by registering a RebaseContinueOperation for the branch, sharing the owner's
 * cache, with the owner's operation filter under a prefix named by RebaseTexts.
 */
package norterex;

class ContinueRebaseTask extends AbstractAction
{
  final Repository3 branch;
  final LogCommitAction owner;

  ContinueRebaseTask(LogCommitAction owner, Repository3 branch)
  {
    this.owner = owner;
    this.branch = branch;
  }

  @Override
  protected void execute() {
    this.owner.context.getOperationFilter().register(new RebaseContinueOperation(this.branch, this.owner.cache), new PrefixFilter(RebaseTexts.getName()));
  }
}
