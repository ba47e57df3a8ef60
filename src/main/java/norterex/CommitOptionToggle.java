/*
 * Dialog button item that starts the cherry-pick with its fixed commit flag: true for the commit
 * button, false for the no-commit one.
 */
package norterex;

class CommitOptionToggle extends ActionItem
{
    private final boolean commit;
    final CherryPickDialog dialog;

    CommitOptionToggle( final CherryPickDialog dialog, final String title, final boolean commit )
    {
        this.dialog = dialog;

        this.commit = commit;
        setText( title );
    }

    @Override
    protected void execute()
    {
        CherryPickDialog.access$600( dialog, commit );
    }
}
