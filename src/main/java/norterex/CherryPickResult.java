/*
 * Receives the parent commits found by CherryPickSessionListener and either finishes the dialog at
 * once or asks the user which parent to use.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

class CherryPickResult implements ActionHandler
{
    final List commits;
    final CherryPickSessionListener listener;

    CherryPickResult( final CherryPickSessionListener listener, final List commits )
    {
        this.listener = listener;
        this.commits = commits;
    }

    @Override
    public void run( @NotNull final ActionContext actionContext )
    {
        // Zero or one parent, as for an ordinary commit or a multi-commit selection, needs no
        // choice, so the dialog closes directly with page 2.
        if ( commits.size() < 2 )
        {
            listener.dialog.onClose( 2 );
        }
        else
        {
            final List revisions = ParentSelectionDialog.wrapRevisions( commits );
            final ParentSelectionDialog chooser = ParentSelectionDialog.create( revisions, "Cherry-Pick", listener.dialog.getActionContext() );
            chooser.open( new ParentPickFinishAction( this, chooser ) );
        }
    }
}
