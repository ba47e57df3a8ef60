/*
 * Drop choice that checks out a named branch. createOperation wraps the stored ref in a checkout
 * target and builds a CommitCheckoutOperation, using the workspace and view model of the owning
 * CommitDropHandler.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Operation to check out a branch from drop operation.
 */
class CheckoutBranchAction
    extends AbstractDropAction
{
    final RefName branch;
    final CommitDropHandler owner;

    CheckoutBranchAction(CommitDropHandler owner, @NotNull final String details,
                         @NotNull final String title, @NotNull final String message,
                         @NotNull final RepositoryFileMapper contextServices, @NotNull final AppliedContext dispatcher,
                         @NotNull final RefName sourceRef)
    {
        super(details, title, message, contextServices, dispatcher);
        this.owner = owner;
        branch = sourceRef;
    }

    @NotNull
    @Override
    protected NorteRexCommands createOperation(
        @NotNull final RepositoryFileMapper context, @NotNull final ActionContext ownerWindow)
    {
        // The null and both false flags match CheckoutCommitAction; the only difference is that a
        // branch ref is passed directly as the checkout target.
        return new CommitCheckoutOperation(context,
            CheckoutTarget.create(branch, null, false, false),
            owner.context.getWorkspace(), owner.viewModel, ownerWindow);
    }
}
