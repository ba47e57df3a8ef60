package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Uses the auto-stash hook to check out the new branch, creating no other branch and with both flags false.
 */
class AddBranchTask extends AutoStashOperation
{
  final LocalRepository checkoutRepository;
  final AddBranchRunner outer;

  AddBranchTask( AddBranchRunner self, String title, LocalRepository repository, OutputListener listener, boolean stash, Flags cfg, StashOptionsOwner optionsOwner, ActionContext actionContext, LocalRepository checkoutRepository )
  {
    super( title, repository, listener, stash, cfg, optionsOwner, actionContext );
    this.outer = self;
    this.checkoutRepository = checkoutRepository;
  }

  @Override
  protected void doStash( boolean stash, @NotNull LocalRepository repo, OutputListener listener, Flags flags ) throws ProcessException
  {
    // The branch name is read from the operation when the task runs, not when it is built.
    checkoutRepository.createCheckoutCommand().checkout( RefName.branch( outer.owner.branchName ), null, false, false, listener, flags );
  }
}
