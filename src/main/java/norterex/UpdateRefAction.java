/*
 * Drop choice that moves a ref other than the current branch to the drop node's commit.
 * createOperation returns an UpdateRefTask built from the stored ref, the commit and the
 * repository context.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Operation to update a ref from drop operation.
 */
class UpdateRefAction
    extends AbstractDropAction
{
    /**
     * The dragged ref; CommitDropHandler creates this action only when the ref is not already on
     * the target node.
     */
    final RefName ref;
    final RevisionId commit;
    final CommitDropHandler owner;

    UpdateRefAction(CommitDropHandler owner, @NotNull final String details,
                    @NotNull final String title, @NotNull final String message,
                    @NotNull final RepositoryFileMapper contextServices,
                    @NotNull final AppliedContext dispatcher, @NotNull final RefName ref,
                    @NotNull final RevisionId commit)
    {
        super(details, title, message, contextServices, dispatcher);
        this.owner = owner;
        this.ref = ref;
        this.commit = commit;
    }

    @NotNull
    @Override
    protected NorteRexCommands createOperation(
        @NotNull final RepositoryFileMapper context, @NotNull final ActionContext ownerWindow)
    {
        // Unlike the other drop actions, the ownerWindow argument is not passed to the task.
        return new UpdateRefTask(ref, commit, context);
    }
}
