/*
 * Drop choice offered when the ref HEAD is on is dropped onto another commit. createOperation
 * builds a ResetOperation that moves HEAD to the stored commit in HARD mode, using the owner's
 * workspace and view model.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Operation to reset HEAD from drop operation.
 */
class ResetHeadAction
    extends AbstractDropAction
{
    /**
     * Never equal to the current HEAD commit when created by CommitDropHandler, which filters that
     * case out.
     */
    final RevisionId commit;
    final CommitDropHandler owner;

    ResetHeadAction(CommitDropHandler owner, @NotNull final String details,
                    @NotNull final String title, @NotNull final String message,
                    @NotNull final RepositoryFileMapper contextServices, @NotNull final AppliedContext dispatcher,
                    @NotNull final RevisionId commit)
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
        // Passes ResetMode.HARD with the two boolean flags false and true; only the commit varies
        // between instances.
        return new ResetOperation(false, context, commit, ResetMode.HARD, true,
            owner.context.getWorkspace(), owner.viewModel, ownerWindow);
    }
}
