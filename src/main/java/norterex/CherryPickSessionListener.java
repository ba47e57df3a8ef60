/*
 * Loads the parents of the selected commit in a repository session and hands them to
 * CherryPickResult. Parents are looked up only when exactly one commit was selected; with several
 * commits the list stays empty and no parent choice follows. The repository opened for the dialog
 * is closed in finally, even if a lookup throws ProcessException.
 */
package norterex;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

class CherryPickSessionListener implements ResourceOpener
{
    final CherryPickDialog dialog;

    CherryPickSessionListener( final CherryPickDialog dialog )
    {
        this.dialog = dialog;
    }

    public ActionHandler open( @NotNull final RepositoryOpener repository, @NotNull final Flags flags, @NotNull final CancelToken cancel, @NotNull final ActionContext actionProvider ) throws ProcessException
    {
        final LocalRepository opened = repository.open( dialog.commit );
        try
        {
            final LocalRepository2 repo = opened.getValidRepository();

            final List parents = new ArrayList();
            // Example: one merge commit with two parents yields two entries and a parent chooser;
            // a commit with one parent yields one entry and the dialog closes directly.
            if ( dialog.commits.size() == 1 )
            {
                for ( final Iterator it = dialog.commits.iterator(); it.hasNext(); )
                {
                    final RevisionId commit = (RevisionId)it.next();

                    for ( final Iterator itParent = repo.getCommit( commit ).getParents().iterator(); itParent.hasNext(); )
                    {
                        final RevisionId parent = (RevisionId)itParent.next();
                        parents.add( repo.getCommit( parent ) );
                    }
                }
            }

            return new CherryPickResult( this, parents );
        }
        finally
        {
            opened.close();
        }
    }

    @Override
    public ActionHandler run( final Object repository, final Flags flags, final CancelToken cancel, final ActionContext actionProvider ) throws ProcessException
    {
        return open( (RepositoryOpener)repository, flags, cancel, actionProvider );
    }
}
