/*
 * Listener on the new-branch name field: any command from it unchecks tracking of the remote
 * branch.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class ResetTrackListener
    implements CommandListener
{

    ResetTrackListener( CheckoutCommitDialog dialog )
    {
        owner = dialog;
    }

    @Override
    public void onCommand( @NotNull CommandEvent anotherevent )
    {
        owner.trackCheckbox.setSelected( false );
    }


    final CheckoutCommitDialog owner;
}
