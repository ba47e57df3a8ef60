/*
 * Listener on the remote-branch combo: each change re-runs the dialog's name suggestion, which
 * keeps any name the user typed.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class TrackRemoteListener
    implements CommandListener
{

    TrackRemoteListener( CheckoutCommitDialog dialog )
    {
        owner = dialog;
    }

    @Override
    public void onCommand( @NotNull CommandEvent event )
    {
        owner.suggestNewBranchName();
    }


    final CheckoutCommitDialog owner;
}
