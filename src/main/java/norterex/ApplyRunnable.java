/*
 * Wraps a call to CherryPickDialog.cherryPick with a fixed commit flag so it can be handed to
 * MergeActions.confirmMergeAndRun and run later.
 */
package norterex;

class ApplyRunnable implements Runnable
{
    final boolean commit;
    final CherryPickDialog dialog;

    ApplyRunnable( final CherryPickDialog dialog, final boolean commit )
    {
        this.dialog = dialog;
        this.commit = commit;
    }

    @Override
    public void run()
    {
        dialog.cherryPick( commit );
    }
}
