/*
 * Builds and registers the cherry-pick operation from what the dialog gathered: the commit ids,
 * the optional parent index and the commit flag.
 */
package norterex;

import java.util.List;

class CherryPickRunAction extends AbstractAction
{
    final CherryPickDialog dialog;
    final Repository3 commit;
    final CherryPickHandler handler;

    CherryPickRunAction( final CherryPickHandler owner, final CherryPickDialog CherryPickDialog, final Repository3 commitContext )
    {
        this.handler = owner;
        this.dialog = CherryPickDialog;
        this.commit = commitContext;
    }

    @Override
    protected void execute()
    {
        final List commits = dialog.getCommits();
        // Null when no parent was chosen, for example when the single selected commit has only one
        // parent.
        final Integer parentIndex = dialog.getSelectedParent();
        final CherryPickCommitsOperation operation = new CherryPickCommitsOperation( commit, commits, parentIndex, dialog.isCommitted(), handler.graphSource.isCommitOnly(), null, null, handler.context5, null );
        handler.context.getOperationFilter().register( operation, new PrefixFilter( "Cherry-Pick" ) );
    }
}
