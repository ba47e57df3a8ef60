/*
 * Result handler for the delete-tag choice dialog: it registers a DeleteTagsTask for the tag's
 * short name with the owner's operation filter. A negative index registers nothing.
 */
package norterex;

import java.util.Collections;

class DeleteTagCallback
        implements DialogOption
{
    final RepositoryFileMapper context;
    final RefName ref;
    final DeleteRefAction owner;

    DeleteTagCallback(
            final DeleteRefAction owner,
            final RepositoryFileMapper context,
            final RefName ref)
    {
        this.owner = owner;
        this.context = context;
        this.ref = ref;
    }

    @Override
    public void onResult(final int n)
    {
        if (n < 0)
        {
            return;
        }

        // Index 1 is the From All Remotes option, so it turns on remote deletion; index 0 deletes
        // the tag only locally.
        final DeleteTagsTask task =
                new DeleteTagsTask(
                        context,
                        Collections.singletonList(ref.getShortName()),
                        n == 1);

        owner.repositoryContext.getOperationFilter().register(
                task,
                new PrefixFilter("Delete Tag")); //$NON-NLS-1$
    }
}
