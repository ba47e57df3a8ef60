/*
 * Menu item for one ref that, when executed, takes the deletion path matching the ref's kind on
 * its DeleteRefAction owner.
 */
package norterex;

class DeleteRefTask
        extends ActionItem
{
    final RefName ref;
    final RepositoryTreeNode commitEntry;
    final RepositoryFileMapper context;
    final DeleteRefAction owner;

    DeleteRefTask(
            final DeleteRefAction owner,
            final String label,
            final RefName ref,
            final RepositoryTreeNode node,
            final RepositoryFileMapper context)
    {
        super(label);

        this.owner = owner;
        this.ref = ref;
        this.commitEntry = node;
        this.context = context;
    }

    @Override
    protected void execute()
    {
        // Order matters here. Remote branches are tested first, so the local-or-remote test below
        // only ever sees local branches. Anything that is neither must be a tag, or checkArgument
        // throws.
        if (ref.isRemoteBranch())
        {
            final RefTarget entry =
                    DeleteRefAction.createDeleteRef(commitEntry.getCommit(), ref);

            owner.deleteCommitRefs(entry, context);
        }
        else
        if (ref.isLocalOrRemoteBranch())
        {
            owner.confirmDeleteBranch(ref, true, context);
        }
        else
        {
            Preconditions.checkArgument(ref.isTag());

            owner.confirmDeleteTag(ref, context);
        }
    }
}
