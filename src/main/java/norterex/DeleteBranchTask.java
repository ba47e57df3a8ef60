/*
 * Confirmation action for deleting one local branch. When executed, it registers a
 * RemoveBranchesTask for that single ref with the owner's operation filter, labelled with a Delete
 * Branch prefix filter.
 */
package norterex;

import java.util.Collections;

class DeleteBranchTask
        extends AbstractAction
{
    final RepositoryFileMapper context;
    final RefName ref;
    final DeleteRefAction owner;

    DeleteBranchTask(
            final DeleteRefAction owner,
            final RepositoryFileMapper context,
            final RefName ref)
    {
        this.owner = owner;
        this.context = context;
        this.ref = ref;
    }

    @Override
    protected void execute()
    {
        owner.repositoryContext.getOperationFilter().register(
                new RemoveBranchesTask(context, Collections.singletonList(ref)),
                new PrefixFilter("Delete Branch")); //$NON-NLS-1$
    }
}
