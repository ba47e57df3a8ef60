/*
 * Drop choice that checks out a bare commit. The stored id is wrapped in an ObjectIdAdapter so it
 * can serve as a checkout target. The operation otherwise matches the one in CheckoutBranchAction.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Operation to check out a commit from drop operation.
 */
class CheckoutCommitAction
    extends AbstractDropAction
{
    /**
     * Set only through the constructor; in CommitDropHandler it is the drop node's object id, and
     * it is never null there.
     */
    final RevisionId commit;
    final CommitDropHandler owner;

    CheckoutCommitAction(CommitDropHandler owner, @NotNull final String details,
                         @NotNull final String title, @NotNull final String message,
                         @NotNull final RepositoryFileMapper contextServices,
                         @NotNull final AppliedContext dispatcher, @NotNull final RevisionId commit)
    {
        super(details, title, message, contextServices, dispatcher);
        this.owner = owner;
        this.commit = commit;
    }

    @NotNull
    @Override
    protected NorteRexCommands createOperation(
        @NotNull final RepositoryFileMapper context, @NotNull final ActionContext ownerWindow)
    {
        // The adapter is what separates this from a branch checkout; the handler labels the result
        // as a detached HEAD.
        return new CommitCheckoutOperation(context,
            CheckoutTarget.create(new ObjectIdAdapter(commit), null, false, false),
            owner.context.getWorkspace(), owner.viewModel, ownerWindow);
    }
}
