/*
 * Loads the commit summaries of all parents of one commit on a branch and hands them to a
 * CherryPickCompletion, which decides how the cherry-pick continues. The run entry point casts its
 * object to RepositoryOpener and delegates to prepare. prepare opens the repository, reads the
 * commit and then each parent, and closes the repository in every case.
 */
package norterex;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class CherryPickPrepareTask
        implements ResourceOpener
{
    final BranchContext workingState;
    final RevisionId commitRef;
    final CherryPickListCommitsAction owner;

    CherryPickPrepareTask(
            final CherryPickListCommitsAction owner,
            final BranchContext workingState,
            final RevisionId commitRef)
    {
        this.owner = owner;
        this.workingState = workingState;
        this.commitRef = commitRef;
    }

    public ActionHandler prepare(
            final RepositoryOpener options,
            final Flags kind,
            final CancelToken filter,
            final ActionContext dialogOwner) throws ProcessException
    {
        if (options == null)
        {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0")); //$NON-NLS-1$ //$NON-NLS-2$
        }
        if (kind == null)
        {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1")); //$NON-NLS-1$ //$NON-NLS-2$
        }
        if (filter == null)
        {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2")); //$NON-NLS-1$ //$NON-NLS-2$
        }
        if (dialogOwner == null)
        {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3")); //$NON-NLS-1$ //$NON-NLS-2$
        }

        // The repository is opened before the try, so the finally block closes only a repository
        // that was actually opened; an exception thrown while loading still propagates after the
        // close.
        final LocalRepository repository = options.open(workingState);

        try
        {
            final LocalRepository2 git = repository.getValidRepository();

            final CommitSummary data = git.getCommit(commitRef);
            // Parents are kept in the commit's own order. A root commit gives an empty list and a
            // merge commit gives two or more entries; CherryPickCompletion uses this count to
            // decide whether to ask for a parent.
            final List list = new ArrayList();

            for (final Iterator itr =
                    data.getParents().iterator();
                    itr.hasNext();
                    )
            {
                final RevisionId parentId = (RevisionId)itr.next();

                list.add(git.getCommit(parentId));
            }

            return new CherryPickCompletion(this, list);
        }
        finally
        {
            repository.close();
        }
    }

    @Override
    public ActionHandler run(
            final Object object,
            final Flags kind,
            final CancelToken filter,
            final ActionContext dialogOwner) throws ProcessException
    {
        return prepare((RepositoryOpener)object, kind, filter, dialogOwner);
    }
}
