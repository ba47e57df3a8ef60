/*
 * Deletes one pull request ref by running a branch removal task through the owning action's
 * operation filter, with output labelled "Delete Pull Request".
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class DeletePullRequestAction extends AbstractAction
{
  final @NotNull RefName ref;
  final DropLocalPullRequestAction owner;

  DeletePullRequestAction(DropLocalPullRequestAction owner, @NotNull RefName ref)
  {
    this.owner = owner;
    this.ref = ref;
  }

  @Override
  protected void execute()
  {
    PrefixFilter taskFilter = new PrefixFilter("Delete Pull Request");
    owner.services.getOperationFilter().execute(new RemoveBranchTask(owner.context, ref), taskFilter);
  }
}
