/*
 * Auto-stash step used by RunAddBranchAction. The superclass gets the branch name, repository and
 * options, and this class only supplies doStash. doStash runs a checkout of the outer action's
 * checkoutOption, passing the forced-stash flag, listener and flags straight through to the
 * checkout command.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class AddBranchRunnable
    extends AutoStashOperation
{

    AddBranchRunnable( RunAddBranchAction action, String branchName, LocalRepository facade,
                       OutputListener progress, boolean checkoutAllowed, Flags flags,
                       StashOptionsOwner callback, ActionContext manager )
    {
        super( branchName, facade, progress, checkoutAllowed, flags, callback, manager );

        outer = action;
    }

    @Override
    protected void doStash( boolean forcedStash, @NotNull LocalRepository facade, @Nullable OutputListener l,
                            Flags flags )
        throws ProcessException
    {
        facade.createCheckoutCommand().checkout( outer.checkoutOption, null, forcedStash, false, l,
                                                                        flags );
    }

    final RunAddBranchAction outer;
}
