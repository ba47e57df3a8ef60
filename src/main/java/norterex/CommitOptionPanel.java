/*
 * Commit button variant whose enabled state also requires commitAfter, so the dialog can disable
 * committing while keeping the same execute path.
 */
package norterex;

class CommitOptionPanel extends CommitOptionToggle
{
    final boolean commitAfter;
    final CherryPickDialog cherryPickDialog;

    CommitOptionPanel( final CherryPickDialog dialog, final String title, final boolean commitOnly, final boolean commitAfter )
    {
        super( dialog, title, commitOnly );

        this.cherryPickDialog = dialog;
        this.commitAfter = commitAfter;
    }

    @Override
    protected boolean isEnabled()
    {
        return super.isEnabled() && commitAfter;
    }
}
